package com.google.firebase.database;

/**
 * Replacement for the Firebase Realtime Database client: a failed read. The in-memory database
 * never fails, so nothing here creates one.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
