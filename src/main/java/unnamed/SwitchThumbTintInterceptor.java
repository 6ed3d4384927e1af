package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Switch;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skins the thumb tint of a framework Switch.
 */
public class SwitchThumbTintInterceptor extends SkinAttr {

    public SwitchThumbTintInterceptor() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof Switch) {
            Switch switchView = (Switch) view;
            // A color resource is accepted too and fetched as a color state list, matching the cast in
            // onSuccess.
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ResFetchCall.create(view.getContext(), this, new SwitchThumbTintInterceptorCallback(switchView)).complete(force);
            }
        }
    }

    static final class SwitchThumbTintInterceptorCallback extends EmptyCallback {
        /**
         * Held weakly so the pending fetch never keeps the view alive; once it is collected, the
         * result is dropped.
         */
        private WeakReference<Switch> viewRef;

        private SwitchThumbTintInterceptorCallback(Switch switchView) {
            this.viewRef = new WeakReference<>(switchView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyColorStateList((ColorStateList) obj);
        }

        public void applyColorStateList(ColorStateList colorStateList) {
            Switch switchView = this.viewRef.get();
            if (switchView != null) {
                SwitchAdapters.setThumbTintList(switchView, colorStateList);
            }
        }
    }
}
