/*
 * Skins the track tint of a SwitchCompat. apply accepts "color_state_list" or "color", sets
 * attrValue to "color_state_list" and starts a ResFetchCall with a TrackTintCallback. On success
 * the callback calls setTrackTintList directly, unless the switch has already been collected.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class SwitchTrackTint extends SkinAttr {
    static final class TrackTintCallback extends EmptyCallback {
        /**
         * Weak so that a pending fetch does not keep the switch alive.
         */
        private WeakReference<SwitchCompat> viewRef;

        public void applyTint(ColorStateList colorStateList) {
            SwitchCompat switchCompat = this.viewRef.get();
            if (switchCompat != null) {
                switchCompat.setTrackTintList(colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // A result that is not a ColorStateList throws ClassCastException here.
            applyTint((ColorStateList) obj);
        }

        private TrackTintCallback(SwitchCompat switchCompat) {
            this.viewRef = new WeakReference<>(switchCompat);
        }
    }

    public SwitchTrackTint() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof SwitchCompat) {
            SwitchCompat switchCompat = (SwitchCompat) view;
            // Any other type name, or a null one, skips the fetch.
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ResFetchCall.create(view.getContext(), this, new TrackTintCallback(switchCompat)).complete(immediate);
            }
        }
    }
}
