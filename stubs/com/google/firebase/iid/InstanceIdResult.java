/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid, kept off the class path):
 * what FirebaseInstanceId's task delivers. Only the member MainActivity calls.
 */
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
