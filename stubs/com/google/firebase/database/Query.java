// Stand-in for the Firebase Realtime Database query: no server sends data to the listeners added here.
package com.google.firebase.database;

public class Query {

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        return listener;
    }
}
