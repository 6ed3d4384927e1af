package com.huawei.fastapp;

import android.content.Context;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.huawei.fastapp.app.management.bean.PluginInfo;

public class BaseAdapter2<T0, T1> {
    public BaseAdapter2(Context arg0) {
    }

    public BaseAdapter2() {
    }

    public int getHeaderCount() {
        return 0;
    }

    public PluginInfo getItem(int arg0) {
        return null;
    }

    public int getItemCount() {
        return 0;
    }

    public int getItemViewType(int arg0) {
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return null;
    }

    public void setItem(int arg0, PluginInfo arg1) {
    }

}
