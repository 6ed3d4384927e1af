/*
 * Supplies the functions whose log lines name $t and $tc, plus isNotNull and a default choice
 * picker. onResult must run first: it stores the view model's JexlContext, which isNotNull and
 * every tc overload pass on, while the t overloads ignore it. Most overloads log, then hand a
 * String first argument with the remaining arguments to the I18nMethodImpl formatter for that
 * argument type, and return any other value unchanged. Overloads taking an extra String only pass
 * it to warnVariableUsage and otherwise behave like the overload without it. The tc overloads that
 * take no count use 1.0.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ExpressionFunctions;
import com.huawei.fastapp.FormatFunctions;
import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.quickcard.ability.framework.ViewModelCallback;
import com.huawei.fastapp.utils.FastLogUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.jexl3.JexlContext;

/**
 * Holds no state but jexlContext, which each onResult call replaces, so calls after a second
 * onResult see the newer view model's context.
 */
public class QuickCardMethodUtils
        implements ViewModelCallback,
                   ExpressionFunctions,
                   FormatFunctions {
    private static final String LOG_TAG = "QuickCardMethodUtils";

    /**
     * Null until onResult runs, and read only by isNotNull and the tc overloads.
     */
    private JexlContext jexlContext;

    /**
     * Keeps the context alone, not the view model, so a different context returned by the view
     * model later is not seen until onResult runs again.
     */
    @Override
    public void onResult(QuickCardViewModel quickCardViewModel) {
        jexlContext = quickCardViewModel.getJexlContext();
    }

    /**
     * TC default strategy
     *
     * @param tcNumber number used to select a choice.
     * @param choiceCount number of available choices
     *
     * @return int index of the selected choice.
     */
    @QuickMethod
    public int defaultTcFun(double tcNumber, int choiceCount) {
        // A count of one or fewer, including zero or a negative count, always yields index 0.
        if (choiceCount <= 1) {
            return 0;
        }
        // Two choices: tcNumber in [1, 2) picks index 0 and every other value picks 1, so 1.5
        // gives 0 while 0, 2 or NaN give 1.
        if (choiceCount == 2) {
            return (tcNumber >= 1) && (tcNumber < 2) ? 0 : 1;
        }
        // Three or more choices: [0, 1) gives 0, [1, 2) gives 1, and everything else, including
        // negatives and NaN, gives 2. With five choices, index 3 or 4 is therefore never returned,
        // and 7.0 gives 2.
        return (tcNumber >= 0) && (tcNumber < 1) ? 0 : ((tcNumber >= 1) && (tcNumber < 2) ? 1 : 2);
    }

    /**
     * Returns whatever CardMethodImpl.hasContextValue decides for str against the stored context,
     * which is still null if onResult has not run.
     */
    @Override
    public boolean isNotNull(Object str) {
        FastLogUtils.d(LOG_TAG, "invoke isNotNull with " + str);
        return CardMethodImpl.hasContextValue(str, jexlContext);
    }

    /**
     * Returns the argument itself, String or not, with no lookup or formatting; the log line is
     * its only effect.
     */
    @Override
    public Object t(Object str) {
        FastLogUtils.d(LOG_TAG, "invoke $t with one param " + str);
        return str;
    }

    /**
     * All formatting t overloads share this shape: only a String first argument is formatted.
     * Anything else is returned as is, and that includes null, because null instanceof String is
     * false.
     */
    @Override
    public Object t(Object str, JSONArray jsonArray) {
        FastLogUtils.d(LOG_TAG, "invoke $t with two params " + str + " , format by json array");
        return str instanceof String ? I18nMethodImpl.formatJsonArray(str.toString(), jsonArray)
                : str;
    }

    /**
     * In Java source, a JSONObject argument binds to this overload rather than the Map one,
     * because it is the more specific type.
     */
    @Override
    public Object t(Object str, JSONObject jsonObject) {
        FastLogUtils.d(LOG_TAG, "invoke $t with two params " + str + " , format by json object");
        return str instanceof String ? I18nMethodImpl.formatJsonObject(str.toString(), jsonObject)
                : str;
    }

    @Override
    public Object t(Object str, String formatString) {
        // The format string is never applied: it only reaches warnVariableUsage, and str comes
        // back unchanged, String or not.
        FastLogUtils.d(LOG_TAG, "invoke $t with two param " + str + ", format by String format " + formatString);
        I18nMethodImpl.warnVariableUsage(formatString);
        return str;
    }

    /**
     * The set's contents are ignored; a String is formatted against a fresh empty map, giving the
     * same result as the Map overload called with an empty map.
     */
    @Override
    public Object t(Object str, HashSet<Object> obj) {
        FastLogUtils.d(LOG_TAG, "invoke $t with two params " + str + " , format by empty object");
        return str instanceof String ? I18nMethodImpl.formatMap(str.toString(), new HashMap<>(0)) : str;
    }

    @Override
    public Object t(Object str, Map<Object, Object> obj) {
        FastLogUtils.d(LOG_TAG, "invoke $t with two params " + str + " , format by normal object");
        // obj is passed through as given rather than copied here, so formatMap sees the caller's
        // map.
        return str instanceof String ? I18nMethodImpl.formatMap(str.toString(), obj) : str;
    }

    /**
     * Primitive arrays need their own overloads because a double[] cannot be passed as Object[];
     * each one routes to the formatter for its element type.
     */
    @Override
    public Object t(Object str, double[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $t with two params " + str + " , format by double array");
        return str instanceof String ? I18nMethodImpl.formatDoubles(str.toString(), objects) : str;
    }

    @Override
    public Object t(Object str, int[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $t with two param " + str + " , format by int array");
        return str instanceof String ? I18nMethodImpl.formatInts(str.toString(), objects) : str;
    }

    @Override
    public Object t(Object str, long[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $t with two params " + str + " , format by long array");
        return str instanceof String ? I18nMethodImpl.formatLongs(str.toString(), objects) : str;
    }

    /**
     * Arrays of any reference type land here, such as String[] or Integer[], since such arrays are
     * assignable to Object[].
     */
    @Override
    public Object t(Object str, Object[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $t with two params " + str + " , format by object array");
        return str instanceof String ? I18nMethodImpl.formatObjects(str.toString(), objects) : str;
    }

    /**
     * Completes the primitive set with boolean. char, byte, short and float arrays have no
     * matching t overload in this class.
     */
    @Override
    public Object t(Object str, boolean[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $t with two param " + str + " , format by boolean array");
        return str instanceof String ? I18nMethodImpl.formatBooleans(str.toString(), objects) : str;
    }

    /**
     * With no count, 1.0 is passed as the number, the same default that the other count-less tc
     * overloads use.
     */
    @Override
    public Object tc(Object str) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with one param " + str);
        return str instanceof String ? I18nMethodImpl.evaluate(str.toString(), 1.0, jexlContext) : str;
    }

    /**
     * tc hands the stored JexlContext to I18nMethodImpl along with the count, which the t
     * overloads never do.
     */
    @Override
    public Object tc(Object str, double number) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + ", double number = " + number);
        return str instanceof String ? I18nMethodImpl.evaluate(str.toString(), number, jexlContext) : str;
    }

    /**
     * Count and JSON array are forwarded together; the three-argument log lines print the count
     * but not str.
     */
    @Override
    public Object tc(Object str, double number, JSONArray jsonArray) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by json array");
        return str instanceof String ? I18nMethodImpl.formatJsonArrayInContext(str.toString(), number, jexlContext, jsonArray) : str;
    }

    @Override
    public Object tc(Object str, double number, JSONObject jsonObject) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by json object");
        return str instanceof String ? I18nMethodImpl.formatJsonObjectInContext(str.toString(), number, jexlContext, jsonObject) : str;
    }

    /**
     * formatString only triggers a warning. tc(str, number) then resolves to tc(Object, double),
     * so the result equals calling that overload with the same count.
     */
    @Override
    public Object tc(Object str, double number, String formatString) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by String");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, number);
    }

    /**
     * As with t, the set is discarded in favour of a new empty map, here combined with the count
     * and the context.
     */
    @Override
    public Object tc(Object str, double number, HashSet<Object> emptyObject) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by empty object");
        return str instanceof String ? I18nMethodImpl.formatMapInContext(str.toString(), number, jexlContext, new HashMap<>(0)) : str;
    }

    @Override
    public Object tc(Object str, double number, Map<Object,Object> obj) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by normal object");
        return str instanceof String ? I18nMethodImpl.formatMapInContext(str.toString(), number, jexlContext, obj) : str;
    }

    @Override
    public Object tc(Object str, double number, double[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by double array");
        return str instanceof String ? I18nMethodImpl.formatDoublesInContext(str.toString(), number, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, double number, int[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by int array");
        return str instanceof String ? I18nMethodImpl.formatIntsInContext(str.toString(), number, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, double number, long[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by long array");
        return str instanceof String ? I18nMethodImpl.formatLongsInContext(str.toString(), number, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, double number, Object[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by object array");
        return str instanceof String ? I18nMethodImpl.formatObjectsInContext(str.toString(), number, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, double number, boolean[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params ," + "double number = " + number + " , format by boolean array");
        return str instanceof String ? I18nMethodImpl.formatBooleansInContext(str.toString(), number, jexlContext, objects) : str;
    }

    /**
     * No three-argument int overloads exist. In Java source, an int count with a format argument
     * therefore binds to the matching long three-argument form, because long is more specific than
     * double.
     */
    @Override
    public Object tc(Object str, int number) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + ", int number = " + number);
        return str instanceof String ? I18nMethodImpl.evaluate(str.toString(), number, jexlContext) : str;
    }

    @Override
    public Object tc(Object str, long number) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + ", long number = " + number);
        return str instanceof String ? I18nMethodImpl.evaluate(str.toString(), number, jexlContext) : str;
    }

    @Override
    public Object tc(Object str, long number, JSONArray jsonArray) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by json array");
        return str instanceof String ? I18nMethodImpl.formatJsonArrayInContext(str.toString(), number, jexlContext, jsonArray) : str;
    }

    @Override
    public Object tc(Object str, long number, JSONObject jsonObject) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by json object");
        return str instanceof String ? I18nMethodImpl.formatJsonObjectInContext(str.toString(), number, jexlContext, jsonObject) : str;
    }

    /**
     * number is a long here, so tc(str, number) binds to tc(Object, long), which keeps the count's
     * type after the String is dropped.
     */
    @Override
    public Object tc(Object str, long number, String formatString) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by String");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, number);
    }

    /**
     * Same empty-map substitution as the other HashSet overloads.
     */
    @Override
    public Object tc(Object str, long number, HashSet<Object> objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by empty object");
        return str instanceof String ? I18nMethodImpl.formatMapInContext(str.toString(), number, jexlContext, new HashMap<>(0)) : str;
    }

    @Override
    public Object tc(Object str, long number, Map<Object,Object> obj) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by normal object");
        return str instanceof String ? I18nMethodImpl.formatMapInContext(str.toString(), number, jexlContext, obj) : str;
    }

    @Override
    public Object tc(Object str, long number, double[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by double array");
        return str instanceof String ? I18nMethodImpl.formatDoublesInContext(str.toString(), number, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, long number, int[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by int array");
        return str instanceof String ? I18nMethodImpl.formatIntsInContext(str.toString(), number, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, long number, long[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by long array");
        return str instanceof String ? I18nMethodImpl.formatLongsInContext(str.toString(), number, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, long number, Object[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by Object array");
        return str instanceof String ? I18nMethodImpl.formatObjectsInContext(str.toString(), number, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, long number, boolean[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params , number = " + number + " , format by boolean array");
        return str instanceof String ? I18nMethodImpl.formatBooleansInContext(str.toString(), number, jexlContext, objects) : str;
    }

    /**
     * No count is given, so 1.0 is used; the count-less array, map and set overloads further down
     * follow the same rule.
     */
    @Override
    public Object tc(Object str, JSONArray jsonArray) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + " , format by object array");
        return str instanceof String ? I18nMethodImpl.formatJsonArrayInContext(str.toString(), 1.0, jexlContext, jsonArray) : str;
    }

    @Override
    public Object tc(Object str, JSONObject jsonObject) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + " , format by json object");
        return str instanceof String ? I18nMethodImpl.formatJsonObjectInContext(str.toString(), 1.0, jexlContext, jsonObject) : str;
    }

    /**
     * The String here is treated neither as a count nor as a format. It only goes to
     * warnVariableUsage, and the call falls back to tc(str) with its default of 1.0.
     */
    @Override
    public Object tc(Object str, String formatString) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + ", String param = " + formatString);
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str);
    }

    /**
     * Log lines call formatString a String number, but it is never parsed. The JSON array is kept
     * and formatted with the default count 1.0 via tc(str, jsonArray).
     */
    @Override
    public Object tc(Object str, String formatString, JSONArray jsonArray) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by json array");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, jsonArray);
    }

    @Override
    public Object tc(Object str, String formatString, JSONObject jsonObject) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by json object");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, jsonObject);
    }

    /**
     * Both Strings are warned about, each separately, and the result is that of tc(str) with no
     * formatting arguments.
     */
    @Override
    public Object tc(Object str, String formatString, String formatStr) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by String");
        I18nMethodImpl.warnVariableUsage(formatString);
        I18nMethodImpl.warnVariableUsage(formatStr);
        return tc(str);
    }

    /**
     * Delegates to the two-argument HashSet overload, which formats against an empty map with
     * count 1.0.
     */
    @Override
    public Object tc(Object str, String formatString, HashSet<Object> emptyObject) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by empty object");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, emptyObject);
    }

    /**
     * Delegates to tc(str, obj), which keeps the map but uses the default count 1.0, not anything
     * derived from formatString.
     */
    @Override
    public Object tc(Object str, String formatString, Map<Object,Object> obj) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by normal object");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, obj);
    }

    /**
     * objects keeps its static array type, so tc(str, objects) binds to the matching two-argument
     * array overload and uses count 1.0. The same holds for the array forms that follow.
     */
    @Override
    public Object tc(Object str, String formatString, double[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by double array");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, objects);
    }

    @Override
    public Object tc(Object str, String formatString, int[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by int array");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, objects);
    }

    @Override
    public Object tc(Object str, String formatString, long[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by long array");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, objects);
    }

    @Override
    public Object tc(Object str, String formatString, Object[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by object array");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, objects);
    }

    @Override
    public Object tc(Object str, String formatString, boolean[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, String number and format by boolean array");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, objects);
    }

    /**
     * The count is narrowed with doubleValue(), so digits beyond double precision are lost and
     * values outside the double range become infinite; for example, 1E400 turns into Infinity. A
     * null number throws NullPointerException only when str is a String, since doubleValue() runs
     * only in that branch.
     */
    @Override
    public Object tc(Object str, BigDecimal number) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + ", BigDecimal number");
        return str instanceof String ? I18nMethodImpl.evaluate(str.toString(), number.doubleValue(), jexlContext) : str;
    }

    /**
     * Each BigDecimal overload converts the same way before forwarding, so it behaves like the
     * double overload given number.doubleValue().
     */
    @Override
    public Object tc(Object str, BigDecimal number, JSONArray jsonArray) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by json array");
        return str instanceof String ? I18nMethodImpl.formatJsonArrayInContext(str.toString(), number.doubleValue(), jexlContext, jsonArray) : str;
    }

    @Override
    public Object tc(Object str, BigDecimal number, JSONObject jsonObject) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by json object");
        return str instanceof String ? I18nMethodImpl.formatJsonObjectInContext(str.toString(), number.doubleValue(), jexlContext, jsonObject) : str;
    }

    /**
     * Delegates to tc(Object, BigDecimal), so the conversion happens there; if str is not a
     * String, a null number causes no exception.
     */
    @Override
    public Object tc(Object str, BigDecimal number, String formatString) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by String");
        I18nMethodImpl.warnVariableUsage(formatString);
        return tc(str, number);
    }

    /**
     * Same empty-map substitution, here with the converted count.
     */
    @Override
    public Object tc(Object str, BigDecimal number, HashSet<Object> emptyObject) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by empty object");
        return str instanceof String ? I18nMethodImpl.formatMapInContext(str.toString(), number.doubleValue(), jexlContext, new HashMap<>(0)) : str;
    }

    @Override
    public Object tc(Object str, BigDecimal number, Map<Object,Object> obj) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by normal object");
        return str instanceof String ? I18nMethodImpl.formatMapInContext(str.toString(), number.doubleValue(), jexlContext, obj) : str;
    }

    @Override
    public Object tc(Object str, BigDecimal number, double[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by double array");
        return str instanceof String ? I18nMethodImpl.formatDoublesInContext(str.toString(), number.doubleValue(), jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, BigDecimal number, int[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by int array");
        return str instanceof String ? I18nMethodImpl.formatIntsInContext(str.toString(), number.doubleValue(), jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, BigDecimal number, long[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by long array");
        return str instanceof String ? I18nMethodImpl.formatLongsInContext(str.toString(), number.doubleValue(), jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, BigDecimal number, Object[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by object array");
        return str instanceof String ? I18nMethodImpl.formatObjectsInContext(str.toString(), number.doubleValue(), jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, BigDecimal number, boolean[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with three params, bigDecimal number and format by boolean array");
        return str instanceof String ? I18nMethodImpl.formatBooleansInContext(str.toString(), number.doubleValue(), jexlContext, objects) : str;
    }

    /**
     * The set is ignored, and a fresh empty map is used with count 1.0. tc(str, anySet) therefore
     * equals tc(str, emptyMap).
     */
    @Override
    public Object tc(Object str, HashSet<Object> obj) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + " , format by empty object");
        return str instanceof String ? I18nMethodImpl.formatMapInContext(str.toString(), 1.0, jexlContext, new HashMap<>(0)) : str;
    }

    /**
     * obj goes to formatMapInContext as given, with count 1.0.
     */
    @Override
    public Object tc(Object str, Map<Object, Object> obj) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + " , format by normal object");
        return str instanceof String ? I18nMethodImpl.formatMapInContext(str.toString(), 1.0, jexlContext, obj) : str;
    }

    /**
     * The count-less array overloads all pass 1.0 with the stored context, and they are the
     * targets of the String-number delegations above.
     */
    @Override
    public Object tc(Object str, double[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + " , format by long array");
        return str instanceof String ? I18nMethodImpl.formatDoublesInContext(str.toString(), 1.0, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, int[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + " , format by int array");
        return str instanceof String ? I18nMethodImpl.formatIntsInContext(str.toString(), 1.0, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, long[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + " , format by long array");
        return str instanceof String ? I18nMethodImpl.formatLongsInContext(str.toString(), 1.0, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, Object[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + " , format by object array");
        return str instanceof String ? I18nMethodImpl.formatObjectsInContext(str.toString(), 1.0, jexlContext, objects) : str;
    }

    @Override
    public Object tc(Object str, boolean[] objects) {
        FastLogUtils.d(LOG_TAG, "invoke $tc with two params " + str + " , format by boolean array");
        // Last of the count-less forms: a boolean array, formatted with count 1.0 and the stored
        // context.
        return str instanceof String ? I18nMethodImpl.formatBooleansInContext(str.toString(), 1.0, jexlContext, objects) : str;
    }
}
