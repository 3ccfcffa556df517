// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid), written from
// this app's callers.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
