/*
 * Queues DOM change actions and later expands those carrying a "c_for" attribute into one applied
 * action per element of the evaluated list. addRepeatAction records the applier, instance,
 * document, action and base index; expandRepeats evaluates each expression through the shared view
 * model and binds $item and $idx in its JEXL context before each application. After an expansion,
 * later queued actions under the same parent have their base index shifted by the number of
 * inserted children. Actions must be queued with addRepeatAction before expandRepeats can apply
 * them.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.VDocument;
import com.taobao.weex.dom.VDomActionApplier;
import com.taobao.weex.dom.action.FastDomAction;

import java.util.ArrayList;
import java.util.List;

public class RepeatManager {

    private static final String TAG = "RepeatManager";

    /**
     * Supplies expression evaluation and the JEXL context; this class never resets the $item and
     * $idx values it sets there.
     */
    private final QuickCardViewModel context;

    /**
     * Kept in insertion order, which matters because index shifts only reach entries after the
     * expanded one.
     */
    private final List<RepeatAction> repeatActions = new ArrayList<>();

    public RepeatManager(QuickCardViewModel context) {
        this.context = context;
    }

    /**
     * Only later entries whose parentRef matches (TextUtils.equals, so two nulls match) are
     * shifted; an index of -1 means append and stays -1. Example: expanding 4 elements moves a
     * later sibling from 3 to 7.
     */
    private void adjustSiblingIndexes(int repeatActionIndex,
            List<RepeatAction> repeatActions, int childCountExpansion) {
        String parentRef = repeatActions.get(repeatActionIndex).getAction().parentRef;
        for (int i = repeatActionIndex + 1; i < repeatActions.size(); i++) {
            RepeatAction action = repeatActions.get(i);
            if (!TextUtils.equals(parentRef, action.getAction().parentRef)) {
                continue;
            }
            int parentIndex = action.getIndex();
            if (parentIndex != -1) {
                action.setIndex(parentIndex + childCountExpansion);
            }
        }
    }

    public void addRepeatAction(VDomActionApplier action, WXSDKInstance instance,
            VDocument doc, FastDomAction changeAction, int index) {
        RepeatAction repeatAction = new RepeatAction();
        repeatAction.setApplier(action);
        repeatAction.setInstance(instance);
        repeatAction.setDocument(doc);
        repeatAction.setAction(changeAction);
        repeatAction.setIndex(index);
        repeatActions.add(repeatAction);
    }

    /**
     * Each element sets $item and $idx before the action is applied at the base index plus j,
     * or appended when the base index is -1.
     * Example: base 2 with 3 elements gives indexes 2, 3 and 4, and later siblings shift by 3.
     * Actions without "c_for", or whose evaluation throws, stay queued. All others are removed,
     * with i-- keeping the loop on the next entry.
     */
    public void expandRepeats() {
        for (int i = 0; i < repeatActions.size(); i++) {
            RepeatAction action = repeatActions.get(i);
            Object repeatExpObj = action.getAction().attributes.get("c_for");
            if (repeatExpObj == null) {
                continue;
            }
            String repeatExp = repeatExpObj.toString();
            // An empty expression is not evaluated, yet the entry is still removed below.
            if (!TextUtils.isEmpty(repeatExp)) {
                // The expression is recorded on the view model even when its evaluation then
                // fails.
                context.setListExpression(repeatExp);
                Object fullEvaluateObj;
                try {
                    fullEvaluateObj = context.evaluateValue("${" + repeatExp + "}");
                } catch (Exception exception) {
                    FastLogUtils.w(TAG, "execute jexl expression error: ${" + repeatExp + "}");
                    continue;
                }
                // Any result that is not a JSONArray, including null, applies nothing and shifts
                // nothing, but the entry is still removed.
                if (fullEvaluateObj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) fullEvaluateObj;
                    for (int j = 0; j < jsonArray.size(); j++) {
                        // Each element is addressed by appending [j], e.g. list with j = 1 gives
                        // ${list[1]}.
                        String realRepeatExp = "${" + repeatExp + "[" + j + "]}";
                        setItemVariable(realRepeatExp);
                        setIndexVariable(j);
                        action.getAction().repeatIdx = j;
                        action.getAction().repeatExp = realRepeatExp;
                        // The same FastDomAction object is mutated and handed to the applier once
                        // per element.
                        action.getAction().index = action.getIndex() == -1 ? -1 : action.getIndex() + j;
                        action.getApplier().applyChangeAction(action.getInstance(), action.getDocument(),
                                action.getAction());
                    }
                    adjustSiblingIndexes(i, repeatActions, jsonArray.size());
                }
            }
            repeatActions.remove(i--);
        }
    }

    public void setIndexVariable(int index) {
        context.getJexlContext().set("$idx", index);
    }

    /**
     * The element expression is evaluated here, so $item holds the element's value rather than its
     * expression text.
     */
    public void setItemVariable(String realRepeatExp) {
        context.getJexlContext().set("$item", context.evaluateValue(realRepeatExp));
    }
}
