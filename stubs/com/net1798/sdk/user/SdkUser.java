/*
 * Stand-in for the account SDK (com.net1798.sdk, not served): the SDK's current user.
 */
package com.net1798.sdk.user;

public class SdkUser {
    public int _id;
    public String name = "";
    public boolean isLogin;
    public boolean isVisitor;
}
