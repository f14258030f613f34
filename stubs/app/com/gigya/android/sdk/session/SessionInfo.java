// Stand-in for the sign-in service SDK (not served): a signed-in session (token and secret).
package com.gigya.android.sdk.session;

public class SessionInfo {
    private final String sessionSecret;
    private final String sessionToken;
    private final long expirationTime;

    /** expirationSeconds: seconds from now, 0 or less for a session that does not expire. */
    public SessionInfo(String sessionToken, String sessionSecret, long expirationSeconds) {
        this.sessionSecret = sessionSecret;
        this.sessionToken = sessionToken;
        this.expirationTime = expirationSeconds > 0 ? System.currentTimeMillis() + expirationSeconds * 1000 : 0;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /** Epoch milliseconds, 0 when the session does not expire. */
    public long getExpirationTime() {
        return expirationTime;
    }

    public boolean isValid() {
        return sessionSecret != null && sessionToken != null
                && (expirationTime == 0 || System.currentTimeMillis() < expirationTime);
    }
}
