/*
 * Resolves data-binding requests for this module. LAYOUT_IDS maps the refresh-info card layout
 * resource to a local id, and getDataBinder builds the binding only when the root view's tag
 * matches the expected layout tag. getLayoutId does the reverse lookup from that tag string, and
 * convertBrIdToString names binding variable ids. collectDependencies chains the base adapters
 * mapper so the library can consult it as well.
 */
package com.huawei.appmarket.hiappbase;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.appmarket.hiappbase.databinding.HiappbaseRefreshinfoCardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HiappbaseDataBinderMapper extends DataBinderMapper {

    private static final int LAYOUT_ID_REFRESHINFO_CARD = 1;

    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

    static {
        LAYOUT_IDS.put(R.layout.hiappbase_refreshinfo_card, LAYOUT_ID_REFRESHINFO_CARD);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
        int layoutId) {
        // SparseIntArray returns 0 for a missing key, so any layout not registered here falls
        // through to null.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The layout tag identifies which layout variant was inflated; without it no binding
            // class can be chosen.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ID_REFRESHINFO_CARD: {
                    if ("layout/hiappbase_refreshinfo_card_0".equals(tag)) {
                        return new HiappbaseRefreshinfoCardBindingImpl(component, view);
                    }
                    // A tag that names any other variant is rejected rather than bound to the
                    // wrong class.
                    throw new IllegalArgumentException("The tag for hiappbase_refreshinfo_card is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
        int layoutId) {
        // For multi-root layouts only the first view's tag is checked, and the method either
        // throws or returns null.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag yields 0 rather than unboxing a null Integer.
        Integer tmpVal = LayoutIdHolder.LAYOUT_ID_MAP.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is registered, so every other id returns null.
        String localVal = BrIdHolder.BR_NAMES.get(localId);
        return localVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class BrIdHolder {
        static final SparseArray<String> BR_NAMES = new SparseArray<String>(2);

        static{
            BR_NAMES.put(0, "_all");
        }
    }

    private static class LayoutIdHolder {
        static final HashMap<String, Integer> LAYOUT_ID_MAP = new HashMap<String, Integer>(1);

        static {
            LAYOUT_ID_MAP.put("layout/hiappbase_refreshinfo_card_0", R.layout.hiappbase_refreshinfo_card);
        }
    }
}
