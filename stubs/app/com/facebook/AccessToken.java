// Stand-in for the Facebook SDK's access token (not rebuilt).
package com.facebook;

import java.util.Date;

public class AccessToken {
    /**
     * Kept only in this static field; the Facebook SDK also persists the current token.
     */
    private static AccessToken sCurrentAccessToken;
    private final String mToken;
    private final String mApplicationId;
    private final String mUserId;
    private final Date mExpires;

    public AccessToken(String token, String applicationId, String userId, Date expires) {
        mToken = token;
        mApplicationId = applicationId;
        mUserId = userId;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }
}
