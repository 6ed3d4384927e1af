/*
 * Sets the title text color of a framework android.widget.Toolbar. Only "color" values are
 * fetched, and the callback passes the unboxed color to setTitleTextColor while the weakly held
 * Toolbar exists.
 */
package unnamed;

import android.view.View;
import android.widget.Toolbar;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class ToolbarTitleColorSkin extends SkinAttr {

    public ToolbarTitleColorSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        // The check is against android.widget.Toolbar. The androidx Toolbar does not extend it, so
        // such a view returns here.
        if (!(view instanceof Toolbar)) return;
        Toolbar toolbar = (Toolbar)view;
        if (!"color".equals(this.attrValueTypeName)) return;

        this.attrValue = "color";
        ResFetchCall.create(view.getContext(), this, new ToolbarTitleColorCallback(toolbar)).complete(immediate);
    }

    static final class ToolbarTitleColorCallback extends EmptyCallback {
        private WeakReference<Toolbar> toolbarRef;
        
        private ToolbarTitleColorCallback(Toolbar toolbar) {
            toolbarRef = new WeakReference<>(toolbar);
        }

        @Override
        public void onSuccess(Object result) {
            // A null or non-Integer result throws here rather than reaching the toolbar.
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
