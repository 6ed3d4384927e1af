/*
 * Fragment base that adds debug logging of each lifecycle callback and of visibility hint changes
 * on top of the behaviour inherited from BaseLoadStateFragment. Each override calls super first
 * and logs afterwards, using the fragment's toString. Each log line is therefore written only
 * after the parent's handling has returned.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

public class BaseTabFragment extends BaseLoadStateFragment {

    /**
     * Single tag shared by every log line, so all lifecycle output from subclasses can be filtered
     * together.
     */
    private static final String logTag = "BaseTabFragment";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FastLogUtils.d(logTag, "onActivityCreated----------------> " + toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FastLogUtils.d(logTag, "onDestroy----------------> " + toString());

    }

    @Override
    public void onPause() {
        super.onPause();
        FastLogUtils.d(logTag, "onPause----------------> " + toString());

    }

    @Override
    public void onResume() {
        super.onResume();
        FastLogUtils.d(logTag, "onResume----------------> " + toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        FastLogUtils.d(logTag, "onStart----------------> " + toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        FastLogUtils.d(logTag, "onStop----------------> " + toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FastLogUtils.d(logTag, "onViewCreated----------------> " + toString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike the other logs, this one includes the new visibility flag, so showing and hiding
        // can be told apart in the log.
        FastLogUtils.d(logTag, "setUserVisibleHint---------------->" + isVisibleToUser + " " + toString());
    }
}
