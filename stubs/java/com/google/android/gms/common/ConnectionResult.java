/*
 * Stand-in for Google Play services' ConnectionResult (not served by Maven Central): only the
 * member the client calls. Google's services are not rebuilt here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
