package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skins the overscroll header drawable of a ListView.
 */
public class ListOverScrollHeaderInterceptor extends SkinAttr {

    public ListOverScrollHeaderInterceptor() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            // A color resource is accepted too and fetched as a drawable, matching the cast in
            // onSuccess.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new ListOverScrollHeaderInterceptorCallback(listView)).complete(force);
            }
        }
    }

    static final class ListOverScrollHeaderInterceptorCallback extends EmptyCallback {
        /**
         * Held weakly so the pending fetch never keeps the view alive; once it is collected, the
         * result is dropped.
         */
        private WeakReference<ListView> viewRef;

        private ListOverScrollHeaderInterceptorCallback(ListView listView) {
            this.viewRef = new WeakReference<>(listView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            ListView listView = this.viewRef.get();
            if (listView != null) {
                listView.setOverscrollHeader(drawable);
            }
        }
    }
}
