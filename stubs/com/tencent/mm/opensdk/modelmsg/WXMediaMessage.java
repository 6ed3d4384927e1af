// Stand-in for the WeChat open SDK (not served by any registry): reports that WeChat is not installed.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

public final class WXMediaMessage {
    public int sdkVer;
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
    public String mediaTagName;
    public String messageAction;
    public String messageExt;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    public int getType() {
        return mediaObject == null ? 0 : mediaObject.type();
    }

    /**
     * This stub checks only thumbData, title, description and the media object, while the WeChat
     * SDK's checkArgs also rejects an over-long mediaTagName, messageAction or messageExt.
     */
    final boolean checkArgs() {
        if (thumbData != null && thumbData.length > 65536) {
            return false;
        }
        if (title != null && title.length() > 512) {
            return false;
        }
        if (description != null && description.length() > 1024) {
            return false;
        }
        return mediaObject != null && mediaObject.checkArgs();
    }

    public interface IMediaObject {
        int TYPE_UNKNOWN = 0;
        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_URL = 5;

        boolean checkArgs();

        int type();
    }
}
