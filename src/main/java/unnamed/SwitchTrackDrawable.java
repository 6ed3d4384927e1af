/*
 * Skins the track drawable of a SwitchCompat. apply accepts a value type name of "drawable" or
 * "color" and sets attrValue to "drawable". It then starts a ResFetchCall with a
 * TrackDrawableCallback that holds the switch weakly. On success the callback goes through
 * SwitchSkinAdapter.setSwitchTrackDrawable, so the track tint is applied again to the new
 * drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class SwitchTrackDrawable extends SkinAttr {
    static final class TrackDrawableCallback extends EmptyCallback {
        /**
         * Weak so that a pending fetch does not keep the switch alive.
         */
        private WeakReference<SwitchCompat> viewRef;

        public void applyDrawable(Drawable drawable) {
            SwitchCompat switchCompat = this.viewRef.get();
            if (switchCompat != null) {
                SwitchSkinAdapter.setSwitchTrackDrawable(switchCompat, drawable);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // A result that is not a Drawable throws ClassCastException here.
            applyDrawable((Drawable) obj);
        }

        private TrackDrawableCallback(SwitchCompat switchCompat) {
            this.viewRef = new WeakReference<>(switchCompat);
        }
    }

    public SwitchTrackDrawable() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof SwitchCompat) {
            SwitchCompat switchCompat = (SwitchCompat) view;
            // A "color" attribute is fetched as a drawable too.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new TrackDrawableCallback(switchCompat)).complete(immediate);
            }
        }
    }
}
