/*
 * Maps the event types of one card component to action expressions parsed from a JSON definition,
 * and runs them through the card's view model when an event fires. parseActions must run first: it
 * stores the parsed object and hands its top-level keys to the component as events. dispatchAction
 * then looks up the type and builds an ActionParams from the component's context, host view and
 * the view model's raw data. It exposes that object to expressions as $action and runs either a
 * single entry or each string of an array. The parameter holders are released in a finally block
 * once the entries have run.
 */
package com.huawei.fastapp.quickcard.action;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BaseParams;
import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.Set;

import org.apache.commons.jexl3.JexlContext;

/**
 * 快应用端 Quick action 的分发管理类，实际上解析 Action 定义的类.
 *
 */
public class QuickCardActionDispatcher {
    private static final String TAG = "QuickCardActions";
    /**
     * 快应用的 action 定义列表.
     */
    private JSONObject actions;

    /**
     * 快应用的Component
     */
    private WXComponent component;

    /**
     * The component supplies the SDK instance, context and host view used on every dispatch.
     */
    public QuickCardActionDispatcher(WXComponent component1) {
        this.component = component1;
    }

    /**
     * 解析 action 列表，同时注册我们自己内置的 action.
     *
     * @param data action 内容
     */
    public void parseActions(String data) {
        // A null definition keeps any previously parsed actions.
        if (data == null) {
            return;
        }

        try {
            // On malformed JSON the field keeps its previous value, so definitions from an earlier
            // successful parse stay active.
            actions = JSON.parseObject(data);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "parse action data failed.");
        }

        if (actions == null) {
            return;
        }

        Set<String> types = actions.keySet();
        // Each top-level key, for example click in {"click": "..."}, is passed to the component's
        // applyEvents.
        component.applyEvents(types);
    }

    /**
     * 根据某个action类型，定位出实际对应的 action list,分别执行
     *
     * @param type action类型
     * @param ext1 额外的数据，执行 action 时传入
     * @param ext2 额外的数据2，暂未使用
     */
    public void dispatchAction(String type, Map<String, Object> ext1, Map<String, Object> ext2) {
        if (actions == null) {
            FastLogUtils.w(TAG, "actions is null");
            return;
        }

        // Lookup is by exact key; a type with no entry is logged and dropped.
        Object action = actions.get(type);
        if (action == null) {
            FastLogUtils.w(TAG, "action is null, type = " + type);
            return;
        }

        // 获取vm对象
        QuickCardViewModel vm = null;
        WXSDKInstance wxsdkInstance = component.getInstance();
        // Only a FastSdkInstance carries a view model; with any other instance, vm stays null and
        // the dispatch stops below.
        if (wxsdkInstance instanceof FastSdkInstance) {
            vm = ((FastSdkInstance) wxsdkInstance).getQuickVm();
        }

        if (vm == null) {
            FastLogUtils.e(TAG, "quick vm is null.");
            return;
        }

        // Created before the try block and released in its finally block.
        BaseParams contextParams = new BaseParams(component.getContext());
        BaseParams hostParams = null;
        // A component without a host view gets no host parameters, but its actions still run.
        final View host = component.getHost();
        if (host != null) {
            hostParams = new BaseParams(host);
        }

        ActionParams actionParams = new ActionParams();
        actionParams.addContextParams(contextParams.getParams());
        if (hostParams != null) {
            actionParams.addHostParams(hostParams.getParams());
        }

        // The raw data is handed over as a JSON string, a snapshot taken at dispatch time.
        final JSON data = vm.getRawData();
        if (data != null) {
            actionParams.setRawData(data.toJSONString());
        }

        // Without a Jexl context the actions still run, but $action is not set for them.
        JexlContext context = vm.getJexlContext();
        if (context != null) {
            // 注入 $action 参数
            context.set("$action", actionParams);
        }

        try {
            // An array runs its entries in order and skips null ones, so ["a", null, "b"] runs a
            // and then b. Any other value runs once through its toString form.
            if (action instanceof JSONArray) {
                JSONArray actionList = (JSONArray) action;

                int size = actionList.size();
                for (int i = 0; i < size; i++) {
                    String actionName = actionList.getString(i);
                    if (actionName == null) {
                        continue;
                    }
                    this.runAction(actionName, ext1, vm);
                }
            } else {
                this.runAction(action.toString(), ext1, vm);
            }
        } finally {
            contextParams.release();
            if (hostParams != null) {
                hostParams.release();
            }
        }
    }

    /**
     * Each entry is dispatched on its own. A failing entry is logged to the IDE log, and the
     * remaining entries of an array still run.
     */
    private void runAction(String action, Map<String, Object> params, QuickCardViewModel quickVm) {
        if (quickVm != null) {
            try {
                quickVm.dispatchEvent(action, component, params);
            } catch (Exception e) {
                FastLogUtils.print2Ide(Log.ERROR, "Error: action [" + action + "]");
            }
        }
    }
}
