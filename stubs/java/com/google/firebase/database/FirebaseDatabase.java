/*
 * Stand-in for the Firebase Realtime Database (not served here): its data is the JSON file that the
 * system property "firebase.database.file" names (stubs/firebase-database.json by default).
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty(FILE_PROPERTY, "stubs/firebase-database.json"), path);
    }
}
