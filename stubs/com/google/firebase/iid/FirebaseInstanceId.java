/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid, kept off the class path).
 * The real one asks Google's servers, through Play services and an initialised FirebaseApp, for
 * the token that push messages are addressed to; neither is here. This one makes a random token
 * once per process and hands it, the same on every call, to the listeners of an already finished
 * Task (play-services-tasks), which run on the main thread as the real ones do.
 * Only the members MainActivity calls.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId(String token) {
        this.token = token;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(UUID.randomUUID().toString().replace("-", ""));
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
