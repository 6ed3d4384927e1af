// Stand-in for the Weibo SDK (not served by any registry): reports that Weibo is not installed.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;
    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public boolean checkArgs() {
        if (imageData != null && imageData.length > 0) {
            return imageData.length <= 2 * 1024 * 1024;
        }
        return imagePath != null && imagePath.length() > 0;
    }
}
