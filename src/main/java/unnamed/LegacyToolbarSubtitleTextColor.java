/*
 * Skins the subtitle color of the platform android.widget.Toolbar. apply accepts only the value
 * type name "color" and keeps attrValue as "color". It starts a ResFetchCall whose callback
 * receives an Integer color and passes it to setSubtitleTextColor, unless the view has already
 * been collected.
 */
package unnamed;

import android.view.View;
import android.widget.Toolbar;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class LegacyToolbarSubtitleTextColor extends SkinAttr {
    static final class LegacySubtitleTextColorCallback extends EmptyCallback {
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

        private LegacySubtitleTextColorCallback(Toolbar toolbar) {
            this.viewRef = new WeakReference<>(toolbar);
        }
    }

    public LegacyToolbarSubtitleTextColor() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            // Unlike the color-state-list attributes, "color_state_list" is not accepted here.
            if ("color".equals(this.attrValueTypeName)) {
                this.attrValue = "color";
                ResFetchCall.create(view.getContext(), this, new LegacySubtitleTextColorCallback(toolbar)).complete(immediate);
            }
        }
    }
}
