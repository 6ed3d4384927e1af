/*
 * Adds a back-style title bar and menu-key handling on top of the base activity. initTitle builds
 * a title through the title register and adds its view to the layout's title container. Later
 * setTitle calls push the new text into that title by updating its bean and refreshing it. Resume
 * also notifies a resume tracker after the parent's resume work.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.ActivityBackUtil;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ResumeTracker;

public abstract class BaseActivity<T extends Protocol> extends AbstractBaseActivity<T> {
    private static final String TAG = "BaseActivity";
    private AbsTitle mTitle;

    private void setCustomTitle(CharSequence charSequence) {
        BaseTitleBean titleBean;
        // Does nothing until initTitle has created a title, so a title set before then reaches
        // only the platform title.
        if (this.mTitle != null && charSequence != null && (titleBean = this.mTitle.getTitleBean()) != null) {
            titleBean.setName_(charSequence.toString());
            this.mTitle.refresh(titleBean);
        }
    }

    protected AbsTitle createTitle(String str) {
        BaseTitleBean baseTitleBean = new BaseTitleBean();
        baseTitleBean.setName_(str);
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setTitleBean(baseTitleBean);
        // The "back_title" type selects which title the register builds, and the given string
        // becomes its name.
        titleInfo.setTitleType("back_title");
        return TitleRegister.getTitle(this, titleInfo);
    }

    protected void initTitle(String str) {
        View findViewById = findViewById(R.id.title);
        // If the layout has no title view group, no title is created and mTitle stays null.
        if (findViewById instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) findViewById;
            this.mTitle = createTitle(str);
            View titleView = this.mTitle.getTitleView();
            if (titleView != null) {
                // The container is made visible (0) only when the title yields a view to add.
                viewGroup.setVisibility(0);
                viewGroup.addView(titleView);
            }
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The menu key is consumed before any back handling, so the back utility never sees it.
        if (keyEvent.getKeyCode() == 82) {
            AppLogger.traceLog(TAG, BaseActivity.class.getSimpleName() + ", event.getKeyCode() == KeyEvent.KEYCODE_MENU");
            return true;
        }
        // The back-key utility runs first, then the event still goes to the parent, whose result
        // is returned.
        ActivityBackUtil.handleBackKey(i, keyEvent, this);
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResumeTracker.getInstance().onActivityResumed(this);
    }

    @Override
    public void setTitle(int i) {
        super.setTitle(i);
        // The resource id is resolved to its string so the custom title receives text rather than
        // a number.
        setCustomTitle(getString(i));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        setCustomTitle(charSequence);
    }
}
