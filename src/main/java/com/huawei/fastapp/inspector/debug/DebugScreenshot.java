/*
 * Takes one screenshot of a view on the main thread, fits it to at most 512 pixels wide, paints it
 * over a solid background and encodes it as Base64 PNG text. It then opens its own websocket to
 * the project endpoint and sends the image as a "Loader.screenshot" message once connected.
 * startScreenshot schedules a new task after 4 seconds unless one is marked running;
 * restartScreenshot posts the existing task again right away. The outer singleton's fields (view,
 * buffer, running, type, package name) are shared with the current task. A connect result other
 * than connecting leads to release 1.5 seconds later, which closes the socket and clears that
 * shared state.
 */
package com.huawei.fastapp.inspector.debug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.SyncFastAppPreferences;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.inspector.log.InspectorLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 调试屏幕截图工具类
 *
 */
public class DebugScreenshot {
    /**
     * 截屏功能开始执行的延迟
     */
    public static final long DELAY_MS = 4000L;

    /**
     * 默认截图类型
     */
    public static final String DEFAULT_TYPE = "quickCard";

    private static final String TAG = "DebugScreenshot";
    /**
     * Starting PNG quality; toBase64 lowers it by 5 per attempt, down to 10.
     */
    private static final int INITIAL_QUALITY = 100;
    /**
     * Wait after a connect result before release closes the socket.
     */
    private static final long RETRY_DELAY_MS = 1500L;
    /**
     * Background colors, chosen by dark mode when a task is built.
     */
    private static final String WHITE_COLOR = "#ffffff";
    private static final String BLACK_COLOR = "#000000";
    private static final String DEFAULT_SERVER_IP = "127.0.0.1";
    /**
     * Preference keys and defaults for the screenshot socket's address and port.
     */
    private static final String KEY_SERVER_IP = "serverip";
    private static final String KEY_DEBUG_PORT = "debugport";
    private static final int DEFAULT_PORT = 8088;

    /**
     * 不超过2M
     */
    private static final int MAX_PAYLOAD_BYTES = 2097152;

    /**
     * 截屏系数
     */
    private static float scale = 1.0f;

    /**
     * support max screenshot width
     */
    private static final int MAX_WIDTH = 512;

    /**
     * DebugScreenshot instance
     */
    private static volatile DebugScreenshot instance;

    /**
     * Reused by every compression attempt and reset before each; release sets it to null.
     */
    private ByteArrayOutputStream buffer;

    /**
     * View to capture; release clears it only for the current task.
     */
    private View view;

    /**
     * Bound to the main looper, so the task and its delayed steps run on the UI thread, where the
     * view's drawing cache can be used.
     */
    private Handler handler;

    /**
     * The most recently created task; release compares against it so an older task does not clear
     * state that belongs to a newer one.
     */
    private ScreenshotTask task;

    private Context context;

    /**
     * Set when a capture is scheduled, cleared when run finishes or on release; it blocks a second
     * startScreenshot and makes captureScreen return null.
     */
    private boolean running;

    /**
     * Sent as "type"; release sets it to null, so it has to be set again before a later capture.
     */
    private String screenshotType;
    private String packageName;
    /**
     * Reused for each capture to build the scaling matrix.
     */
    private final RectF srcRect = new RectF();
    private final RectF dstRect = new RectF();

    private DebugScreenshot() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * getInstance
     *
     * @return DebugScreenshot
     */
    public static DebugScreenshot getInstance() {
        // Returns the shared instance, creating one when none exists.
        if (instance == null) {
            synchronized (DebugScreenshot.class) {
                instance = new DebugScreenshot();
            }
        }
        return instance;
    }

    /**
     * 停止截屏功能
     */
    public void stopScreenshot() {
        // Closes the current task's socket and clears shared state, and removes any pending run of
        // that task.
        if (task != null) {
            task.release();
        }
    }

    /**
     * 重新截图
     *
     * @param context     上下文
     * @param castView    视图
     * @param packageName 应用id
     */
    public void restartScreenshot(Context context, View castView, String packageName) {
        // Reuses the existing task and ignores the running flag, so it also works while a delayed
        // start is pending; removeCallbacks cancels that delayed run first.
        InspectorLogger.info(TAG, "reScreenshot-->");
        // 先取消尚未执行的截屏任务
        handler.removeCallbacks(task);
        this.context = context;
        // 设置参数
        this.view = castView;
        this.packageName = packageName;
        running = true;
        buffer = new ByteArrayOutputStream();
        handler.post(task);
    }

    /**
     * 设置截图背景色
     *
     * @param color color
     */
    public void setScreenshotColor(int color) {
        // Changes only the existing task; a task created later by startScreenshot picks its color
        // from dark mode again.
        if (task != null) {
            task.setColor(color);
        }
    }

    /**
     * setScreenshotType
     *
     * @param screenshotType screenshot Type
     */
    public void setScreenshotType(String screenshotType) {
        this.screenshotType = screenshotType;
    }

    /**
     * 开始截屏功能
     *
     * @param context     上下文
     * @param castView    视图
     * @param packageName 应用id
     */
    public void startScreenshot(Context context, View castView, String packageName) {
        InspectorLogger.info(TAG, "startScreenshot-->");
        // Assigned before the task is built because the task's color initializer reads the
        // context's dark mode.
        this.context = context;
        // A second start while one is running logs and returns, leaving the earlier task and its
        // parameters in place.
        if (running) {
            InspectorLogger.error(TAG, "Screenshot is running");
            return;
        } else {
            // A new task gets its own socket and color, and any release still pending from the old
            // task leaves the shared fields alone.
            task = new ScreenshotTask();
        }
        // 设置参数
        this.view = castView;
        this.packageName = packageName;
        running = true;
        // A fresh buffer for this capture; compressBitmap reuses it across quality attempts.
        buffer = new ByteArrayOutputStream();
        // 延迟执行截屏功能
        handler.postDelayed(task, DELAY_MS);
    }

    /**
     * 执行截屏并通过socket发送截屏数据
     */
    private class ScreenshotTask implements Runnable {
        /**
         * Filled by run before the socket is opened and read when the connection succeeds; null
         * when the capture failed.
         */
        private String base64Screenshot;
        /**
         * A connection of its own to the project endpoint, separate from DebugManager's socket.
         */
        private DebugSocketManager socketManager;
        private int paintColor =
                Color.parseColor(CommonUtils.isDarkMode(context) ? BLACK_COLOR : WHITE_COLOR);
        /**
         * On CONNECTED it sends; on CONNECTED or FAILED it schedules release 1.5 s later. After a
         * failure the socket manager would retry in 2 s, but this release disconnects first, which
         * stops that retry.
         */
        private DebugConnectListener connectListener = new DebugConnectListener() {
            @Override
            public void onStatusChanged(int status) {
                InspectorLogger.debug(TAG, "connect status:" + status);
                if (status == DebugConnectListener.STATUS_CONNECTED) {
                    if (socketManager != null) {
                        sendScreenshot();
                    }
                }
                if (status != DebugConnectListener.STATUS_CONNECTING) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            release();
                        }
                    }, RETRY_DELAY_MS);
                }
            }
        };

        public ScreenshotTask() {
        }

        /**
         * 在背景色上绘制图片
         *
         * @param origin origin bitmap
         * @return Bitmap
         */
        private Bitmap drawOnBackground(Bitmap origin) {
            // Fills the new bitmap with the color and draws the capture on top, so transparent
            // pixels show the background.
            Paint paint = new Paint();
            paint.setColor(paintColor);
            final Bitmap bitmap =
                    Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), origin.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRect(0, 0, origin.getWidth(), origin.getHeight(), paint);
            canvas.drawBitmap(origin, 0, 0, paint);
            return bitmap;
        }

        /**
         * 通过压缩将图片转换为base64编码的字符串
         *
         * @param bitmap 图片
         * @return base64字符串
         */
        private String toBase64(Bitmap bitmap) {
            // Null input gives null. If the first result is over the limit, the loop tries every
            // quality from 100 down to 10, 19 encodings at most, and returns the last even if
            // still too large.
            InspectorLogger.info(TAG, "getBase64StrFromBitmap");
            if (bitmap == null) {
                InspectorLogger.error(TAG, "bitmap is null");
                return null;
            }
            String base64Str;
            // 初始压缩100%
            int quality = INITIAL_QUALITY;
            while (true) {
                base64Str = compressBitmap(bitmap, quality);
                // 判断是否太大
                if (!isTooLarge(base64Str)
                        // 最小不得低于10%
                        || quality <= 10) {
                    break;
                }
                // 如果太大缩小5%重试
                quality -= 5;
                InspectorLogger.debug(TAG, "quality:" + quality);
            }
            return base64Str;
        }

        /**
         * Recreates the shared buffer when release has already set it to null.
         */
        private String compressBitmap(Bitmap bitmap, int quality) {
            if (buffer == null) {
                buffer = new ByteArrayOutputStream();
            }
            // 清空输出流
            buffer.reset();
            // With DEFAULT flags the Base64 text has line breaks in it, and they count toward the
            // size check.
            Base64OutputStream base64OutputStream = new Base64OutputStream(buffer, Base64.DEFAULT);
            // 按格式将图片压缩至输出流
            // png格式时，此压缩参数没用
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, base64OutputStream);
            String base64Str = "";
            try {
                // 关闭流以写出剩余的编码数据
                base64OutputStream.close();
                // On IOException an empty string is returned, not null.
                base64Str = buffer.toString("UTF-8");
            } catch (IOException e) {
                InspectorLogger.error(TAG, "screenshot bitmap to string fail");
            }
            return base64Str;
        }

        /**
         * 获取屏幕图像
         *
         * @return 屏幕图像
         */
        private Bitmap captureScreen() {
            // Returns null when not running, with no view, with a zero size or with no drawing
            // cache; toBase64 then returns null and sendScreenshot sends nothing, though the
            // socket still opens.
            InspectorLogger.info(TAG, "getScreenBitmap");
            if (!running) {
                InspectorLogger.debug("mIsRunning is false!");
                return null;
            }
            View view = DebugScreenshot.this.view;
            if (view == null) {
                InspectorLogger.debug(TAG, "mCastView == null");
                return null;
            }
            // 开启view的本地绘制缓存
            view.setDrawingCacheEnabled(true);
            // 更新界面
            view.buildDrawingCache();
            // 获取缩放后的尺寸
            int width = view.getWidth();
            int height = view.getHeight();
            if (height <= 0 || width <= 0) {
                return null;
            }
            // Scale first, then cap the width at MAX_WIDTH, scaling the height by the same ratio
            // to keep the aspect ratio.
            int scaledWidth = (int) (width * scale);
            int scaledHeight = (int) (height * scale);
            if (scaledWidth > MAX_WIDTH) {
                scaledHeight = scaledHeight * MAX_WIDTH / scaledWidth;
                scaledWidth = MAX_WIDTH;
            }
            // 获取矩阵信息
            srcRect.set(0, 0, width, height);
            dstRect.set(0, 0, scaledWidth, scaledHeight);
            Matrix matrix = new Matrix();
            // Source and target share an aspect ratio, so CENTER here only scales, with no offset.
            matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
            Bitmap screenshots = view.getDrawingCache();
            // 根据矩阵调整大小并且获取bitmap
            if (screenshots == null) {
                return null;
            }
            // The matrix is applied to the whole cache bitmap, so the result has the scaled size.
            Bitmap scaleBm = Bitmap.createBitmap(screenshots, 0, 0, width,
                    height, matrix, false);
            // 销毁view的文件缓存
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
            return drawOnBackground(scaleBm);
        }

        /**
         * 判断截图字符串是否过大
         *
         * @param base64Str 截图字符串
         * @return 超过2M，返回true
         */
        private boolean isTooLarge(String base64Str) {
            // Null counts as not too large, so the quality loop stops at once.
            if (base64Str == null) {
                return false;
            }
            // Base64 text is ASCII, so its byte length equals its character count.
            return base64Str.getBytes(Charset.defaultCharset()).length > MAX_PAYLOAD_BYTES;
        }

        /**
         * 释放截屏功能的所有资源
         */
        private void release() {
            // 停止socket连接
            if (socketManager != null) {
                // 断开连接
                socketManager.disconnect();
                // Nulling the manager makes a second release leave the socket alone, and makes
                // sendScreenshot skip sending.
                socketManager = null;
            }
            // A superseded task closes only its own socket; the shared fields belong to the
            // current task.
            if (task != ScreenshotTask.this) {
                return;
            }
            // 停止截屏
            view = null;
            // 设置运行状态
            running = false;
            if (buffer != null) {
                buffer = null;
            }
            base64Screenshot = null;
            screenshotType = null;
            // Removes a pending post of the current task, e.g. one still waiting out DELAY_MS.
            handler.removeCallbacks(task);
        }

        /**
         * 建立socket连接
         */
        private void connectSocket() {
            // Uses its own preference keys ("serverip", "debugport"), not DebugManager's.
            SyncFastAppPreferences preferences = SyncFastAppPreferences.getInstance(context);
            String info = preferences.getString(KEY_SERVER_IP, DEFAULT_SERVER_IP);
            int port = preferences.getInt(KEY_DEBUG_PORT, DEFAULT_PORT);
            String url = String.format(Locale.ROOT, "ws://%s:%d/debugProxy/project", info, port);
            // A new manager on every run; the previous one is not closed here.
            socketManager = new DebugSocketManager();
            socketManager.connect(url, connectListener);
        }

        /**
         * 发送截屏数据
         */
        private void sendScreenshot() {
            // Sends {"id":"1","method":"Loader.screenshot","params":{packageName, screenshot,
            // type}}; a null capture sends nothing.
            InspectorLogger.info(TAG, "sendScreenshot");
            if (base64Screenshot == null) {
                InspectorLogger.error(TAG, "get Screenshot failed");
                return;
            }
            // 创建数据
            Map<String, Object> params = new HashMap<>(3);
            params.put("packageName", packageName);
            params.put("screenshot", base64Screenshot);
            params.put("type", screenshotType);
            Map<String, Object> msg = new HashMap<>(3);
            msg.put("id", "1");
            msg.put("method", "Loader.screenshot");
            msg.put("params", params);
            // 发送
            String sendData = JSON.toJSONString(msg);
            if (socketManager != null) {
                socketManager.sendMessage(sendData);
            }
        }

        /**
         * setScreenshotBackgroundColor
         *
         * @param color set screenshot background color
         */
        public void setColor(int color) {
            // Takes effect at the next drawOnBackground, i.e. the next run.
            this.paintColor = color;
        }

        @Override
        public void run() {
            // Encoding happens before connecting, so the image is ready when CONNECTED arrives.
            // running is cleared while the connect is still in progress, which lets a new
            // startScreenshot begin before the send.
            base64Screenshot = toBase64(captureScreen());
            connectSocket();
            running = false;
        }
    }
}
