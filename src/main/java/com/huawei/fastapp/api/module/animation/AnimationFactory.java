/*
 * Turns a JSON array of keyframe objects into animators on a component's host view.
 * createAnimation clones a wrapper set, then passes each keyframe object to addKeyframes. That
 * step reads opacity, backgroundColor, width, height, transformOrigin and the rotate, scale and
 * translate entries of transform, and appends one Keyframe per property to a map keyed by the
 * animated property name. Once every keyframe is read, each property with at least two entries
 * gets evenly spaced fractions and goes to applyProperty, which adds one animator per property to
 * the wrapper to play together. View properties animate through ObjectAnimator, while background
 * color, width and height use update listeners that write to the component, the layout params and
 * the layout node.
 */
package com.huawei.fastapp.api.module.animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an animation set from script keyframes. Each property takes its first value at fraction 0
 * and its later values spaced evenly up to fraction 1.
 */
public class AnimationFactory {
    private AnimationFactory() {
    }

    /**
     * Reads a rotation in degrees and drops a trailing deg unit, so "45deg" and "45" both give 45.
     * Empty, null or unparseable text gives 0 after a warning. The text is cut at the first "deg"
     * it contains.
     */
    static double parseAngle(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        str = str.trim();
        if (str.endsWith("deg")) {
            str = str.substring(0, str.indexOf("deg"));
        }
        double angle = 0;
        try {
            angle = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            FastLogUtils.w("parser", "format error, get double failed.");
        }
        return angle;
    }

    /**
     * Returns null when there are no keyframes, no component or no host view. Otherwise it returns
     * the cloned wrapper, even if no property gained an animator.
     */
    public static AnimationSetWrapper createAnimation(
            WXSDKInstance wxSDKInstance,
            AnimationSetWrapper oriSet,
            JSONArray keyframes,
            WXComponent wxComponent,
            AnimationCallback callback) {
        if (keyframes == null || keyframes.size() == 0) {
            return null;
        }
        if (wxComponent == null) {
            return null;
        }
        View targetView = wxComponent.getHostView();
        if (targetView == null) {
            return null;
        }
        // Maps an animated property name to its keyframes in script order. Each add helper creates
        // the list the first time it sees a property, and that is what gives the first entry
        // fraction 0.
        Map<String, List<Keyframe>> keyframeMap = new HashMap<>(20);
        AnimationSetWrapper wrapper = null;
        try {
            wrapper = AnimationSetWrapper.cloneFrom(oriSet, wxComponent, callback);
            // Every keyframe is read into the map before any animator is made, because the
            // fractions depend on each property's final keyframe count.
            for (int i = 0; i < keyframes.size(); i++) {
                JSONObject keyframeJSON = keyframes.getJSONObject(i);
                addKeyframes(wxSDKInstance, wrapper, keyframeMap, keyframeJSON);
            }
            for (Map.Entry<String, List<Keyframe>> entry : keyframeMap.entrySet()) {
                String propertyName = entry.getKey();
                List<Keyframe> keyframes1 = entry.getValue();
                // A property supplied by only one keyframe has nothing to animate between, so it
                // gets no animator.
                if (keyframes1.size() < 2) {
                    continue;
                }
                wrapper.setEnded(true);
                // Index 0 keeps fraction 0 and entry k gets k/(n-1). With four width keyframes the
                // fractions become 0, 1/3, 2/3 and 1, replacing the placeholder 1 set when they
                // were added. Each property is spaced on its own, so a property present in only
                // two of five keyframes still runs from 0 to 1.
                for (int k = 1; k < keyframes1.size(); k++) {
                    keyframes1.get(k).setFraction((float) k / (keyframes1.size() - 1));
                }
                Keyframe[] keyframeArray = new Keyframe[keyframes1.size()];
                keyframeArray = keyframes1.toArray(keyframeArray);
                // The holder carries the property name, so ObjectAnimator can reach the matching
                // view setter, such as setAlpha or setRotationX.
                PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(propertyName, keyframeArray);
                applyProperty(wxComponent, targetView, wrapper, propertyName, keyframeArray, holder);
            }
        } catch (JSONException e) {
            FastLogUtils.w("parser", "parse animation failed.");
        }
        return wrapper;
    }

    /**
     * Opacity is stored under the view property name alpha. A missing or unparseable value is read
     * as NaN and adds nothing.
     */
    private static void addOpacityKeyframes(
            Map<String, List<Keyframe>> keyframeMap,
            JSONObject keyframeJSON) {
        String opacityStr = keyframeJSON.getString("opacity");
        double opacity = Attributes.getDouble(opacityStr, Double.NaN);
        if (!Double.isNaN(opacity)) {
            float fraction;
            // This pattern repeats for every property: the first keyframe that supplies it gets
            // fraction 0, and every later one gets 1 until createAnimation spaces them evenly. For
            // example, three keyframes with opacity 0, 0.5 and 1 yield (0, 0), (0.5, 0.5) and (1, 1).
            if (!keyframeMap.containsKey("alpha")) {
                keyframeMap.put("alpha", new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            keyframeMap.get("alpha").add(Keyframe.ofFloat(fraction, (float) opacity));
        }
    }

    private static void addBackgroundColorKeyframes(
            Map<String, List<Keyframe>> keyframeMap,
            JSONObject keyframeJSON) {
        String backgroundColorStr = keyframeJSON.getString("backgroundColor");
        if (!TextUtils.isEmpty(backgroundColorStr)) {
            float fraction;
            if (!keyframeMap.containsKey("backgroundColor")) {
                keyframeMap.put("backgroundColor", new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            // Colors become int keyframes, with 0 passed to getColor as the fallback. Only the
            // first and last colors are used later, by animateBackgroundColor.
            keyframeMap.get("backgroundColor").add(Keyframe.ofInt(fraction, WXResourceUtils.getColor(backgroundColorStr, 0)));
        }
    }

    /**
     * Reads one keyframe object. Each property is read on its own, so a keyframe may add to some
     * lists and not to others. The transform sub-object is read only when it casts to a non-null
     * JSON object.
     */
    private static void addKeyframes(
            WXSDKInstance wxSDKInstance,
            AnimationSetWrapper wrapper,
            Map<String, List<Keyframe>> keyframeMap,
            JSONObject keyframeJSON) {
        addOpacityKeyframes(keyframeMap, keyframeJSON);
        addBackgroundColorKeyframes(keyframeMap, keyframeJSON);
        addWidthKeyframes(wxSDKInstance, keyframeMap, keyframeJSON);
        addHeightKeyframes(wxSDKInstance, keyframeMap, keyframeJSON);
        applyTransformOrigin(wrapper, keyframeJSON);
        if (keyframeJSON.containsKey("transform")) {
            JSONObject transformJSON = CommonUtils.castTo(keyframeJSON.get("transform"), JSONObject.class, true);
            if (transformJSON != null) {
                addRotationKeyframes(keyframeMap, transformJSON);
                addScaleKeyframes(keyframeMap, transformJSON);
                addTranslationKeyframes(wxSDKInstance, keyframeMap, transformJSON);
            }
        }
    }

    private static void addHeightKeyframes(
            WXSDKInstance wxSDKInstance,
            Map<String, List<Keyframe>> keyframeMap, JSONObject keyframeJSON) {
        String heightStr = keyframeJSON.getString("height");
        // Height is read through the SDK instance with -1 as the default. Zero is accepted, while
        // a negative or missing value adds nothing.
        int height = Attributes.getInt(wxSDKInstance, heightStr, -1);
        if (height >= 0) {
            float fraction;
            if (!keyframeMap.containsKey("height")) {
                keyframeMap.put("height", new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            keyframeMap.get("height").add(Keyframe.ofInt(fraction, (int)height));
        }
    }

    /**
     * Unlike the other entries, transformOrigin adds no keyframe. It is set on the wrapper for
     * each keyframe that has it, in keyframe order.
     */
    private static void applyTransformOrigin(AnimationSetWrapper wrapper, JSONObject keyframeJSON) {
        if (keyframeJSON.containsKey("transformOrigin")) {
            String transformOriginStr = keyframeJSON.getString("transformOrigin");
            wrapper.setOrigin(new TransformOrigin(transformOriginStr));
        }
    }

    /**
     * Reads rotate, rotateX and rotateY in turn into the rotation, rotationX and rotationY lists,
     * all in degrees through parseAngle.
     */
    private static void addRotationKeyframes(
            Map<String, List<Keyframe>> keyframeMap,
            JSONObject transformJSON) {
        String rotationStr = transformJSON.getString("rotate");
        double rotation = parseAngle(rotationStr);
        if (!Double.isNaN(rotation)) {
            float fraction;
            if (!keyframeMap.containsKey("rotation")) {
                keyframeMap.put("rotation", new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            keyframeMap.get("rotation").add(Keyframe.ofFloat(fraction, (float) rotation));
        }

        rotationStr = transformJSON.getString("rotateX");
        rotation = parseAngle(rotationStr);
        if (!Double.isNaN(rotation)) {
            float fraction;
            if (!keyframeMap.containsKey("rotationX")) {
                keyframeMap.put("rotationX", new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            keyframeMap.get("rotationX").add(Keyframe.ofFloat(fraction, (float) rotation));
        }
        rotationStr = transformJSON.getString("rotateY");
        rotation = parseAngle(rotationStr);
        if (!Double.isNaN(rotation)) {
            float fraction;
            if (!keyframeMap.containsKey("rotationY")) {
                keyframeMap.put("rotationY", new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            keyframeMap.get("rotationY").add(Keyframe.ofFloat(fraction, (float) rotation));
        }
    }

    /**
     * Per-axis keys take priority over the shared scale key. {scale: 2, scaleY: 3} adds 2 to
     * scaleX and 3 to scaleY, while {scale: 2} adds 2 to both axes.
     */
    private static void addScaleKeyframes(
            Map<String, List<Keyframe>> keyframeMap,
            JSONObject transformJSON) {

        String propertyNameX = "scaleX";
        String propertyNameY = "scaleY";

        if (transformJSON.containsKey(propertyNameX)) {
            addScaleKeyframe(keyframeMap, transformJSON, propertyNameX, "scaleX");
        }
        if (transformJSON.containsKey(propertyNameY)) {
            addScaleKeyframe(keyframeMap, transformJSON, propertyNameY, "scaleY");
        }
        if (transformJSON.containsKey("scale") && !transformJSON.containsKey(propertyNameX)) {
            addScaleKeyframe(keyframeMap, transformJSON, "scale", "scaleX");
        }
        if (transformJSON.containsKey("scale") && !transformJSON.containsKey(propertyNameY)) {
            addScaleKeyframe(keyframeMap, transformJSON, "scale", "scaleY");
        }
    }

    /**
     * Reads transformJSON[scaleStr] into the propertyName list. With three keyframes scaling 1, 2
     * and 3, the list keeps (0, 1) and (1, 2) and drops the third value, so after spacing the
     * animation ends at 2.
     */
    private static void addScaleKeyframe(Map<String, List<Keyframe>> keyframeMap,
                                  JSONObject transformJSON,
                                  String scaleStr,
                                  String propertyName) {
        double scale = Attributes.getDouble(transformJSON.getString(scaleStr), Double.NaN);
        if (!Double.isNaN(scale)) {
            float fraction;
            if (!keyframeMap.containsKey(propertyName)) {
                keyframeMap.put(propertyName, new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            List<Keyframe> keyframes = keyframeMap.get(propertyName);
            if (keyframes != null  && keyframes.size() < 2) { // at most two keyframes (fractions 0 and 1)
                keyframes.add(Keyframe.ofFloat(fraction, (float) scale));
            }
        }
    }

    /**
     * The axis keys are handled first, and the shared translate key afterwards fills only an axis
     * that has no key of its own in the same transform.
     */
    private static void addTranslationKeyframes(
            WXSDKInstance wxSDKInstance,
            Map<String, List<Keyframe>> keyframeMap,
            JSONObject transformJSON) {
        addTranslationKeyframe(wxSDKInstance, keyframeMap, transformJSON, "translateX", "translationX");
        addTranslationKeyframe(wxSDKInstance, keyframeMap, transformJSON, "translateY", "translationY");
        addTranslateKeyframe(keyframeMap, transformJSON, "translateX", "translationX");
        addTranslateKeyframe(keyframeMap, transformJSON, "translateY", "translationY");
    }

    /**
     * The shared translate value applies to propertyName only when the transform has translate and
     * lacks propertyKey. It is parsed with Attributes.getDouble, without the SDK instance that
     * translateX and translateY go through.
     */
    private static void addTranslateKeyframe(
            Map<String, List<Keyframe>> keyframeMap,
            JSONObject transformJSON,
            String propertyKey,
            String propertyName) {
        if (!transformJSON.containsKey("translate") || transformJSON.containsKey(propertyKey)) {
            return;
        }
        String translateStr = transformJSON.getString("translate");
        double translate = Attributes.getDouble(translateStr, Double.NaN);
        if (!Double.isNaN(translate)) {
            float fraction;
            if (!keyframeMap.containsKey(propertyName)) {
                keyframeMap.put(propertyName, new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            keyframeMap.get(propertyName).add(Keyframe.ofFloat(fraction, (float) translate));
        }
    }

    private static void addTranslationKeyframe(
            WXSDKInstance wxSDKInstance,
            Map<String, List<Keyframe>> keyframeMap,
            JSONObject transformJSON,
            String propertyKey1, String propertyName) {
        String translationStr = transformJSON.getString(propertyKey1);
        // The value is parsed through the SDK instance with NaN as the default, and a keyframe is
        // added unless FloatUtil reports the result undefined.
        float translationX = Attributes.getFloat(wxSDKInstance, translationStr, Float.NaN);

        if (!FloatUtil.isUndefined(translationX)) {
            float fraction;
            if (!keyframeMap.containsKey(propertyName)) {
                keyframeMap.put(propertyName, new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            keyframeMap.get(propertyName).add(Keyframe.ofFloat(fraction, translationX));
        }
    }

    private static void addWidthKeyframes(
            WXSDKInstance wxSDKInstance,
            Map<String, List<Keyframe>> keyframeMap, JSONObject keyframeJSON) {
        String widthStr = keyframeJSON.getString("width");
        // Same rule as height: the default -1 marks missing or invalid input, and zero is
        // accepted.
        int width = Attributes.getInt(wxSDKInstance, widthStr, -1);
        if (width >= 0) {
            float fraction;
            if (!keyframeMap.containsKey("width")) {
                keyframeMap.put("width", new ArrayList<Keyframe>());
                fraction = 0f;
            } else {
                fraction = 1f;
            }
            keyframeMap.get("width").add(Keyframe.ofInt(fraction, width));
        }
    }

    /**
     * Dispatches on the map key. The eight view properties are animated by one ObjectAnimator that
     * sets the same-named property on the view. Background color, width and height each need their
     * own writer, and any other name is ignored.
     */
    private static void applyProperty(final WXComponent component, final View targetView,
                               AnimationSetWrapper wrapper,
                               String propertyName, Keyframe[] keyframeArray,
                               PropertyValuesHolder holder) {
        switch (propertyName) {
            case "rotation":
            case "scaleX":
            case "scaleY":
            case "translationX":
            case "translationY":
            case "rotationX":
            case "rotationY":
            case "alpha":
                wrapper.playTogether(new Animator[]{ObjectAnimator.ofPropertyValuesHolder(targetView, holder)});
                break;
            case "backgroundColor":
                animateBackgroundColor(component, wrapper, keyframeArray);
                break;
            case "width":
                animateWidth(component, targetView, wrapper, holder);
                break;
            case "height":
                animateHeight(component, targetView, wrapper, holder);
                break;
            default:
                break;
        }
    }

    /**
     * Animates a fraction from 0 to 1 and, on each frame, blends the first and last keyframe
     * colors with ArgbEvaluator, then passes the result to the component. Middle colors are never
     * used: red, green, blue fades straight from red to blue.
     */
    private static void animateBackgroundColor(
            final WXComponent component, AnimationSetWrapper wrapper,
            Keyframe[] keyframeArray) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.getValues()[0].setPropertyName("backgroundColor");
        final Object startColor = keyframeArray[0].getValue();
        final Object endColor = keyframeArray[keyframeArray.length - 1].getValue();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                ArgbEvaluator evaluator = new ArgbEvaluator();
                Object result = evaluator.evaluate(fraction, startColor, endColor);
                component.setBackgroundColor((int) result);
            }
        });
        wrapper.playTogether(new Animator[]{animator});
    }

    /**
     * Drives the height keyframes as ints. On each frame the value goes to the view's layout
     * params and, when the view has a layout node, to that node as well, marking the component's
     * height as defined.
     */
    private static void animateHeight(
            final WXComponent component,
            final View targetView,
            AnimationSetWrapper wrapper, PropertyValuesHolder holder) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(holder);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds because height keyframes are built with Keyframe.ofInt.
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                layoutParams.height = value;
                targetView.setLayoutParams(layoutParams);
                YogaNode node = YogaUtil.getYogaNode(targetView);
                // Without a layout node, only the layout params change.
                if (node != null) {
                    node.setHeight(value);
                    component.setHeightDefined(true);
                    // A FastYogaLayout host is laid out again through requestLayout. Any other
                    // view only has its node marked dirty.
                    if (targetView instanceof FastYogaLayout) {
                        targetView.requestLayout();
                    } else {
                        node.dirty();
                    }
                }
            }
        });
        wrapper.playTogether(new Animator[]{animator});
    }

    /**
     * Same as animateHeight, applied to width, setWidth and setWidthDefined.
     */
    private static void animateWidth(
            final WXComponent component,
            final View targetView,
            AnimationSetWrapper wrapper, PropertyValuesHolder holder) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(holder);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                layoutParams.width = value;
                targetView.setLayoutParams(layoutParams);
                YogaNode node = YogaUtil.getYogaNode(targetView);
                if (node != null) {
                    node.setWidth(value);
                    component.setWidthDefined(true);
                    if (targetView instanceof FastYogaLayout) {
                        targetView.requestLayout();
                    } else {
                        node.dirty();
                    }
                }
            }
        });
        wrapper.playTogether(new Animator[]{animator});
    }
}
