/*
 * Stand-in for the Weibo SDK's share message (see share.WbShareHandler).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
