/*
 * Base for fast-app activities that ties each instance to shared app state for its whole life:
 * onCreate registers a local receiver for two exit actions, applies a system theme, pushes the
 * activity onto ActivityStackManager and, for FastAppCenterActivity, stores record card data, and
 * onDestroy undoes each of these steps. An exit broadcast finishes the activity; the clean variant
 * first stores an AppCleaner job in pendingCleanup, which onDestroy hands to the thread pool.
 * applyTheme records whether the EMUI no-title theme exists and initActionBar reads that flag, so
 * subclasses call initActionBar after onCreate.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.AppCleaner;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecordCardManager;
import com.huawei.fastapp.ThreadPoolManager;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import org.jetbrains.annotations.NotNull;

/**
 * Base activity that handles the exit broadcasts, the theme and the app bar.
 */
public class FastAppBaseActivity extends FragmentActivity {
    private static final String TAG = "BaseFastAppActivity";

    /**
     * Plain exit: the receiver reacts by finishing this activity without cleanup.
     */
    public static final String EXIT_APP_ACTION = "com.huawei.fastapp.action.exit_app";

    /**
     * Exit with cleanup: the activity finishes and AppCleaner then runs on a pool thread during
     * onDestroy.
     */
    public static final String EXIT_AND_CLEAN_APP_ACTION = "com.huawei.fastapp.action.exit_and_clean_app";

    /**
     * Set by applyTheme when the EMUI no-title style resolves; initActionBar recolours the status
     * bar only when this is true.
     */
    private boolean noTitleBarTheme;

    /**
     * Makes the app bar padding step in initActionBar run once per instance, even if the title is
     * set again later.
     */
    private boolean actionBarInitialized = false;

    /**
     * Written by exitAndCleanApp and consumed once by onDestroy, so cleanup starts only after the
     * activity is being torn down.
     */
    private Runnable pendingCleanup;

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // An intent that CommonUtils.hasParseException reports as abnormal is dropped
                // before its action is read, so it can trigger neither exit path.
                boolean abnormal = CommonUtils.hasParseException(intent);
                if (abnormal) {
                    return;
                }
                if (EXIT_APP_ACTION.equals(intent.getAction())) {
                    exitApp();
                } else if (EXIT_AND_CLEAN_APP_ACTION.equals(intent.getAction())) {
                    exitAndCleanApp();
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
            }
        }
    };

    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXIT_APP_ACTION);
        filter.addAction(EXIT_AND_CLEAN_APP_ACTION);
        LocalBroadcastHelper.getInstance(this).registerReceiver(exitReceiver, filter);
    }

    /**
     * The field is cleared after unregistering, so a second call does nothing.
     */
    private void unregisterExitReceiver() {
        if (exitReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }

    private float moveX;

    private float moveY;

    /**
     * Touch-down coordinates that later move events are compared against.
     */
    private float downX;

    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                // Strict 20-pixel threshold on either axis: a down at (100,100) then a move to
                // (125,105) gives dx 25 and closes the menu, while a move to (110,115) leaves it
                // open.
                if (Math.abs(moveX - downX) > 20 || Math.abs(moveY - downY) > 20) {
                    closeContextMenu();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Any exception from the framework finish is logged and swallowed, so exit broadcasts and the
     * back icon never crash here.
     */
    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "Activity finish error");
        }
    }

    protected void applyTheme() {
        int theme = 0;
        // getIdentifier returns 0 when the style is missing, and that zero decides between the
        // EMUI theme and the device default.
        int id = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        noTitleBarTheme = id != 0;
        if (noTitleBarTheme) {
            theme = id;
        } else {
            id = Resources.getSystem().getIdentifier("@android:style/Theme.DeviceDefault.Light.NoActionBar", null, null);
            theme = id;
        }
        // If neither style resolves, the theme declared for the activity stays in effect.
        if (theme != 0) {
            setTheme(theme);
        }
    }

    protected void hideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The check reads the activity's current resources rather than newConfig; an open context
        // menu is closed on a landscape or portrait change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeContextMenu();
        } else {
            FastLogUtils.d(TAG, "Other orientation");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.iF(TAG, "onCreate:" + this.getClass().getName());
        // The receiver is registered before anything else, so an exit broadcast sent while the
        // activity is still being created already reaches it.
        registerExitReceiver();
        applyTheme();
        ActivityStackManager.getInstance().push2(FastAppBaseActivity.this);
        // Record card data is kept only for FastAppCenterActivity instances, and the matching
        // removal in onDestroy uses the same check.
        if (this instanceof FastAppCenterActivity) {
            FastLogUtils.d(TAG, "put record card data start");
            RecordCardManager.getInstance().putRecordCardData(this);
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastLogUtils.iF(TAG, "onDestroy:" + this.getClass().getName());
        unregisterExitReceiver();

        // The job runs off the main thread and the field is cleared, so a cleanup request is
        // executed at most once.
        if (pendingCleanup != null) {
            ThreadPoolManager.getInstance().execute(pendingCleanup);
            pendingCleanup = null;
        }
        ActivityStackManager.getInstance().pop(FastAppBaseActivity.this);

        if (this instanceof FastAppCenterActivity) {
            RecordCardManager.getInstance().removeRecordCardData(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastLogUtils.iF(TAG, "onPause:" + this.getClass().getName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FastLogUtils.iF(TAG, "onRestart:" + this.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastLogUtils.iF(TAG, "onResume:" + this.getClass().getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        FastLogUtils.iF(TAG, "onStart:" + this.getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FastLogUtils.iF(TAG, "onStop:" + this.getClass().getName());
    }

    /**
     * title is a string resource id, or -1 to leave the title blank; the app bar views are looked
     * up by id and each is skipped when it is absent.
     */
    protected void initActionBar(int title) {
        if (noTitleBarTheme) {
            StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_color_appbar_bg, R.color.appgallery_color_appbar_bg);
        }
        // Once inflated, a ViewStub replaces itself in the hierarchy, so on later calls this
        // lookup returns null and the icon is not inflated twice.
        ViewStub viewStub = findViewById(R.id.hwappbarpattern_cancel_icon_container);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView imageView = findViewById(R.id.hwappbarpattern_cancel_icon);
        if (imageView != null) {
            UiHelper.setBackIconSpace(imageView, this);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.hwsearchview_ic_public_back);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        HwTextView hwTextView = findViewById(R.id.hwappbarpattern_title);
        if (hwTextView != null) {
            if (-1 == title) {
                hwTextView.setText(null);
            } else {
                hwTextView.setText(title);
                TextSizeUtils.applyTextSize(this, hwTextView, getResources()
                    .getDimension(R.dimen.actionbar_title_normal_size),
                    getResources().getDimension(R.dimen.actionbar_title_size));
            }
        }
        // Unlike the title, the padding on the title container's parent is applied only on the
        // first call.
        if (!actionBarInitialized) {
            actionBarInitialized = true;
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.hwappbarpattern_title_container);
            ViewParent viewGroup = linearLayout.getParent();
            if (viewGroup instanceof View) {
                ScreenUiHelper.setViewLayoutPadding((View) viewGroup);
            }
        }
        hideActionBar();
    }

    protected void exitApp() {
        FastLogUtils.d(TAG, "onAppExit : " + this);
        finish();
    }

    protected void exitAndCleanApp() {
        FastLogUtils.d(TAG, "onAppExitAndClean : " + this);
        // Only the job is created here; it runs in onDestroy after finish has taken effect.
        pendingCleanup = new Runnable() {
            @Override
            public void run() {
                new AppCleaner().clean(FastAppBaseActivity.this);
            }
        };
        finish();
    }
}
