/*
 * Stand-in for Google Play services' availability check, which runs only inside a phone's Play
 * services.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
