/*
 * Turns a JSON array of named keyframe rules into animators on a component's host view, collected
 * in a CSSAnimatorSet. parse reads each array element as one animation, and parseAtrributesToMap
 * turns its rule list into a map from property name to keyframes. Each property with at least two
 * keyframes becomes a PropertyValuesHolder that disposeAttributes routes by name: rotation, scale,
 * translation and alpha drive an ObjectAnimator on the view, while background color, width and
 * height use a ValueAnimator whose update listener writes each value. All animators play together,
 * and callback adapters go only on the first animator of each animation.
 */
package com.taobao.weex.ui.component.animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FloatMathUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Animation Parser
 *
 */
public class AnimationParser {

  /**
   * Key for the rule's position in the animation as a percentage; see timePercentage in
   * parseAtrributesToMap.
   */
  private static final String  TIME_KEY = "time";

  /**
   * Keys read from each rule object, or from its transform object, in the JSON input.
   */
  static final String BACKGROUND_COLOR_STYLE = "backgroundColor";

  static final String OPACITY_STYLE = "opacity";

  static final String WIDTH_STYLE = "width";

  static final String HEIGHT_STYLE = "height";

  static final String  ROTATE_STYLE   = "rotate";

  static final String  ROTATE_X_STYLE = "rotateX";

  static final String  ROTATE_Y_STYLE = "rotateY";

  static final String  SCALE_X_STYLE  = "scaleX";

  static final String SCALE_Y_STYLE = "scaleY";

  static final String  TRANSLATE_X_STYLE    = "translateX";

  static final String TRANSLATE_Y_STYLE = "translateY";

  static final String  ALPHA_STYLE    = "alpha";

  /**
   * Names used as keyframeMap keys and PropertyValuesHolder names. For ObjectAnimator they must
   * match a View setter such as setRotationX; background color, width and height are applied by
   * update listeners, so their names need no setter. Opacity is stored under ALPHA_STYLE, which
   * doubles as the View alpha property.
   */
  static final String  BACKGROUND_COLOR_PROPERTY = "backgroundColor";

  static final String  WIDTH_PROPERTY    = "width";

  static final String  HEIGHT_PROPERTY   = "height";

  static final String  ROTATION_PROPERTY   = "rotation";

  static final String  ROTATION_X_PROPERTY = "rotationX";

  static final String  ROTATION_Y_PROPERTY = "rotationY";

  static final String  SCALE_X_PROPERTY    = "scaleX";

  static final String  SCALE_Y_PROPERTY   = "scaleY";

  static final String  TRANSLATION_X_PROPERTY    = "translationX";

  static final String  TRANSLATION_Y_PROPERTY    = "translationY";

  private static final String  TRANSFORM_KEY        = "transform";

  private AnimationParser(){}

    /**
     * 添加executeAnimator，主要是为了执行每个动画的回调
     *
     * 避免对每个执行的动画加listener
     *
     * @param cssAnimatorSet 动画集合
     * @param animator
     * @param hasAdded 判断是否需要重复进行添加
     */
  private static void addMyAnimatorListenerAdapter(CSSAnimatorSet cssAnimatorSet, Animator animator, boolean hasAdded, String animationName) {

      // Each adapter already on the set is cloned with this animation's name, so with three
      // adapters on the set the animator gets three listeners.
      if (!hasAdded) {
          for (MyAnimatorListenerAdapter myAnimatorListenerAdapter : cssAnimatorSet.getMyAnimatorListenerAdapters()) {

              String animatorType = myAnimatorListenerAdapter.getAnimatorType();
              JSCallback jsCallback = myAnimatorListenerAdapter.getCallBack();

              MyAnimatorListenerAdapter executeAnimator = new MyAnimatorListenerAdapter(animatorType, jsCallback, animationName);
              animator.addListener(executeAnimator);
          }
      }
  }


  private static void disposeAni(final View rootView, CSSAnimatorSet cssAnimatorSet, PropertyValuesHolder
          propertyValuesHolder, boolean hasAdded, String animationName) {

    // ObjectAnimator finds the setter from the holder's property name, so only names matching View
    // setters reach this path.
    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(rootView,
            propertyValuesHolder);
      addMyAnimatorListenerAdapter(cssAnimatorSet, objectAnimator, hasAdded, animationName);
      cssAnimatorSet.playTogether(objectAnimator);

  }

	private static void disposeAttributes(WXComponent component, final View rootView,
										  CSSAnimatorSet cssAnimatorSet, String propertyName, PropertyValuesHolder
										  propertyValuesHolder, boolean hasAdded, String animationName) {
	  // Every key parseAtrributesToMap can produce matches one case here; a name outside them adds
	  // no animator.
	  switch (propertyName) {
        case BACKGROUND_COLOR_PROPERTY:
          disposeBackgroundAni(component, cssAnimatorSet, propertyValuesHolder, hasAdded, animationName);
          break;
        case ROTATION_PROPERTY:
        case ROTATION_X_PROPERTY:
        case ROTATION_Y_PROPERTY:
        case TRANSLATION_X_PROPERTY:
        case TRANSLATION_Y_PROPERTY:
        case SCALE_X_PROPERTY:
        case SCALE_Y_PROPERTY:
        case ALPHA_STYLE:
          disposeAni(rootView, cssAnimatorSet, propertyValuesHolder, hasAdded, animationName);
          break;
        case HEIGHT_PROPERTY:
          disposeHeightAni(component, rootView, cssAnimatorSet, propertyValuesHolder, hasAdded, animationName);
          break;
        case WIDTH_PROPERTY:
          disposeWidth(component, rootView, cssAnimatorSet, propertyValuesHolder, hasAdded, animationName);
          break;
        default:
          break;
      }
	}

	private static void disposeBackgroundAni(final WXComponent component, CSSAnimatorSet cssAnimatorSet, PropertyValuesHolder
	        propertyValuesHolder, boolean hasAdded, String animationName) {
    // Keyframes here are packed ints from WXResourceUtils.getColor; ArgbEvaluator blends each
    // channel separately, where plain integer interpolation between two packed colors would pass
    // through unrelated colors.
    ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(propertyValuesHolder);
    valueAnimator.setEvaluator(new ArgbEvaluator());
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        Object value = animation.getAnimatedValue();
        Integer color = CommonUtils.castTo(value, Integer.class, true);
        if (color != null) {
          component.setBackgroundColor(color);
        } else {
          FastLogUtils.e("disposeBackgroundAni, color is null.");
        }
      }
    });
      addMyAnimatorListenerAdapter(cssAnimatorSet, valueAnimator, hasAdded, animationName);
      cssAnimatorSet.playTogether(valueAnimator);
  }

	private static void disposeHeightAni(final WXComponent component, final View rootView, CSSAnimatorSet cssAnimatorSet,
                                         PropertyValuesHolder propertyValuesHolder, boolean hasAdded, String animationName) {

    // Keyframes were built with Keyframe.ofInt, so the animated value unboxes as int. Each frame
    // writes the layout param height, which needs the view to have layout params already, and
    // mirrors it into the Yoga node when the parent is a FastYogaLayout.
    ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(propertyValuesHolder);

    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        int height = (int) animation.getAnimatedValue();

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = height;
        rootView.setLayoutParams(params);

        YogaNode yogaNode = YogaUtil.getYogaNode(rootView);
        if (yogaNode != null) {
          yogaNode.setHeight(height);
          component.setHeightDefined(true);
          // A view that is itself a FastYogaLayout is asked to lay out again; otherwise only its
          // node is marked dirty for the parent's next pass.
          if(rootView instanceof FastYogaLayout){
            rootView.requestLayout();
          }else {
            yogaNode.dirty();
          }
        }
      }
    });
      addMyAnimatorListenerAdapter(cssAnimatorSet, valueAnimator, hasAdded, animationName);
      cssAnimatorSet.playTogether(valueAnimator);
  }

    private static void disposeWidth(final WXComponent component, final View rootView, CSSAnimatorSet cssAnimatorSet,
                                     PropertyValuesHolder propertyValuesHolder, boolean hasAdded, String animationName) {
    // Same per-frame steps as disposeHeightAni, applied to width and setWidthDefined.
    ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(propertyValuesHolder);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int width = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = width;
                rootView.setLayoutParams(params);

                YogaNode yogaNode = YogaUtil.getYogaNode(rootView);
                if (yogaNode != null) {
                    yogaNode.setWidth(width);
                    component.setWidthDefined(true);
                    if(rootView instanceof FastYogaLayout){
                        rootView.requestLayout();
                    }else {
                        yogaNode.dirty();
                    }
                }
            }
        });
        addMyAnimatorListenerAdapter(cssAnimatorSet, valueAnimator, hasAdded, animationName);
        cssAnimatorSet.playTogether(valueAnimator);
    }

  /**
   * Parses a number with an optional deg suffix: "45deg" gives 45.0 and "1.5" gives 1.5. Null or
   * empty input gives NaN, which callers use to skip the value, but text that fails to parse, such
   * as "1rad", gives 0 after a warning.
   */
  static double getDouble(String string) {
    if (TextUtils.isEmpty(string))
      return Double.NaN;

    double ret = 0;
    String out = string.trim();
    if (out.endsWith("deg")) {
        out = out.substring(0, out.indexOf("deg"));
    }
	try {
	  ret = Double.parseDouble(out);
    } catch (NumberFormatException nfe) {
      FastLogUtils.w("parser", "format error, get double failed.");
	}
    return ret;
  }

  /**
   * Parses milliseconds with an optional ms suffix: "300ms" and "300" both give 300. Empty input,
   * or text that is not an integer such as "0.3s", gives 0.
   */
  public static int getTime(String out) {
      int ret = 0;
      if (!TextUtils.isEmpty(out)) {
          String timeString = out.trim();
          if (timeString.endsWith("ms")) {
              timeString = timeString.substring(0, timeString.indexOf("ms"));
          }
          try {
              ret = Integer.parseInt(timeString);
          } catch (NumberFormatException nfe) {
              FastLogUtils.w("parser", "format error, get animation time failed.");
          }
      }
      return ret;
  }

    /**
     * Returns null without touching cssAnimatorSet when json is empty, component is null or the
     * component has no host view. Otherwise every SingleAnimation is parsed before any animator is
     * made, and a JSONException part way leaves the animators added so far in the returned set.
     */
    public static CSSAnimatorSet parse(WXSDKInstance wxsdkInstance, CSSAnimatorSet cssAnimatorSet, JSONArray json, WXComponent component) {
        if (json == null || json.size()==0 || component == null)
            return null;

        final View rootView = component.getHostView();

        if (rootView == null)
            return null;

        int i;
        CSSAnimatorSet nowAnimatorSet=null;
        try {
            nowAnimatorSet = CSSAnimatorSet.createNewAnimator(cssAnimatorSet, component);

            ArrayList<SingleAnimation> singleAnimations = new ArrayList<>();

            for (i = 0; i < json.size(); i++) {

                Map<String,List<Keyframe>> keyframeMap = new HashMap<>(20);

                JSONObject keyFrameRuleObject = json.getJSONObject(i);
                // Only the first key as returned by keySet names the animation; other keys in the
                // element are ignored, and an element whose value there is not an array is
                // skipped.
                Object[] animationName = keyFrameRuleObject.keySet().toArray();

                if (!(animationName[0] instanceof String))
                    continue;
                String nowAnimationName = (String) animationName[0];

                if (!(keyFrameRuleObject.get(nowAnimationName) instanceof JSONArray))
                    continue;
                JSONArray keyFrameRuleDetail = keyFrameRuleObject.getJSONArray(nowAnimationName);

                parseAtrributesToMap(wxsdkInstance, keyFrameRuleDetail, keyframeMap);
                singleAnimations.add(new SingleAnimation(nowAnimationName, keyframeMap));
            }

            // 每个动画只在第一个属性动画上添加回调监听
            for (i = 0; i < singleAnimations.size(); i++) {

                String animationName =  singleAnimations.get(i).mAnimationName;

                // Reset for each animation and set after the first property that passes the
                // keyframe check, so callbacks go to one animator per animation, chosen by the
                // map's iteration order.
                boolean hasAdded = false;
                //筛选提取每个动画的属性
                for (Iterator<Map.Entry<String, List<Keyframe>>> it = singleAnimations.get(i).mKeyframeMap.entrySet().iterator(); it.hasNext();) {

                    Map.Entry<String, List<Keyframe>> keyframeEntry = it.next();
                    String propertyName = keyframeEntry.getKey();

                    List<Keyframe> keyframes = keyframeEntry.getValue();
                    // A property needs keyframes from at least two rules to animate; one given at
                    // a single time point is dropped.
                    if (keyframes.size() < 2)
                        continue;
                    PropertyValuesHolder keyframeList = PropertyValuesHolder.ofKeyframe(propertyName, keyframes.toArray(new Keyframe[keyframes.size()]));

                    // The set is marked dirty whenever at least one property reaches an animator.
                    nowAnimatorSet.setDirty(true);
                    disposeAttributes(component, rootView, nowAnimatorSet, propertyName, keyframeList, hasAdded, animationName);
                    hasAdded = true;

                }
            }
        } catch (JSONException e) {
          FastLogUtils.w("parser", "parse animation failed.");
        }

        return nowAnimatorSet;

    }

  /**
   * Adds one keyframe per rule object for each property that object defines, in array order,
   * without sorting by time. A property missing from some rules just has fewer keyframes, and a
   * rule without time sits at fraction 0 because getIntValue reads a missing key as 0.
   */
  private static void parseAtrributesToMap(WXSDKInstance wxsdkInstance, JSONArray jsonArray, Map<String,List<Keyframe>> keyframeMap) {

    for (int i =0; i < jsonArray.size(); i++) {

        JSONObject keyFrameRuleDetail = jsonArray.getJSONObject(i);
        int time = keyFrameRuleDetail.getIntValue(TIME_KEY);
        // The percentage is scaled by 100 into the Keyframe fraction: time 50 gives 0.5, time 100
        // gives 1.0.
        float timePercentage = FloatMathUtils.divideIntFloat(time, 100.0f);

        // Opacity is stored under the alpha key so disposeAttributes animates the View alpha
        // property.
        double opacity = Attributes.getDouble(keyFrameRuleDetail.getString(OPACITY_STYLE), Double.NaN);
        if (!Double.isNaN(opacity)) {
	    	if (!keyframeMap.containsKey(ALPHA_STYLE)) {
	      		keyframeMap.put(ALPHA_STYLE, new ArrayList<Keyframe>());
	    	}
        	keyframeMap.get(ALPHA_STYLE).add(Keyframe.ofFloat(timePercentage, (float) opacity));
        }

        String colorString = keyFrameRuleDetail.getString(BACKGROUND_COLOR_STYLE);
        if (!TextUtils.isEmpty(colorString)) {
	    	if (!keyframeMap.containsKey(BACKGROUND_COLOR_PROPERTY)) {
	      		keyframeMap.put(BACKGROUND_COLOR_PROPERTY, new ArrayList<Keyframe>());
	    	}
        	// A color string that cannot be read falls back to the Color.TRANSPARENT passed to
        	// getColor rather than being skipped.
        	keyframeMap.get(BACKGROUND_COLOR_PROPERTY).add(Keyframe.ofInt(timePercentage, WXResourceUtils.getColor(colorString, Color.TRANSPARENT)));
	  	}

	  	// Width and height are read from the rule object itself, not from transform.
	  	setAttributeToMapInt(wxsdkInstance, keyframeMap, keyFrameRuleDetail, timePercentage, WIDTH_STYLE);
        setAttributeToMapInt(wxsdkInstance, keyframeMap, keyFrameRuleDetail, timePercentage, HEIGHT_STYLE);

        Object transform = keyFrameRuleDetail.get(TRANSFORM_KEY);
        // A null result from Transform.toJsonObject means this rule adds no rotation, scale or
        // translation keyframes.
        JSONObject transformObject = Transform.toJsonObject(transform);
        if (transformObject != null) {
        	// Rotations go through getDouble, so a deg suffix is accepted and the number becomes
        	// the View rotation in degrees.
        	setAttributeToMapDoubleFloat(keyframeMap, timePercentage, transformObject, ROTATE_STYLE, ROTATION_PROPERTY);
        	setAttributeToMapDoubleFloat(keyframeMap, timePercentage, transformObject, ROTATE_X_STYLE, ROTATION_X_PROPERTY);
        	setAttributeToMapDoubleFloat(keyframeMap, timePercentage, transformObject, ROTATE_Y_STYLE, ROTATION_Y_PROPERTY);

        	setAttributeToMapDoubleFloatWithNaN(keyframeMap, timePercentage, transformObject, SCALE_X_STYLE);
        	setAttributeToMapDoubleFloatWithNaN(keyframeMap, timePercentage, transformObject, SCALE_Y_STYLE);

        	setAttributeToMapFloat(wxsdkInstance, keyframeMap, timePercentage, transformObject, TRANSLATE_X_STYLE, TRANSLATION_X_PROPERTY);
        	setAttributeToMapFloat(wxsdkInstance, keyframeMap, timePercentage, transformObject, TRANSLATE_Y_STYLE, TRANSLATION_Y_PROPERTY);
	  	}
    }
  }

  /**
   * A missing value gives NaN and is skipped, but an unreadable one is kept as a 0 keyframe,
   * because getDouble returns 0 on a parse failure.
   */
  private static void setAttributeToMapDoubleFloat(Map<String, List<Keyframe>> keyframeMap, float timePercentage,
                                                   JSONObject transformObject, String oriProperty, String destProperty) {
	double val = getDouble(transformObject.getString(oriProperty));
    if (!Double.isNaN(val)) {
      if (!keyframeMap.containsKey(destProperty)) {
        keyframeMap.put(destProperty, new ArrayList<Keyframe>());
      }
    	keyframeMap.get(destProperty).add(Keyframe.ofFloat(timePercentage, (float) val));
    }
  }

  /**
   * Same key on both sides: scaleX and scaleY are also the View property names.
   */
  private static void setAttributeToMapDoubleFloatWithNaN(Map<String, List<Keyframe>> keyframeMap, float timePercentage,
                                                          JSONObject transformObject, String property) {
    double val = Attributes.getDouble(transformObject.getString(property), Double.NaN);
    if (!Double.isNaN(val)) {
      if (!keyframeMap.containsKey(property)) {
        keyframeMap.put(property, new ArrayList<Keyframe>());
      }
      keyframeMap.get(property).add(Keyframe.ofFloat(timePercentage, (float) val));
    }
  }

  /**
   * Translations are parsed through Attributes.getFloat with the instance and skipped when
   * FloatUtil.isUndefined reports the result undefined.
   */
  private static void setAttributeToMapFloat(WXSDKInstance wxsdkInstance, Map<String, List<Keyframe>> keyframeMap, float timePercentage,
                                             JSONObject transformObject, String oriProperty, String destProperty) {
	float val = Attributes.getFloat(wxsdkInstance, transformObject.getString(oriProperty), Float.NaN);
    if (!FloatUtil.isUndefined(val)) {
      if (!keyframeMap.containsKey(destProperty)) {
        keyframeMap.put(destProperty, new ArrayList<Keyframe>());
      }
      keyframeMap.get(destProperty).add(Keyframe.ofFloat(timePercentage, val));
    }
  }
  /**
   * Despite the parameter name, transformObject receives the whole rule object here. Only values
   * of 0 or more are kept, so the -1 default and negative sizes add no keyframe.
   */
  private static void setAttributeToMapInt(WXSDKInstance wxsdkInstance, Map<String, List<Keyframe>> keyframeMap, JSONObject transformObject, float timePercentage,
                                           String property) {
      int val = Attributes.getInt(wxsdkInstance, transformObject.getString(property), -1);
      if (val >= 0){
          if (!keyframeMap.containsKey(property)) {
              keyframeMap.put(property, new ArrayList<Keyframe>());
          }
          keyframeMap.get(property).add(Keyframe.ofInt(timePercentage, val));
      }
  }
    /**
     * One parsed animation: its name, used to tag callback adapters, and its property-to-keyframes
     * map.
     */
    private static class SingleAnimation {
        private String mAnimationName;
        private Map<String,List<Keyframe>> mKeyframeMap;

        public SingleAnimation(String animationName, Map<String,List<Keyframe>> keyframeMap){

            mAnimationName = animationName;
            mKeyframeMap   = keyframeMap;
        }
    }
}
