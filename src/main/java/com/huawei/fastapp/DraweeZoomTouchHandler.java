/*
 * Adds pinch zoom, drag, fling and double-tap handling to a SimpleDraweeView and keeps the
 * resulting zoom and pan in suppMatrix, whose effect is measured by mapping the hierarchy's actual
 * image bounds through it. onTouch feeds each event to a ScaleMoveDetector and a
 * GestureDetectorCompat, whose callbacks reach moveTo, quadTo and cubicTo; these change suppMatrix
 * and then call updateView. updateView runs clampToBounds, which centers or pins the mapped image
 * rect against the view's padded size and records which edge it touches on each axis. moveTo reads
 * those edge flags to decide whether the parent may take over the drag. setImageSize must be
 * called first, because while both sizes are -1 getDisplayRect returns null and nothing is clamped
 * or redrawn.
 */
package com.huawei.fastapp;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FloatMathUtils;

import java.lang.ref.WeakReference;

public class DraweeZoomTouchHandler implements ZoomController, View.OnTouchListener, PathBuilder {
    /**
     * Constant for edge left.
     */
    public static final int EDGE_LEFT = 0;

    /**
     * Constant for edge right.
     */
    public static final int EDGE_RIGHT = 1;

    /**
     * When stored in verticalEdge, EDGE_LEFT and EDGE_RIGHT mean top and bottom. EDGE_CENTERED
     * marks an axis on which the image fits inside the view; EDGE_UNSET marks one on which it
     * overflows on both sides.
     */
    private static final int EDGE_CENTERED = 2;

    private static final int EDGE_UNSET = -1;

    private static final String TAG = "TouchDisporter";

    /**
     * Scratch buffer that every getMatrixValue call overwrites.
     */
    private final float[] matrixValues = new float[9];

    /**
     * getDisplayRect returns this same instance, so its contents change on the next display-rect
     * computation.
     */
    private final RectF displayRect = new RectF();

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Held weakly so this handler does not keep the view alive; callers fetch it through getView
     * and skip their work when it is null.
     */
    private WeakReference<SimpleDraweeView> viewRef;

    /**
     * With 0, moveTo lets the parent take a horizontal drag at a matching edge; with 1, it applies
     * the same test to vertical drags.
     */
    private int touchMode = 0;

    private float minScale = 1f;

    private float midScale = 1.75f;

    /**
     * zoomTo accepts only scales from minScale to maxScale inclusive; midScale is only exposed
     * through getMidScale.
     */
    private float maxScale = 3.0f;

    private long animationDuration = 200L;

    /**
     * True when the detector was neither scaling nor dragging both before and after the latest
     * event; while it is true, moveTo keeps the parent from intercepting.
     */
    private boolean atBoundary = false;

    /**
     * Read only by moveTo; when it is false, the parent is always kept from intercepting drags.
     */
    private boolean allowParentIntercept = true;

    /**
     * The initial value 2 equals EDGE_CENTERED; each clampToBounds run overwrites this field and
     * verticalEdge.
     */
    private int horizontalEdge = 2;

    private int verticalEdge = 2;

    private final Matrix suppMatrix = new Matrix();

    private View.OnLongClickListener longClickListener;

    private ViewOffsetCallback matrixChangeListener;

    private ScaleMoveDetector scaleDetector;

    private GestureDetectorCompat gestureDetector;

    private FlingRunnable flingRunner;

    /**
     * -1 means the size is unknown; getDisplayRect gives up only while both dimensions are -1.
     */
    private int imageWidth = -1;

    private int imageHeight = -1;

    /**
     * Forces FIT_CENTER so the actual image bounds start out centered, then installs this object
     * as the view's touch listener; the long-press and double-tap listeners also receive this
     * handler.
     */
    public DraweeZoomTouchHandler(SimpleDraweeView view) {
        viewRef = new WeakReference<>(view);

        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        view.setOnTouchListener(this);

        scaleDetector = new ScaleMoveDetector(view.getContext(), this);

        // 处理长按与双击事件
        gestureDetector = new GestureDetectorCompat(view.getContext(), new ViewLongPressListener(this));
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
    }

    /**
     * Content height inside the padding; 0 once the view has been collected.
     */
    private int getViewHeight() {
        int height = 0;
        SimpleDraweeView view = getView();
        if (view != null) {
            height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        }
        return height;
    }

    private int getViewWidth() {
        int width = 0;
        SimpleDraweeView view = getView();
        if (view != null) {
            width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        }
        return width;
    }

    /**
     * Clears zoom and pan, recenters the image through clampToBounds, then redraws.
     */
    private void resetMatrix() {
        suppMatrix.reset();
        clampToBounds();
        SimpleDraweeView view = getView();
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * The reset runs as soon as either dimension is known and is skipped only while both are -1.
     */
    private void resetIfImageSized() {
        if (imageWidth != -1 || imageHeight != -1) {
            resetMatrix();
        }
    }

    private void cancelFling() {
        if (flingRunner != null) {
            flingRunner.abort();
            flingRunner = null;
        }
    }

    /**
     * Acts only when the current scale is below minScale, animating back to minScale about the
     * center of the clamped display rect; at or above minScale nothing happens.
     */
    private void zoomToMinScale() {
        SimpleDraweeView view = getView();
        if (view != null) {
            if (!(getScale() < minScale)) {
                return;
            }

            RectF rectF = getDisplayRectCopy();
            if (rectF != null) {
                view.post(new AnimationFrameUpdater(this, getScale(), minScale, rectF.centerX(), rectF.centerY()));
            }
        }
    }

    /**
     * Starts from the raw image size, lets the hierarchy fill the rect with the actual image
     * bounds inside the view, then maps it through the given matrix.
     */
    private RectF getDisplayRect(Matrix matrix) {
        DraweeView view = getView();
        if (view == null || (imageWidth == -1 && imageHeight == -1)) {
            return null;
        }

        displayRect.set(0, 0, imageWidth, imageHeight);

        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) view.getHierarchy();
        hierarchy.getActualImageBounds(displayRect);

        matrix.mapRect(displayRect);
        return displayRect;
    }

    private float getMatrixValue(Matrix matrix, int element) {
        matrix.getValues(matrixValues);
        return matrixValues[element];
    }

    /**
     * 获取动画时长
     *
     * @return 时长
     */
    public long getAnimationDuration() {
        return animationDuration;
    }

    /**
     * 获取插帧器
     *
     * @return 插帧器
     */
    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * 停止飞行
     */
    protected void stop() {
        cancelFling();
    }

    /**
     * postOnAnimationCompat
     *
     * @param view     View
     * @param runnable Runnable
     */
    void postOnAnimationCompat(View view, Runnable runnable) {
        // On API 16 and above the runnable runs on the next animation frame; older devices
        // approximate one frame with a 16 ms delay.
        if (Build.VERSION.SDK_INT >= 16) {
            view.postOnAnimation(runnable);
        } else {
            view.postDelayed(runnable, 16L);
        }
    }

    /**
     * postTranslate
     *
     * @param x float
     * @param y float
     */
    void postTranslate(float x, float y) {
        suppMatrix.postTranslate(x, y);
    }

    @Override
    public void zoomTo(float scale, float focalX, float focalY, boolean anim) {
        SimpleDraweeView view = getView();
        if (view == null) {
            return;
        }

        if (!(scale >= minScale && scale <= maxScale)) {
            return;
        }

        if (anim) {
            view.post(new AnimationFrameUpdater(this, getScale(), scale, focalX, focalY));
        } else {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            updateView();
        }
    }

    /**
     * 设置touchMode
     *
     * @param touchMode touchMode
     */
    @Override
    public void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }

    /**
     * 获取当前缩放比例
     *
     * @return 缩放比例
     */
    @Override
    public float getScale() {
        // Length of the matrix's first column, which a rotation would not change; with pure
        // scaling it is just the x scale, e.g. MSCALE_X 2 and MSKEW_Y 0 give 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(suppMatrix, Matrix.MSCALE_X), 2)
                + Math.pow(getMatrixValue(suppMatrix, Matrix.MSKEW_Y), 2));
    }

    /**
     * 处理move，仅仅支持双指缩放和单指移动两种操作
     *
     * @param dx 横坐标距离
     * @param dy 纵坐标距离
     */
    @Override
    public void moveTo(float dx, float dy) {
        SimpleDraweeView view = getView();
        // Single-finger moves are ignored while a pinch is in progress.
        if (view == null || scaleDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        // updateView clamps before the edge flags are read below, so they describe the image after
        // this move.
        updateView();

        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }

        boolean shouldIntercept = !allowParentIntercept
                || scaleDetector.isScaling()
                || atBoundary;

        // Example in mode 0: the image is pinned at its left edge and the finger moves right by dx
        // 5, so the parent may intercept; the same image dragged left keeps the gesture.
        boolean shouldSlide = touchMode == 0 && (horizontalEdge == EDGE_CENTERED
                || (horizontalEdge == EDGE_LEFT && dx >= 1f) || (horizontalEdge == EDGE_RIGHT && dx <= -1f));

        if (shouldIntercept) {
            parent.requestDisallowInterceptTouchEvent(true);
            return;
        }

        // If the horizontal test fails, mode 0 returns without changing the parent state, which
        // ACTION_DOWN set to disallow; mode 1 applies the vertical test with dy.
        if (!shouldSlide) {
            if (touchMode != 1) {
                FastLogUtils.d(TAG, "Other cases.");
                return;
            }

            if (verticalEdge != EDGE_CENTERED && !(verticalEdge == EDGE_LEFT && dy >= 1f) && !(verticalEdge == EDGE_RIGHT && dy <= -1f)) {
                return;
            }
        }
        parent.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * 根据中心点设置缩放
     *
     * @param scale 缩放比例
     * @param anim  是否需要动画时
     */
    @Override
    public void setScaleWithAnimation(float scale, boolean anim) {
        SimpleDraweeView view = getView();
        if (view == null) {
            return;
        }
        // Uses half of getRight and getBottom as the focal point, which is the view center only
        // when the view's left and top are 0.
        zoomTo(scale, FloatMathUtils.divideIntFloat(view.getRight(), 2.0f),
                FloatMathUtils.divideIntFloat(view.getBottom(), 2.0f), anim);
    }

    @Override
    public float getMaxScale() {
        return maxScale;
    }

    /**
     * 据中心点设置缩放
     *
     * @param f 缩放比例
     */
    @Override
    public void quadTo(float f, float x, float y) {
        // Applies a relative factor. Growth is refused once the scale reaches maxScale, but
        // shrinking is always applied, and one step can end above maxScale, e.g. 2.9 × 1.2 = 3.48.
        if (getScale() < maxScale || f < 1f) {
            suppMatrix.postScale(f, f, x, y);
            updateView();
        }
    }

    /**
     * 处理fling事件，快速滑动
     *
     * @param startX    startX
     * @param startY    startY
     * @param velocityX velocityX
     * @param velocityY velocityY
     */
    @Override
    public void cubicTo(float startX, float startY, float velocityX, float velocityY) {
        // Velocities are truncated to int. The runnable is kept in flingRunner so that the next
        // ACTION_DOWN or stop() can abort it.
        SimpleDraweeView view = getView();
        if (view != null) {
            flingRunner = new FlingRunnable(view.getContext(), this);
            flingRunner.fling(getViewWidth(), getViewHeight(), (int) velocityX, (int) velocityY);
            view.post(flingRunner);
        }
    }

    /**
     * Getter of mid scale.
     *
     * @return mid scale
     */
    @Override
    public float getMidScale() {
        return midScale;
    }

    /**
     * Getter of min scale.
     *
     * @return min scale
     */
    @Override
    public float getMinScale() {
        return minScale;
    }

    /**
     * setImageSize
     *
     * @param width  width
     * @param height height
     */
    @Override
    public void setImageSize(int width, int height) {
        // Setting a size resets zoom and pan through resetIfImageSized.
        this.imageWidth = width;
        this.imageHeight = height;
        this.resetIfImageSized();
    }

    /**
     * 缩放回最小比例
     */
    @Override
    public void close() {
        // Only changes something when the scale is below minScale; an image that is zoomed in
        // stays as it is.
        zoomToMinScale();
    }

    @Override
    public ViewOffsetCallback getMatrixChangeListener() {
        return matrixChangeListener;
    }

    @Override
    public void setMatrixChangeListener(ViewOffsetCallback matrixChangeListener) {
        this.matrixChangeListener = matrixChangeListener;
    }

    @Override
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN blocks the parent from intercepting and stops any fling; UP and CANCEL
        // release the parent again.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = v.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewParent parentNoHandle = v.getParent();
                if (parentNoHandle != null) {
                    parentNoHandle.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }

        boolean isScaling = scaleDetector.isScaling();
        boolean isDragging = scaleDetector.isDragging();
        boolean handleScale = scaleDetector.handleTouchEvent(event);
        // The detector's state is sampled both before and after it handles the event, so
        // atBoundary is true only when it was neither scaling nor dragging at either point.
        atBoundary = !isScaling && !scaleDetector.isScaling() && !isDragging && !scaleDetector.isDragging();

        // If the gesture detector consumed the event, that result wins; otherwise the scale
        // detector's result is returned.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        return handleScale;
    }

    /**
     * 更新Matrix，使新设置生效
     */
    public void updateView() {
        SimpleDraweeView view = getView();
        if (view == null) {
            return;
        }

        // Redraws only when clampToBounds actually ran, that is, once the image size is known.
        if (clampToBounds()) {
            view.invalidate();
        }
    }

    /**
     * 检查图片是否超过view边界，是则归位
     *
     * @return true归位了
     */
    public boolean clampToBounds() {
        // On each axis, an image that fits is centered; otherwise a gap at the leading or trailing
        // edge is closed. Example with a view height of 1000: an image 600 tall with top 100 gets
        // deltaY (1000-600)/2-100 = 100; an image 1500 tall with top 50 gets -50 and EDGE_LEFT;
        // one with top -600 and bottom 900 gets 100 and EDGE_RIGHT. Returns true whenever a rect
        // was available, even if both deltas are 0.
        float deltaX = 0;
        float deltaY = 0;
        RectF rectF = getDisplayRect(getSuppMatrix());
        if (rectF == null) {
            return false;
        }

        float height = rectF.height();
        float width = rectF.width();

        float viewHeight = getViewHeight();
        if (height <= viewHeight) {
            deltaY = ((viewHeight - height) / 2) - rectF.top;
            verticalEdge = EDGE_CENTERED;
        } else if (rectF.top > 0) {
            deltaY = -rectF.top;
            verticalEdge = EDGE_LEFT;
        } else if (rectF.bottom < viewHeight) {
            deltaY = viewHeight - rectF.bottom;
            verticalEdge = EDGE_RIGHT;
        } else {
            verticalEdge = EDGE_UNSET;
        }

        float viewWidth = getViewWidth();
        if (width <= viewWidth) {
            deltaX = ((viewWidth - width) / 2) - rectF.left;
            horizontalEdge = EDGE_CENTERED;
        } else if (rectF.left > 0) {
            deltaX = -rectF.left;
            horizontalEdge = EDGE_LEFT;
        } else if (rectF.right < viewWidth) {
            deltaX = viewWidth - rectF.right;
            horizontalEdge = EDGE_RIGHT;
        } else {
            horizontalEdge = EDGE_UNSET;
        }

        // Finally actually translate the matrix
        postTranslate(deltaX, deltaY);
        return true;
    }

    /**
     * 设置缩放比例，无动画
     *
     * @param scale 缩放比例
     */
    @Override
    public void setScale(float scale) {
        setScaleWithAnimation(scale, false);
    }

    /**
     * 获取view区域
     *
     * @return 区域
     */
    public RectF getDisplayRectCopy() {
        // Clamps first so the rect is in bounds. The result is the shared displayRect, not a new
        // object, and it is null while the image size is unknown or the view is gone.
        clampToBounds();
        return getDisplayRect(getSuppMatrix());
    }

    /**
     * Getter of SuppMatrix.
     *
     * @return Matrix
     */
    public Matrix getSuppMatrix() {
        return suppMatrix;
    }

    /**
     * 获取view本身
     *
     * @return 视图
     */
    @Nullable
    public SimpleDraweeView getView() {
        return viewRef.get();
    }

    /**
     * Getter of OnLongClickListener.
     *
     * @return OnLongClickListener
     */
    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }
}
