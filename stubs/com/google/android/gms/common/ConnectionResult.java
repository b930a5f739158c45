package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult: the stand-in client never fails to connect, so
 * this is only the type that the failure callbacks name.
 */
public class ConnectionResult {
}
