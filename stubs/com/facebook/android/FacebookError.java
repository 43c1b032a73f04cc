/*
 * Stand-in for the Facebook Android SDK (com.facebook.android), a sign-in service that is not
 * rebuilt here: only the members this app calls. Signing in always grants a session; the Graph
 * request is answered here, not by Facebook.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
