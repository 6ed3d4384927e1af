/*
 * Fetches a resource value for a NavigationView and applies it through a callback that keeps only
 * a weak reference to the view. Both accepted types are requested as "drawable". onSuccess casts
 * the result to Drawable before it is handed on.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.huawei.fastapp.SkinNavigationAdapter;
import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skins the item background of a Material NavigationView through SkinNavigationAdapter. Only
 * drawable and color values are handled.
 */
public class NavigationViewBackgroundSkin extends SkinAttr {

    public NavigationViewBackgroundSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof NavigationView)) return;
        NavigationView navigationView = (NavigationView)view;
        // Any other value type leaves the view untouched and starts no fetch.
        if (!"drawable".equals(this.attrValueTypeName) && !"color".equals(this.attrValueTypeName)) return;

        this.attrValue = "drawable";
        ResFetchCall.create(view.getContext(), this, new NavigationViewBackgroundCallback(navigationView)).complete(immediate);
    }

    static final class NavigationViewBackgroundCallback extends EmptyCallback {
        /**
         * Weak, so the pending fetch does not keep the view alive.
         */
        private WeakReference<NavigationView> navigationViewRef;
        
        private NavigationViewBackgroundCallback(NavigationView navigationView) {
            navigationViewRef = new WeakReference<>(navigationView);
        }

        @Override
        public void onSuccess(Object result) {
            applyNavigationBackground((Drawable) result);
        }

        public void applyNavigationBackground(Drawable background) {
            NavigationView navigationView = navigationViewRef.get();
            // A view collected before the fetch completes is skipped silently; nothing here
            // retries.
            if (navigationView != null) {
                SkinNavigationAdapter.setItemBackground(navigationView, background);
            }
        }
    }

}
