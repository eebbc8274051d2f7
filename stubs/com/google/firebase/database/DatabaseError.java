// Stand-in for the Firebase Realtime Database error; no server sends one here.
package com.google.firebase.database;

public class DatabaseError {
}
