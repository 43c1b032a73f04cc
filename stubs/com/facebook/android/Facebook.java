/*
 * Stand-in for the Facebook Android SDK (com.facebook.android), a sign-in service that is not
 * rebuilt here: only the members this app calls. Signing in always grants a session; the Graph
 * request is answered here, not by Facebook.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Facebook {
    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /** A token that has not expired; 0 means it does not expire. */
    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /** Grants a session for the permissions at once, as a user who accepts the login would. */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = appId + "|" + UUID.randomUUID();
        accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String logout(Context context) {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }

    /** A Graph API post: a new object id for a valid session with a message, else an error. */
    public String request(String graphPath, Bundle parameters, String httpMethod) throws JSONException {
        JSONObject answer = new JSONObject();
        if (!isSessionValid()) {
            answer.put("error", new JSONObject().put("type", "OAuthException").put("message", "Invalid OAuth access token."));
        } else if (parameters.getString("message") == null) {
            answer.put("error", new JSONObject().put("type", "GraphMethodException").put("message", "The message is missing."));
        } else {
            answer.put("id", graphPath + "_" + UUID.randomUUID());
        }
        return answer.toString();
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
