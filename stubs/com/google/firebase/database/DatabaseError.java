/*
 * Stand-in for the Firebase Realtime Database (client and server, not served here): a failed read. The tree in
 * memory never fails one.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
