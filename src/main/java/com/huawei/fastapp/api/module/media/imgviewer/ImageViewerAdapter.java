/*
 * Backs a ViewPager with one inflated page per image string. Each page holds a photo view that
 * loads its image with a progress bar. Long presses and taps on a page are reported to the
 * listener with the page position and image string. The inflated page view itself is the key that
 * instantiateItem returns, and isViewFromObject and destroyItem both rely on it. After release(),
 * getCount reports zero and instantiateItem returns null.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.huawei.fastapp.ViewOffsetCallback;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter that shows a list of images.
 *
 */
public class ImageViewerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Image strings indexed by page position; null after release().
     */
    private List<String> images;
    private ImageActionListener listener;

    /**
     * constructor
     *
     * @param context Context
     * @param images images
     * @param listener ImageActionListener
     */
    public ImageViewerAdapter(Context context, List<String> images, ImageActionListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    /**
     * set all field to null
     */
    public void release() {
        // After this, long presses on pages still shown only log and are not consumed, and taps
        // are ignored, because both handlers check the listener.
        this.context = null;
        this.images = null;
        this.listener = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View keys are removed, matching the inflated View that instantiateItem returns as
        // the key.
        if (object instanceof View) {
            View item = (View) object;
            if (container != null) {
                container.removeView(item);
            }
        }
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // After release() no page is built, and the pager gets a null key for this position.
        if (context == null || images == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.image_viewer_item, container, false);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        MyPhotoView photoView = view.findViewById(R.id.image_view);

        // load image
        final String imageUrl = position < images.size() ? images.get(position) : null;
        // A position past the list end (e.g. position 3 of a 3-item list) leaves imageUrl null, so
        // the page is added without loading anything.
        if (imageUrl != null) {
            photoView.loadImage(imageUrl, null, progressBar);
        }

        // Returning true consumes the long press once the listener shows its action dialog; with
        // no listener the press is logged and left unconsumed.
        photoView.setOnPhotoLongClickListener((View v) -> {
            if (listener != null) {
                listener.showActionDialog(position, imageUrl);
            } else {
                FastLogUtils.e("ViewPageAdapter","view class=" + (v != null ? v.getClass() : null));
                return false;
            }
            return true;
        });

        // Any tap on the photo asks the listener to dismiss, with the same position and image
        // string; the tap coordinates are not used.
        photoView.setOnViewTapListener(new ViewOffsetCallback() {
            @Override
            public void applyOffset(View view, float x, float y) {
                if(listener != null) {
                    listener.onDismiss(position, imageUrl);
                }
            }
        });
        photoView.setAdjustViewBounds(true);
        // The page is added to the container here, and destroyItem later removes the same view
        // through the returned key.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
