/*
 * Stand-in for the XG push SDK (see XGPushBaseReceiver): a notification shown.
 */
package com.tencent.android.tpush;

/**
 * Only the custom content can be read back here; the SDK's class also has getters for the title
 * and content.
 */
public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult{title=" + title + ", content=" + content + ", customContent=" + customContent + "}";
    }
}
