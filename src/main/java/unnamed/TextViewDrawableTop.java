package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skin attribute that replaces the top compound drawable of a TextView.
 */
public class TextViewDrawableTop extends SkinAttr {
    static final class DrawableTopCallback extends EmptyCallback {
        /**
         * Weak so the fetch does not keep the text view alive. A collected view is skipped.
         */
        private WeakReference<TextView> viewRef;

        public void applyDrawable(Drawable drawable) {
            TextView textView = this.viewRef.get();
            if (textView != null) {
                TextViewSkinAdapter.setDrawableTop(textView, drawable);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        private DrawableTopCallback(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }
    }

    public TextViewDrawableTop() {
        this.mode = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A color entry is fetched as a drawable too, because onSuccess casts to Drawable.
            // Other entry types fetch nothing.
            if ("drawable".equals(this.entryType) || "color".equals(this.entryType)) {
                this.fetchType = "drawable";
                ResFetchCall.create(view.getContext(), this, new DrawableTopCallback(textView)).complete(immediate);
            }
        }
    }
}
