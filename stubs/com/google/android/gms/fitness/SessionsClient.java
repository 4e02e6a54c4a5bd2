/*
 * Stand-in for Google Fit's SessionsClient (play-services-fitness), which no registry serves and
 * whose fitness service is not rebuilt here: it keeps, in memory, the sessions it is sent.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class SessionsClient {
    private static final List<SessionInsertRequest> INSERTED = new ArrayList<>();

    private final GoogleSignInAccount account;

    SessionsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("Not signed in"));
        }
        INSERTED.add(request);
        return Tasks.forResult(null);
    }

    /**
     * The sessions sent so far, oldest first.
     */
    public static List<SessionInsertRequest> getInsertedSessions() {
        return new ArrayList<>(INSERTED);
    }
}
