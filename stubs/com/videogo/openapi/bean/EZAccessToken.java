// Stand-in for the EZVIZ SDK (not served here): the token the SDK holds.
package com.videogo.openapi.bean;

public class EZAccessToken {
    private final String mAccessToken;

    public EZAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
