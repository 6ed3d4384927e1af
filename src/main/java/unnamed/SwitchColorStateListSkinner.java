/*
 * Skins a Switch's tint from a color or color-state-list resource. apply checks the view type and
 * the resource type, switches attrValue to color_state_list and starts a ResFetchCall. Its
 * callback passes the fetched ColorStateList to SwitchAdapters.setTintList while the Switch is
 * still alive.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Switch;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class SwitchColorStateListSkinner extends SkinAttr {

    public SwitchColorStateListSkinner() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof Switch) {
            Switch switchView = (Switch) view;
            // Any other type name leaves the Switch untouched and starts no fetch.
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // A plain color is also fetched as a ColorStateList, which the cast in onSuccess
                // needs.
                this.attrValue = "color_state_list";
                ResFetchCall.create(view.getContext(), this, new SwitchColorStateListCallback(switchView)).complete(force);
            }
        }
    }

    static final class SwitchColorStateListCallback extends EmptyCallback {
        /**
         * Weak, so a pending fetch does not keep the Switch alive; a collected view drops the
         * result.
         */
        private WeakReference<Switch> viewRef;

        private SwitchColorStateListCallback(Switch switchView) {
            this.viewRef = new WeakReference<>(switchView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyColorStateList((ColorStateList) obj);
        }

        public void applyColorStateList(ColorStateList colorStateList) {
            Switch switchView = this.viewRef.get();
            if (switchView != null) {
                SwitchAdapters.setTintList(switchView, colorStateList);
            }
        }
    }
}
