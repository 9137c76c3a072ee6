/*
 * Stand-in for the Weibo SDK (see SsoHandler): why a sign-in failed.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage extends Exception {
    public WbConnectErrorMessage(String message) {
        super(message);
    }
}
