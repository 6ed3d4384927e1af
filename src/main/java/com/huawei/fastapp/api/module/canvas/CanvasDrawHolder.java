/*
 * Keeps the mutable drawing state of a canvas (paints, colors, alpha, line width, path and a
 * save/restore stack), which recorded commands read and change when they are replayed through
 * drawTo. drawCommands replays a command list onto currentCanvas. When the list holds a global
 * composite operation, it routes the replay through offscreen layer and buffer bitmaps.
 * exportToTempFile turns request options into a source rectangle, an output size, a file type and
 * a quality. exportCanvasImage then creates a file in the app's canvas directory and either
 * rasterizes the replay into PNG, JPEG or a one-page PDF, or replays it as vector drawing into a
 * PDF page. Outcomes go back through the request's JSCallback.
 */
package com.huawei.fastapp.api.module.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.view.canvas.CanvasContainer;
import com.huawei.fastapp.api.view.canvas.CanvasUtils;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.GlobalCompositeOperationCommand;
import com.huawei.fastapp.CanvasDrawable;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * save the drawing state and maintain the drawing holder.
 *
 */
public class CanvasDrawHolder {
    /**
     * Every exported PDF has a single page, built with this page number.
     */
    private static final int PAGE_NUMBER = 1;

    private static final String TAG = "CanvasDrawHolder";

    /**
     * Compared case-insensitively against the requested fileType.
     */
    private static final String PDF_FORMAT = "pdf";

    /**
     * In design units; initPaints converts it to device pixels for the current instance before
     * setting the text size.
     */
    private static final int DEFAULT_TEXT_SIZE = 10;

    /**
     * initPaints sets it to 255, and saveState and restoreState carry it on the state stack.
     */
    public int globalAlpha;

    /**
     * Packed ARGB color ints kept beside the paints; initPaints sets both this and strokeColor to
     * black, and both are pushed and popped with the state stack.
     */
    public int fillColor;

    public int strokeColor;

    /**
     * textBaseline as CanvasModule numbers it (1 top ... 7 ideographic); 5, alphabetic, by default.
     */
    public int textBaseline = 5;

    /**
     * draw paint.
     */
    public Paint strokePaint;

    /**
     * fill paint.
     */
    public Paint fillPaint;

    /**
     * Target that commands draw to; drawCommands, setCompositeOperation and savaBitmapImage
     * reassign it, and reset sets it to null.
     */
    public Canvas currentCanvas = null;

    /**
     * the line width of stroke.
     */
    public int lineWidth = 5;

    /**
     * Pushed by saveState and popped by restoreState; reset clears it.
     */
    public Stack<DrawState> stateStack = new Stack<>();

    /**
     * Emptied by reset; not part of the saved state.
     */
    public Path currentPath = new Path();

    /**
     * Pen position; reset puts it back to (0, 0).
     */
    public float currentX = 0;

    public float currentY = 0;

    /**
     * Supplies the size of export pages and hidden bitmaps, and its parent is cast to
     * CanvasContainer to get the background.
     */
    public final View hostView;

    /**
     * Recycled by recycleBitmaps along with the layer, buffer and scratch bitmaps.
     */
    public Bitmap sourceBitmap = null;

    public Bitmap scratchBitmap = null;

    public Canvas spareCanvas = null;

    /**
     * weex instance.
     */
    public WXSDKInstance instance;

    /**
     * Set back to 0 by reset.
     */
    public int savedCount = 0;

    /**
     * True only while drawCommands is replaying a list that holds a
     * GlobalCompositeOperationCommand; flushBufferLayer does nothing while it is false.
     */
    private boolean mHasLayer = false;

    /**
     * Applied to both the layer and buffer canvases in prepareLayers; reset puts it back to
     * identity.
     */
    private final Matrix layerMatrix = new Matrix();

    /**
     * setCompositeOperation switches currentCanvas to this canvas, so drawing after a composite
     * operation lands here until flushBufferLayer blends it into the layer.
     */
    public Canvas bufferCanvas;

    /**
     * Accumulates a replay that uses composition; drawCommands paints its bitmap onto the outer
     * canvas at the end.
     */
    public Canvas layerCanvas;

    private Bitmap layerBitmap;

    private Bitmap bufferBitmap;

    /**
     * Source of the recorded command list that export replays; both export paths read getMemoList2
     * from it, so it has to be set before exporting.
     */
    private CanvasModule.MemoProvider memoHolder;

    /**
     * Carries the blend mode used when flushBufferLayer copies the buffer onto the layer;
     * prepareLayers creates it and clears its mode, and reset drops it.
     */
    private Paint compositePaint;

    /**
     * Constructor.
     * @param instance Weex Instance
     * @param hostView the CanvasView when draw operation,
     *                 show bitmap and get the size of canvas.
     */
    public CanvasDrawHolder(final WXSDKInstance instance, final View hostView) {
        this.instance = instance;
        this.hostView = hostView;
        // initPaints converts sizes through the instance, so it runs after the instance field is
        // assigned.
        initPaints();
    }

    /**
     * Snapshot pushed by saveState; its constructor defaults are all overwritten there, so only
     * the copied values matter.
     */
    private static class DrawState {
        public DrawState() {
            globalAlpha = 255;
            fillColor = Color.BLACK;
            strokeColor = Color.BLACK;
            lineWidth = -1;
            fillPaint = new Paint();
            strokePaint = new Paint();
        }

        public int globalAlpha;

        public int fillColor;

        public int strokeColor;

        public int lineWidth;

        public Paint fillPaint;

        public Paint strokePaint;
    }

    /**
     * save the draw state.
     */
    public void saveState() {
        DrawState state = new DrawState();
        state.globalAlpha = globalAlpha;
        state.fillColor = fillColor;
        state.strokeColor = strokeColor;
        state.lineWidth = lineWidth;
        // Paint.set copies every paint attribute, so later changes to fillPaint and strokePaint
        // leave the snapshot untouched; textBaseline, the path and the pen position are not saved.
        state.fillPaint.set(fillPaint);
        state.strokePaint.set(strokePaint);
        stateStack.push(state);
    }

    /**
     * set the text direction.
     * @param direction the direction of text.
     */
    public void setTextDirection(final String direction) {
        final boolean isRtl = CanvasUtils.isRtlDirection(direction);
        if (fillPaint != null) {
            // With right alignment, text drawn at x ends at x, so right-to-left text grows
            // leftwards from the given point.
            fillPaint.setTextAlign(isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        }

        if (strokePaint != null) {
            strokePaint.setTextAlign(isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        }
    }

    /**
     * set the current canvas.
     * @param canvas current canvas
     */
    public void setCanvas(Canvas canvas) {
        this.currentCanvas = canvas;
    }

    /**
     * set the provider of the recorded canvas commands.
     * @param memoHolder MemoProvider Instance.
     */
    public void setMemoHolder(CanvasModule.MemoProvider memoHolder) {
        this.memoHolder = memoHolder;
    }

    /**
     * copy the buffer layer onto the layer canvas.
     */
    public void flushBufferLayer() {
        // Without layers, which drawCommands sets up, there is nothing to blend.
        if (!mHasLayer) {
            return;
        }

        // Blends the buffer using the current xfermode of compositePaint (none until
        // setCompositeOperation sets one), then erases the buffer so the next composite step
        // starts from transparency.
        layerCanvas.drawBitmap(bufferBitmap, 0.0f, 0.0f, compositePaint);
        bufferBitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * Prepare the Layers canvas when global composition is needed.
     * @param outMostCanvas the canvas from canvas view
     */
    public void prepareLayers(final Canvas outMostCanvas) {
        // The bitmaps are reallocated only when missing or when the outer canvas size changes;
        // otherwise they are reused and only erased to transparent.
        if (layerBitmap == null || layerBitmap.getWidth() != outMostCanvas.getWidth()
                || layerBitmap.getHeight() != outMostCanvas.getHeight()) {
            recycleLayerBitmap();
            try {
                layerBitmap = Bitmap.createBitmap(outMostCanvas.getWidth(), outMostCanvas.getHeight(),
                        Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // recycleLayerBitmap has already cleared layerBitmap and layerCanvas, so returning
                // here leaves no layer, and drawCommands keeps drawing onto the outer canvas.
                FastLogUtils.eF(TAG, "Cannot create layer bitmap for out of memory");
                FastLogUtils.print2Ide(Log.ERROR, "Cannot create layer bitmap for out of memory");
                return;
            }
            if (layerBitmap != null) {
                layerCanvas = new Canvas(layerBitmap);
            }
        }
        if (layerBitmap != null) {
            // Both canvases get the same matrix, so the buffer lines up pixel for pixel with the
            // layer when it is flushed.
            layerCanvas.setMatrix(layerMatrix);
            layerBitmap.eraseColor(Color.TRANSPARENT);
        }

        if (bufferBitmap == null || (bufferBitmap.getWidth() != outMostCanvas.getWidth()
                || bufferBitmap.getHeight() != outMostCanvas.getHeight())) {
            recycleBufferBitmap();
            try {
                bufferBitmap = Bitmap
                        .createBitmap(outMostCanvas.getWidth(), outMostCanvas.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // A failed buffer also drops the layer, which leaves drawCommands without a layer
                // canvas.
                layerBitmap.recycle();
                layerBitmap = null;
                layerCanvas = null;
                FastLogUtils.eF(TAG, "Cannot create layer bitmap for out of memory");
                FastLogUtils.print2Ide(Log.ERROR, "Cannot create layer bitmap for out of memory");
                return;
            }
            if (bufferBitmap != null) {
                bufferCanvas = new Canvas(bufferBitmap);
            }
        }
        if (bufferBitmap != null) {
            bufferCanvas.setMatrix(layerMatrix);
            bufferBitmap.eraseColor(Color.TRANSPARENT);
        }

        if (compositePaint == null) {
            compositePaint = new Paint();
        }
        // A null xfermode means ordinary source-over blending until setCompositeOperation picks a
        // mode.
        compositePaint.setXfermode(null);
    }

    /**
     * draw canvas background on the bottom.
     * @param canvasView CanvasView
     * @param canvas Canvas on which drawn
     * @param width the width of export image
     * @param height the height of export image
     */
    public void drawBackground(CanvasContainer canvasView, final Canvas canvas, final int width, final int height) {
        if (canvasView == null) {
            return;
        }

        final Drawable background = canvasView.getBackground();
        if (background == null) {
            return;
        }
        // The drawable is drawn on the UI thread. This thread waits on the latch for up to 5
        // seconds, and a timeout or an interrupt is only logged before the caller carries on.
        final CountDownLatch latch = new CountDownLatch(1);
        instance.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                Rect originBounds = background.getBounds();
                int left = originBounds.left;
                int top = originBounds.top;
                int right = originBounds.right;
                int bottom = originBounds.bottom;
                // The drawable belongs to the view, so its bounds are stretched to the export size
                // for this draw and then restored.
                background.setBounds(0, 0, width, height);
                background.draw(canvas);
                background.setBounds(left, top, right, bottom);
                latch.countDown();
            }
        });

        try {
            boolean ret = latch.await(5000, TimeUnit.MILLISECONDS);
            FastLogUtils.d(TAG, "drawBackground await result = " + ret);
        } catch (InterruptedException e) {
            FastLogUtils.e(TAG, "DrawBackground interrupted.");
        }
    }

    /**
     * draw canvas content to temp file.
     * @param request the export request
     */
    public void exportToTempFile(final DrawRequest request) {
        int x = 0;
        int y = 0;
        final int viewWidth = hostView.getWidth();
        final int viewHeight = hostView.getHeight();
        String fileType = "png";
        float quality = 1.0f;
        // Width and height start at the full view size because x and y are still zero. destWidth
        // and destHeight copy these full sizes and keep them unless destWidth or destHeight is
        // given.
        int width = viewWidth + x;
        int height = viewHeight + y;
        int destWidth = width;
        int destHeight = height;
        if (request.options != null) {
            // Example: a 300x200 view with an x option converting to 50 px and no width keeps x=50
            // and gets width 300-50=250 and height 200. destWidth stays 300, so the 250x200 region
            // is stretched to 300x200.
            x = getXParam(x, viewWidth, request.options);
            y = getYParam(y, viewHeight, request.options);
            width = getWidthParam(x, viewWidth, width, request.options);
            height = getHeightParam(y, viewHeight, height, request.options);
            // A width or height option that converts to zero or less fails the request here.
            if (width <= 0 || height <= 0) {
                request.callback.invoke(Result.builder().fail("Invalid width or height param"));
                return;
            }

            if (request.options.containsKey("destWidth")) {
                float convertDestWidth = WXUtils.getFloat(request.options.get("destWidth"), (float) viewWidth);
                destWidth = (int) WXViewUtils.getRealPxByWidth(this.instance, convertDestWidth);
            }

            if (request.options.containsKey("destHeight")) {
                float convertDestHeight = WXUtils.getFloat(request.options.get("destHeight"), (float) destWidth);
                destHeight = (int) WXViewUtils.getRealPxByWidth(this.instance, convertDestHeight);
            }

            fileType = getFileType(fileType, request.options);

            quality = getQualityParam(quality, request.options);
            if (destWidth <= 0 || destHeight <= 0) {
                request.callback.invoke(Result.builder().fail("Invalid destWidth or destHeight param"));
                return;
            }
        }

        FastLogUtils.d(TAG, "drawBitmapToTempFile:x =" + x + " y =" + y + " width =" + width + " height =" + height
                + " destWidth =" + destWidth + " destHeight =" + destHeight + "quality =" + quality + " fileType ="
                + fileType);
        exportCanvasImage(request.fileName, x, y, width, height, destWidth, destHeight, request.callback, fileType,
                quality);
    }

    /**
     * Bundles the file name prefix, the raw options (null keeps every default) and the callback
     * that receives the export result.
     */
    static class DrawRequest {
        public String fileName;

        public JSONObject options;

        public JSCallback callback;

        public DrawRequest(String fileName, JSONObject options, JSCallback callback) {
            this.fileName = fileName;
            this.options = options;
            this.callback = callback;
        }
    }

    /**
     * Any fileType other than jpg or pdf, in any letter case, becomes "png"; for example "JPEG"
     * gives "png", while "JPG" is kept as "JPG".
     */
    private String getFileType(String fileType, final JSONObject options) {
        String result = fileType;
        if (options.containsKey("fileType")) {
            Object fileTypeObject = options.get("fileType");
            result = WXUtils.getString(fileTypeObject, fileType);
            if (!result.equalsIgnoreCase("jpg") && !result.equalsIgnoreCase(PDF_FORMAT)) {
                result = "png";
            }
        }
        return result;
    }

    /**
     * Values outside (0, 1] fall back to 1.0: 0 or 1.5 give 1.0, while 0.8 is kept and later
     * becomes JPEG quality 80.
     */
    private float getQualityParam(float quality, final JSONObject options) {
        float result = quality;
        if (options.containsKey("quality")) {
            result = WXUtils.getFloat(options.get("quality"), 1.0f);
            if (!(result > 0.0f && result <= 1.0f)) {
                result = 1.0f;
            }
        }
        return result;
    }

    /**
     * Height is clamped to the space below y. With a 200 px view, y=50 and a requested height
     * converting to 300, the result is 150; with no height option it is also 150.
     */
    private int getHeightParam(int y, int viewHeight, int height, final JSONObject options) {
        int result = height;
        if (options.containsKey("height")) {
            float canvasHeight = WXUtils.getFloat(options.get("height"), (float) height);
            result = (int) WXViewUtils.getRealPxByWidth(instance, canvasHeight);
            if (result > viewHeight - y) {
                result = viewHeight - y;
            }
        } else {
            result = viewHeight - y;
        }
        return result;
    }

    /**
     * Mirrors getHeightParam horizontally: the result never exceeds viewWidth - x and defaults to
     * it when width is absent.
     */
    private int getWidthParam(int x, int viewWidth, int width, final JSONObject options) {
        int result = width;
        if (options.containsKey("width")) {
            float canvasWidth = WXUtils.getFloat(options.get("width"), (float) width);
            result = (int) WXViewUtils.getRealPxByWidth(instance, canvasWidth);
            if (result > viewWidth - x) {
                result = viewWidth - x;
            }
        } else {
            result = viewWidth - x;
        }
        return result;
    }

    /**
     * An offset outside [0, viewHeight) is replaced by 0 rather than rejected; for example, y
     * converting to 250 on a 200 px view becomes 0.
     */
    private int getYParam(int y, int viewHeight, final JSONObject options) {
        int result = y;
        if (options.containsKey("y")) {
            float canvasY = WXUtils.getFloat(options.get("y"), 0.0f);
            result = (int) WXViewUtils.getRealPxByWidth(instance, canvasY);
            result = (result < 0 || result >= viewHeight) ? 0 : result;
        }
        return result;
    }

    /**
     * Same rule as getYParam, checked against the view width.
     */
    private int getXParam(int x, int viewWidth, final JSONObject options) {
        int result = x;
        if (options.containsKey("x")) {
            float canvasX = WXUtils.getFloat(options.get("x"), 0.0f);
            result = (int) WXViewUtils.getRealPxByWidth(instance, canvasX);
            result = (result < 0 || result >= viewWidth) ? 0 : result;
        }

        return result;
    }

    /**
     * Both uri and tempFilePath carry the same internal URI built from the canonical path; if that
     * path cannot be resolved, the callback gets a failure instead.
     */
    private void respondWithFilePath(final File file, final JSCallback callback) {
        String filePath = null;
        boolean success = false;
        Result.Payload payload = null;
        try {
            filePath = file.getCanonicalPath();
            success = true;
        } catch (IOException ioe) {
            success = false;
            FastLogUtils.e(TAG, "Get canonical path error.");
        }
        if (success) {
            JSONObject dataObject = new JSONObject();
            dataObject.put("uri", getFileUri(filePath));
            dataObject.put("tempFilePath", getFileUri(filePath));
            payload = Result.builder().success(dataObject);
        } else {
            payload = Result.builder().fail("Get file path failed");
        }
        callback.invoke(payload);
    }

    /**
     * Only a FastSdkInstance can map a path to an internal URI; other instances yield an empty
     * string.
     */
    private String getFileUri(final String filePath) {
        if (instance instanceof FastSdkInstance) {
            return FileUriUtils.toInternalUri(((FastSdkInstance) instance).getCallbackHelper(), filePath);
        } else {
            return "";
        }
    }

    /**
     * Vector export: the recorded commands replay into a fresh holder whose current canvas is the
     * PDF page, so this holder's own state and bitmaps are not touched. It returns false for an
     * empty command list without invoking the callback.
     */
    private boolean exportPdf(final CanvasContainer canvasView, final File file, final Rect source,
            final Rect destination) {
        List<CanvasDrawable> drawableList = memoHolder.getMemoList2();
        if (drawableList.isEmpty()) {
            FastLogUtils.d(TAG, "mCanvas memo list is empty.");
            return false;
        }
        PdfDocument document = new PdfDocument();
        // The page takes the host view's size, not the destination size.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(hostView.getWidth(), hostView.getHeight(),
                CanvasDrawHolder.PAGE_NUMBER).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        final Canvas pdfCanvas = page.getCanvas();
        CanvasDrawHolder pdfHolder = new CanvasDrawHolder(instance, hostView);
        pdfHolder.currentCanvas = pdfCanvas;

        // Example: a 250x200 source at x=50 and a 300x200 destination give scaleX 1.2 and scaleY
        // 1.0, so the clip runs from (60, 0) to (300, 200) before the scale is applied.
        float scaleX = 1.0f * destination.width() / source.width();
        float scaleY = 1.0f * destination.height() / source.height();
        pdfCanvas.clipRect(source.left * scaleX, source.top * scaleY, destination.width(), destination.height());
        pdfCanvas.scale(scaleX, scaleY);
        drawBackground(canvasView, pdfCanvas, destination.width(), destination.height());

        for (CanvasDrawable command : drawableList) {
            command.drawTo(pdfHolder);
        }

        document.finishPage(page);

        // a write failure is only logged
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            document.writeTo(fos);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "saveFileError");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    FastLogUtils.e(TAG, "stream close failed!");
                }
            }
            // The temporary holder may have allocated layer bitmaps during replay, so they are
            // released together with the document.
            pdfHolder.recycleBitmaps();
            document.close();
        }
        return true;
    }

    @Nullable
    private String getCanonicalFilePath(final JSCallback callback, final File externalFilesDir) {
        String path = null;
        try {
            path = externalFilesDir.getCanonicalPath();
        } catch (IOException ioe) {
            FastLogUtils.e(TAG, "Get file path error.");
        }

        if (TextUtils.isEmpty(path)) {
            callback.invoke(Result.builder().fail("Failed to get file directory"));
            return null;
        }
        return path;
    }

    private File getCanvasDirectory(final AppPathResolver appPathResolver) {
        File canvasDir = null;
        // Creates the canvas folder under the app's files directory on demand; null means it could
        // not be made, and the caller reports the failure.
        String rootDir = FileUriUtils.getCanonicalPath2(appPathResolver.getFilesDir().getAbsolutePath()) + File.separator;
        if (TextUtils.isEmpty(rootDir)) {
            FastLogUtils.w(TAG, "Failed get external path.");
        } else {
            canvasDir = new File(rootDir, "canvas");
            if (!canvasDir.exists() && !canvasDir.mkdirs()) {
                FastLogUtils.w(TAG, "create dir failed.");
                canvasDir = null;
            }
        }
        return canvasDir;
    }

    /**
     * Each failure path invokes the callback before returning null, so exportCanvasImage only has
     * to return.
     */
    private File createOutputFile(final String filePrefix, final String fileType, final JSCallback callback) {
        File dir = null;
        String filePath = null;
        File tempFile = null;
        if (this.instance instanceof FastSdkInstance) {
            dir = getCanvasDirectory(((FastSdkInstance) this.instance).getCallbackHelper());
        }
        if (dir == null) {
            callback.invoke(Result.builder().fail("Failed to get file directory"));
            return null;
        }

        filePath = getCanonicalFilePath(callback, dir);
        if (filePath == null) {
            return null;
        }

        // The millisecond timestamp separates exports made at different times with the same
        // prefix. A prefix such as "../x" resolves outside the directory and is rejected by the
        // check below.
        tempFile = new File(filePath, filePrefix + "-" + System.currentTimeMillis() + "." + fileType);
        if (!isInsideDirectory(tempFile, filePath)) {
            callback.invoke(Result.builder().fail("Invalid file name"));
            return null;
        }
        return tempFile;
    }

    private boolean isInsideDirectory(final File file, final String dirPath) {
        try {
            // The separator is appended so that a sibling such as "canvas2" does not pass as
            // inside "canvas"; a path that cannot be resolved counts as outside.
            return file.getCanonicalPath().startsWith(dirPath + File.separator);
        } catch (IOException ioe) {
            FastLogUtils.e(TAG, "Get canonical path error.");
            return false;
        }
    }

    /**
     * Anything that is not png is written as JPEG; pdf never reaches this method because
     * savaBitmapImage handles it first. PNG is lossless, so the quality value only matters for
     * JPEG.
     */
    private boolean compressBitmap(final String fileType, final Bitmap resultBitmap, final FileOutputStream fos,
            final int quality) {
        boolean success = false;
        if (fileType.equalsIgnoreCase("png")) {
            success = resultBitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
        } else {
            success = resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        }
        return success;
    }

    /**
     * Raster export: the commands replay at full view size into a hidden bitmap. The source
     * rectangle is then scaled into a destination-sized bitmap that already holds the background,
     * and that bitmap is written as PNG, JPEG or a single-page PDF.
     */
    private boolean savaBitmapImage(final CanvasContainer canvasView, final File file, final String fileType,
            final Rect source, final Rect destination, final float quality, final JSCallback callback) {
        Bitmap hiddenBitmap = null;
        try {
            hiddenBitmap = Bitmap.createBitmap(hostView.getWidth(), hostView.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oof) {
            hiddenBitmap = null;
        }

        if (hiddenBitmap == null) {
            callback.invoke(Result.builder().fail("Failed to create bitmap"));
            return false;
        }
        Canvas hiddenCanvas = new Canvas(hiddenBitmap);

        Bitmap resultBitmap = null;
        try {
            resultBitmap = Bitmap.createBitmap(destination.width(), destination.height(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oof) {
            resultBitmap = null;
        }
        if (resultBitmap == null) {
            callback.invoke(Result.builder().fail("Failed to create bitmap"));
            return false;
        }
        Canvas resultCanvas = new Canvas(resultBitmap);

        drawBackground(canvasView, resultCanvas, destination.width(), destination.height());
        // currentCanvas is redirected to the hidden bitmap so the replay does not draw into the
        // view.
        currentCanvas = hiddenCanvas;
        List<CanvasDrawable> memoList = memoHolder.getMemoList2();
        drawCommands(memoList);
        // A null paint copies the pixels with default blending, so transparent pixels in the
        // drawing let the background show through.
        resultCanvas.drawBitmap(hiddenBitmap, source, destination, null);

        if (fileType.equalsIgnoreCase(PDF_FORMAT)) {
            savePdf(resultBitmap, file);
        } else {
            // a write failure is only logged; only a failed compression is reported
            FileOutputStream fos = null;
            int imageQuality = 0;
            try {
                fos = new FileOutputStream(file);
                // For example, quality 0.8 becomes 80 on the 0–100 scale that Bitmap.compress
                // takes.
                imageQuality = (int) (100 * quality);
                if (compressBitmap(fileType, resultBitmap, fos, imageQuality)) {
                    fos.flush();
                } else {
                    callback.invoke(Result.builder().fail("Save failed"));
                    return false;
                }
            } catch (IOException ioe) {
                FastLogUtils.e(TAG, "Save file error.");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        FastLogUtils.e(TAG, "stream close false");
                    }
                }
            }
        }

        hiddenBitmap.recycle();
        resultBitmap.recycle();
        return true;
    }

    private void exportCanvasImage(final String filePrefix, final int x, final int y, final int width,
            final int height, final int destWidth, final int destHeight, final JSCallback callback,
            final String fileType, final float quality) {
        // For example, x=50, y=0 and a 250x200 region exported at 300x200 give source (50, 0, 300,
        // 200) and destination (0, 0, 300, 200).
        Rect source = new Rect(x, y, x + width, y + height);
        Rect destination = new Rect(0, 0, destWidth, destHeight);
        // The host view's parent has to be a CanvasContainer; its background is drawn under the
        // export.
        CanvasContainer canvasView = (CanvasContainer) hostView.getParent();
        File file = createOutputFile(filePrefix, fileType, callback);
        if (file == null) {
            return;
        }

        boolean result = usesBitmapOutput(fileType) ? savaBitmapImage(canvasView, file, fileType, source, destination,
                quality, callback) : exportPdf(canvasView, file, source, destination);
        // A failed raster save has already been reported to the callback; an empty command list in
        // vector PDF export is only logged here.
        if (!result) {
            FastLogUtils.d(TAG, "Save failed.");
            return;
        }

        respondWithFilePath(file, callback);
    }

    /**
     * Vector PDF is used only when pdf is requested and the memo holder supports it; every other
     * case, including pdf without support, goes through the bitmap path.
     */
    private boolean usesBitmapOutput(final String fileType) {
        if (fileType.equalsIgnoreCase(PDF_FORMAT) && memoHolder != null && memoHolder.isSupportForPdf()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * set the compositeOperation that can control drawings that overlap on Canvas.
     * @param compositeOperation the name of the composite operation
     */
    public void setCompositeOperation(String compositeOperation) {
        // An unknown name is logged and keeps the default SRC_OVER.
        Mode mode = Mode.SRC_OVER;
        // Supported GlobalCompositeOperations.
        switch (compositeOperation) {
            case "source-over":
                mode = Mode.SRC_OVER;
                break;
            case "source-atop":
                mode = Mode.SRC_ATOP;
                break;
            case "source-in":
                mode = Mode.SRC_IN;
                break;
            case "source-out":
                mode = Mode.SRC_OUT;
                break;
            case "destination-over":
                mode = Mode.DST_OVER;
                break;
            case "destination-atop":
                mode = Mode.DST_ATOP;
                break;
            case "destination-in":
                mode = Mode.DST_IN;
                break;
            case "destination-out":
                mode = Mode.DST_OUT;
                break;
            case "lighter":
                mode = Mode.LIGHTEN;
                break;
            case "copy":
                mode = Mode.SRC;
                break;
            case "xor":
                mode = Mode.XOR;
                break;
            default:
                FastLogUtils.e(TAG, "Current composite option not support.");
                break;
        }
        // From here on, drawing goes to the buffer until flushBufferLayer blends it into the
        // layer. compositePaint comes from prepareLayers, which drawCommands runs before replaying
        // a list with a composite command.
        currentCanvas = bufferCanvas;
        compositePaint.setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Draw the canvas commands that related to the global composition.
     * @param canvasCommands CommonCanvasCommands
     */
    public void drawCommands(List<CanvasDrawable> canvasCommands) {
        // A single GlobalCompositeOperationCommand anywhere in the list switches the whole replay
        // to layered drawing.
        boolean needMemo = false;
        for (CanvasDrawable command : canvasCommands) {
            if (command instanceof GlobalCompositeOperationCommand) {
                needMemo = true;
                break;
            }
        }
        // The outer canvas is captured first because the replay reassigns currentCanvas.
        final Canvas outMostCanvas = currentCanvas;
        mHasLayer = needMemo;
        if (!mHasLayer) {
            // Without composition, any leftover layer bitmaps are released and the commands draw
            // straight onto the current canvas.
            recycleLayerBitmap();
            recycleBufferBitmap();
            for (CanvasDrawable command : canvasCommands) {
                command.drawTo(this);
            }
        } else {
            prepareLayers(outMostCanvas);
            // If the layer could not be allocated, the commands still replay onto the outer canvas
            // after logging.
            if (layerCanvas == null) {
                FastLogUtils.e(TAG, "create first canvas failed.");
            }
            if (layerCanvas != null) {
                currentCanvas = layerCanvas;
            }
            for (CanvasDrawable command : canvasCommands) {
                command.drawTo(this);
            }
            if (layerBitmap != null) {
                // The accumulated layer is painted onto the outer canvas once, after all commands
                // have run.
                outMostCanvas.drawBitmap(layerBitmap, 0.0f, 0.0f, null);
            }
        }
    }

    /**
     * initialize the paint. and set default value to color,antialias,lineWidth and textSize
     */
    public void initPaints() {
        // Also called from reset. New Paint objects replace the old ones rather than being
        // changed, so anything still holding a previous paint keeps its old settings.
        globalAlpha = 255;
        fillColor = Color.BLACK;
        strokeColor = Color.BLACK;
        lineWidth = 5;
        textBaseline = 5;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke width starts at one design unit converted to pixels, set apart from the
        // lineWidth field.
        strokePaint.setStrokeWidth(WXViewUtils.getRealPxByWidth(instance, 1));
        strokePaint.setColor(Color.BLACK);
        strokePaint.setAntiAlias(true);

        // Both paints get the same converted default text size, so filled and stroked text line
        // up.
        final float textSize = WXViewUtils.getRealPxByWidth(instance, DEFAULT_TEXT_SIZE);
        fillPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);
    }

    /**
     * recycle the bitmaps held by this holder.
     */
    public void recycleBitmaps() {
        // Recycles each non-null bitmap but leaves the fields pointing at it, unlike
        // recycleLayerBitmap and recycleBufferBitmap, which also clear the fields and their
        // canvases.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }

        if (layerBitmap != null) {
            layerBitmap.recycle();
        }

        if (bufferBitmap != null) {
            bufferBitmap.recycle();
        }

        if (scratchBitmap != null) {
            scratchBitmap.recycle();
        }
    }

    /**
     * recycle layer bitmap.
     */
    public void recycleLayerBitmap() {
        if (layerBitmap != null) {
            layerBitmap.recycle();
            layerBitmap = null;
            layerCanvas = null;
        }
    }

    /**
     * recycle buffer bitmap.
     */
    public void recycleBufferBitmap() {
        if (bufferBitmap != null) {
            bufferBitmap.recycle();
            bufferBitmap = null;
            bufferCanvas = null;
        }
    }

    /**
     * Returns the drawing state to its initial values for a new replay. The layer and buffer
     * bitmaps stay allocated for reuse, and dropping compositePaint makes prepareLayers create a
     * new one.
     */
    public void reset() {
        currentCanvas = null;
        stateStack.clear();
        currentPath.reset();
        currentX = 0.0f;
        currentY = 0.0f;
        savedCount = 0;
        mHasLayer = false;
        layerMatrix.reset();
        compositePaint = null;
        initPaints();
    }

    /**
     * restore the stored state.
     */
    public void restoreState() {
        // Restoring with an empty stack is ignored, so an unbalanced restore does nothing.
        if (stateStack.size() < 1) {
            return;
        }

        // The popped paints are copied into the existing paint objects, so references to fillPaint
        // and strokePaint stay valid.
        DrawState drawState = stateStack.pop();
        lineWidth = drawState.lineWidth;
        fillPaint.set(drawState.fillPaint);
        strokePaint.set(drawState.strokePaint);
        fillColor = drawState.fillColor;
        strokeColor = drawState.strokeColor;
        globalAlpha = drawState.globalAlpha;
    }

    /**
     * Wraps an already rendered bitmap in a one-page PDF sized to the bitmap and drawn at the
     * origin with an identity matrix; write errors are only logged.
     */
    protected void savePdf(final Bitmap res, final File out) {
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(res.getWidth(), res.getHeight(), PAGE_NUMBER)
                .create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas resultCanvas = page.getCanvas();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resultCanvas.drawBitmap(res, new Matrix(), paint);
        document.finishPage(page);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            document.writeTo(fos);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "saveFileError");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    FastLogUtils.e(TAG, "stream close failed!");
                }
            }
            document.close();
        }
    }
}
