/*
 * Skins an ImageView's image tint from a color or color-state-list resource. apply checks the view
 * type and the resource type, then hands this attribute and a callback to ResFetchCall. The
 * callback holds the view weakly and passes the fetched ColorStateList to
 * ImageViewSkinAdapter.applyImageTint if the view is still alive.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class ImageViewColorStateListSkinner extends SkinAttr {

    public ImageViewColorStateListSkinner() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // Only these two type names start a fetch; any other name, or null, leaves the view
            // unchanged.
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Overwriting attrValue makes a plain color resource be fetched as a
                // ColorStateList, which the cast in onSuccess requires.
                this.attrValue = "color_state_list";
                ResFetchCall.create(view.getContext(), this, new ImageViewColorStateListCallback(imageView)).complete(force);
            }
        }
    }

    static final class ImageViewColorStateListCallback extends EmptyCallback {
        /**
         * Weak, so a pending fetch does not keep the view alive; if the view has been collected,
         * the fetched value is dropped.
         */
        private WeakReference<ImageView> viewRef;

        private ImageViewColorStateListCallback(ImageView imageView) {
            this.viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyColorStateList((ColorStateList) obj);
        }

        public void applyColorStateList(ColorStateList colorStateList) {
            ImageView imageView = this.viewRef.get();
            if (imageView != null) {
                ImageViewSkinAdapter.applyImageTint(imageView, colorStateList);
            }
        }
    }
}
