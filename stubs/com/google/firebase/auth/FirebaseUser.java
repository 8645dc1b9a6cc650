/*
 * Stand-in for Firebase Authentication (not served here): a signed-in user.
 */
package com.google.firebase.auth;

public class FirebaseUser {
}
