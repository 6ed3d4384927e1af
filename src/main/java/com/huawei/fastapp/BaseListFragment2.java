package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import java.util.List;

public class BaseListFragment2<T> {
    public CardListAdapter createAdapter(Context arg0, CardDataProvider arg1) {
        return null;
    }

    public SimpleDetailRequest createRequest(String arg0, int arg1) {
        return null;
    }

    public TabListPagerAdapter createTabListPagerAdapter() {
        return null;
    }

    public LoadingControler getLoadingControl() {
        return null;
    }

    public void initData() {
    }

    public void initNoDataView(ViewGroup arg0) {
    }

    public void onAttach(Activity arg0) {
    }

    public void onClick(int arg0, AbsCard arg1) {
    }

    public void onColumnSelected(int arg0) {
    }

    public void onColumnUnselected() {
    }

    public void onConfigurationChanged(Configuration arg0) {
    }

    public void onCreate(Bundle arg0) {
    }

    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        return null;
    }

    public void onDetach() {
    }

    public void onLoadingRetry() {
    }

    public void onPause() {
    }

    public void onPrepareRequestParams(TaskFragment arg0, List<BaseRequestBean> arg1) {
    }

    public void onRemoveDataCache() {
    }

    public void onScrollStateChanged(RecyclerView arg0, int arg1) {
    }

    public List<CardTabInfo> transTabInfo(List<StartupResponse.TabInfo> arg0, String arg1) {
        return null;
    }

}
