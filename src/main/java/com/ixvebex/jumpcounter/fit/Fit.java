package com.ixvebex.jumpcounter.fit;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.concurrent.TimeUnit;

/**
 * Sends finished workouts to Google Fit once the user has given Fit its permissions.
 */
public class Fit {
    private static final int REQUEST_FIT_PERMISSIONS = 1;
    private static Fit instance;

    private final FitnessOptions fitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
            .build();

    public static Fit getInstance() {
        if (instance == null) {
            instance = new Fit();
        }
        return instance;
    }

    public boolean hasPermissions(Context context) {
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions);
    }

    public void checkPermissions(Activity activity) {
        if (!hasPermissions(activity)) {
            GoogleSignIn.requestPermissions(activity, REQUEST_FIT_PERMISSIONS,
                    GoogleSignIn.getLastSignedInAccount(activity), fitnessOptions);
        }
    }

    public void signOut(Activity activity) {
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /**
     * Sends a session that ends now, lasted durationMillis and burnt those calories. Nothing is sent
     * without the permissions.
     */
    public void insertSession(Context context, long durationMillis, double calories) {
        if (!hasPermissions(context)) return;
        long end = System.currentTimeMillis();
        long start = end - durationMillis;
        Session session = new Session.Builder()
                .setName("Jump rope")
                .setIdentifier("jump-rope-" + start)
                .setStartTime(start, TimeUnit.MILLISECONDS)
                .setEndTime(end, TimeUnit.MILLISECONDS)
                .build();
        SessionInsertRequest request = new SessionInsertRequest.Builder()
                .setSession(session)
                .addDataSet(DataSet.create(DataType.TYPE_CALORIES_EXPENDED, start, end, TimeUnit.MILLISECONDS, (float) calories))
                .build();
        Fitness.getSessionsClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertSession(request);
    }
}
