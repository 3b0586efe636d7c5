// Stand-in for Google sign-in (a sign-in service, not rebuilt here): why a connection to the sign-in service failed.
package com.google.android.gms.common;

public class ConnectionResult {
}
