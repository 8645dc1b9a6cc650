/*
 * Stand-in for the Firebase Realtime Database (client and server, not served here): a listener on a path.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
