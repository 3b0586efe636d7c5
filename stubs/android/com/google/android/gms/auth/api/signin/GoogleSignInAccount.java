// Stand-in for Google sign-in (a sign-in service, not rebuilt here): a signed-in account. Its ID token is unsigned: the
// base64url JSON of the account's sub (id), email and name.
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        try {
            String json = new JSONObject().put("sub", id).put("email", email).put("name", displayName).toString();
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads an ID token back into its account; null when it is not one. */
    public static GoogleSignInAccount fromIdToken(String idToken) {
        try {
            JSONObject json = new JSONObject(new String(Base64.decode(idToken, Base64.URL_SAFE), StandardCharsets.UTF_8));
            return new GoogleSignInAccount(json.getString("sub"), json.optString("email"), json.optString("name"));
        } catch (Exception e) {
            return null;
        }
    }
}
