package com.huawei.fastapp.api.module.image.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AnchorPosition;
import com.huawei.fastapp.CatchEdgeUtil;
import com.huawei.fastapp.FloatDensityUtils;
import com.huawei.fastapp.ResizeEdge;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FloatMathUtils;

import java.io.ByteArrayOutputStream;

/**
 * Custom Crop ImageView
 */
@SuppressLint("AppCompatCustomView")
public class CropImageView extends ImageView {
    private static final int DEFAULT_MIN_WIDTH = 30;
    
    private static final int DEFAULT_MIN_HEIGHT = 30;
    
    private Context context;
    
    /**
     * On-screen rectangle of the displayed bitmap, refreshed on every layout. It stays null until
     * the first layout; onLayout treats null or empty old bounds as a first pass.
     */
    private RectF imageBounds = null;
    
    private Paint framePaint;
    
    private Paint guidePaint;
    
    private Paint cornerPaint;
    
    private float touchTolerance;
    
    private float guideWidth;
    
    private float cornerWidth;
    
    private float cornerGap;
    
    private AnchorPosition activeHandle;
    
    /**
     * Set when a handle is grabbed and added to every move point, so the handle keeps its distance
     * from the finger instead of jumping under it.
     */
    private PointF touchOffset = new PointF();
    
    /**
     * Scaled on-screen bitmap size, written as a side effect of getBitmapRect; it is 0 until that
     * runs with a drawable.
     */
    private int bitmapWidth;
    
    private int bitmapHeight;
    
    /**
     * Draw a background area around the crop box
     *
     * @param canvas The canvas on which ImageView is drawn
     */
    private void drawDimmedOverlay(Canvas canvas) {
        float left = ResizeEdge.LEFT.getPosition();
        float top = ResizeEdge.TOP.getPosition();
        float right = ResizeEdge.RIGHT.getPosition();
        float bottom = ResizeEdge.BOTTOM.getPosition();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Alpha 70 of 255 is roughly 27% black over the area outside the crop box.
        paint.setColor(Color.argb(70, 0, 0, 0));
        RectF bitmapRect = getBitmapRect();
        canvas.save();
        // DIFFERENCE removes the crop box from the clip, so the dim fill and these corner marks
        // show only outside it. save/restore keeps the clip from affecting later drawing.
        canvas.clipRect(left, top, right, bottom, Region.Op.DIFFERENCE);
        drawCornerMarks(canvas);
        canvas.drawRect(bitmapRect, paint);
        canvas.restore();
    }
    
    /**
     * Draw crop box
     *
     * @param canvas The canvas on which ImageView is drawn
     */
    private void drawCropFrame(@NonNull Canvas canvas) {
        canvas.drawRect(ResizeEdge.LEFT.getPosition(), ResizeEdge.TOP.getPosition(), ResizeEdge.RIGHT.getPosition(),
                ResizeEdge.BOTTOM.getPosition(), framePaint);
    }
    
    /**
     * Draw the four corners of a rectangle, called after the background and rectangle are drawn
     *
     * @param canvas The canvas on which ImageView is drawn
     */
    private void drawCornerMarks(@NonNull Canvas canvas) {
        float left = ResizeEdge.LEFT.getPosition();
        float top = ResizeEdge.TOP.getPosition();
        float right = ResizeEdge.RIGHT.getPosition();
        float bottom = ResizeEdge.BOTTOM.getPosition();
        
        // Example with 1 dp = 3 px: cornerWidth 6, guideWidth 3, offset 1.5, offsetScale 4.5. Each
        // 6 px stroke then spans left-4.5 to left+1.5, so the vertical and horizontal strokes meet
        // flush at the outer corner.
        float offset = FloatMathUtils.divideFloats((FloatMathUtils.subtractFloats(cornerWidth, guideWidth)), 2f);
        float offsetScale = FloatMathUtils.subtractFloats(cornerWidth, FloatMathUtils.divideFloats(guideWidth, 2f));
        // top left corner
        canvas.drawLine(left - offset, top - offsetScale, left - offset, top + cornerGap, cornerPaint);
        canvas.drawLine(left - offsetScale, top - offset, left + cornerGap, top - offset, cornerPaint);
        // top right corner
        canvas.drawLine(right + offset, top - offsetScale, right + offset, top + cornerGap, cornerPaint);
        canvas.drawLine(right + offsetScale, top - offset, right - cornerGap, top - offset, cornerPaint);
        // bottom left corner
        canvas.drawLine(left - offset, bottom + offsetScale, left - offset, bottom - cornerGap, cornerPaint);
        canvas.drawLine(left - offsetScale, bottom + offset, left + cornerGap, bottom + offset, cornerPaint);
        // bottom right corner
        canvas.drawLine(right + offset, bottom + offsetScale, right + offset, bottom - cornerGap, cornerPaint);
        canvas.drawLine(right + offsetScale, bottom + offset, right - cornerGap, bottom + offset, cornerPaint);
    }
    
    /**
     * Update the crop box based on the image size
     *
     * @param imageRect default image rectangle
     * @return New crop rectangle
     */
    private RectF computeInitialCropRect(RectF imageRect) {
        // Starts as a 240 dp square centered on the image, e.g. 720 px in a 1080 px wide image
        // gives left = imageRect.left + 180.
        float left = imageRect.left + (imageRect.width() - FloatDensityUtils.dpToPx(context, 240F)) / 2F;
        float right = left + FloatDensityUtils.dpToPx(context, 240F);
        float top = imageRect.top + (imageRect.height() - FloatDensityUtils.dpToPx(context, 240F)) / 2F;
        float bottom = top + FloatDensityUtils.dpToPx(context, 240F);
        // If the square is wider than the scaled bitmap, it is narrowed to the bitmap width,
        // centered on the view. The check is skipped while either size is still 0. The int
        // divisions round down, e.g. view 1081 and bitmap 601 give 240..840.
        if (Math.abs(left - right) > bitmapWidth && bitmapWidth != 0 && getWidth() != 0) {
            left = getWidth() / 2 - bitmapWidth / 2;
            right = getWidth() / 2 + bitmapWidth / 2;
        }
        if (Math.abs(top - bottom) > bitmapHeight && bitmapHeight != 0 && getHeight() != 0) {
            top = getHeight() / 2 - bitmapHeight / 2;
            bottom = getHeight() / 2 + bitmapHeight / 2;
        }
        return new RectF(left, top, right, bottom);
    }
    
    /**
     * Initialization brush
     *
     * @param context fast application context
     */
    private void initPaints(@NonNull Context context) {
        // Paints for the crop box
        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(FloatDensityUtils.dpToPx(context, 1f));
        framePaint.setColor(Color.parseColor("#FFFFFFFF"));
        // setColor also sets alpha from the color, so setAlpha has to come after it.
        framePaint.setAlpha(70);
        
        guidePaint = new Paint();
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(FloatDensityUtils.dpToPx(context, 1f));
        guidePaint.setColor(Color.parseColor("#AAFFFFFF"));
        
        cornerPaint = new Paint();
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(FloatDensityUtils.dpToPx(context, 2f));
        cornerPaint.setColor(Color.WHITE);
        // Touch tolerance (screen density independent pixel size)
        touchTolerance = FloatDensityUtils.dpToPx(context, 24f);
        // Guide width
        guideWidth = FloatDensityUtils.dpToPx(context, 1f);
        // Corner width
        cornerWidth = FloatDensityUtils.dpToPx(context, 2f);
        // Corner spacing
        cornerGap = FloatDensityUtils.dpToPx(context, 12f);
    }
    
    /**
     * Set the position of the crop box
     *
     * @param cropRect Cropbox position
     */
    private void setCropRect(@NonNull RectF cropRect) {
        ResizeEdge.LEFT.setPosition(cropRect.left);
        ResizeEdge.TOP.setPosition(cropRect.top);
        ResizeEdge.RIGHT.setPosition(cropRect.right);
        ResizeEdge.BOTTOM.setPosition(cropRect.bottom);
    }
    
    /**
     * Pick the crop box handle near the touch point
     *
     * @param x The x coordinate point of the touch event
     * @param y The y coordinate point of the touch event
     */
    private void startTouch(float x, float y) {
        float left = ResizeEdge.LEFT.getPosition();
        float top = ResizeEdge.TOP.getPosition();
        float right = ResizeEdge.RIGHT.getPosition();
        float bottom = ResizeEdge.BOTTOM.getPosition();
        // A touch outside touchTolerance of every handle leaves activeHandle null, and the
        // following moves are ignored.
        activeHandle = CatchEdgeUtil.findNearestEdge(x, y, left, top, right, bottom, touchTolerance);
        if (activeHandle == null) {
            return;
        }
        
        CatchEdgeUtil.computeResizeOffset(activeHandle, x, y, left, top, right, bottom, touchOffset);
        invalidate();
    }
    
    /**
     * Layout position
     *
     * @return The position of default image
     */
    private RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        // With no drawable the result is an empty rect at the origin.
        if (drawable == null) {
            return new RectF();
        }
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        float translateX = values[Matrix.MTRANS_X];
        float translateY = values[Matrix.MTRANS_Y];
        
        // Example: intrinsic 2000x1500 at scale 0.54 gives 1080x810. These fields must be current
        // before computeInitialCropRect reads them.
        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        int scaledWidth = Math.round(bitmapWidth * scaleX);
        int scaledHeight = Math.round(bitmapHeight * scaleY);
        
        this.bitmapHeight = scaledHeight;
        this.bitmapWidth = scaledWidth;
        
        // A negative translation, when the image is larger than the view, is clamped to 0. Right
        // and bottom are capped at the view size, so the rect never leaves the view.
        float left = Math.max(translateX, 0);
        float top = Math.max(translateY, 0);
        float right = Math.min(left + scaledWidth, getWidth());
        float bottom = Math.min(top + scaledHeight, getHeight());
        return new RectF(left, top, right, bottom);
    }
    
    /**
     * Move the active handle of the crop box inside the image bounds
     *
     * @param x The x coordinate point of the touch event
     * @param y The y coordinate point of the touch event
     */
    private void moveCrop(float x, float y) {
        if (activeHandle == null) {
            return;
        }
        float newLeft = x + touchOffset.x;
        float newTop = y + touchOffset.y;
        // Before the first layout there are no bounds, so the handle is not moved; the view is
        // only redrawn.
        if (imageBounds != null) {
            activeHandle.layout(newLeft, newTop, imageBounds);
        }
        invalidate();
    }
    
    /**
     * Release the active handle
     */
    private void endTouch() {
        if (activeHandle != null) {
            activeHandle = null;
            invalidate();
        }
    }
    
    public CropImageView(Context context) {
        super(context);
        this.context = context;
        initPaints(context);
    }
    
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints(context);
    }
    
    /**
     * Get Clipped Image
     *
     * @return Clipped Image
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap original = ((BitmapDrawable) drawable).getBitmap();
        float left = ResizeEdge.LEFT.getPosition();
        float top = ResizeEdge.TOP.getPosition();
        float right = ResizeEdge.RIGHT.getPosition();
        float bottom = ResizeEdge.BOTTOM.getPosition();
        // Maps view coordinates to bitmap pixels by ratio. Bounds 0..1080 on a 2000 px bitmap with
        // the crop at 270..810 give offsetX 500 and cropWidth 1000. The int casts truncate.
        int offsetX = (int) (((left - imageBounds.left) / imageBounds.width()) * original.getWidth());
        int cropWidth = (int) (((right - left) / imageBounds.width()) * original.getWidth());
        int offsetY = (int) (((top - imageBounds.top) / imageBounds.height()) * original.getHeight());
        int cropHeight = (int) (((bottom - top) / imageBounds.height()) * original.getHeight());
        
        // Returns null for an empty crop or a crop starting left of or above the image.
        if (cropWidth <= 0 || cropHeight <= 0 || offsetX < 0 || offsetY < 0) {
            return null;
        }
        
        return Bitmap.createBitmap(original, offsetX, offsetY, cropWidth, cropHeight);
    }
    
    /**
     * Rotate the image by 90 degrees
     */
    public synchronized void rotateImage() {
        try {
            Drawable drawable = getDrawable();
            if (drawable == null || !(drawable instanceof BitmapDrawable)) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            // Rotating 90 degrees swaps width and height; filter=true smooths the resampled
            // pixels.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
            
            ByteArrayOutputStream baops = new ByteArrayOutputStream();
            // Rotated bitmaps above 1 MiB of pixels go through JPEG at quality 80. Each such
            // rotation is lossy and drops transparency.
            if (rotatedBitmap.getByteCount() > 1024 * 1024) {
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baops);
                byte[] baopsArray = baops.toByteArray();
                rotatedBitmap = BitmapFactory.decodeByteArray(baopsArray, 0, baopsArray.length);
            }
            setImageBitmap(rotatedBitmap);
        } catch (OutOfMemoryError e) {
            FastLogUtils.e("rotateImageView decodeByteArray OutOfMemoryError");
        } catch (Exception e) {
            FastLogUtils.e("rotateImageView fail");
        }
    }
    
    /**
     * onDraw method: Rewrite the onDraw behavior method of imageView
     *
     * @param canvas The canvas on which ImageView is drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw crop box
        drawCropFrame(canvas);
        // Draw background area around crop box
        drawDimmedOverlay(canvas);
        // Draw four Angle
        drawCornerMarks(canvas);
    }
    
    /**
     * onLayout method: Rewrite the onLayout behavior method of imageView
     *
     * @param changed changed
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF oldImageBounds = imageBounds;
        // On the first layout the default crop is centered. Later, each edge keeps its offset from
        // the matching image edge, scaled by the width or height ratio. Example: bounds 0..1000 to
        // 0..500 map left 100 to 50 and right 900 to 450.
        imageBounds = getBitmapRect();
        // Initialize the crop box
        RectF newCropRect = new RectF();
        if (oldImageBounds == null || oldImageBounds.isEmpty()) {
            newCropRect.set(computeInitialCropRect(imageBounds));
        } else {
            float left1 = ResizeEdge.LEFT.getPosition();
            float top1 = ResizeEdge.TOP.getPosition();
            float right1 = ResizeEdge.RIGHT.getPosition();
            float bottom1 = ResizeEdge.BOTTOM.getPosition();
            newCropRect.left = imageBounds.left + (left1 - oldImageBounds.left) / oldImageBounds.width()
                    * imageBounds.width();
            newCropRect.right = imageBounds.right + (right1 - oldImageBounds.right) / oldImageBounds.width()
                    * imageBounds.width();
            newCropRect.top = imageBounds.top + (top1 - oldImageBounds.top) / oldImageBounds.height()
                    * imageBounds.height();
            newCropRect.bottom = imageBounds.bottom + (bottom1 - oldImageBounds.bottom) / oldImageBounds.height()
                    * imageBounds.height();
        }
        setCropRect(newCropRect);
    }
    
    /**
     * onSizeChanged method: called when the size of ImageView changes
     *
     * @param width Width of the updated size
     * @param height Height of updated size
     * @param oldWidth Value of the original size
     * @param oldHeight Value of the original size
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }
    
    /**
     * onTouchEvent method: moves the crop box handles
     *
     * @param event touch event
     * @return Whether the event was consumed
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down is consumed even when no handle is hit, so this view keeps receiving the
                // rest of the gesture.
                startTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveCrop(event.getX(), event.getY());
                // While dragging, scrolling parents may not take over the gesture; up or cancel
                // hands control back to them.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                endTouch();
                return true;
            default:
        }
        return false;
    }
}
