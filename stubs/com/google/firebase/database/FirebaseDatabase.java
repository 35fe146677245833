package com.google.firebase.database;

import com.google.gson.JsonObject;

/**
 * Replacement for the Firebase Realtime Database client: one in-memory JSON tree for the process,
 * written and read through DatabaseReference.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final JsonObject root = new JsonObject();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
