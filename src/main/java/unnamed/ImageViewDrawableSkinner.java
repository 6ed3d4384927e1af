package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Replaces the image of an ImageView with a skinned drawable or color.
 */
public class ImageViewDrawableSkinner extends SkinAttr {

    public ImageViewDrawableSkinner() {
        this.mode = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // Color resources are fetched as drawables too, so onSuccess can cast the result to
            // Drawable.
            if ("drawable".equals(this.resType) || "color".equals(this.resType)) {
                this.skinType = "drawable";
                ResFetchCall.create(view.getContext(), this, new ImageViewDrawableCallback(imageView)).complete(force);
            }
        }
    }

    static final class ImageViewDrawableCallback extends EmptyCallback {
        /**
         * Held weakly so the pending fetch never keeps the ImageView alive; a collected view drops
         * the result.
         */
        private WeakReference<ImageView> viewRef;

        private ImageViewDrawableCallback(ImageView imageView) {
            this.viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            ImageView imageView = this.viewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
