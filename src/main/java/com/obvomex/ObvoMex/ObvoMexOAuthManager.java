package com.obvomex.ObvoMex;

/**
 * Hands out the signed-in account's access token from the session.
 */
public class ObvoMexOAuthManager {

    public static AccessToken getAccessToken() {
        return AppSession.getInstance().getToken();
    }

    public static class AccessToken {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
