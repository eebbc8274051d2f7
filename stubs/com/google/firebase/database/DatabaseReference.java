// Stand-in for the Firebase Realtime Database reference: a node by its path.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    final String path;

    DatabaseReference(String path) {
        this.path = path;
    }
}
