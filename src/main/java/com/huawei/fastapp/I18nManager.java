/*
 * Manages the i18n part of a card template. init reads the first element of the i18n data: default
 * locale, fallback locale and a messages object keyed by locale code. It then picks a locale from
 * the system default through updateLocale. switchLocale copies that locale's top-level namespaces
 * into the view model's Jexl context and installs any custom $tcFun script. Components register
 * attribute or content expressions ahead of time. applyAttrExpressions and applyContentExpressions
 * re-evaluate them through the view model and push the results with applyAttrs. Until init has set
 * messages, updateLocale only logs and returns.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.JexlInfo;
import org.apache.commons.jexl3.JxltEngine;

public class I18nManager {
    private static final String LOG_TAG = "I18nManager";

    /**
     * Per component, a map from attribute name to its compiled template expression; filled by
     * addContentExpression.
     */
    private final Map<WXComponent<View>, Map<String, JxltEngine.Expression>> contentExpressions;

    /**
     * Same layout as contentExpressions, filled by addAttrExpression and applied separately.
     */
    private final Map<WXComponent<View>, Map<String, JxltEngine.Expression>> attrExpressions;

    private final QuickCardViewModel viewModel;

    private final JexlContext jexlContext;

    /**
     * Locale code to message namespaces; null until init runs.
     */
    private JSONObject messages;

    private String defaultLocale;
    private String fallbackLocale;
    private String currentLocale;

    public I18nManager(QuickCardViewModel viewModel) {
        this.viewModel = viewModel;
        jexlContext = viewModel.getJexlContext();
        contentExpressions = new HashMap<>();
        attrExpressions = new HashMap<>();
    }

    /**
     * Creates the inner map on a component's first expression. A later expression with the same
     * name replaces the earlier one.
     */
    private void addExpression(Map<WXComponent<View>, Map<String, JxltEngine.Expression>> container,
            WXComponent<View> component, String name, JxltEngine.Expression expression) {
        Map<String, JxltEngine.Expression> expressionMap = container.get(component);
        if (expressionMap != null) {
            expressionMap.put(name, expression);
        } else {
            expressionMap = new HashMap<>();
            expressionMap.put(name, expression);
            container.put(component, expressionMap);
        }
    }

    /**
     * Example: "${$t('title')}" starts with "${" and contains "$t", so it is true. "${name}" lacks
     * "$t" and "$t('x')" lacks the "${" prefix, so both are false.
     */
    public static boolean isI18nExpression(String expression) {
        return expression.startsWith("${") && expression.contains("$t");
    }

    private void checkCustomTcFun(JSONObject messages, JexlContext context, String locale) {
        // Only top-level entries whose value is a JSON object holding a "$tcFun" key are
        // considered, and each such script runs in turn in the shared context.
        for (String item : messages.keySet()) {
            final Object message = messages.get(item);
            if (message instanceof JSONObject) {
                final JSONObject messageObj = (JSONObject) message;
                if (messageObj.containsKey("$tcFun")) {
                    try {
                        I18nFunParser.executeScript(String.valueOf(messageObj.get("$tcFun")), context);
                        String funLog = "locale " + locale + " offer custom $tcFun";
                        FastLogUtils.i(LOG_TAG, funLog);
                        FastLogUtils.print2Ide(Log.INFO, funLog);
                    } catch (JexlException e) {
                        // The error detail may be absent, so the log falls back to an empty
                        // message.
                        String exceptionMsg = Optional.ofNullable(e.getInfo().getDetail())
                                .map(JexlInfo.Detail::toString)
                                .orElse("");
                        String exceptionLog = "locale " + locale
                                + " offer custom $tcFun: " + exceptionMsg
                                + " fail. use default $tcFun";
                        FastLogUtils.e(LOG_TAG, exceptionLog);
                        FastLogUtils.print2Ide(Log.ERROR, exceptionLog);
                        // On a script error, a default $tcFun is defined that delegates to
                        // $cardMethods.defaultTcFun, so later $tcFun calls still find a function.
                        String defaultTcFun = "$tcFun=function(choice, choicesLength) { "
                                + "return $cardMethods.defaultTcFun(choice, choicesLength);};";
                        I18nFunParser.executeScript(defaultTcFun, context);
                    }
                }
            }
        }
    }

    private void applyExpressions(
            Map<WXComponent<View>, Map<String, JxltEngine.Expression>> expressionMapper) {
        for (Map.Entry<WXComponent<View>, Map<String, JxltEngine.Expression>> componentEntry : expressionMapper
                .entrySet()) {
            // Results are collected per component so applyAttrs runs once with all its values.
            Map<String, Object> resultMap = new HashMap<>();
            for (Map.Entry<String, JxltEngine.Expression> expressionEntry : componentEntry.getValue().entrySet()) {
                try {
                    Object result = viewModel.evaluateExpression(expressionEntry.getValue());
                    resultMap.put(expressionEntry.getKey(), result);
                } catch (Exception e) {
                    // A failing expression yields an empty string, so one bad expression does not
                    // stop the component's other attributes from being applied.
                    resultMap.put(expressionEntry.getKey(), "");
                    FastLogUtils.e(LOG_TAG,
                            "execute expression error [" + expressionEntry.getValue() + "]"
                                    + ", set value to empty string instead.");
                }
            }
            componentEntry.getKey().applyAttrs(resultMap);
        }
    }

    private void bindNamespaces(Map<String, Object> messages, JexlContext context) {
        for (Map.Entry<String, Object> entry : messages.entrySet()) {
            String exceptionLog = "your data namespace " + entry.getKey()
                    + " is conflict with i18n namespace! check it!";
            // A name clash is only logged; the set below still overwrites the existing context
            // value.
            if (context.has(entry.getKey())) {
                FastLogUtils.e(LOG_TAG, exceptionLog);
                FastLogUtils.print2Ide(Log.ERROR, exceptionLog);
            }
            context.set(entry.getKey(), entry.getValue());
        }
    }

    private void switchLocale(String locale) {
        // currentLocale is recorded before the check, so an undefined locale still counts as
        // current for later comparisons.
        currentLocale = locale;
        if (!messages.containsKey(locale)) {
            String exceptionLog = "locale code " + locale + " is undefined, check it!!";
            FastLogUtils.e(LOG_TAG, exceptionLog);
            FastLogUtils.print2Ide(Log.ERROR, exceptionLog);
            return;
        }
        final JSONObject localeMessages = messages.getJSONObject(locale);
        bindNamespaces(localeMessages, jexlContext);
        checkCustomTcFun(localeMessages, jexlContext, locale);
    }

    public void addAttrExpression(WXComponent<View> component, String name, JxltEngine.Expression expression) {
        addExpression(attrExpressions, component, name, expression);
    }

    public void addContentExpression(WXComponent<View> component, String name, JxltEngine.Expression expression) {
        addExpression(contentExpressions, component, name, expression);
    }

    /**
     * Only index 0 of the array is read. A template without a messages object leaves messages
     * null, and every later updateLocale returns early.
     */
    public void init(JSONArray i18nData) {
        JSONObject i18nObj = i18nData.getJSONObject(0);
        defaultLocale = i18nObj.getString("locale");
        fallbackLocale = i18nObj.getString("fallbackLocale");
        messages = i18nObj.getJSONObject("messages");

        final Locale systemLocale = Locale.getDefault();
        updateLocale(systemLocale);
    }

    public void applyAttrExpressions() {
        applyExpressions(attrExpressions);
    }

    public void applyContentExpressions() {
        applyExpressions(contentExpressions);
    }

    public void updateLocale(Locale locale) {
        if (messages == null) {
            FastLogUtils.d(LOG_TAG, "the template is not contain an i18n module");
            return;
        }
        String newLocale;
        // Without a default locale, the requested locale is matched against messages with the
        // fallback. The switch is skipped when the match equals the current locale.
        if (defaultLocale == null) {
            newLocale = I18nFunParser.matchLocale(locale, fallbackLocale, messages);
            if (TextUtils.equals(newLocale, currentLocale)) {
                return;
            }
        } else {
            // With a default locale, the passed locale is ignored. The default is used, or the
            // fallback if messages lacks it. Example: default "zh-CN", only "en" defined, fallback
            // "en": each call switches to "en" again, because the current "en" never equals
            // "zh-CN".
            if (currentLocale != null && currentLocale.equalsIgnoreCase(defaultLocale)) {
                return;
            }
            newLocale = defaultLocale;
            if (!messages.containsKey(newLocale)) {
                newLocale = fallbackLocale;
            }
        }
        switchLocale(newLocale);
    }
}
