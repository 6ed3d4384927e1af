/*
 * Follows the same pattern as the other ProgressBar attributes. apply accepts "color_state_list"
 * or "color", sets attrValue to "color_state_list" and starts a ResFetchCall. The
 * SecondaryTintCallback holds the bar weakly and, on success, hands the ColorStateList to
 * ProgressBarSkinAdapter.applyProgressBackgroundTint. A bar collected before the result arrives
 * gets nothing.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skin attribute registered for progressBackgroundTint: tints the progress background of a
 * ProgressBar through ProgressBarSkinAdapter.
 */
public class ProgressBarSecondaryTint extends SkinAttr {
    static final class SecondaryTintCallback extends EmptyCallback {
        /**
         * Weak so that a pending fetch does not keep the bar alive.
         */
        private WeakReference<ProgressBar> viewRef;

        public void applyTint(ColorStateList colorStateList) {
            ProgressBar progressBar = this.viewRef.get();
            if (progressBar != null) {
                ProgressBarSkinAdapter.applyProgressBackgroundTint(progressBar, colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // A result that is not a ColorStateList throws ClassCastException here.
            applyTint((ColorStateList) obj);
        }

        private SecondaryTintCallback(ProgressBar progressBar) {
            this.viewRef = new WeakReference<>(progressBar);
        }
    }

    public ProgressBarSecondaryTint() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            // Any other type name, or a null one, skips the fetch; both accepted names are sent
            // with attrValue "color_state_list".
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ResFetchCall.create(view.getContext(), this, new SecondaryTintCallback(progressBar)).complete(immediate);
            }
        }
    }
}
