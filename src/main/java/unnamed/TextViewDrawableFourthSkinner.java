/*
 * Skins a TextView compound drawable from a drawable or color resource. apply filters by view type
 * and resource type and starts a ResFetchCall with a callback. On success the callback passes the
 * fetched Drawable to TextViewSkinAdapter.setDrawableRight if the view still exists.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class TextViewDrawableFourthSkinner extends SkinAttr {

    public TextViewDrawableFourthSkinner() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Other resource types start no fetch and leave the drawables unchanged.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Forcing "drawable" lets a color resource arrive as a Drawable, which the cast in
                // onSuccess needs.
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new TextViewDrawableFourthCallback(textView)).complete(force);
            }
        }
    }

    static final class TextViewDrawableFourthCallback extends EmptyCallback {
        /**
         * Weak reference; a TextView collected before success receives nothing.
         */
        private WeakReference<TextView> viewRef;

        private TextViewDrawableFourthCallback(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            TextView textView = this.viewRef.get();
            if (textView != null) {
                TextViewSkinAdapter.setDrawableRight(textView, drawable);
            }
        }
    }
}
