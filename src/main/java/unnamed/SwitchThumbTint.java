package unnamed;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skin attribute for the thumb tint of a SwitchCompat. Other view types are ignored.
 */
public class SwitchThumbTint extends SkinAttr {
    static final class ThumbTintCallback extends EmptyCallback {
        /**
         * Weak so a late result never keeps the switch alive. A collected switch simply gets no
         * tint.
         */
        private WeakReference<SwitchCompat> viewRef;

        public void applyTint(ColorStateList colorStateList) {
            SwitchCompat switchCompat = this.viewRef.get();
            if (switchCompat != null) {
                switchCompat.setThumbTintList(colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            applyTint((ColorStateList) obj);
        }

        private ThumbTintCallback(SwitchCompat switchCompat) {
            this.viewRef = new WeakReference<>(switchCompat);
        }
    }

    public SwitchThumbTint() {
        this.mode = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof SwitchCompat) {
            SwitchCompat switchCompat = (SwitchCompat) view;
            // A plain color entry is also requested as color_state_list, which matches the
            // ColorStateList cast in onSuccess.
            if ("color_state_list".equals(this.entryType) || "color".equals(this.entryType)) {
                this.fetchType = "color_state_list";
                ResFetchCall.create(view.getContext(), this, new ThumbTintCallback(switchCompat)).complete(immediate);
            }
        }
    }
}
