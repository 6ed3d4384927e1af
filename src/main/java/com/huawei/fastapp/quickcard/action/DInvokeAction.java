package com.huawei.fastapp.quickcard.action;

import android.text.TextUtils;

import com.huawei.fastapp.ActivityResultAccessor;
import com.huawei.fastapp.ApiRouter;
import com.huawei.fastapp.OnTaskCompleteListener;
import com.huawei.fastapp.ApiInvokeResult;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * invoke action.
 *
 */
public class DInvokeAction extends AbsQuickCardAction {
    private static final String TAG = "DInvokeAction";

    private void executeExpression(String expression) {
        if (TextUtils.isEmpty(expression)) {
            return;
        }

        try {
            element.execExpression(expression);
        } catch (Exception e) {
            FastLogUtils.i(TAG, "exe expression failed.");
        }
    }

    /**
     * action start an activity.
     *
     * @param uri startActivity intent uri.
     * @param successExpression to execute when success.
     * @param failExpression to execute when fail.
     */
    public void startActivity(String uri, final String successExpression, final String failExpression) {
        if (TextUtils.isEmpty(uri)) {
            executeExpression(failExpression);
            return;
        }

        try {
            ApiRouter.getInstance().openUiForResult(refContext, uri).addOnCompleteListener(
                new OnTaskCompleteListener<ActivityResultAccessor>() {
                @Override
                public void onComplete(Task3<ActivityResultAccessor> task) {
                    executeExpression(task.isSuccessful() ? successExpression : failExpression);
                }
            });
        } catch (Exception e) {
            executeExpression(failExpression);
            FastLogUtils.w(TAG, "DInvoke startActivity exception:" + e.getMessage());
        }
    }

    private void storeResult(ApiInvokeResult result) {
        if (result == null) {
            return;
        }

        try {
            Object variable = element.execExpression("${$event}");
            if (!(variable instanceof HashMap)) {
                return;
            }
            HashMap map = (HashMap) variable;
            map.put("dinvoke_result", result.toString());
        } catch (Exception exception) {
            FastLogUtils.w(TAG, "set DResult exception:" + exception.getMessage());
        }
    }

    /**
     * call uri.
     *
     * @param uri url to call.
     * @param successExpression execute when success.
     * @param failExpression execute when fail.
     */
    public void call(String uri, String successExpression, String failExpression) {
        if (TextUtils.isEmpty(uri)) {
            executeExpression(failExpression);
            return;
        }
        try {
            ApiInvokeResult result = ApiRouter.getInstance().invoke(uri);
            if (result.isSuccess()) {
                storeResult(result);
                executeExpression(successExpression);
            } else {
                executeExpression(failExpression);
            }
        } catch (Exception e) {
            executeExpression(failExpression);
            FastLogUtils.w(TAG, "call uri exception:" + e.getMessage());
        }
    }

    /**
     * call uri.
     *
     * @param uri url to call.
     * @param json call uri with a json string as parameters.
     * @param successExpression execute when success.
     * @param failExpression execute when fail.
     */
    public void call(String uri, String json, String successExpression, String failExpression) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(json)) {
            executeExpression(failExpression);
            return;
        }
        try {
            ApiInvokeResult result = ApiRouter.getInstance().invokeWithJson(uri, json);
            if (result.isSuccess()) {
                storeResult(result);
                executeExpression(successExpression);
            } else {
                executeExpression(failExpression);
            }
        } catch (Exception e) {
            executeExpression(failExpression);
            FastLogUtils.w(TAG, "call uri exception:" + e.getMessage());
        }
    }

    /**
     * call uri.
     *
     * @param uri url to call.
     * @param json call uri with a json string as parameters.
     * @param successExpression execute when success.
     * @param failExpression execute when fail.
     */
    public void call(String uri, Map<String, Object> json, String successExpression, String failExpression) {
        if (json == null) {
            executeExpression(failExpression);
            return;
        }

        try {
            call(uri, new JSONObject(json).toString(), successExpression, failExpression);
        } catch (Exception e) {
            executeExpression(failExpression);
            FastLogUtils.w(TAG, "call uri exception:" + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "Action.dinvoke";
    }
}
