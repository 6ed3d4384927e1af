package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skins the end compound drawable of a TextView.
 */
public class TextViewDrawableOtherSkinner extends SkinAttr {

    public TextViewDrawableOtherSkinner() {
        this.mode = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Color resources are fetched as drawables too, so onSuccess can cast the result to
            // Drawable.
            if ("drawable".equals(this.resType) || "color".equals(this.resType)) {
                this.skinType = "drawable";
                ResFetchCall.create(view.getContext(), this, new TextViewDrawableOtherCallback(textView)).complete(force);
            }
        }
    }

    static final class TextViewDrawableOtherCallback extends EmptyCallback {
        /**
         * Held weakly so the callback never keeps the TextView alive; a collected view drops the
         * result.
         */
        private WeakReference<TextView> viewRef;

        private TextViewDrawableOtherCallback(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            TextView textView = this.viewRef.get();
            if (textView != null) {
                TextViewSkinAdapter.setDrawableEnd(textView, drawable);
            }
        }
    }
}
