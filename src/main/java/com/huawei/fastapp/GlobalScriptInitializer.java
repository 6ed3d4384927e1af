/*
 * Builds one JEXL script that defines global helper functions for card expressions, then runs it
 * against a MapContext over the static globalVariables map, so the function definitions end up
 * stored in that map. Each function forwards to an object expected in the evaluation context under
 * a name such as $cardMethods, $elementUtils, $countDownTimer or refreshDataUtils.
 * getGlobalVariables returns an empty map until initGlobalScript has run.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jexl3.JexlScript;
import org.apache.commons.jexl3.MapContext;

public final class GlobalScriptInitializer {

    private static final String LOG_TAG = "GlobalScript";
    /**
     * The text is assembled once in the static block and reused on every initGlobalScript call, so
     * each call redefines the same functions.
     */
    private static final StringBuilder scriptBuilder = new StringBuilder();
    private static Map<String, Object> globalVariables;

    static {
        // The script is a sequence of name=function(...) assignments. $t and $tc use empty2 on
        // their trailing arguments to pick the shortest call, e.g. $tc(a, b) with op3 empty calls
        // tc(a, b), and both empty calls tc(a).
        scriptBuilder.append("countDownTimer=function(totalTime, interval, timerExpr, endExpr){");
        scriptBuilder
            .append("$countDownTimer").append(".start(totalTime, interval, timerExpr, endExpr);");
        scriptBuilder.append("};");
        // append for $element(id)
        scriptBuilder.append("$element")
            .append("=function(id) {return ").append("$elementUtils")
            .append(".getElementById(id);};");
        // append for isNotNull(key)
        scriptBuilder.append("isNotNull")
            .append("=function(key) {return ").append("$cardMethods")
            .append(".isNotNull(key);};");
        // append for $tcDef(choice, choicesLength)
        scriptBuilder.append("$tcDef")
            .append("=function(choice, choicesLength) { return ")
            .append("$cardMethods")
            .append(".defaultTcFun(choice, choicesLength);};");
        // append for $tcFun(choice, choicesLength)
        scriptBuilder.append("$tcFun")
                .append("=function(choice, choicesLength) { return ")
                .append("$cardMethods")
                .append(".defaultTcFun(choice, choicesLength);};");
        // append for $t(op1, op2)
        scriptBuilder.append("$t")
            .append("=function(op1, op2) { return empty2(op2) ? "
                + "$cardMethods" + "." + "t" + "(op1)"
                + " : " + "$cardMethods" + "." + "t"
                + "(op1, op2); };");
        // append for $tc(op1,op2,op3)
        scriptBuilder.append("$tc")
            .append("=function(op1, op2, op3) { return ").append("empty2(op3) && empty2(op2) ? ")
            .append("$cardMethods").append(".").append("tc")
            .append("(op1) : ")
                .append("(empty2(op3) ? $cardMethods" +  "." + "tc"
                        + "(op1, op2): " + "$cardMethods"  + "."
                        +  "tc" + "(op1, op2, op3));};");
        // append for refreshCardData()
        scriptBuilder.append("refreshCardData").append("=function() {")
            .append("refreshDataUtils").append(".refreshCardData();};");

        globalVariables = new HashMap<>();
    }

    private GlobalScriptInitializer() {

    }

    public static Map<String, Object> getGlobalVariables() {
        return globalVariables;
    }

    public static void initGlobalScript() {
        try {
            JexlScript script =
                ExpressionEngine.getInstance().createScript(scriptBuilder.toString());
            // MapContext is backed by globalVariables, so each function assignment in the script
            // is stored in that map.
            script.execute(new MapContext(globalVariables));
        } catch (Exception e) {
            // A failure is logged without the exception and is not rethrown, so callers get no
            // signal that the functions may be missing.
            FastLogUtils.e(LOG_TAG, "initGlobalScript fail");
        }
    }
}
