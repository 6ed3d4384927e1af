/*
 * Skins an AbsListView from a drawable or color resource value. apply checks the view class and
 * the value type, then starts a ResFetchCall. Its callback passes the fetched Drawable to
 * ListViewSkinAdapter.applyListSelector. The callback holds the list only weakly, so a list that
 * is garbage-collected before the fetch completes is skipped.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class AbsListViewBackgroundSkin extends SkinAttr {

    public AbsListViewBackgroundSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof AbsListView)) return;
        AbsListView listView = (AbsListView)view;
        if (!"drawable".equals(this.attrValueTypeName) && !"color".equals(this.attrValueTypeName)) return;

        // Both accepted types are fetched under "drawable". onSuccess casts the result to
        // Drawable, so any other result type throws ClassCastException.
        this.attrValue = "drawable";
        ResFetchCall.create(view.getContext(), this, new AbsListViewBackgroundCallback(listView)).complete(immediate);
    }

    static final class AbsListViewBackgroundCallback extends EmptyCallback {
        private WeakReference<AbsListView> absListViewRef;

        private AbsListViewBackgroundCallback(AbsListView absListView) {
            absListViewRef = new WeakReference<>(absListView);
        }

        @Override
        public void onSuccess(Object result) {
            applyAbsListBackground((Drawable) result);
        }

        public void applyAbsListBackground(Drawable background) {
            AbsListView absListView = absListViewRef.get();
            if (absListView != null) {
                ListViewSkinAdapter.applyListSelector(absListView, background);
            }
        }
    }

}
