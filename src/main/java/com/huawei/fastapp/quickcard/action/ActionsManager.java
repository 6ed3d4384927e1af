/*
 * Keeps a process-wide registry from action call names to action classes and builds a fresh set of
 * action objects from it on demand. The static block registers the three built-in actions when the
 * class loads. registerAction and registerAll add or replace entries. createActions reflects over
 * whatever is registered at that moment, so a registration only affects sets created after it.
 */
package com.huawei.fastapp.quickcard.action;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.fastsdk.IQuickCardListener;

import java.util.HashMap;
import java.util.Map;

public class ActionsManager {
    private static final String TAG = "ActionsManager";

    /**
     * Static and shared by all callers; registering an existing name replaces the earlier class.
     */
    private static Map<String, Class<? extends AbsQuickCardAction>> actions = new HashMap<>();

    static {
        registerAction("Action.deeplink", DeeplinkAction.class);
        registerAction("Action.dinvoke", DInvokeAction.class);
        registerAction("Action.networkchanged", NetworkchangedAction.class);
    }

    public static Map<String, Class<? extends AbsQuickCardAction>> getActions() {
        return actions;
    }

    public static Map<String, AbsQuickCardAction> createActions(IQuickCardListener listener) {
        Map<String, AbsQuickCardAction> actionCreated = new HashMap<>();
        AbsQuickCardAction action;
        for (Map.Entry<String, Class<? extends AbsQuickCardAction>> entry : actions.entrySet()) {
            String key = entry.getKey();
            try {
                // Uses the no-argument constructor. A class that cannot be instantiated is logged
                // and left out, so the result can hold fewer entries than the registry.
                action = entry.getValue().newInstance();
                actionCreated.put(key, action);

                // The listener hears only about actions that opt in through shouldTriggerListener;
                // a null listener is simply skipped.
                if (listener != null && action.shouldTriggerListener()) {
                    listener.onActionCreated(action);
                }
            } catch (IllegalAccessException | InstantiationException e) {
                FastLogUtils.e(TAG, "inits action error");
            }
        }

        return actionCreated;
    }

    /**
     * 注册自定义的action.
     *
     * @param name action的调用名称.
     * @param clazz action的类.
     *
     */
    public static void registerAction(String name, Class<? extends AbsQuickCardAction> clazz) {
        actions.put(name, clazz);
    }

    /**
     * Entries in newActions override registered ones with the same name.
     */
    public static void registerAll(Map<String, Class<? extends AbsQuickCardAction>> newActions) {
        actions.putAll(newActions);
    }
}
