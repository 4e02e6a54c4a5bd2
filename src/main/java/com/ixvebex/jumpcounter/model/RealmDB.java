package com.ixvebex.jumpcounter.model;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Saved workouts, in the order they were saved. Realm.init must have run, as MainActivity does at
 * start.
 */
public class RealmDB {

    public static void saveSession(WorkoutSession session) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(session);
        realm.commitTransaction();
    }

    /**
     * Live results: they follow later saves and deletes without being loaded again.
     */
    public static RealmResults<WorkoutSession> loadAllSessions() {
        return Realm.getDefaultInstance().where(WorkoutSession.class).findAll();
    }

    public static void deleteSession(int position) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        loadAllSessions().deleteFromRealm(position);
        realm.commitTransaction();
    }
}
