/*
 * Overseas variant of ProtocolDialog that pages through a notice held by OverseaDialogView and
 * keeps the page index in the shared OverseaNoticePage singleton. getContentView reads the view
 * type and sign type from the protocol. With sign type 1, a single continue button replaces
 * confirm and cancel. Otherwise confirm either moves to the next page or agrees, and cancel either
 * moves back or rejects, depending on the page. A single OnKeyUpListener serves both the dialog
 * and the click listener. Each page change calls updateButtonAndIcon, so the button texts and the
 * icon follow the page.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.FullAlertDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.IProtocolDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.MiniAlertDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.OverseaDialogView;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.OverseaNoticePage;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * 海外协议弹窗
 *
 */
public class AspiegelProtocolDialog extends ProtocolDialog {

    private static final String TAG = "AspiegelProtocolDialog";

    /**
     * Page index on which confirm means agree and cancel goes back one page; page 0 is the first.
     */
    private static final int SECOND_PAGE = 1;
    /**
     * Sign type copied from the protocol in getContentView; 1 selects the continue-button layout.
     * It stays 0 when no protocol is given.
     */
    private int flagSigned = 0;
    /**
     * Assigned in getContentView and null before that, which is why dealConfirm and dealCancel
     * check it.
     */
    private OverseaDialogView overseaDialogView;

    public AspiegelProtocolDialog(Activity activity, @Nullable ITermsActivityProtocol protocol,
                                  AgreementPageInfo agreementPageInfo, @Nullable IProtocolDlgClickListener listener) {
        super(activity, protocol, agreementPageInfo, listener);
    }

    /**
     * Continue counts as agreement: the base confirm runs first, then the shared page index is
     * reset for the next display.
     */
    private void dealContinue() {
        super.dealConfirm();
        OverseaNoticePage.getInstance().clearCurPage();
    }

    private void configContinue(Context context) {
        HwButton buttonContinue = view.findViewById(R.id.privacy_continue_button);
        buttonContinue.setOnClickListener(this);
        buttonContinue.setText(R.string.c_protocol_continue_btn);
        buttonContinue.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        privacyIcon.setVisibility(View.VISIBLE);

        // The width is set only outside view type 1 (the mini dialog). On a pad the resource gives
        // the column count, e.g. 4 gives four column widths plus three gutters. A foldable in
        // full-screen mode gets three columns plus two gutters, and any other device gets two
        // columns plus one gutter.
        if (viewType != 1) {
            int desiredWidth = 0;
            if (DeviceSession.getInstance().isPadDevice()) {
                TypedValue columnCountValue = new TypedValue();
                context.getResources().getValue(R.dimen.continue_button_column_count, columnCountValue, true);
                float columnCount = columnCountValue.getFloat();
                desiredWidth = (int) (HwColumnSystemUtils.getSingleColumnWidth(context) * columnCount +
                        (columnCount - 1) * HwColumnSystemUtils.getGutterWidth(context));
            } else {
                if (DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
                    desiredWidth = (int) (HwColumnSystemUtils.getSingleColumnWidth(context) * 3 +
                            HwColumnSystemUtils.getGutterWidth(context) * 2);
                } else {
                    desiredWidth = (int) (HwColumnSystemUtils.getSingleColumnWidth(context) * 2 +
                            HwColumnSystemUtils.getGutterWidth(context));
                }
            }
            buttonContinue.setWidth(desiredWidth);
        }
    }

    private void updateButtonAndIcon(Context context) {
        // Sign type 1 always shows the continue layout and ignores the page index.
        if (flagSigned == 1) {
            configContinue(context);
        } else {
            // The icon shows only on page 0. SECOND_PAGE shows agree and disagree; any other page
            // shows next page and cancel.
            privacyIcon.setVisibility(
                    OverseaNoticePage.getInstance().currPage == 0 ? View.VISIBLE : View.GONE);
            if (OverseaNoticePage.getInstance().currPage == SECOND_PAGE) {
                confirmBtn.setText(R.string.c_protocol_agree_btn);
                cancelBtn.setText(R.string.c_protocol_disagree_btn);
            } else {
                confirmBtn.setText(R.string.c_protocol_next_page_btn);
                cancelBtn.setText(R.string.c_exit_cancel);
            }
        }
    }

    private IProtocolDlgClickListener.OnKeyUpListener getOnKeyUpListener() {
        return new IProtocolDlgClickListener.OnKeyUpListener() {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                // 处理后退事件
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // OverseaDialogView decides whether the back key is consumed, and the returned
                    // flag is passed back unchanged. The icon is then reset from the string bean
                    // and forced visible.
                    boolean isConsume = overseaDialogView.handleKeyUp(keyCode, event);
                    AgreementStringBean stringBean = AgreementInfoManager.getHelper()
                            .getProtocolStringBean();
                    if (privacyIcon != null && stringBean != null) {
                        privacyIcon.setImageResource(stringBean.getPrivacyIcon());
                        privacyIcon.setVisibility(View.VISIBLE);
                    }
                    // This runs after the icon is forced visible, so unless sign type is 1, it
                    // hides the icon again on any page other than 0.
                    updateButtonAndIcon(contextRef.get());
                    return isConsume;
                }
                // Keys other than back are never consumed here.
                return false;
            }
        };
    }

    @Override
    protected void initView(final Context context, View view) {
        // The base setButtonAndIcon must run first so the button and icon fields exist before
        // updateButtonAndIcon changes them.
        setButtonAndIcon(context, view);
        updateButtonAndIcon(context);
    }

    @Override
    protected void dealConfirm() {
        // On SECOND_PAGE, confirm agrees and resets the page only when a click listener exists. On
        // other pages it advances and refreshes the buttons. If overseaDialogView is still null,
        // nothing happens.
        if (OverseaNoticePage.getInstance().currPage == SECOND_PAGE) {
            if (dialogOnClickListener != null) {
                super.dealConfirm();
                OverseaNoticePage.getInstance().clearCurPage();
            }
        } else {
            if (overseaDialogView != null) {
                overseaDialogView.onNextPage();
                updateButtonAndIcon(contextRef.get());
            }
        }
    }

    @Override
    protected void dealCancel() {
        // 当前为第二页时返回上一页
        if (overseaDialogView != null && OverseaNoticePage.getInstance().currPage == SECOND_PAGE) {
            // On SECOND_PAGE, cancel steps back one page instead of rejecting; on any other page,
            // or before the view exists, the base cancel runs.
            overseaDialogView.onPrePage();
            updateButtonAndIcon(contextRef.get());
        } else {
            super.dealCancel();
        }
    }

    @Override
    protected IProtocolDialog createAlert(Activity activity, IProtocolDlgClickListener listener) {
        // The same listener instance goes to the dialog's key handling and to the click listener,
        // so the back key behaves the same whichever one receives it.
        IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener = getOnKeyUpListener();
        IProtocolDialog dialog;
        // View type 1 uses the mini dialog, whose key listener passes only key-up events on. Every
        // other type uses FullAlertDialog, which takes the listener directly.
        if (viewType == 1) {
            dialog = createMiniDialog(activity);
            ((MiniAlertDialog) dialog).setOnKeyListener(new DialogOnKeyListener(onKeyUpListener));
        } else {
            dialog = new FullAlertDialog(activity, onKeyUpListener);
        }
        if (listener != null) {
            listener.setOnKeyUpListener(onKeyUpListener);
        }
        return dialog;
    }

    @Override
    protected OverseaDialogView getContentView(Context context, @Nullable ITermsActivityProtocol protocol) {
        // With a null protocol, viewType keeps its inherited value and flagSigned keeps its
        // current value, which is 0 unless set earlier.
        if (protocol != null) {
            viewType = protocol.getViewType();
            flagSigned = protocol.getSignType();
        }
        overseaDialogView = new OverseaDialogView(context, viewType, flagSigned);
        return overseaDialogView;
    }

    @Override
    public void onClick(View view) {
        // Only the continue button is handled here; every other view id goes to the base click
        // handling.
        if (view.getId() == R.id.privacy_continue_button) {
            AgreementLog.LOG.i(TAG, "onClick continue");
            dealContinue();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void show(View contentView) {
        Context context = null;
        // A missing reference leaves context null. If no live Activity is found, or it is
        // finishing, the method logs and returns without showing.
        if (contextRef != null) {
            context = contextRef.get();
        }
        Activity activity = ActivityStateUtils.getActivity(context);
        if (activity == null || activity.isFinishing()) {
            AgreementLog.LOG.e(TAG, "show dlg error, mContext = " + context
                    + ", mContext.isFinishing is " + (activity == null ? "activity == null" : (activity.isFinishing())));
            return;
        }
        try {
            // Any exception from showing is logged, not rethrown. All-caps text is applied to
            // whichever buttons exist after the dialog is shown.
            dialog.show(contentView);
            CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.getWindow());
            if (confirmBtn != null) {
                confirmBtn.setAllCaps(true);
            }
            if (cancelBtn != null) {
                cancelBtn.setAllCaps(true);
            }
        } catch (Exception ex) {
            AgreementLog.LOG.e(TAG, "show dlg error, e: " + ex);
        }
    }

    /**
     * Adapts DialogInterface.OnKeyListener to the shared OnKeyUpListener. Returning false for
     * key-down and other actions leaves those events to the dialog's default handling.
     */
    private static class DialogOnKeyListener implements DialogInterface.OnKeyListener {
        private IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener;

        private DialogOnKeyListener(IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener) {
            this.onKeyUpListener = onKeyUpListener;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Each key-up event goes to the shared listener, which acts only on the back key.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            return onKeyUpListener.onKeyUp(keyCode, event);
        }
    }
}
