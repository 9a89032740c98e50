/*
 * Binds a Task object to one row of the RealmUserHistory table. The static block declares an
 * eight-column schema, UserHistoryColumnInfo resolves each column's index from the live schema,
 * and every getter and setter reads or writes the row held in proxyState through those indexes.
 * copyOrUpdate writes a plain Task's values into a new row and publishes realm, row and column
 * info through the thread-local BaseRealm.localContext, which injectRealmContext copies into
 * proxyState. Setter names differ from the columns they write, for example setStartTime stores
 * senderId. equals and hashCode identify a proxy by realm path, table name and row index, not by
 * field values.
 */
package app.realm.model;

import app.database.realm.Task;
import app.realm.model.internal.ColumnInfo;
import app.realm.model.internal.ObjectRow;
import app.realm.model.internal.RealmObjectProxy;
import io.realm.RealmFieldType;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserHistoryProxy extends Task
        implements RealmObjectProxy, UserHistoryModel {

    /**
     * Built once at class load, with room for eight persisted properties and no computed ones.
     */
    public static final OsObjectSchemaInfo schemaInfo;

    /**
     * Column indexes for this proxy's table; null until injectRealmContext fills it.
     */
    public UserHistoryColumnInfo columnInfo;
    /**
     * Holds realm, row and the construction flags; every accessor dereferences it, so it must be
     * set before any getter or setter runs.
     */
    public ProxyState<Task> proxyState;

    static {
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmUserHistory", 8, 0);
        // The three booleans are primary key, indexed and required, so userId is an indexed,
        // nullable string and no column is a primary key.
        builder.addPersistedProperty("userId", RealmFieldType.STRING, false, true,
                false);
        // All the integer columns are declared required, so they cannot hold null.
        builder.addPersistedProperty("senderId", RealmFieldType.INTEGER, false,
                false, true);
        builder.addPersistedProperty("ackId", RealmFieldType.INTEGER, false,
                false, true);
        builder.addPersistedProperty("status", RealmFieldType.INTEGER, false,
                false, true);
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false,
                false, true);
        // text and metaData are optional strings; their setters store a null value with setNull.
        builder.addPersistedProperty("text", RealmFieldType.STRING, false,
                false, false);
        builder.addPersistedProperty("metaData", RealmFieldType.STRING, false,
                false, false);
        builder.addPersistedProperty("timestamp", RealmFieldType.INTEGER, false,
                false, true);
        schemaInfo = builder.build();
    }

    @Override
    public int getType() {
        // Each getter runs the realm's checkIfValid before reading the row, the same check the
        // setters use once construction is finished.
        proxyState.realm.checkIfValid();
        // The column holds a 64-bit value narrowed to int: a stored 4294967297 comes back as 1.
        return (int) proxyState.row.getLong(columnInfo.typeIndex);
    }

    @Override
    public long getSenderId() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getLong(columnInfo.senderIdIndex);
    }

    public static Task copyOrUpdate(RealmInstance realm, UserHistoryColumnInfo columnInfo,
                                 Task object, boolean update, Map<ObjectKey,
            RealmObjectProxy> cache, Set<ImportFlag> flags) {

        // A proxy from another realm instance needs checks first; plain unmanaged objects go
        // straight to the cache lookup.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy existingRealmObject = (RealmObjectProxy) object;
            final BaseRealm otherRealm = existingRealmObject.getProxyState().realm;
            if (otherRealm != null) {
                // Objects owned by a realm on another thread are rejected with
                // IllegalArgumentException before anything is written.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm " +
                            "instance.");
                }
                // Same thread and same file path means the object already lives here, so it is
                // returned as is and not copied.
                if (otherRealm.configuration.path.equals(realm.configuration.path)) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmThreadContext threadContext = BaseRealm.localContext.get();
        // The cache maps source objects to their copies within one import, so an object reached
        // twice yields a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            // Found cached in the same import operation
            return (Task) cachedRealmObject;
        }

        RealmObjectProxy cachedRealmObject_ = cache.get(object);
        Task realmObjectCopy;
        if (cachedRealmObject_ != null) {
            realmObjectCopy = (Task) cachedRealmObject_;
        } else {
            // Creates one new row and fills all eight columns from the source object's getters.
            Table table = realm.schema.getTable(Task.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

            // Add all non-"id-only" properties
            builder.addString(columnInfo.userIdIndex, object.getUserId());
            builder.addInteger(columnInfo.senderIdIndex, Long.valueOf(object.getSenderId()));
            builder.addInteger(columnInfo.ackIdIndex, Long.valueOf(object.getAckId()));
            builder.addInteger(columnInfo.statusIndex, Integer.valueOf(object.getStatus()));
            builder.addInteger(columnInfo.typeIndex, Integer.valueOf(object.getType()));
            builder.addString(columnInfo.textIndex, object.getText());
            builder.addString(columnInfo.metaDataIndex, object.getMetaData());
            builder.addInteger(columnInfo.timestampIndex, Long.valueOf(object.getTimestamp()));

            // The new proxy below is bound to this freshly inserted row.
            UncheckedRow row = builder.createNewObject();
            BaseRealm.RealmThreadContext objectContext = BaseRealm.localContext.get();
            RealmSchemaHolder iRealmSchemaHolder = realm.getSchemaHolder();
            // The schema holder is initialised before its column info is read.
            iRealmSchemaHolder.init();

            ColumnInfo columnInfo_ = iRealmSchemaHolder.columnInfos.getColumnInfo(Task.class);
            List<String> excludeFields = Collections.emptyList();

            // These five fields are exactly what injectRealmContext copies into a proxy's state,
            // so they are set before the new UserHistoryProxy is constructed.
            objectContext.realm = realm;
            objectContext.row = row;
            objectContext.columnInfo = columnInfo_;
            // With acceptDefaultValue false, any setter called while the copy is still being
            // constructed returns without writing, so the values just placed in the row stay.
            objectContext.acceptDefaultValue = false;
            objectContext.excludeFields = excludeFields;

            realmObjectCopy = new UserHistoryProxy();

            // Cleared after construction, so the thread-local context does not keep this realm and
            // row for later objects.
            objectContext.clear();

            // Recorded under the source object, so later lookups in the same import reuse this
            // copy.
            cache.put(object, (RealmObjectProxy) realmObjectCopy);
        }
        return realmObjectCopy;
    }

    @Override
    public long getAckId() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getLong(columnInfo.ackIdIndex);
    }

    @Override
    public String getMetaData() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.metaDataIndex);
    }

    @Override
    public String getText() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.textIndex);
    }

    @Override
    public long getTimestamp() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getLong(columnInfo.timestampIndex);
    }

    @Override
    public String getUserId() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.userIdIndex);
    }

    @Override
    public int getStatus() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.statusIndex);
    }

    @Override
    public void injectRealmContext() {
        // Runs at most once per proxy: an already initialised proxyState is kept, and the context
        // is not read again.
        if (this.proxyState != null) {
            return;
        } else {
            final BaseRealm.RealmThreadContext context = BaseRealm.localContext.get();
            // The cast expects the context to carry this table's column info, which copyOrUpdate
            // supplies from the schema holder.
            this.columnInfo = (UserHistoryColumnInfo) context.columnInfo;
            this.proxyState = new ProxyState<>(this);

            proxyState.realm = context.realm;
            proxyState.row = context.row;
            proxyState.acceptDefaultValue = context.acceptDefaultValue;
            proxyState.excludeFields = context.excludeFields;

            return;
        }
    }

    @Override
    public void setStartTime(long value) {
        // Before construction finishes, a write happens only if acceptDefaultValue is set and goes
        // through the table with the default flag true; afterwards the realm is checked and the
        // row written directly. This rule holds for every setter below.
        if (!proxyState.constructionFinished) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ObjectRow row = proxyState.row;
            // setStartTime stores its value in the senderId column.
            row.getTable().setLong(columnInfo.senderIdIndex, row.getRowIndex(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setLong(columnInfo.senderIdIndex, value);
        }
    }

    @Override
    public void setLastSeen(long value) {
        if (!proxyState.constructionFinished) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ObjectRow row = proxyState.row;
            // setLastSeen stores its value in the timestamp column.
            row.getTable().setLong(columnInfo.timestampIndex, row.getRowIndex(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setLong(columnInfo.timestampIndex, value);
        }
    }

    @Override
    public void setDescription(String value) {
        if (!proxyState.constructionFinished) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ObjectRow row = proxyState.row;
            if (value == null) {
                // setDescription writes the text column; a null value becomes setNull rather than
                // an empty string.
                row.getTable().setNull(columnInfo.textIndex, row.getRowIndex(), true);
            } else {
                row.getTable().setString(columnInfo.textIndex, row.getRowIndex(), value, true);
            }
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.textIndex);
            } else {
                proxyState.row.setString(columnInfo.textIndex, value);
            }
        }
    }

    @Override
    public void setSummary(String value) {
        if (!proxyState.constructionFinished) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ObjectRow row = proxyState.row;
            if (value == null) {
                // setSummary writes the userId column, with null stored through setNull.
                row.getTable().setNull(columnInfo.userIdIndex, row.getRowIndex(), true);
            } else {
                row.getTable().setString(columnInfo.userIdIndex, row.getRowIndex(), value, true);
            }
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.userIdIndex);
            } else {
                proxyState.row.setString(columnInfo.userIdIndex, value);
            }
        }
    }

    @Override
    public void setEndTime(long value) {
        if (!proxyState.constructionFinished) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ObjectRow row = proxyState.row;
            // setEndTime stores its value in the ackId column.
            row.getTable().setLong(columnInfo.ackIdIndex, row.getRowIndex(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setLong(columnInfo.ackIdIndex, value);
        }
    }

    @Override
    public void setLevel(int value) {
        if (!proxyState.constructionFinished) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ObjectRow row = proxyState.row;
            // setLevel stores its int value widened to long in the type column.
            row.getTable().setLong(columnInfo.typeIndex, row.getRowIndex(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setLong(columnInfo.typeIndex, value);
        }
    }

    @Override
    public void setCode(String value) {
        if (!proxyState.constructionFinished) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ObjectRow row = proxyState.row;
            if (value == null) {
                // setCode writes the metaData column, with null stored through setNull.
                row.getTable().setNull(columnInfo.metaDataIndex, row.getRowIndex(), true);
            } else {
                row.getTable().setString(columnInfo.metaDataIndex, row.getRowIndex(), value, true);
            }
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.metaDataIndex);
            } else {
                proxyState.row.setString(columnInfo.metaDataIndex, value);
            }
        }
    }

    @Override
    public void setPriority(int value) {
        if (!proxyState.constructionFinished) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ObjectRow row = proxyState.row;
            // setPriority stores its int value widened to long in the status column.
            row.getTable().setLong(columnInfo.statusIndex, row.getRowIndex(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setLong(columnInfo.statusIndex, value);
        }
    }

    public static UserHistoryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Indexes come from the schema passed in, so they follow the actual table layout rather
        // than the declaration order in the static block.
        return new UserHistoryColumnInfo(schemaInfo);
    }

    /**
     * Caches the column index of each RealmUserHistory property so accessors do not look columns
     * up by name on every call.
     */
    public static final class UserHistoryColumnInfo extends ColumnInfo {
        public long userIdIndex;
        public long senderIdIndex;
        public long ackIdIndex;
        public long statusIndex;
        public long typeIndex;
        public long textIndex;
        public long metaDataIndex;
        public long timestampIndex;
        /**
         * Highest column index in the table, handed to OsObjectBuilder in copyOrUpdate.
         */
        public long maxColumnIndex;

        public UserHistoryColumnInfo(OsSchemaInfo schemaInfo) {
            // 8 is the column count; the table name looked up next must match the one declared in
            // the static block.
            super(8, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmUserHistory");

            // Each index is resolved by property name from the table schema.
            this.userIdIndex = getValidColumnIndex("userId", "userId", objectSchemaInfo);
            this.senderIdIndex = getValidColumnIndex("senderId", "senderId", objectSchemaInfo);
            this.ackIdIndex = getValidColumnIndex("ackId", "ackId", objectSchemaInfo);
            this.statusIndex = getValidColumnIndex("status", "status", objectSchemaInfo);
            this.typeIndex = getValidColumnIndex("type", "type", objectSchemaInfo);
            this.textIndex = getValidColumnIndex("text", "text", objectSchemaInfo);
            this.metaDataIndex = getValidColumnIndex("metaData", "metaData", objectSchemaInfo);
            this.timestampIndex = getValidColumnIndex("timestamp", "timestamp", objectSchemaInfo);
            this.maxColumnIndex = objectSchemaInfo.getMaxColumnIndex();
        }

        @Override
        public final void copyColumnInfo(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final UserHistoryColumnInfo src = (UserHistoryColumnInfo) rawSrc;
            final UserHistoryColumnInfo dst = (UserHistoryColumnInfo) rawDst;
            dst.userIdIndex = src.userIdIndex;
            dst.senderIdIndex = src.senderIdIndex;
            dst.ackIdIndex = src.ackIdIndex;
            dst.statusIndex = src.statusIndex;
            dst.typeIndex = src.typeIndex;
            dst.textIndex = src.textIndex;
            dst.metaDataIndex = src.metaDataIndex;
            dst.timestampIndex = src.timestampIndex;
            dst.maxColumnIndex = src.maxColumnIndex;
        }
    }

    @Override
    public String toString() {
        // Invalid proxies render as a fixed string without touching the row.
        if (!ProxyValidity.isValid(this)) { return "Invalid object"; }
        // A row with userId u1, senderId 5 and null text renders as RealmUserHistory =
        // proxy[{userId:u1},{senderId:5},...,{text:null},...].
        StringBuilder stringBuilder = new StringBuilder("RealmUserHistory = proxy[");
        stringBuilder.append("{userId:");
        stringBuilder.append(getUserId() != null ? getUserId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{senderId:");
        stringBuilder.append(getSenderId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ackId:");
        stringBuilder.append(getAckId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(getStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(getType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{text:");
        stringBuilder.append(getText() != null ? getText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{metaData:");
        stringBuilder.append(getMetaData() != null ? getMetaData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timestamp:");
        stringBuilder.append(getTimestamp());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> getProxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal proxies share a hash.
        String realmName = proxyState.realm.configuration.path;
        String tableName = proxyState.row.getTable().getName();
        long rowIndex = proxyState.row.getRowIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int: index 5 contributes 5, while 4294967296
        // contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance or a plain Task is never equal to a proxy.
        if (o == null || UserHistoryProxy.class != o.getClass()) return false;

        UserHistoryProxy aRealmTask = (UserHistoryProxy) o;

        String path1 = proxyState.realm.configuration.path;
        String path2 = aRealmTask.proxyState.realm.configuration.path;
        // Null paths are equal only to each other.
        if (path1 != null ? !path1.equals(path2) : path2 != null) return false;

        String tableName1 = proxyState.row.getTable().getName();
        String tableName2 = aRealmTask.proxyState.row.getTable().getName();
        if (tableName1 != null ? !tableName1.equals(tableName2) : tableName2 != null) return false;

        // Same realm file and same table, so the row index alone decides equality.
        return proxyState.row.getRowIndex() == aRealmTask.proxyState.row.getRowIndex();
    }

    public UserHistoryProxy() {
        proxyState.setConstructionFinished();
    }
}
