package com.security.supervpn.core;

/**
 * Outcomes of sign-in and of fetching the user's data, told to the screen that asked.
 */
public interface OnUserConnectionListener {
    void googleSignInCompleted(String userId);

    void onFetchUserDataCompleted();

    void onAuthenticationFail(String message);

    void onFetchUserDataFailed(String message);

    void onUserDataCleared();
}
