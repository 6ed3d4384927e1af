/*
 * Skins the progress drawable of a ProgressBar. apply accepts a value type name of "drawable" or
 * "color" and sets attrValue to "drawable" in both cases. It then starts a ResFetchCall with a
 * DrawableCallback that holds the bar weakly. On success the callback passes the Drawable to
 * ProgressBarSkinAdapter.applyProgressDrawable, unless the bar has already been collected.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class ProgressBarDrawable extends SkinAttr {
    static final class DrawableCallback extends EmptyCallback {
        /**
         * Weak so that a pending fetch does not keep the bar alive.
         */
        private WeakReference<ProgressBar> viewRef;

        public void applyDrawable(Drawable drawable) {
            ProgressBar progressBar = this.viewRef.get();
            if (progressBar != null) {
                ProgressBarSkinAdapter.applyProgressDrawable(progressBar, drawable);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // A result that is not a Drawable throws ClassCastException here.
            applyDrawable((Drawable) obj);
        }

        private DrawableCallback(ProgressBar progressBar) {
            this.viewRef = new WeakReference<>(progressBar);
        }
    }

    public ProgressBarDrawable() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // A "color" attribute is also fetched as a drawable, so the callback only ever
                // deals with Drawable.
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new DrawableCallback(progressBar)).complete(immediate);
            }
        }
    }
}
