/*
 * Map child component whose "custommarkerattr" attribute carries a JSON string describing where
 * the marker sits. setAttribute routes that key to initCustomMarkerOption, which builds a
 * PositionParams from latitude, longitude, id, coordType, anchorX and anchorY.
 * getCustomMarkerOption hands the result to its reader. All other attributes go to Div.
 */
package com.huawei.fastapp.api.component.map;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Div;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

/**
 * 自定义覆盖物，它的父组件必须为map组件
 */
public class CustomMarker extends Div {
    /**
     * Passed to Attributes.getFloat as the default for anchorX and anchorY.
     */
    private static int DEFAULT_ANCHOR = 0;
    /**
     * mCustomMarkerOption
     */
    private PositionParams mCustomMarkerOption;
    /**
     * mWXSDKInstance
     */
    private WXSDKInstance mWXSDKInstance;


    /**
     * constructor
     *
     * @param instance    instance
     * @param ref         component id
     * @param wxvContainer      parent
     */
    public CustomMarker(WXSDKInstance instance, String ref, WXVContainer wxvContainer) {
        super(instance, ref, wxvContainer);
        mWXSDKInstance = instance;
        // A non-map parent is only logged; the component is still built.
        if (!(mParent instanceof WXMap)) {
            FastLogUtils.e("custommarker is the child component of map");
        }
    }

    /**
     * initCustomMarkerOption
     * @param jsonAttrValue attribute json format
     */
    private void initCustomMarkerOption(Object jsonAttrValue) {
        String attrValue = WXUtils.getString(jsonAttrValue, null);
        // A null or empty value clears the option.
        if (TextUtils.isEmpty(attrValue)) {
            mCustomMarkerOption = null;
            return;
        }
        JSONObject object;
        try {
            // Malformed JSON becomes an empty object, which then fails the coordinate check below.
            object = JSON.parseObject(attrValue);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        // marker latlng
        if (!object.containsKey("latitude") || !object.containsKey("longitude")) {
            return;
        }
        Double latitude = parseObjectToDouble(object.get("latitude"));
        Double longitude = parseObjectToDouble(object.get("longitude"));
        if (latitude == null || longitude == null) {
            return;
        }
        // A fresh PositionParams replaces the old one, so optional keys missing from this value
        // are not carried over.
        mCustomMarkerOption = new PositionParams();
        mCustomMarkerOption.setLatitude(latitude);
        mCustomMarkerOption.setLongitude(longitude);
        if (object.containsKey("id")) {
            Double id = parseObjectToDouble(object.get("id"));
            if (id != null) {
                // The id is stored through setAccuracy; "7" and 7 both become 7.0.
                mCustomMarkerOption.setAccuracy(id);
            }
        }
        if (object.containsKey("coordType")) {
            String coordType = object.getString("coordType");
            mCustomMarkerOption.setFromType(coordType);
        }
        if (object.containsKey("anchorX")) {
            Object rotate = object.get("anchorX");
            float anchorX = Attributes.getFloat(mWXSDKInstance, rotate, DEFAULT_ANCHOR);
            mCustomMarkerOption.setXOffset(anchorX);
        }
        if (object.containsKey("anchorY")) {
            Object rotate = object.get("anchorY");
            float anchorY = Attributes.getFloat(mWXSDKInstance, rotate, DEFAULT_ANCHOR);
            mCustomMarkerOption.setYOffset(anchorY);
        }
    }

    /**
     * parseObjectToDouble
     * @param object object
     * @return Double
     */
    private Double parseObjectToDouble(Object object) {
        if (object == null) {
            return null;
        } else if (object instanceof Number) {
            // Numbers convert directly and strings go through Double.parseDouble. Any other type,
            // or a string that cannot be parsed, gives null.
            return Double.valueOf(((Number) object).doubleValue());
        } else if (object instanceof String) {
            String strNumber = object.toString();
            try {
                double doubleValue = Double.parseDouble(strNumber);
                return doubleValue;
            } catch (NumberFormatException e) {
                FastLogUtils.e("param error");
            }
        }
        return null;
    }

    /**
     * get custom marker config
     * @return PositionParams
     */
    public PositionParams getCustomMarkerOption() {
        return mCustomMarkerOption;
    }

    /**
     * set attribute
     *
     * @param key   attr key
     * @param param attr val
     *
     * @return boolean
     */
    @Override
    protected boolean setAttribute(String key, Object param) {
        // The key matches ignoring case, and returning true marks it as handled.
        if ("custommarkerattr".equalsIgnoreCase(key)) {
            initCustomMarkerOption(param);
            return true;
        }
        return super.setAttribute(key, param);
    }

}
