// Stand-in for Google sign-in (a sign-in service, not rebuilt here): receives a result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
