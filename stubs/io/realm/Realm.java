/*
 * Stand-in for Realm's database (io.realm), whose native engine cannot load here. It keeps the
 * objects in memory, one store per application, with only the calls that RealmDB makes.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Realm {
    private static final Map<Context, Realm> STORES = new WeakHashMap<>();
    private static Context application;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private boolean inTransaction;

    public static synchronized void init(Context context) {
        application = context.getApplicationContext();
    }

    public static synchronized Realm getDefaultInstance() {
        if (application == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = STORES.get(application);
        if (realm == null) {
            realm = new Realm();
            STORES.put(application, realm);
        }
        return realm;
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    /**
     * Realm returns a new managed copy; this stub stores and returns the very object passed, so
     * later changes to it show in queries even outside a transaction.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        table(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, table(clazz));
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }
}
