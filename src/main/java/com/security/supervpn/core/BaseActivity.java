/*
 * Provides the shared Google and Firebase sign-in flow and the server user-data fetch for the
 * activities built on it, and reports outcomes through listener callbacks. signInGoogle opens the
 * Google account picker, and onActivityResult exchanges the chosen account for a Firebase
 * credential. handleUserInfo then fetches a fresh ID token and stores it in the shared
 * UserManager. requestUserData posts to the user-data link, and the RequestListener methods parse
 * the reply and record update-app state. They then either hand the first user detail to
 * UserManager or mark the data invalid. isUserAuthenticating and isFetchingUserData expose
 * progress to subclasses.
 */
package com.security.supervpn.core;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.security.supervpn.database.user.UserData;
import com.security.supervpn.database.user.UserDetail;
import com.security.supervpn.database.user.UserObject;
import com.security.supervpn.debug.DebugLog;
import com.security.supervpn.request.Links;
import com.security.supervpn.request.RequestLink;
import com.security.supervpn.request.RequestListener;
import com.security.supervpn.request.RequestStringPost;
import com.security.supervpn.user.UserManager;

import vpn.free.fast.tunnelvpn.R;

/**
 * Configure and validate Login/Register with Google.
 */


public abstract class BaseActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        OnUserConnectionListener, RequestListener {
    /**
     * Comes from the CoreApp singleton, so every activity built on this class sees the same login
     * and user-data state.
     */
    protected UserManager userManager;

    // Configure Google Sign In
    private GoogleApiClient mGoogleApiClient;
    // Configure Firebase Authentication
    private FirebaseAuth mAuth;


    // Status
    protected boolean isUserAuthenticating = false;
    /**
     * True between requestStart and either requestSuccess or requestFail.
     */
    protected boolean isFetchingUserData = false;
    // Update App
    protected boolean hasAlertUpdateApp = false;
    /**
     * Holds the error code from the last parsed reply, copied in checkUpdateApp; 2 and 3 mean an
     * update alert is pending.
     */
    protected int stateEmergencyUpdateApp = 0;
    /**
     * Overwritten with whatever the last parsed reply carries, null included.
     */
    protected String messageUpdateApp = null;
    protected String urlUpdateApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mAuth = FirebaseAuth.getInstance();
        userManager = CoreApp.getInstance().getUserManager();
        DebugLog.d("instance userManager : " + userManager.hashCode());
    }

    /**************************** Configure Google Sign in ********************************************/
    public void signInGoogle() {
        // Blocks a second sign-in while one is running. The flag is cleared on token success or
        // through actionLogoutSuccess.
        if (isUserAuthenticating) {
            return;
        }
        DebugLog.d(" App Login! ");
        isUserAuthenticating = true;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // onActivityResult matches on 6591 to pick up the sign-in result.
        startActivityForResult(signInIntent, 6591);
    }

    public void signOutGoogle() {
        // When the Google client is not connected, nothing is signed out and no callback fires.
        if (mGoogleApiClient.isConnected()) {
            mAuth.signOut();
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            // Clears the stored credentials and routes through
                            // handleUserInfo(null), which ends in actionLogoutSuccess.
                            userManager.setAuthenticatedData(null, null);
                            handleUserInfo(null, "Google sign-out success!");
                        }
                    });
            //In any case, firebase sign-out
            try {
                FirebaseAuth.getInstance().signOut();
            } catch (Exception e) {
                DebugLog.e(Log.getStackTraceString(e));
            }
        }
    }

    /****************************************** Request User Data from Server ********************************************/
    protected void requestUserData(String idToken,
                                   String jsonPurchaseData,
                                   String promotionCode) {
        DebugLog.d("start fetching User Data");
        // Purchase data and the promotion code are sent only when present. loginkeys is always
        // sent, as an empty string when no token is given.
        RequestLink requestLink = new RequestLink(Links.getLinkUserData());
        requestLink.put("notifykeys", FirebaseInstanceId.getInstance().getToken());
        if (jsonPurchaseData != null) {
            requestLink.put("jsonpurchasedata", jsonPurchaseData);
        }
        requestLink.put("loginkeys", idToken == null ? "" : idToken);
        if (promotionCode != null && !promotionCode.isEmpty()) {
            requestLink.put("promocode", promotionCode);
        }
        // Posts the buildEncrypt result with tag fetch_user_data, this activity as listener, and a
        // 30 000 ms timeout.
        RequestStringPost.newRequest(requestLink.buildEncrypt(),
                false,
                "fetch_user_data",
                this)
                .timeout(30 * 1000)
                .request();
    }


    @Override
    public void requestStart(String tag) {
        isFetchingUserData = true;
        // The data stays marked invalid until passUserData accepts a reply.
        userManager.setUserDataValid(false);
    }

    @Override
    public void requestSuccess(String tag, String output) {
        isFetchingUserData = false;
        DebugLog.d("User Data Login Success :\n" + output);
        UserObject userObject = null;
        try {
            // Malformed text throws JsonSyntaxException, which is logged and leaves userObject
            // null.
            userObject = new Gson().fromJson(output, UserObject.class);
        } catch (JsonSyntaxException e) {
            DebugLog.e(e);
        }
        // An empty body or one that is not JSON fails like user data that cannot be read.
        if (userObject == null) {
            failUserData("Client : user data error");
            return;
        }
        // Update state is recorded before the branch, so it is set for failing codes as well.
        checkUpdateApp(userObject);
        // Codes 0 and 2 carry user data, and 1 and 3 are failures. Any other code reaches neither
        // branch, so neither the completion nor the failure callback runs.
        switch (userObject.getError()) {
            case 0:
            case 2:
                //Server return valid user data
                passUserData(userObject);
                break;
            case 1:
            case 3:
                //Server return fail user data
                failUserData(userObject.getMessage());
                break;
        }
    }

    private void failUserData(String alertMessage) {
        userManager.setUserDataValid(false);
        onFetchUserDataFailed(alertMessage);
    }

    private void passUserData(UserObject userObject) {
        try {
            userManager.setUserDataValid(true);
            // Expects the first data element to be a UserData whose own first element is a
            // UserDetail. An empty list, a null or a wrong type throws and is handled in the catch
            // below.
            UserDetail userDetail = (UserDetail) ((UserData) userObject.getData().get(0)).getData().get(0);
            actionLoginAndFetchDataSuccess(userDetail);
        } catch (Exception e) {
            DebugLog.e(e);
            userManager.setUserDataValid(false);
            //Deal with user data error, or give an alert to user
            onFetchUserDataFailed("Client : user data error");
        }
    }

    private void checkUpdateApp(UserObject userObject) {
        stateEmergencyUpdateApp = userObject.getError();
        // Example: error 3 sets the alert and then fails the fetch with the server message, while
        // error 2 sets the alert but still accepts the user data.
        hasAlertUpdateApp = stateEmergencyUpdateApp == 2 || stateEmergencyUpdateApp == 3;
        urlUpdateApp = userObject.getUrlUpdate();
        messageUpdateApp = userObject.getMessage();
    }

    @Override
    public void requestFail(String tag, VolleyError volleyError) {
        // Volley network and HTTP errors end here and are reported to the user as a connection
        // error.
        isFetchingUserData = false;
        userManager.setUserDataValid(false);
        DebugLog.e("Error : " + Log.getStackTraceString(volleyError));
        onFetchUserDataFailed("Server : internet connection error");
    }

    /**************************** Handle User Data ********************************************/
    private void handleUserInfo(FirebaseUser user, String from) {
        DebugLog.d(from == null ? "NULL " : from);
        if (user != null) {
            // Passing true forces Firebase to refresh the ID token instead of returning a cached
            // one.
            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        String idToken = task.getResult().getToken();
                        // Clears the progress flag and stores the user and token before
                        // googleSignInCompleted runs, so that callback already finds the new
                        // credentials in UserManager.
                        isUserAuthenticating = false;
                        userManager.setAuthenticatedData(user, idToken);
                        googleSignInCompleted(idToken);
                    } else {
                        onAuthenticationFail("Error get ID Token");
                        // A token failure also signs out, and the sign-out callback then clears
                        // the stored user.
                        signOutGoogle();
                    }
                }
            });
        } else {
            // A null user, whether from sign-out or a failed sign-in, takes the logout path.
            actionLogoutSuccess();
        }

    }

    private void actionLoginAndFetchDataSuccess(UserDetail userDetail) {
        DebugLog.d("login success!");
        isUserAuthenticating = false;
        userManager.onFetchDataCompleted(userDetail);
        onFetchUserDataCompleted();
    }

    private void actionLogoutSuccess() {
        DebugLog.d("logout success!");
        isUserAuthenticating = false;
        userManager.onClearAuthenticationUser();
        onUserDataCleared();
    }

    /**************************** Handle Lifecycle of Activity ********************************************/
    public void onStartUser() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // Marks sign-in as in progress first. A null current user resolves at once through the
        // logout path, while a signed-in user waits for the token callback.
        isUserAuthenticating = true;
        handleUserInfo(currentUser, "onStart");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DebugLog.d("onConnectionFailed");
        // enableAutoManage in onCreate delivers Google API connection failures to this method.
        onAuthenticationFail("on Connection Google Sign-In Failed");
        signOutGoogle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6591) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null result or an unsuccessful status counts as a failed sign-in.
            if (result != null && result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                final GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                // Google Sign In failed, handler it and clean up infor
                onAuthenticationFail("Google : Sign-In failed");
                // Passing null routes to actionLogoutSuccess, which clears the progress flag and
                // the user so that a new sign-in can start.
                handleUserInfo(null, result != null ? ("Google : Sign-In failed (" + result.getStatus().getStatusMessage() + ")") : "Google : Sign-In failed ");
            }
        }

    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        DebugLog.d("firebaseAuthWithGoogle:" + acct.getId());
        // Exchanges the Google ID token for a Firebase credential; no access token is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth
                .signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            handleUserInfo(user, "signInWithCredential:success");
                        } else {
                            // If sign in fails, display a message to the user.
                            onAuthenticationFail("Google : firebase auth failed");
                            handleUserInfo(null, "signInWithCredential:failure\n" + task.getException());
                        }
                    }
                });
    }

}
