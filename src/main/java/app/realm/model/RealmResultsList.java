/*
 * Exposes the rows of a native OsResults as a read-only java.util.List whose elements are built on
 * demand by BaseRealm.createObject from the stored class, className and each row. get and both
 * iterator classes turn rows into objects the same way, and contains compares against those
 * objects, so changing how elements are made means changing each of these places. Every mutating
 * List method throws UnsupportedOperationException. Data changes only through deleteAllFromRealm,
 * which clears the native results, and sort, which derives a new, already loaded RealmResults. The
 * reading methods consult isLoaded() first.
 */
package app.realm.model;

import app.realm.model.internal.InvalidRow;
import app.realm.model.internal.RealmObjectProxy;
import io.realm.OrderedRealmCollection;
import io.realm.internal.OsResults;
import io.realm.internal.UncheckedRow;
import io.realm.internal.core.QueryDescriptor;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Read-only list view over the rows of an {@link OsResults}.
 */
public abstract class RealmResultsList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    
    /**
     * Native result set behind every element lookup, iterator and sort; list positions are
     * positions in its current order.
     */
    public final OsResults results;
    public final BaseRealm realm;
    /**
     * When non-null, sort builds the new results by this name instead of by clazz; both name and
     * class are passed to createObject for every element.
     */
    public final String className;
    public final Class<E> clazz;

    /**
     * @param realm {@link BaseRealm} that manages the collection.
     * @param results  {@link OsResults} where the contents of the object live
     */
    public RealmResultsList(BaseRealm realm, OsResults results, Class<E> clazz, String className) {
        // Stores the references as given, with no null checks; sort later relies on className
        // being null to choose the class-based RealmResults.
        this.realm = realm;
        this.results = results;
        this.clazz = clazz;
        this.className = className;
    }

    /**
     * Deletes all the objects within this collection.
     *
     * @return {@code true} if the collection was not empty and its objects were removed, {@code false} otherwise.
     */
    public boolean deleteAllFromRealm() {
        // Validates the owning realm before touching native memory; an empty collection returns
        // false without issuing the native clear.
        realm.checkIfValid();
        if (size() > 0) {
            // Clears the whole native result set in a single call through its pointer, with no
            // per-element work on the Java side.
            OsResults.nativeClear(results.nativePtr);
            return true;
        }
        return false;
    }
    
    @Override
    @Deprecated
    public boolean addAll(Collection<? extends E> collection) {
        // Every element and bulk mutator here throws this same UnsupportedOperationException,
        // which keeps the list read-only through java.util.List.
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    @Override
    @Deprecated
    public void clear() {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    @Override
    public boolean contains(Object object) {
        // An unloaded collection reports no members, consistent with size() returning 0 in that
        // state.
        if (isLoaded()) {
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                // A proxy whose row is the shared InvalidRow marker cannot match any live row, so
                // the scan is skipped.
                if (proxy.getProxyState().row == InvalidRow.INSTANCE) {
                    return false;
                }
            }
            // Linear scan using the elements' equals; each step builds an object, so the cost
            // grows with size.
            Iterator<E> it = new RealmResultsIterator();
            while (it.hasNext()) {
                if (it.next().equals(object)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public E get(int location) {
        // location goes straight to the native row lookup; no Java-side bounds check happens here.
        realm.checkIfValid();
        Class<E> clazz = this.clazz;
        BaseRealm realm = this.realm;
        String className = this.className;
        // Turns the position into a native row pointer, wraps it as an UncheckedRow of the
        // results' table and has the realm build the element.
        return realm.createObject(clazz, className, results.table.getUncheckedRowByPointer(OsResults.nativeGetRow(results.nativePtr, location)));
    }
    
    @Override
    public Iterator<E> iterator() {
        return new RealmResultsIterator();
    }
    
    @Override
    public ListIterator<E> listIterator() {
        // Starts before position 0; listIterator(location) starts at the given position instead.
        return new RealmResultsListIterator(0);
    }
    
    @Override
    public ListIterator<E> listIterator(int location) {
        return new RealmResultsListIterator(location);
    }
    
    @Override
    @Deprecated
    public E remove(int location) {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    @Override
    @Deprecated
    public boolean remove(Object object) {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    @Override
    @Deprecated
    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    @Override
    @Deprecated
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    @Override
    public int size() {
        // Unloaded collections report 0. Counts above Integer.MAX_VALUE are clamped: 3000000000
        // rows report 2147483647, so index-based loops never reach rows past that.
        long rowsCount = isLoaded() ? results.size() : 0;
        return (rowsCount > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) rowsCount;
    }
    
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        // Builds a sort descriptor for fieldName and sortOrder against the results' table,
        // resolving the field through the realm's schema holder.
        QueryDescriptor descriptor = QueryDescriptor.getInstanceForSort(new SortDescriptorFactory(realm.getSchemaHolder()), results.table, fieldName, sortOrder);
        // Wraps the pointer returned by the native sort in a new OsResults that shares this one's
        // realm handle and table.
        OsResults sortedResults = new OsResults(results.sharedRealm, results.table, OsResults.nativeSort(results.nativePtr, descriptor));
        // Picks the name-based constructor when className is set, otherwise the class-based one,
        // matching how this list was created.
        RealmResults<E> sortedRealmResults = className != null
                ? new RealmResults<>(realm, sortedResults, className)
                : new RealmResults<>(realm, sortedResults, clazz);
        // Loaded before it is returned, so its size() and contains() see rows at once instead of
        // reporting empty.
        sortedRealmResults.load();
        return sortedRealmResults;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Unsupported Methods
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    @Deprecated
    public void add(int location, E object) {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    @Override
    @Deprecated
    public boolean add(E object) {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    @Override
    @Deprecated
    public boolean addAll(int location, Collection<? extends E> collection) {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    @Override
    @Deprecated
    public E set(int location, E object) {
        throw new UnsupportedOperationException("This method is not supported by 'RealmResults' or 'OrderedRealmCollectionSnapshot'.");
    }
    
    
    /**
     * Iterator class for this collection.
     */
    public class RealmResultsIterator extends OsResults.Iterator<E> {
        
        public RealmResultsIterator() {
            // Walks the same native results as the enclosing list.
            super(results);
        }
        
        @Override
        public E convertRowToObject(UncheckedRow row) {
            // Builds each element exactly as get does, from the enclosing list's class and
            // className.
            return realm.createObject(clazz, className, row);
        }
    }
    
    /**
     * ListIterator class for THIS collection.
     */
    public class RealmResultsListIterator extends OsResults.ListIterator<E> {
        
        public RealmResultsListIterator(int start) {
            // start is the index of the first element that next() returns, as in
            // java.util.ListIterator.
            super(results, start);
        }
        
        @Override
        public E convertRowToObject(UncheckedRow row) {
            return realm.createObject(clazz, className, row);
        }
    }
}
