/*
 * Renders a script-driven 2D drawing API onto an offscreen ARGB bitmap and answers queries about
 * it. execute receives a batch of command strings: every entry but the last is parsed and queued
 * in pendingCommands, and the last one selects an action. draw runs the queue against the canvas
 * and appends it to drawCommands; measureText, getImageData, putImageData and toTempFilePath
 * measure text, read pixels, write pixels or export a cropped image file. Paints, path, colours,
 * alpha, baseline and a stack of CanvasState copies form the drawing state that all command
 * handlers share. Bitmap and canvas are created only by resize, so it must run before any drawing
 * or pixel command; when resize grows the bitmap it resets state and replays drawCommands, and
 * drawOnto copies the bitmap into a view canvas.
 */
package com.huawei.fastapp;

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
import android.graphics.PathEffect;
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
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * execute, resize and drawOnto synchronize on the instance, so a view never copies the bitmap
 * while it is being replaced or drawn into; draw and putImageData additionally hold lock while
 * they write pixels.
 */
public class CanvasContext {
    private static final String TAG = "t51";

    /**
     * Value 1, used as the unscaled text X scale, as the bottom-right entry of transform matrices
     * and as the 1dp default stroke width.
     */
    private static final int SCALE_ONE = 1;

    /**
     * Full opacity on the 0–255 alpha scale; applyAlpha divides by it when scaling a colour's own
     * alpha.
     */
    private static final int ALPHA_MAX = 255;

    /**
     * Extra monitor taken inside execute around draw and putImageData, the two actions that write
     * into the bitmap.
     */
    private final Object lock = new Object();

    /**
     * Callback for the owner to repaint; fired after the draw and putImageData actions and after
     * resize replays the history.
     */
    public interface RenderListener {
        void onRender();
    }

    private RenderListener listener = null;

    /**
     * Commands parsed by execute but not yet drawn. Only draw clears it; measureText reads it for
     * font settings and leaves it intact, so a later draw still runs those commands.
     */
    private List<Command> pendingCommands = new LinkedList<Command>();

    /**
     * History of every command drawn since the last draw that reset the canvas; resize replays it
     * into a new bitmap and resetCanvas empties it.
     */
    private List<Command> drawCommands = new LinkedList<Command>();

    /**
     * Offscreen target; null until the first resize, and replaced, with the old one recycled, when
     * resize needs a larger size.
     */
    private Bitmap bitmap = null;

    private Paint fillPaint; // Paint用于存放面上的状态

    private Paint strokePaint; // 用于存放线条上的状态

    private Path path; // 存放路径下的内容

    /**
     * Draws into bitmap; its base save level is 2 after resize or resetCanvas, which restore
     * relies on.
     */
    private Canvas canvas = null;

    /**
     * Supplies the Android Context for unit conversion and is passed to FileUtils to resolve
     * paths.
     */
    private AppInstance host = null;

    private CanvasHelper arcHelper = new CanvasHelper();// 解析弧线的Helper类

    /**
     * Colours as last set, before global alpha is applied; kept unmodified so a later
     * setGlobalAlpha recomputes paint colours from them instead of compounding alpha on alpha.
     */
    private int fillColor;

    private int strokeColor;

    /**
     * Range 0–255, mapped from the 0–1 value of setGlobalAlpha and applied to fillColor and
     * strokeColor through applyAlpha.
     */
    private int globalAlpha; // 透明度

    /**
     * Paint and colour snapshots pushed by save and popped by restore, kept at the same depth as
     * the canvas's own save stack.
     */
    private Stack<CanvasState> stateStack;

    /**
     * Codes: 1 top, 2 bottom, 3 middle, 4 normal, 5 alphabetic, 6 hanging, 7 ideographic; drawText
     * shifts y for 1, 2, 3, 6 and 7 only.
     */
    private int textBaseline; // 用于存放字体的基线而采取的值

    // 路径上最后一个点的坐标
    private float lastX;

    /**
     * Together with lastX, the current point that arcTo needs; moveTo, lineTo, both curves and
     * rect update it, while beginPath and closePath reset it to 0.
     */
    private float lastY;

    /**
     * Snapshot of the drawing state that the canvas itself does not keep; saveState fills every
     * field, so these defaults are never read back by restoreState.
     */
    private static class CanvasState {
        public int savedAlpha = 255;

        public int savedFillColor = Color.BLACK;

        public int savedStrokeColor = Color.BLACK;

        public int savedBaseline = -1;

        public Paint savedFillPaint = new Paint();

        public Paint savedStrokePaint = new Paint();
    }

    /**
     * host must be non-null before initState runs, because the default stroke width is converted
     * through its Context. No bitmap or canvas exists yet; resize creates them.
     */
    public CanvasContext(AppInstance host, RenderListener listener2) {
        // 设置使用环境和结束渲染之前的方法
        this.host = host;
        this.listener = listener2;
        // 初始化状态
        initState();
    }

    /**
     * 截取图像
     *
     * @param argStr 入参的Json串
     * @param instanceId 回调附带的参数
     * @param cb 回调函数
     * @return 返回JSONObject
     */
    private JSONObject toTempFilePath(String argStr, JSONObject instanceId, JSCallback cb) {
        // Parses the JSON options object and leaves cropping, scaling and file writing to
        // exportCroppedImage.
        JSONObject arg = parseJsonObject(argStr);
        return exportCroppedImage(arg, instanceId, cb);
    }

    /**
     * 根据fileType获取文件的类型
     *
     * @param defaultVal 默认的文件类型
     * @param arg 入参的Json串
     * @return 返回文件类型
     */
    private String getFileType(String defaultVal, JSONObject arg) {
        // Without a fileType key the default is returned unchanged; with one, any value other than
        // jpg in any case becomes png, and a jpg keeps its own casing, e.g. "JPG" stays "JPG" and
        // later becomes the file extension.
        String fileType = defaultVal;
        if (arg.containsKey("fileType")) {
            fileType = arg.getString("fileType");
            if (fileType == null || !fileType.equalsIgnoreCase("jpg")) {
                fileType = "png";
            }
        }
        return fileType;
    }

    /**
     * 获取裁剪的高度
     *
     * @param startY 纵坐标起始值
     * @param bitmapHeight 位图高度
     * @param height 等于bitmap的高度
     * @param arg 相关的函数参数
     * @return 裁剪的高度，单位是像素
     */
    private int getCropHeight(int startY, int bitmapHeight, int height, JSONObject arg) {
        // The height option is parsed with height as fallback and clamped to what remains below
        // startY: with a bitmap 300 tall, startY 100 and a parsed 500, the result is 200. Without
        // the key the whole remainder, here 200, is used; exportCroppedImage rejects a result of
        // zero or less.
        int cropHeight;
        if (arg.containsKey("height")) {
            float heightF =
                    CanvasUtils.parseDimension(host.getContext(), arg.getString("height"), height);
            cropHeight = (int) heightF;
            int remainHeight = bitmapHeight - startY;

            if (cropHeight > remainHeight) {
                cropHeight = remainHeight;
            }
        } else {
            cropHeight = bitmapHeight - startY;
        }
        return cropHeight;
    }

    /**
     * 获取画布的数据
     *
     * @param argStr 入参
     * @param instanceId 回调附带的参数
     * @param cb 回调函数
     * @return JSONObject对象
     */
    private JSONObject getImageData(String argStr, JSONObject instanceId, JSCallback cb) {
        // argStr carries x^y^width^height; any other field count is answered with error code 200.
        String[] args = argStr.split("\\^");

        if (args.length != 4) {
            // 200表示参数有异常
            return CanvasUtils.errorResult(200, "args is error", cb, instanceId);
        }

        float sx = CanvasUtils.parseFloat(args[0], 0f);
        float sy = CanvasUtils.parseFloat(args[1], 0f);
        float swidth = CanvasUtils.parseFloat(args[2], 0f);
        float sheight = CanvasUtils.parseFloat(args[3], 0f);
        // Ratio between swidth and its px conversion; buildImageData scales the whole bitmap by it
        // before reading, while sx, sy and the size are used unconverted against that scaled copy.
        float density = swidth / CanvasUtils.toPx(host.getContext(), swidth);
        return buildImageData((int) swidth, (int) sheight, (int) sx, (int) sy, density, instanceId, cb);
    }

    /**
     * 生成位图数据
     *
     * @param width 位图的宽度
     * @param height 位图的高度
     * @param sx 起始x轴坐标
     * @param sy 起始y轴坐标
     * @param density 分辨率
     * @param instanceId 回调附带的参数
     * @param cb 回调函数
     * @return JSONObject对象
     */
    private JSONObject buildImageData(int width, int height, int sx, int sy, float density, JSONObject instanceId,
                                      JSCallback cb) {
        // A recycled bitmap can no longer be read, so it is treated like a missing one.
        if (bitmap == null || bitmap.isRecycled()) {
            return CanvasUtils.errorResult(200, "bitmap cache is invalid", cb, instanceId);
        }

        Matrix mat = new Matrix();
        mat.setScale(density, density);

        // Copies the whole bitmap scaled by density in both axes, with filtering; the pixel
        // lookups below index this scaled copy, not the original.
        Bitmap ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        if (ret == null) {
            return CanvasUtils.errorResult(200, "create bitmap fail", cb, instanceId);
        }

        final int cwidth = ret.getWidth();
        final int cheight = ret.getHeight();

        // Row-major ARGB buffer: pixel (x, y) sits at index cwidth * y + x.
        final int[] pixels = new int[cwidth * cheight];
        ret.getPixels(pixels, 0, cwidth, 0, 0, cwidth, cheight);

        // Negative sizes become zero, which yields an empty data array instead of an error.
        if (width < 0) {
            width = 0;
        }

        if (height < 0) {
            height = 0;
        }

        JSONObject obj = new JSONObject();
        obj.put("width", width);
        obj.put("height", height);
        JSONArray data = new JSONArray();
        // Produces 4 * width * height entries in RGBA order, row by row; e.g. width 2, height 1,
        // sx = cwidth - 1 and sy 0 give the real last pixel of row 0 followed by 255, 255, 255, 0
        // for the column past the edge.
        for (int h = 0; h < height; h++) {
            for (int v = 0; v < width; v++) {
                // 超出位图范围的点填充为透明白色
                if ((cheight <= sy + h) || (sy + h < 0)
                        || (cwidth <= sx + v) || (sx + v < 0) || (cwidth * (h + sy) + sx + v >= pixels.length)) {
                    data.add(255);
                    data.add(255);
                    data.add(255);
                    data.add(0);
                } else {
                    // The bounds test above guarantees this index lies inside pixels.
                    int pixel = pixels[cwidth * (h + sy) + sx + v];
                    data.add(Color.red(pixel));
                    data.add(Color.green(pixel));
                    data.add(Color.blue(pixel));
                    data.add(Color.alpha(pixel));
                }
            }
        }
        obj.put("data", data);

        return CanvasUtils.successResult(obj, cb, instanceId);
    }

    /**
     * 将文件地址转为Uri
     *
     * @param path 原始文件地址
     * @return 转化后的Uri字符串
     */
    private String toFileUri(String path) {
        // Converts an absolute file path through FileUtils.resolvePathFromApp with the host;
        // saveToFile reports the result as both uri and tempFilePath.
        return FileUtils.resolvePathFromApp(host, path);
    }

    /**
     * 获取图片质量
     *
     * @param defQuality 默认质量
     * @param arg 函数入参
     * @return 根据入参选取质量或默认
     */
    private float getQuality(float defQuality, JSONObject arg) {
        // Accepted range is (0, 1]: 0.8 stays 0.8, while 1.5, 0 and negatives all become 1.
        // Without the key the default is returned.
        float quality = defQuality;
        if (arg.containsKey("quality")) {
            quality = CanvasUtils.parseFloat(arg.getString("quality"), 1f);

            // Written as negated comparisons so that NaN, for which both comparisons are false,
            // also falls back to 1.
            if (!(quality > 0) || !(quality <= 1)) {
                quality = 1;
            }
        }
        return quality;
    }

    /**
     * 获取截取的宽度
     *
     * @param startX 起始x轴坐标
     * @param maxWidth 最大宽度
     * @param width 宽度
     * @param arg 入参
     * @return 截取的宽度
     */
    private int getCropWidth(int startX, int maxWidth, int width, JSONObject arg) {
        // Mirrors getCropHeight horizontally: the parsed width, with width as fallback, is clamped
        // to maxWidth - startX; e.g. maxWidth 400, startX 350 and a parsed 100 give 50.
        int cropWidth;
        if (arg.containsKey("width")) {
            float widthF = CanvasUtils.parseDimension(host.getContext(), arg.getString("width"), width);
            cropWidth = (int) widthF;
            int remainWidth = maxWidth - startX;
            if (cropWidth > remainWidth) {
                cropWidth = remainWidth;
            }
        } else {
            cropWidth = maxWidth - startX;
        }
        return cropWidth;
    }

    /**
     * 获取截取的x轴坐标
     *
     * @param minX 最小x轴的坐标
     * @param maxX 最大x轴的坐标
     * @param arg 入参
     * @return 截取的x轴坐标
     */
    private int getCropX(int minX, int maxX, JSONObject arg) {
        // An x outside [0, maxX) falls back to 0, not to minX; minX is used only when the key is
        // absent. With maxX 400, x 450 gives 0 and x 120.7 gives 120, truncated toward zero.
        int startX;
        if (arg.containsKey("x")) {
            float startXF = CanvasUtils.parseDimension(host.getContext(), arg.getString("x"), 0f);
            startX = (int) startXF;
            if (startX < 0 || startX >= maxX) {
                startX = 0;
            }
        } else {
            startX = minX;
        }
        return startX;
    }

    /**
     * 获取截取的y轴坐标
     *
     * @param minY 最小y轴的坐标
     * @param maxY 最大y轴的坐标
     * @param arg 入参
     * @return 截取的y轴坐标
     */
    private int getCropY(int minY, int maxY, JSONObject arg) {
        // Same rule as getCropX on the vertical axis, with y checked against maxY.
        int startY;
        if (arg.containsKey("y")) {
            float startYF = CanvasUtils.parseDimension(host.getContext(), arg.getString("y"), 0f);
            startY = (int) startYF;
            if (startY < 0 || startY >= maxY) {
                startY = 0;
            }
        } else {
            startY = minY;
        }
        return startY;
    }

    /**
     * Canvas画布绘图接口集中处理地方
     *
     * @param cmd 入参
     */
    private void executeCommand(Command cmd) {
        // Dispatches one queued command by name to its handler; names not listed are ignored
        // silently. Every handler works through the shared canvas, paints and path, so resize must
        // have run first.
        switch (cmd.getName()) {
            case "clearRect": // 清除矩形框
                clearRect2(cmd.getParams());
                break;
            case "drawImage": // 绘制图像
                drawImage(cmd.getParams());
                break;
            case "fill":
                fill(cmd.getParams());
                break;
            case "fillRect": // 填充矩形
                fillRect2(cmd.getParams());
                break;
            case "fillText":
                fillText(cmd.getParams());
                break;
            case "stroke":
                stroke(cmd.getParams());
                break;
            case "strokeRect":
                strokeRect2(cmd.getParams());
                break;
            case "strokeText": // 绘制字体
                strokeText(cmd.getParams());
                break;

            // 这里都是路径指标
            case "arc": // 绘制弧
                arc2(cmd.getParams());
                break;
            case "arcTo": // 绘制圆弧
                arcTo(cmd.getParams());
                break;
            case "beginPath":
                beginPath(cmd.getParams());
                break;
            case "bezierCurveTo": // 使用三次贝塞尔曲线
                bezierCurveTo2(cmd.getParams());
                break;
            case "closePath": // 闭合路径
                closePath(cmd.getParams());
                break;
            case "lineTo": // 当前路径的末端连接到指定的点
                lineTo2(cmd.getParams());
                break;
            case "moveTo": // 路径移动到指定点
                moveTo2(cmd.getParams());
                break;
            case "quadraticCurveTo": // 使用二次贝塞尔曲线
                quadraticCurveTo2(cmd.getParams());
                break;
            case "rect": // 矩形的路径
                rect2(cmd.getParams());
                break;

            case "setFillStyle": // 设置颜色
                setFillStyle2(cmd.getParams());
                break;
            case "setFont":
                setFont2(cmd.getParams());
                break;
            case "setFontSize":
                setFontSize(cmd.getParams());
                break;
            case "setGlobalAlpha": // 设置透明度
                setGlobalAlpha(cmd.getParams());
                break;
            case "setGlobalCompositeOperation":
                setGlobalCompositeOperation(cmd.getParams());
                break;
            case "setLineCap": // 设置线帽
                setLineCap(cmd.getParams());
                break;
            case "setLineDash": // setting line dash
                setLineDash2(cmd.getParams());
                break;
            case "setLineJoin": // 设置线型之间的连接
                setLineJoin(cmd.getParams());
                break;
            case "setLineWidth": // 设置线宽
                setLineWidth(cmd.getParams());
                break;
            case "setMiterLimit":
                setMiterLimit(cmd.getParams());
                break;
            case "setShadow": // 设置投影
                setShadow2(cmd.getParams());
                break;
            case "setStrokeStyle": // 设置线颜色
                setStrokeStyle2(cmd.getParams());
                break;
            case "setTextAlign":
                setTextAlign(cmd.getParams());
                break;
            case "setTextBaseline":
                setTextBaseline(cmd.getParams());
                break;
            case "setTransform":
                setTransform2(cmd.getParams());
                break;

            case "restore": // 返回之前保存过的路径状态和属性
                restore(cmd.getParams());
                break;
            case "save": // 保存渲染上下文
                save2(cmd.getParams());
                break;
            case "clip": // 截取一部分画布路径
                clip(cmd.getParams());
                break;
            case "rotate": // 把当前画布顺时针旋转给定的角度
                rotate(cmd.getParams());
                break;
            case "scale": // 设置缩放量
                scale2(cmd.getParams());
                break;
            case "transform": // 对Matrix对象进行度量转换
                transform2(cmd.getParams());
                break;
            case "translate": // 重新映射画布上的坐标（原+ 平移）
                translate2(cmd.getParams());
                break;
            // A queued putImageData gets no instance id or callback and its returned result is not
            // used; the putImageData action in execute is the one that reports back.
            case "putImageData":
                putImageData(cmd.getParams(), null, null);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化状态
     */
    private void initState() {
        // Builds a fresh drawing state: new paints, empty path and save stack, opaque black
        // colours, full alpha, baseline code 4, anti-aliasing on and a 1dp stroke width in px. The
        // constructor and resize call it; resetCanvas applies the same defaults but clears the
        // existing stack.
        fillPaint = new Paint();// 初始化都需要进行
        strokePaint = new Paint();
        path = new Path();
        stateStack = new Stack<CanvasState>();
        fillColor = Color.BLACK;
        strokeColor = Color.BLACK;
        globalAlpha = 255;
        textBaseline = 4; // normal
        fillPaint.setStyle(Paint.Style.FILL); // 设置风格为填充
        strokePaint.setStyle(Paint.Style.STROKE);// 设置风格为线条
        // 将1dp转为px，进行笔的初始化宽度设置为1px
        strokePaint.setStrokeWidth(CanvasUtils.toPx(host.getContext(), SCALE_ONE));
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        this.lastX = 0f;// 初始化时lastX坐标点设置为0
        this.lastY = 0f;// 初始化时lastY坐标点设置为0
    }

    /**
     * Any type matching png ignoring case is written as PNG, everything else as JPEG. The result
     * is true on a successful compress and otherwise the incoming isSaved, so a failed compress
     * with isSaved false reports false. PNG output ignores quality.
     */
    private boolean compressBitmap(String fileType, Bitmap bitmap, FileOutputStream out, boolean isSaved,
                                   int quality) {
        boolean compressed;
        if (fileType.equalsIgnoreCase("png")) {
            compressed = bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } else {
            compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return compressed ? true : isSaved;
    }

    /**
     * Measures with the font from pending commands without committing it: state is saved, only
     * setFontSize and setFont from pendingCommands are applied, fillPaint measures the first array
     * element, and restoreState puts the paints back. The width is converted back from px through
     * CanvasUtils.fromPx.
     */
    private JSONObject measureTextCommand(String argStr, JSONObject instanceId, JSCallback cb) {
        JSONArray args = parseJsonArray(argStr);
        if (args.size() <= 0) {
            // 200表示有异常，”measureText() args is error“则表示参数有异常
            return CanvasUtils.errorResult(200, "measureText() args is error", cb, instanceId);
        }
        String text = args.get(0).toString();
        saveState();
        // Applied in queue order, so the last font command before measureText wins, as it would
        // when the queue is drawn.
        for (Command cmd : pendingCommands) {
            String name = cmd.getName();
            switch (name) {
                case "setFontSize":
                    setFontSize(cmd.getParams());
                    break;
                case "setFont":
                    setFont2(cmd.getParams());
                    break;
                default:
                    break;
            }
        }
        float ret = fillPaint.measureText(text);
        // Must pair with the saveState above; without it the measuring font would stay on the
        // paints for later drawing.
        restoreState();

        JSONObject obj = new JSONObject();
        obj.put("width", CanvasUtils.fromPx(host.getContext(), ret));
        return CanvasUtils.successResult(obj, cb, instanceId);
    }

    /**
     * 将String串转为JsonArray
     *
     * @param arrayStr 入参的String串
     * @return 转化后的JsonArray
     */
    public static JSONArray parseJsonArray(String arrayStr) {
        // Uses fastjson; malformed input is logged and answered with null instead of an exception.
        try {
            return JSON.parseArray(arrayStr);
        } catch (JSONException e) {
            WebAppLogger.e(TAG, "failed to parse json array", e);
            return null;
        }
    }

    /**
     * 将String串转为JsonObject
     *
     * @param objStr 入参的String串
     * @return 转化后的JsonObject
     */
    public static JSONObject parseJsonObject(String objStr) {
        // Same contract as parseJsonArray, for a JSON object.
        try {
            return JSON.parseObject(objStr);
        } catch (JSONException e) {
            WebAppLogger.e(TAG, "failed to parse json object", e);
            return null;
        }
    }

    /**
     * Re-executes the drawing history in its original order against the current canvas, then
     * notifies the listener. resize calls it right after initState, so the replay starts from
     * default state.
     */
    private void replayCommands() {
        for (Command cmd : drawCommands) {
            executeCommand(cmd);
        }
        if (listener != null) {
            listener.onRender();
        }
    }

    /**
     * Called by draw unless the caller asked to keep earlier content: restores default paints,
     * colours, alpha and baseline, forgets the drawing history, erases the bitmap and rewinds the
     * canvas to its base save level.
     */
    private void resetCanvas() {
        fillPaint = new Paint();
        strokePaint = new Paint();
        path = new Path();

        stateStack.clear();
        fillColor = Color.BLACK;
        strokeColor = Color.BLACK;
        globalAlpha = 255;
        textBaseline = 4; // normal

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // 将1dp转为px，进行笔的初始化宽度设置为1px
        strokePaint.setStrokeWidth(CanvasUtils.toPx(host.getContext(), SCALE_ONE));
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        drawCommands.clear();

        if (bitmap != null) {
            // eraseColor(0) sets every pixel to fully transparent black.
            bitmap.eraseColor(0);
        }

        // Undoing every save also drops transforms and clips set by commands; the fresh save at
        // the end rebuilds the base level 2 that restore never goes below.
        if (canvas != null) {
            while (canvas.getSaveCount() > 1) {
                // 获取总的保存计数. 0/1表示没有经过保存，保存路径上下文一般从1开始计数
                canvas.restore();
            }
            canvas.save(); // 保留当前上下文状态，并未进行修改
        }

        this.lastX = 0f;
        this.lastY = 0f;
    }

    /**
     * Pops the latest snapshot into the live fields; with an empty stack it does nothing, so an
     * unmatched restore cannot fail. Paint.set copies attributes into the existing paints, so the
     * same Paint objects stay in use.
     */
    private void restoreState() {
        if (stateStack.size() < 1) {
            return;
        }
        CanvasState savedState = stateStack.pop();
        globalAlpha = savedState.savedAlpha;
        fillColor = savedState.savedFillColor;
        strokeColor = savedState.savedStrokeColor;
        textBaseline = savedState.savedBaseline;
        fillPaint.set(savedState.savedFillPaint);
        strokePaint.set(savedState.savedStrokePaint);
    }

    /**
     * Pushes a copy, not a reference: Paint.set copies the current paints into the snapshot's own
     * objects, so later changes to fillPaint or strokePaint leave the snapshot untouched.
     */
    private void saveState() {
        CanvasState stateCopy = new CanvasState();
        stateCopy.savedAlpha = globalAlpha;
        stateCopy.savedFillColor = fillColor;
        stateCopy.savedStrokeColor = strokeColor;
        stateCopy.savedBaseline = this.textBaseline;
        stateCopy.savedFillPaint.set(fillPaint);
        stateCopy.savedStrokePaint.set(strokePaint);
        stateStack.push(stateCopy);
    }

    /**
     * 缓存到文件函数
     *
     * @param sx 源图的起始X轴坐标
     * @param sy 源图的起始Y轴坐标
     * @param swidth 源图的width
     * @param sheight 源图的height
     * @param width  新图的width
     * @param height 新图的height
     * @param fileType 文件类型
     * @param quality 质量
     * @param instanceId 回调附带的参数
     * @param cb 回调函数
     * @return 返回新图的uri和临时文件路径
     */
    private JSONObject saveToFile(int sx, int sy, int swidth, int sheight, int width, int height, String fileType,
                                  float quality, JSONObject instanceId, JSCallback cb) {
        // Only a missing bitmap is checked here; exportCroppedImage has already clamped the source
        // rectangle to the bitmap.
        if (null == bitmap) {
            // 200代表失败
            return CanvasUtils.errorResult(200, "Failed to create bitmap", cb, instanceId);
        }

        Bitmap croppedBitmap = null;
        try {
            // The target has the requested output size and the source rectangle is drawn scaled
            // into it, e.g. a 200×100 crop with a 400×200 destination is doubled. Allocation
            // failures, including running out of memory, become error code 200.
            croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            FastLogUtils.e(TAG, "saveToFile createBitmap failed");
        }
        if (null == croppedBitmap) {
            // 200代表失败
            return CanvasUtils.errorResult(200, "Failed to create bitmap", cb, instanceId);
        }
        Canvas croppedCanvas = new Canvas(croppedBitmap);

        Rect srcRect = new Rect(sx, sy, sx + swidth, sy + sheight);
        Rect dstRect = new Rect(0, 0, width, height);
        croppedCanvas.drawBitmap(bitmap, srcRect, dstRect, null);

        // 这个路径存放在内部／files/canvas路径下，不存在就创建
        String basePath = FileUtils.resolvePath(host, "internal://files/canvas/");
        if (basePath == null) {
            // 200表示失败
            return CanvasUtils.errorResult(200, "Failed to get file directory", cb, instanceId);
        }

        // Missing directories are created on demand; if mkdirs fails, nothing is written.
        File baseDir = new File(basePath);
        if (!baseDir.exists()) {
            if (!baseDir.mkdirs()) {
                // 200表示失败
                return CanvasUtils.errorResult(200, "Failed to create file directory", cb, instanceId);
            }
        }

        // 通过系统时间戳设置文件的名称
        File outFile = new File(basePath, "canvas-" + System.currentTimeMillis() + "." + fileType);
        // isSaved records that compress succeeded and isWritten that flush ran without throwing;
        // both must hold for success, and any exception is only logged.
        boolean isSaved = false;
        boolean isWritten = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            // Maps quality in (0, 1] onto the 0–100 scale of Bitmap.compress, truncating: 0.8
            // gives 80 and 0.999 gives 99.
            int jpgQuality = (int) (100 * quality); // 图片的质量
            isSaved = compressBitmap(fileType, croppedBitmap, out, isSaved, jpgQuality);
            out.flush(); // 将缓冲区的字节数据充刷到里面
            isWritten = true;
        } catch (Exception storageMedia) {
            WebAppLogger.d(TAG, "Save file error: " + storageMedia);
        } finally {
            // Closing in finally releases the file handle even when compress or flush throws.
            if (out != null) {
                try {
                    out.close(); // 释放资源
                } catch (Exception exePtion) {
                    WebAppLogger.d(TAG, "stream close false");
                }
            }
        }

        if (!isSaved || !isWritten) {
            // 200表示失败
            return CanvasUtils.errorResult(200, "Save failed", cb, instanceId);
        }

        boolean getFilePath = false;
        String filePath = null;
        try {
            // The canonical path resolves relative parts and links; an IOException here fails the
            // call even though the file was written.
            filePath = outFile.getCanonicalPath();
            getFilePath = true;
        } catch (IOException e) {
            WebAppLogger.d(TAG, "Get canonical path error.");
        }

        if (getFilePath) {
            JSONObject data = new JSONObject();
            // Both keys hold the same converted path.
            data.put("uri", toFileUri(filePath));
            data.put("tempFilePath", toFileUri(filePath));
            return CanvasUtils.successResult(data, cb, instanceId);
        } else {
            // 200表示失败
            return CanvasUtils.errorResult(200, "Get file path failed", cb, instanceId);
        }
    }

    /**
     * Used only when the weight is bold: italic or oblique yield BOLD_ITALIC and anything else
     * NORMAL, which setFont2 then turns into plain BOLD.
     */
    private int getBoldTypefaceStyle(String style) {
        int typefaceStyle = Typeface.NORMAL;

        switch (style) {
            case "italic":
            case "oblique":
                typefaceStyle = Typeface.BOLD_ITALIC;
                break;
            default:
                typefaceStyle = Typeface.NORMAL;
                break;
        }

        return typefaceStyle;
    }

    /**
     * Crop origin and size come from the helpers above, measured against the full bitmap, and
     * non-positive crop sizes fail. The output size defaults to the bitmap size; destHeight is
     * parsed with destWidth as its fallback, so with destWidth 300 a fallback height is also 300.
     * Type defaults to png and quality to 1.
     */
    private JSONObject exportCroppedImage(JSONObject arg, JSONObject instanceId, JSCallback cb) {
        if (bitmap == null) {
            // 200代表失败
            return CanvasUtils.errorResult(200, "Failed to create bitmap", cb, instanceId);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxWidth = width - 0;
        int maxHeight = height - 0;

        int startX = getCropX(0, width, arg);
        int startY = getCropY(0, height, arg);
        int cropWidth = getCropWidth(startX, width, maxWidth, arg);
        int cropHeight = getCropHeight(startY, height, maxHeight, arg);
        if (cropWidth <= 0 || cropHeight <= 0) {
            // 200表示有异常
            return CanvasUtils.errorResult(200, "Invalid width or height param", cb, instanceId);
        }

        int destWidth = width;
        if (arg.containsKey("destWidth")) {
            destWidth = (int) CanvasUtils.parseFloat(arg.getString("destWidth"), width);
        }

        int destHeight = height;
        if (arg.containsKey("destHeight")) {
            destHeight = (int) CanvasUtils.parseFloat(arg.getString("destHeight"), destWidth);
        }
        String fileType = getFileType("png", arg);
        float quality = getQuality(1, arg);

        if (destWidth <= 0 || destHeight <= 0) {
            // 200表示有异常
            return CanvasUtils.errorResult(200, "Invalid destWidth or destHeight param", cb, instanceId);
        }

        return saveToFile(startX, startY, cropWidth, cropHeight, destWidth, destHeight, fileType, quality, instanceId,
                cb);
    }

    /**
     * argStr is a JSON array [text, x, y, maxWidth?]; fewer than three entries are logged and
     * ignored. The paint passed in decides fill or stroke, and y is adjusted for textBaseline
     * before drawing.
     */
    private void drawText(String argStr, Paint paint) {
        JSONArray args = parseJsonArray(argStr);

        if (args.size() <= 2) {
            WebAppLogger.d(TAG, "drawText() args is error, " + args.size());
            return;
        }

        String text = args.get(0).toString();

        float x = CanvasUtils.parseDimension(host.getContext(), args.get(1).toString(), 0f);
        float y = CanvasUtils.parseDimension(host.getContext(), args.get(2).toString(), 0f);

        // Float.MIN_VALUE, the smallest positive float, marks an absent maxWidth; it passes the
        // zero test below and skips scaling.
        float maxwidth = Float.MIN_VALUE;
        if (args.size() >= 4) {
            Object str = args.get(3);
            if (str != null) {
                maxwidth = CanvasUtils.parseDimension(host.getContext(), str.toString(), Float.MIN_VALUE);
            }
        }

        // Android draws text with y on the alphabetic baseline, and ascent and top are negative;
        // e.g. for top, ascent -20 moves y from 0 to 20, and for middle with top -24 and bottom 6,
        // y grows by 30 / 2 - 6 = 9.
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 通过切换对齐字体的基线，判断对齐模式
        switch (textBaseline) {
            case 1: // top
                y -= fm.ascent;
                break;
            case 2: // bottom
                y -= fm.bottom;
                break;
            case 3: // middle
                y += (fm.bottom - fm.top) / 2f - fm.bottom;
                break;
            case 6: // hanging
                y -= (fm.ascent + fm.descent);
                break;
            case 7: // ideographic
                y -= fm.descent;
                break;
            default:
                break;
        }

        // A maxWidth of zero or less draws nothing and only resets the X scale.
        if (maxwidth <= 0f) {
            paint.setTextScaleX(SCALE_ONE);
            return;
        } else if (!CanvasUtils.floatEquals(maxwidth, Float.MIN_VALUE)) {
            float textWidth = paint.measureText(text);
            if (maxwidth < textWidth) {
                paint.setTextScaleX(maxwidth / textWidth); // Scale alignment along the X-axis
            }
        }

        canvas.drawText(text, x, y, paint);
        // The scale lives on the shared paint, so it is reset after drawing to keep later text
        // unscaled.
        paint.setTextScaleX(SCALE_ONE);
    }

    /**
     * 根据字体类型获取字体
     *
     * @param fontType 字体类型
     * @return 对应的字体
     */
    private Typeface getTypeface(String fontType) {
        // Unknown families fall back to sans-serif, the same family setFont2 starts from.
        switch (fontType) {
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
     * 设置透明度
     *
     * @param color 颜色
     * @param alpha alpha
     * @return 应用透明度后的颜色
     */
    private int applyAlpha(int color, int alpha) {
        // Alpha of 255 or more returns the colour unchanged; otherwise the colour's own alpha is
        // scaled, e.g. 0xFF336699 with alpha 128 gives 128 * 255 / 255 = 128, i.e. 0x80336699. A
        // negative alpha counts as 0 and leaves RGB intact.
        if (alpha >= 255) {
            return color;
        }
        // The shift binds after the division, so the scaled alpha is computed first and then moved
        // into the top byte.
        return ((alpha < 0 ? 0 : alpha) * (color >>> 24) / ALPHA_MAX << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Builds a {@link BitmapShader} for Pattern with associated image.
     *
     * @param args URI to the image and repeat style
     * @return a image shader
     */
    private BitmapShader createPatternShader(String[] args) {
        // args is [tag, uri, repeat?] and repeat defaults to no-repeat. A blank uri, an unresolved
        // path, an undecodable image or an unknown repeat mode all yield null, and setShader(null)
        // then removes any shader from the paint.
        if (args.length < 2) {
            return null;
        }

        String uri = args[1];
        String repeat = args.length > 2 ? args[2] : "no-repeat";
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        String path = FileUtils.resolvePath(host, uri);
        if (path == null) {
            return null;
        }

        Bitmap stencil = null;
        try{
            stencil = BitmapFactory.decodeFile(path);
        }catch (OutOfMemoryError e){
            FastLogUtils.e(TAG, "doGetPatternBitmapShader decodeFile OutOfMemoryError");
        }
        if (stencil == null) {
            return null;
        }
        Context context = host.getContext();
        float stencilSizeX = CanvasUtils.toPx(context, stencil.getWidth());
        float stencilSizeY = CanvasUtils.toPx(context, stencil.getHeight());
        // The pattern bitmap spans the whole drawing canvas; the field is read here, before the
        // local canvas below shadows it.
        float actualSizeX = (float) canvas.getWidth();
        float actualSizeY = (float) canvas.getHeight();

        Bitmap pattern = Bitmap.createBitmap((int) actualSizeX, (int) actualSizeY, Bitmap.Config.ARGB_8888);
        pattern.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(pattern);

        float startX = 0f;
        float startY = 0f;
        // Tile counts go one past the edge: a 500px canvas with 120px tiles gives 500 / 120 = 4,
        // plus 1, so 5 tiles cover 600px.
        int xcount = (int) (actualSizeX / stencilSizeX) + 1;
        int ycount = (int) (actualSizeY / stencilSizeY) + 1;

        switch (repeat) {
            case "no-repeat":
                RectF rectF = new RectF();
                rectF.left = startX;
                rectF.right = startX + stencilSizeX;
                rectF.top = startY;
                rectF.bottom = startY + stencilSizeY;
                canvas.drawBitmap(stencil, null, rectF, null);
                break;
            case "repeat":
                for (int i = 0; i < xcount; i++) {
                    for (int j = 0; j < ycount; j++) {
                        RectF singleRect = new RectF();
                        singleRect.left = startX + i * stencilSizeX;
                        singleRect.right = startX + i * stencilSizeX + stencilSizeX;
                        singleRect.top = startY + j * stencilSizeY;
                        singleRect.bottom = startY + j * stencilSizeY + stencilSizeY;
                        canvas.drawBitmap(stencil, null, singleRect, null);
                    }
                }
                break;
            case "repeat-x":
                for (int i = 0; i < xcount; i++) {
                    RectF singleRect = new RectF();
                    singleRect.left = startX + i * stencilSizeX;
                    singleRect.right = startX + i * stencilSizeX + stencilSizeX;
                    singleRect.top = startY;
                    singleRect.bottom = startY + stencilSizeY;
                    canvas.drawBitmap(stencil, null, singleRect, null);
                }
                break;
            case "repeat-y":
                for (int j = 0; j < ycount; j++) {
                    RectF singleRect = new RectF();

                    singleRect.left = startX;

                    singleRect.right = startX + stencilSizeX;

                    singleRect.top = startY + j * stencilSizeY;
                    singleRect.bottom = startY + j * stencilSizeY + stencilSizeY;

                    canvas.drawBitmap(stencil, null, singleRect, null);
                }
                break;
            default:
                WebAppLogger.d(TAG, "invalid pattern type");
                return null;
        }

        // REPEAT tiles the canvas-sized pattern bitmap again in both directions beyond its own
        // extent.
        return new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * 创建线性的渐变色
     *
     * @param args 颜色数字的String字符串
     * @return 创建出来的线性渐变色
     */
    private LinearGradient createLinearGradient(String[] args) {
        // args is [tag, x0, y0, x1, y1, offset, colour, offset, colour, ...]; (length - 5) / 2
        // stops are read, so 10 entries give 2 stops and a trailing unpaired entry is ignored.
        // CLAMP extends the end colours beyond the gradient line.
        float x0 = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        float y0 = CanvasUtils.parseDimension(host.getContext(), args[2], 0f);
        float x1 = CanvasUtils.parseDimension(host.getContext(), args[3], 0f);
        float y1 = CanvasUtils.parseDimension(host.getContext(), args[4], 0f);
        int colorsLength = (args.length - 5) / 2;
        float[] offset = new float[colorsLength];
        int[] colors = new int[colorsLength];
        for (int i = 0; i < colorsLength; i++) {
            offset[i] = CanvasUtils.parseFloat(args[5 + 2 * i], 0f);
            colors[i] = CanvasUtils.parseColor(args[5 + 2 * i + 1], Color.BLACK);
        }
        return new LinearGradient(x0, y0, x1, y1, colors, offset, Shader.TileMode.CLAMP);
    }

    /**
     * 建立圆形的渐变色
     *
     * @param args 不同点的数组
     * @return 渐变色
     */
    private RadialGradient createRadialGradient(String[] args) {
        // Reads one centre and radius as [tag, x, y, r, offset, colour, ...]; stops start at index
        // 4, so 8 entries give (8 - 4) / 2 = 2 stops.
        float x0 = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        float y0 = CanvasUtils.parseDimension(host.getContext(), args[2], 0f);
        float radius = CanvasUtils.parseDimension(host.getContext(), args[3], 0f);

        int colorsLength = (args.length - 4) / 2;
        float[] offset = new float[colorsLength];
        int[] colors = new int[colorsLength];
        for (int i = 0; i < colorsLength; i++) {
            offset[i] = CanvasUtils.parseFloat(args[4 + 2 * i], 0f);
            colors[i] = CanvasUtils.parseColor(args[4 + 2 * i + 1], Color.BLACK);
        }
        return new RadialGradient(x0, y0, radius, colors, offset, Shader.TileMode.CLAMP);
    }

    /**
     * Draw the given pixels onto canvas via bitmap. Avoid drawing each pixel via drawRect() which is
     * very slow.
     *
     * @param dx Horizontal offset in the destination coordinates
     * @param dy Vertical offset in the destination coordinates
     * @param sx Offset of the left side of the source rectangle
     * @param sy Offset of the top side of the source rectangle
     * @param srcWidth Number of pixels per row in the source rectangle
     * @param srcHeight Number of pixels per column in the source rectangle
     * @param intArray Pixels to draw
     * @return JSONObject holding possible error message
     */
    private JSONObject drawPixels(int dx, int dy, int sx, int sy, int srcWidth, int srcHeight, int[] intArray,
                                  JSONObject arg, JSCallback cb) {
        // Wraps the pixels in a temporary bitmap and draws it through a new Canvas over
        // this.bitmap, so the shared canvas's transform and clip do not apply. Positions and sizes
        // pass through toPx, and a positive source offset is added to the destination: dx 10 with
        // sx 4 lands at px(10) + px(4).
        Context context = host.getContext();
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            return CanvasUtils.errorResult(200, "create bitmap failed", cb, new JSONObject());
        }

        // intArray holds srcWidth * srcHeight colours row by row, the layout putImageData builds.
        bitmap.setPixels(intArray, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        int newDX = (int) CanvasUtils.toPx(context, dx);
        int newDY = (int) CanvasUtils.toPx(context, dy);
        int newSrcWidth = (int) CanvasUtils.toPx(context, srcWidth);
        int newSrcHeight = (int) CanvasUtils.toPx(context, srcHeight);
        int newSrcX = (int) CanvasUtils.toPx(context, sx);
        int newSrcY = (int) CanvasUtils.toPx(context, sy);

        newDX = newDX + (newSrcX > 0 ? newSrcX : 0);
        newDY = newDY + (newSrcY > 0 ? newSrcY : 0);

        // 绘制到画布的位图上
        Canvas canvas = new Canvas(this.bitmap);
        // The destination box is the toPx-converted size, so the temporary bitmap is stretched
        // whenever toPx changes the numbers.
        canvas.drawBitmap(bitmap, null, new Rect(newDX, newDY, newSrcWidth + newDX, newSrcHeight + newDY), null);

        return CanvasUtils.successResult(new JSONObject(), cb, arg);
    }

    /**
     * 设置径向填充
     *
     * @param args 填充色，通过字符串的形式传入
     */
    private void setFillRadialGradient(String[] args) {
        // A shader on the paint takes precedence over its colour when filling; setFillColor clears
        // it again.
        RadialGradient radialGradient = createRadialGradient(args);
        fillPaint.setShader(radialGradient);
    }

    /**
     * 设置填充颜色
     *
     * @param color 填充的颜色，加了透明度的
     */
    private void setFillColor(int color) {
        // The raw colour is kept and the paint receives it with globalAlpha applied; the shader is
        // cleared because it would otherwise override the colour.
        this.fillColor = color;
        fillPaint.setShader(null);
        fillPaint.setColor(applyAlpha(fillColor, globalAlpha));
    }

    /**
     * 设置线性填充
     *
     * @param args 需要填充的线性内容
     */
    private void setFillLinearGradient(String[] args) {
        LinearGradient linearGradient = createLinearGradient(args);
        fillPaint.setShader(linearGradient);
    }

    /**
     * 设置图案填充
     *
     * @param args 图案填充内容
     */
    private void setFillPattern(String[] args) {
        // setFillStyle2 has already checked args for emptiness; createPatternShader returns null
        // for fewer than two entries, which removes the shader.
        if (args.length <= 0) {
            WebAppLogger.d(TAG, "setFillStyle() args is error");
            return;
        }
        BitmapShader pattern = createPatternShader(args);
        fillPaint.setShader(pattern); // setShader()方法只是为了给填充物图形设置渲染器，若没有填充物的话，渲染器不起作用
    }

    /**
     * 设置径向线条
     *
     * @param args 径向线条的内容
     */
    private void setStrokeRadialGradient(String[] args) {
        RadialGradient radialGradient = createRadialGradient(args);
        strokePaint.setShader(radialGradient);
    }

    /**
     * 设置画笔的颜色，画笔类型为Style.STROKE，
     *
     * @param color 画笔的颜色
     */
    private void setStrokeColor(int color) {
        // Same as setFillColor, for the stroke paint and strokeColor.
        this.strokeColor = color;
        strokePaint.setShader(null);
        strokePaint.setColor(applyAlpha(strokeColor, globalAlpha));
    }

    /**
     * 设置线性的画笔，
     *
     * @param args 线性的填充的内容
     */
    private void setStrokeLinearGradient(String[] args) {
        LinearGradient linearGradient = createLinearGradient(args);
        strokePaint.setShader(linearGradient);
    }

    /**
     * Stroke counterpart of setFillPattern, with the same checks and log text.
     */
    private void setStrokePattern(String[] args) {
        if (args.length <= 0) {
            WebAppLogger.d(TAG, "setFillStyle() args is error");
            return;
        }
        BitmapShader pattern = createPatternShader(args);
        strokePaint.setShader(pattern);
    }

    /**
     * 绘画的步骤
     *
     * @param argStr 需要绘画的内容串
     * @param instanceId 回调附带的参数
     * @param cb 回调函数
     * @return 绘制的JSONObject
     */
    private JSONObject draw(String argStr, JSONObject instanceId, JSCallback cb) {
        // Only the literal "true", in any case, keeps the previous picture; anything else,
        // including null, resets canvas, state and history first. Each pending command is then
        // executed and appended to drawCommands, so the history can reproduce what was drawn since
        // the last reset.
        boolean reserve = Boolean.parseBoolean(argStr);
        if (!reserve) {
            resetCanvas();
        }

        for (Command cmd : pendingCommands) {
            executeCommand(cmd);
            drawCommands.add(cmd);
        }

        pendingCommands.clear();
        return CanvasUtils.successResult(new JSONObject(), cb, instanceId);
    }

    /**
     * For non-bold text: italic or oblique map to ITALIC and everything else to NORMAL.
     */
    private int getItalicTypefaceStyle(String style) {
        int typefaceStyle;
        switch (style) {
            case "italic":
            case "oblique":
                typefaceStyle = Typeface.ITALIC;
                break;
            default:
                typefaceStyle = Typeface.NORMAL;
                break;
        }
        return typefaceStyle;
    }

    /**
     * Fills the current path, which persists until beginPath, so repeated fill or stroke calls
     * redraw the same shape; argStr is unused.
     */
    protected void fill(String argStr) {
        canvas.drawPath(path, fillPaint); // 绘制填充内容
    }

    /**
     * Takes x^y^width^height and draws the outline directly, without touching the current path.
     */
    protected void strokeRect2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 4) {
            WebAppLogger.d(TAG, "strokeRect() args is error");
            return;
        }

        float x = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        float y = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        float width = CanvasUtils.parseDimension(host.getContext(), args[2], 0f);
        float height = CanvasUtils.parseDimension(host.getContext(), args[3], 0f);
        RectF rect = new RectF(x, y, x + width, y + height);
        canvas.drawRect(rect, strokePaint);
    }

    /**
     * Same argument format as strokeRect2, filled with fillPaint including its shader and shadow.
     */
    protected void fillRect2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 4) {
            WebAppLogger.d(TAG, "fillRect() args is error, " + args.length);
            return;
        }

        float x = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        float y = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        float width = CanvasUtils.parseDimension(host.getContext(), args[2], 0f);
        float height = CanvasUtils.parseDimension(host.getContext(), args[3], 0f);
        RectF rect = new RectF(x, y, x + width, y + height);
        canvas.drawRect(rect, fillPaint);
    }

    /**
     * Outlines text with strokePaint; fillText below uses fillPaint instead.
     */
    protected void strokeText(String argStr) {
        drawText(argStr, strokePaint);
    }

    protected void fillText(String argStr) {
        drawText(argStr, fillPaint);
    }

    /**
     * Multiplies the current matrix by [a c e; b d f; 0 0 1], laid out row by row as
     * Matrix.setValues expects. Only the translation parts e and f are dimensions; a to d are
     * plain ratios. Unlike setTransform2, earlier transforms are kept.
     */
    protected void transform2(String argStr) {
        String[] args = argStr.split("\\^");

        if (args.length != 6) {
            WebAppLogger.d(TAG, "transform() args is error" + args.length);
            return;
        }

        float a = CanvasUtils.parseFloat(args[0], 0f);
        float b = CanvasUtils.parseFloat(args[1], 0f);
        float c = CanvasUtils.parseFloat(args[2], 0f);
        float d = CanvasUtils.parseFloat(args[3], 0f);
        float e = CanvasUtils.parseDimension(host.getContext(), args[4], 0f);
        float f = CanvasUtils.parseDimension(host.getContext(), args[5], 0f);

        Matrix matrix = new Matrix();
        matrix.setValues(new float[] { a, c, e, b, d, f, 0f, 0f, SCALE_ONE });
        canvas.concat(matrix);
    }

    /**
     * Shifts the origin by x^y, both parsed as dimensions.
     */
    protected void translate2(String argStr) {
        String[] args = argStr.split("\\^");
        if (args.length != 2) {
            WebAppLogger.d(TAG, "translate() args is error");
            return;
        }
        float x = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        float y = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        canvas.translate(x, y);
    }

    /**
     * Copies the finished bitmap into the view at its origin; synchronized with execute and resize
     * so the bitmap is neither swapped nor drawn into during the copy. bitmap stays null until
     * resize runs.
     */
    public synchronized void drawOnto(Canvas view) {
        view.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * cmds needs at least one entry, since the last one is always read as the action. Earlier
     * entries are queued; actions other than draw leave the queue for a later draw, and an unknown
     * action returns null.
     */
    public synchronized JSONObject execute(String[] cmds, JSONObject instanceId, JSCallback cb) {
        JSONObject ret = null;

        for (int i = 0; i < cmds.length - 1; ++i) {
            pendingCommands.add(Command.parse(cmds[i]));
        }

        Command lastCmd = Command.parse(cmds[cmds.length - 1]);

        switch (lastCmd.getName()) {
            case "draw":
                // The listener is notified only after lock is released, so its render work does
                // not run while holding lock.
                synchronized (lock) {
                    ret =  draw(lastCmd.getParams(), instanceId, cb);
                }
                if (listener != null) {
                    listener.onRender();
                }
                break;
            case "measureText":
                ret = measureTextCommand(lastCmd.getParams(), instanceId, cb);
                break;
            case "getImageData":
                ret = getImageData(lastCmd.getParams(), instanceId, cb);
                break;
            case "putImageData":
                synchronized (lock) {
                    ret = putImageData(lastCmd.getParams(), instanceId, cb);
                }
                if (listener != null) {
                    listener.onRender();
                }
                break;
            case "toTempFilePath":
                ret = toTempFilePath(lastCmd.getParams(), instanceId, cb);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Takes x^y and records it as the current point for arcTo before extending the path.
     */
    protected void lineTo2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 2) {
            // 如果不为2，则参数有问题
            WebAppLogger.d(TAG, "lineTo() args is error");
            return;
        }

        float x = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        float y = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        lastX = x;
        lastY = y;
        path.lineTo(x, y);// 从上一个端点绘制到（x, y）坐标
    }

    /**
     * Starts a new subpath at x^y and makes it the current point.
     */
    protected void moveTo2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 2) {
            // 如果不为2，则参数有问题，X轴或者Y轴的坐标有问题
            WebAppLogger.d(TAG, "moveTo() args is error");
            return;
        }

        float x = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        float y = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        lastX = x;
        lastY = y;
        path.moveTo(x, y);// 设置移动到（x, y）坐标
    }

    /**
     * argStr carries nine ^-separated fields: image width, height, an RGBA channel array,
     * destination x and y, and the dirty rectangle x, y, width and height. Dirty width and height
     * are parsed with the image size as fallback. Pixels inside the dirty rectangle are packed row
     * by row and handed to drawPixels.
     */
    public JSONObject putImageData(String argStr, JSONObject instanceId, JSCallback cb) {
        String[] args = argStr.split("\\^");

        if (args.length != 9) {
            // 参数个数不等于9则有问题
            return CanvasUtils.errorResult(200, "args is invalid", cb, new JSONObject());
        }

        int cwidth = (int) CanvasUtils.parseFloat(args[0], 0);
        int cheight = (int) CanvasUtils.parseFloat(args[1], 0);
        short pixels[] = CanvasUtils.parseShortArray(args[2]);
        int x = (int) CanvasUtils.parseFloat(args[3], 0);
        int y = (int) CanvasUtils.parseFloat(args[4], 0);
        int dirtyX = (int) CanvasUtils.parseFloat(args[5], 0f);
        int dirtyY = (int) CanvasUtils.parseFloat(args[6], 0f);
        int dirtyWidth = (int) CanvasUtils.parseFloat(args[7], cwidth);
        int dirtyHeight = (int) CanvasUtils.parseFloat(args[8], cheight);

        // Clips the dirty rectangle to the image: with width 10, dirtyX 4 and dirtyWidth 10 the
        // actual width is min(10 - 4, 10) = 6.
        int actualDirtyWidth = cwidth;
        if (dirtyX < 0) {
            actualDirtyWidth = Math.min(dirtyX + dirtyWidth, cwidth);
        } else {
            actualDirtyWidth = Math.min(cwidth - dirtyX, dirtyWidth);
        }

        int actualDirtyHeight = cheight;
        if (dirtyY < 0) {
            actualDirtyHeight = Math.min(dirtyY + dirtyHeight, cheight);
        } else {
            actualDirtyHeight = Math.min(cheight - dirtyY, dirtyHeight);
        }

        // alteredPixels holds exactly the clipped rectangle; the pixelIndex check below keeps
        // further matches from writing past its end.
        int actualSize = actualDirtyWidth * actualDirtyHeight;
        int pixelIndex = 0;
        int[] alteredPixels = new int[actualSize];
        for (int row = 0; row < cheight; ++row) {
            for (int col = 0; col < cwidth; ++col) {
                // 不在脏区域内就不绘制
                if (row < dirtyY || row - dirtyY >= actualDirtyHeight
                        || col < dirtyX || col - dirtyX >= actualDirtyWidth) {
                    continue;
                }

                // 找到需要绘制图的像素点
                int base = (cwidth * row + col) * 4;
                // 大于数组代表数据不完整
                if (pixels.length <= base + 3) {
                    continue;// 不够数据
                }
                // Channels are stored as shorts, four per pixel in RGBA order, and passed to
                // Color.argb as given.
                int red = pixels[base];
                int green = pixels[base + 1];
                int blue = pixels[base + 2];
                int alpha = pixels[base + 3];
                int color = Color.argb(alpha, red, green, blue);

                if (pixelIndex < actualSize) {
                    alteredPixels[pixelIndex] = color;
                }
                ++pixelIndex;
            }
        }

        return drawPixels(x, y, dirtyX, dirtyY, actualDirtyWidth, actualDirtyHeight, alteredPixels, instanceId, cb);
    }

    /**
     * Takes cpx^cpy^x^y; the end point becomes the current point for arcTo.
     */
    protected void quadraticCurveTo2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 4) {
            WebAppLogger.d(TAG, "quadraticCurveTo() args is error");
            return;
        }

        float cpx = CanvasUtils.parseDimension(host.getContext(), args[0], 0f); // 控制点的坐标
        float cpy = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        float x = CanvasUtils.parseDimension(host.getContext(), args[2], 0f); // 目标坐标
        float y = CanvasUtils.parseDimension(host.getContext(), args[3], 0f);
        lastX = x;
        lastY = y;
        path.quadTo(cpx, cpy, x, y);
    }

    /**
     * Adds a closed rectangle subpath counter-clockwise; its top-left corner becomes the current
     * point.
     */
    protected void rect2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 4) {
            WebAppLogger.d(TAG, "rect() args is error");
            return;
        }

        float x = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        float y = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        float width = CanvasUtils.parseDimension(host.getContext(), args[2], 0f);
        float height = CanvasUtils.parseDimension(host.getContext(), args[3], 0f);
        lastX = x;
        lastY = y;
        path.addRect(x, y, x + width, y + height, Path.Direction.CCW);
    }

    /**
     * Takes x^y^radius^startAngle^endAngle^anticlockwise with angles in radians; the arc is
     * appended to the current path and joined to it by a line, because forceMoveTo is false.
     */
    protected void arc2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 6) {
            WebAppLogger.d(TAG, "arc() args is error");
            return;
        }

        final float x = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        final float y = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        final float radius = CanvasUtils.parseDimension(host.getContext(), args[2], 0f);
        final float startRadius = CanvasUtils.parseFloat(args[3], 0f);
        final float endRadius = CanvasUtils.parseFloat(args[4], 0f);
        final boolean direction = Boolean.parseBoolean(args[5]);

        float left = x - radius;
        float top = y - radius;
        float right = x + radius;
        float bottom = y + radius;

        // Radians to degrees: π/2 becomes 90.
        float startAngle = (float) (startRadius * 180 / Math.PI);
        float endAngle = (float) (endRadius * 180 / Math.PI);
        float sweepAngle = endAngle - startAngle;

        // Turns the end angle into a signed sweep in the requested direction: anticlockwise from 0
        // to π/2 gives 90 - 360 = -270, and clockwise from π/2 down to 0 gives (-90 % 360) + 360 =
        // 270.
        if (direction) {
            if (endAngle > startAngle) {
                sweepAngle = (sweepAngle % 360) - 360;
            }
        } else {
            if (!(endAngle > startAngle)) {
                sweepAngle = (sweepAngle % 360) + 360;
            }
        }
        // The float-bounds Path.arcTo overload exists only from API 21; on older systems the arc
        // is skipped with a log entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Path.arcTo treats the sweep modulo 360, so a full turn would add nothing; two half
            // turns in the same direction draw the full circle instead, e.g. 0 to 2π clockwise
            // becomes 0 to 180 and then 180 to 360.
            if (CanvasUtils.floatEquals(sweepAngle % 360, 0f) && !CanvasUtils.floatEquals(endAngle, startAngle)) {
                // 整圆分成两个半圆绘制
                float sign = Float.compare(sweepAngle, 0.0f);
                if (sign == 1) {
                    sweepAngle = 180f;
                } else {
                    sweepAngle = -180f;
                }
                path.arcTo(left, top, right, bottom, startAngle, sweepAngle, false);
                path.arcTo(left, top, right, bottom, (startAngle + sweepAngle), sweepAngle, false);
            } else {
                path.arcTo(left, top, right, bottom, startAngle, sweepAngle, false);
            }
        } else {
            WebAppLogger.d(TAG, "not support arcTo");
        }
    }

    /**
     * Sizes below 1 are raised to 1. The first call creates bitmap and canvas and saves the base
     * level. Later calls act only when either dimension grows: the old bitmap is recycled, a new
     * one made, state reset and drawCommands replayed to redraw the picture. Shrinking keeps the
     * current, larger bitmap and its content.
     */
    public synchronized void resize(int width, int height) {
        width = (width > 0) ? width : 1;
        height = (height > 0) ? height : 1;

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.save();
        } else if (bitmap.getWidth() < width || bitmap.getHeight() < height) {
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.save();
            initState();
            replayCommands();
        }
    }

    /**
     * Takes x1^y1^x2^y2^radius. The first point, the current point and the second point go with
     * the radius to the helper, whose bounds and getWidth() and getHeight() results become the
     * oval, start angle and sweep angle of Path.arcTo. The current point is not updated
     * afterwards.
     */
    protected void arcTo(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 5) {
            WebAppLogger.d(TAG, "arc() args is error");
            return;
        }

        float pointsLength = 6;
        float[] points = new float[(int) pointsLength];
        // 第一个点的x轴y轴坐标
        points[0] = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        points[1] = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        // 路径上最后一个点的坐标
        points[2] = lastX;
        points[3] = lastY;
        // 第二个点的x轴y轴坐标
        points[4] = CanvasUtils.parseDimension(host.getContext(), args[2], 0f);
        points[5] = CanvasUtils.parseDimension(host.getContext(), args[3], 0f);

        float radius = CanvasUtils.parseDimension(host.getContext(), args[4], 0f);
        // Calculating arc bounds according to points and radius
        CanvasHelper.ArcBounds bounds = arcHelper.computeBounds(points, radius);
        path.arcTo(bounds.getBounds(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Only undoes user saves: level 2 is the base created by resize or resetCanvas, so canvas and
     * paint-state stacks are popped together only above it, and a restore without a matching save
     * is ignored.
     */
    protected void restore(String argStr) {
        if (canvas.getSaveCount() > 2) {
            canvas.restore();
            restoreState();
        }
    }

    /**
     * Also forgets the current point, so an arcTo right after beginPath starts from (0, 0).
     */
    protected void beginPath(String argStr) {
        path.reset(); // 想要得到一个没有被进行过先前操作，新的干净的路径。
        lastX = 0f;
        lastY = 0f;
    }

    /**
     * Takes two control points and an end point as six ^-separated fields; the end point becomes
     * the current point.
     */
    protected void bezierCurveTo2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 6) {
            WebAppLogger.d(TAG, "bezierCurveTo() args is error");
            return;
        }

        float cpx1 = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        float cpy1 = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        float cpx2 = CanvasUtils.parseDimension(host.getContext(), args[2], 0f);
        float cpy2 = CanvasUtils.parseDimension(host.getContext(), args[3], 0f);
        float x = CanvasUtils.parseDimension(host.getContext(), args[4], 0f);
        float y = CanvasUtils.parseDimension(host.getContext(), args[5], 0f);
        lastX = x;
        lastY = y;
        path.cubicTo(cpx1, cpy1, cpx2, cpy2, x, y);
    }

    /**
     * argStr is a single angle in radians, parsed with 0 as fallback and turned into degrees: π/2
     * rotates by 90.
     */
    protected void rotate(String argStr) {
        float rotate = 180;
        float angle = CanvasUtils.parseFloat(argStr, 0f);
        angle = (float) (angle * rotate / Math.PI);
        canvas.rotate(angle);
    }

    /**
     * A CLEAR transfer mode makes the rectangle fully transparent whatever the colours; it still
     * follows the current transform and clip.
     */
    protected void clearRect2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 4) {
            WebAppLogger.d(TAG, "clearRect() args is error");
            return;
        }

        float x = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        float y = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        float width = CanvasUtils.parseDimension(host.getContext(), args[2], 0f);
        float height = CanvasUtils.parseDimension(host.getContext(), args[3], 0f);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * Saves the canvas matrix and clip and pushes a paint snapshot, keeping both stacks at the
     * same depth for restore.
     */
    protected void save2(String argStr) {
        canvas.save(); // 保持当前状态
        saveState();
    }

    /**
     * Intersects the clip with the current path; the clip stays until a restore pops the matching
     * save or the canvas is reset.
     */
    protected void clip(String argStr) {
        canvas.clipPath(path);
    }

    /**
     * Closes the subpath and resets the current point to (0, 0) rather than to the subpath's
     * start.
     */
    protected void closePath(String argStr) {
        lastX = 0f;
        lastY = 0f;
        path.close();
    }

    /**
     * Takes x^y scale factors as plain numbers, not dimensions.
     */
    protected void scale2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 2) {
            WebAppLogger.d(TAG, "scale() args is error" + args.length);
            return;
        }

        float x = CanvasUtils.parseFloat(args[0], 0f); // 横坐标方向上的缩放比
        float y = CanvasUtils.parseFloat(args[1], 0f); // 纵坐标方向上的缩放比
        canvas.scale(x, y);
    }

    /**
     * A value not starting with '[' is a colour string; otherwise it is a JSON array whose first
     * element names a Linear, Circular or Pattern style and whose remaining elements are that
     * style's parameters. Unknown style names change nothing.
     */
    protected void setFillStyle2(String argStr) {
        if (TextUtils.isEmpty(argStr)) {
            // set fillStyle颜色失败
            WebAppLogger.d(TAG, "setFillStyle() args is error");
            return;
        }
        String[] args = null;
        if (argStr.charAt(0) != '[') {
            int color = CanvasUtils.toColor(argStr);
            setFillColor(color);
            return;
        }
        JSONArray jsonArray = parseJsonArray(argStr);
        if (jsonArray.size() <= 0) {
            WebAppLogger.d(TAG, "setFillStyle() args is error");
            return;
        }
        args = new String[jsonArray.size()];
        int index = 0;
        for (Object item : jsonArray) {// 循环遍历，设置结果
            args[index++] = item.toString();
        }
        String fillStyle = args[0];
        switch (fillStyle) {
            case "Linear": // 线性的填充风格
                setFillLinearGradient(args);
                break;
            case "Circular": // 环形的填充风格
                setFillRadialGradient(args);
                break;
            case "Pattern": // 形状重复的填充风格
                setFillPattern(args);
                break;
            default:
                break;
        }
    }

    // 验证图片传递的参数的合法性
    protected void validateParams(CanvasHelper.DrawParams params) {

        // Resolves the image path, then checks that each field the draw type needs is not
        // Float.MAX_VALUE, the marker for an absent or unparsed value; on any failure it logs and
        // returns without drawing. Otherwise arcHelper.drawImage receives the params and a false
        // result is logged.
        params.path = FileUtils.resolvePath(host, params.path);
        if (params.path == null) {
            WebAppLogger.d(TAG, "invalid params(-2)");
            return;
        }

        if (params.drawType == 3) { // 只传递了图片url地址和Drawable的x／y轴坐标
            if (CanvasUtils.floatEquals(params.destX, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.destY, Float.MAX_VALUE)) {
                WebAppLogger.d(TAG, "invalid params(-3)");
                return;
            }
        } else if (params.drawType == 5) { // 传递了图片url地址，Drawable的x／y轴坐标及前面两个的宽高
            if (CanvasUtils.floatEquals(params.destX, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.destY, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.destWidth, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.destHeight, Float.MAX_VALUE)) {
                WebAppLogger.d(TAG, "invalid params(-4)");
                return;
            }
        } else if (params.drawType == 9) { // 检查上面的所有坐标和长和宽是否异常
            if (CanvasUtils.floatEquals(params.destX, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.destY, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.destWidth, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.destHeight, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.srcLeft, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.srcTop, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.srcWidth, Float.MAX_VALUE)
                    || CanvasUtils.floatEquals(params.srcHeight, Float.MAX_VALUE)) {
                WebAppLogger.d(TAG, "invalid params(-5)");
                return;
            }
        } else {
            // Any other draw type is only logged and still passed to the helper.
            FastLogUtils.d(TAG, "UnExpected type:" + params.drawType);
        }

        if (!arcHelper.drawImage(params)) {
            WebAppLogger.d(TAG, "invalid params(-6)");
        }
    }

    /**
     * Splits the font string on spaces and needs at least two tokens. "italic bold 16px serif"
     * gives style italic, weight bold, size 16 and family serif, i.e. a bold italic serif face;
     * "bold 16px" gets NORMAL from getBoldTypefaceStyle, which becomes BOLD. Without a px token
     * the size stays 10, converted through toPx.
     */
    protected void setFont2(String argStr) {
        String[] args = argStr.split(" ");

        if (args.length < 2) {
            WebAppLogger.d(TAG, "setFont() args is error");
            return;
        }

        String style = "normal";
        String weight = "normal";
        // 初始字体大小为10
        String fontSize = "10";
        String fontFamily = "sans-serif";

        for (String element : args) {
            switch (element) {
                case "italic":
                case "oblique":
                    style = element;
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
                case "serif":
                case "monospace":
                    fontFamily = element;
                    break;
                default:
                    break;
            }
            // Checked apart from the switch, so a size token such as 16px is picked up whatever
            // else matched.
            if (element.endsWith("px")) {
                fontSize = element.substring(0, element.length() - 2);
                WebAppLogger.info(TAG, "string =" + element + " size =" + fontSize);
            }
        }

        int styleValue;
        boolean isBold = "bold".equals(weight);
        if (isBold) {
            styleValue = getBoldTypefaceStyle(style);
        } else {
            styleValue = getItalicTypefaceStyle(style);
        }

        Typeface font = getTypeface(fontFamily);
        if (isBold && styleValue == Typeface.NORMAL) {
            font = Typeface.create(font, Typeface.BOLD);
        } else {
            font = Typeface.create(font, styleValue);
        }
        fillPaint.setTypeface(font);
        strokePaint.setTypeface(font);

        float fontSizeF = CanvasUtils.toPx(host.getContext(), (float) Float.valueOf(fontSize)); // 字体大小
        fillPaint.setTextSize(fontSizeF);
        strokePaint.setTextSize(fontSizeF);
    }

    /**
     * The size is a dimension; an unparseable or non-positive value leaves both paints unchanged.
     */
    protected void setFontSize(String argStr) {
        float fontSize = CanvasUtils.parseDimension(host.getContext(), argStr, Float.MIN_VALUE);
        if (CanvasUtils.floatEquals(fontSize, Float.MIN_VALUE) || fontSize <= 0) {
            return;
        }
        fillPaint.setTextSize(fontSize);
        strokePaint.setTextSize(fontSize);
    }

    /**
     * Float.MAX_VALUE marks a value that did not parse. The value is clamped to [0, 1] and
     * truncated onto 0–255, e.g. 0.5 gives 127, then applied to the stored raw colours of both
     * paints.
     */
    protected void setGlobalAlpha(String argStr) { // 全局透明度
        float alpha = CanvasUtils.parseFloat(argStr, Float.MAX_VALUE);
        // 判断范围，不能取得错误值
        if (CanvasUtils.floatEquals(alpha, Float.MAX_VALUE)) {
            return;
        }

        alpha = (alpha > 1f) ? 1f : alpha;
        alpha = (alpha < 0f) ? 0f : alpha;
        globalAlpha = (int) (255f * alpha);
        fillPaint.setColor(applyAlpha(fillColor, globalAlpha));
        strokePaint.setColor(applyAlpha(strokeColor, globalAlpha));
    }

    /**
     * Names outside the list fall back to source-over, so an unsupported name resets compositing;
     * both paints receive the same mode.
     */
    protected void setGlobalCompositeOperation(String argStr) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;
        switch (argStr) {
            // 新图像与目标图像重合的地方只显示新图像
            case "source-over":
                mode = PorterDuff.Mode.SRC_OVER;
                break;
            // 新图像只绘制在与目标图像重合的地方
            case "source-atop":
                mode = PorterDuff.Mode.SRC_ATOP;
                break;
            // 只保留目标图像中不与新图像重合的部分
            case "destination-out":
                mode = PorterDuff.Mode.DST_OUT;
                break;
            // 圖片發生重疊時，比較輸入圖像與已存在的圖像，把較亮的圖像保留，較暗的會被遮蓋掉
            case "lighter":
            case "lighten":
            case "hard-light":
                mode = PorterDuff.Mode.LIGHTEN;
                break;
            case "darken":
                mode = PorterDuff.Mode.DARKEN;
                break;
            case "overlay":
                mode = PorterDuff.Mode.OVERLAY;
                break;
            case "xor":
                mode = PorterDuff.Mode.XOR;
                break;
            default:
                break;
        }
        fillPaint.setXfermode(new PorterDuffXfermode(mode));
        strokePaint.setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Unknown names keep the current cap.
     */
    protected void setLineCap(String argStr) {
        switch (argStr) {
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
     * Takes a number-array string and a phase. DashPathEffect needs at least two intervals, so a
     * shorter array switches dashing off; each interval and the phase are converted to px.
     */
    protected void setLineDash2(String argStr) {
        String[] args = argStr.split("\\^");
        // 判断是否正确的数据
        if (args.length != 2) {
            WebAppLogger.d(TAG, "setLineDash() args is error-1");
            return;
        }

        float[] intervals = CanvasUtils.parseFloatArray(args[0]);
        if (null == intervals) {
            WebAppLogger.d(TAG, "setLineDash() args is error-2");
            return;
        }
        if (intervals.length < 2) {
            strokePaint.setPathEffect(null);
            return;
        }

        for (int i = 0; i < intervals.length; ++i) {
            intervals[i] = CanvasUtils.toPx(host.getContext(), intervals[i]);
        }
        float phase = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        PathEffect effects = new DashPathEffect(intervals, phase);
        strokePaint.setPathEffect(effects);
    }

    /**
     * Unknown names keep the current join.
     */
    protected void setLineJoin(String argStr) {
        switch (argStr) {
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
     * Parsed as a dimension with 1 as fallback; a width of zero is passed on, which Android draws
     * as a one-pixel hairline.
     */
    protected void setLineWidth(String argStr) {
        final float defaultWidth = 1f;
        float width = CanvasUtils.parseDimension(host.getContext(), argStr, defaultWidth);
        strokePaint.setStrokeWidth(width);
    }

    /**
     * Negative values, and unparseable input, which yields -1, are ignored.
     */
    protected void setMiterLimit(String argStr) { // 设置最大的斜接长度
        float limit = CanvasUtils.parseFloat(argStr, -1f);
        if (limit < 0) {
            return;
        }
        strokePaint.setStrokeMiter(limit);
    }

    /**
     * Takes offsetX^offsetY^blur^colour. Only fillPaint gets the shadow, so strokes and stroked
     * text stay unshadowed. Blur is raised to 0.1 because setShadowLayer with radius 0 removes the
     * shadow layer.
     */
    protected void setShadow2(String argStr) {
        String[] args = argStr.split("\\^");

        if (args.length != 4) {
            WebAppLogger.info(TAG, "setShadow() args is error " + args.length);
            return;
        }

        float offsetX = CanvasUtils.parseDimension(host.getContext(), args[0], 0f);
        float offsetY = CanvasUtils.parseDimension(host.getContext(), args[1], 0f);
        float blur = CanvasUtils.parseFloat(args[2], 0f);
        int color = CanvasUtils.parseColor(args[3], Color.BLACK);

        if (blur <= 0) {
            blur = 0.1f;
        }

        fillPaint.setShadowLayer(blur, offsetX, offsetY, color);
    }

    /**
     * Same structure as setFillStyle2, except a plain colour goes through parseColor with 0, fully
     * transparent, as fallback.
     */
    protected void setStrokeStyle2(String argStr) {
        if (TextUtils.isEmpty(argStr)) {
            WebAppLogger.d(TAG, "setStrokeStyle() args is error");
            return;
        }
        String[] args = null;
        if (argStr.charAt(0) != '[') {
            int color = CanvasUtils.parseColor(argStr, 0);
            setStrokeColor(color);
            return;
        }

        JSONArray jsonArray = parseJsonArray(argStr);
        if (jsonArray.size() <= 0) {
            WebAppLogger.d(TAG, "setStrokeStyle() args is error");
            return;
        }

        args = new String[jsonArray.size()];
        int index = 0;
        for (Object item : jsonArray) {
            args[index++] = item.toString();
        }

        String strokeStyle = args[0];
        switch (strokeStyle) {
            case "Linear":
                setStrokeLinearGradient(args);
                break;
            case "Circular":
                setStrokeRadialGradient(args);
                break;
            case "Pattern":
                setStrokePattern(args);
                break;
            default:
                break;
        }
    }

    /**
     * start and end are resolved against the layout direction from CanvasUtils.isRtl: start means
     * right in RTL and left otherwise. Names that match nothing give LEFT.
     */
    protected void setTextAlign(String argStr) { // 用于设置文本内容的当前对齐方式
        // 根据当前语言方向把"start"或"end"转为"left"或"right"
        boolean isRTL = CanvasUtils.isRtl();
        if ("start".equals(argStr)) {
            if (isRTL) {
                // 右边线对齐为右对齐
                argStr = "right";
            } else {
                argStr = "left";
            }
        } else if ("end".equals(argStr)) {
            if (isRTL) {
                argStr = "left";
            } else {
                argStr = "right";
            }
        } else {
            FastLogUtils.d(TAG, "UnExpected value:" + argStr);
        }

        Paint.Align mode = Paint.Align.LEFT;
        switch (argStr) {
            case "left":
                mode = Paint.Align.LEFT;
                break;
            case "center":
                mode = Paint.Align.CENTER;
                break;
            case "right":
                mode = Paint.Align.RIGHT;
                break;
            default:
                break;
        }
        fillPaint.setTextAlign(mode);
        strokePaint.setTextAlign(mode);
    }

    /**
     * Stores the code that drawText reads; normal (4) and alphabetic (5) leave y on the alphabetic
     * baseline, and unknown names keep the current code.
     */
    protected void setTextBaseline(String argStr) {
        switch (argStr) {
            case "top":
                // Set the drawing text baseline at the top of the emHeight
                textBaseline = 1;
                break;
            case "bottom":
                // Set the drawing text baseline at the bottom of the emHeight
                textBaseline = 2;
                break;
            case "middle":
                // Set the drawing text baseline in the middle of the EM square
                textBaseline = 3;
                break;
            case "normal":
                textBaseline = 4;
                break;
            // If selected, the drawing text baseline is at the alphabetic baseline of general English
            // fonts, not the bottom of characters like g and y
            case "alphabetic":
                textBaseline = 5;
                break;
            case "ideographic":
                textBaseline = 7;
                break;
            case "hanging":// 悬挂的
                // If selected, the drawing text baseline is near the top of the EM Square, but not at
                // the very top.
                textBaseline = 6;
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the whole canvas matrix using the same [a c e; b d f; 0 0 1] layout as transform2,
     * discarding any translate, scale or rotate applied before it.
     */
    protected void setTransform2(String argStr) {

        String[] args = argStr.split("\\^");

        if (args.length != 6) {
            WebAppLogger.d(TAG, "setTransform() args is error");
            return;
        }

        float a = CanvasUtils.parseFloat(args[0], 0f);
        float b = CanvasUtils.parseFloat(args[1], 0f);
        float c = CanvasUtils.parseFloat(args[2], 0f);
        float d = CanvasUtils.parseFloat(args[3], 0f);
        float e = CanvasUtils.parseDimension(host.getContext(), args[4], 0f);
        float f = CanvasUtils.parseDimension(host.getContext(), args[5], 0f);

        Matrix matrix = new Matrix();
        matrix.setValues(new float[] { a, c, e, b, d, f, 0f, 0f, SCALE_ONE });
        canvas.setMatrix(matrix);
    }

    protected void drawImage(String argStr) { // 组装CanvasHelper绘制图片的入参
        // Accepts a JSON array of 3, 5 or 9 entries: path and destination point; path and
        // destination box; or path, source box and destination box. Unused or unparsed fields hold
        // Float.MAX_VALUE so validateParams can tell them apart; any other size is logged and
        // nothing is drawn.
        Context context = host.getContext();
        CanvasHelper.DrawParams params = new CanvasHelper.DrawParams();
        params.canvas = canvas;
        params.paint = fillPaint;
        params.instance = host;

        JSONArray args = parseJsonArray(argStr);
        if (args.size() == 3) {
            // 传递了图片url地址和绘图在Drawable的x轴坐标，y轴坐标
            WebAppLogger.d(TAG, "clearRect() args is error");
            params.drawType = 3;
            params.path = args.getString(0);
            params.srcLeft = Float.MAX_VALUE;
            params.srcTop = Float.MAX_VALUE;
            params.srcWidth = Float.MAX_VALUE;
            params.srcHeight = Float.MAX_VALUE;
            params.destX = CanvasUtils.parseDimension(context, args.getString(1), Float.MAX_VALUE);
            params.destY = CanvasUtils.parseDimension(context, args.getString(2), Float.MAX_VALUE);
            params.destWidth = Float.MAX_VALUE;
            params.destHeight = Float.MAX_VALUE;
        } else if (args.size() == 5) {
            // 传递图片url地址、绘制图片在Drawable的x轴坐标，y轴坐标，绘制图片的宽度，绘制图片的高度
            params.drawType = 5;
            params.path = args.getString(0);
            params.srcLeft = Float.MAX_VALUE;
            params.srcTop = Float.MAX_VALUE;
            params.srcWidth = Float.MAX_VALUE;
            params.srcHeight = Float.MAX_VALUE;
            params.destX = CanvasUtils.parseDimension(context, args.getString(1), Float.MAX_VALUE);
            params.destY = CanvasUtils.parseDimension(context, args.getString(2), Float.MAX_VALUE);
            params.destWidth = CanvasUtils.parseDimension(context, args.getString(3), Float.MAX_VALUE);
            params.destHeight = CanvasUtils.parseDimension(context, args.getString(4), Float.MAX_VALUE);
        } else if (args.size() == 9) {
            // 传递图片url地址、绘制图片在图片的x轴坐标，y轴坐标，绘制图片的宽度，绘制图片的高度、绘制图片在Drawable的x轴坐标，y轴坐标，绘制图片的宽度，绘制图片的高度
            params.drawType = 9;
            params.path = args.getString(0);
            params.srcLeft = CanvasUtils.parseDimension(context, args.getString(1), Float.MAX_VALUE);
            params.srcTop = CanvasUtils.parseDimension(context, args.getString(2), Float.MAX_VALUE);
            params.srcWidth = CanvasUtils.parseDimension(context, args.getString(3), Float.MAX_VALUE);
            params.srcHeight = CanvasUtils.parseDimension(context, args.getString(4), Float.MAX_VALUE);
            params.destX = CanvasUtils.parseDimension(context, args.getString(5), Float.MAX_VALUE);
            params.destY = CanvasUtils.parseDimension(context, args.getString(6), Float.MAX_VALUE);
            params.destWidth = CanvasUtils.parseDimension(context, args.getString(7), Float.MAX_VALUE);
            params.destHeight = CanvasUtils.parseDimension(context, args.getString(8), Float.MAX_VALUE);
        } else {
            WebAppLogger.d(TAG, "invalid params(-1)");
            return;
        }
        validateParams(params);
    }

    /**
     * Outlines the current path with strokePaint; argStr is unused.
     */
    protected void stroke(String argStr) {
        canvas.drawPath(path, strokePaint);
    }
}
