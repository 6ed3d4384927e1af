/*
 * Skins the subtitle color of the androidx Toolbar. apply accepts only the value type name "color"
 * and keeps attrValue as "color". It starts a ResFetchCall whose callback casts the result to
 * Integer and passes it to setSubtitleTextColor, unless the toolbar has already been collected.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class ToolbarSubtitleTextColor extends SkinAttr {
    static final class SubtitleTextColorCallback extends EmptyCallback {
        /**
         * Weak so that a pending fetch does not keep the toolbar alive.
         */
        private WeakReference<Toolbar> viewRef;

        public void applySubtitleColor(Integer num) {
            Toolbar toolbar = this.viewRef.get();
            if (toolbar != null) {
                // A null Integer throws NullPointerException at intValue().
                toolbar.setSubtitleTextColor(num.intValue());
            }
        }

        @Override
        public void onSuccess(Object obj) {
            applySubtitleColor((Integer) obj);
        }

        private SubtitleTextColorCallback(Toolbar toolbar) {
            this.viewRef = new WeakReference<>(toolbar);
        }
    }

    public ToolbarSubtitleTextColor() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            // "color_state_list" is not accepted here, only "color".
            if ("color".equals(this.attrValueTypeName)) {
                this.attrValue = "color";
                ResFetchCall.create(view.getContext(), this, new SubtitleTextColorCallback(toolbar)).complete(immediate);
            }
        }
    }
}
