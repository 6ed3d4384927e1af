/*
 * Draws script-issued 2D canvas commands into an offscreen ARGB bitmap and answers the queries
 * that need that bitmap. execute receives a batch of encoded commands: all but the last are
 * queued, and the last one picks the action, which is one of committing the queue, writing or
 * reading pixel data, measuring text, or exporting the bitmap to a file. Drawing state lives in
 * the fill and stroke paints, the path, the current point and a few scalars, and save and restore
 * keep the canvas save stack and a parallel stack of snapshots in step. Drawn commands are
 * recorded so resize can replay them onto a larger bitmap, and draw(Canvas) copies the cache onto
 * the view under a lock shared with the drawing cases. resize must run before any drawing, because
 * it creates the bitmap and canvas.
 */
package com.huawei.fastapp.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.util.FileUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * execute and resize synchronize on the instance. The commit and putImageData work inside execute,
 * and draw(Canvas), also take the separate lock object, so the cache is never copied out while a
 * batch is being drawn into it.
 */
public class CanvasRenderer {
    private static final String TAG = "";
    /**
     * Global alpha in 0..255, multiplied into the fill and stroke colors by applyAlpha. MAX_ALPHA
     * (255) leaves the colors unchanged.
     */
    private int globalAlpha;
    /**
     * Fill and stroke colors as last set, before global alpha is applied. They are kept apart from
     * the Paint colors so that a later alpha change can be recomputed from the original colors
     * instead of compounding.
     */
    private int strokeColor;
    private int fillColor;
    /**
     * These paints are used for every fill and stroke draw. They also carry the shader, font, text
     * alignment, composite mode, shadow (fill only) and dash settings, which is why pushState
     * copies them whole.
     */
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Built up by moveTo, lineTo, the curve, arc and rect commands, and consumed by fill, stroke
     * and clip. Drawing the path does not reset it; only beginPath does.
     */
    private Path path;

    // baseline code: 1 top, 2 bottom, 3 middle, 4 normal, 5 alphabetic, 6 hanging, 7 ideographic
    private int textBaseline;
    /**
     * Current point in px. The path commands update it, arcTo reads it as the middle point of its
     * corner, and beginPath and closePath reset it to the origin.
     */
    private float currentX;
    private float currentY;

    /**
     * Called after each draw or putImageData batch and after a resize replay, so the host can
     * repaint from the cache bitmap.
     */
    public interface RenderCallback {
        void onRender();
    }

    /**
     * Snapshot pushed by save and measureText and popped by restore: the scalar fields plus full
     * copies of both paints.
     */
    private static class DrawState {
        public int alpha;
        public int fillColor;
        public int strokeColor;
        public int textBaseline;

        Paint savedFillPaint;
        Paint savedStrokePaint;

        /**
         * These values are only starting values; pushState overwrites every field before the
         * snapshot is pushed.
         */
        public DrawState() {
            alpha = 255;
            fillColor = Color.BLACK;
            strokeColor = Color.BLACK;
            textBaseline = -1;
            savedFillPaint = new Paint();
            savedStrokePaint = new Paint();
        }
    }

    /**
     * Runs alongside the Canvas save stack: save pushes one entry for each canvas.save, and
     * restore pops one for each canvas.restore.
     */
    private Stack<DrawState> stateStack;
    /**
     * Held while a batch draws into the cache and while draw(Canvas) copies it out, so the two
     * never overlap.
     */
    private final Object lock = new Object();

    private RenderCallback listener = null;

    /**
     * Holds commands received by execute but not yet drawn. commit drains it into the bitmap and
     * into allCmds. measureText reads font commands from it without draining it.
     */
    private List<Command> pendingCmds = new LinkedList<Command>();
    /**
     * Holds every command drawn since the last clearing commit. flushBatch replays it after resize
     * replaces the bitmap, and resetState empties it.
     */
    private List<Command> allCmds = new LinkedList<Command>();

    /**
     * Offscreen ARGB_8888 bitmap that all commands draw into. Only resize creates or enlarges it,
     * and it stays null until the first resize.
     */
    private Bitmap bitmap = null; // cache bitmap
    /**
     * Canvas bound to the cache bitmap. Its save count sits at 2 after resize or resetState, and
     * restore depends on that base level.
     */
    private Canvas canvas = null;

    private static final int DEFAULT_LINE_WIDTH = 1;
    private static final int MAX_ALPHA = 255;

    /**
     * Supplies the Android Context for unit-to-px conversion and the app scope for resolving file
     * paths.
     */
    private AppInstance hostContext = null;
    /**
     * Receives image draw requests from validateAndDraw and does the geometry for arcTo.
     */
    private CanvasHelper geometry = new CanvasHelper();

    /**
     * Only paints and state are set up here. No bitmap or canvas exists until resize is called.
     */
    public CanvasRenderer(AppInstance context, RenderCallback listener) {
        this.hostContext = context;
        this.listener = listener;
        initState();
    }

    /**
     * Maps an on-disk path back to an app-visible path through FileUtils; saveToFile uses it for
     * the export result.
     */
    private String resolvePath(String path) {
        return FileUtils.resolveAppPath(hostContext, path);
    }

    /**
     * Returns null instead of throwing when the text is not a JSON array, so callers receive null
     * on bad input.
     */
    public static JSONArray parseJsonArray(String target) {
        try {
            return JSON.parseArray(target);
        } catch (JSONException e) {
            DebugLog.errorWithException(TAG, "failed to parse json array", e);
            return null;
        }
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object.
     */
    public static JSONObject parseJsonObject(String target) {
        try {
            return JSON.parseObject(target);
        } catch (JSONException e) {
            DebugLog.errorWithException(TAG, "failed to parse json object", e);
            return null;
        }
    }

    /**
     * Creates fresh paints, a fresh path and a fresh state stack with these defaults: black fill
     * and stroke, full alpha, baseline code 4 (normal), a stroke width of one unit converted to
     * px, and anti-aliasing on.
     */
    private void initState() {
        fillPaint = new Paint();
        strokePaint = new Paint();
        path = new Path();
        stateStack = new Stack<DrawState>();

        fillColor = Color.BLACK;
        strokeColor = Color.BLACK;
        globalAlpha = MAX_ALPHA;
        textBaseline = 4;

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // DEFAULT_LINE_WIDTH is in page units, so it is converted to px like every other length.
        strokePaint.setStrokeWidth(
                CanvasResultHelper.toPx(hostContext.getContext(), DEFAULT_LINE_WIDTH));

        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        currentX = 0;
        currentY = 0;
    }

    /**
     * Replays every recorded command into the current canvas and then notifies the listener.
     * resize calls it right after initState, so the enlarged bitmap shows the same picture as
     * before.
     */
    private void flushBatch() {

        for (Command cmd : allCmds) {
            dispatchCommand(cmd);
        }

        if (null != listener) {
            listener.onRender();
        }
    }

    /**
     * Returns to the state of a fresh renderer and also wipes the picture. It clears the recorded
     * commands, erases the bitmap to transparent and unwinds the canvas save stack.
     */
    private void resetState() {
        // New Paint objects drop shaders, fonts, dash effects, shadows and composite modes as well
        // as colors.
        fillPaint = new Paint();

        strokePaint = new Paint();

        path = new Path();

        stateStack.clear();

        fillColor = Color.BLACK;
        strokeColor = Color.BLACK;
        globalAlpha = MAX_ALPHA;
        textBaseline = 4;

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(
                CanvasResultHelper.toPx(hostContext.getContext(), DEFAULT_LINE_WIDTH));

        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        allCmds.clear();

        // eraseColor(0) makes every pixel fully transparent.
        if (null != bitmap) {
            bitmap.eraseColor(0);
        }

        // Restoring down to count 1 drops every user save, together with the transform and clip it
        // carried. The single save afterwards puts back the base level of 2 that restore expects.
        if (null != canvas) {
            while (canvas.getSaveCount() > 1) {
                canvas.restore();
            }
            canvas.save();
        }

        currentX = 0;
        currentY = 0;
    }

    /**
     * Entry point for a batch. Each cmds entry is parsed by Command.parse, every entry but the
     * last is queued in pendingCmds, and the name of the last one picks the action. cmds must hold
     * at least one entry, because the last index is read unconditionally. For an unknown final
     * name the method returns null, and the queued commands stay pending for the next call.
     */
    public synchronized JSONObject execute(String[] cmds, JSONObject params, JSCallback callback) {

        for (int i = 0; i < cmds.length - 1; i++) {
            pendingCmds.add(Command.parse(cmds[i]));
        }

        // flush last command
        Command lastCmd = Command.parse(cmds[cmds.length - 1]);
        String lastCmdName = lastCmd.getName();
        switch (lastCmdName) {
            // draw and putImageData are the only cases that change the bitmap, so only they take
            // the lock and notify the listener. The listener is called after the lock is released.
            case "draw": {
                JSONObject rv;
                synchronized (lock) {
                    rv = commit(lastCmd.getValue(), params, callback);
                }
                if (null != listener) {
                    listener.onRender();
                }
                return rv;
            }

            case "putImageData": {
                JSONObject rv;
                synchronized (lock) {
                    rv = putImageData(lastCmd.getValue(), params, callback);
                }
                if (null != listener) {
                    listener.onRender();
                }
                return rv;
            }

            // measureText and getImageData only read, so they run without the lock and trigger no
            // repaint.
            case "measureText":
                return measureText(lastCmd.getValue(), params, callback);

            case "getImageData":
                return getImageData(lastCmd.getValue(), params, callback);

            // The value is a JSON object of export options, which handleJsonBatch parses and
            // passes to exportImage.
            case "toTempFilePath":
                return handleJsonBatch(lastCmd.getValue(), params, callback);
            default:
                return null;
        }
    }

    /**
     * When the option is present, a vertical offset parsed to px is used, but an offset below 0 or
     * at or beyond height is reset to 0, so the export origin stays inside the bitmap.
     */
    private int parseOffsetY(int curOffsetY, int height, JSONObject options) {
        if (options.containsKey("")) {
            curOffsetY = (int) CanvasResultHelper
                    .parsePx(hostContext.getContext(), options.getString(""), 0f);
            if (curOffsetY < 0 || curOffsetY >= height) {
                curOffsetY = 0;
            }
        }

        return curOffsetY;
    }

    /**
     * When the option is present, a horizontal offset parsed to px is used, but an offset below 0
     * or at or beyond width is reset to 0.
     */
    private int parseOffsetX(int curOffsetX, int width, JSONObject options) {
        if (options.containsKey("")) {
            curOffsetX = (int) CanvasResultHelper
                    .parsePx(hostContext.getContext(), options.getString(""), 0f);
            if (curOffsetX < 0 || curOffsetX >= width) {
                curOffsetX = 0;
            }
        }

        return curOffsetX;
    }

    /**
     * Gives the export width in px: the requested value, with imageWidth as parsePx's fallback,
     * capped at the room to the right of the offset, or all of that room when no width is given.
     * Example: bitmap width 300, offset 100 and a request of 250 gives 200; with no request the
     * result is also 200.
     */
    private int parseWidth(int curOffsetX, int width, int imageWidth, JSONObject options) {
        int renderImageWidth = 0;
        if (options.containsKey("width")) {
            renderImageWidth = (int) CanvasResultHelper
                    .parsePx(hostContext.getContext(), options.getString("width"), imageWidth);
            if (renderImageWidth > width - curOffsetX) {
                renderImageWidth = width - curOffsetX;
            }
        } else {
            renderImageWidth = width - curOffsetX;
        }
        return renderImageWidth;
    }

    /**
     * Same rule vertically: the requested height is capped at height minus the offset, and with no
     * request the whole remaining height is used.
     */
    private int parseHeight(int curOffsetY, int height, int imageHeight, JSONObject options) {
        int renderImageHeight = 0;
        if (options.containsKey("height")) {
            renderImageHeight = (int) CanvasResultHelper
                    .parsePx(hostContext.getContext(), options.getString("height"), imageHeight);
            if (renderImageHeight > height - curOffsetY) {
                renderImageHeight = height - curOffsetY;
            }
        } else {
            renderImageHeight = height - curOffsetY;
        }
        return renderImageHeight;
    }

    /**
     * A given fileType is kept only when it is jpg in any case, and any other given value is
     * replaced. Without the option, defaultType is returned as is.
     */
    private String parseFileType(String defaultType, JSONObject options) {
        String fileType = defaultType;
        if (options.containsKey("fileType")) {
            fileType = options.getString("fileType");
            if (null == fileType || !fileType.equalsIgnoreCase("jpg")) {
                fileType = "";
            }
        }
        return fileType;
    }

    /**
     * Quality must lie in (0, 1]. Values outside that range, and NaN because both comparisons are
     * negated, become 1. Example: 0.8 stays 0.8, while 1.5 and 0 become 1.
     */
    private float parseQuality(float defaultQuality, JSONObject options) {
        float quality = defaultQuality;
        if (options.containsKey("quality")) {
            quality = CanvasResultHelper
                    .parseFloat(options.getString("quality"), 1f);
            if (!(quality > 0) || !(quality <= 1)) {
                quality = 1;
            }
        }
        return quality;
    }

    /**
     * Writes PNG when fileType is png in any case and JPEG otherwise. quality is on the 0..100
     * scale and PNG ignores it. The result is the compress return value ORed with the passed-in
     * result.
     */
    private boolean compressTo(String fileType, Bitmap bitmap, FileOutputStream fos,
                               boolean result, int quality) {
        return (fileType.equalsIgnoreCase("png") ? bitmap
                .compress(Bitmap.CompressFormat.PNG, quality, fos)
                : bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) || result;
    }

    /**
     * Scales the color's own alpha by alpha / 255 and leaves the RGB bits alone. Example: color
     * 0x80FF0000 with alpha 128 gives 128 * 128 / 255 = 64, so the result is 0x40FF0000. alpha 255
     * or more returns the color unchanged.
     */
    private int applyAlpha(int color, int alpha) {
        if (alpha >= 255) {
            return color;
        }
        // The unsigned shift keeps the alpha byte in 0..255; a signed shift would turn alphas of
        // 128 and above negative.
        int colorAlpha = color >>> 24;

        // A negative alpha counts as 0. Both factors are at most 255, so the result also stays
        // within 0..255.
        int finalAlpha = (alpha < 0 ? 0 : alpha) * colorAlpha / 255;
        return (color & 0x00ffffff) | (finalAlpha << 24);
    }

    /**
     * Crops the region given in params from the cache, scales it to destWidth x destHeight (by
     * default the full bitmap size) and writes it through saveToFile. The options argument is
     * passed only to the result helpers, together with the callback.
     */
    private JSONObject exportImage(JSONObject params, JSONObject options, JSCallback callback) {
        if (null == bitmap) {
            return CanvasResultHelper.fail(200, "Failed to create bitmap",callback,options);
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int startX = parseOffsetX(0, width, params);
        int startY = parseOffsetY(0, height, params);
        int imageWidth = parseWidth(startX, width, width, params);
        int imageHeight = parseHeight(startY, height, height, params);

        // This happens when the offset leaves no room or the requested size is 0 or negative.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return CanvasResultHelper.fail(200,"Invalid width or height param",callback,options);
        }

        int saveWidth = width;
        int saveHeight = height;

        // destWidth and destHeight are used as given, without px conversion, so they are sizes in
        // bitmap pixels.
        if (params.containsKey("destWidth")) {
            saveWidth = (int) CanvasResultHelper.toFloat(params.getString("destWidth"),(float) width);
        }

        if (params.containsKey("destHeight")) {
            saveHeight = (int) CanvasResultHelper.toFloat(params.getString("destHeight"),(float) saveWidth);
        }

        String fileType = parseFileType("", params);

        float quality = parseQuality(1f, params);

        // Checked after parsing, so a zero or negative destination size fails before any bitmap is
        // allocated.
        if (saveWidth <= 0 || saveHeight <= 0) {
            return CanvasResultHelper
                    .fail(200, "Invalid destWidth or destHeight param", callback, options);
        }

        return saveToFile(startX, startY, imageWidth, imageHeight, saveWidth,
                saveHeight, fileType, quality, options, callback);

    }

    /**
     * Copies the src region of the cache into a new saveWidth x saveHeight bitmap, scaling as
     * drawBitmap does, and compresses it into a timestamp-named file under the app's internal
     * canvas directory. It returns the file's app path as both uri and tempFilePath, and reports
     * each failure through CanvasResultHelper.fail with code 200 and a message.
     */
    private JSONObject saveToFile(int startX, int startY, int imageWidth, int imageHeight,
            int saveWidth, int saveHeight, String fileType, float quality,
            JSONObject params, JSCallback callback) {

        Bitmap newBitmap = null;
        Canvas newCanvas = null;
        if (null == bitmap) {
            return CanvasResultHelper.fail(200, "Failed to create bitmap",callback,params);
        }

        newCanvas = new Canvas(bitmap);
        try {
            // OutOfMemoryError is caught, so a very large destination size fails this request
            // instead of ending the process.
            newBitmap = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            FastAppLog.error(TAG, "saveToFile createBitmap OutOfMemoryError");
            newBitmap = null;
        }
        if (newBitmap == null) {
            return CanvasResultHelper.fail(200, "Failed to create bitmap",callback,params);
        }
        newCanvas = new Canvas(newBitmap);
        // Example: startX 100, startY 0, imageWidth 200, imageHeight 150 with a 400x300
        // destination doubles the cropped area in both directions.
        Rect src = new Rect(startX, startY, startX + imageWidth, startY + imageHeight);
        Rect dest = new Rect(0, 0, saveWidth, saveHeight);

        newCanvas.drawBitmap(bitmap, src, dest, null);

        // This is a fixed app-relative directory; it is resolved to a real path and created on
        // demand.
        String strEnv = "internal://files/canvas/";

        String strPath = FileUtils.resolveAppUrl(hostContext, strEnv);
        if (null == strPath) {
            return CanvasResultHelper.fail(200, "Failed to get file directory",callback,params);
        }

        File appDir = new File(strPath);

        if (!appDir.exists()) {
            boolean result = appDir.mkdirs();
            if (!result) {
                return CanvasResultHelper
                        .fail(200, "Failed to create file directory",callback,params);
            }
        }

        // The millisecond timestamp gives each export a separate file name unless two exports
        // happen in the same millisecond.
        File file = new File(strPath, "canvas-" + System.currentTimeMillis() + "." + fileType);

        // Quality on the 0..1 scale becomes Bitmap.compress's 0..100 scale, for example 0.8
        // becomes 80.
        int effectivelyQuality = (int) (quality * 100);
        boolean result = false;
        FileOutputStream fos = null;
        // success records that no exception occurred, and result records that compress reported
        // success; the save counts only when both are true.
        boolean success = false;

        try {
            fos = new FileOutputStream(file);
            result = compressTo(fileType, newBitmap, fos, result, effectivelyQuality);
            fos.flush();
            success = true;
        } catch (Exception e) {
            DebugLog.error(TAG, "Save file error: " + e);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    DebugLog.error(TAG, "stream close false");
                }
            }
        }

        if (!result || !success) {
            return CanvasResultHelper.fail(200, "Save failed",callback,params);
        }

        // The canonical path resolves links and relative parts. If it cannot be obtained, the call
        // fails even though the file has already been written.
        String canonicalPath = null;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            DebugLog.error(TAG, "Get canonical path error.");
            success = false;
        }

        if (success) {
            JSONObject rv = new JSONObject();
            rv.put("uri", resolvePath(canonicalPath));
            rv.put("tempFilePath", resolvePath(canonicalPath));

            return CanvasResultHelper.success(rv,callback,params);
        }

        return CanvasResultHelper.fail(200, "Get file path failed",callback,params);
    }

    /**
     * Returns width * height RGBA values read from the cache after scaling it by scale, starting
     * at (dx, dy) in the scaled copy. It fails when the cache is null or recycled.
     */
    private JSONObject getPixelData(
            int width, int height, int dx, int dy, float scale,
            JSONObject options, JSCallback callback) {

        if ((null == bitmap) || bitmap.isRecycled()) {
            return CanvasResultHelper.fail(200, "bitmap cache is invalid",callback,options);
        }

        // The whole cache is scaled first, and dx and dy then index into the scaled copy, not the
        // original.
        Matrix matrix = new Matrix();
        matrix.setScale(scale,scale);
        Bitmap saved = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        if (saved == null) {
            return CanvasResultHelper.fail(200, "create bitmap fail",callback,options);
        }

        int saveWidth = saved.getWidth();
        int saveHeight = saved.getHeight();

        int[] convertData = new int[saveWidth * saveHeight];
        saved.getPixels(convertData, 0, saveWidth, 0, 0, saveWidth, saveHeight);

        // Negative sizes become 0, which gives an empty data array and a reported size of 0.
        if (width < 0) {
            width = 0;
        }

        if (height < 0) {
            height = 0;
        }

        JSONObject rv = new JSONObject();
        rv.put("width", width);
        rv.put("height", height);

        // Pixels are written row by row as r, g, b, a integers, four per pixel, so a 2x1 request
        // yields 8 entries.
        JSONArray newData = new JSONArray();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Pixels outside the scaled copy come out as transparent white (255, 255, 255, 0),
                // so the array always holds width * height * 4 entries.
                if (saveHeight <= dy + j || dy + j < 0 || saveWidth <= dx + i || dx + i < 0
                        || convertData.length <= (dy + j) * saveWidth + dx + i) {
                    newData.add(255);
                    newData.add(255);
                    newData.add(255);
                    newData.add(0);
                    continue;
                }

                int pixel = convertData[(dy + j) * saveWidth + dx + i];

                newData.add(Color.red(pixel));
                newData.add(Color.green(pixel));
                newData.add(Color.blue(pixel));
                newData.add(Color.alpha(pixel));
            }
        }

        rv.put("data", newData);

        return CanvasResultHelper.success(rv,callback,options);
    }

    /**
     * The toTempFilePath value is a JSON object of export options. Parsing and export both run
     * without the lock.
     */
    private JSONObject handleJsonBatch(String data, JSONObject options, JSCallback callback) {
        JSONObject obj = parseJsonObject(data);
        return exportImage(obj, options, callback);
    }

    /**
     * Makes sure the cache is at least w x h; sizes of 0 or less become 1. Only growth replaces
     * the bitmap, so a smaller request keeps the larger one. On growth the old bitmap is recycled,
     * initState resets the state and every recorded command is replayed, so the picture survives
     * while pending commands stay queued.
     */
    public synchronized void resize(int w, int h) {
        if (w <= 0) {
            w = 1;
        }

        if (h <= 0) {
            h = 1;
        }

        if (null == bitmap) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);

            // The extra save raises the count to 2, the floor that restore never goes below.
            canvas.save();
        } else if (bitmap.getWidth() < w || bitmap.getHeight() < h) {
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.save();
            // initState replaces the state stack and paints, so any save levels that were open
            // before the resize are lost along with the old canvas.
            initState();
            flushBatch();
        }
    }

    /**
     * Copies the cache to the origin of the given canvas, and the lock keeps this from running
     * during a commit. The bitmap must already exist, so resize has to have been called first.
     */
    public void draw(Canvas canvas) {
        synchronized (lock) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    //--------------------------===== DRAW =====--------------------------

    private BitmapShader createPatternShader(String[] values) {
        // values[0] is the style kind, values[1] the image source and values[2] the optional
        // repetition, which defaults to no-repeat. The image is tiled onto a transparent,
        // canvas-sized bitmap according to the repetition, and that bitmap becomes a REPEAT
        // shader. A null return means no pattern could be built.
        if (values.length < 2) {
            return null;
        }
        String imgSrc = values[1];
        String type = "no-repeat";
        if (values.length > 2) {
            type = values[2];
        }

        if (TextUtils.isEmpty(imgSrc)) {
            return null;
        }

        // A null path, a file that cannot be decoded and an OutOfMemoryError all lead to a null
        // shader, which clears the paint's shader in the caller.
        String finalPath = FileUtils.resolveAppUrl(hostContext, imgSrc);
        if (null == finalPath) {
            return null;
        }

        Bitmap mCanvasCache = null;
        try {
            mCanvasCache = BitmapFactory.decodeFile(finalPath);
        } catch (OutOfMemoryError error) {
            FastAppLog.error(TAG,"doGetPatternBitmapShader decodeFile OutOfMemoryError");
            mCanvasCache = null;
        }

        if (null == mCanvasCache) {
            return null;
        }
        Context context = hostContext.getContext();
        // The image's pixel size is converted with toPx, so each tile is drawn at that converted
        // size rather than at the image's native size.
        float imgWidth = CanvasResultHelper.toPx(context,mCanvasCache.getWidth());
        float imgHeight = CanvasResultHelper.toPx(context,mCanvasCache.getHeight());
        // The tile area matches the current canvas, so the canvas must exist before a pattern is
        // set.
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        // This local bitmap shadows the cache field; the cache itself is not touched.
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        Canvas canvas2 = new Canvas(bitmap);

        // One more tile than fits whole is drawn, so a partial last tile still covers the edge.
        // Example: width 300 with a tile width of 128 gives 2 + 1 = 3 tiles across, ending at 384.
        int totalX = (int) (width / imgWidth) + 1;
        int totalY = (int) (height / imgHeight) + 1;
        switch (type) {
            case "repeat":
                for (int i = 0; i < totalY; i++) {
                    for (int j = 0; j < totalX; j++) {
                        RectF rectf = new RectF();
                        rectf.left = j * imgWidth;
                        rectf.right = rectf.left + imgWidth;
                        rectf.top = i * imgHeight;
                        rectf.bottom = rectf.top + imgHeight;
                        canvas2.drawBitmap(mCanvasCache, null, rectf, null);
                    }

                }
                break;
            case "no-repeat":

                RectF rectf = new RectF();
                rectf.left = 0;
                rectf.right = rectf.left + imgWidth;
                rectf.top = 0;
                rectf.bottom = rectf.top + imgHeight;
                canvas2.drawBitmap(mCanvasCache, null, rectf, null);
                break;

            case "repeat-x":
                for (int j = 0; j < totalX; j++) {
                    RectF rectf1 = new RectF();
                    rectf1.left = j * imgWidth;
                    rectf1.right = rectf1.left + imgWidth;
                    rectf1.top = 0;
                    rectf1.bottom = rectf1.top + imgHeight;
                    canvas2.drawBitmap(mCanvasCache, null, rectf1, null);
                }
                break;
            case "repeat-y":

                for (int i = 0; i < totalY; i++) {

                    RectF rectf1 = new RectF();
                    rectf1.left = 0;
                    rectf1.right = rectf1.left + imgWidth;
                    rectf1.top = i * imgHeight;
                    rectf1.bottom = rectf1.top + imgHeight;
                    canvas2.drawBitmap(mCanvasCache, null, rectf1, null);
                }
                break;
            default:
                DebugLog.error(TAG, "invalid pattern type");
                return null;
        }
        // The whole canvas-sized bitmap repeats as the shader, so areas that no-repeat or the
        // single-axis modes leave transparent stay transparent in every repetition.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return shader;
    }

    /**
     * values[0] is the style kind, and values[1..4] are x0, y0, x1, y1 in page units, converted to
     * px.
     */
    private LinearGradient createLinearGradient(String[] values) {
        Context context = hostContext.getContext();
        float x0 = CanvasResultHelper.parsePx(context,values[1],0f);
        float y0 = CanvasResultHelper.parsePx(context,values[2],0f);
        float x1 = CanvasResultHelper.parsePx(context,values[3],0f);
        float y1 = CanvasResultHelper.parsePx(context,values[4],0f);

        // color stops follow the coordinates as offset/color pairs
        int count = (values.length - 5) / 2;
        float[] offsets = new float[count];
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            int index = i * 2 + 5;
            // An offset that cannot be parsed becomes 0, and a color that cannot be parsed becomes
            // black.
            offsets[i] = CanvasResultHelper.parseFloat(values[index], 0f);
            colors[i] = CanvasResultHelper.parseColor(values[index + 1], Color.BLACK);
        }

        // CLAMP extends the end colors beyond both ends of the gradient line.
        return new LinearGradient(
                x0, y0, x1, y1,
                colors,
                offsets,
                Shader.TileMode.CLAMP);
    }

    /**
     * values[1..3] are the center and radius in page units. There is no inner circle, so the
     * gradient runs from the center outward.
     */
    private RadialGradient createRadialGradient(String[] values) {
        Context context = hostContext.getContext();
        float x0 = CanvasResultHelper.parsePx(context,values[1],0f);
        float y0 = CanvasResultHelper.parsePx(context,values[2],0f);
        float r0 = CanvasResultHelper.parsePx(context,values[3],0f);

        // color stops follow the center and radius as offset/color pairs
        int count = (values.length - 4) / 2;
        float[] offsets = new float[count];
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            int index = i * 2 + 4;
            offsets[i] = CanvasResultHelper.parseFloat(values[index], 0f);
            colors[i] = CanvasResultHelper.parseColor(values[index + 1], Color.BLACK);
        }

        return new RadialGradient(
                x0, y0, r0,
                colors,
                offsets,
                Shader.TileMode.CLAMP);
    }

    /**
     * The gradient and pattern setters only replace the paint's shader. The stored color and
     * globalAlpha stay as they are, and a later color setter removes the shader again.
     */
    private void applyLinearFill(String[] values) {
        LinearGradient gradient = createLinearGradient(values);

        fillPaint.setShader(gradient);
    }

    private void applyLinearStroke(String[] values) {
        LinearGradient gradient = createLinearGradient(values);

        strokePaint.setShader(gradient);
    }

    private void applyRadialFill(String[] values) {
        RadialGradient gradient = createRadialGradient(values);

        fillPaint.setShader(gradient);
    }

    private void applyRadialStroke(String[] values) {
        RadialGradient gradient = createRadialGradient(values);

        strokePaint.setShader(gradient);
    }

    /**
     * A null shader from createPatternShader removes any earlier shader, which leaves the plain
     * fill color.
     */
    private void applyPatternFill(String[] values) {
        if (values.length <= 0) {
            DebugLog.error(TAG, "setFillStyle() args is error");
            return;
        }
        BitmapShader shader = createPatternShader(values);
        fillPaint.setShader(shader);
    }

    /**
     * Same as applyPatternFill, but for the stroke paint.
     */
    private void applyPatternStroke(String[] values) {
        if (values.length <= 0) {
            DebugLog.error(TAG, "setFillStyle() args is error");
            return;
        }
        BitmapShader shader = createPatternShader(values);
        strokePaint.setShader(shader);
    }

    /**
     * The shader is dropped so the color takes effect, and the raw color is kept so later alpha
     * changes can be applied to it.
     */
    private void setFillColor(int color) {
        fillColor = color;
        fillPaint.setShader(null);
        fillPaint.setColor(applyAlpha(fillColor, globalAlpha));
    }

    /**
     * Same as setFillColor, but for the stroke paint and strokeColor.
     */
    private void setStrokeColor(int color) {
        strokeColor = color;
        strokePaint.setShader(null);
        strokePaint.setColor(applyAlpha(strokeColor, globalAlpha));
    }

    /**
     * Reads a space-separated font string. bold, bolder and 500 to 900 select bold, italic and
     * oblique select the style, and sans-serif, serif and monospace select the family. The result
     * goes to both paints along with the size converted to px. Fewer than two tokens leave the
     * font unchanged.
     */
    protected void setFont2(String params) {
        String[] values = params.split(" ");
        if (values.length < 2) {
            DebugLog.error(TAG, "setFont() args is error");
            return;
        }

        String fontStyle = "normal";
        String fontWeight = "normal";
        String fontSize = "10";
        String fontFamily = "sans-serif";

        for (String attr : values) {
            switch (attr) {
                case "bold":
                case "bolder":
                case "500":
                case "600":
                case "700":
                case "800":
                case "900":
                    fontWeight = "bold";
                    break;
                case "italic":
                case "oblique":
                    fontStyle = attr;
                    break;
                case "sans-serif":
                case "serif":
                case "monospace":
                    fontFamily = attr;
                    break;
                default:
                    break;
            }



            if (attr.endsWith("")) {
                fontSize = attr.substring(0, attr.length() - 2);
                DebugLog.info(TAG, "string =" + attr + " size =" + fontSize);
            }
        }

        // Bold with a normal style makes toBoldItalicStyle return NORMAL, which the check below
        // turns into BOLD. Bold italic gives BOLD_ITALIC directly.
        int typeface;
        boolean isFakeBoldText = false;
        if (fontWeight.equals("bold")) {
            typeface = toBoldItalicStyle(fontStyle);
            isFakeBoldText = true;
        } else {
            typeface = toItalicStyle(fontStyle);
        }

        Typeface family = toTypeface(fontFamily);
        Typeface tf;
        if (isFakeBoldText && typeface == Typeface.NORMAL) {
            tf = Typeface.create(family, Typeface.BOLD);
        } else {
            tf = Typeface.create(family, typeface);
        }

        fillPaint.setTypeface(tf);
        strokePaint.setTypeface(tf);

        // The size is in page units and is converted to px for both paints.
        float fontNumber = Float.valueOf(fontSize);
        fontNumber = CanvasResultHelper.toPx(hostContext.getContext(), fontNumber);
        fillPaint.setTextSize(fontNumber);
        strokePaint.setTextSize(fontNumber);
    }

    /**
     * Any family other than the three listed falls back to sans-serif.
     */
    private Typeface toTypeface(String value) {
        switch (value) {
            case "sans-serif":
                return Typeface.SANS_SERIF;
            case "serif":
                return Typeface.SERIF;
            case "monospace":
                return Typeface.MONOSPACE;
            default:
                return Typeface.SANS_SERIF;
        }
    }

    /**
     * italic and oblique both map to ITALIC; every other style maps to NORMAL.
     */
    private int toItalicStyle(String value) {
        switch (value) {
            case "italic":
            case "oblique":
                return Typeface.ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    /**
     * Used only on the bold branch: italic or oblique give BOLD_ITALIC, and anything else gives
     * NORMAL, which setFont2 then upgrades to BOLD.
     */
    private int toBoldItalicStyle(String value) {
        switch (value) {
            case "italic":
            case "oblique":
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    /**
     * Float.MIN_VALUE marks a parse failure. It and any size of 0 or less leave the size
     * unchanged. Unlike setFont2, this leaves the typeface untouched.
     */
    protected void setFontSize(String size) {
        Context context = hostContext.getContext();
        float fontNumber = CanvasResultHelper.parsePx(context,size,Float.MIN_VALUE);
        if ((CanvasResultHelper.floatEquals(fontNumber, Float.MIN_VALUE)) || (fontNumber <= 0)) {
            return;
        }
        fillPaint.setTextSize(fontNumber);
        strokePaint.setTextSize(fontNumber);
    }

    /**
     * Measures the first element of a JSON argument array with the fill paint. Font commands still
     * waiting in pendingCmds are applied in order first, so the measurement uses the font the next
     * draw would use. pushState and popState around them undo the change, and the queue itself is
     * left intact.
     */
    private JSONObject measureText(String str, JSONObject params, JSCallback callback) {

        JSONArray array = parseJsonArray(str);
        // parseJsonArray returns null for invalid JSON, so the argument has to be a valid array.
        if (array.size() <= 0) {
            return CanvasResultHelper.fail(200, "measureText() args is error",callback,params);
        }

        String finalTxt = array.get(0).toString();
        pushState();

        for (Command cmd : pendingCmds) {
            String cmdName = cmd.getName();
            switch (cmdName) {
                case "setFontSize": {
                    setFontSize(cmd.getValue());
                    break;
                }
                case "setFont": {
                    setFont2(cmd.getValue());
                    break;
                }
                default:
                    break;
            }

        }

        float resultWidth = fillPaint.measureText(finalTxt);
        popState();
        JSONObject rv = new JSONObject();
        // The width is converted from px back to page units with fromPx.
        rv.put("width",CanvasResultHelper.fromPx(hostContext.getContext(),resultWidth));
        return CanvasResultHelper.success(rv,callback,params);

    }

    private void clearBitmap() {
        bitmap.eraseColor(0);
    }

    /**
     * Routes a command name to its handler, passing the raw value string. Most handlers split the
     * value on '^', while the text, image and array-style commands parse JSON. Unknown names are
     * ignored, so names that only execute handles, such as measureText, do nothing here.
     */
    private void dispatchCommand(Command command) {
        String attr = command.getName();
        switch (attr) {
            case "save":
                save(command.getValue());
                break;
            case "restore":
                restore(command.getValue());
                break;
            case "setLineWidth":
                setLineWidth(command.getValue());
                break;
            case "setLineCap":
                setLineCap(command.getValue());
                break;
            case "setLineJoin":
                setLineJoin(command.getValue());
                break;
            case "setMiterLimit":
                setMiterLimit(command.getValue());
                break;
            case "setShadow":
                setShadow2(command.getValue());
                break;
            case "setGlobalCompositeOperation":
                setGlobalCompositeOperation(command.getValue());
                break;
            case "setLineDash":
                setLineDash2(command.getValue());
                break;
            case "setTransform":
                setTransform2(command.getValue());
                break;
            case "setGlobalAlpha":
                setGlobalAlpha(command.getValue());
                break;
            case "setStrokeStyle":
                setStrokeStyle2(command.getValue());
                break;
            case "setFillStyle":
                setFillStyle2(command.getValue());
                break;
            case "setTextAlign":
                setTextAlign(command.getValue());
                break;
            case "setTextBaseline":
                setTextBaseline(command.getValue());
                break;
            case "moveTo":
                moveTo2(command.getValue());
                break;
            case "lineTo":
                lineTo2(command.getValue());
                break;
            case "quadraticCurveTo":
                quadraticCurveTo2(command.getValue());
                break;
            case "bezierCurveTo":
                bezierCurveTo2(command.getValue());
                break;
            case "arc":
                arc2(command.getValue());
                break;
            case "rect":
                rect2(command.getValue());
                break;
            case "arcTo":
                arcTo(command.getValue());
                break;
            case "clip":
                clip(command.getValue());
                break;
            case "translate":
                translate2(command.getValue());
                break;
            case "scale":
                scale2(command.getValue());
                break;
            case "rotate":
                rotate(command.getValue());
                break;
            case "transform":
                transform2(command.getValue());
                break;
            case "beginPath":
                beginPath(command.getValue());
                break;
            case "stroke":
                stroke(command.getValue());
                break;
            case "closePath":
                closePath(command.getValue());
                break;

            case "strokeText":
                strokeText(command.getValue());
                break;
            case "fill":
                fill(command.getValue());
                break;

            case "fillText":
                fillText(command.getValue());
                break;

            case "setFont":
                setFont2(command.getValue());
                break;
            case "setFontSize":
                setFontSize(command.getValue());
                break;
            case "fillRect":
                fillRect2(command.getValue());
                break;
            case "strokeRect":
                strokeRect2(command.getValue());
                break;
            case "clearRect":
                clearRect2(command.getValue());
                break;
            case "drawImage":
                drawImage(command.getValue());
                break;
            // A queued or replayed putImageData has no caller JSON or callback, so null is passed
            // for both.
            case "putImageData":
                putImageData(command.getValue(), null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the scalar state and both paints with Paint.set, so later changes to the live paints
     * do not reach the snapshot. The path and the current point are not saved.
     */
    private void pushState() {
        DrawState curState = new DrawState();
        curState.alpha = globalAlpha;
        curState.fillColor = fillColor;
        curState.strokeColor = strokeColor;

        curState.textBaseline = textBaseline;
        curState.savedFillPaint.set(fillPaint);
        curState.savedStrokePaint.set(strokePaint);

        stateStack.push(curState);
    }

    /**
     * A pop on an empty stack is ignored. The snapshot's paints are copied back into the existing
     * Paint objects rather than replacing them.
     */
    private void popState() {
        if (stateStack.size() < 1) {
            return;
        }

        DrawState curState = stateStack.pop();
        globalAlpha = (curState.alpha);
        fillColor = (curState.fillColor);
        strokeColor = (curState.strokeColor);
        textBaseline = (curState.textBaseline);

        fillPaint.set(curState.savedFillPaint);
        strokePaint.set(curState.savedStrokePaint);
    }

    /**
     * The width is in page units and converted to px. Input that cannot be parsed falls back to
     * one unit.
     */
    protected void setLineWidth(String str) {
        Context context = hostContext.getContext();
        float width = CanvasResultHelper.parsePx(context,str,DEFAULT_LINE_WIDTH);
        strokePaint.setStrokeWidth(width);
    }

    /**
     * Cap names other than butt, round and square leave the current cap.
     */
    protected void setLineCap(String str) {
        String type = str;
        switch (type) {
            case "butt":
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
                break;
            case "round":
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case "square":
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            default:
                break;
        }
    }

    /**
     * Join names other than bevel, round and miter leave the current join.
     */
    protected void setLineJoin(String str) {
        String value = str;
        switch (value) {
            case "bevel":
                strokePaint.setStrokeJoin(Paint.Join.BEVEL);
                break;
            case "round":
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            case "miter":
                strokePaint.setStrokeJoin(Paint.Join.MITER);
                break;
            default:
                break;
        }
    }

    /**
     * -1 marks a parse failure. It and any other negative limit are ignored, while 0 is applied.
     */
    protected void setMiterLimit(String str) {
        float miterLimit = CanvasResultHelper.parseFloat(str ,-1.0f);
        if (miterLimit < 0) {
            return;
        }
        strokePaint.setStrokeMiter(miterLimit);
    }

    /**
     * Takes offsetX^offsetY^blur^color. The offsets are converted to px and the blur is used as
     * given. Only the fill paint gets the shadow.
     */
    protected void setShadow2(String str) {
        String[] values = str.split("\\^");
        if (values.length != 4) {
            DebugLog.info(TAG, "setShadow() args is error " + values.length);
            return;
        }

        Context context = hostContext.getContext();
        float offsetX = CanvasResultHelper.parsePx(context,values[0],0f);
        float offsetY = CanvasResultHelper.parsePx(context,values[1],0f);
        float blur = CanvasResultHelper.parseFloat(values[2],0f);
        int color = CanvasResultHelper.parseColor(values[3],Color.BLACK);

        // A radius of 0 would make setShadowLayer remove the shadow, so 0.1 keeps an unblurred
        // shadow visible.
        float radius = blur <= 0 ? 0.1f : blur;
        fillPaint.setShadowLayer(radius, offsetX, offsetY, color);
    }

    /**
     * Maps composite operation names to PorterDuff modes on both paints. Unknown names select
     * SRC_OVER, the normal paint-over mode.
     */
    protected void setGlobalCompositeOperation(String str) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;
        String type = str;
        switch (type) {
            case "source-over":
                mode = PorterDuff.Mode.SRC_OVER;
                break;
            case "source-atop":
                mode = PorterDuff.Mode.SRC_ATOP;
                break;
            case "destination-out":
                mode = PorterDuff.Mode.DST_OUT;
                break;
            case "lighter":
                mode = PorterDuff.Mode.LIGHTEN;
                break;
            case "xor":
                mode = PorterDuff.Mode.XOR;
                break;
            case "overlay":
                mode = PorterDuff.Mode.OVERLAY;
                break;
            case "darken":
                mode = PorterDuff.Mode.DARKEN;
                break;
            case "lighten":
                mode = PorterDuff.Mode.LIGHTEN;
                break;
            case "hard-light":
                mode = PorterDuff.Mode.LIGHTEN;
                break;

            default:
                break;
        }
        fillPaint.setXfermode(new PorterDuffXfermode(mode));
        strokePaint.setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Takes a dash list and an offset separated by '^'. A list with fewer than two entries removes
     * dashing; otherwise every length and the phase are converted to px.
     */
    protected void setLineDash2(String attributes) {
        String[] values = attributes.split("\\^");
        if (values.length != 2) {
            DebugLog.error(TAG, "setLineDash() args is error-1");
            return;
        }

        float[] inputs = CanvasResultHelper.parseFloatArray(values[0]);
        if (inputs == null) {
            DebugLog.error(TAG, "setLineDash() args is error-2");
            return;
        }
        // DashPathEffect needs at least two intervals.
        if (inputs.length < 2) {
            strokePaint.setPathEffect(null);
            return;
        }
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = CanvasResultHelper.toPx(hostContext.getContext(),inputs[i]);
        }
        Context context = hostContext.getContext();
        float phase = CanvasResultHelper.parsePx(context,values[1],0f);
        strokePaint.setPathEffect(new DashPathEffect(inputs, phase));
    }

    /**
     * Replaces the whole canvas matrix, discarding any earlier translate, scale or rotate.
     * transform2 multiplies onto the matrix instead.
     */
    protected void setTransform2(String attributes) {
        String[] values = attributes.split("\\^");
        if (values.length != 6) {
            DebugLog.error(TAG, "setTransform() args is error");
            return;
        }
        float scaleX = CanvasResultHelper.parseFloat(values[0], 0.0f);
        float skewX = CanvasResultHelper.parseFloat(values[1], 0.0f);
        float skewY = CanvasResultHelper.parseFloat(values[2], 0.0f);
        float scaleY = CanvasResultHelper.parseFloat(values[3], 0.0f);
        // Only the translation parts are converted to px; the scale and skew factors stay
        // unitless.
        float x = CanvasResultHelper.parsePx(hostContext.getContext(),values[4], 0.0f);
        float y = CanvasResultHelper.parsePx(hostContext.getContext(),values[5], 0.0f);

        // setValues is row-major, so the six inputs a, b, c, d, e, f land as [[a c e] [b d f] [0 0
        // 1]]. values[1] ends up as the vertical skew and values[2] as the horizontal one.
        Matrix m = new Matrix();
        m.setValues(new float[]{scaleX, skewY, x, skewX, scaleY, y, 0, 0, 1});
        canvas.setMatrix(m);
    }

    /**
     * Float.MAX_VALUE marks a parse failure and leaves alpha unchanged. The value is clamped to
     * 0..1, scaled to 0..255 with truncation (0.5 gives 127), and then reapplied to both stored
     * colors.
     */
    protected void setGlobalAlpha(String attributes) {
        float alpha = CanvasResultHelper.parseFloat(attributes, Float.MAX_VALUE);
        if (CanvasResultHelper.floatEquals(alpha, Float.MAX_VALUE)) {
            return;
        }

        if (alpha > 1) {
            alpha = 1;
        }

        if (alpha < 0) {
            alpha = 0;
        }

        globalAlpha = (int) (alpha * 255);
        fillPaint.setColor(applyAlpha(fillColor, globalAlpha));
        strokePaint.setColor(applyAlpha(strokeColor, globalAlpha));
    }

    /**
     * A value starting with '[' is a JSON array whose first element names a gradient or pattern.
     * Anything else is parsed as a color, falling back to 0, which is fully transparent.
     */
    protected void setStrokeStyle2(String attributes) {

        if (TextUtils.isEmpty(attributes)) {
            DebugLog.error(TAG, "setStrokeStyle() args is error");
            return;
        }

        if (attributes.charAt(0) == '[') {
            JSONArray array = parseJsonArray(attributes);

            String[] values = null;
            if (array.size() <= 0) {
                DebugLog.error(TAG, "setStrokeStyle() args is error");
                return;
            }
            values = new String[array.size()];
            int index = 0;
            for (Object item : array) {
                values[index] = item.toString();
                ++index;
            }

            // Kind names other than Linear, Circular and Pattern leave the stroke unchanged.
            switch (values[0]) {
                case "Linear":
                    applyLinearStroke(values);
                    break;
                case "Circular":
                    applyRadialStroke(values);
                    break;
                case "Pattern":
                    applyPatternStroke(values);
                    break;
                default:
                    break;
            }

        } else {
            setStrokeColor(CanvasResultHelper.parseColor(attributes, 0x000));
        }
    }

    /**
     * Same structure as setStrokeStyle2, but for the fill paint. Plain colors go through toColor
     * instead of parseColor.
     */
    protected void setFillStyle2(String attributes) {
        if (TextUtils.isEmpty(attributes)) {
            DebugLog.error(TAG, "setFillStyle() args is error");
            return;
        }

        if (attributes.charAt(0) == '[') {
            JSONArray array = parseJsonArray(attributes);
            String[] values = null;
            if (array.size() <= 0) {
                DebugLog.error(TAG, "setFillStyle() args is error");
                return;
            }
            values = new String[array.size()];
            int index = 0;
            for (Object item : array) {
                values[index] = item.toString();
                ++index;
            }

            switch (values[0]) {
                case "Linear":
                    applyLinearFill(values);
                    break;
                case "Circular":
                    applyRadialFill(values);
                    break;
                case "Pattern":
                    applyPatternFill(values);
                    break;
                default:
                    break;
            }
        } else {
            setFillColor(CanvasResultHelper.toColor(attributes));
        }
    }

    /**
     * start and end are first translated according to layout direction. Then center, right and
     * left set the alignment on both paints, and any other value gives LEFT.
     */
    protected void setTextAlign(String type) {
        boolean isRtl = CanvasResultHelper.isRtl();
        if ("start".equals(type)) {
            type = isRtl ? "" : "";
        } else if ("end".equals(type)) {
            type = isRtl ? "" : "";
        } else {
            FastAppLog.debug(TAG, "UnExpected value:" + type);
        }
        Paint.Align align = Paint.Align.LEFT;
        switch (type) {
            case "center":
                align = Paint.Align.CENTER;
                break;
            case "right":
                align = Paint.Align.RIGHT;
                break;
            case "left":
                align = Paint.Align.LEFT;
                break;
            default:
                break;
        }

        fillPaint.setTextAlign(align);
        strokePaint.setTextAlign(align);
    }

    /**
     * Stores one of the codes listed at the textBaseline field, and drawTextInternal reads it on
     * each text draw. Unknown names keep the current code.
     */
    protected void setTextBaseline(String type) {

        switch (type) {
            case "top":
                textBaseline = 1;
                break;
            case "bottom":
                textBaseline = 2;
                break;
            case "middle":
                textBaseline = 3;
                break;
            case "normal":
                textBaseline = 4;
                break;
            case "alphabetic":
                textBaseline = 5;
                break;
            case "ideographic":
                textBaseline = 7;
                break;
            case "hanging":
                textBaseline = 6;
                break;
            default:
                break;
        }
    }

    /**
     * Arguments are x^y in page units. The point is converted to px, becomes the current point and
     * starts a new subpath.
     */
    protected void moveTo2(String values) {
        String[] params = values.split("\\^");
        if (params.length != 2) {
            DebugLog.error(TAG, "moveTo() args is error");
            return;
        }

        Context context = hostContext.getContext();
        float currentX = CanvasResultHelper.parsePx(context,params[0],0f);
        float currentY = CanvasResultHelper.parsePx(context,params[1],0f);

        this.currentX = currentX;
        this.currentY = currentY;
        path.moveTo(currentX, currentY);
    }

    /**
     * Arguments are x^y in page units. The method draws a straight segment to that point and makes
     * it the current point.
     */
    protected void lineTo2(String values) {
        String[] params = values.split("\\^");
        if (params.length != 2) {
            DebugLog.error(TAG, "lineTo() args is error");
            return;
        }

        Context context = hostContext.getContext();
        float currentX = CanvasResultHelper.parsePx(context,params[0],0f);
        float currentY = CanvasResultHelper.parsePx(context,params[1],0f);

        this.currentX = currentX;
        this.currentY = currentY;
        path.lineTo(currentX, currentY);
    }

    /**
     * Arguments are controlX^controlY^x^y. Only the end point becomes the current point.
     */
    protected void quadraticCurveTo2(String values) {
        String[] params = values.split("\\^");
        if (params.length != 4) {
            DebugLog.error(TAG, "quadraticCurveTo() args is error");
            return;
        }
        Context context = hostContext.getContext();
        float controTx = CanvasResultHelper.parsePx(context,params[0],0f);
        float controlTy = CanvasResultHelper.parsePx(context,params[1],0f);
        float currentX = CanvasResultHelper.parsePx(context,params[2],0f);
        float currentY = CanvasResultHelper.parsePx(context,params[3],0f);

        this.currentX = currentX;
        this.currentY = currentY;
        path.quadTo(controTx, controlTy, currentX, currentY);
    }

    /**
     * Takes two control points and then the end point, six values in all, each converted to px.
     */
    protected void bezierCurveTo2(String values) {
        String[] params = values.split("\\^");
        if (params.length != 6) {
            DebugLog.error(TAG, "bezierCurveTo() args is error");
            return;
        }

        Context context = hostContext.getContext();
        float controlP1X = CanvasResultHelper.parsePx(context,params[0],0f);
        float controlP1Y = CanvasResultHelper.parsePx(context,params[1],0f);
        float controlP2X = CanvasResultHelper.parsePx(context,params[2],0f);
        float controlP2Y = CanvasResultHelper.parsePx(context,params[3],0f);
        float currentX = CanvasResultHelper.parsePx(context,params[4],0f);
        float currentY = CanvasResultHelper.parsePx(context,params[5],0f);

        this.currentX = currentX;
        this.currentY = currentY;
        path.cubicTo(controlP1X, controlP1Y, controlP2X, controlP2Y, currentX, currentY);
    }

    /**
     * Arguments are x^y^w^h. The method adds a closed, counter-clockwise rectangle to the path and
     * moves the current point to the rectangle's x, y corner.
     */
    protected void rect2(String attributeValue) {
        String[] values = attributeValue.split("\\^");
        if (values.length != 4) {
            DebugLog.error(TAG, "rect() args is error");
            return;
        }

        Context context = hostContext.getContext();
        float x = CanvasResultHelper.parsePx(context,values[0],0f);
        float y = CanvasResultHelper.parsePx(context,values[1],0f);
        float w = CanvasResultHelper.parsePx(context,values[2],0f);
        float h = CanvasResultHelper.parsePx(context,values[3],0f);

        currentX = x;
        currentY = y;
        path.addRect(x, y, x + w, y + h, Path.Direction.CCW);
    }

    /**
     * Arguments are the center, the radius, the start and end angles in radians, and a
     * counterclockwise flag. The sweep is worked out in degrees.
     */
    protected void arc2(String values) {
        String[] params = values.split("\\^");
        if (params.length != 6) {
            DebugLog.error(TAG, "arc() args is error");
            return;
        }

        Context context = hostContext.getContext();
        float centerX = CanvasResultHelper.parsePx(context,params[0],0f);
        float centerY = CanvasResultHelper.parsePx(context,params[1],0f);
        float radius = CanvasResultHelper.parsePx(context,params[2],0f);
        float startAngle = CanvasResultHelper.parseFloat(params[3],0f);
        float endAngle = CanvasResultHelper.parseFloat(params[4],0f);
        boolean counterclockwise = Boolean.parseBoolean(params[5]);

        float left = (centerX - radius);
        float top = (centerY - radius);

        float right = (centerX + radius);
        float bottom = (centerY + radius);

        // Converts radians to degrees, for example π/2 becomes 90.
        startAngle = (float) (startAngle * 180 / Math.PI);
        endAngle = (float) (endAngle * 180 / Math.PI);

        // The sign of the sweep follows the direction. Examples: start 0, end 90, counterclockwise
        // gives 90 % 360 - 360 = -270; start 90, end 0, clockwise gives -90 % 360 + 360 = 270.
        float mSweepAngle = endAngle - startAngle;
        if (counterclockwise) {
            if (endAngle > startAngle) {
                mSweepAngle = mSweepAngle % 360 - 360;
            }
        } else if (!(endAngle > startAngle)) {
            mSweepAngle = mSweepAngle % 360 + 360;
        }

        // The Path.arcTo overload that takes four floats exists from API 21. Older devices log the
        // problem and skip the arc.
        if (Build.VERSION.SDK_INT >= 21) {
            // Path.arcTo takes the sweep modulo 360, so a full turn would draw nothing and is
            // split into two half arcs. Example: 0 to 2π clockwise gives a sweep of 360, drawn as
            // 0 to 180 and then 180 to 360.
            if (CanvasResultHelper.floatEquals(mSweepAngle % 360,0f)
                    && !CanvasResultHelper.floatEquals(endAngle, startAngle)) {
                float subSweepAngle;

                if (Float.compare(mSweepAngle, 0) == 1) {
                    subSweepAngle = 180;
                } else {
                    subSweepAngle = -180;
                }

                // With forceMoveTo false, the arc is joined to the previous point by a straight
                // line.
                path.arcTo(left, top, right, bottom, startAngle, subSweepAngle, false);

                path.arcTo(left, top, right, bottom, startAngle + subSweepAngle, subSweepAngle,
                        false);

            } else {
                path.arcTo(left, top, right, bottom, startAngle, mSweepAngle, false);
            }
        } else {
            DebugLog.error(TAG, "not support arcTo");
        }
    }

    /**
     * Takes x1^y1^x2^y2^radius. The current point is passed between the two given points, and the
     * helper's bounds and two scale values go to Path.arcTo as the oval, start angle and sweep
     * angle.
     */
    protected void arcTo(String values) {
        String[] params = values.split("\\^");
        if (params.length != 5) {
            DebugLog.error(TAG, "arc() args is error");
            return;
        }

        Context context = hostContext.getContext();
        float x1 = CanvasResultHelper.parsePx(context,params[0],0f);
        float y1 = CanvasResultHelper.parsePx(context,params[1],0f);
        float x2 = currentX;
        float y2 = currentY;

        float x3 = CanvasResultHelper.parsePx(context,params[2],0f);
        float y3 = CanvasResultHelper.parsePx(context,params[3],0f);
        float radius = CanvasResultHelper.parsePx(context,params[4],0f);
        CanvasHelper.DrawResult result = geometry
                .computeBounds(new float[]{x1, y1, x2, y2, x3, y3}, radius);

        path.arcTo(result.getBounds(), result.getWidthScale(), result.getHeightScale());
    }

    /**
     * Strokes the current path without clearing it; only beginPath clears the path.
     */
    protected void stroke(String attributeValue) {
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Closes the current subpath and resets the current point to 0, 0, as beginPath does.
     */
    protected void closePath(String attributeValue) {
        currentX = 0;
        currentY = 0;
        path.close();
    }

    protected void beginPath(String attributeValue) {
        path.reset();
        currentX = 0;
        currentY = 0;
    }

    protected void fillText(String attributeValue) {
        drawTextInternal(attributeValue, fillPaint);
    }

    protected void strokeText(String attributeValue) {
        drawTextInternal(attributeValue, strokePaint);
    }

    /**
     * Arguments are a JSON array [text, x, y, maxWidth?]. y is shifted according to the baseline
     * code using the paint's font metrics. An optional maxWidth narrows the text horizontally
     * through setTextScaleX, which is reset to 1 after drawing.
     */
    private void drawTextInternal(String attributeValue, Paint paint) {
        JSONArray values = parseJsonArray(attributeValue);

        if (values.size() <= 2) {
            DebugLog.error(TAG, "drawText() args is error, " + values.size());
            return;
        }

        String text = values.get(0).toString();

        Context context = hostContext.getContext();
        float y = CanvasResultHelper.parsePx(context,values.get(2).toString(),0f);
        // Float.MIN_VALUE means no maxWidth was given. It is positive, so it passes the <= 0 check
        // below, and floatEquals then recognises it.
        float maxWidth = Float.MIN_VALUE;
        if (values.size() >= 4) {
            Object object = values.get(3);
            if (object != null) {
                maxWidth = CanvasResultHelper.parsePx(hostContext.getContext(),object.toString(),Float.MIN_VALUE);
            }
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Font metrics are measured from the baseline, with ascent and top negative. Example for
        // top: an ascent of -12 moves y from 100 to 112, which puts the ascent line at 100. Codes
        // 4 and 5 keep y on the baseline.
        switch (textBaseline) {
            case 1:
                y -= fontMetrics.ascent;
                break;
            case 2:
                y -= fontMetrics.bottom;
                break;
            case 3:
                // For middle, y moves by half the full line height minus bottom. With top -14 and
                // bottom 4, that is 18 / 2 - 4 = 5, so y 100 becomes 105.
                y += (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
                break;
            case 6:
                y -= (fontMetrics.ascent + fontMetrics.descent);
                break;
            case 7:
                y -= fontMetrics.descent;
                break;
            default:
                break;
        }

        // An explicit maxWidth of 0 or less draws nothing.
        if (maxWidth <= 0f) {
            paint.setTextScaleX(1f);
            return;
        }

        if (!CanvasResultHelper.floatEquals(maxWidth, Float.MIN_VALUE)) {
            float textWidth = paint.measureText(text);
            // Example: maxWidth 50 with text measuring 100 gives a scale of 0.5. Text that is
            // already narrower is drawn at normal width.
            if (maxWidth < textWidth) {
                paint.setTextScaleX(maxWidth / textWidth);
            }
        }
        float x = CanvasResultHelper.parsePx(hostContext.getContext(),values.get(1).toString(),0f);
        canvas.drawText(text, x, y, paint);
        paint.setTextScaleX(1f);
    }

    /**
     * Fills the current path with the fill paint and leaves the path as it is.
     */
    protected void fill(String attributeValue) {
        canvas.drawPath(path, fillPaint);
    }

    /**
     * Arguments are x^y^w^h. The rectangle is drawn directly with the fill paint, and the current
     * path is not changed.
     */
    protected void fillRect2(String attributeValue) {
        String[] values = attributeValue.split("\\^");
        if (values.length != 4) {
            DebugLog.error(TAG, "fillRect() args is error, " + values.length);
            return;
        }

        Context context = hostContext.getContext();
        float x = CanvasResultHelper.parsePx(context,values[0],0f);
        float y = CanvasResultHelper.parsePx(context,values[1],0f);
        float w = CanvasResultHelper.parsePx(context,values[2],0f);
        float h = CanvasResultHelper.parsePx(context,values[3],0f);

        RectF rect = new RectF(x, y, x + w, y + h);
        canvas.drawRect(rect, fillPaint);
    }

    /**
     * Same as fillRect2, but drawn with the stroke paint.
     */
    protected void strokeRect2(String attributeValue) {
        String[] values = attributeValue.split("\\^");
        if (values.length != 4) {
            DebugLog.error(TAG, "strokeRect() args is error");
            return;
        }

        Context context = hostContext.getContext();
        float x = CanvasResultHelper.parsePx(context,values[0],0f);
        float y = CanvasResultHelper.parsePx(context,values[1],0f);
        float w = CanvasResultHelper.parsePx(context,values[2],0f);
        float h = CanvasResultHelper.parsePx(context,values[3],0f);

        RectF rect = new RectF(x, y, x + w, y + h);
        canvas.drawRect(rect, strokePaint);
    }

    /**
     * CLEAR mode sets the covered pixels to transparent whatever the paint color. The rectangle is
     * still subject to the canvas transform and clip.
     */
    protected void clearRect2(String attributeValue) {
        String[] values = attributeValue.split("\\^");
        if (values.length != 4) {
            DebugLog.error(TAG, "clearRect() args is error");
            return;
        }

        Context context = hostContext.getContext();
        float x = CanvasResultHelper.parsePx(context,values[0],0f);
        float y = CanvasResultHelper.parsePx(context,values[1],0f);
        float w = CanvasResultHelper.parsePx(context,values[2],0f);
        float h = CanvasResultHelper.parsePx(context,values[3],0f);

        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(x, y, x + w, y + h, clearPaint);

    }

    /**
     * Intersects the clip with the current path. Only restore or resetState undoes this.
     */
    protected void clip(String attributeValue) {
        canvas.clipPath(path);
    }

    /**
     * Arguments are x^y, converted to px. The offset is applied on top of the current matrix.
     */
    protected void translate2(String attributeValue) {
        String[] values = attributeValue.split("\\^");
        if (values.length != 2) {
            DebugLog.error(TAG, "translate() args is error");
            return;
        }

        Context context = hostContext.getContext();
        float x = CanvasResultHelper.parsePx(context,values[0],0f);
        float y = CanvasResultHelper.parsePx(context,values[1],0f);

        canvas.translate(x, y);
    }

    /**
     * The factors are unitless, so there is no px conversion. Values that cannot be parsed give 0.
     */
    protected void scale2(String attributeValue) {
        String[] values = attributeValue.split("\\^");
        if (values.length != 2) {
            DebugLog.error(TAG, "scale() args is error" + values.length);
            return;
        }

        float x = CanvasResultHelper.parseFloat(values[0], 0.0f);
        float y = CanvasResultHelper.parseFloat(values[1], 0.0f);

        canvas.scale(x, y);
    }

    /**
     * Converts the angle from radians to degrees for Canvas.rotate, so π becomes 180.
     */
    protected void rotate(String attributeValue) {
        float value = CanvasResultHelper.parseFloat(attributeValue, 0.0f);
        float angle = (float) (value * 180 / Math.PI);
        canvas.rotate(angle);
    }

    /**
     * The canvas stack and the state stack grow together, so restore can unwind both.
     */
    protected void save(String attributeValue) {
        canvas.save();
        pushState();
    }

    /**
     * The base save count is 2, set by resize or resetState, so only levels added by save are
     * unwound, each with its matching state pop.
     */
    protected void restore(String attributeValue) {
        // do nothing when save stack is only remain one
        if (canvas.getSaveCount() > 2) {
            canvas.restore();
            popState();
        }

    }

    /**
     * Uses the same argument layout as setTransform2, but multiplies onto the current matrix
     * instead of replacing it.
     */
    protected void transform2(String attributeValue) {
        String[] values = attributeValue.split("\\^");
        if (values.length != 6) {
            DebugLog.error(TAG, "transform() args is error"+values.length);
            return;
        }

        float scaleX = CanvasResultHelper.parseFloat(values[0], 0.0f);
        float skewX = CanvasResultHelper.parseFloat(values[1], 0.0f);
        float skewY = CanvasResultHelper.parseFloat(values[2], 0.0f);
        float scaleY = CanvasResultHelper.parseFloat(values[3], 0.0f);
        float x = CanvasResultHelper.parsePx(hostContext.getContext(),values[4], 0.0f);
        float y = CanvasResultHelper.parsePx(hostContext.getContext(),values[5], 0.0f);

        Matrix m = new Matrix();
        m.setValues(new float[]{scaleX, skewY, x, skewX, scaleY, y, 0, 0, 1});
        canvas.concat(m);
    }

    /**
     * Takes a JSON array in one of three forms: [src, dx, dy], [src, dx, dy, dw, dh] or [src, sx,
     * sy, sw, sh, dx, dy, dw, dh], and the element count becomes params.mode. Each length is
     * converted to px. Unused fields, and values that cannot be parsed, are set to
     * Float.MAX_VALUE, which validateAndDraw treats as missing.
     */
    protected void drawImage(String attributeValue) {
        JSONArray values = parseJsonArray(attributeValue);
        CanvasHelper.DrawParams params = new CanvasHelper.DrawParams();
        params.canvas = canvas;
        params.paint = fillPaint;
        params.page = hostContext;
        Context context = hostContext.getContext();

        if (values.size() == 3) {
            DebugLog.error(TAG, "clearRect() args is error");
            params.mode = 3;
            params.imagePath = values.getString(0);
            params.left = CanvasResultHelper.parsePx(context,values.getString(1),Float.MAX_VALUE);
            params.top = CanvasResultHelper.parsePx(context,values.getString(2),Float.MAX_VALUE);
            params.clipLeft = Float.MAX_VALUE;
            params.clipTop = Float.MAX_VALUE;
            params.width = Float.MAX_VALUE;
            params.height = Float.MAX_VALUE;
            params.clipWidth = Float.MAX_VALUE;
            params.clipHeight = Float.MAX_VALUE;
        } else if (values.size() == 5) {
            params.mode = 5;
            params.imagePath = values.getString(0);
            params.left = CanvasResultHelper.parsePx(context,values.getString(1), Float.MAX_VALUE);
            params.top = CanvasResultHelper.parsePx(context,values.getString(2), Float.MAX_VALUE);
            params.width =CanvasResultHelper.parsePx(context,values.getString(3), Float.MAX_VALUE);
            params.height = CanvasResultHelper.parsePx(context,values.getString(4), Float.MAX_VALUE);
            params.clipLeft = Float.MAX_VALUE;
            params.clipTop = Float.MAX_VALUE;
            params.clipWidth = Float.MAX_VALUE;
            params.clipHeight = Float.MAX_VALUE;
        } else if (values.size() == 9) {
            params.mode = 9;
            params.imagePath = values.getString(0);
            params.clipLeft = CanvasResultHelper.parsePx(context,values.getString(1), Float.MAX_VALUE);
            params.clipTop = CanvasResultHelper.parsePx(context,values.getString(2), Float.MAX_VALUE);
            params.clipWidth = CanvasResultHelper.parsePx(context,values.getString(3), Float.MAX_VALUE);
            params.clipHeight = CanvasResultHelper.parsePx(context,values.getString(4), Float.MAX_VALUE);
            params.left = CanvasResultHelper.parsePx(context,values.getString(5), Float.MAX_VALUE);
            params.top = CanvasResultHelper.parsePx(context,values.getString(6), Float.MAX_VALUE);
            params.width = CanvasResultHelper.parsePx(context,values.getString(7), Float.MAX_VALUE);
            params.height = CanvasResultHelper.parsePx(context,values.getString(8), Float.MAX_VALUE);
        } else {
            DebugLog.error(TAG, "invalid params(-1)");
            return;
        }
        validateAndDraw(params);
    }

    /**
     * Arguments are width^height^data^x^y^dirtyX^dirtyY^dirtyWidth^dirtyHeight, where data is a
     * flat RGBA list of width*height*4 values. The dirty rectangle is clipped to the image, its
     * pixels are copied into an ARGB array, and putPixels draws them.
     */
    public JSONObject putImageData(String attributeValue, JSONObject params, JSCallback callback) {
        String[] values = attributeValue.split("\\^");
        if (values.length != 9) {
            return CanvasResultHelper.fail(200,"args is invalid",callback,new JSONObject());
        }
        int width = (int) CanvasResultHelper.parseFloat(values[0], 0.0f);
        int height = (int) CanvasResultHelper.parseFloat(values[1], 0.0f);
        short[] data = CanvasResultHelper.parseShortArray(values[2]);
        int x = (int) CanvasResultHelper.parseFloat(values[3], 0.0f);
        int y = (int) CanvasResultHelper.parseFloat(values[4], 0.0f);
        int dirtyX = (int) CanvasResultHelper.parseFloat(values[5], 0.0f);
        int dirtyY = (int) CanvasResultHelper.parseFloat(values[6], 0.0f);
        // The dirty size falls back to the full image size when it cannot be parsed.
        int dirtyWidth = (int) CanvasResultHelper.toFloat(values[7], (float) width);
        int dirtyHeight = (int) CanvasResultHelper.toFloat(values[8], (float) height);
        int destWidth = 0;
        int destHeight = 0;
        // Gives the visible width of the dirty rectangle within the image. Example: width 10,
        // dirtyX 3 and dirtyWidth 10 give min(7, 10) = 7; dirtyX -2 and dirtyWidth 5 give min(3,
        // 10) = 3.
        if (dirtyX < 0) {
            destWidth = Math.min((dirtyWidth + dirtyX), width);
        } else {
            destWidth = Math.min((width - dirtyX), dirtyWidth);
        }

        if (dirtyY < 0) {
            destHeight = Math.min(dirtyHeight + dirtyY, height);
        } else {
            destHeight = Math.min(height - dirtyY, dirtyHeight);
        }

        if (null == data || destWidth <= 0 || destHeight <= 0
                || (long) width * height * 4 > data.length) {
            return CanvasResultHelper.fail(200, "args is invalid", callback, new JSONObject());
        }

        int[] colors = new int[destWidth * destHeight];
        int index = 0;
        // Walks the image row by row and keeps only the pixels inside the dirty rectangle, so
        // colors is filled in row-major order with rows destWidth long.
        for (int vMin = 0; vMin < height; vMin++) {
            for (int uMin = 0; uMin < width; uMin++) {
                if ((vMin < dirtyY) || (vMin - dirtyY >= destHeight) || (uMin < dirtyX) || (
                        uMin - dirtyX >= destWidth)) {
                    continue;
                }
                int offset = (vMin * width + uMin) * 4;

                if (data.length >= offset + 4) {
                    short r = data[offset];
                    short g = data[offset + 1];
                    short b = data[offset + 2];
                    short a = data[offset + 3];

                    // The input is RGBA, and Color.argb reorders it to ARGB.
                    int color = Color.argb(a, r, g, b);
                    if (index < colors.length) {
                        colors[index] = color;
                    }
                    index++;
                }
            }
        }
        return putPixels(x, y, dirtyX, dirtyY, destWidth, destHeight, colors ,params,callback);
    }

    /**
     * Builds a destWidth x destHeight bitmap from colors and draws it into the cache at (x, y)
     * plus any positive dirty offset, stretched to the px size. All values are converted to px. It
     * draws through a new Canvas on the cache, so the current transform, clip and composite mode
     * do not apply.
     */
    private JSONObject putPixels(int x, int y, int dirtyX, int dirtyY, int destWidth, int destHeight, int[] colors,
                   JSONObject params, JSCallback callback) {
        Context context = hostContext.getContext();
        Bitmap bm = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        bm.setPixels(colors, 0, destWidth, 0, 0, destWidth, destHeight);
        x = (int) CanvasResultHelper.toPx(context,x);
        y = (int) CanvasResultHelper.toPx(context,y);
        dirtyX = (int) CanvasResultHelper.toPx(context,dirtyX);
        dirtyY = (int) CanvasResultHelper.toPx(context,dirtyY);
        x += dirtyX <= 0 ? 0 : dirtyX;
        y += dirtyY <= 0 ? 0 : dirtyY;
        destWidth = (int) CanvasResultHelper.toPx(context,destWidth);
        destHeight = (int) CanvasResultHelper.toPx(context,destHeight);
        if (null != bm) {
            Canvas c = new Canvas(this.bitmap);
            final Paint paint = null;
            Rect newRect = new Rect(x, y, x + destWidth, y + destHeight);
            c.drawBitmap(bm, null, newRect, paint);
            return CanvasResultHelper.success(new JSONObject(), callback, params);
        }
        return CanvasResultHelper.fail(200, "create bitmap failed",callback,new JSONObject());
    }

    /**
     * Arguments are x^y^width^height. The cache is scaled by width divided by toPx(width), and x,
     * y, width and height then index the scaled copy directly.
     */
    private JSONObject getImageData(String attributeValue, JSONObject params, JSCallback callback) {
        String[] values = attributeValue.split("\\^");
        if (values.length != 4) {
            return CanvasResultHelper.fail(200,"args is error", callback, params);
        }
        float x = CanvasResultHelper.parseFloat(values[0], 0.0f);
        float y = CanvasResultHelper.parseFloat(values[1], 0.0f);
        float width = CanvasResultHelper.parseFloat(values[2], 0.0f);
        float height = CanvasResultHelper.parseFloat(values[3], 0.0f);

        CanvasResultHelper.toPx(hostContext.getContext(),x);
        CanvasResultHelper.toPx(hostContext.getContext(),y);

        // Example: if toPx(100) is 200, scale is 0.5, so the cache is halved before the pixels are
        // read.
        float scale = CanvasResultHelper.toPx(hostContext.getContext(), width);
        CanvasResultHelper.toPx(hostContext.getContext(),height);
        return getPixelData((int) width, (int) height, (int) x, (int) y,
                (float) (width / scale), params, callback);
    }

    /**
     * Resolves the image path and checks that every field the mode needs is present, meaning not
     * the Float.MAX_VALUE marker. Only then does it hand the request to the helper. Any failure is
     * only logged.
     */
    protected void validateAndDraw(CanvasHelper.DrawParams ds) {
        // 1. check draw image basic params
        ds.imagePath = FileUtils.resolveAppUrl(hostContext, ds.imagePath);
        if (null == ds.imagePath) {
            DebugLog.error(TAG, "invalid params(-2)");
            return;
        }

        // 2. check image draw mode params
        if (ds.mode == 3) {
            if (CanvasResultHelper.floatEquals(ds.left, Float.MAX_VALUE) || (
                    CanvasResultHelper.floatEquals(ds.top, Float.MAX_VALUE))) {
                DebugLog.error(TAG, "invalid params(-3)");
                return;
            }
        } else if (ds.mode == 5) {
            if ((CanvasResultHelper.floatEquals(ds.left, Float.MAX_VALUE)) || (
                    CanvasResultHelper.floatEquals(ds.top, Float.MAX_VALUE))
                    || (CanvasResultHelper.floatEquals(ds.width, Float.MAX_VALUE)) || (
                    CanvasResultHelper.floatEquals(ds.height, Float.MAX_VALUE))) {
                DebugLog.error(TAG, "invalid params(-4)");
                return;
            }
        } else if (ds.mode == 9) {
            if ((CanvasResultHelper.floatEquals(ds.left, Float.MAX_VALUE)) || (
                    CanvasResultHelper.floatEquals(ds.top, Float.MAX_VALUE))
                    || (CanvasResultHelper.floatEquals(ds.width, Float.MAX_VALUE)) || (
                    CanvasResultHelper.floatEquals(ds.height, Float.MAX_VALUE))
                    || (CanvasResultHelper.floatEquals(ds.clipLeft, Float.MAX_VALUE)) || (
                    CanvasResultHelper.floatEquals(ds.clipTop, Float.MAX_VALUE)) || (
                    CanvasResultHelper.floatEquals(ds.clipWidth, Float.MAX_VALUE)) || (
                    CanvasResultHelper.floatEquals(ds.clipHeight, Float.MAX_VALUE))) {
                DebugLog.error(TAG, "invalid params(-5)");
                return;
            }
        } else {
            // Other modes are logged and passed on without field checks.
            FastAppLog.debug(TAG, "UnExpected type:" + ds.mode);
        }

        // A false result from the helper is only logged.
        boolean rv = geometry.drawImage(ds);

        if (!rv) {
            DebugLog.error(TAG, "invalid params(-6)");
        }
    }

    /**
     * A clearBefore value of true keeps the existing picture and state and draws on top of them.
     * false, or any text that parseBoolean does not read as true, resets everything first. Pending
     * commands are then drawn in order and recorded in allCmds for replay.
     */
    private JSONObject commit(String clearBeforeValue, JSONObject params, JSCallback callback) {
        boolean clearBefore = Boolean.parseBoolean(clearBeforeValue);
        if (!clearBefore) {
            resetState();
        }

        for (Command item : pendingCmds) {
            dispatchCommand(item);
            allCmds.add(item);
        }
        // The queue is cleared after the loop, so measureText no longer sees these font commands.
        pendingCmds.clear();

        JSONObject rv = new JSONObject();
        return CanvasResultHelper.success(rv,callback,params);
    }
}
