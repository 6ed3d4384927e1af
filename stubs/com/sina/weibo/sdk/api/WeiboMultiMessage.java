// Stand-in for the Weibo SDK (not served by any registry): reports that Weibo is not installed.
package com.sina.weibo.sdk.api;

public final class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    public boolean checkArgs() {
        return (textObject != null && textObject.checkArgs()) || (imageObject != null && imageObject.checkArgs());
    }
}
