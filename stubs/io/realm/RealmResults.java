/*
 * Stand-in for Realm's RealmResults (io.realm): a live view of one class's objects in the
 * in-memory Realm stand-in, in saved order, so it follows later saves and deletes.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<RealmObject> table;

    RealmResults(Realm realm, List<RealmObject> table) {
        this.realm = realm;
        this.table = table;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int location) {
        return (E) table.get(location);
    }

    @Override
    public int size() {
        return table.size();
    }

    public void deleteFromRealm(int location) {
        realm.checkInTransaction();
        table.remove(location);
    }
}
