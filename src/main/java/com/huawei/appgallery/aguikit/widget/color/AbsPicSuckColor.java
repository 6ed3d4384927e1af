/*
 * Finds the most frequent opaque RGB color in a bitmap on a worker thread and passes it to a
 * subclass, which turns it into a themed tint. handlePic stores the listener and queues a
 * PickSuckColorRun on the global concurrent dispatch queue. The task counts colors through
 * getPicturePixel without holding any lock. It then takes the instance lock, sets the shared
 * listener field back to its own listener and calls bitmapToColor. The shown subclasses report
 * through listener.onSuccess, so the set-and-report pair runs inside one synchronized block and a
 * task cannot report through another task's listener.
 */
package com.huawei.appgallery.aguikit.widget.color;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.widget.util.AgUikitDispatchBlock;
import com.huawei.appgallery.aguikit.widget.util.AgUikitDispatchQueue;
import com.huawei.appgallery.aguikit.widget.util.AgUikitDispatchWorkQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsPicSuckColor {

    private static final String TAG = "AbsPicSuckColor";

    /**
     * Divisor applied to the bitmap's byte size. Together with PIC_SIZE it means bitmaps of 400 *
     * 4096 = 1,638,400 bytes or more are downscaled before counting.
     */
    private static final int PIC_TRANS_SIZE = 4096;
    private static final int PIC_SIZE = 400;
    /**
     * Target edge of the downscaled bitmap, so a large picture contributes at most 200 * 200 =
     * 40,000 pixels.
     */
    private static final int PIC_WIDTH = 200;
    /**
     * Fallback result when the bitmap is null, is recycled, or pixel extraction runs out of
     * memory.
     */
    private static final int PIC_DEFAULT_COLOR = 0xFFEBEBEB;

    /**
     * Read by subclasses in bitmapToColor. It is written by handlePic and by each task, always
     * under the instance lock.
     */
    protected IBackListener listener;

    /**
     * Each task captures its own listener, so the shared field can be set back to it just before
     * that task's result is reported.
     */
    private class PickSuckColorRun implements AgUikitDispatchBlock {

        private Bitmap bitmap;

        private final IBackListener listener;

        PickSuckColorRun(Bitmap bitmap, IBackListener listener) {
            this.bitmap = bitmap;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Counting runs outside the lock so several tasks can scan at once; only the report
            // step is serialized.
            int color = getPicturePixel(bitmap);
            synchronized (AbsPicSuckColor.this) {
                AbsPicSuckColor.this.listener = listener;
                bitmapToColor(color);
            }
            // Drops only this task's reference to the bitmap; the bitmap itself is not recycled
            // here.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = null;
            }
        }
    }

    /**
     * Receives the dominant color, or the default gray, on a worker thread while the instance lock
     * is held. Implementations map the color and report it through listener.
     */
    protected abstract void bitmapToColor(int color);

    /**
     * Example: a 1000x1000 ARGB_8888 bitmap takes 4,000,000 bytes, and 4,000,000 / 4096 = 976 >=
     * 400, so it is scaled to 200x200 without keeping its aspect ratio. A 500x500 one gives 244
     * and is used as is.
     */
    private Bitmap createNewBitmap(Bitmap bitmap) {
        int bitmapSize = getBitmapSize(bitmap) / PIC_TRANS_SIZE;
        if (bitmapSize < PIC_SIZE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, PIC_WIDTH, PIC_WIDTH, true);
    }

    /**
     * Uses the most exact size API the running SDK offers, with row bytes times height as the
     * oldest fallback.
     */
    private int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Alpha is discarded because each pixel is rebuilt opaque from its RGB channels. For example,
     * 0x80FF0000 becomes 0xFFFF0000 and is kept, while 0x00FFFFFF becomes pure white and is
     * dropped. Pure white, pure black and 0xFF888888 never enter the list.
     */
    protected ArrayList<Integer> extractTotalPixels(Bitmap pic) {
        int width = pic.getWidth();
        int height = pic.getHeight();
        int numPixels = width * height;
        int[] pixels = new int[numPixels];
        pic.getPixels(pixels, 0, width, 0, 0, width, height);

        ArrayList<Integer> listRgb = new ArrayList<>();
        for (int position = 0; position < numPixels; position++) {
            int pixel = pixels[position];
            int redValue = (pixel & 0x00FF0000) >> 16;
            int greenValue = (pixel & 0x0000FF00) >> 8;
            int blueValue = (pixel & 0x000000FF);
            int color = Color.rgb(redValue, greenValue, blueValue);
            if (color != 0xFFFFFFFF && color != 0xFF000000 && color != 0xFF888888) {
                listRgb.add(color);
            }
        }
        return listRgb;
    }

    protected int getPicturePixel(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return PIC_DEFAULT_COLOR;
        }
        Bitmap scaledBitmap = createNewBitmap(bitmap);
        ArrayList<Integer> listRgb;
        // The int array and the list of boxed Integers can be large, so an OutOfMemoryError during
        // extraction returns the default color.
        try {
            listRgb = extractTotalPixels(scaledBitmap);
        } catch (OutOfMemoryError error) {
            AGUiKitLog.LOG.e(TAG, "getPicturePixel oom error:");
            return PIC_DEFAULT_COLOR;
        }

        // Builds a histogram of how often each color occurs.
        HashMap<Integer, Integer> dict = new HashMap<>();
        for (Integer rgb : listRgb) {
            Integer num = dict.containsKey(rgb) ? (dict.get(rgb) + 1) : 1;
            dict.put(rgb, num);
        }
        // Only a strictly larger count replaces the leader, so on a tie the color met first in
        // HashMap iteration order wins. If every pixel was filtered out, the map is empty and 0
        // (transparent black) is returned, not the default color.
        int maxCount = 0;
        int maxColor = 0;
        for (Map.Entry<Integer, Integer> entry : dict.entrySet()) {
            int count = entry.getValue();
            if (maxCount < count) {
                maxCount = count;
                maxColor = entry.getKey();
            }
        }
        AGUiKitLog.LOG.i(TAG, "getPicturePixel color:" + maxColor + ";count:" + maxCount);
        return maxColor;
    }

    public void handlePic(Bitmap bitmap, IBackListener listener) {
        // The listener is kept on the instance; each task restores its own listener before
        // reporting its result.
        synchronized (this) {
            this.listener = listener;
        }
        // handlePic returns before the color is computed, and the callback later fires on a worker
        // thread.
        AgUikitDispatchQueue.GLOBAL.async(AgUikitDispatchWorkQueue.DispatchQoS.CONCURRENT, new PickSuckColorRun(bitmap, listener));
    }

    /**
     * Despite the array's name, it holds HSV (hue, saturation, value). Subclasses test index 0,
     * the hue, against zero.
     */
    protected float[] isBWGColor(int color) {
        float[] hsl = new float[3];
        Color.colorToHSV(color, hsl);
        return hsl;
    }
}
