/*
 * Zoomable image view that also owns a Fresco DraweeHolder and keeps it in step with the view.
 * Attach, detach and temporary-detach callbacks are forwarded to the holder, and touch events go
 * to the holder first. verifyDrawable accepts the holder's top-level drawable. loadImage shows an
 * optional progress bar and hides it when the inherited loadUrl reports completion.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.huawei.fastapp.ImageLoadListener;
import com.huawei.fastapp.ZoomImageView;

/**
 * image view
 */
public class MyPhotoView extends ZoomImageView {
    private DraweeHolder<GenericDraweeHierarchy> hierarchyHolder;

    public MyPhotoView(Context context) {
        // Every constructor chains to the three-argument one, so the holder exists before any
        // attach or touch callback uses it.
        this(context, null);

    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder();
    }

    private void initHolder() {
        if (hierarchyHolder == null) {
            GenericDraweeHierarchyBuilder builder;
            builder = new GenericDraweeHierarchyBuilder(getResources());
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchyHolder = DraweeHolder.create(hierarchy, getContext());
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * load
     *
     * @param imageUrl uri
     * @param resizeOptions options
     * @param progressBar progressBar
     */
    public void loadImage(String imageUrl, ResizeOptions resizeOptions, final ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // set resource
        loadUrl(imageUrl, new ImageLoadListener() {
            @Override
            public void onLoadFinished(boolean isSuccess, String failedReason) {
                // The progress bar is hidden whether or not the load succeeded.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hierarchyHolder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hierarchyHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        hierarchyHolder.onAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        hierarchyHolder.onDetach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch the holder consumes never reaches the zoom handling.
        if (hierarchyHolder.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        super.verifyDrawable(who);
        // Returning true for the holder's top-level drawable lets that drawable's invalidations
        // redraw this view.
        return who == hierarchyHolder.getHierarchy().getTopLevelDrawable();
    }
}
