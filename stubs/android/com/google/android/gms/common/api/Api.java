// Stand-in for Google sign-in (a sign-in service, not rebuilt here): names a service API.
package com.google.android.gms.common.api;

public class Api<O> {
    public Api(String name) {
    }
}
