/*
 * Stand-in for the Weibo SDK's image part of a share (see share.WbShareHandler).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String imagePath;
    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
