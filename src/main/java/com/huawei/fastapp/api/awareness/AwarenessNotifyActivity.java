/*
 * Handles a barrier status intent. When the barrier's present status is TRUE, it loads the stored
 * barrier whose key equals the intent's barrier label, parses that barrier's notification JSON,
 * and posts a notification for the owning package through the SDK's notification adapter. All work
 * happens in onCreate of a title-less activity, and the activity finishes itself on every path.
 * FALSE, UNKNOWN and any other status are only logged. Any exception thrown while handling is
 * logged and swallowed before finishing.
 */
package com.huawei.fastapp.api.awareness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.PermissionHelper;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.INotificationAdapter;

/**
 * an activity class that do operations on status of barriers and send notifications to the users.
 */
public class AwarenessNotifyActivity extends Activity {
    private static final String TAG = "AwarenessNotifyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.d(TAG, "AwarenessNotifyActivity onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        // An absent intent, or one that CommonUtils.hasParseException flags, ends the activity
        // before BarrierStatus.extract reads it.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            return;
        }
        try {
            BarrierStatus barrierStatus = BarrierStatus.extract(intent);
            String barrierLabel = barrierStatus.getBarrierLabel();
            switch (barrierStatus.getPresentStatus()) {
                case BarrierStatus.TRUE:
                    FastLogUtils.d(TAG, barrierLabel + " status:true");
                    AwarenessOperateImpl operation = new AwarenessOperateImpl(this);
                    // The label is looked up as a barrier_key, so the barrier must have been
                    // registered under a key equal to this label; no stored row means nothing is
                    // shown.
                    BarrierItem barrierItem = operation.getBarrier(barrierLabel);
                    if (barrierItem == null) {
                        CommonUtils.finishActivity(this);
                        return;
                    }
                    String notification = barrierItem.getNotification();
                    String pkgName = barrierItem.getPkgName();
                    // The stored text is read as a JSON object with contentTitle, contentText and
                    // a clickAction object holding uri. Text that is not such an object makes this
                    // or a following step throw, and the catch below logs it.
                    JSONObject jsObj = JSON.parseObject(notification);
                    FastLogUtils.d(TAG, "AwarenessNotifyActivity jsObj =" + jsObj);
                    String contentTitle = jsObj.getString("contentTitle");
                    String contentText = jsObj.getString("contentText");
                    JSONObject clickActionObj = jsObj.getJSONObject("clickAction");
                    String uri = null;
                    if (clickActionObj != null) {
                        uri = clickActionObj.getString("uri");
                    }
                    // Title, text, package and the clickAction object are all required. The uri
                    // inside clickAction may still be null and is passed on unchanged.
                    if (pkgName == null || contentTitle == null || contentText == null || clickActionObj == null) {
                        CommonUtils.finishActivity(this);
                        return;
                    }
                    PermissionHelper permissionAdapter = new PermissionHelper(this);
                    // Both permissions are checked for the package that registered the barrier,
                    // not for this host. If either is missing, nothing is posted and no error is
                    // logged.
                    if (permissionAdapter.hasPermission(pkgName, "ACCESS_FINE_LOCATION")
                            && permissionAdapter.hasPermission(pkgName, "NOTIFYCATION")) {
                        INotificationAdapter iNotificationAdapter =
                                WXSDKManager.getInstance().getNotificationAdapter();
                        if (iNotificationAdapter != null) {
                            iNotificationAdapter.sendNotification(this, pkgName, uri, contentTitle, contentText);
                        }
                    }
                    break;
                case BarrierStatus.FALSE:
                    FastLogUtils.d(TAG, barrierLabel + " status:false");
                    break;
                case BarrierStatus.UNKNOWN:
                    FastLogUtils.d(TAG, barrierLabel + " status:unknown");
                    break;
                default:
                    FastLogUtils.d(TAG, barrierLabel + " status:default");
                    break;
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "Exception AwarenessNotifyActivity onCreate");
        }
        // Reached after every switch branch and after a caught exception, so each path that did
        // not return early still finishes the activity.
        CommonUtils.finishActivity(this);
    }
}
