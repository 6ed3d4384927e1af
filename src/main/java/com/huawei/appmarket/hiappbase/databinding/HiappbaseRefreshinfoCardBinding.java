/*
 * Abstract binding for the refresh-info card layout, holding its two HwTextView children as public
 * final fields. Each bind and inflate overload without a component fills in
 * DataBindingUtil.getDefaultComponent(). bind then goes through ViewDataBinding.bind with this
 * layout id, and inflate goes through DataBindingUtil.inflate, which yield the concrete
 * implementation.
 */
package com.huawei.appmarket.hiappbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.appmarket.hiappbase.R;

import huawei.widget.HwTextView;

public abstract class HiappbaseRefreshinfoCardBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView promptId;

    @NonNull
    public final HwTextView refreshInfoId;

    /**
     * Called by the implementation with the views it located; _localFieldCount is the number of
     * observable fields to track, which the implementation passes as 0.
     */
    protected HiappbaseRefreshinfoCardBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, HwTextView promptId, HwTextView refreshInfoId) {
        super(_bindingComponent, _root, _localFieldCount);
        this.promptId = promptId;
        this.refreshInfoId = refreshInfoId;
    }

    public static HiappbaseRefreshinfoCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiappbaseRefreshinfoCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * When resolved through HiappbaseDataBinderMapper, the view must still carry this layout's
     * tag, or the mapper throws on a missing or different tag.
     */
    public static HiappbaseRefreshinfoCardBinding bind(@NonNull View view,
            @Nullable DataBindingComponent component) {
        return (HiappbaseRefreshinfoCardBinding) bind(component, view, R.layout.hiappbase_refreshinfo_card);
    }

    @NonNull
    public static HiappbaseRefreshinfoCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (HiappbaseRefreshinfoCardBinding) DataBindingUtil.inflate(inflater, R.layout.hiappbase_refreshinfo_card, root, attachToRoot, component);
    }

    @NonNull
    public static HiappbaseRefreshinfoCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiappbaseRefreshinfoCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent component) {
        // Inflated with no parent and attachToRoot false, so the caller must add the binding's
        // root view to a parent itself.
        return (HiappbaseRefreshinfoCardBinding) DataBindingUtil.inflate(inflater, R.layout.hiappbase_refreshinfo_card,
            null, false, component);
    }
}
