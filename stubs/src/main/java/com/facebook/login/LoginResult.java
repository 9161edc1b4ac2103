// Stand-in for the Facebook SDK's LoginResult: what a successful login granted.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** Only an OpenID ("limited") login brings an authentication token; this classic login has none. */
    public String getAuthenticationToken() {
        return null;
    }
}
