/*
 * A banner built on LinearLayout that reports network failures, links to the wireless settings
 * screen and retries loading. Callers report failures through showLoadingFailed, which shows the
 * bar, sets its text after a short delay and tells the listener. A tap on the warning, or a
 * connectivity change while the bar is visible and the app is in the foreground, calls
 * doReconnect. The isReconnecting flag lets only one retry run until a failure or success clears
 * it. setNetworkOK sends a local hide broadcast that each attached bar receives, and receivers are
 * registered on attach and removed on detach.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import com.huawei.fastapp.NetworkSettingsUtils;
import app.common.UiHelper;
import app.common.util.ActivityUtil;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.LocalBroadcastHelper;

/**
 * warning view.
 *
 */
public class NetworkRemindBar extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "NetworkRemindBar";
    /**
     * Suffix appended to the app package name to build the action of the local hide broadcast.
     */
    private static final String REMINDBARHIDENTAG = ".broadcast.NetworkRemindBar.RemindBarHiden";
    private final Context mContext;
    private View mView;

    // 布局中显示网络异常提示视图（包含重新连接控件）
    private View mWarningLayout;

    // 联网设置按钮
    private View mSettingBtn;
    private View mSettingTv;

    private TextView mTextView;

    // 布局高度
    private int mHeight;

    // 布局中显示网络异常提示视图显示时是否连接中
    private boolean isReconnecting = false;

    /**
     * May be null; every callback site checks it first.
     */
    private NetworkRemindBarListener mListener;

    /**
     * In milliseconds; used both for applying the warning text and for sending the hide broadcast.
     */
    private static final long HIDEN_DELAY = 200L;

    /**
     * Read later by the delayed runnable in showWarning, so if showWarning runs twice within the
     * delay, both runnables show the text of the latest type.
     */
    private int mCurrentWaringType = 0;

    private static interface NetExceptionType {
        // 没有网络连接
        public static final int NO_CONNECTION = 0;
        // 有网络连接，但服务器异常
        public static final int SERVER_BAD = 1;
    }

    /**
     * retryConnect comes from doReconnect, onHideRemindBar from hidenRemindBar, and
     * onShowRemindBar from onMeasure or showRemindBar once a height is known.
     */
    public static interface NetworkRemindBarListener {
        public void retryConnect();
        public void onHideRemindBar();
        public void onShowRemindBar();
    }

    /**
     * One receiver serves both actions: it is registered with the system for connectivity changes
     * and with the local helper for the hide action.
     */
    private final BroadcastReceiver netWorkReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && UiHelper.isAppInForeground(getContext())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) SdkContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // Null when no network is active, so the null check below skips the retry.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // Auto-retry happens only while the bar is showing; a reconnect with the bar
                // hidden does nothing.
                if (getVisibility() == View.VISIBLE) {
                    // 提示条显示时，网络重新回连则自动刷新
                    if ((networkInfo != null) && networkInfo.isConnected()) {
                        doReconnect();
                    }
                }
            } else if (getRemindBarHidenBoradCaseAction().equals(action)) {
                hidenRemindBar();
            }
        }
    };

    private void doReconnect() {
        HiAppLogger.error(TAG, "doReconnect() isReconnecting=" + isReconnecting);

        // The flag stays true until setNetworkOK or one of the failure methods clears it, so
        // repeated taps or broadcasts start only one retry.
        if ((mListener != null) && !isReconnecting) {
            isReconnecting = true;
            // The text switches to the connecting message before the listener starts its retry.
            setReconnectStr();
            mListener.retryConnect();
        }
    }

    public NetworkRemindBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public NetworkRemindBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * With a package named com.example the action is
     * com.example.broadcast.NetworkRemindBar.RemindBarHiden, so the name depends on the running
     * app.
     */
    private static final String getRemindBarHidenBoradCaseAction() {
        return SdkContext.getInstance().getContext().getPackageName() + REMINDBARHIDENTAG;
    }

    private void initView() {
        // Because the layout is attached to this view, inflate returns this view itself, so later
        // visibility changes on mView act on the whole bar.
        mView = LayoutInflater.from(mContext).inflate(R.layout.network_remind_bar, this);

        ScreenUiHelper.setViewLayoutScreenMarginStartFindViewById(mView, R.id.risk_img);
        // 实例化布局中显示网络异常提示视图
        mWarningLayout = mView.findViewById(R.id.remind_layout);

        mSettingBtn = mView.findViewById(R.id.setting_btn);
        ScreenUiHelper.setViewLayoutScreenMargin(mSettingBtn);
        mSettingTv = mView.findViewById(R.id.setting_tv);
        mTextView = (TextView)mView.findViewById(R.id.warning_string);

        mWarningLayout.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mSettingTv.setOnClickListener(this);
    }

    private void showWarning(int warningType) {
        HiAppLogger.info2(TAG, "showWarning() warningType: " + warningType);

        mCurrentWaringType = warningType;

        // 显示布局中显示网络异常提示视图
        mView.setVisibility(View.VISIBLE);

        // The handler uses the looper of the calling thread, so this must run on a thread that has
        // one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentWaringType == NetExceptionType.NO_CONNECTION) {
                    mTextView.setText(com.huawei.appmarket.hiappbase.R.string.no_available_network_prompt_title);
                } else if (mCurrentWaringType == NetExceptionType.SERVER_BAD) {
                    mTextView.setText(com.huawei.appmarket.hiappbase.R.string.connect_server_fail_prompt_toast);
                }
            }
        }, HIDEN_DELAY);

        // Notifies the listener only if onMeasure has already recorded a height; on the first show
        // the notification comes from onMeasure instead.
        showRemindBar();
    }

    public int getRemindBarHeight() {
        return mHeight;
    }

    public void hidenRemindBar() {
        // Calling this more than once is harmless, and the listener hears about it only when the
        // visibility actually changes.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);

            if (mListener != null) {
                mListener.onHideRemindBar();
            }
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter hidenFilter = new IntentFilter(getRemindBarHidenBoradCaseAction());
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(netWorkReceiver, hidenFilter);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ActivityUtil.registerSafely(getContext(), filter, netWorkReceiver);
    }

    @Override
    public void onClick(View v) {
        HiAppLogger.error(TAG,"onClick netremind view again to refresh main page , When the interface shows no network ");

        if (v == mSettingTv || v == mSettingBtn) {
            NetworkSettingsUtils.openWirelessSettings(mContext);
        } else if (v == mWarningLayout) {
            // 点击提示界面重新连接
            doReconnect();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(netWorkReceiver);
        // Unregistering can throw, for example when registration did not happen; the error is
        // logged so detaching still completes.
        try {
            ActivityUtil.unregisterSafely(getContext(), netWorkReceiver);
        } catch (Exception e) {
            HiAppLogger.info2(TAG,"onDetachedFromWindow error: "+ e.getMessage());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getVisibility() == View.VISIBLE) {
            int measuredHeight = getMeasuredHeight();
            // Example: the first visible pass measuring 120 stores 120 and notifies the listener,
            // and later passes at 120 do nothing. Hiding never resets mHeight, so later shows go
            // through showRemindBar.
            if (measuredHeight > 0 && measuredHeight != mHeight) {
                mHeight = measuredHeight;
                if (mListener != null) {
                    mListener.onShowRemindBar();
                }
            }
        }
    }

    /**
     * Lets a caller start a retry, but only while the warning is visible.
     */
    public void setLoadData() {
        if (this.getVisibility() == View.VISIBLE) {
            doReconnect();
        }
    }

    public void setNetworkOK() {
        // When the bar is not visible, nothing is posted, so isReconnecting is not cleared here.
        if (isVisible()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReconnecting = false;
                    Intent hidenIntent = new Intent(getRemindBarHidenBoradCaseAction());
                    // Sent through the local helper with the app context; each attached bar hides
                    // itself in its receiver.
                    LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext()).sendBroadcast(hidenIntent);
                }
            }, HIDEN_DELAY);
        }
    }

    public void setNetworkRemindBarListener(NetworkRemindBarListener listener) {
        mListener = listener;
    }

    public void setReconnectStr() {
        mTextView.setText(R.string.warning_network_connectting);
    }

    /**
     * 显示连接服务器异常提示Toast
     */
    public void showConnectServerFailedToast() {
        // Clears the guard so the next tap or connectivity change can retry again.
        isReconnecting = false;
        ToastUtils.makeText(mContext, mContext.getString(
                R.string.connect_server_fail_prompt_toast), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 显示网络加载失败视图
     * @param netErrorCode           错误类型
     */
    public void showLoadingFailed(int netErrorCode) {
        isReconnecting = false;
        HiAppLogger.info2(TAG, "showLoadingFailed() netErrorCode : " + netErrorCode);

        // Error code 3 means no connection; any other code is treated as a server failure.
        if (3 == netErrorCode) {
            // 没有网络连接
            showWarning(NetExceptionType.NO_CONNECTION);
        } else {
            // 有网络连接，但服务器异常
            showWarning(NetExceptionType.SERVER_BAD);
        }

    }

    /**
     * 显示网络加载失败Toast
     */
    public void showLoadingFailedToast() {
        // Clears the guard so a later reconnect attempt is not blocked.
        isReconnecting = false;
        ToastUtils.makeText(mContext, mContext.getString(
                R.string.no_available_network_prompt_toast), Toast.LENGTH_SHORT)
                .show();
    }

    public void showRemindBar() {
        if (mListener != null && mHeight > 0) {
            mListener.onShowRemindBar();
        }
    }
}
