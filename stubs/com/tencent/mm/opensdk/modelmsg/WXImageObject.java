// Stand-in for the WeChat open SDK (not served by any registry): reports that WeChat is not installed.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        this.imageData = out.toByteArray();
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        if (imageData != null && imageData.length > 0) {
            return imageData.length <= 26214400;
        }
        return imagePath != null && imagePath.length() > 0;
    }

    @Override
    public int type() {
        return TYPE_IMAGE;
    }
}
