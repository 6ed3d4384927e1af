/*
 * Sets the item icon tint of a NavigationView from a color or color-state-list resource value.
 * apply requests the value as "color_state_list" for both types. The callback casts the fetched
 * result to ColorStateList and passes it to setItemIconTintList, provided the weakly held view
 * still exists.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class NavigationViewTintSkin extends SkinAttr {

    public NavigationViewTintSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof NavigationView)) return;
        NavigationView navigationView = (NavigationView)view;
        if (!"color_state_list".equals(this.attrValueTypeName) && !"color".equals(this.attrValueTypeName)) return;
        
        // A plain color is fetched under the same type, so the callback needs a single cast. A
        // result that is not a ColorStateList throws ClassCastException.
        this.attrValue = "color_state_list";
        ResFetchCall.create(view.getContext(), this, new NavigationViewTintCallback(navigationView)).complete(immediate);
    }

    static final class NavigationViewTintCallback extends EmptyCallback {
        private WeakReference<NavigationView> navigationViewRef;
        
        private NavigationViewTintCallback(NavigationView navigationView) {
            navigationViewRef = new WeakReference<>(navigationView);
        }

        @Override
        public void onSuccess(Object result) {
            applyItemIconTint((ColorStateList) result);
        }

        public void applyItemIconTint(ColorStateList itemIconTint) {
            NavigationView navigationView = navigationViewRef.get();
            if (navigationView != null) {
                navigationView.setItemIconTintList(itemIconTint);
            }
        }
    }

}
