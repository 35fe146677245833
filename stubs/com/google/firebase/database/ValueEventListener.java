package com.google.firebase.database;

/**
 * Replacement for the Firebase Realtime Database client: the callbacks of a read.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
