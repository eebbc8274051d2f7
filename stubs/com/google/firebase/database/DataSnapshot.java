// Stand-in for the Firebase Realtime Database snapshot; no server sends one here.
package com.google.firebase.database;

public class DataSnapshot {
}
