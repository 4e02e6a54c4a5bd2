/*
 * Stand-in for Realm's RealmQuery (io.realm): findAll over one class's objects in the in-memory
 * Realm stand-in.
 */
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final List<RealmObject> table;

    RealmQuery(Realm realm, List<RealmObject> table) {
        this.realm = realm;
        this.table = table;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, table);
    }
}
