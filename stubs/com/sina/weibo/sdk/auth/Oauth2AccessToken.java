/*
 * Stand-in for the Weibo SDK (see SsoHandler): the token of a signed-in Weibo user.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String uid;

    public Oauth2AccessToken(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
