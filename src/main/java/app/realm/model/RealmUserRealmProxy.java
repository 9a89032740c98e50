/*
 * Binds a Member to one row of the "RealmUser" table: each getter reads one column of the Row in
 * proxyState.b, and each setter writes one, at an index held in RealmUserColumnInfo. Before
 * constructing a proxy, callers fill the shared BaseRealm object context with realm, row, column
 * info and flags, and realm$injectObjectContext copies those into columnInfo and proxyState for
 * the accessors to use. copyOrUpdate returns an object already in the target realm unchanged, a
 * cached proxy, a proxy over the row with the same id, or a proxy over a newly built row. equals
 * and hashCode compare realm string, table name and row index, not field values.
 */
package app.realm.model;

import app.database.realm.Member;
import io.realm.BaseRealm;
import io.realm.ImportFlag;
import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmSchema;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class RealmUserRealmProxy extends Member implements RealmObjectProxy, RealmUserModel {

    /**
     * Built once when the class loads; it lists the twelve fields in the same order that
     * RealmUserColumnInfo looks them up and copyOrUpdate writes them, so a new field has to be
     * added in all three places.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set from the object context in realm$injectObjectContext; every accessor indexes
     * proxyState.b with one of its fields.
     */
    public RealmUserColumnInfo columnInfo;
    /**
     * d holds the BaseRealm whose q() runs before each read or write, b holds the Row with the
     * values, and a and e are the booleans the setters branch on. Null until
     * realm$injectObjectContext runs.
     */
    public ProxyState<Member> proxyState;

    public RealmUserRealmProxy() {
        proxyState.a();
    }

    /**
     * Takes its state from the object context that the caller filled just before constructing the
     * proxy: copyOrUpdate puts the realm in a, the row in b and the column info in c, and fills d
     * and e. The early return makes a second call a no-op, so state that is already set is never
     * replaced.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // The cast throws ClassCastException if the context holds another model's ColumnInfo.
        columnInfo = (RealmUserColumnInfo) context.c;
        proxyState = new ProxyState<>(this);
        proxyState.d = context.a;
        proxyState.b = context.b;
        proxyState.e = context.d;
        proxyState.f_4 = context.e;
    }

    /**
     * Every getter here runs proxyState.d.q() first and reads only afterwards; new accessors
     * should keep that order.
     */
    @Override
    public  long getId() {
        proxyState.d.q();
        return proxyState.b.b(columnInfo.idIndex);
    }

    /**
     * Never stores a value. With proxyState.a set it returns silently; otherwise it runs q() and
     * throws RealmException. id is therefore written only by the builders in copyOrUpdate, when
     * the row is made.
     */
    @Override
    public  void setCreatedAt(long value) {
        if (proxyState.a) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.d.q();
        // Primary Key
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public  String getFirstName() {
        proxyState.d.q();
        return proxyState.b.c(columnInfo.firstNameIndex);
    }

    /**
     * Writes the firstName column that getFirstName reads. All String setters share this shape:
     * when proxyState.a is set and proxyState.e is not, the value is dropped. When both are set,
     * the value goes straight to the row's table through row.c().a, with the row index row.d() and
     * a trailing true. Otherwise q() runs first and the value is written through the Row.
     */
    @Override
    public  void setTitle(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            if (value == null) {
                // A null value takes the overload that has no value argument.
                row.c().a(columnInfo.firstNameIndex, row.d(), true);
            } else {
                row.c().a(columnInfo.firstNameIndex, row.d(), value, true);
            }
            return;
        }

        proxyState.d.q();
        if (value == null) {
            // h() handles null and a() handles a value, the same split as in the branch above.
            proxyState.b.h(columnInfo.firstNameIndex);
        } else {
            proxyState.b.a(columnInfo.firstNameIndex, value);
        }
    }

    @Override
    public  String getLastName() {
        proxyState.d.q();
        return proxyState.b.c(columnInfo.lastNameIndex);
    }

    @Override
    public  void setLastName(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.lastNameIndex, row.d(), true);
            } else {
                row.c().a(columnInfo.lastNameIndex, row.d(), value, true);
            }
            return;
        }

        proxyState.d.q();
        if (value == null) {
            proxyState.b.h(columnInfo.lastNameIndex);
        } else {
            proxyState.b.a(columnInfo.lastNameIndex, value);
        }
    }

    @Override
    public  String getJobTitle() {
        proxyState.d.q();
        return proxyState.b.c(columnInfo.jobTitleIndex);
    }

    /**
     * Writes the jobTitle column, which getJobTitle reads back; same shape as setTitle.
     */
    @Override
    public  void setEmail(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.jobTitleIndex, row.d(), true);
            } else {
                row.c().a(columnInfo.jobTitleIndex, row.d(), value, true);
            }
            return;
        }

        proxyState.d.q();
        if (value == null) {
            proxyState.b.h(columnInfo.jobTitleIndex);
        } else {
            proxyState.b.a(columnInfo.jobTitleIndex, value);
        }
    }

    @Override
    public  String getAvatar() {
        proxyState.d.q();
        return proxyState.b.c(columnInfo.avatarIndex);
    }

    /**
     * Writes the avatar column that getAvatar reads.
     */
    @Override
    public  void setPhotoUrl(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.avatarIndex, row.d(), true);
            } else {
                row.c().a(columnInfo.avatarIndex, row.d(), value, true);
            }
            return;
        }

        proxyState.d.q();
        if (value == null) {
            proxyState.b.h(columnInfo.avatarIndex);
        } else {
            proxyState.b.a(columnInfo.avatarIndex, value);
        }
    }

    @Override
    public  boolean isFavorite() {
        proxyState.d.q();
        return proxyState.b.m(columnInfo.favoriteIndex);
    }

    /**
     * Writes the favorite column that isFavorite reads. A boolean cannot be null, so there is no
     * null branch. In the proxyState.a path it calls table.a() and then Table.nativeSetBoolean
     * with table.b, the column, the row index, the value and true.
     */
    @Override
    public  void setEnabled(boolean value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            Table table = row.c();
            long columnIndex = columnInfo.favoriteIndex;
            long rowIndex = row.d();
            table.a();
            Table.nativeSetBoolean(table.b, columnIndex, rowIndex, value, true);
            return;
        }

        proxyState.d.q();
        proxyState.b.a(columnInfo.favoriteIndex, value);
    }

    @Override
    public  String getLastMessage() {
        proxyState.d.q();
        return proxyState.b.c(columnInfo.lastMessageIndex);
    }

    /**
     * Writes the lastMessage column, not the status column; status is written by setScore.
     */
    @Override
    public  void setStatus(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.lastMessageIndex, row.d(), true);
            } else {
                row.c().a(columnInfo.lastMessageIndex, row.d(), value, true);
            }
            return;
        }

        proxyState.d.q();
        if (value == null) {
            proxyState.b.h(columnInfo.lastMessageIndex);
        } else {
            proxyState.b.a(columnInfo.lastMessageIndex, value);
        }
    }

    /**
     * Narrows the stored long to int, so values outside int range wrap: a stored 4294967301 (2^32
     * + 5) comes back as 5. Values written by setRank come from an int, so they come back
     * unchanged.
     */
    @Override
    public  int getLastMessageType() {
        proxyState.d.q();
        return (int) proxyState.b.b(columnInfo.lastMessageTypeIndex);
    }

    /**
     * Writes the lastMessageType column; the int widens to long for both write paths, and there is
     * no null case.
     */
    @Override
    public  void setRank(int value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            row.c().a(columnInfo.lastMessageTypeIndex, row.d(), value, true);
            return;
        }

        proxyState.d.q();
        proxyState.b.a(columnInfo.lastMessageTypeIndex, value);
    }

    @Override
    public  long getSortTimestamp() {
        proxyState.d.q();
        return proxyState.b.b(columnInfo.sortTimestampIndex);
    }

    /**
     * Writes the sortTimestamp column that getSortTimestamp reads, passing the long as is.
     */
    @Override
    public  void setUpdatedAt(long value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            row.c().a(columnInfo.sortTimestampIndex, row.d(), value, true);
            return;
        }

        proxyState.d.q();
        proxyState.b.a(columnInfo.sortTimestampIndex, value);
    }

    /**
     * Narrows the stored long to int, like getLastMessageType; setCount is the matching writer.
     */
    @Override
    public  int getUnreadCount() {
        proxyState.d.q();
        return (int) proxyState.b.b(columnInfo.unreadCountIndex);
    }

    @Override
    public  void setCount(int value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            row.c().a(columnInfo.unreadCountIndex, row.d(), value, true);
            return;
        }

        proxyState.d.q();
        proxyState.b.a(columnInfo.unreadCountIndex, value);
    }

    @Override
    public  String getExtras() {
        proxyState.d.q();
        return proxyState.b.c(columnInfo.extrasIndex);
    }

    /**
     * Writes the extras column that getExtras reads.
     */
    @Override
    public  void setLabel(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.extrasIndex, row.d(), true);
            } else {
                row.c().a(columnInfo.extrasIndex, row.d(), value, true);
            }
            return;
        }

        proxyState.d.q();
        if (value == null) {
            proxyState.b.h(columnInfo.extrasIndex);
        } else {
            proxyState.b.a(columnInfo.extrasIndex, value);
        }
    }

    /**
     * Tests g() on the row first and returns null when it is true; otherwise the long is narrowed
     * to int and boxed, so a stored 3 gives Integer 3.
     */
    @Override
    public  Integer getStatus() {
        proxyState.d.q();
        if (proxyState.b.g(columnInfo.statusIndex)) {
            return null;
        }
        return (int) proxyState.b.b(columnInfo.statusIndex);
    }

    /**
     * Writes the status column that getStatus reads. Null goes to the overload without a value
     * argument or to h(); any other value is unboxed with intValue().
     */
    @Override
    public  void setScore(Integer value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return ;
            }
            final Row row = proxyState.b;
            if (value  == null) {
                row.c().a(columnInfo.statusIndex, row.d(), true);
            } else {
                row.c().a(columnInfo.statusIndex, row.d(), value.intValue(), true);
            }
            return;
        }

        proxyState.d.q();
        if (value == null) {
            proxyState.b.h(columnInfo.statusIndex);
        } else {
            proxyState.b.a(columnInfo.statusIndex, value.intValue());
        }
    }

    /**
     * Returns the field itself; copyOrUpdate reads d from it to find the realm an incoming proxy
     * belongs to.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Returns a Member in realm for object, checking in this order. A proxy whose realm matches on
     * b and c_4.c_4 is returned unchanged. An entry already in cache is returned. With update set,
     * a row whose id equals object.getId() gets a new proxy, and a builder filled from object's
     * getters runs q(). Otherwise a new row is built from those getters. cache maps each source
     * object to its result.
     */
    public static Member copyOrUpdate(Realm realm, RealmUserColumnInfo columnInfo, Member object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            // Only a proxy that already has a realm is checked here; a plain Member, or a proxy
            // with a null d, goes on to the cache and copy steps.
            if (cachedRealmObject.realmGet$proxyState().d != null) {
                BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().d;
                // A realm whose b differs from this realm's b is refused before anything is
                // written or cached.
                if (otherRealm.b != realm.b) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // When the c_4.c_4 strings are equal, the object already belongs here and is
                // returned without being copied or cached.
                if (otherRealm.c_4.c_4.equals(realm.c_4.c_4)) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext threadContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // One source object maps to one proxy across all calls that share this map.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Member) cachedRealmObject;
        }

        Member realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.j.b(Member.class);
            long pkColumnIndex = columnInfo.idIndex;
            // Finds the first row whose id column equals object.getId(). Example: update is true
            // and id 42 has no row, so rowIndex is -1, canUpdate turns false, and the insert
            // branch builds a new row.
            long rowIndex = Table.nativeFindFirstInt(table.b, pkColumnIndex, object.getId());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The context must be filled before the proxy is constructed, because realm$injectObjectContext()
                    // reads it from there. finally runs threadContext.a() even when construction
                    // throws.
                    threadContext.a = realm;
                    threadContext.b = table.d(rowIndex);
                    threadContext.c = columnInfo;
                    threadContext.d = false;
                    threadContext.e = Collections.<String> emptyList();
                    realmObject = new RealmUserRealmProxy();
                    // Reached only if construction succeeds, so a throwing constructor leaves no
                    // cache entry.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    threadContext.a();
                }
            }
        }

        // Update branch: realmObject is the proxy over the found row, and the builder receives all
        // twelve values before its q() runs.
        if (canUpdate) {
            Table table = realm.j.b(Member.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
            // Values come from object's getters, so if object is a proxy of another realm, each
            // read runs in that realm. The column order matches the insert branch and the expected
            // schema.
            builder.a(columnInfo.idIndex, Long.valueOf(object.getId()));
            builder.a(columnInfo.firstNameIndex, object.getFirstName());
            builder.a(columnInfo.lastNameIndex, object.getLastName());
            builder.a(columnInfo.jobTitleIndex, object.getJobTitle());
            builder.a(columnInfo.avatarIndex, object.getAvatar());
            builder.a(columnInfo.favoriteIndex, Boolean.valueOf(object.isFavorite()));
            builder.a(columnInfo.lastMessageIndex, object.getLastMessage());
            builder.a(columnInfo.lastMessageTypeIndex, Integer.valueOf(object.getLastMessageType()));
            builder.a(columnInfo.sortTimestampIndex, Long.valueOf(object.getSortTimestamp()));
            builder.a(columnInfo.unreadCountIndex, Integer.valueOf(object.getUnreadCount()));
            builder.a(columnInfo.extrasIndex, object.getExtras());
            // getStatus can return null, and the Integer is passed on as is.
            builder.a(columnInfo.statusIndex, object.getStatus());
            builder.q();
        } else {
            RealmObjectProxy cachedCopy = cache.get(object);
            if (cachedCopy != null) {
                realmObject = (Member) cachedCopy;
            } else {
                Table table = realm.j.b(Member.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
                builder.a(columnInfo.idIndex, Long.valueOf(object.getId()));
                builder.a(columnInfo.firstNameIndex, object.getFirstName());
                builder.a(columnInfo.lastNameIndex, object.getLastName());
                builder.a(columnInfo.jobTitleIndex, object.getJobTitle());
                builder.a(columnInfo.avatarIndex, object.getAvatar());
                builder.a(columnInfo.favoriteIndex, Boolean.valueOf(object.isFavorite()));
                builder.a(columnInfo.lastMessageIndex, object.getLastMessage());
                builder.a(columnInfo.lastMessageTypeIndex, Integer.valueOf(object.getLastMessageType()));
                builder.a(columnInfo.sortTimestampIndex, Long.valueOf(object.getSortTimestamp()));
                builder.a(columnInfo.unreadCountIndex, Integer.valueOf(object.getUnreadCount()));
                builder.a(columnInfo.extrasIndex, object.getExtras());
                builder.a(columnInfo.statusIndex, object.getStatus());
                // p() on the filled builder yields the UncheckedRow that the new proxy wraps.
                UncheckedRow row = builder.p();
                BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
                RealmSchema schema = realm.getSchema();
                schema.a();
                // The context's column info comes from the realm's schema for Member.class, not
                // from the columnInfo argument that the builder used.
                ColumnInfo rowColumnInfo = schema.f.a(Member.class);
                objectContext.a = realm;
                objectContext.b = row;
                objectContext.c = rowColumnInfo;
                objectContext.d = false;
                objectContext.e = Collections.<String> emptyList();
                RealmUserRealmProxy proxy = new RealmUserRealmProxy();
                objectContext.a();
                // A later call with the same cache and object returns this proxy at the cache
                // check above.
                cache.put(object, proxy);
                realmObject = proxy;
            }
        }
        return realmObject;
    }

    /**
     * An object that fails RealmObject.isValid yields "Invalid object" and its row is never read.
     * Otherwise fields print in schema order, with null shown as "null". For id 7 with null
     * strings, the output starts "RealmUser = proxy[{id:7},{firstName:null},". Each nullable
     * getter is called twice.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmUser = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{firstName:");
        stringBuilder.append(getFirstName() != null ? getFirstName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastName:");
        stringBuilder.append(getLastName() != null ? getLastName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jobTitle:");
        stringBuilder.append(getJobTitle() != null ? getJobTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatar:");
        stringBuilder.append(getAvatar() != null ? getAvatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{favorite:");
        stringBuilder.append(isFavorite());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastMessage:");
        stringBuilder.append(getLastMessage() != null ? getLastMessage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastMessageType:");
        stringBuilder.append(getLastMessageType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sortTimestamp:");
        stringBuilder.append(getSortTimestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unreadCount:");
        stringBuilder.append(getUnreadCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extras:");
        stringBuilder.append(getExtras() != null ? getExtras() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(getStatus() != null ? getStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.d.c_4.c_4;
        String tableName = proxyState.b.c().c();
        long rowIndex = proxyState.b.d();

        // With both strings null and row 5, result goes 17, 527, 16337, then 506452. Equal proxies
        // hash alike because the same three parts decide equals.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index by XOR of its halves: row 5 adds 5, while row 2^32 + 5 adds 1 ^ 5
        // = 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the exact class, the c_4.c_4 string, the table name
     * and the row index. Field values are never compared, so two rows holding identical data are
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a plain Member or a subclass of this proxy is never
        // equal to it.
        if (o == null || RealmUserRealmProxy.class != o.getClass()) return false;

        RealmUserRealmProxy aRealmUser = (RealmUserRealmProxy)o;

        String path = proxyState.d.c_4.c_4;
        String otherPath = aRealmUser.proxyState.d.c_4.c_4;
        // Two null strings count as equal; a null and a non-null string do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b.c().c();
        String otherTableName = aRealmUser.proxyState.b.c().c();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b.d() != aRealmUser.proxyState.b.d()) return false;

        return true;
    }

    /**
     * Describes "RealmUser" with twelve fields, in the order RealmUserColumnInfo looks them up.
     * The last boolean is true exactly for fields whose getters return a primitive (id, favorite,
     * lastMessageType, sortTimestamp, unreadCount). It is false for the String fields and for the
     * Integer status, whose getters can return null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 12 equals the number of builder.a calls below, so a new field means raising it.
        final OsObjectSchemaInfo.a_2 builder = new OsObjectSchemaInfo.a_2("RealmUser", 12, 0);
        // Only id has all three flags true; every other entry has false for the first two.
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("firstName", RealmFieldType.STRING, false, false, false);
        builder.a("lastName", RealmFieldType.STRING, false, false, false);
        builder.a("jobTitle", RealmFieldType.STRING, false, false, false);
        builder.a("avatar", RealmFieldType.STRING, false, false, false);
        builder.a("favorite", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("lastMessage", RealmFieldType.STRING, false, false, false);
        builder.a("lastMessageType", RealmFieldType.INTEGER, false, false, true);
        builder.a("sortTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("unreadCount", RealmFieldType.INTEGER, false, false, true);
        builder.a("extras", RealmFieldType.STRING, false, false, false);
        builder.a("status", RealmFieldType.INTEGER, false, false, false);
        return builder.a();
    }

    /**
     * schemaInfo must contain a class named "RealmUser", which the constructor looks up by that
     * name.
     */
    public static RealmUserColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RealmUserColumnInfo(schemaInfo);
    }

    /**
     * Holds each field's column index plus maxColumnIndex, all read from the schema in the
     * constructor; the accessors and copyOrUpdate index rows with these values.
     */
    public static final class RealmUserColumnInfo extends ColumnInfo {
        public long idIndex;
        public long firstNameIndex;
        public long lastNameIndex;
        public long jobTitleIndex;
        public long avatarIndex;
        public long favoriteIndex;
        public long lastMessageIndex;
        public long lastMessageTypeIndex;
        public long sortTimestampIndex;
        public long unreadCountIndex;
        public long extrasIndex;
        public long statusIndex;
        public long maxColumnIndex;

        public RealmUserColumnInfo(OsSchemaInfo schemaInfo) {
            super(12, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RealmUser");
            // Each call takes the field name and the column name (the same here) and returns the
            // index stored in the field.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.firstNameIndex = addColumnDetails("firstName", "firstName", objectSchemaInfo);
            this.lastNameIndex = addColumnDetails("lastName", "lastName", objectSchemaInfo);
            this.jobTitleIndex = addColumnDetails("jobTitle", "jobTitle", objectSchemaInfo);
            this.avatarIndex = addColumnDetails("avatar", "avatar", objectSchemaInfo);
            this.favoriteIndex = addColumnDetails("favorite", "favorite", objectSchemaInfo);
            this.lastMessageIndex = addColumnDetails("lastMessage", "lastMessage", objectSchemaInfo);
            this.lastMessageTypeIndex = addColumnDetails("lastMessageType", "lastMessageType", objectSchemaInfo);
            this.sortTimestampIndex = addColumnDetails("sortTimestamp", "sortTimestamp", objectSchemaInfo);
            this.unreadCountIndex = addColumnDetails("unreadCount", "unreadCount", objectSchemaInfo);
            this.extrasIndex = addColumnDetails("extras", "extras", objectSchemaInfo);
            this.statusIndex = addColumnDetails("status", "status", objectSchemaInfo);
            // copyOrUpdate passes this value to every OsObjectBuilder it creates.
            this.maxColumnIndex = objectSchemaInfo.a();
        }

        /**
         * Copies all thirteen fields from src to dst; if either is not a RealmUserColumnInfo, a
         * cast throws before anything is copied.
         */
        @Override
        public final void copy(ColumnInfo src, ColumnInfo dst) {
            final RealmUserColumnInfo srcInfo = (RealmUserColumnInfo) src;
            final RealmUserColumnInfo dstInfo = (RealmUserColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.firstNameIndex = srcInfo.firstNameIndex;
            dstInfo.lastNameIndex = srcInfo.lastNameIndex;
            dstInfo.jobTitleIndex = srcInfo.jobTitleIndex;
            dstInfo.avatarIndex = srcInfo.avatarIndex;
            dstInfo.favoriteIndex = srcInfo.favoriteIndex;
            dstInfo.lastMessageIndex = srcInfo.lastMessageIndex;
            dstInfo.lastMessageTypeIndex = srcInfo.lastMessageTypeIndex;
            dstInfo.sortTimestampIndex = srcInfo.sortTimestampIndex;
            dstInfo.unreadCountIndex = srcInfo.unreadCountIndex;
            dstInfo.extrasIndex = srcInfo.extrasIndex;
            dstInfo.statusIndex = srcInfo.statusIndex;
            dstInfo.maxColumnIndex = srcInfo.maxColumnIndex;
        }
    }
}
