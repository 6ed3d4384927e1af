/*
 * Builds a simple title bar for an Activity. onCreateTitleView hides the system action bar,
 * inflates a custom bar, fills in the title and wires the back arrow to finish the Activity, and
 * onRefresh later re-applies the title text. The title is the bean's name when that is non-empty,
 * and otherwise the app_name string. The title TextView is kept in a field so onRefresh can reach
 * it, so before onCreateTitleView has run, onRefresh changes nothing on screen.
 */
package com.huawei.appmarket.framework.titleframe.title;

import android.app.ActionBar;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.appgallery.resourceskit.api.ResourcesKit;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.ActivityStateUtils;

import java.lang.ref.WeakReference;

/**
 * 默认标题栏
 *
 */
public class DefaultTitle extends AbsTitle {

    private ActionBar actionBar;
    private TextView titleView;

    public DefaultTitle(Activity activity, BaseTitleBean titleBean) {
        super(activity, titleBean);
    }

    @Override
    public String getTitleType() {
        return "default_title";
    }

    @Override
    public View onCreateTitleView() {
        // Without an inflater, activity or bean no bar is built and null is returned.
        if (null == inflater || null == activity || titleBean == null) {
            return null;
        }
        actionBar = activity.getActionBar();
        String title = ResourcesKit.newResourcesOverlay(activity,
                activity.getResources()).getString(R.string.app_name);
        if (!TextUtils.isEmpty(titleBean.getName_())) {
            title = titleBean.getName_();
        }
        StatusBarColorUtil.changeStatusBarColor(activity, R.color.appgallery_color_appbar_bg,
                R.color.appgallery_color_sub_background);
        // getActionBar returns null when the window has no action bar. Otherwise it is hidden so
        // that only the inflated bar shows.
        if (actionBar != null) {
            actionBar.hide();
        }
        View titleBarView = inflater.inflate(R.layout.hiappbase_layout_default_title, null);
        // This local titleView is the bar's container view; the TextView field is filled through
        // this.titleView below.
        View titleView = titleBarView.findViewById(R.id.default_title);
        ScreenUiHelper.setViewLayoutPadding(titleView);
        View titleImgBackLinearLayout = titleView.findViewById(R.id.hiappbase_arrow_layout);
        this.titleView = (TextView) titleView.findViewById(R.id.title_text);
        this.titleView.setText(title);
        // BackClickListener keeps only a weak reference, so the listener attached to the view does
        // not keep the Activity reachable.
        titleImgBackLinearLayout.setOnClickListener(new BackClickListener(activity));
        return titleBarView;
    }

    @Override
    public void onRefresh() {
        if (titleBean == null) {
            return;
        }
        String title = ResourcesKit.newResourcesOverlay(activity,
                activity.getResources()).getString(R.string.app_name);
        if (!TextUtils.isEmpty(titleBean.getName_())) {
            title = titleBean.getName_();
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private static class BackClickListener implements View.OnClickListener {

        private WeakReference<Activity> activityRef;

        public BackClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            if (activityRef == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (ActivityStateUtils.isActivityFinished(activity)) {
                return;
            }
            activity.finish();
        }

    }
}
