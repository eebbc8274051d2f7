// Stand-in for the Firebase Realtime Database client (a hosted service that is not rebuilt here):
// only the member the app calls. Nothing in the app configures a database, so Helps.DATABASE stays null.
package com.google.firebase.database;

public class FirebaseDatabase {

    public DatabaseReference getReference(String path) {
        return new DatabaseReference();
    }
}
