/*
 * Receives a bitmap from an image load; ImageTarget passes null when the load fails.
 */
package app.image.loader;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
