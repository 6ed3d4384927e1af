/*
 * Builds and shows the dialog that announces a changed user agreement, privacy statement, or both.
 * A static id list, set beforehand through setLatestUpgradeIds, is checked against the ids from
 * AgreementInfoManager's helper. The resulting sorted array selects a one-protocol or two-protocol
 * wording for the title, first text and body. The dialog is a BaseAlertDialogEx with agree and
 * cancel buttons, and agree, cancel and close all end in procResult. getUpgradeIds clears the
 * static list, so each set call feeds only one show.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.ProtocolTextParams;
import com.huawei.appgallery.agreementimpl.impl.protocol.ShowProtocolDialogHelper;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogEx;
import com.huawei.appmarket.support.widget.dialog.ICloseDlgListener;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.DialogStyleUtils;
import com.huawei.fastapp.ActivityStateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 说明: 协议更新后的dialog
 *
 */
public class ProtocolUpgradeDialog extends ProtocolDialogBase {
    private static final String TAG = "ProtocolUpgradeDialog";
    /**
     * 当前更新协议的id
     */
    private static List<Integer> latestUpgradeIds;

    public ProtocolUpgradeDialog(IProtocolDlgClickListener listener, String dialogId) {
        super(listener, dialogId);
    }

    /**
     * Maps an id to a title: agreement ids give the user-protocol-change title and privacy ids the
     * privacy-change title. An id in neither list logs an error and yields the empty string.
     * Agreement ids are checked first, so an id in both lists gets the agreement title.
     */
    private String getDialogTitleById(int id) {
        Context context = AppContextHolder.getInstance().getContext();
        String title;
        AgreementHelper helper = AgreementInfoManager.getHelper();
        if (helper.getAgreementIdList(context).contains(id)) {
            title = context.getString(R.string.c_user_protocol_change_title);
        } else if (helper.getPrivacyIdList(context).contains(id)) {
            title = context.getString(R.string.c_user_privacy_change_title);
        } else {
            AgreementLog.LOG.e(TAG, "unreachable, upgrade id invalid.");
            title = "";
        }
        return title;
    }

    /**
     * 返回协议名称
     *
     * @param id 协议的id
     * @return 协议名称
     */
    private String getProtocolNameById(int id) {
        // Same lookup order as getDialogTitleById, but the name comes from the helper's string
        // bean instead of app resources; an unknown id gives the empty string.
        Context context = AppContextHolder.getInstance().getContext();
        String protocolName;
        AgreementHelper helper = AgreementInfoManager.getHelper();
        AgreementStringBean stringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        if (helper.getAgreementIdList(context).contains(id)) {
            protocolName = stringBean.getAgreementName();

        } else if (helper.getPrivacyIdList(context).contains(id)) {
            protocolName = stringBean.getPrivacyName();
        } else {
            AgreementLog.LOG.e(TAG, "unreachable, upgrade id invalid.");
            protocolName = "";
        }
        return protocolName;
    }

    /**
     * 获取更新协议的id
     *
     * @param context ctx
     * @return 更新协议的id
     */
    @NonNull
    private int[] getUpgradeIds(Context context) {
        // Starts out valid and is cleared if any stored id matches neither of the first two local
        // ids, or if the stored list is empty.
        boolean responseDataValid = true;
        AgreementHelper helper = AgreementInfoManager.getHelper();
        List<Integer> tempId = new ArrayList<>();
        // Local candidates are the agreement ids followed by the privacy ids, copied into an int
        // array.
        tempId.addAll(helper.getAgreementIdList(context));
        tempId.addAll(helper.getPrivacyIdList(context));
        int[] upgradeIds = new int[tempId.size()];
        for (int i = 0; i < tempId.size(); i++) {
            upgradeIds[i] = tempId.get(i);
        }
        // Snapshot of the static list; a null or empty list gives size 0 and skips both loops
        // below.
        int responseUpgradeIdsSize = ListUtils.isEmpty(latestUpgradeIds) ? 0 : latestUpgradeIds.size();
        int responseUpgradeIds[] = new int[responseUpgradeIdsSize];
        for (int i = 0; i < responseUpgradeIdsSize; i++) {
            responseUpgradeIds[i] = latestUpgradeIds.get(i);
        }
        // Cleared right after copying, so a later call without a new setLatestUpgradeIds falls
        // back to the local ids.
        setLatestUpgradeIds(null);
        for (int i = 0; responseUpgradeIdsSize > 0 && i < responseUpgradeIdsSize; i++) {
            // Each stored id must equal upgradeIds[0] or upgradeIds[1]. For example, local ids
            // [3,7] accept stored [7] but reject [7,9]; one miss ends the loop.
            if (responseUpgradeIds[i] != upgradeIds[0] && responseUpgradeIds[i] != upgradeIds[1]) {
                responseDataValid = false;
                AgreementLog.LOG.e(TAG, "Maybe store response error data, upgrade id invalid.");
                break;
            }
        }

        if (responseUpgradeIdsSize <= 0) {
            responseDataValid = false;
            AgreementLog.LOG.e(TAG, "Maybe store response empty data, upgrade id invalid.");
        }
        if (responseDataValid) {
            // Only a valid stored list replaces the local one. Otherwise every local id is kept,
            // so agreement [3] and privacy [7] give [3,7] and the two-protocol branch in show.
            upgradeIds = responseUpgradeIds;
        }
        // Sorting fixes the order, so stored [7,3] and [3,7] produce the same array.
        Arrays.sort(upgradeIds);
        return upgradeIds;
    }

    /**
     * set responseUpgradeIds for dialog
     *
     * @param responseUpgradeIds 更新id
     */
    public static void setLatestUpgradeIds(List<Integer> responseUpgradeIds) {
        latestUpgradeIds = responseUpgradeIds;
    }

    @Override
    public void dismiss(Activity activity) {
        // Dismisses through the helper keyed by homeCountry, not through the BaseAlertDialogEx
        // created in show.
        ShowProtocolDialogHelper.getInstance().dismiss(activity, homeCountry);
    }

    @Override
    public void show(final Activity activity) {
        // 加载布局
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View updateView = layoutInflater.inflate(R.layout.c_protocol_global_dialog, null);
        // 获取布局xml中的对象
        TextView textView1 = updateView.findViewById(R.id.protocol_text1);
        TextView textView2 = updateView.findViewById(R.id.protocol_text2);
        // 获取对象DialogTitle, Button, ButtonText
        String msgTitle;
        String dialogBody;
        AgreementStringBean stringBean = AgreementInfoManager.getHelper()
                .getProtocolStringBean();
        // 协议名称
        String agreementNameCn = stringBean.getAgreementName();
        String privacyNameCn = stringBean.getPrivacyName();
        // Padding depends only on the inflated view's context, so it can be set before any text is
        // filled in.
        setDialogPadding(updateView);
        // 获取更新协议id
        int upgradeId[] = getUpgradeIds(activity);
        // The array length chooses the wording. One id uses its own name and title; two ids use
        // both names and a combined title. Any other length logs and returns without showing a
        // dialog, and procResult is not called.
        switch (upgradeId.length) {
            case 1:
                int id = upgradeId[0];
                String protocolName = getProtocolNameById(id);
                msgTitle = getDialogTitleById(id);
                textView1.setText(
                        activity.getString(R.string.c_hispace_global_protocol_update_content_first_one_param, protocolName));
                dialogBody = activity.getString(R.string.c_hispace_more_description_one_param, protocolName);
                break;
            case 2:
                textView1.setText(activity.getString(R.string.c_hispace_global_protocol_update_content_first_two_param,
                        agreementNameCn, privacyNameCn));
                dialogBody = activity.getString(R.string.c_hispace_more_description_two_param, agreementNameCn, privacyNameCn);
                msgTitle = activity.getString(R.string.c_protocol_change_notification_with_param);
                break;
            default:
                AgreementLog.LOG.e(TAG, "unreachable, upgrade id invalid.");
                return;
        }
        BaseAlertDialogEx dialogEx = BaseAlertDialogEx.newInstance(msgTitle, null);
        dialogEx.setButtonText(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.c_protocol_agree_btn));
        dialogEx.setButtonText(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.c_exit_cancel));
        // Both protocol names, textView2 and the body string are handed to the helper, which fills
        // the second text block; the first block was set directly above.
        ProtocolTextParams textParams = new ProtocolTextParams(agreementNameCn, privacyNameCn);
        ShowProtocolDialogHelper.getInstance().showProtocolUpgradeText(
                activity, textView2, dialogBody, textParams);
        dialogEx.addCenterView(updateView);
        dialogEx.show(activity, "CheckNewAgreementShowTask");
        // A close reported through ICloseDlgListener counts as rejection, the same as the cancel
        // button.
        dialogEx.setICloseDlgListener(new ICloseDlgListener() {
            public void onCloseDlg() {
                procResult(false);
            }
        });
        // Confirm and cancel presses reach procResult through the inner listener below; the
        // neutral callback does nothing.
        dialogEx.setOnclickListener(new ProtocolDialogClickListener());
    }

    /**
     * Only left and right padding is set, from DialogStyleUtils. Any exception is logged and not
     * rethrown.
     */
    private void setDialogPadding(View updateView) {
        try {
            Activity activity = ActivityStateUtils.getActivity(updateView.getContext());
            // When no Activity can be found from the view's context, the padding is left as
            // inflated.
            if (activity != null) {
                int padding = DialogStyleUtils.getDialogPadding(activity);
                updateView.setPadding(padding, 0, padding, 0);
                return;
            }
        } catch (Exception ex) {
            AgreementLog.LOG.e(TAG, ex.toString());
        }
    }

    /**
     * 点击事件
     */
    private class ProtocolDialogClickListener implements BaseAlertDialogClickListener {
        /**
         * 点击"同意"
         */
        @Override
        public void performConfirm() {
            procResult(true);
        }

        /**
         * 点击"取消"
         */
        @Override
        public void performCancel() {
            procResult(false);
        }

        /**
         * 点击"中间"
         */
        public void performNeutral() {
        }
    }
}
