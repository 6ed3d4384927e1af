/*
 * Backs a script-facing 2D canvas context: drawing and style calls validate their arguments, scale
 * lengths to real pixels with WXViewUtils.getRealPxByWidth and append command objects to a pending
 * list, while style setters also keep the unscaled values for their getters. execute moves that
 * pending batch into a lock-guarded memo queue and asks the CanvasView to redraw, and a clearRect
 * that covers the whole canvas empties the queue. getImageData replays the memo onto an off-screen
 * bitmap and returns RGBA values. toTempFilePath posts a request to a dedicated HandlerThread,
 * where saveSnapshot exports a copy of the memo. setComponent must be called before execute,
 * because execute casts the stored component to reach its view.
 */
package com.huawei.fastapp.api.module.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ArcCommand;
import com.huawei.fastapp.ArcToCommand;
import com.huawei.fastapp.BeginPathCommand;
import com.huawei.fastapp.BezierCurveCommand;
import com.huawei.fastapp.CanvasCloseHandler;
import com.huawei.fastapp.CanvasDrawPath;
import com.huawei.fastapp.CanvasDrawable;
import com.huawei.fastapp.CanvasLineDashOffset;
import com.huawei.fastapp.CanvasRestoreOp;
import com.huawei.fastapp.CanvasSetStrokeStyleAction;
import com.huawei.fastapp.CircularGradientFillStyle;
import com.huawei.fastapp.ClearRectCommand;
import com.huawei.fastapp.ClipPathRenderer;
import com.huawei.fastapp.DrawImageCommand;
import com.huawei.fastapp.FillColorCommand;
import com.huawei.fastapp.FillPatternCommand;
import com.huawei.fastapp.FillTextCommand;
import com.huawei.fastapp.FontCommand;
import com.huawei.fastapp.GlobalAlphaCommand;
import com.huawei.fastapp.GlobalCompositeOperationCommand;
import com.huawei.fastapp.LineCapCommand;
import com.huawei.fastapp.LineDashCommand;
import com.huawei.fastapp.LineJoinCommand;
import com.huawei.fastapp.LineToOperation;
import com.huawei.fastapp.MiterLimitCommand;
import com.huawei.fastapp.MoveToOperation;
import com.huawei.fastapp.PathDrawCommand;
import com.huawei.fastapp.PutImageDataCommand;
import com.huawei.fastapp.QuadraticCurveCommand;
import com.huawei.fastapp.RectCommand;
import com.huawei.fastapp.RectDrawOperation;
import com.huawei.fastapp.RectDrawable;
import com.huawei.fastapp.RotateCommand;
import com.huawei.fastapp.SaveCommand;
import com.huawei.fastapp.ScaleCommand;
import com.huawei.fastapp.SetFillStyleLinearGradientAction;
import com.huawei.fastapp.SetTransformCommand;
import com.huawei.fastapp.ShadowStyle;
import com.huawei.fastapp.StrokeColorCommand;
import com.huawei.fastapp.StrokeLinearGradientCommand;
import com.huawei.fastapp.StrokeWidthAction;
import com.huawei.fastapp.TextAlignCommand;
import com.huawei.fastapp.TextBaselineCommand;
import com.huawei.fastapp.TextOperation;
import com.huawei.fastapp.TextSizeOperation;
import com.huawei.fastapp.TransformCommand;
import com.huawei.fastapp.TranslateCommand;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.module.canvas.annotation.JSCanvasField;
import com.huawei.fastapp.api.module.canvas.annotation.JSCanvasMethod;
import com.huawei.fastapp.api.view.canvas.CircularGradient;
import com.huawei.fastapp.api.view.canvas.CanvasHolder;
import com.huawei.fastapp.api.view.canvas.CanvasUtils;
import com.huawei.fastapp.api.view.canvas.CanvasView;
import com.huawei.fastapp.api.view.canvas.LinearGradient;
import com.huawei.fastapp.api.view.canvas.TextMeasure;
import com.huawei.fastapp.core.CommandExecutor;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CanvasModule extends WXModule implements Destroyable, CommandExecutor {
    private static final String TAG = "CanvasModule";
    private static final String CANVAS_WORK_HANDLER_THREAD = "canvas_work_thread";

    private static final String WRONG_PARAM = "parse param fail, please check.";
    /**
     * Initial values of the cached style fields, matching the 2D canvas context defaults; the
     * getters report these until a setter changes them.
     */
    private static final String DEFAULT_SET_COLOR = "#000000";
    private static final String DEFAULT_SET_FONT = "10px sans-serif";
    private static final String DEFAULT_SET_TEXT_ALIGN = "start";
    private static final String DEFAULT_SET_TEXT_BASELINE = "alphabetic";
    private static final String DEFAULT_SET_LINE_CAP = "butt";
    private static final String DEFAULT_SET_LINE_JOIN = "miter";
    private static final Float DEFAULT_SET_LINE_WIDTH = 1f;
    private static final Float DEFAULT_SET_GLOBAL_ALPHA = 1f;
    private static final Float DEFAULT_SET_MITER_LIMIT = 10f;
    private static final String DEFAULT_SET_GLOBAL_CO = "source-over";
    private static final Float DEFAULT_SET_SHADOW_OFFSET_XY = 0f;
    private static final int DEFAULT_SET_SHADOW_BLUR = 0;

    /**
     * Message code the worker handler recognizes; handleMessage ignores any other code.
     */
    private static final int MESSAGE_SAVE = 2;

    /**
     * Gates the verbose per-call debug logging; it is read once, when the module is built.
     */
    private final boolean mDebug = WXEnvironment.isApkDebugable();
    /**
     * Ref of the canvas component, set by doSetCanvasContext and carried in each DrawRequest built
     * by toTempFilePath; it stays null until then.
     */
    private String mCanvasComponentRef = null;

    /**
     * The canvas component this module draws into; execute, addToMemoList and saveSnapshot cast it
     * to the fast-app Canvas component to reach its CanvasView.
     */
    private WXComponent mComponent;
    /**
     * Writing direction used to resolve textAlign "start" and "end"; it is read when setTextAlign
     * runs, so setDir must come first to affect that call.
     */
    private String mDirection = "ltr";

    /**
     * Dash pattern recorded by the cacheRun path of setLineDash, in the units the caller gave, and
     * reported back by getLineDash.
     */
    private Float[] pattern;
    private float cacheOffset = 0; // 已转换为实际像素的 lineDashOffset，供 setLineDash 使用
    private float[] lineDash = null; // 存储有效的lindedash
    /**
     * Cleared by setGlobalCompositeOperation and never set back to true, so the flag handed to
     * snapshot export stays false for the rest of this module's life.
     */
    private boolean isSupportForPdf = true;
    /**
     * Guards the memo queue, so that a batch append in addToMemoList and a copy in getMemoList do
     * not interleave.
     */
    private final Object lock = new Object();

    /**
     * Last fill style exactly as given: either a color or a JSON description starting with '{'.
     * setFillStyle with an empty value re-queues whatever is stored here.
     */
    @JSCanvasField(alias = "fillStyle", isCache = true)
    private String fillStyle = DEFAULT_SET_COLOR;

    public String getFillStyle() {
        return fillStyle;
    }

    /**
     * Drawing font; every non-cache setFont call parses this string into a FontCommand.
     */
    @JSCanvasField(alias = "font", cacheRun = true, isCache = true)
    private String font = DEFAULT_SET_FONT;

    /**
     * Font used only by measureText; it changes only when setFont is called with cache true,
     * independent of the drawing font.
     */
    private String cacheFont = DEFAULT_SET_FONT;

    public String getFont() {
        return font;
    }

    @JSCanvasField(alias = "globalCompositeOperation", isCache = true)
    private String globalCompositeOperation = DEFAULT_SET_GLOBAL_CO;

    public String getGlobalCompositeOperation() {
        return globalCompositeOperation;
    }

    /**
     * Stored by setGlobalAlpha before the range check, so it can hold a value outside 0..1 that
     * never produced a command.
     */
    @JSCanvasField(alias = "globalAlpha", isCache = true)
    private float globalAlpha = DEFAULT_SET_GLOBAL_ALPHA;

    public float getGlobalAlpha() {
        return globalAlpha;
    }

    @JSCanvasField(alias = "lineCap", isCache = true)
    private String lineCap = DEFAULT_SET_LINE_CAP;

    public String getLineCap() {
        return lineCap;
    }

    @JSCanvasField(alias = "lineJoin", isCache = true)
    private String lineJoin = DEFAULT_SET_LINE_JOIN;

    public String getLineJoin() {
        return lineJoin;
    }

    /**
     * Kept in the caller's units. setLineWidth scales a copy to real pixels for the command, and
     * it stores the value even when it rejects it.
     */
    @JSCanvasField(alias = "lineWidth", isCache = true)
    private float lineWidth = DEFAULT_SET_LINE_WIDTH;

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Unscaled offset reported to scripts; cacheOffset holds the pixel value that is used in
     * commands.
     */
    @JSCanvasField(alias = "lineDashOffset", isCache = true)
    private float lineDashOffset = 0f;

    public float getLineDashOffset() {
        return lineDashOffset;
    }

    /**
     * Updated only when setMiterLimit accepts a positive value; the value is never scaled to
     * pixels.
     */
    @JSCanvasField(alias = "miterLimit", isCache = true)
    private float miterLimit = DEFAULT_SET_MITER_LIMIT;

    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * The four shadow fields hold the caller's unscaled values. Each shadow setter updates one of
     * them and queues a ShadowStyle built from all four, so the offsets are scaled fresh each time
     * instead of compounding.
     */
    @JSCanvasField(alias = "shadowBlur", isCache = true)
    private float shadowBlur = DEFAULT_SET_SHADOW_BLUR;

    public Object getShadowBlur() {
        return CanvasUtils.floatsEqual(shadowBlur, Float.MIN_VALUE) ? DEFAULT_SET_COLOR : shadowBlur;
    }

    @JSCanvasField(alias = "shadowColor", isCache = true)
    private String shadowColor = DEFAULT_SET_COLOR;

    public String getShadowColor() {
        return shadowColor;
    }

    @JSCanvasField(alias = "shadowOffsetY", isCache = true)
    private float shadowOffsetY = DEFAULT_SET_SHADOW_OFFSET_XY;

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    @JSCanvasField(alias = "shadowOffsetX", isCache = true)
    private float shadowOffsetX = DEFAULT_SET_SHADOW_OFFSET_XY;

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    @JSCanvasField(alias = "strokeStyle", isCache = true)
    private String strokeStyle = DEFAULT_SET_COLOR;

    public String getStrokeStyle() {
        return strokeStyle;
    }

    /**
     * Keeps the value as given, "start" and "end" included; the left/right resolution happens only
     * in the queued command.
     */
    @JSCanvasField(alias = "textAlign", isCache = true)
    private String textAlign = DEFAULT_SET_TEXT_ALIGN;

    public String getTextAlign() {
        return textAlign;
    }

    @JSCanvasField(alias = "textBaseline", isCache = true)
    private String textBaseline = DEFAULT_SET_TEXT_BASELINE;

    public String getTextBaseline() {
        return textBaseline;
    }

    /**
     * Commands queued by drawing and state calls since the last execute; execute copies them into
     * mMemoList and then clears this list.
     */
    private final List<CanvasDrawable> mCommandList = new ArrayList<>();
    /**
     * Every command flushed by execute so far, kept in order and replayed whenever the canvas is
     * rendered off-screen for getImageData or for snapshot export.
     */
    private final ConcurrentLinkedQueue<CanvasDrawable> mMemoList = new ConcurrentLinkedQueue<>();

    /**
     * Worker thread for snapshot export; the constructor starts it and destroy quits it.
     */
    private final HandlerThread workHandlerThread = new HandlerThread(CANVAS_WORK_HANDLER_THREAD);
    Handler workHandler;
    /**
     * Off-screen render built by getBackgroundBitmap and consumed by getImageDataJson, which
     * recycles it and sets it to null.
     */
    private Bitmap mBitmap;

    public CanvasModule(String instanceId) {
        // The thread must be started before getLooper can return a looper for the handler.
        workHandlerThread.start();
        workHandler = new Handler(workHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Only snapshot requests posted by toTempFilePath are handled, and they run on the
                // worker thread rather than on the caller's thread.
                if (msg.what == MESSAGE_SAVE) {
                    saveSnapshot(msg);
                }
            }
        };
    }

    /**
     * Splits the CSS-like font string on single spaces, and the last matching token of each kind
     * wins. Example: "italic 600 16px serif" gives style italic, weight bold, size "16" and family
     * serif. Tokens such as "normal" or "400" leave the defaults, and any family other than the
     * three listed stays sans-serif.
     */
    private void parseFont(String font) {
        String[] item = font.split(" ");
        String style = "normal";
        String weight = "normal";
        String size = "10";
        String family = "sans-serif";
        for (String string : item) {
            switch (string) {
                case "italic":
                case "oblique":
                    style = string;
                    break;
                case "bold":
                case "bolder":
                case "500":
                case "600":
                case "700":
                case "800":
                case "900":
                    weight = "bold";
                    break;
                case "sans-serif":
                    family = string;
                    break;
                case "serif":
                    family = string;
                    break;
                case "monospace":
                    family = string;
                    break;
                default:
                    // Do nothing
                    break;
            }
            // A token ending in px sets the size text without its suffix; a bare "px" leaves an
            // empty string, which falls back to 10. The size is passed on as text and is not
            // scaled here.
            if (string.endsWith("px")) {
                size = string.substring(0, string.length() - 2);
                if (TextUtils.isEmpty(size)) {
                    size = "10";
                }
                FastLogUtils.d(TAG, "string =" + string + " size =" + size);
            }
        }
        // The command is only queued here; it reaches the view when execute flushes the batch.
        FontCommand handler = new FontCommand(mWXSDKInstance, style, weight, size, family);
        mCommandList.add(handler);
    }

    /**
     * Renders the current picture into mBitmap: the background first, then a replay of the memo
     * snapshot. It returns without touching mBitmap when there is no view, when the size is out of
     * range or when allocation fails.
     */
    private void getBackgroundBitmap() {
        FastLogUtils.d(TAG, "GetBackGroundBitMap called.");

        CanvasView canvas = getCanvasView();
        if (canvas == null) {
            return;
        }

        // Falls back to the component size when the view has not been measured yet and reports 0.
        int backgroundWidth = canvas.getWidth() != 0 ? canvas.getWidth() : getComponentWidth();
        int backgroundHeight = canvas.getHeight() != 0 ? canvas.getHeight() : getComponentHeight();
        // Each side must be between 1 and 4096 pixels.
        if (backgroundWidth <= 0 || backgroundHeight <= 0 || backgroundWidth > 4096 || backgroundHeight > 4096) {
            FastLogUtils.e(TAG, "getBackground failed for width and height is not permit. width = "
                    + backgroundWidth + "  height = " + backgroundHeight);
            return;
        }

        FastLogUtils.d(TAG, "getImageData background. width = " + backgroundWidth + "  height = " + backgroundHeight);

        try {
            // ARGB_4444 stores each channel in 4 bits, so the values later read back by
            // getImageDataJson are coarser than the 8-bit input channels.
            mBitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError oom) {
            FastLogUtils.eF(TAG, "Cannot get background bitmap for out of memory");
            return;
        }
        Canvas canvasHelper = new Canvas(mBitmap);
        canvas.layout(canvas.getLeft(), canvas.getTop(), canvas.getRight(), canvas.getBottom());

        // The parent's background drawable, or plain white when there is none, forms the base
        // under the replayed commands.
        ViewGroup parentView = (ViewGroup) canvas.getParent();
        Drawable drawable = parentView.getBackground();
        if (drawable != null) {
            drawable.draw(canvasHelper);
        } else {
            canvasHelper.drawColor(Color.WHITE);
        }
        // Only commands already flushed by execute are drawn; anything still pending in
        // mCommandList is not part of the image.
        CanvasDrawHolder holder = new CanvasDrawHolder(mWXSDKInstance, canvas);
        holder.setCanvas(canvasHelper);
        holder.drawCommands(getMemoList());
        holder.recycleBitmaps();
    }

    /**
     * Builds an ARGB_8888 bitmap from row-major packed colors and queues it for drawing, so data
     * must hold width*height entries. The bitmap keeps the caller's pixel count, while the drawn
     * size and the dirty offset are scaled to real pixels. x and y arrive already scaled, and a
     * negative dirty offset is clamped to 0.
     */
    private void putImageDataForCodex(int x, int y, int dirtyX, int dirtyY, int width, int height, int[] data) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            FastLogUtils.eF(TAG, "Cannot put image data for out of memory");
            FastLogUtils.print2Ide(Log.ERROR, "Cannot put image data for out of memory");
            return;
        }
        bitmap.setPixels(data, 0, width, 0, 0, width, height);
        int handledWidth = (int) WXViewUtils.getRealPxByWidth(mWXSDKInstance, width);
        int handledHeight = (int) WXViewUtils.getRealPxByWidth(mWXSDKInstance, height);
        int handledDirtyX = (int) WXViewUtils.getRealPxByWidth(mWXSDKInstance, dirtyX);
        int handledDirtyY = (int) WXViewUtils.getRealPxByWidth(mWXSDKInstance, dirtyY);
        PutImageDataCommand putImageDataCommand = new PutImageDataCommand(x + Math.max(handledDirtyX, 0),
                y + Math.max(handledDirtyY, 0), handledWidth, handledHeight, bitmap);
        mCommandList.add(putImageDataCommand);
    }

    /**
     * Scales a value to real pixels unless it is the Float.MAX_VALUE marker set by
     * getFloatDefault; the marker must pass through unchanged so that the command can still tell
     * the size was not given.
     */
    @NonNull
    private Float getRealFloat(Float value) {
        if (value.floatValue() == Float.MAX_VALUE) {
            return value;
        }
        return WXViewUtils.getRealPxByWidth(mWXSDKInstance, value);
    }

    /**
     * Maps a missing, NaN or negative size to the Float.MAX_VALUE marker; 0 and positive sizes are
     * kept.
     */
    @NonNull
    private Float getFloatDefault(Float value) {
        if (value == null || Float.isNaN(value) ||  value.floatValue() < 0) {
            return Float.valueOf(Float.MAX_VALUE);
        }
        return value;
    }

    /**
     * Maps a missing or NaN position to 0; negative positions are kept.
     */
    @NonNull
    private Float getaFloat(Float value) {
        if (value == null || Float.isNaN(value)) {
            return Float.valueOf(0);
        }
        return value;
    }

    /**
     * Scales mBitmap by ratio back to the caller's units. It then copies an sw by sh window
     * starting at (sx, sy) into an RGBA list of 4*sw*sh ints, row by row. It returns null when
     * there is no bitmap or the scaled copy fails. On success mBitmap is recycled, so
     * getBackgroundBitmap must run before every call.
     */
    private JSONObject getImageDataJson(int sw, int sh, int sx, int sy, float ratio) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            FastLogUtils.w(TAG, " getImageData fail");
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError oom) {
            FastLogUtils.eF(TAG, "Cannot create bitmap for getImageData for out of memeory");
            return null;
        }
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixelArray = new int[width * height];
        bitmap.getPixels(pixelArray, 0, width, 0, 0, width, height);

        // A negative size becomes 0, which yields an empty data list.
        int realSw = Math.max(sw, 0);
        int realSh = Math.max(sh, 0);
        JSONObject imageData = new JSONObject();
        imageData.put("width", realSw);
        imageData.put("height", realSh);
        JSONArray data = new JSONArray();
        for (int i = 0; i < realSh; i++) {
            for (int j = 0; j < realSw; j++) {
                int a = 0;
                // Example: with a 100-pixel-wide scaled bitmap and sx = 10, output column j reads
                // flat index (i + sy) * 100 + 10 + j; the last clause keeps that index inside
                // pixelArray.
                if (height >= sy + i && sy + i >= 0 && width >= sx + j && sx + j >= 0 && width * (i + sy) + sx + j < width * height) {
                    int npix = pixelArray[(i + sy) * width + j + sx];
                    data.add(Color.red(npix));
                    data.add(Color.green(npix));
                    data.add(Color.blue(npix));
                    a = Color.alpha(npix);
                } else {
                    data.add(255);
                    data.add(255);
                    data.add(255);
                }
                data.add(a);
            }
        }
        imageData.put("data", data);
        // Recycling frees the full render's pixel memory as soon as the window has been copied.
        if (!mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }

        return imageData;
    }

    /**
     * fastjson yields integer literals as Integer and decimals as BigDecimal, which intValue
     * truncates. Any other type, null included, counts as 0.
     */
    private int getColorRGB(JSONArray jsonArray, int index) {
        int colorValue;
        Object object = jsonArray.get(index);
        if (object instanceof Integer) {
            colorValue = (Integer) object;
        } else if (object instanceof BigDecimal) {
            colorValue = ((BigDecimal) object).intValue();
        } else {
            FastLogUtils.d(TAG, "getColorRGB receive unSupport format." + object);
            colorValue = 0;
        }
        return colorValue;
    }

    /**
     * Builds a radial gradient from a style JSON with keys x, y and R for the start circle, x1, y1
     * and R1 for the end circle, plus positions and colors. The start values must be numeric and R
     * positive. All positions must be numeric and all colors strings, or the whole gradient is
     * rejected with null. Coordinates are scaled and handed to CircularGradient as strings.
     */
    private CircularGradient getCircularGradientJSON(JSONObject jsonObject) {
        float start_x = WXUtils.getFloat(jsonObject.get("x"), Float.MAX_VALUE);
        float start_y = WXUtils.getFloat(jsonObject.get("y"), Float.MAX_VALUE);
        float r = WXUtils.getFloat(jsonObject.get("R"), Float.MAX_VALUE);
        Object positions = jsonObject.get("positions");
        Object colors = jsonObject.get("colors");
        // Float.MAX_VALUE is the parse-failure fallback given to WXUtils.getFloat, so a literal
        // MAX_VALUE input is rejected too.
        if (start_x == Float.MAX_VALUE || start_y == Float.MAX_VALUE
                || r == Float.MAX_VALUE || positions == null || colors == null || r <= 0) {
            FastLogUtils.w(TAG, "Get circular gradient failed, " + WRONG_PARAM);
            return null;
        } else if (positions instanceof JSONArray && colors instanceof JSONArray) {

            // 获取渐变点位置数据
            JSONArray positionsJSON = (JSONArray) positions;
            float[] positionsFloat = new float[positionsJSON.size()];
            for (int i = 0; i < positionsJSON.size(); i++) {
                float temp = WXUtils.getFloat(positionsJSON.get(i), Float.MAX_VALUE);
                if (temp == Float.MAX_VALUE) {
                    FastLogUtils.w(TAG, "Get circular gradient failed, " + WRONG_PARAM);
                    return null;
                } else {
                    positionsFloat[i] = temp;
                }
            }

            // 获取颜色数据
            JSONArray colorsJSON = (JSONArray) colors;
            int[] colorsInt = new int[colorsJSON.size()];
            for (int i = 0; i < colorsJSON.size(); i++) {
                String obj = WXUtils.getString(colorsJSON.get(i), null);
                if (obj == null) {
                    FastLogUtils.w(TAG, "Get circular gradient failed, " + WRONG_PARAM);
                    return null;
                } else {
                    // An unparseable color string becomes black rather than failing the gradient.
                    colorsInt[i] = WXResourceUtils.getColor(obj, Color.BLACK);
                }
            }

            start_x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, start_x);
            start_y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, start_y);
            r = WXViewUtils.getRealPxByWidth(mWXSDKInstance, r);

            // The end values use the same MAX_VALUE fallback and are scaled in the same way as the
            // start values.
            float end_x = WXUtils.getFloat(jsonObject.get("x1"), Float.MAX_VALUE);
            float end_y = WXUtils.getFloat(jsonObject.get("y1"), Float.MAX_VALUE);
            float end_r = WXUtils.getFloat(jsonObject.get("R1"), Float.MAX_VALUE);

            end_x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, end_x);
            end_y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, end_y);
            end_r = WXViewUtils.getRealPxByWidth(mWXSDKInstance, end_r);
            CircularGradient circularGradient = new CircularGradient("" + start_x, "" + start_y, "" + r, "" + end_x, "" + end_y, "" + end_r);
            circularGradient.mColors = colorsInt;
            circularGradient.mPositions = positionsFloat;
            return circularGradient;
        } else {
            FastLogUtils.w(TAG, "Get circular gradient failed, " + WRONG_PARAM);
            return null;
        }
    }

    /**
     * Reads the {imageUri, repetition} object produced by createPattern. String.valueOf turns a
     * missing key into the text "null", so repetition is compared with "null" before it defaults
     * to "repeat". Returns null when the URI does not resolve to a path.
     */
    private CanvasHolder getCanvasPattern(JSONObject jsonObject) {
        String imageUri = String.valueOf(jsonObject.get("imageUri"));
        String repetition = String.valueOf(jsonObject.get("repetition"));
        String src = CanvasUtils.resolvePath(imageUri, mWXSDKInstance);
        if (TextUtils.isEmpty(src)) {
            FastLogUtils.w(TAG, "Get circular gradient failed, " + WRONG_PARAM);
            return null;
        }
        if ("null".equals(repetition) || TextUtils.isEmpty(repetition)) {
            repetition = "repeat";
        }
        return new CanvasHolder(src, repetition);
    }

    /**
     * Unlike the radial form, a missing coordinate key counts as 0, while a present but
     * non-numeric key becomes the MAX_VALUE marker, which getLinearGradientCodex rejects. Example:
     * {x1: 100, positions: [0, 1], colors: ["red", "blue"]} runs from (0, 0) to (100, 0) before
     * scaling. Colors are converted without a fallback color.
     */
    private LinearGradient getLinearGradientJSON(JSONObject jsonObject) {
        Object start_xJSON = jsonObject.get("x");
        Object start_yJSON = jsonObject.get("y");
        Object end_xJSON = jsonObject.get("x1");
        Object end_yJSON = jsonObject.get("y1");
        float start_x = (start_xJSON == null) ? 0f : WXUtils.getFloat(start_xJSON, Float.MAX_VALUE);
        float start_y = (start_yJSON == null) ? 0f : WXUtils.getFloat(start_yJSON, Float.MAX_VALUE);
        float end_x = (end_xJSON == null) ? 0f : WXUtils.getFloat(end_xJSON, Float.MAX_VALUE);
        float end_y = (end_yJSON == null) ? 0f : WXUtils.getFloat(end_yJSON, Float.MAX_VALUE);
        Object positions = jsonObject.get("positions");
        Object colors = jsonObject.get("colors");
        if (getLinearGradientCodex(start_x, start_y, end_x, end_y, positions, colors)) {
            return null;
        }
        if (positions instanceof JSONArray && colors instanceof JSONArray) {

            // 获取渐变点位置数据
            JSONArray positionsJSON = (JSONArray) positions;
            float[] positionsFloat = new float[positionsJSON.size()];
            for (int i = 0; i < positionsJSON.size(); i++) {
                float temp = WXUtils.getFloat(positionsJSON.get(i), Float.MAX_VALUE);
                if (temp == Float.MAX_VALUE) {
                    FastLogUtils.w(TAG, "Get linear gradient failed, " + WRONG_PARAM);
                    return null;
                } else {
                    positionsFloat[i] = temp;
                }
            }

            // 获取颜色数据
            JSONArray colorsJSON = (JSONArray) colors;
            int[] colorsInt = new int[colorsJSON.size()];
            for (int i = 0; i < colorsJSON.size(); i++) {
                String obj = WXUtils.getString(colorsJSON.get(i), null);
                if (obj == null) {
                    FastLogUtils.w(TAG, "Get linear gradient failed, " + WRONG_PARAM);
                    return null;
                } else {
                    colorsInt[i] = WXResourceUtils.getColor(obj);
                }
            }

            start_x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, start_x);
            start_y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, start_y);
            end_x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, end_x);
            end_y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, end_y);
            LinearGradient linearGradient = new LinearGradient("" + start_x, "" + start_y, "" + end_x, "" + end_y);
            linearGradient.mColors = colorsInt;
            linearGradient.mPositions = positionsFloat;
            return linearGradient;
        } else {
            FastLogUtils.w(TAG, "Get linear gradient failed, " + WRONG_PARAM);
            return null;
        }
    }

    /**
     * Returns true when the gradient must be rejected: a coordinate still holds the MAX_VALUE
     * marker, or positions or colors are absent.
     */
    public boolean getLinearGradientCodex(float start_x, float start_y, float end_x, float end_y, Object positions, Object colors) {
        if (start_x == Float.MAX_VALUE || start_y == Float.MAX_VALUE || end_x == Float.MAX_VALUE || end_y == Float.MAX_VALUE
                || positions == null || colors == null) {
            FastLogUtils.w(TAG, "Get linear gradient failed, " + WRONG_PARAM);
            return true;
        }
        return false;
    }

    // A clear command that wipes the whole canvas drops the recorded commands.
    public void addToMemoList(List<CanvasDrawable> commandList) {
        // Holding the lock for the whole batch keeps a concurrent getMemoList copy from seeing
        // only part of it.
        synchronized(lock) {
            for (CanvasDrawable canvasDrawable: commandList) {
                if (canvasDrawable instanceof ClearRectCommand) {
                    // mComponent must be the fast-app Canvas component here; the cast runs for
                    // each ClearRectCommand in the batch.
                    CanvasView canvas = ((com.huawei.fastapp.api.component.Canvas) mComponent).getCanvasView();
                    if (canvas != null) {
                        if (((ClearRectCommand) canvasDrawable).clearsCanvas(canvas)) {
                            // The clearing command itself is skipped as well, so the queue
                            // restarts with the commands that follow it.
                            mMemoList.clear();
                            continue;
                        }
                    }
                }
                mMemoList.add(canvasDrawable);
            }
        }
    }

    /**
     * Returns a copy, so the worker thread and the off-screen renderer can iterate over it while
     * execute keeps appending.
     */
    public List<CanvasDrawable> getMemoList() {
        synchronized(lock) {
            return new ArrayList<>(mMemoList);
        }
    }

    /**
     * Rejects NaN input and a non-positive radius, and treats a null direction as false. The
     * centre and radius are scaled to real pixels; the angles pass through unchanged.
     */
    @JSCanvasMethod(isCache = true)
    public void arc(float x, float y, float r, float sAngle, float eAngle, Boolean counterclockwise) {
        if (mDebug) {
            FastLogUtils.d(TAG, "Arc x:" + x + "y:" + y + "r:" + r + "sAngle:" + sAngle + "eAngle:" + eAngle);
        }
        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(r) || Float.isNaN(sAngle) || Float.isNaN(eAngle) || r <= 0) {
            FastLogUtils.w(TAG, "Arc cmd failed, " + WRONG_PARAM);
            return;
        }
        Boolean counterclockwiseValue = (counterclockwise == null) ? false : counterclockwise;
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        r = WXViewUtils.getRealPxByWidth(mWXSDKInstance, r);
        ArcCommand addCommand = new ArcCommand(x, y, r, sAngle, eAngle, counterclockwiseValue);
        mCommandList.add(addCommand);
    }

    /**
     * All five values, the radius included, are scaled to real pixels.
     */
    @JSCanvasMethod(isCache = true)
    public void arcTo(float x1, float y1, float x2, float y2, float radius) {
        x1 = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x1);
        y1 = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y1);
        x2 = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x2);
        y2 = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y2);
        radius = WXViewUtils.getRealPxByWidth(mWXSDKInstance, radius);
        ArcToCommand addCommand = new ArcToCommand(x1, y1, x2, y2, radius);
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void beginPath() {
        BeginPathCommand addCommand = new BeginPathCommand();
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void bezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        if (Float.isNaN(cp1x) || Float.isNaN(cp1y) || Float.isNaN(cp2x)
                || Float.isNaN(cp2y) || Float.isNaN(x) || Float.isNaN(y)) {
            FastLogUtils.w(TAG, "Bezier curve cmd failed, " + WRONG_PARAM);
            return;
        }
        cp1x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, cp1x);
        cp1y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, cp1y);
        cp2x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, cp2x);
        cp2y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, cp2y);
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        BezierCurveCommand addCommand = new BezierCurveCommand(cp1x, cp1y, cp2x, cp2y, x, y);
        mCommandList.add(addCommand);
    }

    /**
     * Only the whole-canvas case gets special handling later: addToMemoList asks the command
     * whether it clears the entire CanvasView and, if so, drops the history.
     */
    @JSCanvasMethod(isCache = true)
    public void clearRect(float x, float y, float width, float height) {
        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(width) || Float.isNaN(height)) {
            FastLogUtils.w(TAG, "Clear rect cmd failed, " + WRONG_PARAM);
            return;
        }
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        width = WXViewUtils.getRealPxByWidth(mWXSDKInstance, width);
        height = WXViewUtils.getRealPxByWidth(mWXSDKInstance, height);
        ClearRectCommand addCommand = new ClearRectCommand(x, y, width, height);
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void clip() {
        ClipPathRenderer clipPathRenderer = new ClipPathRenderer();
        mCommandList.add(clipPathRenderer);
    }

    @JSCanvasMethod(isCache = true)
    public void closePath() {
        CanvasCloseHandler closeCommand = new CanvasCloseHandler();
        mCommandList.add(closeCommand);
    }

    /**
     * Accepts either two numeric strings or, when height is empty, a JSON string that holds width
     * and height. Returns a blank buffer of opaque white pixels, four entries of 255 per pixel, so
     * 2 by 3 gives 24 entries. Returns null when a side or the area exceeds 2073600.
     */
    @JSCanvasMethod
    public JSONObject createImageData(String width, String height) {
        int wc;
        int hc;
        if (TextUtils.isEmpty(height) && width.contains("width")) {
            JSONObject mediaSize = CommonUtils.castTo(JSON.parse(width), JSONObject.class, false);
            wc = WXUtils.getInt(mediaSize.getIntValue("width"));
            hc = WXUtils.getInt(mediaSize.getIntValue("height"));
        } else {
            wc = WXUtils.getInt(width);
            hc = WXUtils.getInt(height);
        }
        JSONObject imageData = new JSONObject();
        imageData.put("width", wc);
        imageData.put("height", hc);
        if (wc > 2073600 || hc > 2073600 || wc * hc > 2073600) {
            return null;
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < hc; i++) {
            for (int j = 0; j < wc; j++) {
                data.add(255);
                data.add(255);
                data.add(255);
                data.add(255);
            }
        }
        imageData.put("data", data);
        return imageData;
    }

    /**
     * Wraps the LinearGradient class and the four raw coordinate strings in a
     * DynaTypeModuleFactory; no command is queued and no units are converted here.
     */
    @JSCanvasMethod
    public DynaTypeModuleFactory createLinearGradient(String x0, String y0, String x1, String y1) {
        return new DynaTypeModuleFactory<>(LinearGradient.class, new Object[]{x0, y0, x1, y1});
    }

    /**
     * Builds the {imageUri, type "canvasPattern", repetition} object that the JSON style path of
     * setFillStyle and setStrokeStyle reads. img is either a JSON image description, resolved by
     * getSrc, or a component ref; a ref that is not an Image component yields an object without
     * imageUri.
     */
    @JSCanvasMethod
    public JSONObject createPattern(String img, String repetition) {
        Object object = JSON.parse(img);
        if (object instanceof JSONObject) {
            JSONObject imgJson = new JSONObject();
            String src = getSrc(img);
            imgJson.put("imageUri", src);
            imgJson.put("type", "canvasPattern");
            imgJson.put("repetition", repetition);
            return imgJson;
        } else {
            WXComponent image = findComponent(img);
            Image component = image instanceof Image ? (Image) image : null;
            JSONObject imgJson = new JSONObject();
            if (component != null) {
                imgJson.put("imageUri", component.getSrc());
            }
            imgJson.put("type", "canvasPattern");
            imgJson.put("repetition", repetition);
            return imgJson;
        }
    }

    /**
     * When x1, y1 and r1 are all null, the three-value form is used; otherwise all six strings are
     * passed, nulls included.
     */
    @JSCanvasMethod
    public DynaTypeModuleFactory createRadialGradient(String x0, String y0, String r0, String x1, String y1, String r1) {
        if (x1 == null && y1 == null && r1 == null) {
            return new DynaTypeModuleFactory<>(CircularGradient.class, new Object[]{x0, y0, r0});
        } else {
            return new DynaTypeModuleFactory<>(CircularGradient.class, new Object[]{x0, y0, r0, x1, y1, r1});
        }
    }

    /**
     * Quitting the looper discards snapshot requests that have not started yet; the queued and
     * recorded commands are then dropped and the off-screen bitmap is freed.
     */
    @Override
    public void destroy() {
        workHandlerThread.quit();
        mCommandList.clear();
        mMemoList.clear();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * An empty ref is ignored and the previous one is kept; canvasId is only logged.
     */
    public void doSetCanvasContext(String canvasComponentRef, String canvasId) {
        if (TextUtils.isEmpty(canvasComponentRef)) {
            return;
        }
        // 填入组件的 ref
        this.mCanvasComponentRef = canvasComponentRef;
        if (mDebug) {
            FastLogUtils.d(TAG, "[doSetCanvasContext] canvasId=" + canvasId + ", this=" + this + ", mCanvasComponentRef=" + mCanvasComponentRef);
        }
    }

    /**
     * Normalizes the drawImage arguments: missing positions become 0, and missing or negative
     * sizes become the MAX_VALUE marker. Positions are then scaled, and sizes are scaled unless
     * they carry the marker. Example: after drawImage(src, 10, 20), dx and dy are the real-pixel
     * values of 10 and 20, and dw and dh stay Float.MAX_VALUE.
     */
    private void doDrawImageCommand(String src, Float sx, Float sy, Float sw, Float sh, Float dx, Float dy, Float dw, Float dh) {
        if (TextUtils.isEmpty(src)) {
            FastLogUtils.w(TAG, "Draw image failed, imageResource is null.");
            return;
        }
        sx = getaFloat(sx);
        sy = getaFloat(sy);
        sw = getFloatDefault(sw);
        sh = getFloatDefault(sh);
        dx = getaFloat(dx);
        dy = getaFloat(dy);
        dw = getFloatDefault(dw);
        dh = getFloatDefault(dh);
        sx = WXViewUtils.getRealPxByWidth(mWXSDKInstance, sx);
        sy = WXViewUtils.getRealPxByWidth(mWXSDKInstance, sy);
        sw = getRealFloat(sw);
        sh = getRealFloat(sh);
        dx = WXViewUtils.getRealPxByWidth(mWXSDKInstance, dx);
        dy = WXViewUtils.getRealPxByWidth(mWXSDKInstance, dy);
        dw = getRealFloat(dw);
        dh = getRealFloat(dh);
        DrawImageCommand drawImageCommand = new DrawImageCommand(mWXSDKInstance, sx, sy, sw, sh, src, dx, dy, dw, dh);
        mCommandList.add(drawImageCommand);
    }

    /**
     * Supports three call shapes by counting the nulls among the six trailing size and destination
     * arguments. (x, y, w, h) gives count 4, and the four values move into the destination slots.
     * (x, y) gives count 6, and the pair becomes dx and dy. All eight values give count 0 and are
     * kept as source and destination.
     */
    @JSCanvasMethod(isCache = true)
    public void drawImage(String imageResource, Float sx, Float sy, Float sw, Float sh, Float dx, Float dy, Float dw, Float dh) {
        int count = setParam(sx, sy, sw, sh, dx, dy, dw, dh);
        switch (count) {
            case 3:
            case 4:
                dx = sx;
                dy = sy;
                dw = sw;
                dh = sh;
                sx = null;
                sy = null;
                sw = null;
                sh = null;
                break;
            case 5:
            case 6:
                dx = sx;
                dy = sy;
                sx = null;
                sy = null;
                sw = null;
                sh = null;
                break;
            default:
                break;
        }
        String imgResource;
        // Strings starting with . or / are used directly as paths. Anything else is parsed as
        // JSON; a non-object result is treated as a component ref whose Image src is used. Any
        // other component drops the call silently.
        if (imageResource.startsWith(".") || imageResource.startsWith("/")) {
            imgResource = imageResource;
        } else {
            Object object = JSON.parse(imageResource);
            if (object instanceof JSONObject) {
                imgResource = getSrc(imageResource);
            } else {
                WXComponent image = findComponent(imageResource);
                if (image instanceof Image) {
                    imgResource = ((Image) image).getSrc();
                } else {
                    return;
                }
            }
        }
        doDrawImageCommand(imgResource, sx, sy, sw, sh, dx, dy, dw, dh);
    }

    /**
     * sx and sy are not counted, so the result ranges from 0 to 6.
     */
    private int setParam(Float sx, Float sy, Float sw, Float sh, Float dx, Float dy, Float dw, Float dh) {
        if (mDebug) {
            FastLogUtils.d(TAG, "setParam sx =" + sx + " sy =" + sy + " sWidth =" + sw + " sHeight=" + sh + " dx =" + dx + " dy =" + dy + " dWidth =" + dw + " dHeight =" + dh);
        }
        int count = 0;
        if (sw == null) {
            count++;
        }
        if (sh == null) {
            count++;
        }
        if (dx == null) {
            count++;
        }
        if (dy == null) {
            count++;
        }
        if (dw == null) {
            count++;
        }
        if (dh == null) {
            count++;
        }
        FastLogUtils.d(TAG, "count =" + count);
        return count;
    }

    /**
     * Extracts an image source from a JSON string. An object holding "ref" is resolved by parsing
     * its "attr" text and reading "src"; any other object uses its own "src", and a non-object
     * value is returned as text. A parse failure returns null.
     */
    private String getSrc(String imageResource) {
        Object obj = null;
        try {
            obj = JSON.parse(imageResource);
        } catch (JSONException ex) {
            FastLogUtils.w(TAG, "imageResource parse failed");
        }
        if (obj == null) {
            return null;
        }
        String imgResource = obj.toString();
        if (obj instanceof JSONObject) {
            JSONObject objJson = (JSONObject) obj;
            if (objJson.containsKey("ref")) {
                String src = WXUtils.getString(objJson.getString("attr"), null);
                obj = JSON.parse(src);
                if (obj instanceof JSONObject) {
                    JSONObject attrJson = (JSONObject) obj;
                    imgResource = attrJson.getString("src");
                }
            } else {
                imgResource = WXUtils.getString(objJson.get("src"), null);
            }
        }
        return imgResource;
    }

    /**
     * An empty batch returns early without a redraw. Otherwise the commands move to the memo
     * queue, the pending list is emptied, and the view is flagged and invalidated so that it
     * redraws.
     */
    @Override
    @JSCanvasMethod
    public void execute(String token) {
        if (mCommandList.isEmpty()) {
            FastLogUtils.e(TAG, "mCommandList is empty.");
            return;
        }
        addToMemoList(mCommandList);
        mCommandList.clear();
        CanvasView view = ((com.huawei.fastapp.api.component.Canvas) mComponent).getCanvasView();
        if (view != null) {
            view.needsRedraw = true;
            view.invalidateView();
        }
    }

    @JSCanvasMethod(isCache = true)
    public void fill() {
        PathDrawCommand addCommand = new PathDrawCommand();
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void fillRect(float x, float y, float width, float height) {
        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(width) || Float.isNaN(height)) {
            FastLogUtils.w(TAG, "Fill rect cmd failed, " + WRONG_PARAM);
            return;
        }
        // Width and height are scaled with the same width-based factor as x and y, so the
        // rectangle keeps its proportions.
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        width = WXViewUtils.getRealPxByWidth(mWXSDKInstance, width);
        height = WXViewUtils.getRealPxByWidth(mWXSDKInstance, height);
        RectDrawable addCommand = new RectDrawable(x, y, width, height);
        mCommandList.add(addCommand);
    }

    /**
     * x and y are checked for null before Float.isNaN unboxes them. A missing maxWidth is passed
     * as Float.MIN_VALUE instead, and empty text is rejected.
     */
    @JSCanvasMethod(isCache = true)
    public void fillText(String text, Float x, Float y, Float maxWidth) {
        if (mDebug) {
            FastLogUtils.w(TAG, "Text:" + text + "x:" + x + "y:" + y + " maxWidth =" + maxWidth);
        }
        if (x == null || y == null) {
            FastLogUtils.w(TAG, "Fill text cmd failed x or y null " + WRONG_PARAM);
            return;
        }
        Float handledMaxWidth = (maxWidth != null)
                ? WXViewUtils.getRealPxByWidth(mWXSDKInstance, maxWidth.floatValue()) : Float.MIN_VALUE;
        if (TextUtils.isEmpty(text) || Float.isNaN(x) || Float.isNaN(y)) {
            FastLogUtils.w(TAG, "Fill text cmd failed, " + WRONG_PARAM);
            return;
        }
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        FillTextCommand addCommand = new FillTextCommand(text, x, y, handledMaxWidth);
        mCommandList.add(addCommand);
    }

    /**
     * Arguments arrive in the caller's units. The request is rejected when the width is zero, or
     * when the scaled size exceeds 2073600 on a side or in area. The memo is then re-rendered into
     * mBitmap and read back through getImageDataJson.
     */
    @JSCanvasMethod
    public JSONObject getImageData(String sx, String sy, String sw, String sh) {
        int wc = WXUtils.getInt(sw);
        int hc = WXUtils.getInt(sh);
        int x = WXUtils.getInt(sx);
        int y = WXUtils.getInt(sy);
        int realWc = (int) WXViewUtils.getRealPxByWidth(mWXSDKInstance, wc);
        int realHc = (int) WXViewUtils.getRealPxByWidth(mWXSDKInstance, hc);

        if (wc == 0 || realWc > 2073600 || realHc > 2073600 || realWc * realHc > 2073600) {
            FastLogUtils.e(TAG, "params over");
            return null;
        }

        getBackgroundBitmap();

        // Maps the render back to caller units. If getRealPxByWidth doubled values, wc = 100 would
        // give 200 real pixels and a ratio of 0.5, so the render would be halved before the window
        // is read.
        float ratio = wc / WXViewUtils.getRealPxByWidth(mWXSDKInstance, wc);
        return getImageDataJson(wc, hc, x, y, ratio);
    }

    /**
     * Reports the pattern recorded through setLineDash's cacheRun path. An even-length pattern
     * comes back as a copy and an odd-length one doubled; before any pattern is set the result is
     * an empty array.
     */
    @JSCanvasMethod
    public Float[] getLineDash() {
        if (pattern != null) {
            if (pattern.length % 2 == 0) {
                return pattern.clone();
            } else {
                return getFloatForLineDash(pattern);
            }
        }
        return new Float[0];
    }

    public boolean getIsSupportForPdf() {
        return isSupportForPdf;
    }

    @JSCanvasMethod(isCache = true)
    public void lineTo(float x, float y) {
        if (mDebug) {
            FastLogUtils.d(TAG, "lineTo x:" + x + "y:" + y);
        }
        if (Float.isNaN(x) || Float.isNaN(y)) {
            FastLogUtils.w(TAG, "Line to cmd failed, " + WRONG_PARAM);
            return;
        }
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        LineToOperation addCommand = new LineToOperation(x, y);
        mCommandList.add(addCommand);
    }

    /**
     * Uses cacheFont, so measurements follow only fonts recorded through setFont's cache path, not
     * the last drawing font.
     */
    @JSCanvasMethod
    public DynaTypeModuleFactory measureText(String text) {
        return new DynaTypeModuleFactory<>(TextMeasure.class, new Object[]{text, cacheFont, mWXSDKInstance});
    }

    @JSCanvasMethod(isCache = true)
    public void moveTo(float x, float y) {
        if (mDebug) {
            FastLogUtils.d(TAG, "moveTo x:" + x + "y:" + y);
        }
        if (Float.isNaN(x) || Float.isNaN(y)) {
            FastLogUtils.w(TAG, "Move to cmd failed, " + WRONG_PARAM);
            return;
        }
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        MoveToOperation addCommand = new MoveToOperation(x, y);
        mCommandList.add(addCommand);
    }

    /**
     * Copies a dirty rectangle of an RGBA image object into packed colors and queues it. Example:
     * a 4 by 3 image with dirtyX 1, dirtyY 0 and no dirty size gives imgWidth min(4 - 1, 4) = 3
     * and imgHeight 3. The loops read columns 1 to 3 of each row at flat index i * 4 + j, four
     * entries each.
     */
    @JSCanvasMethod(isCache = true)
    public void putImageData(JSONObject imageData, String x, String y, String dirtyX, String dirtyY, String dirtyWidth,
            String dirtyHeight) {
        int posX = WXUtils.getInt(dirtyX);
        int posY = WXUtils.getInt(dirtyY);
        JSONArray imageArray = null;
        int width = 0;
        int height = 0;
        if (imageData != null) {
            Object data = imageData.get("data");
            imageArray = data instanceof JSONArray ? (JSONArray) data : null;
            width = (Integer) imageData.get("width");
            height = (Integer) imageData.get("height");
        }
        // A missing dirty size means the full image width or height.
        if (TextUtils.isEmpty(dirtyWidth)) {
            dirtyWidth = String.valueOf(width);
        }
        if (TextUtils.isEmpty(dirtyHeight)) {
            dirtyHeight = String.valueOf(height);
        }
        int imgWidth = WXUtils.getInt(dirtyWidth);
        int imgHeight = WXUtils.getInt(dirtyHeight);
        if (posX < 0) {
            imgWidth = Math.min(posX + imgWidth, width);
        } else {
            imgWidth = Math.min(width - posX, imgWidth);
        }
        if (posY < 0) {
            imgHeight = Math.min(posY + imgHeight, height);
        } else {
            imgHeight = Math.min(height - posY, imgHeight);
        }
        // The clipped size must be positive and within 2073600 on each side and in area; the
        // product is taken as a long so it cannot wrap.
        if (imgWidth <= 0 || imgHeight <= 0 || imgWidth > 2073600 || imgHeight > 2073600
                || (long) imgWidth * imgHeight > 2073600) {
            FastLogUtils.w(TAG, "Put image data cmd failed, " + WRONG_PARAM);
            return;
        }
        int tx = WXUtils.getInt(x);
        int ty = WXUtils.getInt(y);
        int newX = (int) WXViewUtils.getRealPxByWidth(mWXSDKInstance, tx);
        int newY = (int) WXViewUtils.getRealPxByWidth(mWXSDKInstance, ty);
        int[] array = new int[imgWidth * imgHeight];
        int index = 0;
        int startY = Math.max(posY, 0);
        int endY = (int) Math.min((long) height, (long) posY + imgHeight);
        int startX = Math.max(posX, 0);
        int endX = (int) Math.min((long) width, (long) posX + imgWidth);
        for (int i = startY; i < endY; i++) {
            for (int j = startX; j < endX; j++) {
                if (i >= posY && (i - posY) < imgHeight && j >= posX && (j - posX) < imgWidth) {
                    long curIndex = (long) i * width + j;
                    // Entries beyond the end of data are skipped, and index advances only for
                    // pixels that were actually read.
                    if (imageArray != null && imageArray.size() > 4 * curIndex + 3) {
                        int base = (int) (4 * curIndex);
                        int r = getColorRGB(imageArray, base);
                        int g = getColorRGB(imageArray, base + 1);
                        int b = getColorRGB(imageArray, base + 2);
                        int a = getColorRGB(imageArray, base + 3);
                        int c = Color.argb(a, r, g, b);
                        if (index < array.length) {
                            array[index] = c;
                        }
                        index++;
                    }
                }
            }
        }
        putImageDataForCodex(newX, newY, posX, posY, imgWidth, imgHeight, array);
    }

    @JSCanvasMethod(isCache = true)
    public void quadraticCurveTo(float cp1x, float cp1y, float x, float y) {
        if (mDebug) {
            FastLogUtils.d(TAG, "QuadraticCurveTo cp1x:" + cp1x + "cp1y:" + cp1y + "x:" + x + "y:" + y);
        }

        if (Float.isNaN(cp1x) || Float.isNaN(cp1y) || Float.isNaN(x) || Float.isNaN(y)) {
            FastLogUtils.w(TAG, "Quadratic curve cmd failed, " + WRONG_PARAM);
            return;
        }

        cp1x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, cp1x);
        cp1y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, cp1y);
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        QuadraticCurveCommand addCommand = new QuadraticCurveCommand(cp1x, cp1y, x, y);
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void rect(float x, float y, float width, float height) {
        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(width) || Float.isNaN(height)) {
            FastLogUtils.w(TAG, "Rect cmd failed, " + WRONG_PARAM);
            return;
        }
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        width = WXViewUtils.getRealPxByWidth(mWXSDKInstance, width);
        height = WXViewUtils.getRealPxByWidth(mWXSDKInstance, height);
        RectCommand addCommand = new RectCommand(x, y, width, height);
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void restore() {
        CanvasRestoreOp addCommand = new CanvasRestoreOp();
        mCommandList.add(addCommand);
    }

    /**
     * The angle is passed unscaled; only lengths go through getRealPxByWidth.
     */
    @JSCanvasMethod(isCache = true)
    public void rotate(float angle) {
        if (Float.isNaN(angle)) {
            FastLogUtils.w(TAG, "Rotate cmd failed, " + WRONG_PARAM);
            return;
        }
        RotateCommand addCommand = new RotateCommand(angle);
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void save() {
        SaveCommand addCommand = new SaveCommand();
        mCommandList.add(addCommand);
    }

    /**
     * Runs on the worker thread with the request posted by toTempFilePath. The holder reads
     * through the MemoProvider callbacks, so it sees the PDF flag and a fresh copy of the memo at
     * export time. Without a component, nothing is exported.
     */
    public void saveSnapshot(@NonNull Message msg) {
        CanvasDrawHolder.DrawRequest request = (CanvasDrawHolder.DrawRequest) msg.obj;
        if (request == null) {
            FastLogUtils.e(TAG, "Cannot get temp file path info from message.");
            return;
        }

        if (mComponent != null) {
            CanvasView view = ((com.huawei.fastapp.api.component.Canvas) mComponent).getCanvasView();

            CanvasDrawHolder holder = new CanvasDrawHolder(mWXSDKInstance, view);
            holder.setMemoHolder(new MemoProvider() {
                @Override
                public boolean isSupportForPdf() {
                    return isSupportForPdf;
                }

                @Override
                public List<CanvasDrawable> getMemoList2() {
                    return CanvasModule.this.getMemoList();
                }
            });
            holder.exportToTempFile(request);
            holder.recycleBitmaps();
        }
    }

    public void setComponent(WXComponent component) {
        mComponent = component;
    }

    /**
     * Scale factors are ratios, not lengths, so they are not converted; zero and negative factors
     * are rejected.
     */
    @JSCanvasMethod(isCache = true)
    public void scale(float width, float height) {
        if (mDebug) {
            FastLogUtils.d(TAG, "Scale width:" + width + ", height:" + height);
        }
        if (Float.isNaN(width) || Float.isNaN(height) || width <= 0 || height <= 0) {
            FastLogUtils.w(TAG, "Scale cmd failed, " + WRONG_PARAM);
            return;
        }
        ScaleCommand addCommand = new ScaleCommand(width, height);
        mCommandList.add(addCommand);
    }

    /**
     * An empty value keeps the current direction, which starts as ltr.
     */
    public void setDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            mDirection = dir;
        }
    }

    /**
     * A value starting with '{' is a JSON style handled by setFillStyleJSON; any other value is
     * parsed as a color. An empty value re-queues the stored fillStyle as a color.
     */
    public void setFillStyle(String color) {
        if (!TextUtils.isEmpty(color)) {
            fillStyle = color;
            if (color.charAt(0) == '{') {
                setFillStyleJSON(color);
                return;
            }
        }
        int param = WXResourceUtils.getColor(fillStyle);
        doSetFillStyleColor(param);
    }

    /**
     * Dispatches on the type key. "color" reads value, "linearGradient" and "RadialGradient"
     * (spelled exactly so) build gradients, and "canvasPattern" reads a pattern object. Invalid
     * JSON, a non-object, a missing or unknown type, or a gradient or pattern that fails to parse
     * queues nothing.
     */
    private void setFillStyleJSON(String color) {
        String type;
        //fillStyle = '{type: "color", value:"red"}'
        Object obj = null;
        try {
            obj = JSON.parse(color);
        } catch (JSONException ex) {
            FastLogUtils.w(TAG, "Set fill style failed: " + ex.getMessage());
        }
        if (obj == null) {
            return;
        }
        if (obj instanceof JSONObject) {
            JSONObject settingsJSON = (JSONObject) obj;
            type = WXUtils.getString(settingsJSON.get("type"), null);
            if (type == null) {
                return;
            }
            if (mDebug) {
                FastLogUtils.w(TAG, "Set fill style type: " + type);
            }
            switch (type) {
                case "color":
                    int param = WXResourceUtils.getColor(settingsJSON.getString("value"));
                    doSetFillStyleColor(param);
                    break;
                case "linearGradient":
                    LinearGradient linearGradient = getLinearGradientJSON(settingsJSON);
                    if (linearGradient != null) {
                        doSetFillStyleLinearGradient(linearGradient);
                    }
                    break;
                case "RadialGradient":
                    CircularGradient circularGradient = getCircularGradientJSON(settingsJSON);
                    if (circularGradient != null) {
                        doSetFillStyleCircularGradient(circularGradient);
                    }
                    break;
                case "canvasPattern":
                    CanvasHolder canvasPattern = getCanvasPattern(settingsJSON);
                    if (canvasPattern != null) {
                        doSetFillStyleCanvasPattern(canvasPattern);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void doSetFillStyleColor(int param) {
        FillColorCommand addCommand = new FillColorCommand(param);
        mCommandList.add(addCommand);
    }

    private void doSetFillStyleLinearGradient(LinearGradient param) {
        SetFillStyleLinearGradientAction addCommand = new SetFillStyleLinearGradientAction(param);
        mCommandList.add(addCommand);
    }

    private void doSetFillStyleCircularGradient(CircularGradient param) {
        CircularGradientFillStyle addCommand = new CircularGradientFillStyle(param, true);
        mCommandList.add(addCommand);
    }

    private void doSetFillStyleCanvasPattern(CanvasHolder param) {
        FillPatternCommand addCommand = new FillPatternCommand(param);
        mCommandList.add(addCommand);
    }


    /**
     * NaN and negative sizes are rejected, while 0 is accepted and scaled like any other size.
     */
    @JSCanvasMethod(isCache = true)
    public void setFontSize(float value) {
        if (Float.isNaN(value) || value < 0) {
            FastLogUtils.w(TAG, "Set font size cmd failed, " + WRONG_PARAM);
            return;
        }
        float handledFontSize = WXViewUtils.getRealPxByWidth(mWXSDKInstance, value);
        TextSizeOperation addCommand = new TextSizeOperation(handledFontSize);
        mCommandList.add(addCommand);
    }

    /**
     * With cache true, only the measuring font changes. Otherwise a non-empty value replaces font,
     * and the stored font is parsed and queued either way, so an empty value re-queues the
     * previous font.
     */
    public void setFont(String font, boolean cache) {
        if (cache) {
            cacheFont = font;
            return;
        }
        if (!TextUtils.isEmpty(font)) {
            this.font = font;
        }
        parseFont(this.font);
    }

    /**
     * An alpha that fails the check logs nothing and queues nothing.
     */
    public void setGlobalAlpha(float alpha) {
        globalAlpha = alpha;
        if (Float.isNaN(alpha) || alpha < 0 || alpha > 1) {
            return;
        }
        GlobalAlphaCommand addCommand = new GlobalAlphaCommand(alpha);
        mCommandList.add(addCommand);
    }

    /**
     * Any call, even with an empty or null value, marks the module as unsupported for PDF. An
     * empty string still reaches parseGlobalCompositeOperation and is queued as it is, while null
     * is rejected there.
     */
    public void setGlobalCompositeOperation(String gco) {
        if (!TextUtils.isEmpty(gco)) {
            globalCompositeOperation = gco;
        }
        isSupportForPdf = false;
        parseGlobalCompositeOperation(gco);
    }

    private void parseGlobalCompositeOperation(String gco) {
        if (gco == null) {
            FastLogUtils.w(TAG, "Parse global composite operation failed. " + WRONG_PARAM);
            return;
        }

        GlobalCompositeOperationCommand gcoCommand = new GlobalCompositeOperationCommand(gco);
        mCommandList.add(gcoCommand);
    }

    /**
     * With cacheRun true, only the pattern for getLineDash is recorded. Otherwise an odd-length
     * pattern is doubled, each entry is scaled to real pixels, and the result is kept in lineDash
     * for later offset changes. Example: [5, 10, 15] becomes [5, 10, 15, 5, 10, 15]. Null or NaN
     * entries stay 0.
     */
    @JSCanvasMethod(cacheRun = true, isCache = true)
    public void setLineDash(Float[] pattern, boolean cacheRun) {
        if (cacheRun) {
            this.pattern = pattern;
            return;
        }
        if (pattern == null) {
            FastLogUtils.w(TAG, "Set line dash wrong param.");
            return;
        }
        if (mDebug) {
            FastLogUtils.d(TAG, "Pattern length:" + pattern.length);
        }
        if (pattern.length % 2 != 0) {
            pattern = getFloatForLineDash(pattern);
        }
        // Only an empty input array reaches this branch, because doubling never empties a
        // non-empty pattern.
        if (pattern.length < 1) {
            FastLogUtils.w(TAG, "Set line dash cmd failed, " + WRONG_PARAM);
            return;
        }
        float[] array = new float[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] == null || Float.isNaN(pattern[i])) {
                continue;
            }
            array[i] = WXViewUtils.getRealPxByWidth(mWXSDKInstance, pattern[i]);
        }
        lineDash = array;
        // The pixel offset from the last setLineDashOffset is queued together with the new
        // pattern.
        LineDashCommand setLineDashCommand = new LineDashCommand(array, cacheOffset);
        mCommandList.add(setLineDashCommand);
    }

    /**
     * Returns the pattern followed by a second copy of itself, so entries i and i + length are
     * equal.
     */
    private Float[] getFloatForLineDash(Float[] pattern) {
        Float[] resultFloat = new Float[pattern.length * 2];
        for (int i = 0; i < pattern.length; i++) {
            resultFloat[i] = pattern[i];
            resultFloat[i + pattern.length] = pattern[i];
        }
        return resultFloat;
    }


    /**
     * Converts the stored cap rather than the argument, so an empty value re-queues the current
     * cap. An unknown name is stored in lineCap but queues nothing.
     */
    public void setLineCap(String gco) {
        if (!TextUtils.isEmpty(gco)) {
            lineCap = gco;
        }
        int type = getLineTypeValue(lineCap);
        if (type == -1) {
            return;
        }
        LineCapCommand setLinCap = new LineCapCommand(type);
        mCommandList.add(setLinCap);
    }

    /**
     * Maps butt, round and square to 1, 2 and 3; anything else, empty included, gives -1.
     */
    private int getLineTypeValue(String lineCapType) {
        if (TextUtils.isEmpty(lineCapType)) {
            FastLogUtils.w(TAG, "Set line cap cmd failed, " + WRONG_PARAM);
            return -1;
        }
        int types;
        switch (lineCapType) {
            case "butt":
                types = 1;
                break;
            case "round":
                types = 2;
                break;
            case "square":
                types = 3;
                break;
            default:
                types = -1;
                break;
        }
        if (types == -1) {
            FastLogUtils.w(TAG, "Set line cap cmd failed, " + WRONG_PARAM);
        }
        return types;
    }

    /**
     * Scales the offset and stores it for later setLineDash calls, then queues it with the last
     * dash array, which is still null if no pattern has been set.
     */
    public void setLineDashOffset(float offset) {
        lineDashOffset = offset;
        offset = WXViewUtils.getRealPxByWidth(mWXSDKInstance, offset);
        cacheOffset = offset;
        CanvasLineDashOffset setLineDashOffset = new CanvasLineDashOffset(lineDash, cacheOffset);
        mCommandList.add(setLineDashOffset);
    }

    /**
     * Unlike setLineCap, an empty value is rejected here instead of re-queuing the current join.
     * bevel, round and miter map to 1, 2 and 3.
     */
    public void setLineJoin(String gco) {
        if (!TextUtils.isEmpty(gco)) {
            lineJoin = gco;
        }
        if (TextUtils.isEmpty(gco)) {
            FastLogUtils.w(TAG, "Set line join cmd failed, " + WRONG_PARAM);
            return;
        }
        int type;
        switch (gco) {
            case "bevel":
                type = 1;
                break;
            case "round":
                type = 2;
                break;
            case "miter":
                type = 3;
                break;
            default:
                type = -1;
                break;
        }
        if (type == -1) {
            FastLogUtils.w(TAG, "Set line join cmd failed, " + WRONG_PARAM);
            return;
        }
        LineJoinCommand setLineJoinCommand = new LineJoinCommand(type);
        mCommandList.add(setLineJoinCommand);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
        if (Float.isNaN(width) || width <= 0) {
            FastLogUtils.w(TAG, "Set line width cmd failed, " + WRONG_PARAM);
            return;
        }
        width = WXViewUtils.getRealPxByWidth(mWXSDKInstance, lineWidth);
        StrokeWidthAction addCommand = new StrokeWidthAction(width);
        mCommandList.add(addCommand);
    }

    /**
     * The limit is stored and queued only when it is a positive number.
     */
    public void setMiterLimit(float limit) {
        if (Float.isNaN(limit) || limit <= 0) {
            FastLogUtils.w(TAG, "Set miter limit cmd failed, " + WRONG_PARAM);
            return;
        }
        miterLimit = limit;
        MiterLimitCommand addCommand = new MiterLimitCommand(limit);
        mCommandList.add(addCommand);
    }

    /**
     * The offsets are scaled to real pixels, while the blur size and the color string pass through
     * unchanged; the color is not checked here.
     */
    public void setShadow(float x, float y, float size, String color) {
        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(size)) {
            FastLogUtils.w(TAG, "Set shadow cmd failed, " + WRONG_PARAM);
            return;
        }
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        ShadowStyle addCommand = new ShadowStyle(x, y, size, color);
        mCommandList.add(addCommand);
    }

    /**
     * A NaN value keeps the previous blur, and the full shadow is re-queued either way; the other
     * three setters follow the same pattern.
     */
    public void setShadowBlur(float blur) {
        if (!Float.isNaN(blur)) {
            shadowBlur = blur;
        }
        setShadow(shadowOffsetX, shadowOffsetY, shadowBlur, shadowColor);
    }

    public void setShadowColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            shadowColor = color;
        }
        setShadow(shadowOffsetX, shadowOffsetY, shadowBlur, shadowColor);
    }

    public void setShadowOffsetX(float x) {
        if (!Float.isNaN(x)) {
            shadowOffsetX = x;
        }
        setShadow(shadowOffsetX, shadowOffsetY, shadowBlur, shadowColor);
    }

    public void setShadowOffsetY(float y) {
        if (!Float.isNaN(y)) {
            shadowOffsetY = y;
        }
        setShadow(shadowOffsetX, shadowOffsetY, shadowBlur, shadowColor);
    }

    /**
     * Mirrors setFillStyle but queues stroke commands. An empty value reuses the stored
     * strokeStyle as a color, and JSON styles go to setStrokeStyleJSON.
     */
    public void setStrokeStyle(String color) {
        if (TextUtils.isEmpty(color)) {
            color = strokeStyle;
        } else {
            strokeStyle = color;
            if (color.charAt(0) == '{') {
                setStrokeStyleJSON(color);
                return;
            }
        }
        doSetStrokeStyleColor(WXResourceUtils.getColor(color));
    }

    private void doSetStrokeStyleColor(int param) {
        StrokeColorCommand addCommand = new StrokeColorCommand(param);
        mCommandList.add(addCommand);
    }

    private void doSetStrokeStyleLinearGradient(LinearGradient param) {
        StrokeLinearGradientCommand addCommand = new StrokeLinearGradientCommand(param);
        mCommandList.add(addCommand);
    }

    /**
     * Radial gradients share one command type with fill; the flag is false here, whereas the fill
     * path passes true.
     */
    private void doSetStrokeStyleCircularGradient(CircularGradient param) {
        CircularGradientFillStyle addCommand = new CircularGradientFillStyle(param, false);
        mCommandList.add(addCommand);
    }

    private void doSetStrokeStyleCanvasPattern(CanvasHolder param) {
        CanvasSetStrokeStyleAction addCommand = new CanvasSetStrokeStyleAction(param);
        mCommandList.add(addCommand);
    }

    /**
     * Uses the same type keys and failure rules as setFillStyleJSON, routed to the stroke variant
     * of each command.
     */
    private void setStrokeStyleJSON(String color) {
        String type;

        //strokeStyle = '{type: "color", value:"red"}'
        Object obj = null;
        try {
            obj = JSON.parse(color);
        } catch (JSONException ex) {
            FastLogUtils.w(TAG, "Set stroke style failed:" + ex.getMessage());
        }
        if (obj == null) {
            return;
        }
        if (obj instanceof JSONObject) {
            JSONObject settingsJSON = (JSONObject) obj;
            type = WXUtils.getString(settingsJSON.get("type"), null);
            if (type == null) {
                return;
            }
            switch (type) {
                case "color":
                    int param = WXResourceUtils.getColor(settingsJSON.getString("value"));
                    doSetStrokeStyleColor(param);
                    break;
                case "linearGradient":
                    LinearGradient linearGradient = getLinearGradientJSON(settingsJSON);
                    if (linearGradient != null) {
                        doSetStrokeStyleLinearGradient(linearGradient);
                    }
                    break;
                case "RadialGradient":
                    CircularGradient circularGradient = getCircularGradientJSON(settingsJSON);
                    if (circularGradient != null) {
                        doSetStrokeStyleCircularGradient(circularGradient);
                    }
                    break;
                case "canvasPattern":
                    CanvasHolder canvasPattern = getCanvasPattern(settingsJSON);
                    if (canvasPattern != null) {
                        doSetStrokeStyleCanvasPattern(canvasPattern);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The stored textAlign keeps "start" and "end"; only the queued value is resolved. In ltr,
     * start becomes left (1) and end becomes right (3), and in rtl the two swap. center gives 2,
     * left and right go straight to the switch, and any other value queues nothing.
     */
    public void setTextAlign(String gco) {
        if (!TextUtils.isEmpty(gco)) {
            textAlign = gco;
        }

        if (TextUtils.isEmpty(gco)) {
            FastLogUtils.w(TAG, "Set text align cmd failed, " + WRONG_PARAM);
            return;
        }
        int type;
        boolean rtl = CanvasUtils.isRtlDirection(mDirection);
        if ("start".equals(gco)) {
            if (rtl) {
                gco = "right";
            } else {
                gco = "left";
            }
        } else if ("end".equals(gco)) {
            if (!rtl) {
                gco = "right";
            } else {
                gco = "left";
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        switch (gco) {
            case "left":
                type = 1;
                break;
            case "right":
                type = 3;
                break;
            case "center":
                type = 2;
                break;
            default:
                type = -1;
                break;
        }
        if (type == -1) {
            FastLogUtils.w(TAG, "Set text align cmd failed, " + WRONG_PARAM);
            return;
        }
        TextAlignCommand setTextAlign = new TextAlignCommand(type);
        mCommandList.add(setTextAlign);
    }

    /**
     * Maps top, bottom, middle, normal, alphabetic, hanging and ideographic to 1 through 7 in that
     * order. Null is rejected up front; an empty or unknown name falls through to -1 and queues
     * nothing, though an unknown non-empty name is still stored in textBaseline.
     */
    public void setTextBaseline(String gco) {
        if (!TextUtils.isEmpty(gco)) {
            textBaseline = gco;
        }
        if (gco == null) {
            FastLogUtils.w(TAG, "Set text baseline cmd failed, " + WRONG_PARAM);
            return;
        }
        int type;
        switch (gco) {
            case "top":
                type = 1;
                break;
            case "bottom":
                type = 2;
                break;
            case "middle":
                type = 3;
                break;
            case "normal":
                type = 4;
                break;
            case "alphabetic":
                type = 5;
                break;
            case "hanging":
                type = 6;
                break;
            case "ideographic":
                type = 7;
                break;
            default:
                type = -1;
                break;
        }
        if (type == -1) {
            FastLogUtils.w(TAG, "Set text baseline cmd failed, " + WRONG_PARAM);
            return;
        }
        TextBaselineCommand setTextBaseline = new TextBaselineCommand(type);
        mCommandList.add(setTextBaseline);
    }

    /**
     * a to d are unitless matrix factors and stay as given; only the translation terms e and f are
     * scaled to real pixels.
     */
    @JSCanvasMethod(isCache = true)
    public void setTransform(float a, float b, float c, float d, float e, float f) {
        if (Float.isNaN(a) || Float.isNaN(b) || Float.isNaN(c) || Float.isNaN(d) || Float.isNaN(e) || Float.isNaN(f)) {
            FastLogUtils.w(TAG, "setTransform cmd failed, " + WRONG_PARAM);
            return;
        }
        float newX = e;
        float newY = f;
        newX = WXViewUtils.getRealPxByWidth(mWXSDKInstance, newX);
        newY = WXViewUtils.getRealPxByWidth(mWXSDKInstance, newY);
        SetTransformCommand addCommand = new SetTransformCommand(a, b, c, d, newX, newY);
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void stroke() {
        CanvasDrawPath addCommand = new CanvasDrawPath();
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void strokeRect(float x, float y, float width, float height) {
        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(width) || Float.isNaN(height)) {
            FastLogUtils.w(TAG, "Stroke rect cmd failed, " + WRONG_PARAM);
            return;
        }
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        width = WXViewUtils.getRealPxByWidth(mWXSDKInstance, width);
        height = WXViewUtils.getRealPxByWidth(mWXSDKInstance, height);
        RectDrawOperation addCommand = new RectDrawOperation(x, y, width, height);
        mCommandList.add(addCommand);
    }

    /**
     * With a boxed maxWidth, the text is queued with Float.MIN_VALUE as its width. The primitive
     * overload below scales maxWidth to real pixels instead. Both reject only null text, so an
     * empty string is queued.
     */
    @JSCanvasMethod(isCache = true)
    public void strokeText(String text, float x, float y, Float maxWidth) {
        if (Float.isNaN(x) || Float.isNaN(y) || null == text) {
            FastLogUtils.w(TAG, "strokeText cmd failed, " + WRONG_PARAM);
            return;
        }
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        TextOperation addCommand = new TextOperation(text, x, y, Float.MIN_VALUE);
        mCommandList.add(addCommand);
    }

    @JSCanvasMethod(isCache = true)
    public void strokeText(String text, float x, float y, float maxWidth) {
        if (Float.isNaN(x) || Float.isNaN(y) || null == text) {
            FastLogUtils.w(TAG, "strokeText cmd failed, " + WRONG_PARAM);
            return;
        }
        maxWidth = WXViewUtils.getRealPxByWidth(mWXSDKInstance, maxWidth);
        x = WXViewUtils.getRealPxByWidth(mWXSDKInstance, x);
        y = WXViewUtils.getRealPxByWidth(mWXSDKInstance, y);
        TextOperation addCommand = new TextOperation(text, x, y, maxWidth);
        mCommandList.add(addCommand);
    }

    /**
     * Draws nothing itself: it posts a DrawRequest with the component ref, options and callback to
     * the worker thread. saveSnapshot reads the memo when it runs, so commands flushed by execute
     * before then are included.
     */
    public void toTempFilePath(JSONObject data, JSCallback callback) {
        CanvasDrawHolder.DrawRequest request = new CanvasDrawHolder.DrawRequest(mCanvasComponentRef, data, callback);
        Message msg = workHandler.obtainMessage();
        msg.what = MESSAGE_SAVE;
        msg.obj = request;
        msg.sendToTarget();
    }

    /**
     * All six values go to the command as given, the translation terms included.
     */
    @JSCanvasMethod(isCache = true)
    public void transform(float a, float b, float c, float d, float e, float f) {
        if (Float.isNaN(a) || Float.isNaN(b) || Float.isNaN(c) || Float.isNaN(d) || Float.isNaN(e) || Float.isNaN(f)) {
            FastLogUtils.w(TAG, "transform cmd failed, " + WRONG_PARAM);
            return;
        }
        TransformCommand addCommand = new TransformCommand(a, b, c, d, e, f);
        mCommandList.add(addCommand);
    }

    /**
     * Both distances are scaled to real pixels.
     */
    @JSCanvasMethod(isCache = true)
    public void translate(float width, float height) {
        if (mDebug) {
            FastLogUtils.d(TAG, "Translate x:" + width + "y:" + height);
        }
        if (Float.isNaN(width) || Float.isNaN(height)) {
            FastLogUtils.w(TAG, "Translate cmd failed, " + WRONG_PARAM);
            return;
        }
        float newX = width;
        float newY = height;
        newX = WXViewUtils.getRealPxByWidth(mWXSDKInstance, newX);
        newY = WXViewUtils.getRealPxByWidth(mWXSDKInstance, newY);
        TranslateCommand addCommand = new TranslateCommand(newX, newY);
        mCommandList.add(addCommand);
    }

    /**
     * Fallback size for getBackgroundBitmap; it is 0 without a component, which makes the size
     * check there fail.
     */
    private int getComponentWidth() {
        if (mComponent == null) {
            return 0;
        }
        return ((com.huawei.fastapp.api.component.Canvas) mComponent).getComponentWidth();
    }

    private int getComponentHeight() {
        if (mComponent == null) {
            return 0;
        }
        return ((com.huawei.fastapp.api.component.Canvas) mComponent).getComponentHeight();
    }

    /**
     * Returns null when no component has been set.
     */
    private CanvasView getCanvasView() {
        if (mComponent == null) {
            return null;
        }
        return ((com.huawei.fastapp.api.component.Canvas) mComponent).getCanvasView();
    }

    /**
     * Callbacks through which the CanvasDrawHolder reads the recorded commands and the PDF flag
     * during export; saveSnapshot implements them over this module's state.
     */
    public interface MemoProvider {
        List<CanvasDrawable> getMemoList2();

        boolean isSupportForPdf();
    }
}
