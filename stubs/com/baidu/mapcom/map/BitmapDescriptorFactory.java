// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import com.baidu.mapcom.BMapManager;

/**
 * Builds bitmap descriptors from bitmaps, files, resources, assets and views, and returns null
 * when the source can't be read or no SDK context is set.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromPath(String path) {
        return fromBitmap(BitmapFactory.decodeFile(path));
    }

    public static BitmapDescriptor fromFile(String path) {
        return fromPath(path);
    }

    public static BitmapDescriptor fromResource(int resId) {
        Context context = BMapManager.getContext();
        if (context == null) {
            return null;
        }
        return fromBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public static BitmapDescriptor fromAsset(String name) {
        Context context = BMapManager.getContext();
        if (context == null) {
            return null;
        }
        try (java.io.InputStream in = context.getAssets().open(name)) {
            return fromBitmap(BitmapFactory.decodeStream(in));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Like fromAsset, scaled from the 320 dpi the SDK's assets are drawn for to the screen's density. */
    public static BitmapDescriptor fromAssetWithDpi(String name) {
        BitmapDescriptor descriptor = fromAsset(name);
        Context context = BMapManager.getContext();
        if (descriptor == null || context == null) {
            return descriptor;
        }
        float scale = context.getResources().getDisplayMetrics().densityDpi / 320f;
        Bitmap src = descriptor.getBitmap();
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        return fromBitmap(Bitmap.createScaledBitmap(src, w, h, true));
    }

    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return fromBitmap(bitmap);
    }
}
