/*
 * Skins the hint color of any TextView, including subclasses such as EditText. apply accepts
 * "color_state_list" or "color", sets attrValue to "color_state_list" and starts a ResFetchCall.
 * The HintTextColorCallback holds the view weakly and, on success, passes the list to
 * TextViewSkinAdapter.setHintTextColor.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class TextViewHintTextColor extends SkinAttr {
    static final class HintTextColorCallback extends EmptyCallback {
        /**
         * Weak so that a pending fetch does not keep the view alive.
         */
        private WeakReference<TextView> viewRef;

        public void applyTint(ColorStateList colorStateList) {
            TextView textView = this.viewRef.get();
            if (textView != null) {
                TextViewSkinAdapter.setHintTextColor(textView, colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // A result that is not a ColorStateList throws ClassCastException here.
            applyTint((ColorStateList) obj);
        }

        private HintTextColorCallback(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }
    }

    public TextViewHintTextColor() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Any other type name, or a null one, skips the fetch.
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ResFetchCall.create(view.getContext(), this, new HintTextColorCallback(textView)).complete(immediate);
            }
        }
    }
}
