/*
 * Stand-in for the Weibo SDK (see SsoHandler): the answer to a sign-in.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage message);
}
