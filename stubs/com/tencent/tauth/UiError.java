/*
 * Stand-in for the QQ open SDK's error value (see Tencent).
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage = "";
    public String errorDetail = "";
}
