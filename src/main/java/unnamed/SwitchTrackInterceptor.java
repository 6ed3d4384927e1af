package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Switch;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skins the track drawable of a framework Switch.
 */
public class SwitchTrackInterceptor extends SkinAttr {

    public SwitchTrackInterceptor() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof Switch) {
            Switch switchView = (Switch) view;
            // A color resource is accepted too and fetched as a drawable, matching the cast in
            // onSuccess.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new SwitchTrackInterceptorCallback(switchView)).complete(force);
            }
        }
    }

    static final class SwitchTrackInterceptorCallback extends EmptyCallback {
        /**
         * Held weakly so the pending fetch never keeps the view alive; once it is collected, the
         * result is dropped.
         */
        private WeakReference<Switch> viewRef;

        private SwitchTrackInterceptorCallback(Switch switchView) {
            this.viewRef = new WeakReference<>(switchView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            Switch switchView = this.viewRef.get();
            if (switchView != null) {
                SwitchAdapters.setTrackDrawable(switchView, drawable);
            }
        }
    }
}
