/*
 * Helpers for internationalized messages: they rewrite old-style $t and $tc calls into a
 * normalized form, fill {name} placeholders from arrays, lists, maps or JSON, pick a locale key
 * from a messages object, and choose plural variants through a script function named $tcFun.
 * adaptOldStandard cuts a message with TC_REGEX, rewrites each call through translateExpression
 * and buildOptions, and reassembles the pieces. The formatWith methods take literal pieces and
 * placeholder names and interleave them with values. matchLocale tries an exact key, then a script
 * key, then a LOCALE_MAP target, then the bare language, then a prefix match. Expressions and
 * scripts run through ExpressionEngine against a JEXL context.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.JxltEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class I18nFunParser {
    /**
     * Matches one brace-wrapped name made of ASCII letters, digits or underscores, such as
     * {user_1}; a name with any other character, such as a hyphen, is not a placeholder.
     */
    public static final String PLACEHOLDER_REGEX = "\\{([a-z]|[A-Z]|[0-9]|_)+\\}";

    /**
     * Matches $t( or $tc( up to the first closing parenthesis, so each match ends at the first ')'
     * after the call starts.
     */
    public static final String TC_REGEX = "\\$tc?\\([^\\)]*\\)";

    /**
     * Matches either brace; findAllStripped uses it to turn {name} into name.
     */
    public static final String BRACE_REGEX = "\\{|\\}";

    public static final String TC_FUN_NAME = "$tcFun";

    /**
     * Defines $tcFun by delegating to $cardMethods.defaultTcFun. evaluateTcFun calls $tcFun, so
     * the context needs a definition run first, for example this script run through executeScript.
     */
    public static final String TC_FUN_DEFAULT_SCRIPT = TC_FUN_NAME + "=function(choice, choicesLength) "
            + "{ return $cardMethods.defaultTcFun(choice, choicesLength);};";

    private static final String TAG = "I18nFunParser";

    /**
     * These full-string patterns are used with String.matches by hasT, hasTc and hasPlaceholder;
     * the outer (.*) groups let the call appear anywhere in the text.
     */
    private static final String T_PATTERN = "(.*)\\$t\\((.*)\\)(.*)";

    private static final String TC_PATTERN = "(.*)\\$tc\\((.*)\\)(.*)";

    private static final String PLACEHOLDER_PATTERN = "(.*)\\{([a-z]|[A-Z]|[0-9]|_)+\\}(.*)";

    /**
     * Fixed remappings from a language or language_script code to the message key tried in its
     * place, read by matchMapLang and by the LOCALE_MAP branch of matchLocale.
     */
    private static final Map<String, String> LOCALE_MAP;

    static {
        LOCALE_MAP = new HashMap<>(2);
        LOCALE_MAP.put("my", "my_MM");
        LOCALE_MAP.put("my_Qaag", "my_ZW");
    }

    private static String getStringArg(@NonNull Object[] args, int i) {
        // An out-of-range index or a null element yields empty text, so a template with more
        // placeholders than args leaves the extra ones blank.
        return args.length == 0 || i >= args.length || args[i] == null ? "" : args[i].toString();
    }

    public static void executeScript(String script, JexlContext jexlContext) throws JexlException {
        ExpressionEngine.getEngine().createScript(script).execute(jexlContext);
    }

    /**
     * Example: "a $t('k') b" splits into ["a ", " b"] with the match "$t('k')", which
     * translateExpression turns into "$t(k)", giving "a $t(k) b".
     */
    public static String adaptOldStandard(String message) {
        FastLogUtils.i(TAG, "adapt old standard, you should grade up your MinPlatformVersion");
        String[] strs = splitByTc(message);
        String[] matches = findAllMatches(message, TC_REGEX);
        StringBuilder temp = new StringBuilder();
        // split drops trailing empty strings, so a message made only of calls, such as "$t('a')",
        // gives an empty array, and only the rewritten calls are output.
        if (strs.length == 0) {
            for (String s : matches) {
                temp.append(translateExpression(s.trim()));
            }
        } else {
            for (int i = 0; i < strs.length; i++) {
                temp.append(strs[i]);
                if (i < matches.length) {
                    temp.append(translateExpression(matches[i].trim()));
                }
            }
            // Calls after the last literal piece are appended here: "a $t('x')$t('y')" splits to
            // ["a "] with two matches, so the second match is added by this loop.
            for (int i = strs.length; i < matches.length; i++) {
                temp.append(translateExpression(matches[i].trim()));
            }
        }
        return temp.toString();
    }

    /**
     * "true" and "false" map to 1 and 0. Null, empty and unparsable strings yield defaultValue,
     * and an unparsable string is also logged as an error.
     */
    public static float parseFloatOr(String strValue, float defaultValue) {
        if (TextUtils.isEmpty(strValue)) {
            return defaultValue;
        }

        if ("true".equals(strValue)) {
            return 1;
        }

        if ("false".equals(strValue)) {
            return 0;
        }

        try {
            return Float.parseFloat(strValue);
        } catch (NumberFormatException ex) {
            FastLogUtils.e(TAG, strValue + " cannot be cast to a float value!");
            return defaultValue;
        }
    }

    /**
     * Follows the same rules as parseFloatOr; a decimal such as "1.5" fails Integer.parseInt and
     * yields defaultValue.
     */
    public static int parseIntOr(String strValue, int defaultValue) {
        if (TextUtils.isEmpty(strValue)) {
            return defaultValue;
        }

        if ("true".equals(strValue)) {
            return 1;
        }

        if ("false".equals(strValue)) {
            return 0;
        }

        try {
            return Integer.parseInt(strValue);
        } catch (NumberFormatException ex) {
            FastLogUtils.e(TAG, strValue + " cannot be cast to a integer!");
            return defaultValue;
        }
    }

    private static String stripQuotes(String str) {
        // Removes any run of single or double quotes at either end, so "'key'" becomes key; quotes
        // inside the text stay.
        return str.replaceAll("^[\"']+|[\"']+$", "");
    }

    private static String[] splitByTc(String text) {
        return text.split(TC_REGEX);
    }

    public static String[] splitBy(@NonNull String text, String regex) {
        return text.split(regex);
    }

    private static String stripTcWrapper(String str) {
        // The leading class removes any run of the characters $, t, c, ? and (, and the trailing
        // class removes every ')' at the end; "$tc('k', 2)" becomes "'k', 2".
        return str.replaceAll("^[$tc?(]+|[)]+$", "");
    }

    private static String[] findAllMatches(String message, String pattern) {
        // Collects each non-overlapping match in the order it appears.
        Matcher matcher = Pattern.compile(pattern).matcher(message);
        List<String> result = new ArrayList<>();
        while (matcher.find()) {
            result.add(matcher.group());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Works like findAllMatches but deletes every stripRegex match from each hit, and a null or
     * empty stripRegex keeps hits as found. With PLACEHOLDER_REGEX and BRACE_REGEX, "Hi {name},
     * {n}" gives ["name", "n"].
     */
    public static String[] findAllStripped(@NonNull String message, String pattern, String stripRegex) {
        Matcher matcher = Pattern.compile(pattern).matcher(message);
        List<String> result = new ArrayList<>();
        while (matcher.find()) {
            String str = matcher.group();
            result.add(TextUtils.isEmpty(stripRegex) ? str : str.replaceAll(stripRegex, ""));
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Only JxltEngine.Exception is caught. It yields null, logged and sent to the IDE when logErr
     * is set, so a caller sees the same null as for an expression whose value is null.
     */
    public static Object evaluateExpression(@NonNull String expression, JexlContext context, boolean logErr) {
        try {
            return ExpressionEngine.createExpression(expression).evaluate(context);
        } catch (JxltEngine.Exception e) {
            if (logErr) {
                String errorMessage = "Evaluate expression: ${" + e.getInfo().getDetail().toString() + "} fail.";
                FastLogUtils.e(TAG, errorMessage);
                FastLogUtils.print2Ide(Log.ERROR, errorMessage);
            }

            return null;
        }
    }

    /**
     * Joins params with commas between prefix and postfix. A param starting with { is parsed by
     * org.json and re-serialized, and becomes {} if it fails to parse; any other param is trimmed
     * and stripped of surrounding quotes.
     */
    private static String buildOptions(String[] params, String prefix, String postfix) {
        StringBuilder expr = new StringBuilder();
        expr.append(prefix);
        for (int i = 0; i < params.length; i++) {
            String param = params[i].trim();
            if (param.startsWith("{")) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    expr.append(jsonObject.toString());
                } catch (JSONException e) {
                    FastLogUtils.e(TAG, "parse object options failed, check it!");
                    expr.append("{}");
                }
            } else {
                expr.append(stripQuotes(param));
            }

            if (i < params.length - 1) {
                expr.append(",");
            }
        }
        expr.append(postfix);
        return expr.toString();
    }

    /**
     * A $t call keeps at most two arguments: the key and the rest. A $tc call splits into up to
     * three, unless its second argument starts with an object or array, which then stays whole
     * with its inner commas. Text matching neither pattern comes back unchanged; for example
     * "$tc('k', 2)" becomes "$tc(k,2)".
     */
    private static String translateExpression(String expression) {
        // T_PATTERN needs "(" directly after $t, so a $tc call skips this branch and reaches the
        // next one.
        if (hasT(expression)) {
            String[] strs2 = stripTcWrapper(expression).split(",", 2);
            return buildOptions(strs2, "$t(", ")");
        }

        if (hasTc(expression)) {
            String[] strs3;
            expression = stripTcWrapper(expression);
            if (hasObjectOrArrayOption(expression)) {
                strs3 = expression.split(",", 2);
            } else {
                strs3 = expression.split(",", 3);
            }

            expression = buildOptions(strs3, "$tc(", ")");
        }

        return expression;
    }

    /**
     * Positional fill: strs[i] is followed by args[i] while i is within args. "{a} and {b}" splits
     * to ["", " and "], and with args [1, 2] the result is "1 and 2". An empty strs means the text
     * held only placeholders, so one arg is written for each entry of vars.
     */
    public static String formatWithJsonArray(@NonNull String[] strs, @NonNull String[] vars, @NonNull JSONArray args) {
        StringBuilder result = new StringBuilder();
        if (strs.length == 0) {
            for (int i = 0; i < vars.length; i++) {
                result.append(getJsonArrayItem(args, i));
            }
        } else {
            for (int i = 0; i < strs.length; i++) {
                result.append(strs[i]);
                if (i < args.size()) {
                    result.append(getJsonArrayItem(args, i));
                }
            }
        }

        return result.toString();
    }

    /**
     * Fills by name, not by position: vars[i] follows strs[i]. With strs ["Hi ", "!"], vars
     * ["name"] and {name: "Ann"}, the result is "Hi Ann!". A missing or null key gives empty text.
     */
    public static String formatWithJsonObject(@NonNull String[] strs, @NonNull String[] vars,
            com.alibaba.fastjson.JSONObject args) {
        StringBuilder result = new StringBuilder();
        if (strs.length == 0) {
            for (String param : vars) {
                result.append(getJsonObjectValue(args, param));
            }
        } else {
            for (int i = 0; i < strs.length; i++) {
                result.append(strs[i]);
                if (i < vars.length) {
                    result.append(getJsonObjectValue(args, vars[i]));
                }
            }
        }

        return result.toString();
    }

    /**
     * Uses the same name-based interleaving as formatWithJsonObject, taking each value from the
     * map by its placeholder name.
     */
    public static String formatWithMap(@NonNull String[] strs, @NonNull String[] vars, Map<Object, Object> context) {
        StringBuilder result = new StringBuilder();
        if (strs.length == 0) {
            for (String var : vars) {
                result.append(getMapValue(context, var));
            }
        } else {
            for (int i = 0; i < strs.length; i++) {
                result.append(strs[i]);
                if (i < vars.length) {
                    result.append(getMapValue(context, vars[i]));
                }
            }
        }

        return result.toString();
    }

    /**
     * Positional like formatWithJsonArray: the names in vars only matter for their count when strs
     * is empty, and a missing or null arg becomes empty text.
     */
    public static String formatWithObjects(@NonNull String[] strs, @NonNull String[] vars, @NonNull Object[] args) {
        StringBuilder result = new StringBuilder();
        if (strs.length == 0) {
            for (int i = 0; i < vars.length; i++) {
                result.append(getStringArg(args, i));
            }
        } else {
            for (int i = 0; i < strs.length; i++) {
                result.append(strs[i]);
                if (i < args.length) {
                    result.append(getStringArg(args, i));
                }
            }
        }

        return result.toString();
    }

    /**
     * Positional fill from a list, under the same rules as formatWithObjects.
     */
    public static <T> String formatWithList(@NonNull String[] strs, @NonNull String[] vars, @NonNull List<T> args) {
        StringBuilder result = new StringBuilder();
        if (strs.length == 0) {
            for (int i = 0; i < vars.length; i++) {
                result.append(getListItem(args, i));
            }
        } else {
            for (int i = 0; i < strs.length; i++) {
                result.append(strs[i]);
                if (i < args.size()) {
                    result.append(getListItem(args, i));
                }
            }
        }

        return result.toString();
    }

    /**
     * Returns the alphabetically first key that starts with pre followed by an underscore, such as
     * zh_CN over zh_TW for pre zh. A key equal to pre alone does not count, and no hit gives an
     * empty string.
     */
    private static String findKeyWithPrefix(String pre, com.alibaba.fastjson.JSONObject jsonObject) {
        Set<String> keys = jsonObject.keySet();
        if (keys == null) {
            return "";
        }

        List<String> list = new ArrayList<>();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key) && key.startsWith(pre + "_")) {
                list.add(key);
            }
        }

        if (list.isEmpty()) {
            return "";
        }

        Collections.sort(list);
        return list.get(0);
    }

    public static boolean startsWithBracket(@NonNull String text) {
        return text.startsWith("[");
    }

    /**
     * True only outside the APK loader, for a non-null view model whose isRtl() is false.
     */
    public static boolean canUseEnv(QuickCardViewModel quickCardViewModel) {
        return !WXEnvironment.isApkLoader() && quickCardViewModel != null && !quickCardViewModel.isRtl();
    }

    public static boolean hasPlaceholder(@NonNull String text) {
        return text.matches(PLACEHOLDER_PATTERN);
    }

    public static boolean hasTc(@NonNull String text) {
        return text.matches(TC_PATTERN);
    }

    /**
     * Checks whether the text after the first comma, once trimmed, opens with { or [. "'k', {n:
     * 1}" gives true, while "'k', 2" and text with no comma give false.
     */
    private static boolean hasObjectOrArrayOption(String option) {
        String[] options = option.split(",", 2);
        if (options.length == 2) {
            String option0 = options[1].trim();
            return option0.startsWith("{") || option0.startsWith("[");
        }
        return false;
    }

    public static boolean hasT(@NonNull String text) {
        return text.matches(T_PATTERN);
    }

    /**
     * Returns the LOCALE_MAP target of localeCode when messages holds that key, and defLocale
     * otherwise; for my_Qaag the key tried is my_ZW.
     */
    private static String matchMapLang(String localeCode, String defLocale, com.alibaba.fastjson.JSONObject messages) {
        FastLogUtils.d(TAG, "match map lang " + localeCode);
        String s = LOCALE_MAP.get(localeCode);
        if (messages.containsKey(s)) {
            return s;
        }

        return defLocale;
    }

    /**
     * Splits choicesStr on | and calls $tcFun(choice, count); "apple | apples" with choice 2 runs
     * "$tcFun(2.0, 2)". The result's string form is parsed as an int, so a null or non-integer
     * result becomes 0, and an in-range index returns that choice trimmed. An out-of-range index
     * or a JexlException is logged, and the whole choicesStr is returned.
     */
    public static String evaluateTcFun(@NonNull String choicesStr, double choice, JexlContext context) {
        String[] choices = choicesStr.split("\\|");
        String script = TC_FUN_NAME + "(" + choice + ", " + choices.length + ")";
        try {
            Object o = ExpressionEngine.getEngine().createScript(script).execute(context);
            String indexStr = String.valueOf(o);
            int index = parseIntOr(indexStr, 0);
            if (index >= 0 && index < choices.length) {
                return choices[index].trim();
            }

            String errorMessage = "Execute $tcFun failed: $tcFun result "
                    + index
                    + " should less than grep template length "
                    + choices.length
                    + ".Check your $tcFun";
            FastLogUtils.e(TAG, errorMessage);
            FastLogUtils.print2Ide(Log.ERROR, errorMessage);
            return choicesStr;
        } catch (JexlException e) {
            String errorMessage = "execute $tcFun : " + e.getInfo().getDetail().toString() + "} fail.";

            FastLogUtils.e(TAG, errorMessage);
            FastLogUtils.print2Ide(Log.ERROR, errorMessage);
        }
        return choicesStr;
    }

    /**
     * Match vaguely
     *
     * @param language     language of local
     * @param defLocale    default locale of local
     * @param localeJsonObj local code object
     * @return match result
     */
    private static String matchVaguely(String language, String defLocale,
            com.alibaba.fastjson.JSONObject localeJsonObj) {
        FastLogUtils.d(TAG, "match exactly locale code failed, match vaguely");
        // Falls back to the first sorted key of the form language_*, or to defLocale when there is
        // none.
        String vagueKey = findKeyWithPrefix(language, localeJsonObj);
        if (TextUtils.isEmpty(vagueKey) || !localeJsonObj.containsKey(vagueKey)) {
            return defLocale;
        }
        return vagueKey;
    }

    /**
     * Match exactly by locale code
     *
     * @param displayLocal current local
     * @param defLocale    default local
     * @param localeJsonObj the locale json
     * @return match result
     */
    public static String matchLocale(Locale displayLocal, String defLocale,
            @NonNull com.alibaba.fastjson.JSONObject localeJsonObj) {
        String matchLocale;
        String language = displayLocal.getLanguage();
        String country = displayLocal.getCountry();
        String script = displayLocal.getScript();
        // The country is upper-cased with an English locale, so language de and country at give
        // de_AT.
        String localeCode = TextUtils.isEmpty(country) ? language : language + "_" + country.toUpperCase(Locale.ENGLISH);
        String scriptCode = TextUtils.isEmpty(script) ? language : language + "_" + script;

        // If localeCode is a key, scriptCode wins when it is also a key; otherwise matchMapLang
        // picks between the LOCALE_MAP target and localeCode. With no script, scriptCode is the
        // bare language, so for en_US with both en_US and en present the result is en. For my with
        // script Qaag and only my present, the result is my_ZW if that key exists, else my.
        if (localeJsonObj.containsKey(localeCode)) {
            matchLocale = scriptCode;
            if (!localeJsonObj.containsKey(scriptCode)) {
                return matchMapLang(scriptCode, localeCode, localeJsonObj);
            }
        } else {
            // With no localeCode key, the order is scriptCode, then its LOCALE_MAP target or a
            // vague match, then the bare language, and finally a vague match.
            if (localeJsonObj.containsKey(scriptCode)) {
                matchLocale = scriptCode;
            } else if (LOCALE_MAP.containsKey(scriptCode)) {
                String code = LOCALE_MAP.get(scriptCode);
                matchLocale = localeJsonObj.containsKey(code) ? code : matchVaguely(language, defLocale, localeJsonObj);
            } else if (localeJsonObj.containsKey(language)) {
                matchLocale = language;
            } else {
                return matchVaguely(language, defLocale, localeJsonObj);
            }
        }
        return matchLocale;
    }

    /**
     * Sends the warning both to the log and to the IDE console.
     */
    public static void logWarn(String message) {
        FastLogUtils.w(TAG, message);
        FastLogUtils.print2Ide(Log.WARN, message);
    }

    /**
     * Absent, out-of-range or null entries turn into empty text, so formatting never writes
     * "null".
     */
    private static String getJsonArrayItem(@NonNull JSONArray args, int i) {
        return args.size() == 0 || i >= args.size() || args.get(i) == null ? "" : args.get(i).toString();
    }

    private static String getJsonObjectValue(@NonNull com.alibaba.fastjson.JSONObject json, String key) {
        return json.get(key) == null ? "" : json.get(key).toString();
    }

    private static <T> String getListItem(@NonNull List<T> args, int i) {
        return args.size() == 0 || i >= args.size() || args.get(i) == null ? "" : args.get(i).toString();
    }

    private static String getMapValue(@NonNull Map<Object, Object> context, String key) {
        return context.get(key) == null ? "" : context.get(key).toString();
    }

}
