/*
 * Configures an activity's action bar in one of two styles chosen by the EMUI SDK level. When the
 * level is below 17, it uses a custom layout with its own back area and title text. Otherwise it
 * uses the standard home-as-up button with the normal title. onCreate must run first: it stores
 * the action bar and, in the custom style, the title view that setTitle later writes to. The back
 * button is handled by a click listener in the custom style and by onOptionsItemSelected in the
 * standard one.
 */
package com.huawei.appgallery.basement.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.basement.AppGalleryBasementLog;

import huawei.appgallery.base.basement.R;

/**
 * ActionBar适配器
 */
public class ActionBarAdapter {
    private static final String TAG = "ActionBarAdapter";

    private ActionBar mActionBar;
    private final Activity mActivity;
    private TextView mTitleView;

    public ActionBarAdapter(@NonNull Activity activity) {
        mActivity = activity;
    }

    private static boolean isLowThanEmui9() {
        return HwBuildEx.VERSION.EMUI_SDK_INT < 17;
    }

    public void onCreate(@Nullable ActionBar actionBar) {
        if (actionBar == null) {
            AppGalleryBasementLog.LOG.d(TAG, "actionBar is null.");
            return;
        }
        mActionBar = actionBar;
        // The custom layout replaces the system title, so its title text is seeded from the
        // activity title here. After that it only changes through setTitle.
        if (isLowThanEmui9()) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.bm_layout_emui_actionbar);
            View customView = actionBar.getCustomView();
            View leftView = customView.findViewById(R.id.hiappbase_arrow_layout);
            // In the custom style this listener is the only back handler, because
            // onOptionsItemSelected ignores home there.
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });
            mTitleView = (TextView) customView.findViewById(R.id.title_text);
            mTitleView.setText(mActivity.getTitle());
        } else {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            // The custom view is turned off so that a custom view set earlier does not show next
            // to the standard title.
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.show();
        }
    }

    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        if (item == null) {
            return false;
        }
        // The home button is handled only in the standard style. In the custom style this returns
        // false, leaving the event to the caller.
        if (!isLowThanEmui9() && item.getItemId() == android.R.id.home) {
            mActivity.finish();
            return true;
        }
        return false;
    }

    public void setTitle(@Nullable CharSequence str) {
        // A null title becomes an empty string, so the bar shows a blank title rather than the old
        // one.
        if (str == null) {
            str = "";
        }
        // If onCreate has not run or got a null bar, the field needed here is still null and the
        // call does nothing.
        if (isLowThanEmui9()) {
            if (mTitleView != null) {
                mTitleView.setText(str);
            }
        } else {
            if (mActionBar != null) {
                mActionBar.setTitle(str);
            }
        }
    }
}
