/*
 * Decides, once the integrated config request ends, whether the prepared risk dialog is shown or
 * the start callback runs directly. HTTP errors, failures and bad JSON fall back to
 * RiskTipsDialog.shouldShowRiskTips. On success the value at appPopConfig.data.listPopStr goes
 * into the shared static RiskTipsDialog.popText. That text then fills the dialog, or, when blank,
 * the default message stays and the same rule is applied again.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.IntegrateDataRequest;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;

class ConfigFetchTaskCallback implements IntegrateDataRequest.IntegrateDataCallback<String> {
    final ConfigFetchTask task;

    ConfigFetchTaskCallback(ConfigFetchTask configFetchTask) {
        this.task = configFetchTask;
    }

    @Override
    public void onHttpError(long callType, int status, @Nullable Throwable throwable) {
        FastLogUtils.d("RiskTipsDialog", "-----result----onHttpError------>" + status);
        // Without server text the decision rests on the intent values alone: H5 app type, dialog
        // exemption type and into path 0 show the dialog, anything else starts.
        if (!RiskTipsDialog.shouldShowRiskTips(this.task.detailType, this.task.exemptionType, this.task.intoPath)) {
            RiskTipsDialog.invokeStart(this.task.startCallback);
        } else {
            this.task.alertDialog.show();
        }
    }

    @Override
    public void onFailure(long callType, int httpResponseCode, String responseMessage) {
        FastLogUtils.d("RiskTipsDialog", "-----result------onFail---->" + responseMessage);
        if (!RiskTipsDialog.shouldShowRiskTips(this.task.detailType, this.task.exemptionType, this.task.intoPath)) {
            RiskTipsDialog.invokeStart(this.task.startCallback);
        } else {
            this.task.alertDialog.show();
        }
    }

    @Override
    public void onSuccess2(long callType, String result) {
        FastLogUtils.d("RiskTipsDialog", "-----result-----onSuccess----->" + result);
        try {
            // A finishing activity can no longer host a dialog, so the result is dropped and
            // neither the dialog nor the start callback runs.
            if ((this.task.context instanceof Activity) && ((Activity) this.task.context).isFinishing()) {
                FastLogUtils.e("RiskTipsDialog", "activity is finished");
                return;
            }
            final JSONObject parseObject = JSON.parseObject(result);
            if (!(parseObject == null || parseObject.getJSONObject("appPopConfig") == null)) {
                if (parseObject.getJSONObject("appPopConfig").getJSONObject("data") != null) {
                    // Written to the shared static field, so the value outlives this request; it
                    // may be null when the key is absent.
                    RiskTipsDialog.popText = parseObject.getJSONObject("appPopConfig").getJSONObject("data").getString("listPopStr");
                    // Detail type 1 with into path 1 skips the dialog even when text was returned.
                    if (this.task.detailType == 1 && this.task.intoPath == 1) {
                        RiskTipsDialog.invokeStart(this.task.startCallback);
                        return;
                    } else if (RiskTipsDialog.popText != null && !RiskTipsDialog.popText.isEmpty()) {
                        this.task.popTextView.setText(RiskTipsDialog.popText);
                        this.task.alertDialog.show();
                        return;
                    } else {
                        this.task.popTextView.setText(this.task.context.getResources().getString(R.string.rpk_risk_tips_message_v4));
                        if (!RiskTipsDialog.shouldShowRiskTips(this.task.detailType, this.task.exemptionType, this.task.intoPath)) {
                            RiskTipsDialog.invokeStart(this.task.startCallback);
                            return;
                        }
                    }
                }
            }
            // Reached when the response lacks appPopConfig or its data object, or when the
            // blank-text rule still wants the dialog; the view keeps whatever text it already
            // holds.
            this.task.alertDialog.show();
        } catch (JSONException e) {
            FastLogUtils.d("RiskTipsDialog", "JSONObject error");
            if (!RiskTipsDialog.shouldShowRiskTips(this.task.detailType, this.task.exemptionType, this.task.intoPath)) {
                RiskTipsDialog.invokeStart(this.task.startCallback);
            } else {
                this.task.alertDialog.show();
            }
        }
    }
}
