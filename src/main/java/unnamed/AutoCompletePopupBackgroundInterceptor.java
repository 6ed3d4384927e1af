package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skins the drop-down popup background of an AutoCompleteTextView.
 */
public class AutoCompletePopupBackgroundInterceptor extends SkinAttr {

    public AutoCompletePopupBackgroundInterceptor() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof AutoCompleteTextView) {
            AutoCompleteTextView textView = (AutoCompleteTextView) view;
            // A color resource is accepted too and fetched as a drawable, matching the cast in
            // onSuccess.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new AutoCompletePopupBackgroundInterceptorCallback(textView)).complete(force);
            }
        }
    }

    static final class AutoCompletePopupBackgroundInterceptorCallback extends EmptyCallback {
        /**
         * Held weakly so the pending fetch never keeps the view alive; once it is collected, the
         * result is dropped.
         */
        private WeakReference<AutoCompleteTextView> viewRef;

        private AutoCompletePopupBackgroundInterceptorCallback(AutoCompleteTextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            AutoCompleteTextView textView = this.viewRef.get();
            if (textView != null) {
                textView.setDropDownBackgroundDrawable(drawable);
            }
        }
    }
}
