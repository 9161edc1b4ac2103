// Stand-in for the Facebook SDK's AccessToken: the token a login grants, naming the account it was granted for.
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
