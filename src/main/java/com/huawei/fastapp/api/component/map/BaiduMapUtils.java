/*
 * Static helpers for a Baidu-based map component: coordinate conversion, map layout params, bitmap
 * scaling, parsing of padding, colors, gravity, numbers and px-suffixed attributes, and turning
 * SDK results into event payloads. The attribute readers form a chain: parsePadding splits on
 * spaces, parseIntArray accepts one to four tokens, and getIntAttr normalizes each token to a px
 * string before asking the Weex Attributes helper for its value. createPositionLayoutParams sends
 * WGS84 input through createCoordParams and convertLatLng before building a map-mode layout. No
 * state is kept between calls; only the caller's CoordinateConverter is changed, since
 * convertLatLng sets its source type.
 */
package com.huawei.fastapp.api.component.map;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapcom.map.MapBaseIndoorMapInfo;
import com.baidu.mapcom.map.MapViewLayoutParams;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.utils.CoordinateConverter;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Result;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaiduMapUtils {

    private static final String TAG = "BaiduMapUtils";
    private static final int DEFAULT_VALUE = 0;

    /**
     * Converts only when a converter is supplied and the params ask for wgs84 to gcj02, ignoring
     * case; otherwise, including with a null converter, the raw latitude and longitude come back.
     * The conversion runs twice: first from GPS, then that output is fed back in as BD09LL, and
     * the second result is returned.
     */
    public static LatLng convertLatLng(@NonNull CoordParams coordParam2, CoordinateConverter converter) {
        if (converter != null && "wgs84".equalsIgnoreCase(coordParam2.getFromType()) && "gcj02".equalsIgnoreCase(coordParam2.getToType())) {
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(coordParam2.getLatitude(), coordParam2.getLongitude()));
            LatLng latLng = converter.convert();
            converter.from(CoordinateConverter.CoordType.BD09LL).coord(latLng);
            return converter.convert();
        } else {
            return new LatLng(coordParam2.getLatitude(), coordParam2.getLongitude());
        }
    }

    /**
     * When only one target side is positive, the other follows the aspect ratio with integer
     * division: 200x100 with destWidth 50 and destHeight 0 gives newH = 100 * 50 / 200 = 25. If
     * createBitmap throws any Exception or Error, it is logged and the input bitmap is returned
     * unchanged.
     */
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, int destWidth, int destHeight) {
        int orgW = bitmap.getWidth();
        int orgH = bitmap.getHeight();
        int newW = orgW;
        int newH = orgH;

        // keep the original size when neither target dimension is given
        if (destWidth <= 0 && destHeight <= 0) {
            newW = orgW;
            newH = orgH;
        } else if (destWidth > 0 && destHeight > 0) {
            newW = destWidth;
            newH = destHeight;
        } else if (destWidth <= 0) {
            newW = (orgW * destHeight) / orgH;
            newH = destHeight;
        } else {
            newW = destWidth;
            newH = (orgH * destWidth) / orgW;
        }

        // Factors are relative to the source, so 200x100 to 50x25 gives 0.25 on both axes.
        float scaleW = newW * 1.0f / orgW;
        float scaleH = newH * 1.0f / orgH;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, orgW, orgH, matrix, true);
        } catch (Exception exception) {
            FastLogUtils.e(TAG, "create bitmap fail exception");
        } catch (java.lang.Error error) {
            FastLogUtils.e(TAG, "create bitmap fail error");
        }

        return bitmap;
    }

    @NonNull
    public static CoordParams createCoordParams(double latitude, double longitude) {
        CoordParams coordParams = new CoordParams();
        coordParams.setLatitude(latitude);
        coordParams.setLongitude(longitude);
        return coordParams;
    }

    public static MapViewLayoutParams createPositionLayoutParams(
            @NonNull PositionParams positionParams,
            CoordinateConverter coordinateConverter) {
        double latitude = positionParams.getLatitude();
        double longitude = positionParams.getLongitude();

        // intValue truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
        int xOffset = Double.valueOf(positionParams.getXOffset()).intValue();
        int yOffset = Double.valueOf(positionParams.getYOffset()).intValue();

        // Only a wgs84 source, ignoring case, goes through convertLatLng, which still applies its
        // own target-type check.
        LatLng latLng = "wgs84".equalsIgnoreCase(positionParams.getFromType()) ?
                convertLatLng(createCoordParams(latitude, longitude), coordinateConverter)
                : new LatLng(latitude, longitude);

        MapViewLayoutParams.ELayoutMode layout_mapMode = MapViewLayoutParams.ELayoutMode.mapMode;
        return new MapViewLayoutParams.Builder().layoutMode(layout_mapMode).position(latLng)
                .width(-2).height(-2).xOffset(xOffset)
                .yOffset(yOffset).build();
    }

    /**
     * Null input, an empty array or more than four tokens give an empty array, which parsePadding
     * turns into zeros. Blank tokens from repeated spaces read as 0, so "10  20" yields {10, 0,
     * 20}.
     */
    private static int[] parseIntArray(WXSDKInstance wxsdkInstance, String[] stringArr) {
        if (stringArr != null && stringArr.length > 0 && stringArr.length < 5) {
            int[] iArr = new int[stringArr.length];
            for (int ii = 0; ii < stringArr.length; ii++) {
                int intAttr = getIntAttr(wxsdkInstance, stringArr[ii], 0);
                iArr[ii] = intAttr;
            }
            return iArr;
        }
        return new int[0];
    }

    /**
     * Tokens a b c d become d a b c; a b c becomes b a b c; a b becomes b a b a; and one value
     * fills all four. So "10 20 30 40" gives {40, 10, 20, 30}.
     */
    public static int[] parsePadding(WXSDKInstance wxsdkInstance, String padding) {
        if (TextUtils.isEmpty(padding)) {
            return new int[]{0, 0, 0, 0};
        }
        int[] result = {0, 0, 0, 0};
        String paddingArray[] = padding.split(" ");
        int[] intPadding = parseIntArray(wxsdkInstance, paddingArray);
        if (intPadding.length == 0) {
            return result;
        }
        if (intPadding.length == 4) {
            result[0] = intPadding[3];
            result[1] = intPadding[0];
            result[2] = intPadding[1];
            result[3] = intPadding[2];
        } else if (intPadding.length == 3) {
            result[0] = intPadding[1];
            result[1] = intPadding[0];
            result[2] = intPadding[1];
            result[3] = intPadding[2];
        } else if (intPadding.length == 2) {
            result[0] = intPadding[1];
            result[1] = intPadding[0];
            result[2] = intPadding[1];
            result[3] = intPadding[0];
        } else if (intPadding.length == 1) {
            for (int ii = 0; ii < 4; ii++) {
                result[ii] = intPadding[0];
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        return result;
    }

    public static float getAngle(double dx, double dy) {
        // angle in degrees for the direction given by (dx, dy)
        boolean invNS = (dx == 0) & (dy > 0);
        // These cases keep atan from dividing by a zero dy. dy == 0 with dx >= 0 gives 0, and dx
        // == 0 with dy > 0 gives 270.
        boolean invEW = (dx == 0 & dy == 0) | (dx > 0 & dy == 0);
        if (invEW) {
            return 0f;
        } else if (invNS) {
            return 270f;
        } else if ((dy < 0 & dx < 0) | (dx > 0 & dy < 0)) {
            // Example: dx = -1, dy = -1 gives 90 + 45 = 135. With dx = -1, dy = 1, the later 270
            // branch gives 270 - 45 = 225.
            return 90f + (float) Math.toDegrees(Math.atan(dx / dy));
        } 
        else if (dx > 0 & dy > 0) {
            return 90f - (float) Math.toDegrees(Math.atan(dx / dy));
        } 
        else if (dy < 0 & dx == 0) {
            return 90f;
        } 
        else if (dx < 0 & dy > 0) {
            return 270f + (float) Math.toDegrees(Math.atan(dx / dy));
        } 
        else {
            // This is reached by dx < 0 with dy == 0, and by NaN input, since every comparison
            // fails.
            return 0f;
        }
    }

    /**
     * Null or empty input returns the default without calling Attributes.
     */
    public static float getFloatAttr(WXSDKInstance wxsdkInstance, String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Attributes.getFloat(wxsdkInstance, normalizePx(value), defaultValue);
    }

    /**
     * Strips one trailing px in any case, then appends lowercase px, so "12", "12px" and " 12PX "
     * all become "12px". The suffix is only stripped when something comes before it.
     */
    private static String normalizePx(String value) {
        String trim = value.trim();
        int length = trim.length();
        if (length > 2 && trim.substring(length - 2, length).equalsIgnoreCase("px")) {
            trim = trim.substring(0, length - 2);
        }
        return trim + "px";

    }

    public static int getIntAttr(WXSDKInstance wxsdkInstance, String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Attributes.getInt(wxsdkInstance, normalizePx(value), defaultValue);
    }

    /**
     * Returns null for anything other than a FastSdkInstance. Prefers the FileUriUtils path and falls
     * back to the path of the instance's rewritten image URI.
     */
    public static String getImagePath(WXSDKInstance wxsdkInstance, String url) {
        if (!(wxsdkInstance instanceof FastSdkInstance)) {
            return null;
        }
        String transformToPath = FileUriUtils.transformToPath(wxsdkInstance, url);
        if (!TextUtils.isEmpty(transformToPath)) {
            return transformToPath;
        }
        // The fallback returns only the path part of the rewritten image Uri, dropping scheme and
        // query.
        Uri rewriteUri = wxsdkInstance.rewriteUri(Uri.parse(url), "image");
        return rewriteUri.getPath();
    }

    /**
     * Alignment starts at 4 and 16 and the offsets at 0. Each is replaced by the alignParams entry
     * with the same key when that entry is non-null. Width and height are the view's current size,
     * which is 0 before layout.
     */
    public static MapViewLayoutParams createViewLayoutParams(LatLng latLng, android.graphics.Point point, @NonNull View view, HashMap<String, Integer> alignParams) {
        int alignX = 4;
        int alignY = 16;
        int xOffset = 0;
        int yOffset = 0;
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        if (alignParams != null && !alignParams.isEmpty()) {
            if (alignParams.containsKey("alignX")) {
                Integer alignXValue = alignParams.get("alignX");
                if (alignXValue != null) {
                    alignX = alignXValue.intValue();
                }
            }
            if (alignParams.containsKey("alignY")) {
                Integer alignYValue = alignParams.get("alignY");
                if (alignYValue != null) {
                    alignY = alignYValue.intValue();
                }
            }
            if (alignParams.containsKey("xOffset")) {
                Integer xOffsetValue = alignParams.get("xOffset");
                if (xOffsetValue != null) {
                    xOffset = xOffsetValue.intValue();
                }
            }
            if (alignParams.containsKey("yOffset")) {
                Integer yOffsetValue = alignParams.get("yOffset");
                if (yOffsetValue != null) {
                    yOffset = yOffsetValue.intValue();
                }
            }
        }
        // A non-null point gives absolute placement at that point; otherwise the view is pinned to
        // latLng in map mode.
        MapViewLayoutParams.Builder align = point != null ? builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode).point(point) : builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(latLng);
        return align.align(alignX, alignY).width(view.getWidth()).height(view.getHeight()).xOffset(xOffset)
                .yOffset(yOffset).build();
    }

    /**
     * Offsets that are not positive are replaced by the row values, and then width and height are
     * added. If either offset is not positive, both row values must be positive, or the result is
     * null. Example: offsetX 0, offsetY 5, rowX 3, rowY 4, width 10, height 20 gives (13, 25).
     */
    public static android.graphics.Point calcMarkerAnchor(MarkerOption markerParams, float width, float height) {
        int offsetX = markerParams.getOffsetX();
        int offsetY = markerParams.getOffsetY();
        int rowX = markerParams.getRowX();
        int rowY = markerParams.getRowY();
        if (offsetX <= 0 || offsetY <= 0) {
            if ((rowX <= 0) || (rowY <= 0)) {
                return null;
            }
        }
        if (offsetX <= 0) {
            offsetX = rowX;
        }
        if (offsetY <= 0) {
            offsetY = rowY;
        }
        int anchorX = (int) (offsetX + width);
        int anchorY = (int) (offsetY + height);
        if (anchorX <= 0 || anchorY <= 0) {
            return null;
        }
        android.graphics.Point point = new android.graphics.Point();
        point.set(anchorX, anchorY);
        return point;
    }

    /**
     * ORs n with its shifts by 1, 2, 4, 8 and 16 to set every bit below the highest, then adds 1.
     * For n = 5: 7 + 1 = 8. Zero gives 1, and negative n smears to -1 and gives 0. Above 2^30 the
     * sum wraps to Integer.MIN_VALUE, and the last step returns a negative value.
     */
    public static int nextPowerOfTwo(int n) {
        if (isPowerOfTwo(n)) {
            return n;
        }
        int spread1 = n | (n >>> 1);
        int spread2 = spread1 | (spread1 >>> 2);
        int spread4 = spread2 | (spread2 >>> 4);
        int spread8 = spread4 | (spread4 >>> 8);
        int next = (spread8 | (spread8 >>> 16)) + 1;
        return next < 0 ? next | (next >>> 1) : next;
    }

    /**
     * Subtraction binds tighter than &, so this tests n & (n - 1). Negatives fail except
     * Integer.MIN_VALUE, whose single bit passes.
     */
    public static boolean isPowerOfTwo(int n) {
        return n != 0 && ((n & n - 1) == 0);
    }

    /**
     * Codes 0 to 3 follow MapController's ACTION_UPDATE, ACTION_DRAG, ACTION_SCALE and
     * ACTION_ROTATE.
     */
    public static String getActionName(int action) {
        switch (action) {
            case 0:
                return "update";
            case 1:
                return "drag";
            case 2:
                return "scale";
            case 3:
                return "rotate";
            default:
                return "unknow";

        }
    }

    /**
     * Errors map to fail codes 1 to 4, and an unlisted constant returns null. A null argument
     * throws NullPointerException at the switch.
     */
    public static Result.Payload toSwitchFloorResult(MapBaseIndoorMapInfo.SwitchFloorError switchFloorError) {
        Result.Payload payload;
        switch (switchFloorError) {
            case SWITCH_OK: {
                payload = Result.builder().success();
                break;
            }
            case FLOOR_INFO_ERROR:
                payload = Result.builder().fail("floor info error", 1);
                break;
            case FLOOR_OVERLFLOW:
                payload = Result.builder().fail("floor overflow", 2);
                break;
            case FOCUSED_ID_ERROR:
                payload = Result.builder().fail("focused ID error", 3);
                break;
            case SWITCH_ERROR:
                payload = Result.builder().fail("switch error", 4);
                break;
            default:
                payload = null;
                break;
        }
        return payload;
    }

    /**
     * An IllegalArgumentException from color is logged, and defaultColor is used instead.
     * defaultColor is trimmed and parsed with no catch, so it must be non-null and valid.
     */
    public static int parseColor(String color, String defaultColor) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return WXResourceUtils.getColor(color.trim());
            } catch (IllegalArgumentException e) {
                FastLogUtils.e("color string illegal");
            }
        }
        return WXResourceUtils.getColor(defaultColor.trim());
    }

    public static boolean isWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Input is trimmed and lowercased with Locale.US before matching, so letter case never
            // affects the result.
            return Patterns.WEB_URL.matcher(url.trim().toLowerCase(Locale.US)).matches();
        }
        return false;
    }

    /**
     * Each hash branch is confirmed by equals, so only exact, case-sensitive "left" and "right"
     * change the result, to 8388611 and 8388613. Empty input, "center" and all other strings give
     * 17.
     */
    public static int parseGravity(String gravityName) {
        if (TextUtils.isEmpty(gravityName)) {
            return 17;
        }
        int gravityType = -1;
        int hashCode = gravityName.hashCode();
        if (hashCode != -1364013995) {
            if (hashCode != 3317767) {
                if (hashCode == 108511772 && gravityName.equals("right")) {
                    gravityType = 2;
                }
            } else if (gravityName.equals("left")) {
                gravityType = 0;
            }
        } else if (gravityName.equals("center")) {
            gravityType = 1;
        }
        int gravity = 17;
        switch (gravityType) {
            case 0:
                gravity = 8388611;
                break;
            case 2:
                return 8388613;
        }
        return gravity;
    }

    /**
     * Math.round rounds halves upward: "2.5" gives 3 and "-2.5" gives -2. Null, blank or
     * unparseable input returns defaultValue.
     */
    public static int toRoundedInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String text = value.toString().trim();
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Math.round(Float.parseFloat(text));
        } catch (NumberFormatException e) {
            FastLogUtils.d("illegal parmas");
            return defaultValue;
        }
    }

    /**
     * indoorInfo takes its values from indoorMapInfo only when entering with non-null info.
     * Otherwise the same three keys hold empty strings, so listeners always see the same shape.
     */
    public static Map<String, Object> buildIndoorMapParams(boolean isEnter, MapBaseIndoorMapInfo indoorMapInfo) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("isEnter", isEnter);
        JSONObject indoorInfo = new JSONObject();
        try {
            if (isEnter && indoorMapInfo != null) {
                indoorInfo.put("curFloor", indoorMapInfo.getCurFloor());
                indoorInfo.put("poiId", indoorMapInfo.getID());
                indoorInfo.put("floorNames", indoorMapInfo.getFloors());
            } else {
                indoorInfo.put("curFloor", "");
                indoorInfo.put("poiId", "");
                indoorInfo.put("floorNames", "");
            }
        } catch (JSONException exception) {
            FastLogUtils.e(TAG, "fireEventForIndoorMap JSONException");
        }
        params.put("indoorInfo", indoorInfo);
        return params;
    }
}
