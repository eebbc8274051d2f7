// Stand-in for the Firebase Realtime Database query: keeps the listeners added to a node; no server sends it data.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class Query {
    protected final List<ValueEventListener> listeners = new ArrayList<>();

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        return listener;
    }
}
