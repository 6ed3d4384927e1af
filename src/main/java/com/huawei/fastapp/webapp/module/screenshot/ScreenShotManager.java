/*
 * Detects new screenshots by watching the internal and external MediaStore image tables with
 * content observers that run on the main looper. Each change queries the newest image row, reads
 * its path, date taken and size, and passes it through three filters: taken since monitoring
 * started and within the last ten seconds, no larger than the screen in either orientation, and a
 * path containing a screenshot keyword. A path that passes is reported to the listener once, using
 * a bounded list of recent paths. startMonitoring and stopMonitoring must run on the main thread,
 * and the screen size is computed once and shared by all instances.
 */
package com.huawei.fastapp.webapp.module.screenshot;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Manager for screenshot.
 */
public class ScreenShotManager {
    private static final String TAG = "ScreenShotManager";

    /**
     * Used below JELLY_BEAN, where width and height are not requested, so the size is read from
     * the image file instead.
     */
    private static final String[] PROJECTION_BASIC = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };
    private static final String[] PROJECTION_WITH_SIZE = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
    };
    /**
     * Matched as substrings of the lowercased image path.
     */
    private static final String[] SCREENSHOT_KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
    };
    /**
     * Static, so only the first constructed manager computes it and later instances reuse that
     * value.
     */
    private static Point screenSize;

    private Context context;
    private ScreenShotListener listener;

    /**
     * Images with a date taken earlier than this are ignored. It is set by startMonitoring and
     * reset to 0 by stopMonitoring.
     */
    private long startTime;
    private MediaObserver internalObserver;
    private MediaObserver externalObserver;
    /**
     * Paths already reported to the listener, kept so that repeated change notifications for the
     * same file fire only once.
     */
    private final List<String> recentPaths = new ArrayList<>();
    /**
     * Observer callbacks are posted to the main thread, so the queries and recentPaths are only
     * touched there, the same thread that start and stop require.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean listening = false;

    public ScreenShotManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }

        this.context = context;

        // If the lookup returns null, later constructors retry it.
        if (screenSize == null) {
            screenSize = getScreenRealSize();
            if (screenSize != null) {
                FastAppLog.debug(TAG, "Screen Real Size: " + screenSize.x + " * " + screenSize.y);
            } else {
                FastAppLog.warn(TAG, "Get screen real size failed.");
            }
        }
    }

    /**
     * Check the context's compatibility, this method must be called in Main
     * thread.
     */
    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
            StackTraceElement ste = null;
            // Frame 3 is used as the caller in the error message. With fewer than four frames the
            // message ends in null.
            if (steArray != null && steArray.length >= 4) {
                ste = steArray[3];
            }
            String methodMsg = null;
            if (ste != null) {
                methodMsg = ste.toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }

    /**
     * Get screen real size for judging screenshot position.
     *
     * @return Point
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Point getScreenRealSize() {
        Point size = null;
        try {
            size = new Point();
            Display display = IntentUtils.safeCast(
                    context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class, true).getDefaultDisplay();
            // getRealSize includes system bars. Older releases use the getRawWidth and
            // getRawHeight methods through reflection, falling back to getWidth and getHeight if
            // reflection fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    size.set(IntentUtils.safeCast(mGetRawW.invoke(display), Integer.class, false),
                            IntentUtils.safeCast(mGetRawH.invoke(display), Integer.class, false));
                } catch (Exception exp) {
                    size.set(display.getWidth(), display.getHeight());
                    FastAppLog.error(TAG, exp.toString());
                }
            }
        } catch (Exception exp) {
            FastAppLog.error(TAG, exp.toString());
        }
        // The point is returned even when a step throws, holding whatever was set before, 0,0 if
        // nothing was.
        return size;
    }

    /**
     * Start screen-shot monitoring. Must call on main thread.
     */
    public void startMonitoring() {
        // Throws IllegalStateException when called off the main thread.
        checkMainThread();

        this.listening = true;
        // Clearing the paths and stamping the start time here means only images taken after this
        // call can be reported.
        this.recentPaths.clear();
        startTime = System.currentTimeMillis();
        // Each observer keeps its own uri so a change is queried against the table that reported
        // it.
        this.internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        this.externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false, this.internalObserver);
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false, this.externalObserver);
    }

    /**
     * Stop screen-shot monitoring. Must call on main thread.
     */
    public void stopMonitoring() {
        checkMainThread();

        // The flag is cleared even if no observers were ever registered.
        this.listening = false;

        /*
         * When monitoring, internalObserver/externalObserver must not be null.
         * However when stopping monitoring, monitoring may be not started yet.
         * There is nothing to do.
         */
        if (this.internalObserver != null) {
            // An unregister failure is only logged, and the reference is still cleared.
            try {
                this.context.getContentResolver().unregisterContentObserver(this.internalObserver);
            } catch (Exception exp) {
                FastAppLog.error(TAG, exp.toString());
            }
            this.internalObserver = null;
        }
        if (this.externalObserver != null) {
            try {
                this.context.getContentResolver().unregisterContentObserver(this.externalObserver);
            } catch (Exception exp) {
                FastAppLog.error(TAG, exp.toString());
            }
            this.externalObserver = null;
        }
        startTime = 0L;
        this.recentPaths.clear();
    }

    /**
     * Check screen-shot is monitoring.
     *
     * @return true if it is monitoring.
     */
    public boolean isMonitoring() {
        return listening;
    }

    /** Media Observer. */
    @SuppressLint("InlinedApi")
    private class MediaObserver extends ContentObserver {
        private Uri uri;

        public MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Runs on the main thread, because the observer was built with the main-looper
            // handler.
            queryLatestImage(this.uri);
        }
    }
    /**
     * Query the latest image under the given uri.
     *
     * @param uri media content uri
     */
    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            // Width and height columns are only requested on JELLY_BEAN and later.
            String[] projection = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? PROJECTION_BASIC : PROJECTION_WITH_SIZE);
            String selection = null;
            String[] selectionArgs = null;
            // Sorting newest-added first and appending limit 1 makes the provider return only the
            // latest row.
            String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1";
            cursor = this.context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                FastAppLog.error(TAG, "Deviant logic.");
                return;
            }
            // An empty table yields no row, and nothing is reported.
            if (!cursor.moveToFirst()) {
                FastAppLog.debug(TAG, "Cursor no data.");
                return;
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            // -1 marks the size columns as absent, which sends the code to the file-decoding
            // branch below.
            int widthIndex = -1;
            int heightIndex = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
            }

            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            int width = 0;
            int height = 0;
            // getColumnIndex gives -1 for a missing column, so either missing index means the size
            // is taken from the image bounds.
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                Point size = readImageSize(data);
                width = size.x;
                height = size.y;
            }

            notifyIfScreenshot(data, dateTaken, width, height);
        } catch (Exception exp) {
            FastAppLog.error(TAG, exp.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Read image size.
     *
     * @param data path
     * @return Point
     */
    private Point readImageSize(String data) {
        // Decode only the bounds, not the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the dimensions are filled in and no bitmap is allocated. If
        // the file cannot be decoded, BitmapFactory sets both to -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * The listener is called only when one is set and the path was not reported recently. Without
     * a listener, paths are not recorded, only logged.
     */
    private void notifyIfScreenshot(String data, long dateTaken, int width, int height) {
        if (isScreenshot(data, dateTaken, width, height)) {
            FastAppLog.debug(TAG, "ScreenShot: path = " + data + "; size = " + width + " * "+ height + "; date = " + dateTaken);
            if (this.listener != null) {
                if (!checkAndRecordPath(data)) {
                    this.listener.onShot(data);
                }
            }
        } else {
            FastAppLog.warn(TAG, "Media content changed, but not screenshot: path = " + data + "; size = " + width + " * "
                + height + "; date = " + dateTaken);
        }
    }

    private boolean isScreenshot(String path, long date, int width, int height) {
        // Dates are epoch milliseconds. For example, with startTime 1000, a date taken of 5000 and
        // a current time of 16000, the age is 11000 ms, which is over 10000, so the image is
        // rejected.
        if (date < startTime || System.currentTimeMillis() - date > 10000L) {
            return false;
        }
        // Rejected only if the image exceeds the screen in both orientations.
        if (screenSize != null && (width > screenSize.x || height > screenSize.y)
                && (height > screenSize.x || width > screenSize.y)) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Lowercasing lets names like "Screenshot_..." match the keywords.
        path = path.toLowerCase();
        for (String keyWord : SCREENSHOT_KEYWORDS) {
            if (path.contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the path was already reported, so the caller skips it. Otherwise it
     * records the path and returns false.
     */
    private boolean checkAndRecordPath(String path) {
        if (recentPaths.contains(path)) {
            return true;
        }
        int maxSize = 20;
        int minSize = maxSize / 4;
        // When the list holds 20 entries, the 5 oldest are dropped before the add. It then holds
        // 16 and grows back to 20 before trimming again.
        if (recentPaths.size() >= maxSize) {
            for (int i = 0; i < minSize; i++) {
                // Removing index 0 repeatedly drops the oldest entries, since each removal shifts
                // the rest forward.
                recentPaths.remove(0);
            }
        }
        recentPaths.add(path);
        return false;
    }

    /**
     * Set screen-shot listener.
     *
     * @param listener listener
     */
    public void setScreenShotListener(ScreenShotListener listener) {
        // May be set to null. Detections are then only logged.
        this.listener = listener;
    }
}
