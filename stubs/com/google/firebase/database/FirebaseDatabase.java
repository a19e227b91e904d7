// Stand-in for the Firebase Realtime Database client, which no registry here serves: the database
// is the JSON file named by the system property firebase.database.file. With no file named it
// acts as a server that can't be reached.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        // Needs no FirebaseApp, unlike Firebase.
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
