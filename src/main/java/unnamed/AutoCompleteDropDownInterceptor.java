package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;
import com.huawei.skinner.reflect.ReflectUtils;

import java.lang.ref.WeakReference;

/**
 * Skins the list selector of the drop-down of an AutoCompleteTextView.
 */
public class AutoCompleteDropDownInterceptor extends SkinAttr {

    public AutoCompleteDropDownInterceptor() {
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
                ResFetchCall.create(view.getContext(), this, new AutoCompleteDropDownInterceptorCallback(textView)).complete(force);
            }
        }
    }

    static final class AutoCompleteDropDownInterceptorCallback extends EmptyCallback {
        /**
         * Held weakly so the pending fetch never keeps the view alive; once it is collected, the
         * result is dropped.
         */
        private WeakReference<AutoCompleteTextView> viewRef;

        private AutoCompleteDropDownInterceptorCallback(AutoCompleteTextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            AutoCompleteTextView textView = this.viewRef.get();
            if (textView == null) {
                return;
            }
            // The drop-down has no public selector setter; its popup is the private field mPopup.
            // If the field cannot be read, the selector is left unchanged.
            Object popup = ReflectUtils.getFieldValue(AutoCompleteTextView.class, textView, "mPopup");
            if (popup instanceof ListPopupWindow) {
                ((ListPopupWindow) popup).setListSelector(drawable);
            }
        }
    }
}
