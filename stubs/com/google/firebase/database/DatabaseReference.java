// Stand-in for the Firebase Realtime Database reference to a node.
package com.google.firebase.database;

public class DatabaseReference extends Query {
}
