/*
 * Stand-in for Google Play Games services (not served here): the events client, which the app keeps but does
 * not use.
 */
package com.google.android.gms.games;

public class EventsClient {
}
