package com.huawei.fastapp.api.view.canvas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ModuleInfoProvider;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: CircularGradient <br>
 * Description: Circular gradient. <br>
 */

public class CircularGradient extends WXModule implements ModuleInfoProvider {
    /**
     * module info
     */
    private static final String NAME = "RadialGradient";

    /**
     * X coordinate
     */
    private static final String X = "x";

    /**
     * Y coordinate
     */
    private static final String Y = "y";

    /**
     * R
     */
    private static final String R = "R";

    /**
     * X coordinate
     */
    private static final String X1 = "x1";

    /**
     * Y coordinate
     */
    private static final String Y1 = "y1";

    /**
     * R
     */
    private static final String R1 = "R1";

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
     * Start point center x-coordinate.
     */
    public float mX;

    /**
     * Center y coordinate at the start.
     */
    public float mY;

    /**
     * Radius.
     */
    public float mR;

    /**
     * Stops the center x coordinate.
     */
    public float mX1;

    /**
     * Stop the center y coordinate.
     */
    public float mY1;

    /**
     * Stop the radius of the circle.
     */
    public float mR1;

    /**
     * Constructor.
     *
     * @param xVlue x
     * @param yVlue y
     * @param rValue r
     */
    public CircularGradient(String xVlue, String yVlue, String rValue) {
        float x = (xVlue == null ? 0 : WXUtils.getFloat(xVlue, Float.MAX_VALUE));
        float y = (yVlue == null ? 0 : WXUtils.getFloat(yVlue, Float.MAX_VALUE));
        float r = (rValue == null ? 0 : WXUtils.getFloat(rValue, Float.MAX_VALUE));
        this.mX = x;
        this.mY = y;
        this.mR = r;
        this.mPosList = new ArrayList<>();
        this.mCorList = new ArrayList<>();
    }

    /**
     * Constructor.
     *
     * @param xVlue  x
     * @param yVlue  y
     * @param rValue r
     * @param x1Vlue x1
     * @param y1Vlue y1
     * @param r1Vlue r1
     */
    public CircularGradient(String xVlue, String yVlue, String rValue, String x1Vlue, String y1Vlue, String r1Vlue) {
        float x = (xVlue == null ? 0 : WXUtils.getFloat(xVlue, Float.MAX_VALUE));
        float y = (yVlue == null ? 0 : WXUtils.getFloat(yVlue, Float.MAX_VALUE));
        float r = (rValue == null ? 0 : WXUtils.getFloat(rValue, Float.MAX_VALUE));
        float x1 = (x1Vlue == null ? 0 : WXUtils.getFloat(x1Vlue, Float.MAX_VALUE));
        float y1 = (y1Vlue == null ? 0 : WXUtils.getFloat(y1Vlue, Float.MAX_VALUE));
        float r1 = (r1Vlue == null ? 0 : WXUtils.getFloat(r1Vlue, Float.MAX_VALUE));
        this.mX = x;
        this.mY = y;
        this.mR = r;
        this.mX1 = x1;
        this.mY1 = y1;
        this.mR1 = r1;
        this.mPosList = new ArrayList<>();
        this.mCorList = new ArrayList<>();
    }

    /**
     * Same judgment.
     *
     * @param radial radial
     * @return boolean
     */
    private boolean doSame(CircularGradient radial) {
        boolean posEquals = (mPositions == radial.mPositions);
        boolean colorEquals = (mColors == radial.mColors);

        // early termination
        if (posEquals && colorEquals) {
            return true;
        }

        // Check the location.
        if (!posEquals && (mPositions != null && radial.mPositions != null)) {
            posEquals = doSamePosition(radial);
        }

        // If color is not the same, perform color verification.
        if (!colorEquals && (mColors != null && radial.mColors != null)) {
            colorEquals = doSameColor(radial);
        }
        return posEquals && colorEquals;
    }

    /**
     * Compare colors one by one.
     *
     * @param radial radial
     * @return boolean
     */
    private boolean doSameColor(CircularGradient radial) {
        if (mColors.length != radial.mColors.length) {
            return false;
        }
        for (int i = 0; i < mColors.length; i++) {
            if (mColors[i] != radial.mColors[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compare the positions one by one.
     *
     * @param radial radial
     * @return boolean
     */
    private boolean doSamePosition(CircularGradient radial) {
        if (mPositions.length != radial.mPositions.length) {
            return false;
        }
        for (int i = 0; i < mPositions.length; i++) {
            if (!CanvasUtils.floatsEqual(mPositions[i], radial.mPositions[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Add gradient points.
     *
     * @param offset Position on the color line. An unparsable value is discarded with a warning.
     * @param color  Color
     */
    @JSMethod(promise = false, uiThread = false)
    public void addColorStop(String offset, String color) {
        float posParam = (offset == null ? 0 : WXUtils.getFloat(offset, Float.MAX_VALUE));
        if (posParam == Float.MAX_VALUE) {
            FastLogUtils.w("RadialGradient addColorStop position invalid.");
            return;
        }
        mPosList.add(posParam);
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
        jsonRoot.put("type", NAME);
        jsonRoot.put(X, mX);
        jsonRoot.put(Y, mY);
        jsonRoot.put(R, mR);
        jsonRoot.put(X1, mX1);
        jsonRoot.put(Y1, mY1);
        jsonRoot.put(R1, mR1);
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

    /**
     * Determine the consistency between the two.
     *
     * @param radial radial
     * @return boolean
     */
    public boolean same(CircularGradient radial) {
        if (radial == null) {
            return false;
        }

        if (this == radial) {
            return true;
        }

        if (!CanvasUtils.floatsEqual(mX, radial.mX) || !CanvasUtils.floatsEqual(mY, radial.mY)
                || !CanvasUtils.floatsEqual(mR, radial.mR) || !CanvasUtils.floatsEqual(mX1, radial.mX1)
                || !CanvasUtils.floatsEqual(mY1, radial.mY1) || !CanvasUtils.floatsEqual(mR1, radial.mR1)) {
            return false;
        }

        return doSame(radial);
    }
}
