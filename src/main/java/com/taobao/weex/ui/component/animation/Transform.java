/*
 * Turns a transform style into rotation, scale and translation values on a component's host view.
 * The style can use function syntax such as "rotate(30) translate(10px 50%)", or be JSON text.
 * Either form becomes a JSONObject, whose rotate, rotateX, rotateY, scaleX, scaleY, translate,
 * translateX and translateY entries parse reads, applies to the view and caches in fields. The
 * apply methods later write those cached values back onto the current host view, and the getters
 * return them. parse does nothing until the component has a host view.
 */
package com.taobao.weex.ui.component.animation;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;

import java.util.LinkedList;

public class Transform {

    private static final String TAG = "Transform";

    /**
     * regular expressions to find punctuation marks
     */
    private static final String REPLACE_KEY = "[,.:;|@#$%&]";

    /**
     * regular expressions to find punctuation marks
     */
    private static final String REPLACE_VALUE = "[()]";

    /**
     * regular expressions to find parenthesized parts
     */
    private static final String MATCH_REGEX = "\\(+[^\\)]*\\)+";
    /**
     * Values last applied by parse. Scale starts at 1.0F, which leaves size unchanged; rotation
     * and translation start at 0, so the apply methods set identity values if parse never ran.
     */
    private float mRotate;
    private float mRotateX;
    private float mRotateY;
    private float mScaleX = 1.0F;
    private float mScaleY = 1.0F;
    private float mTranslationX;
    private float mTranslationY;

    /**
     * Its host view gives the width and height that percent translations resolve against, and the
     * apply methods write to it.
     */
    private WXComponent mComponent;

    public Transform(WXComponent component) {
        mComponent = component;
    }

    /**
     * collect style key and value.
     *
     * @param obj the json object.
     * @param  transform the transform style.
     */
    private static void collectKeyAndValue(JSONObject obj, String transform) {
        // The stack depth tracks parenthesis nesting, so only the outermost pair around each value
        // is dropped and inner pairs stay in the value. Each call takes one "key(value)" function
        // and recurses on the remainder, so "rotate(30deg) scaleX(2)" yields rotate=30deg and then
        // scaleX=2; a repeated key is overwritten by its later occurrence.
        LinkedList<String> stack = new LinkedList<String>();
        // With no '(' at all, startIndex is 0 and the key is empty, so nothing is stored and the
        // scan consumes the rest of the text.
        int startIndex = Math.max(transform.indexOf("("), 0);
        int endIndex = -1;
        StringBuilder valueBuilder = new StringBuilder();
        for (int i = startIndex; i < transform.length(); i++) {
            // After the break this holds the index of the closing ')', so the remainder handed to
            // the recursive call starts just past it.
            endIndex = i;
            String temp = transform.charAt(i) + "";
            if ("(".equals(temp)) {
                stack.push(temp);
                // Only the first, outermost '(' is left out of the value.
                if (stack.size() != 1) {
                    valueBuilder.append(temp);
                }
                continue;
            }
            if (")".equals(temp)) {
                if (stack.size() > 0) {
                    stack.pop();
                }
                // Depth back at zero ends this function's value; with unbalanced parentheses the
                // loop instead runs to the end of the text.
                if (stack.size() == 0) {
                    break;
                }
            }
            valueBuilder.append(temp);
        }
        stack.clear();
        String key = transform.substring(0, startIndex).trim();
        String value = valueBuilder.toString().trim();
        if (!TextUtils.isEmpty(key)) {
            obj.put(key, value);
        }
        // Any text after the closing ')' is parsed by a recursive call, so nesting depth grows
        // with the number of functions.
        if (endIndex < transform.length() - 1) {
            transform = transform.substring(endIndex + 1).trim();
            collectKeyAndValue(obj, transform);
        }
    }

    /**
     * parse translate value.
     * @param translate the translate parameter.
     * @param value the reference size for percentage values.
     * @return the parse translate value.
     */
    private float parseTranslate(String translate, int value) {
        // NaN means "absent or unparsable" to every caller, and a negative reference size is
        // rejected.
        if (TextUtils.isEmpty(translate) || value < 0) {
            return Float.NaN;
        }
        // A percentage scales the reference size: "50%" with a width of 200 gives 50 / 100 * 200 =
        // 100.
        if (translate.endsWith("%")) {
            String support = translate.substring(0, translate.indexOf('%'));
            float ret = Float.NaN;
            try {
                ret = Float.parseFloat(support);
            } catch (NumberFormatException e) {
                FastLogUtils.e("transform",  "parse to float failed:" + support);
            }
            if (!Float.isNaN(ret)) {
                return ret / 100 * value;
            }
            return ret;
        }
        // Values without '%' go to Attributes.getFloat with a NaN default, so a failed conversion
        // stays NaN.
        return Attributes.getFloat(mComponent != null ? mComponent.getInstance() : null, translate, Float.NaN);
    }

    /**
     * parse translateX parameter.
     * @param translateX the translateX parameter.
     * @return translateX parse value.
     */
    private float parseTranslateX(String translateX) {
        if (mComponent == null) {
            return Float.NaN;
        }
        View view = mComponent.getHostView();
        if (view == null) {
            return Float.NaN;
        }
        // The width is read at parse time; an Android view that has not been laid out yet reports
        // 0, so a percentage then resolves to 0.
        return parseTranslate(translateX, view.getWidth());
    }

    /**
     * parse translateY parameter.
     * @param translateY the translateY parameter.
     * @return translateY parse value.
     */
    private float parseTranslateY(String translateY) {
        if (mComponent == null) {
            return Float.NaN;
        }
        View view = mComponent.getHostView();
        if (view == null) {
            return Float.NaN;
        }
        return parseTranslate(translateY, view.getHeight());
    }

    /**
     * set X translate parameter to view.
     * @param view the view component.
     * @param translate the translate parameter.
     * @param translateX the translateX parameter.
     */
    private void setXValue(View view, float translate, float translateX) {
        // Both values present are summed: a translate X of 10 and a translateX of 5 give 15. If
        // only one is present it is used alone. If neither is, the view and mTranslationX stay
        // unchanged.
        if ((!Float.isNaN(translate)) && (!Float.isNaN(translateX))) {
            translate = translate + translateX;
        } else if (Float.isNaN(translate)) {
            if (!Float.isNaN(translateX)) {
                translate = translateX;
            } else {
                // translate is NaN, translateX is NaN
                FastLogUtils.d(TAG, "Other cases.");
                translate = Float.NaN;
            }
        }
        if (!Float.isNaN(translate)) {
            mTranslationX = translate;
            view.setTranslationX(translate);
        }
    }

    /**
     * set Y translate parameter to view.
     * @param view the view component.
     * @param translate the translate parameter.
     * @param translateY the translateY parameter.
     */
    private void setYValue(View view, float translate, float translateY) {
        // Same combination as setXValue, for the vertical axis and mTranslationY.
        if ((!Float.isNaN(translate)) && (!Float.isNaN(translateY))) {
            translate = translate + translateY;
        } else if (Float.isNaN(translate)) {
            if (!Float.isNaN(translateY)) {
                translate = translateY;
            } else {
                // translate is NaN, translateY is NaN
                FastLogUtils.d(TAG, "Other cases.");
                translate = Float.NaN;
            }
        }
        if (!Float.isNaN(translate)) {
            mTranslationY = translate;
            view.setTranslationY(translate);
        }
    }

    /**
     * parse the json style object.
     * @param transform the transform style value.
     * @return return the json object.
     */
    public static JSONObject toJsonObject(Object transform) {
        // A null or empty value gives null, which parse treats as "nothing to apply".
        if (transform == null || "".equals(transform)) {
            return null;
        }
        JSONObject ret = null;
        try {
            // Any '(' selects function syntax; otherwise the value is cast to a String and parsed
            // as JSON text.
            if (String.valueOf(transform).contains("(")) {
                String value = String.valueOf(transform).trim();
                ret = new JSONObject();
                collectKeyAndValue(ret, value);
            } else {
                ret = JSON.parseObject(CommonUtils.castTo(transform, String.class, true));
            }
        } catch (JSONException e) {
            // ret is only assigned after JSON.parseObject returns, so a parse failure leaves it
            // null.
            FastLogUtils.e(TAG, "parse to json object failed:" + transform);
        }
        return ret;
    }

    /**
     * Applies the cached rotation without parsing again; nothing happens while there is no host
     * view. The other apply methods below work the same way for their own field.
     */
    public void applyRotate() {
        View view = mComponent.getHostView();
        if (view != null) {
            view.setRotation(mRotate);
        }
    }

    public void applyRotateX() {
        View view = mComponent.getHostView();
        if (view != null) {
            view.setRotationX(mRotateX);
        }
    }

    public void applyRotateY() {
        View view = mComponent.getHostView();
        if (view != null) {
            view.setRotationY(mRotateY);
        }
    }

    public void applyScaleX() {
        View view = mComponent.getHostView();
        if (view != null) {
            view.setScaleX(mScaleX);
        }
    }

    public void applyScaleY() {
        View view = mComponent.getHostView();
        if (view != null) {
            view.setScaleY(mScaleY);
        }
    }

    public void applyTranslationX() {
        View view = mComponent.getHostView();
        if (view != null) {
            view.setTranslationX(mTranslationX);
        }
    }

    public void applyTranslationY() {
        View view = mComponent.getHostView();
        if (view != null) {
            view.setTranslationY(mTranslationY);
        }
    }

    /**
     * The getters return the cached values, not whatever the view currently holds.
     */
    public float getRotate() {
        return mRotate;
    }

    public float getRotateX() {
        return mRotateX;
    }

    public float getRotateY() {
        return mRotateY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTranslationX() {
        return mTranslationX;
    }

    public float getTranslationY() {
        return mTranslationY;
    }

    /**
     * parse the component transform.
     * @param transform the transform parameter.
     * @param component the component.
     */
    public void parse(Object transform, WXComponent component) {
        // The host view comes from the component argument, but percent translations measure
        // mComponent's host view.
        if (component == null) {
            return;
        }
        View view = component.getHostView();
        if (view == null) {
            return;
        }
        JSONObject json = toJsonObject(transform);
        if (json == null) {
            return;
        }

        double doubleValue;

        // Each property is independent: a missing or unparsable entry gives NaN and leaves its
        // field and the view as they were, so values from an earlier parse persist.
        doubleValue = AnimationParser.getDouble(json.getString("rotate"));
        if (!Double.isNaN(doubleValue)) {
            mRotate = (float) doubleValue;
            view.setRotation(mRotate);
        }

        doubleValue = AnimationParser.getDouble(json.getString("rotateX"));
        if (!Double.isNaN(doubleValue)) {
            mRotateX = (float) doubleValue;
            view.setRotationX(mRotateX);
        }

        doubleValue = AnimationParser.getDouble(json.getString("rotateY"));
        if (!Double.isNaN(doubleValue)) {
            mRotateY = (float) doubleValue;
            view.setRotationY(mRotateY);
        }

        // Scale values go through Attributes.getDouble with a NaN default rather than
        // AnimationParser.getDouble.
        doubleValue = Attributes.getDouble(json.getString("scaleX"), Double.NaN);
        if (!Double.isNaN(doubleValue)) {
            mScaleX = (float) doubleValue;
            view.setScaleX(mScaleX);
        }

        doubleValue = Attributes.getDouble(json.getString("scaleY"), Double.NaN);
        if (!Double.isNaN(doubleValue)) {
            mScaleY = (float) doubleValue;
            view.setScaleY(mScaleY);
        }

        String translate = json.getString("translate");
        float translateX = Float.NaN;
        float translateY = Float.NaN;
        if (!TextUtils.isEmpty(translate)) {
            // The split is on single spaces. One part sets X and forces Y to 0, and two parts set
            // X and Y. More parts, including the empty ones made by a double space, leave both
            // NaN.
            String[] strings = translate.split(" ");
            if (strings.length == 1) {
                translateX = parseTranslateX(strings[0]);
                translateY = 0F;
            } else if (strings.length == 2) {
                translateX = parseTranslateX(strings[0]);
                translateY = parseTranslateY(strings[1]);
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
        // The separate translateX and translateY entries are added on top of the translate values
        // in setXValue and setYValue.
        float parsedTranslateX = parseTranslateX(json.getString("translateX"));
        float parsedTranslateY = parseTranslateY(json.getString("translateY"));

        setXValue(view, translateX, parsedTranslateX);
        setYValue(view, translateY, parsedTranslateY);
    }
}
