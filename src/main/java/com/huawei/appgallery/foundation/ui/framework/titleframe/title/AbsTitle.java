/*
 * Gives a title bar its base: the constructor stores the activity and the data bean, builds an
 * inflater from the activity, and right away asks the subclass for its view through
 * onCreateTitleView, keeping the result for getTitleView. After that, refresh swaps in a new bean
 * and calls onRefresh so the subclass can redraw. The other lifecycle hooks do nothing unless a
 * subclass overrides them.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe.title;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.fastapp.ToolbarListener;

/**
 * 标题抽象类
 *
 */
public abstract class AbsTitle {
    protected Activity activity;

    protected BaseTitleBean titleBean;

    protected LayoutInflater inflater;

    protected ToolbarListener iTitleDataChangedListener;

    public enum CHANGEID {
        TAB_SELECTED,
        TAB_UNSELECTED
    }

    private View titleLayout;

    private AbsTitle() {
    }

    public AbsTitle(Activity activity,BaseTitleBean bean) {
        // onCreateTitleView runs inside this superclass constructor, so subclass field
        // initializers and the subclass constructor body have not run yet; it may rely only on
        // activity, titleBean and inflater.
        initTitle(activity,bean);
    }

    private void initTitle(Activity activity,BaseTitleBean bean) {
        this.activity = activity;
        this.titleBean = bean;
        inflater = LayoutInflater.from(activity);
        titleLayout = onCreateTitleView();
    }


    public BaseTitleBean getTitleBean() {
        return titleBean;
    }

    public abstract String getTitleType();

    public View getTitleView() {
        return titleLayout;
    }

    /**
     * A title counts as valid only when onCreateTitleView returned a non-null view.
     */
    public boolean isValid() {
        return titleLayout != null;
    }

    /**
     * 标题栏onCreate回调
     */
    public void onCreate() {
    }

    /**
     * 创建Title视图 由框架使用。
     */
    protected abstract View onCreateTitleView();

    public void onDestory() { }

    public void onNotifyChanged(CHANGEID id) { }

    protected abstract void onRefresh();

    public void onResume() { }

    public void refresh(BaseTitleBean bean) {
        // The bean is replaced before onRefresh so the subclass reads the new data from titleBean.
        this.titleBean = bean;
        onRefresh();
    }

    public void relayout() { }

    protected void setStatusNavigBarColor(
            @ColorRes int statusBarColorId, @ColorRes int navigBarColorId) {
        StatusBarColorUtil.changeStatusBarColor(activity, statusBarColorId, navigBarColorId);
    }

    public void setTitleDataChangedListener(ToolbarListener iTitleDataChangedListener) {
        this.iTitleDataChangedListener = iTitleDataChangedListener;
    }
}
