package com.huawei.fastapp.api.view.canvas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ModuleInfoProvider;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: LinearGradient <br>
 * Description: Gradient. <br>
 */
public class LinearGradient extends WXModule implements ModuleInfoProvider {

    /**
     * module info
     */
    private static final String NAME = "linearGradient";

    /**
     * X coordinate
     */
    private static final String X = "x";

    /**
     * Y coordinate
     */
    private static final String Y = "y";

    /**
     * X coordinate
     */
    private static final String X1 = "x1";

    /**
     * Y coordinate
     */
    private static final String Y1 = "y1";

    /**
     * type
     */
    private static final String TYPE = "type";

    /**
     * Position list
     */
    private static final String POSITIONS = "positions";

    /**
     * Color list
     */
    private static final String COLORS = "colors";

    /**
     * Stop positions
     */
    public float[] mPositions = null;

    /**
     * Color values corresponding to the positions
     */
    public int[] mColors = null;

    /**
     * Saved offset values.
     */
    public List<Float> mPosList = new ArrayList<Float>();

    /**
     * Saved color values.
     */
    public List<String> mCorList = new ArrayList<String>();

    /**
     * Start point X coordinate
     */
    public float mX;

    /**
     * Y coordinate of the starting point
     */
    public float mY;

    /**
     * X coordinate of the ending point.
     */
    public float mX1;

    /**
     * Y coordinate of the ending point.
     */
    public float mY1;

    /**
     * Constructor.
     *
     * @param xVlue x
     * @param yVlue y
     * @param x1Vlue x1
     * @param y1Vlue y1
     */
    public LinearGradient(String xVlue, String yVlue, String x1Vlue, String y1Vlue) {
        float x = (xVlue == null ? 0 : (WXUtils.getFloat(xVlue, Float.MAX_VALUE)));
        float y = (yVlue == null ? 0 : (WXUtils.getFloat(yVlue, Float.MAX_VALUE)));
        float x1 = (x1Vlue == null ? 0 : (WXUtils.getFloat(x1Vlue, Float.MAX_VALUE)));
        float y1 = (y1Vlue == null ? 0 : (WXUtils.getFloat(y1Vlue, Float.MAX_VALUE)));
        this.mX = x;
        this.mY = y;
        this.mX1 = x1;
        this.mY1 = y1;
        this.mPosList = new ArrayList<>();
        this.mCorList = new ArrayList<>();
    }

    /**
     * Add gradient points.
     *
     * @param offset Indicates the position on the color line.
     * @param color  Color
     */
    @JSMethod(promise = false, uiThread = false)
    public void addColorStop(String offset, String color) {
        float position = (offset == null ? 0 : WXUtils.getFloat(offset, Float.MAX_VALUE));
        mPosList.add(position);
        mCorList.add(color);
    }

    /**
     * Obtain the json character string corresponding to the color editor.
     *
     * @return JSONObject
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public JSONObject getModuleJsonString() {
        JSONObject jsonRoot = new JSONObject();
        jsonRoot.put(TYPE, NAME);
        jsonRoot.put(X, mX);
        jsonRoot.put(Y, mY);
        jsonRoot.put(X1, mX1);
        jsonRoot.put(Y1, mY1);
        JSONArray jsonArray = new JSONArray();
        if (mPosList != null && mPosList.size() != 0) {
            for (float pos : mPosList) {
                jsonArray.add(pos);
            }
        }
        JSONArray jsonArrayColor = new JSONArray();
        if (mCorList != null && mCorList.size() != 0) {
            for (String color : mCorList) {
                jsonArrayColor.add(color);
            }
        }
        jsonRoot.put(POSITIONS, jsonArray);
        jsonRoot.put(COLORS, jsonArrayColor);
        return jsonRoot;
    }
}
