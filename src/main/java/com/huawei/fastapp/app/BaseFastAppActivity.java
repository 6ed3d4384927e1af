/*
 * Base activity that keeps each instance on FastActivityManager's stack from onCreate to
 * onDestroy, applies a system no-title theme and sets up a title bar. A local-broadcast receiver,
 * registered in onCreate and removed in onDestroy, finishes the activity on the exit action; the
 * exit-and-clean action also schedules AppCleaner on TaskExecutor for when the activity is
 * destroyed. Subclasses join that stack, which is what the router reads when it reuses or finishes
 * activities.
 */
package com.huawei.fastapp.app;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.AppCleaner;
import com.huawei.fastapp.app.util.StatusBarUtil;
import com.huawei.fastapp.account.FastActivityManager;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import com.huawei.fastapp.LocalBroadcastHelper;

/**
 * Base activity for other fastapp Activity. It provides exit & clean capability. It also provides
 * the ability to hide action bar.
 *
 */
public class BaseFastAppActivity extends FragmentActivity {
    private static final String TAG = "BaseFastAppActivity";

    /**
     * Action for exit the fastapp.
     */
    public static final String ACTION_EXIT_APP = "com.huawei.fastapp.action.exit_app";

    /**
     * Action for exit and clean the fastapp.
     */
    public static final String ACTION_EXIT_AND_CLEAN_APP =
            "com.huawei.fastapp.action.exit_and_clean_app";

    /**
     * Set only by exitAndCleanApp and consumed once in onDestroy; a plain exit leaves it null, so
     * nothing is cleaned.
     */
    private Runnable cleanupTask;

    /**
     * Lets initTitleBar add the layout padding only on its first call for this activity.
     */
    private boolean titleBarPadded = false;

    /**
     * True when the first theme name in applyTheme resolves; initTitleBar then sets the status bar
     * colors.
     */
    private boolean useEmuiTheme;

    /**
     * Each instance registers its own receiver, so an exit broadcast is handled per activity.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (IntentUtils.isIntentInvalid(intent)) {
                return;
            }
            if (ACTION_EXIT_APP.equals(intent.getAction())) {
                exitApp();
            } else if (ACTION_EXIT_AND_CLEAN_APP.equals(intent.getAction())) {
                exitAndCleanApp();
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        }
    };

    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_EXIT_APP);
        filter.addAction(ACTION_EXIT_AND_CLEAN_APP);
        LocalBroadcastHelper.getInstance(this)
                .registerReceiver(exitReceiver, filter);
    }

    private void unregisterExitReceiver() {
        // Clearing the field makes a second call a no-op, and nothing registers it again on this
        // instance.
        if (exitReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }

    /**
     * Hide the action bar in fastapp
     */
    protected void hideActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    /**
     * Exit the fastapp.
     */
    protected void exitApp() {
        FastAppLog.debug(TAG, "onAppExit : " + this);
        finish();
    }

    /**
     * Exit and clean the fastapp. The cleanup runs when the activity is destroyed.
     */
    protected void exitAndCleanApp() {
        FastAppLog.debug(TAG, "onAppExitAndClean : " + this);
        cleanupTask = new Runnable() {
            @Override
            public void run() {
                new AppCleaner().clean(BaseFastAppActivity.this);
            }
        };
        finish();
    }

    /**
     * Call the method to initialize title bar.
     *
     * @param title resource id of string in activity labels
     */
    protected void initTitleBar(int title) {
        // The toolbar stub is inflated only if still found, since inflating replaces the stub in
        // the layout and a later lookup returns null.
        if (useEmuiTheme) {
            StatusBarUtil.setStatusBarColor(this, R.color.emui_white, R.color.emui_white);
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.hwtoolbar_icon1);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView imgBack = (ImageView) findViewById(android.R.id.icon1);
        if (imgBack != null) {
            imgBack.setVisibility(View.VISIBLE);
            imgBack.setImageResource(R.drawable.ic_public_back);
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        TextView titleView = (TextView) findViewById(com.dralenor.R.id.action_bar_title);
        if (titleView != null) {
            // -1 clears the title instead of being used as a resource id.
            if (title == -1) {
                titleView.setText(null);
            } else {
                titleView.setText(title);
            }
        }

        if (!titleBarPadded) {
            titleBarPadded = true;
            // The padding goes on the title container's parent; the layout must include
            // titleContainer, as its parent is read without a null check.
            LinearLayout layout = (LinearLayout) findViewById(R.id.titleContainer);
            ViewParent parent = layout.getParent();
            if (parent instanceof View) {
                ScreenUiHelper.setViewLayoutPadding((View) parent);
            }
        }

        hideActionBar();
    }

    @Override
    public void finish() {
        // Exceptions from super.finish() are logged rather than thrown, which covers the back
        // button, exit broadcasts and the router finishing activities.
        try {
            super.finish();
        } catch (Exception error) {
            FastAppLog.error(TAG, "Activity finish error");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open context menu is closed on a switch to landscape or portrait; other orientation
        // values only log.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            closeContextMenu();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeContextMenu();
        } else {
            FastAppLog.debug(TAG, "Other orientation");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver and theme are set up before the activity is pushed; onDestroy pops it only
        // after handing off any cleanup.
        registerExitReceiver();
        applyTheme();
        FastActivityManager.getInstance().pushActivity(this);
    }
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterExitReceiver();
        // Cleanup is submitted after the receiver is gone and the field is cleared, so it runs at
        // most once per activity.
        if (cleanupTask != null) {
            TaskExecutor.getInstance().execute(cleanupTask);
            cleanupTask = null;
        }
        FastActivityManager.getInstance().popActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void applyTheme() {
        // getIdentifier returns 0 for a name that does not exist, which decides both the flag and
        // the fallback; if neither name resolves, the manifest theme is kept.
        int theme = Resources.getSystem().getIdentifier(
                "androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        useEmuiTheme = theme != 0;
        if (!useEmuiTheme) {
            theme = Resources.getSystem().getIdentifier(
                    "@android:style/Theme.DeviceDefault.Light.NoActionBar", null, null);
        }
        if (theme != 0) {
            setTheme(theme);
        }
    }
}
