/*
 * Serves as the base fragment whose arguments bundle carries its Protocol. getProtocol builds an
 * empty protocol object of the type GenericTypeReflector reports for this fragment class. It then
 * fills that object from getArguments through MessageCodec, which matches the bundle
 * Launcher.makeFragment sets. It also offers lazily created ViewModelProviders, scoped either to
 * the host activity captured in onAttach or to the fragment itself.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;
import com.huawei.appgallery.foundation.ui.framework.uikit.gentyref.GenericTypeReflector;
import com.huawei.appgallery.foundation.util.PageReplaceLog;

public class ContractFragment<T extends Protocol> extends Fragment {
    private static final String TAG = "ContractFragment";

    private FragmentActivity mActivity;

    /**
     * Instantiation and access failures are logged and give null; any other exception from
     * newInstance reaches the caller of getProtocol.
     */
    private T makeParam() {
        Class<?> type = GenericTypeReflector.getType(getClass());
        try {
            return (T) type.newInstance();
        } catch (java.lang.InstantiationException e) {
            PageReplaceLog.LOG.e(TAG, "makeParam error: " + e.toString());
            return null;
        } catch (IllegalAccessException e) {
            PageReplaceLog.LOG.e(TAG, "makeParam error: " + e.toString());
            return null;
        }
    }

    private ViewModelProvider mActivityProvider;

    private ViewModelProvider mFragmentProvider;

    /**
     * 获取同一个Activity上的ViewModel对象
     *
     * @param modelClass 继承于{@link ViewModel}的类标识
     * @param <T>        继承于{@link ViewModel}的类
     */
    public <T extends ViewModel> T getActivityViewModel(@NonNull Class<T> modelClass) {
        // mActivity is set only in onAttach, so this must be called after the fragment is
        // attached; the provider is then reused.
        if (mActivityProvider == null) {
            mActivityProvider = new ViewModelProvider(mActivity);
        }
        return mActivityProvider.get(modelClass);
    }

    /**
     * 获取同一个Fragment上的ViewModel对象
     *
     * @param modelClass 继承于{@link ViewModel}的类标识
     * @param <T>        继承于{@link ViewModel}的类
     */
    public <T extends ViewModel> T getFragmentViewModel(@NonNull Class<T> modelClass) {
        if (mFragmentProvider == null) {
            mFragmentProvider = new ViewModelProvider(this);
        }
        return mFragmentProvider.get(modelClass);
    }

    @SuppressWarnings("unchecked")
    public T getProtocol() {
        Bundle bundle = getArguments();
        // A fragment created without arguments carries no protocol, so null is returned.
        if (bundle == null) {
            return null;
        }

        T param = makeParam();
        new MessageCodec().decode(bundle, param);
        return param;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is cast to FragmentActivity; attaching to any other kind of host throws
        // ClassCastException.
        mActivity = (FragmentActivity) context;
    }

    @SuppressWarnings("unchecked")
    public <U, R extends Class> U queryInterface(final R utype) {
        // Returns this fragment typed as U when it is an instance of utype, and null otherwise, so
        // callers can probe for an interface without a cast.
        if (utype.isInstance(ContractFragment.this)) {
            return (U) this;
        }

        return null;
    }
}
