/*
 * Sets the title text color of an androidx Toolbar from a color resource value. apply accepts only
 * "color" values and starts a ResFetchCall. The callback unboxes the fetched Integer into
 * setTitleTextColor if the weakly held Toolbar is still alive.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class ToolbarColorSkin extends SkinAttr {

    public ToolbarColorSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof Toolbar)) return;
        Toolbar toolbar = (Toolbar)view;
        if (!"color".equals(this.attrValueTypeName)) return;

        this.attrValue = "color";
        ResFetchCall.create(view.getContext(), this, new ToolbarColorCallback(toolbar)).complete(immediate);
    }

    static final class ToolbarColorCallback extends EmptyCallback {
        private WeakReference<Toolbar> toolbarRef;
        
        private ToolbarColorCallback(Toolbar toolbar) {
            toolbarRef = new WeakReference<>(toolbar);
        }

        @Override
        public void onSuccess(Object result) {
            // A non-Integer result throws on the cast and a null one on unboxing, so the fetch
            // must deliver a color int.
            applyTitleTextColor((Integer) result);
        }

        public void applyTitleTextColor(Integer titleColor) {
            Toolbar toolbar = toolbarRef.get();
            if (toolbar != null) {
                toolbar.setTitleTextColor(titleColor);
            }
        }
    }

}
