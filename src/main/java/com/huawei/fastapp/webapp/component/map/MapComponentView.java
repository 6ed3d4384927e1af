/*
 * Hosts a Baidu TextureMapView inside a FrameLayout and carries out MapApi requests (markers with
 * callouts and labels, polylines, polygons, circles, ground overlays, image controls, camera and
 * location settings) as map SDK calls, while passing the SDK's load, click, marker and status
 * events on to a MapEventCallback. initMap builds the map view from the constructor and, if that
 * failed, again from each entry point, registering this class as the SDK's listener. While the map
 * view has no size yet, markers, controls and fitted bounds are parked in pending fields and
 * replayed from onMapLoaded. Local-icon markers are queued in pendingMarkerOptions and added in
 * one batch, and every overlay and view created is tracked in per-type lists that the removal
 * methods and destroy walk. Callout bubbles are attached at once, pinned to a screen point, or
 * held in hiddenCallouts until their marker is tapped and detached again on a map tap.
 */
package com.huawei.fastapp.webapp.component.map;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.map.BaiduMap;
import com.baidu.mapcom.map.BaiduMapOptions;
import com.baidu.mapcom.map.BitmapDescriptor;
import com.baidu.mapcom.map.BitmapDescriptorFactory;
import com.baidu.mapcom.map.CircleOptions;
import com.baidu.mapcom.map.GroundOverlay;
import com.baidu.mapcom.map.GroundOverlayOptions;
import com.baidu.mapcom.map.MapBaseIndoorMapInfo;
import com.baidu.mapcom.map.MapPoi;
import com.baidu.mapcom.map.MapStatus;
import com.baidu.mapcom.map.MapStatusUpdate;
import com.baidu.mapcom.map.MapStatusUpdateFactory;
import com.baidu.mapcom.map.MapViewLayoutParams;
import com.baidu.mapcom.map.Marker;
import com.baidu.mapcom.map.MarkerOptions;
import com.baidu.mapcom.map.MyLocationConfiguration;
import com.baidu.mapcom.map.MyLocationData;
import com.baidu.mapcom.map.Overlay;
import com.baidu.mapcom.map.OverlayOptions;
import com.baidu.mapcom.map.PolygonOptions;
import com.baidu.mapcom.map.PolylineOptions;
import com.baidu.mapcom.map.Stroke;
import com.baidu.mapcom.map.TextureMapView;
import com.baidu.mapcom.map.UiSettings;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.model.LatLngBounds;
import com.baidu.mapcom.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.CanvasUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.api.component.map.LocationHelper;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.extension.webapp.map.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.SubPackageUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Component view for displaying map
 */
public class MapComponentView extends FrameLayout implements MapApi, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener,
        ComponentHost {
    private static final int ZERO_INT_A = 0;
    private static final int TWO_INT_A = 2;
    private static final int TWENTY_INT = 20;
    private static final int ONE_INT = 1;
    private static final int TWO_INT_B = 2;
    /**
     * Accepts an optional sign, digits, and at most one decimal part with a digit on each side of
     * the point: "12.5", "-3" and "7" match, while ".5", "5." and "1e3" do not; toBigDecimal
     * applies it after rejecting blanks and a lone sign.
     */
    private static final String NUMBER_PATTERN = "^[+|-]?[0-9]*([0-9]\\.[0-9]+)?$";
    private static final String WHITE_COLOR = "#ffffff";
    private static final String ANIMATION_END = "animationEnd";
    private static final String DISPLAY = "display";
    private static final String MARKER_ID = "markerId";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String TRANSPARENT_WHITE = "#ffffff00";
    private static final String BLACK = "#000000";
    private static final String GRAY = "#808080";
    private static final String TRANSPARENT_BG = "#ffffff00";
    private static final String DARK_GRAY = "#666666";
    private static final String DEFAULT_TEXT_COLOR = "#000000";
    private static final String SOUTHWEST = "southwest";
    private static final String NORTHEAST = "northeast";
    private static final String IS_ENTER = "isEnter";
    private static final String INDOOR_INFO = "indoorInfo";
    private static final String CAUSE_BY = "causeBy";
    private static final String TYPE = "type";
    private static final String ALWAYS = "always";
    private static final String BY_CLICK = "byclick";
    private static final String WGS84 = "wgs84";
    private static final String GCJ02 = "gcj02";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    /**
     * Upper bound on how many entries of one addMarkers list are processed; entries past index 499
     * are ignored.
     */
    private static final int MAX_MARKERS_PER_BATCH = 500;
    /**
     * Cap on ground overlays, enforced per call in addGroundOverlayParams and across calls in
     * addGroundOverlay through the size of groundOverlays.
     */
    private static final int MAX_GROUND_OVERLAYS = 6;
    private static final int ZERO_INT_B = 0;
    /**
     * Tolerance for comparing zoom, rotate and overlook values and the corner coordinates of
     * ground overlays.
     */
    private static final double EPSILON = 0.0000001d;
    private static final int MAX_POINTS_LIMIT = 500;
    private static final int THREE_INT = 3;
    /**
     * Pixel text size used for title bubbles, and as fallback when a callout or label font size
     * parses to zero or less.
     */
    private static final float DEFAULT_FONT_SIZE = 30F;
    private static final float ZERO_FLOAT_A = 0.0F;
    private static final float ZERO_FLOAT_B = 0.0F;
    private static final int THREE_INT_B = 3;
    private static final int ZERO_INT_C = 0;
    private static final String TAG = MapComponentView.class.getSimpleName();

    /**
     * Every callout and title bubble created for markers, shown or not, so hideLocation can detach
     * them all from the map view.
     */
    private ArrayList<View> allCalloutViews;
    /**
     * Cause code read by fireRegionChangeEnd: 0 and 4 are reported as update, 1 as drag, 2 as
     * scale, 3 as rotate, anything else as unknown. setRegionChangeFlag sets it and
     * updateRegionChangeType overwrites it when a change finishes.
     */
    public int regionChangeType = -1;
    /**
     * Marker overlays on the map, found again by the marker id in each overlay's extra bundle;
     * entries may be null when the SDK returned no overlay.
     */
    private List<Overlay> markerOverlays;
    private WXSDKInstance sdkInstance;
    protected BaiduMap baiduMap;
    private ArrayList<Overlay> polylineOverlays;
    /**
     * Callouts pinned at a screen point; they are hidden when a map movement starts and shown
     * again when it finishes.
     */
    private ArrayList<View> fixedCallouts;
    private MapEventCallback eventCallback;
    /**
     * Callouts and title bubbles that appear only after their marker is tapped; showHiddenCallouts
     * attaches them and onMapClick detaches them again.
     */
    private ArrayList<View> hiddenCallouts;
    private CoordinateConverter coordConverter;
    private int defaultFillColor;
    /**
     * True once the map has been centered through setCenter, including by the first location fix;
     * while true, later location fixes do not recenter the map.
     */
    private boolean userCentered;
    private int defaultStrokeColor;
    private List<ImageView> controlViews;
    private List<GroundOverlay> groundOverlays;
    /**
     * True between onMapStatusChangeStart(MapStatus, int) and onMapStatusChangeFinish; decides
     * which of the two status callbacks emits the end event.
     */
    private boolean regionChanging;
    private WXComponent component;
    /**
     * Marker list parked by addMarkers while the map view has no size, replayed from onMapLoaded.
     */
    private List<MarkerOption> pendingMarkers;
    /**
     * Bounds computed by includeBounds before the map view was measured; onMapLoaded applies them
     * without padding.
     */
    private LatLngBounds pendingBounds;
    private ArrayList<Overlay> polygonOverlays;
    private LocationHelper locationHelper;
    private ArrayList<Overlay> circleOverlays;
    /**
     * Most recent location fix, combined with lastDirection whenever either the position or the
     * compass heading updates.
     */
    private LatLng lastLocation;
    /**
     * Compass heading sent with each location update; starts at 0.
     */
    private float lastDirection;
    private BitmapDescriptor locationIcon;
    /**
     * Control list parked by addControls while the map view has no size, replayed from
     * onMapLoaded.
     */
    private List<Controls> pendingControls;
    private MapBaseIndoorMapInfo currentIndoorInfo;
    /**
     * Marker options built from local icons during one addMarkers call, added in a single
     * addOverlays call at its end and then cleared.
     */
    private List<OverlayOptions> pendingMarkerOptions;
    /**
     * Compiled on first use by toBigDecimal and reused afterwards.
     */
    private Pattern numberPattern;
    private ArrayList<View> labelViews;
    protected TextureMapView mapView;
    private Context context;
    /**
     * Zoom, rotate and overlook as last seen, starting at -1 and synced in onMapLoaded,
     * includeBounds and the setters; updateRegionChangeType compares the live status against them
     * to classify a finished change.
     */
    protected float lastZoom = -1.0F;
    protected float lastRotate = -1.0F;
    protected float lastOverlook = -1.0F;
    private CompassSensorListener compassListener;
    /**
     * Center of the initial map status that initMap sets, at zoom 11.
     */
    private LatLng defaultCenter = new LatLng(39.906901, 116.397972);
    private String coordType = GCJ02;
    /**
     * -1 means no custom accuracy-circle color was set, so setLocationVisible falls back to
     * defaultFillColor or defaultStrokeColor.
     */
    private int locationFillColor = -1;
    private int locationStrokeColor = -1;
    /**
     * Compass state asked for through setSatelliteEnabled; initMap turns the compass off and
     * onMapLoaded turns it back on only while this is true.
     */
    private boolean compassEnabled = true;
    /**
     * Set once initMap has obtained a map; from then on initMap returns true at once without
     * rebuilding anything.
     */
    private boolean mapInitialized = false;
    /**
     * Last value passed through setIndoorMap, used to skip repeated calls with the same value.
     */
    private boolean indoorMapEnabled = false;

    /**
     * Constructor
     * @param context context
     */
    public MapComponentView(Context context) {
        super(context);
        // All tracking lists exist before initMap runs at the end of the constructor;
        // controlViews, groundOverlays, pendingMarkerOptions and markerOverlays are synchronized
        // Vectors, the others plain ArrayLists.
        this.allCalloutViews = new ArrayList<>();
        this.controlViews = new Vector<>();
        this.fixedCallouts = new ArrayList<>();
        this.groundOverlays = new Vector<>();
        this.hiddenCallouts = new ArrayList<>();
        this.labelViews = new ArrayList<>();
        this.pendingMarkerOptions = new Vector<>();
        this.markerOverlays = new Vector<>();
        this.context = context;
        // The map SDK is initialized and told a quick-app package name only when the host
        // application's package is one of three fixed names; for any other host only an error is
        // logged and the map view is still created below.
        String hostPackage = context.getApplicationContext().getPackageName();
        String devPackage = "com.huawei.fastapp.dev";
        if (devPackage.equalsIgnoreCase(hostPackage)) {
            SDKInitializer.initialize(this.context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName(devPackage);
        } else if (InstalledPackageUtils.HOST_PACKAGE_NAME.equalsIgnoreCase(hostPackage)) {
            SDKInitializer.initialize(this.context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName(InstalledPackageUtils.HOST_PACKAGE_NAME);
        } else if ("com.hihonor.fastapp".equalsIgnoreCase(hostPackage)) {
            SDKInitializer.initialize(this.context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName("com.hihonor.fastapp");
        } else {
            FastLogUtils.e(TAG, "Other case packageName : " + hostPackage);
        }
        // Sets the SDK-wide coordinate type to GCJ02 whatever the host, before the converter and
        // map view are created.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        this.coordConverter = new CoordinateConverter();
        // The location accuracy circle's default fill and stroke share one translucent color
        // parsed from this rgba string.
        this.defaultFillColor = CanvasUtils.parseColor("rgba(135, 206, 235, 0.15)");
        this.defaultStrokeColor = this.defaultFillColor;
        this.lastDirection = 0.0F;
        this.regionChanging = false;
        // When called through the two-argument constructor, sdkInstance is still null here;
        // initMap does not use it.
        initMap();
    }

    /**
     * Constructor
     * @param context context
     * @param sdkInstance sdk instance
     */
    public MapComponentView(Context context, WXSDKInstance sdkInstance) {
        // Delegates to the one-argument constructor first, so the map already exists when
        // sdkInstance is assigned; resolveIconPath returns null until this field is set.
        this(context);
        this.sdkInstance = sdkInstance;
    }

    private void addTitleBubble(String title, float markerHeight, String markerId,
                                android.graphics.Point fixedPoint) {
        // Markers without a title get no bubble. The title TextView is tagged with the marker id,
        // and showHiddenCallouts needs that tag and a bubble with exactly one child to find it
        // again.
        if (TextUtils.isEmpty(title) || this.context == null) {
            return;
        }

        HashMap<String, Object> styleMap = new HashMap<String, Object>(ONE_INT);
        styleMap.put("markerHeight", markerHeight);
        FrameLayout bubbleContainer = new MarkerBubbleView(context, styleMap);
        // Bottom padding of markerHeight + 20 px lifts the text above the marker icon; a 64 px
        // tall icon gives 84 px of bottom padding.
        bubbleContainer.setPadding(ZERO_INT_A, ZERO_INT_A, ZERO_INT_A, (int) (markerHeight + TWENTY_INT));
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_FONT_SIZE);
        titleView.setText(title);
        if (markerId != null) {
            titleView.setTag(markerId);
        }
        titleView.setTextColor(Color.BLACK);
        bubbleContainer.addView(titleView);
        // Bubbles for markers at a fixed screen point are built but never registered, so such
        // markers show no title bubble.
        if (fixedPoint != null) {
            return;
        }
        // Registered as hidden; it is attached to the map only when its marker is tapped.
        hiddenCallouts.add(bubbleContainer);
        allCalloutViews.add(bubbleContainer);
    }

    /**
     * Also true for any context that is not an Activity, so the image-load callbacks that check it
     * do nothing when the view was created with such a context.
     */
    private boolean isActivityGone() {
        return context == null || !(context instanceof Activity) || ((Activity) context).isDestroyed()
                || ((Activity) context).isFinishing();
    }

    /**
     * Trims and lower-cases the path, then requires Patterns.WEB_URL to match the whole string;
     * blank or null input counts as not a URL, which sends callers down the local-file path.
     */
    private boolean isWebUrl(String iconPath) {
        if (!TextUtils.isEmpty(iconPath)) {
            String tmpUrl = iconPath.trim();
            Matcher matcher = Patterns.WEB_URL.matcher(tmpUrl.toLowerCase(Locale.US));
            return matcher.matches();
        }
        return false;
    }

    private void showHiddenCallouts(String markerId, String displayType, LatLng markerPos) {
        // Callouts with display "always" were attached when they were built, so only by-click ones
        // are handled here; a null marker position also ends the call.
        if (ALWAYS.equalsIgnoreCase(displayType) || markerPos == null) {
            return;
        }

        // A match is a bubble whose single child is tagged with this marker id, compared without
        // regard to case.
        for (View callout : hiddenCallouts) {
            View titleView;
            if (callout instanceof MarkerBubbleView
                    && ((MarkerBubbleView) callout).getChildCount() == 1) {
                MarkerBubbleView bubbleView = (MarkerBubbleView) callout;
                titleView = bubbleView.getChildAt(0);
            } else {
                titleView = null;
            }
            if (titleView == null || titleView.getTag() == null
                    || !(titleView.getTag() instanceof String)
                    || !CommonUtils.castTo(titleView.getTag(), String.class, false).equalsIgnoreCase(markerId)) {
                continue;
            }
            boolean contains = false;
            // Checks whether this bubble is already attached; if it is, the whole method returns,
            // leaving any later matching bubbles as they are.
            for (int i = 0; i < mapView.getChildCount(); i++) {
                if (mapView.getChildAt(i) != callout) {
                    continue;
                }
                contains = true;
            }
            if (contains) {
                return;
            }
            // Attaches the bubble in map mode at the marker's coordinates with the callout
            // alignment (alignMode 1).
            callout.setVisibility(View.VISIBLE);
            MapViewLayoutParams layoutParams = buildLayoutParams(markerPos, null, callout,
                    ONE_INT);
            mapView.addView(callout, layoutParams);
        }
    }

    /**
     * Computes the absolute screen point of a control from its left, right, top and bottom
     * offsets, each parsed to whole pixels with 0 as default.
     */
    private void applyControlPosition(ControlsPosition position,
                                      MapViewLayoutParams.Builder layoutBuilder, int viewWidth, int viewHeight) {
        String leftText = position.getLeft();
        int leftOffset = parsePixelInt(leftText, ZERO_INT_A);
        int rightOffset = parsePixelInt(position.getRight(), ZERO_INT_A);
        int topOffset = parsePixelInt(position.getTop(), ZERO_INT_A);
        int bottomOffset = parsePixelInt(position.getBottom(), ZERO_INT_A);

        // true when neither left nor right, or neither top nor bottom, is set
        boolean verticalMissing = (leftOffset == ZERO_INT_A && rightOffset == ZERO_INT_A)
                || (topOffset == ZERO_INT_A && bottomOffset == ZERO_INT_A);
        boolean negativeOffset = leftOffset < ZERO_INT_A || rightOffset < ZERO_INT_A
                || topOffset < ZERO_INT_A || bottomOffset < ZERO_INT_A;
        // Left wins over right and top over bottom. A right offset becomes negative and is added
        // to parentWidth - viewWidth, so with a 1080 px map, a 100 px control and right 20 px, x =
        // -20 + 980 = 960, leaving 20 px to the right edge; bottom works the same way vertically.
        if (!verticalMissing && !negativeOffset) {
            int adjustedLeft = leftOffset != ZERO_INT_A ? leftOffset : -rightOffset;
            int adjustedTop = topOffset != ZERO_INT_A ? topOffset : -bottomOffset;
            int parentWidth = mapView.getWidth();
            int parentHeight = mapView.getHeight();
            int xBase;
            if (leftOffset != ZERO_INT_A) {
                xBase = ZERO_INT_A;
            } else if (adjustedLeft != ZERO_INT_A) {
                xBase = parentWidth - viewWidth;
            } else {
                xBase = ZERO_INT_A;
            }

            int yBase;
            if (topOffset != ZERO_INT_A || adjustedTop == ZERO_INT_A) {
                yBase = ZERO_INT_A;
            } else {
                yBase = parentHeight - viewHeight;
            }

            layoutBuilder.point(new android.graphics.Point(adjustedLeft + xBase, adjustedTop + yBase));
        } else {
            // When an axis has no offset, or any offset is negative, the control goes to the
            // top-left corner.
            layoutBuilder.point(new android.graphics.Point(ZERO_INT_A, ZERO_INT_A));
        }
        // The alignment pair (1, 8) is set in both cases, the same pair buildLayoutParams uses for
        // labels.
        layoutBuilder.align(ONE_INT, 8);
    }

    private void loadBitmapUrl(String iconUrl, SimpleTarget<Bitmap> target) {
        // Glide is tied to this view; disallowHardwareConfig makes it deliver a software bitmap,
        // which Bitmap.createBitmap scaling and BitmapDescriptorFactory.fromBitmap then work on.
        // The target's callbacks run after the calling method has returned.
        Glide.with(this).setDefaultRequestOptions(new RequestOptions().disallowHardwareConfig()).asBitmap()
                .load(iconUrl).into(target);
    }

    private int parseColor(String configured, String defaultHex) {
        // Blank input yields the default color; otherwise the trimmed text is parsed, and text
        // that cannot be parsed also falls back to the default.
        if (TextUtils.isEmpty(configured)) {
            return CanvasUtils.parseColor(defaultHex);
        } else {
            return CanvasUtils.parseColorOrDefault(configured.trim(), CanvasUtils.parseColor(defaultHex));
        }
    }

    /**
     * Maps a rotation in degrees to 360 minus its remainder, with negative inputs mirrored: 90
     * gives 270, 450 gives 270, 0 gives 360 and -90 gives 90. translateMarker2 applies the result
     * as the marker rotation when autoRotate is off.
     */
    private float normalizeAngle(float angle) {
        float angleValue = angle % 360;
        if (angleValue < 0) {
            return ZERO_FLOAT_A - angleValue;
        }
        return 360.0F - angleValue;

    }

    private String convertRpxToPx(String input) {
        // Input whose trimmed, lower-cased form ends in "rpk" has its last three characters
        // replaced by "px", so "10rpk" becomes "10px"; any other text, empty or null, comes back
        // unchanged. Every dimension parser here runs its input through this first.
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        if (!input.toLowerCase(Locale.ROOT).trim().endsWith("rpk")) {
            return input;
        }
        return input.trim().substring(0, input.length() - THREE_INT) + "px";
    }

    private void addControlView(Bitmap icon, ControlsPosition position, String tag, boolean clickable) {
        // Null icons are dropped. The icon is rescaled to the parsed width and height, and a size
        // of zero or less falls back to the bitmap's own: a 48 x 48 icon with width "96px" and no
        // height is scaled by 2 and 1 to 96 x 48.
        if (icon == null) {
            return;
        }
        MapViewLayoutParams.Builder layoutBuilder = new MapViewLayoutParams.Builder();
        layoutBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        if (position == null) {
            position = new ControlsPosition();
        }
        int width = parsePixelInt(position.getWidth(), ZERO_INT_A);
        int height = parsePixelInt(position.getHeight(), ZERO_INT_A);
        int bitmapWidth = icon.getWidth();
        int bitmapHeight = icon.getHeight();
        if (width <= 0) {
            width = bitmapWidth;
        }

        if (height <= 0) {
            height = bitmapHeight;
        }

        ImageView controlView = new ImageView(context);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale((float) width / bitmapWidth, (float) height / bitmapHeight);
        try {
            // If scaling fails the original bitmap is shown, but the layout still uses the
            // requested width and height.
            icon = Bitmap.createBitmap(icon, ZERO_INT_A, ZERO_INT_A,
                    bitmapWidth, bitmapHeight, scaleMatrix, true);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "create bitmap fail exception");
        } catch (Error error) {
            FastLogUtils.e(TAG, "create bitmap fail error");
        }
        controlView.setImageBitmap(icon);
        layoutBuilder.width(width);
        layoutBuilder.height(height);
        applyControlPosition(position, layoutBuilder, width, height);
        MapViewLayoutParams layoutParams = layoutBuilder.build();
        // Tracked in controlViews so moveToLocation can remove it from the map view.
        this.controlViews.add(controlView);
        if (tag != null) {
            controlView.setTag(tag);
        }

        // A tap sends the control's id tag to eventCallback.onMapError; controls without an id tag
        // report nothing.
        controlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventCallback != null && view.getTag() != null && view.getTag() instanceof String) {
                    eventCallback.onMapError(CommonUtils.castTo(view.getTag(), String.class, false));
                }
            }
        });
        // setOnClickListener has already marked the view clickable, so this call made afterwards
        // decides whether taps reach the listener.
        controlView.setClickable(clickable);
        mapView.addView(controlView, layoutParams);
    }

    private void updateRegionChangeType() {
        // Classifies a finished change by comparing the live status with the last seen values in
        // the order zoom, rotate, overlook: zoom going from 11 to 12 yields 2 (scale) even if the
        // rotation changed too. Only the value that matched is updated, and if none differs by
        // more than EPSILON the type stays 1 (drag).
        int changeType = 1;
        if (this.initMap()) {
            float zoom = this.baiduMap.getMapStatus().zoom;
            float rotate = this.baiduMap.getMapStatus().rotate;
            float overlook = this.baiduMap.getMapStatus().overlook;
            if (Math.abs(zoom - this.lastZoom) > EPSILON) {
                this.lastZoom = zoom;
                changeType = 2;
            } else if (Math.abs(rotate - this.lastRotate) > EPSILON) {
                this.lastRotate = rotate;
                changeType = 3;
            } else if (Math.abs(overlook - this.lastOverlook) > EPSILON) {
                this.lastOverlook = overlook;
                changeType = 4;
            }

            this.setRegionChangeType(changeType);
        }
    }

    private float applyAnchor(MarkerOptions markerOptions, MarkerAnchor anchor) {
        // Anchor values go through toBigDecimal; a missing, non-numeric or out-of-[0, 1] value
        // falls back to 0.5 horizontally and 1.0 vertically. The anchor reaches the options only
        // when one was given, but the vertical factor is returned either way: anchor y 0.5 with an
        // 80 px icon gives buildMarkerOptions a 40 px callout offset.
        float anchorX = 0.5F;
        float anchorY = 1.0F;
        if (anchor != null) {
            Object xValue = anchor.getX();
            Object yValue = anchor.getY();
            BigDecimal xDecimal = this.toBigDecimal(xValue);
            anchorX = xDecimal != null ? xDecimal.floatValue() : 0.5F;
            if (anchorX < 0.0D || anchorX > 1.0D) {
                anchorX = 0.5F;
            }

            BigDecimal yDecimal = this.toBigDecimal(yValue);
            anchorY = yDecimal != null ? yDecimal.floatValue() : 1.0F;
            if (anchorY < 0.0D || anchorY > 1.0D) {
                anchorY = 1.0F;
            }

            markerOptions.anchor(anchorX, anchorY);
        }

        return anchorY;
    }

    private PolylineOptions applyArrowTexture(@NonNull PolylineOptions polylineOptions, String arrowIcon, int lineWidth) {
        // Used by the plain polyline path in addPolylines. The arrow bitmap is scaled to
        // MapDimensionUtils.nextPowerOfTwo of the line width and of its own height; the options
        // come back unchanged when no arrow image exists, scaling fails, or either side of the
        // result fails isPowerOfTwo.
        Bitmap arrowBitmap = this.loadArrowBitmap(arrowIcon);
        if (arrowBitmap == null) {
            return polylineOptions;
        }
        int bitmapWidth = arrowBitmap.getWidth();
        int bitmapHeight = arrowBitmap.getHeight();
        if (bitmapHeight <= 0) {
            return polylineOptions;
        }
        int targetWidth = MapDimensionUtils.nextPowerOfTwo(lineWidth);
        int targetHeight = MapDimensionUtils.nextPowerOfTwo(bitmapHeight);
        float scaleX = (float) targetWidth / bitmapWidth;
        float scaleY = (float) targetHeight / bitmapHeight;
        Matrix arrowMatrix = new Matrix();
        // A zero scale factor is replaced by 1 so the matrix never collapses an axis.
        arrowMatrix.postScale(scaleX == 0 ? ZERO_FLOAT_B + 1 : scaleX, scaleY == 0 ? ZERO_FLOAT_B + 1 : scaleY);
        Bitmap scaledImage = null;
        try {
            scaledImage = Bitmap.createBitmap(arrowBitmap, ZERO_INT_A, ZERO_INT_A,
                    bitmapWidth, bitmapHeight, arrowMatrix, true);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "create bitmap fail exception");
        } catch (Error error) {
            FastLogUtils.e(TAG, "create bitmap fail error");
        }
        if (scaledImage == null || !MapDimensionUtils.isPowerOfTwo(scaledImage.getWidth())
                || !MapDimensionUtils.isPowerOfTwo(scaledImage.getHeight())) {
            return polylineOptions;
        }
        // The single scaled image becomes the line's custom texture at index 0, and
        // dottedLine(true) is set along with it.
        ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();
        bitmapDescriptors.add(BitmapDescriptorFactory.fromBitmap(scaledImage));
        List<Integer> indexList = new ArrayList<>();
        indexList.add(ZERO_INT_A);
        polylineOptions.customTextureList(bitmapDescriptors).textureIndex(indexList);
        polylineOptions.dottedLine(true);
        return polylineOptions;
    }

    private PolylineOptions buildPolylineOptions(List<LatLng> points, PolylineOption polylineOption) {
        // Builds the textured form of a polyline. The line width defaults to 3 px; the texture
        // height is twice the width but at least 128 px, so a 3 px line gets 6, raised to 128,
        // before both sides go through MapDimensionUtils.nextPowerOfTwo.
        int borderWidth = parsePixelInt(polylineOption.getWidth(), THREE_INT);
        if (borderWidth <= 0) {
            borderWidth = THREE_INT;
        }
        int textureHeight = borderWidth * TWO_INT_B;
        if (textureHeight < 128) {
            textureHeight = 128;
        }
        int textureWidth = MapDimensionUtils.nextPowerOfTwo(borderWidth);
        textureHeight = MapDimensionUtils.nextPowerOfTwo(textureHeight);
        Bitmap texture = createBitmap(textureWidth, textureHeight);
        Canvas canvas = new Canvas(texture);
        // Ratio of texture width to line width, so the border drawn into the texture grows with
        // it.
        float ratio = textureWidth / (float) borderWidth;
        drawPolylineBody(polylineOption, canvas, textureWidth, textureHeight, ratio);
        drawArrow(polylineOption, canvas, textureWidth, textureHeight);

        // A texture that is not a power of two on both sides makes this return null, which sends
        // addPolylines to its plain polyline path.
        if (MapDimensionUtils.isPowerOfTwo(texture.getWidth())
                && MapDimensionUtils.isPowerOfTwo(texture.getHeight())) {
            ArrayList<BitmapDescriptor> bds = new ArrayList<>();
            bds.add(BitmapDescriptorFactory.fromBitmap(texture));
            List<Integer> index = new ArrayList<>();
            // One texture index per point, all pointing at the single texture.
            for (int i = 0; i < points.size(); i++) {
                index.add(ZERO_INT_A);
            }
            return new PolylineOptions().points(points).textureIndex(index)
                    .customTextureList(bds).dottedLine(true)
                    .color(parseColor(polylineOption.getColor(), DARK_GRAY)).width(borderWidth)
                    .zIndex(polylineOption.getzIndex());
        }
        return null;
    }

    private void addGroundOverlayParams(List<GroundOverlayParam> params) {
        // Takes at most the first six entries; entries without an icon path, or without both
        // corners, are skipped. The caller's list is cleared at the end, including entries beyond
        // the sixth.
        int loopCount = params.size() > MAX_GROUND_OVERLAYS
                ? MAX_GROUND_OVERLAYS : params.size();
        for (int i = 0; i < loopCount; ++i) {
            final GroundOverlayParam overlayParam = params.get(i);
            if (overlayParam != null && overlayParam.getIconPath() != null) {
                final GroundOverlayOptions options = new GroundOverlayOptions();
                if (overlayParam.getSouthWest() != null
                        && overlayParam.getNorthEast() != null) {
                    LatLng southWest = toLatLng(overlayParam.getSouthWest());
                    LatLng northEast = toLatLng(overlayParam.getNorthEast());
                    // Corners that share a latitude or a longitude within EPSILON would span no
                    // area, so such entries are logged and skipped.
                    if (Math.abs(northEast.latitude - southWest.latitude) < EPSILON
                            || Math.abs(northEast.longitude - southWest.longitude) < EPSILON) {
                        FastLogUtils.e(TAG, " the northLatLng or SouthLatLng can not same ");
                        continue;
                    }
                    options.positionFromBounds(new LatLngBounds.Builder()
                            .include(northEast)
                            .include(southWest)
                            .build());
                    options.visible(overlayParam.isVisible());
                    options.zIndex(overlayParam.getzIndex());
                    float alpha = overlayParam.getOpacity();
                    // Opacity outside [0, 1] is replaced by 1.
                    boolean invalid = alpha < 0.0F || alpha > 1.0F;
                    alpha = invalid ? 1.0F : alpha;
                    options.transparency(alpha);
                    String iconPath = overlayParam.getIconPath();
                    // Remote images load asynchronously and the overlay is added from the
                    // callback, so web-icon overlays can appear after local ones from the same
                    // call; the size check in addGroundOverlay still applies then.
                    if (this.isWebUrl(iconPath)) {
                        this.loadBitmapUrl(iconPath, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                if (!isActivityGone()) {
                                    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(resource);
                                    options.image(bd);
                                    addGroundOverlay(options);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                FastLogUtils.d("load drawable fail");
                            }
                        });
                        continue;
                    }

                    // Local paths resolve through resolveIconPath, which yields null without a
                    // FastSdkInstance, in which case the entry is only logged.
                    iconPath = this.resolveIconPath(iconPath);
                    if (TextUtils.isEmpty(iconPath)) {
                        FastLogUtils.e("icon path is error");
                    } else {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromPath(iconPath);
                        if (bitmapDescriptor != null) {
                            options.image(bitmapDescriptor);
                            addGroundOverlay(options);
                        } else {
                            FastLogUtils.e("get bitmap descriptor fail");
                        }
                    }
                } else {
                    FastLogUtils.e("not set the position");
                }
            }
        }

        params.clear();
    }

    private void addMarkerOption(final MarkerOption option) {
        // Skips options without an icon, or whose latitude or longitude toBigDecimal rejects; the
        // parsed doubles are written back into the option for buildMarkerOptions and addLabelView.
        // The extra bundle receives the final icon size from scaleDescriptor.
        if (option == null) {
            return;
        }
        String iconPath = option.getIconPath();
        if (TextUtils.isEmpty(iconPath)) {
            return;
        }
        BigDecimal latRaw = this.toBigDecimal(option.getLatitude());
        BigDecimal logRaw = this.toBigDecimal(option.getLongitude());
        if (latRaw == null || logRaw == null) {
            return;
        }
        option.setLatnum(latRaw.doubleValue());
        option.setLongnum(logRaw.doubleValue());
        final Bundle extra = new Bundle();
        // Web icons load asynchronously and are added one at a time through addMarkerOverlay,
        // since by the time they arrive addMarkers has already flushed its batch.
        if (isWebUrl(iconPath)) {
            loadBitmapUrl(iconPath, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                                            @Nullable Transition<? super Bitmap> transition) {
                    if (!isActivityGone()) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(resource);
                        bitmapDescriptor = scaleDescriptor(bitmapDescriptor, option, extra);
                        if (bitmapDescriptor != null) {
                            addMarkerOverlay(bitmapDescriptor, option, extra);
                        }
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    FastLogUtils.d("load drawable fail");
                }
            });
        } else {
            // Local icons are decoded at once and queued in pendingMarkerOptions for the batched
            // add at the end of addMarkers.
            iconPath = this.resolveIconPath(iconPath);
            if (TextUtils.isEmpty(iconPath)) {
                FastLogUtils.e("icon path is error");
            } else {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromPath(iconPath);
                if (bitmapDescriptor != null) {
                    bitmapDescriptor = this.scaleDescriptor(bitmapDescriptor, option, extra);
                    if (bitmapDescriptor != null) {
                        this.queueMarker(bitmapDescriptor, option, extra);
                    }
                } else {
                    FastLogUtils.e("get bitmap descriptor fail");
                }
            }
        }

    }

    private void addGroundOverlay(GroundOverlayOptions options) {
        // Adds the overlay only while fewer than six are tracked; an overlay the SDK returns as
        // some other type is not tracked.
        if (groundOverlays.size() < MAX_GROUND_OVERLAYS) {
            Overlay overlay = this.baiduMap.addOverlay(options);
            if (overlay != null && overlay instanceof GroundOverlay) {
                this.groundOverlays.add((GroundOverlay) overlay);
            }
        }
    }

    private void fireRegionChangeBegin(int causeTypeNum) {
        // Emits a begin event; cause 6 is reported as "gesture", 7 as "update" and any other
        // number as "unknow".
        if (eventCallback == null) {
            return;
        }
        JSONObject regionChangeBegin = new JSONObject();
        regionChangeBegin.put(TYPE, "begin");
        String causeBy;
        switch (causeTypeNum) {
            case 6:
                causeBy = "gesture";
                break;
            case 7:
                causeBy = "update";
                break;
            default:
                causeBy = "unknow";
        }
        regionChangeBegin.put(CAUSE_BY, causeBy);
        eventCallback.onRegionChange(regionChangeBegin);
    }

    private void queueMarker(BitmapDescriptor bitmapDescriptor, MarkerOption option, Bundle extra) {
        // Builds the options now, which also creates the callout, title and label views, but
        // defers adding the marker until addMarkers flushes the queue.
        if (option == null) {
            return;
        }
        pendingMarkerOptions.add(this.buildMarkerOptions(bitmapDescriptor, option, extra));
    }

    private MarkerOptions buildMarkerOptions(BitmapDescriptor bitmapDescriptor,
                                             MarkerOption option, Bundle extra) {
        // Shared by the batched path and the immediate path for web icons.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(bitmapDescriptor);
        // A wgs84 marker is converted through convertCoordinate; other types use the coordinates
        // as given.
        LatLng position = WGS84.equalsIgnoreCase(option.getCoordType())
                ? convertCoordinate(newCoordParams(option.getLatnum(), option.getLongnum()))
                : new LatLng(option.getLatnum(), option.getLongnum());
        markerOptions.position(position);
        // A marker with screen coordinates is pinned at that screen point instead of following its
        // position.
        android.graphics.Point fixedPoint = buildScreenPoint(option, ZERO_FLOAT_A, ZERO_FLOAT_A);
        if (fixedPoint != null) {
            markerOptions.fixedScreenPosition(fixedPoint);
        }
        BigDecimal rotate = this.toBigDecimal(option.getRotate());
        if (rotate != null) {
            // Rotation is negated, so a rotate of 30 is applied as -30; intValue drops any
            // fractional part.
            markerOptions.rotate(ZERO_INT_A - rotate.intValue());
        }
        markerOptions.visible(true);
        float alpha = option.getAlpha();
        // Alpha outside [0, 1] is replaced by 1.
        alpha = alpha >= 0.0F && alpha <= 1.0F ? alpha : 1.0F;
        markerOptions.alpha(alpha);
        BigDecimal zIndex = this.toBigDecimal(option.getzIndex());
        if (zIndex != null) {
            markerOptions.zIndex(zIndex.intValue());
        }
        markerOptions.title(option.getTitle());
        // Icon height recorded by scaleDescriptor, or 0 if none was stored.
        int markerHeightPx = extra.getInt(HEIGHT);
        Bundle overlayExtra = new Bundle();
        // The marker id and the callout display mode travel in the overlay's extra bundle, where
        // findMarker and onMarkerClick read them back.
        String markerId = CanvasUtils.valueToString(option.getId(), null);
        overlayExtra.putString(MARKER_ID, markerId);
        MarkerCallOut callout = option.getCallOut();
        // applyAnchor runs before the callout is built because its vertical factor scales the
        // callout's height offset.
        float anchorFactor = applyAnchor(markerOptions, option.getAnchor());
        if (callout != null) {
            String calloutDisplay = callout.getDisplay();
            // Callouts get the icon height times the vertical anchor, while the title bubble below
            // gets the full icon height.
            this.addCallOutView(option, markerHeightPx * anchorFactor, position, fixedPoint, calloutDisplay);
            overlayExtra.putString(DISPLAY, calloutDisplay);
        } else {
            this.addTitleBubble(option.getTitle(), markerHeightPx, markerId, fixedPoint);
        }
        this.addLabelView(option, fixedPoint, markerId);
        markerOptions.extraInfo(overlayExtra);
        return markerOptions;
    }

    private void addMarkerOverlay(BitmapDescriptor descriptor, MarkerOption option, Bundle extra) {
        // Adds one marker right away; a null overlay from the SDK is still appended, which is why
        // the lookups over markerOverlays skip null entries.
        if (option == null) {
            return;
        }
        MarkerOptions newMarker = this.buildMarkerOptions(descriptor, option, extra);
        markerOverlays.add(this.baiduMap.addOverlay(newMarker));
    }

    private Bitmap createBitmap(int textureWidth, int textureHeight) {
        // Returns null when allocation throws an Exception; an Error is not caught here.
        Bitmap texture = null;
        try {
            texture = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
            if (texture == null) {
                FastLogUtils.e(TAG, "create bitmap null");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "create bitmap fail exception");
        }
        return texture;
    }

    private boolean addPolylineOverlay(PolylineOption polylineOption) {
        // Converts all points, builds the textured options, and returns false only when no texture
        // could be made; a successful build returns true even if the SDK gave back no overlay.
        List<LatLng> latLongs = new ArrayList<>();
        for (Point point : polylineOption.getPoints()) {
            LatLng latLng = WGS84.equalsIgnoreCase(point.getCoordType())
                    ? convertCoordinate(newCoordParams(point.getLatitude(), point.getLongitude()))
                    : new LatLng(point.getLatitude(), point.getLongitude());
            latLongs.add(latLng);
        }
        PolylineOptions polylineOptions = buildPolylineOptions(latLongs, polylineOption);
        if (polylineOptions == null) {
            return false;
        }
        Overlay overlay = this.baiduMap.addOverlay(polylineOptions);
        if (this.polylineOverlays == null) {
            this.polylineOverlays = new ArrayList<>();
        }
        if (overlay != null) {
            this.polylineOverlays.add(overlay);
        }
        return true;
    }

    private void drawArrow(PolylineOption polylineOption, Canvas canvas, float textureWidth,
                           float textureHeight) {
        // Only arrow lines that are not dotted get an arrow painted into the texture. The arrow
        // spans the texture width minus a margin of up to 4 px per side, from the top down to the
        // arrow bitmap's own height: a 16 px texture gives x from 4 to 12, an 8 px one x from 3 to
        // 5.
        boolean arrowLine = CanvasUtils.parseBoolean(polylineOption.getArrowLine(), "false");
        boolean dottedLine = CanvasUtils.parseBoolean(polylineOption.getDottedLine(), "false");
        if (!arrowLine || dottedLine) {
            return;
        }
        Bitmap arrow = this.loadArrowBitmap(polylineOption.getArrowIconPath());
        if (arrow == null) {
            return;
        }
        float arrowMargin = 4F;
        float halfWidth = Math.min(arrowMargin, (textureWidth - 2.0F) / TWO_INT_B);
        if (halfWidth < ZERO_FLOAT_A) {
            halfWidth = ZERO_FLOAT_A;
        }
        float arrowSpan = textureWidth - 2.0F * halfWidth;
        float arrowEnd = halfWidth + arrowSpan;
        float arrowStart = halfWidth;
        float arrowTop = ZERO_FLOAT_A;
        float arrowBottom = arrow.getHeight();
        RectF rectF = new RectF(arrowStart, arrowTop, arrowEnd, arrowBottom);
        canvas.drawBitmap(arrow, null, rectF, null);
    }

    private void drawPolylineBody(PolylineOption polylineOption, Canvas canvas, float textureWidth,
                                  float textureHeight, float unit) {
        // Paints the line body in the line color with a strip of the border color on each side.
        // The border width, default 3, is multiplied by the texture-to-line ratio and capped at
        // half the texture width minus 1, so in a 16 px texture a 2 px border times ratio 4
        // becomes 8 and is capped to 7.
        float border = parseDimension(polylineOption.getBorderWidth(), THREE_INT) * unit;
        float maxInset = textureWidth / TWO_INT_B - ONE_INT;
        border = border > maxInset ? maxInset : border;
        // Dotted lines leave the top 8 px and the bottom 16 px of the texture unpainted.
        float dotSize = CanvasUtils.parseBoolean(polylineOption.getDottedLine(), "false")
                ? 16F : ZERO_FLOAT_B;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        String color = polylineOption.getColor();
        paint.setColor(parseColor(color, DARK_GRAY));
        RectF body = new RectF(border, dotSize / TWO_INT_B,
                textureWidth - border, textureHeight - dotSize);
        canvas.drawRect(body, paint);
        String borderColor = polylineOption.getBorderColor();
        paint.setColor(parseColor(borderColor, TRANSPARENT_BG));
        RectF leftBorder = new RectF(ZERO_FLOAT_B, dotSize / TWO_INT_B, border,
                textureHeight - dotSize);
        canvas.drawRect(leftBorder, paint);
        RectF rightBorder = new RectF(textureWidth - border, dotSize / TWO_INT_B,
                textureWidth, textureHeight - dotSize);
        canvas.drawRect(rightBorder, paint);
    }

    private void fireIndoorMapChange(boolean isEnter, MapBaseIndoorMapInfo info) {
        // Fires indoormodechange on the bound component with isEnter and an indoorInfo object; on
        // exit, or without info, the three fields are empty strings. getComponent is dereferenced,
        // so setComponent has to have been called first.
        Map<String, Object> params = new HashMap<>();
        params.put(IS_ENTER, isEnter);
        JSONObject indoorInfo = new JSONObject();
        try {
            if (isEnter && info != null) {
                indoorInfo.put("curFloor", info.getCurFloor());
                indoorInfo.put("poiId", info.getID());
                indoorInfo.put("floorNames", info.getFloors());
            } else {
                // 清空室内图信息
                indoorInfo.put("curFloor", "");
                indoorInfo.put("poiId", "");
                indoorInfo.put("floorNames", "");
            }
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "fireEventForIndoorMap JSONException");
        }
        params.put(INDOOR_INFO, indoorInfo);
        this.getComponent().fireEvent("indoormodechange", params);
    }

    private Bitmap loadArrowBitmap(String arrowIcon) {
        BitmapDescriptor bitmapDescriptor;
        Bitmap arrow = null;
        // Tries the configured icon through resolveIconPath and falls back to the bundled default
        // arrow drawable when no path is given or nothing decoded; the result is null only if
        // resources are unavailable or that drawable is not a BitmapDrawable.
        if (!TextUtils.isEmpty(arrowIcon)) {
            arrowIcon = this.resolveIconPath(arrowIcon);
            if (!TextUtils.isEmpty(arrowIcon)) {
                bitmapDescriptor = BitmapDescriptorFactory.fromPath(arrowIcon);
                if (bitmapDescriptor != null) {
                    arrow = bitmapDescriptor.getBitmap();
                }
            }
        }

        if (arrow == null && this.getResources() != null) {
            Drawable arrowDrawable = this.getResources().getDrawable(R.drawable.webapp_ic_default_arrow);
            if (arrowDrawable instanceof BitmapDrawable) {
                arrow = ((BitmapDrawable) arrowDrawable).getBitmap();
            }
        }

        return arrow;
    }

    private BigDecimal toBigDecimal(Object input) {
        // Parses a number from any object through its string form. Null, blank, a lone "+" or "-",
        // and anything NUMBER_PATTERN rejects give null, which callers treat as absent: " 12.5 "
        // gives 12.5, "abc" gives null.
        if (input == null) {
            return null;
        }
        String temp;
        if (input instanceof String) {
            temp = (String) input;
        } else {
            temp = input.toString();
        }

        temp = temp.trim();
        if (TextUtils.isEmpty(temp)) {
            return null;
        }
        boolean isValid;
        if (!temp.startsWith("+") && !temp.startsWith("-")) {
            isValid = true;
        } else if (temp.length() < TWO_INT_B) {
            isValid = false;
        } else {
            isValid = true;
        }

        if (!isValid) {
            return null;
        }
        if (numberPattern == null) {
            numberPattern = Pattern.compile(NUMBER_PATTERN);
        }
        Matcher matcher = numberPattern.matcher(temp);
        // find acts as a full match here because the pattern is anchored at both ends.
        if (matcher.find()) {
            return new BigDecimal(temp);
        }
        return null;
    }

    private BitmapDescriptor scaleDescriptor(BitmapDescriptor bitmapDescriptor,
                                             MarkerOption option, Bundle extra) {
        // Scales the icon to the option's width and height when either is positive; a missing or
        // non-positive side keeps its size through a factor of 1, so a 64 x 64 icon with width
        // "32px" and no height becomes 32 x 64. The final size goes into extra, and the unscaled
        // descriptor is returned if scaling fails.
        float width = parseDimension(option.getWidth(), ZERO_FLOAT_B);
        float height = parseDimension(option.getHeight(), ZERO_FLOAT_B);
        if (width < ZERO_FLOAT_B) {
            width = ZERO_FLOAT_B;
        }

        if (height < ZERO_FLOAT_B) {
            height = ZERO_FLOAT_B;
        }

        if (width > ZERO_FLOAT_B || height > ZERO_FLOAT_B) {
            int bitmapWidth = bitmapDescriptor.getBitmap().getWidth();
            int bitmapHeight = bitmapDescriptor.getBitmap().getHeight();
            float scaleWidth = width / bitmapWidth;
            float scaleHeight = height / bitmapHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth == 0 ? ZERO_FLOAT_B + 1 : scaleWidth,
                    scaleHeight == 0 ? ZERO_FLOAT_B + 1 : scaleHeight);
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(bitmapDescriptor.getBitmap(), ZERO_INT_A,
                        ZERO_INT_A, bitmapWidth, bitmapHeight, matrix, true);
            } catch (Exception e) {
                FastLogUtils.e(TAG, "create bitmap fail exception");
            } catch (Error error) {
                FastLogUtils.e(TAG, "create bitmap fail error");
            }
            if (bitmap != null) {
                extra.putInt(WIDTH, bitmap.getWidth());
                extra.putInt(HEIGHT, bitmap.getHeight());
                return BitmapDescriptorFactory.fromBitmap(bitmap);
            }

            extra.putInt(WIDTH, bitmapDescriptor.getBitmap().getWidth());
            extra.putInt(HEIGHT, bitmapDescriptor.getBitmap().getHeight());
            return bitmapDescriptor;
        }
        extra.putInt(WIDTH, bitmapDescriptor.getBitmap().getWidth());
        extra.putInt(HEIGHT, bitmapDescriptor.getBitmap().getHeight());
        return bitmapDescriptor;
    }

    private void loadLocationIcon(String locationIcon) {
        // Replaces locationIcon only when the path resolves and decodes; otherwise the previous
        // icon stays.
        locationIcon = this.resolveIconPath(locationIcon);
        if (!TextUtils.isEmpty(locationIcon)) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromPath(locationIcon);
            if (bitmapDescriptor != null) {
                this.locationIcon = bitmapDescriptor;
            }
        }
    }

    private LatLng toLatLng(Point point) {
        // Converts a wgs84 point to map coordinates and uses other points as given; ground overlay
        // corners go through here.
        LatLng temp = WGS84.equalsIgnoreCase(point.getCoordType())
                ? convertCoordinate(newCoordParams(point.getLatitude(), point.getLongitude()))
                : new LatLng(point.getLatitude(), point.getLongitude());
        return temp;
    }

    @NonNull
    private CoordParams newCoordParams(double lat, double lng) {
        CoordParams coordParams = new CoordParams();
        coordParams.setLatitude(lat);
        coordParams.setLongitude(lng);
        return coordParams;
    }

    /**
     * Heading in degrees from a move's latitude and longitude deltas. No movement and due north
     * give 0, due east 270, due west 90; otherwise the arctangent of deltaLat / deltaLng is
     * shifted by 90 when moving west and by 270 when moving east. +1 lat and +1 lng gives 45 + 270
     * = 315, +1 lat and -1 lng gives -45 + 90 = 45.
     */
    private float calcBearing(double deltaLat, double deltaLng) {
        int zero = 0;
        if ((deltaLat == zero && deltaLng == zero)
                || (deltaLat > zero && deltaLng == zero)) {
            float orientation = 0.0f;
            return orientation;
        }

        if (deltaLat == zero && deltaLng > zero) {
            float orientation = 270.0f;
            return orientation;
        }
        if ((deltaLat < zero && deltaLng < zero) || (deltaLat > zero && deltaLng < zero)) {
            return (float) Math.toDegrees(Math.atan(deltaLat / deltaLng)) + 90.0f;
        } else if (deltaLat > zero && deltaLng > zero) {
            return (float) Math.toDegrees(Math.atan(deltaLat / deltaLng)) + 270.0f;
        } else if (deltaLng < zero && deltaLat == zero) {
            return 90.0f;
        } else if (deltaLat < zero && deltaLng > zero) {
            return (float) Math.toDegrees(Math.atan(deltaLat / deltaLng)) + 270.0f;
        }
        return 0.0f;
    }

    private float parseDimension(String input, float defaultPixels) {
        // Parses a pixel dimension after the rpk conversion, using the given default for text that
        // cannot be parsed.
        String adjusted = convertRpxToPx(input);
        return CanvasUtils.parsePixelSize(this.getContext(), adjusted, defaultPixels);
    }

    private int parsePixelInt(String input, int defaultPixels) {
        // Same as parseDimension, rounded to the nearest whole pixel.
        String adjusted = convertRpxToPx(input);
        float value = CanvasUtils.parsePixelSize(this.getContext(), adjusted, defaultPixels);
        return Math.round(value);
    }

    /**
     * Same rounding, but through CanvasUtils.parseDpSize; only polygon stroke widths use it.
     */
    private int parseDpInt(String input, int defaultDp) {
        String adjusted = convertRpxToPx(input);
        float value = CanvasUtils.parseDpSize(getContext(), adjusted, defaultDp);
        return Math.round(value);
    }

    private LatLng toLatLngFromPoint(Point point) {
        // Same conversion as toLatLng, with a null coordType treated as not wgs84.
        return point.getCoordType() != null && point.getCoordType().equalsIgnoreCase(WGS84)
                ? convertCoordinate(newCoordParams(point.getLatitude(), point.getLongitude()))
                : new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Returns a local file path for an icon, or null when this view has no FastSdkInstance. In
     * APK-loader mode the path minus its first character is checked against the current page's
     * subpackage, and a mismatch is only reported to the IDE log. If FileUriUtils cannot map it,
     * the instance rewrites the URI for type "image" and its path is returned.
     */
    private String resolveIconPath(String iconPath) {
        String path = null;
        if (sdkInstance != null && sdkInstance instanceof FastSdkInstance) {
            if (WXEnvironment.isApkLoader() && sdkInstance instanceof com.huawei.fastapp.webapp.AppInstance) {
                String pageId = ((com.huawei.fastapp.webapp.AppInstance) sdkInstance)
                        .getPageDelegate().getCurrentPage().getFullPath();
                if (SubPackageUtils.isResourceInOtherSubPackage(sdkInstance, pageId, iconPath.substring(1))) {
                    FastLogUtils.print2Ide(Log.ERROR, "Project resource " + iconPath
                            + " and page are not in the same subpackage.");
                }
            }
            path = FileUriUtils.transformToPath(sdkInstance, iconPath);
            if (TextUtils.isEmpty(path)) {
                Uri uri = Uri.parse(iconPath);
                uri = sdkInstance.rewriteUri(uri, "image");
                return uri.getPath();
            }
        }

        return path;
    }

    private MapViewLayoutParams buildLayoutParams(LatLng position, android.graphics.Point point,
                                                  View view, int alignMode) {
        // Alignment mode 2 uses the pair (1, 8), used for labels; any other mode uses (4, 16),
        // used for callouts. A screen point gives an absolute layout, otherwise the view is
        // anchored at the coordinates in map mode. The view's current width and height are passed
        // on, so views not yet laid out pass 0.
        int alignX = 4;
        int alignY = 16;
        if (alignMode == TWO_INT_B) {
            alignX = ONE_INT;
            alignY = 8;
        }

        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        if (point != null) {
            builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode).point(point);
        } else {
            builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(position);
        }

        builder.align(alignX, alignY);
        builder.width(view.getWidth()).height(view.getHeight());
        return builder.build();
    }

    @Nullable
    private Marker findMarker(MarkerTranslateParam moveOption) {
        // Linear search of markerOverlays for the exact, case-sensitive marker id in each
        // overlay's extra bundle; null when the id is missing, nothing matches or no markers
        // exist.
        String markerId = CanvasUtils.valueToString(moveOption.getMarkerId(), null);
        if (markerId == null) {
            return null;
        }
        if (markerOverlays.isEmpty()) {
            return null;
        }
        Marker result = null;
        for (Overlay overlay : markerOverlays) {
            if (overlay == null) {
                continue;
            }
            String tmpId = getMarkerIdFromBundle(overlay.getExtraInfo());
            if (markerId.equals(tmpId)) {
                result = (Marker) overlay;
                break;
            }
        }
        return result;
    }

    private String getMarkerIdFromBundle(Bundle bundle) {
        String markerId = null;
        // Null when the bundle is null or holds no marker id.
        if (bundle != null && bundle.containsKey(MARKER_ID)) {
            markerId = bundle.getString(MARKER_ID);
        }

        return markerId;
    }

    private android.graphics.Point buildScreenPoint(MarkerOption option, float offsetX, float offsetY) {
        // Picks each axis from the offset value when positive, else from the row value. The point
        // counts only when both offsets or both row values are positive, and the sums with the
        // extra offset must be positive on both axes, otherwise null: offset (100, 0) with row
        // (50, 60) qualifies through the row pair and gives (100, 60).
        int fixedX = option.getOffsetX();
        int fixedY = option.getOffsetY();
        int anchorX = option.getRowX();
        int anchorY = option.getRowY();
        if ((fixedX > 0 && fixedY > 0) || (anchorX > 0 && anchorY > 0)) {
            int x = (int) ((fixedX > 0 ? fixedX : anchorX) + offsetX);
            int y = (int) ((fixedY > 0 ? fixedY : anchorY) + offsetY);
            if (x > 0 && y > 0) {
                android.graphics.Point sp = new android.graphics.Point();
                sp.set(x, y);
                return sp;
            }
        }

        return null;
    }

    private void setRegionChangeType(int changeType) {
        this.regionChangeType = changeType;
    }

    private int toGravity(String alignText) {
        // Case-sensitive: "center" and "right" map to center and end gravity; "left", any other
        // text, empty or null give start.
        int gravity = Gravity.START;
        if (TextUtils.isEmpty(alignText)) {
            return gravity;
        }
        switch (alignText) {
            case "center":
                gravity = Gravity.CENTER;
                break;
            case "right":
                gravity = Gravity.END;
                break;
            case "left":
                // fallthrough
            default:
                gravity = Gravity.START;
                break;
        }
        return gravity;
    }

    private void fireRegionChangeEnd(MapStatus mapStatus) {
        // Sends nothing without a callback or visible bounds. The cause comes from
        // regionChangeType, and the detail carries the SDK's raw rotate value rather than the
        // 360-minus form getRotate returns.
        if (this.eventCallback == null || mapStatus == null || mapStatus.bound == null) {
            return;
        }
        JSONObject regionChangeEnd = new JSONObject();
        regionChangeEnd.put(TYPE, "end");
        String causeBy;
        switch (this.regionChangeType) {
            case 0:
                causeBy = "update";
                break;
            case 1:
                causeBy = "drag";
                break;
            case 2:
                causeBy = "scale";
                break;
            case 3:
                causeBy = "rotate";
                break;
            case 4:
                causeBy = "update";
                break;
            default:
                causeBy = "unknown";
        }
        regionChangeEnd.put(CAUSE_BY, causeBy);
        JSONObject detailInfo = new JSONObject();
        detailInfo.put("rotate", mapStatus.rotate);
        regionChangeEnd.put("detail", detailInfo);
        this.eventCallback.onRegionChange(regionChangeEnd);
    }

    private ResultStatus includeBounds(List<Point> points, String padding) {
        // Fits the camera to the non-null points. Before the view is measured the bounds are
        // parked in pendingBounds and SUCCESS is still returned; ERROR comes only from an unready
        // map or an empty list.
        if (!initMap() || points == null || points.size() == 0) {
            return ResultStatus.ERROR;
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (Point point : points) {
            if (point == null) {
                continue;
            }
            LatLng latLng = toLatLngFromPoint(point);
            boundsBuilder.include(latLng);
        }

        LatLngBounds bounds = boundsBuilder.build();
        if (mapView.getWidth() != 0 && mapView.getHeight() != 0) {
            int[] paddingInt;
            MapStatusUpdate mapStatusUpdate;
            // With padding, indices 0 and 2 shrink the width and 1 and 3 the height, and the
            // center moves toward the smaller inset: a 1000 px map with 100 and 300 px gives a 600
            // px fit area centered at x = 500 - (300 - 100) / 2 = 400, the middle of 100..700.
            // Padding that leaves no room falls back to the plain fit.
            if (!TextUtils.isEmpty(padding)) {
                paddingInt = MapDimensionUtils.parsePaddingInts(padding);
                int mapWidth = mapView.getWidth();
                int mapHeight = mapView.getHeight();
                int updateWidth = mapWidth - paddingInt[0] - paddingInt[TWO_INT_B];
                int updateHeight = mapHeight - paddingInt[ONE_INT] - paddingInt[THREE_INT];
                if (updateWidth > 0 && updateHeight > 0) {
                    mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds, updateWidth, updateHeight,
                            mapWidth / TWO_INT_B - (paddingInt[TWO_INT_B] - paddingInt[0]) / TWO_INT_B,
                            mapHeight / TWO_INT_B - (paddingInt[THREE_INT] - paddingInt[ONE_INT]) / TWO_INT_B);
                } else {
                    mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
                }
            } else {
                mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
            }

            this.baiduMap.setMapStatus(mapStatusUpdate);
            // lastZoom is synced so the status change this triggers is not classified as a scale.
            this.lastZoom = baiduMap.getMapStatus().zoom;
        } else {
            this.pendingBounds = bounds;
        }

        return ResultStatus.SUCCESS;
    }

    private View buildCallOutView(MarkerCallOut configuration, String markerId, float markerHeight) {
        // Builds a bubble around one tagged TextView; null when there is no configuration, no
        // content or no context. The style map feeds MarkerBubbleView, with defaults of a white
        // background, gray border, 0 radius and 3 px border width.
        if (configuration == null || TextUtils.isEmpty(configuration.getContent())
                || this.context == null) {
            return null;
        }

        int backgroundColor = parseColor(configuration.getBackgroundColor(), WHITE_COLOR);
        float cornerRadius = this.parseDimension(configuration.getBorderRadius(), ZERO_FLOAT_B);
        float borderWidth = this.parseDimension(configuration.getBorderWidth(), THREE_INT);
        HashMap<String, Object> styleMap = new HashMap<>();
        styleMap.put("borderRadius", cornerRadius);
        styleMap.put("borderWidth", borderWidth);
        styleMap.put("borderColor", parseColor(configuration.getBorderColor(), GRAY));
        styleMap.put("backGroundColor", backgroundColor);
        styleMap.put("markerHeight", markerHeight);
        MarkerBubbleView container = new MarkerBubbleView(context, styleMap);
        TextView textView = new TextView(context);
        String content = configuration.getContent();
        // HTML is rendered only when convertHtml is set and the content contains "<html>";
        // otherwise the raw text is shown.
        if (configuration.getConvertHtml() && content.contains("<html>")) {
            textView.setText(Html.fromHtml(content));
        } else {
            textView.setText(content);
        }

        float fontSize = parseDimension(configuration.getFontSize(), DEFAULT_FONT_SIZE);
        fontSize = fontSize <= ZERO_FLOAT_B ? DEFAULT_FONT_SIZE : fontSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        int borderPx = (int) borderWidth;
        // The border width pads three sides, and the bottom gets markerHeight + 20 px to lift the
        // bubble above the icon.
        container.setPadding(borderPx, borderPx, borderPx, (int) (markerHeight + TWENTY_INT));
        int textColor = parseColor(configuration.getColor(), BLACK);
        textView.setTextColor(textColor);
        int[] padding = MapDimensionUtils.parsePaddingInts(configuration.getPadding());
        // Padding is applied only when it parses to exactly four values.
        if (padding.length == 4) {
            textView.setPadding(padding[0], padding[1], padding[TWO_INT_B], padding[THREE_INT]);
        }

        textView.setEllipsize(TextUtils.TruncateAt.END);
        String textAlign = configuration.getTextAlign();
        int gravity = toGravity(textAlign) | Gravity.CENTER_VERTICAL;
        textView.setGravity(gravity);
        if (markerId != null) {
            textView.setTag(markerId);
        }

        // Tapping the callout text sends its marker id to eventCallback.onMapLoaded(String).
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventCallback != null && view.getTag() != null
                        && view.getTag() instanceof String) {
                    eventCallback.onMapLoaded(CommonUtils.castTo(view.getTag(), String.class, false));
                }
            }
        });
        textView.setClickable(true);
        container.addView(textView);
        return container;
    }

    private void addLabelView(MarkerOption option, android.graphics.Point fixedPoint, String markerId) {
        // Adds a text label beside a marker, only when the label has content and the map view has
        // a size; otherwise nothing is attached.
        MarkerLabel label = option.getLabel();
        if (label == null) {
            return;
        }

        String content = label.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        float fontSize = parseDimension(label.getFontSize(), DEFAULT_FONT_SIZE);
        RelativeLayout labelContainer = new RelativeLayout(context);
        TextView labelView = new TextView(context);
        labelContainer.addView(labelView);
        labelView.setText(content);
        float finalFontSize = fontSize <= ZERO_FLOAT_B ? DEFAULT_FONT_SIZE : fontSize;
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalFontSize);
        int textColor = parseColor(label.getColor(), BLACK);
        labelView.setTextColor(textColor);
        int[] padding = MapDimensionUtils.parsePaddingInts(label.getPadding());
        if (padding.length == 4) {
            labelView.setPadding(padding[0], padding[1], padding[TWO_INT_B], padding[THREE_INT]);
        }

        labelView.setEllipsize(TextUtils.TruncateAt.END);
        String textAlign = label.getTextAlign();
        int gravity = toGravity(textAlign) | Gravity.CENTER_VERTICAL;
        labelView.setGravity(gravity);
        GradientDrawable drawable = new GradientDrawable();
        float borderWidth = this.parseDimension(label.getBorderWidth(), THREE_INT);
        // A border is drawn only when its width is at least 1 px; the width defaults to 3.
        if (borderWidth >= ONE_INT) {
            drawable.setStroke((int) borderWidth, parseColor(label.getBorderColor(), TRANSPARENT_WHITE));
        }

        drawable.setColor(parseColor(label.getBackgroundColor(), TRANSPARENT_BG));
        float cornerRadius = this.parseDimension(label.getBorderRadius(), ZERO_FLOAT_B);
        // Negative radii are clamped to 0.
        drawable.setCornerRadius(cornerRadius >= ZERO_FLOAT_B ? cornerRadius : ZERO_FLOAT_B);
        labelContainer.setBackground(drawable);
        int viewWidth = this.mapView.getWidth();
        int viewHeight = this.mapView.getHeight();
        // The visible bounds turn pixel anchors into degree offsets for labels anchored at
        // coordinates.
        LatLngBounds bounds = this.baiduMap.getMapStatus().bound;
        LatLng northEast = bounds.northeast;
        LatLng southWest = bounds.southwest;
        double latSpan = northEast.latitude - southWest.latitude;
        double lngSpan = northEast.longitude - southWest.longitude;
        float anchorXDp = this.parseDimension(label.getAnchorX(), ZERO_FLOAT_B);
        float anchorYDp = this.parseDimension(label.getAnchorY(), ZERO_FLOAT_B);
        if (viewWidth != 0 && viewHeight != 0) {
            MapViewLayoutParams params;
            // Labels of fixed-screen markers go to the marker's screen point shifted by the anchor
            // pixels.
            if (fixedPoint != null) {
                android.graphics.Point screenPoint = this.buildScreenPoint(option, anchorXDp, anchorYDp);
                if (screenPoint != null) {
                    params = this.buildLayoutParams(null, screenPoint, labelContainer, TWO_INT_B);
                    this.mapView.addView(labelContainer, params);
                    this.labelViews.add(labelContainer);
                }
            } else {
                // Anchors become degrees through the visible span per pixel: a 1000 px wide view
                // spanning 0.1 degrees of longitude turns anchorX 50 into +0.005 degrees. A
                // positive anchorY raises the latitude.
                double latitude = option.getLatnum()
                        + Double.valueOf(anchorYDp * (latSpan / viewHeight))
                        .doubleValue();
                double longitude = option.getLongnum()
                        + Double.valueOf(anchorXDp * (lngSpan / viewWidth))
                        .doubleValue();
                LatLng labelPosition = new LatLng(latitude, longitude);
                params = this.buildLayoutParams(labelPosition, null, labelContainer, TWO_INT_B);
                this.mapView.addView(labelContainer, params);
                this.labelViews.add(labelContainer);
            }

            if (markerId != null) {
                labelContainer.setTag(markerId);
            }

            // Label taps report the marker id through eventCallback.onControlClick.
            labelContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eventCallback != null) {
                        Object tag = view.getTag();
                        if (tag instanceof String) {
                            eventCallback.onControlClick((String) tag);
                        }

                    }
                }
            });
        }
    }

    private void addCallOutView(MarkerOption option,
                                float markerHeight,
                                LatLng markerPosition,
                                android.graphics.Point fixedPoint,
                                String calloutDisplay) {
        // Three outcomes: pinned at the fixed screen point and tracked in fixedCallouts, attached
        // at the marker's coordinates at once for display "always", or held in hiddenCallouts
        // until a tap. Each bubble is also recorded in allCalloutViews for removal.
        String markerId = CanvasUtils.valueToString(option.getId(), null);
        View bubbleView = this.buildCallOutView(option.getCallOut(), markerId, markerHeight);
        if (bubbleView == null) {
            return;
        }
        if (fixedPoint != null) {
            MapViewLayoutParams params = this.buildLayoutParams(null, fixedPoint,
                    bubbleView, ONE_INT);
            mapView.addView(bubbleView, params);
            this.fixedCallouts.add(bubbleView);
        } else if (ALWAYS.equalsIgnoreCase(calloutDisplay)) {
            MapViewLayoutParams params = this.buildLayoutParams(markerPosition,
                    null, bubbleView, ONE_INT);
            mapView.addView(bubbleView, params);
        } else {
            this.hiddenCallouts.add(bubbleView);
        }
        this.allCalloutViews.add(bubbleView);
    }

    @Override
    public void setCompassVisible(boolean compassVisible) {
        // Switches the map type: 2 when true, 1 when false.
        this.baiduMap.setMapType(compassVisible ? TWO_INT_B : ONE_INT);
    }

    @Override
    public LatLng convertCoordinate(CoordParams coordParams) {
        // Returns null unless the parameters convert from wgs84 to gcj02. The point is converted
        // from GPS, then the result is fed in again as BD09LL and converted once more; the one
        // shared converter is reconfigured on each call.
        if (!coordParams.getFromType().equalsIgnoreCase(WGS84)) {
            return null;
        }

        if (!coordParams.getToType().equalsIgnoreCase(GCJ02)) {
            return null;
        }
        LatLng source = new LatLng(coordParams.getLatitude(), coordParams.getLongitude());
        this.coordConverter.from(CoordinateConverter.CoordType.GPS);
        this.coordConverter.coord(source);
        source = this.coordConverter.convert();
        this.coordConverter.from(CoordinateConverter.CoordType.BD09LL).coord(source);
        return this.coordConverter.convert();
    }

    @Override
    public ResultStatus translateMarker2(MarkerTranslateParam moveOption,
                                         @Nullable JSCallback jsCallback) {
        // Animates a marker to the destination. ERROR comes from an unready map, a missing option
        // or destination, or an unknown marker id; otherwise SUCCESS is returned as soon as the
        // animation starts.
        if (!initMap() || moveOption == null) {
            FastLogUtils.e(TAG, "translateMarker() ERROR1");
            return ResultStatus.ERROR;
        }

        Point target = moveOption.getDestination();
        if (target == null) {
            FastLogUtils.e(TAG, "translateMarker() ERROR2");
            return ResultStatus.ERROR;
        }
        LatLng targetLatLng = toLatLngFromPoint(target);
        final Marker targetMarker = findMarker(moveOption);
        if (targetMarker == null) {
            FastLogUtils.e(TAG, "translateMarker() ERROR3");
            return ResultStatus.ERROR;
        }
        LatLng sourceLatLng = targetMarker.getPosition();
        final double newX = sourceLatLng.latitude;
        final double newY = sourceLatLng.longitude;
        final double destX = targetLatLng.latitude;
        final double destY = targetLatLng.longitude;
        final double dX = destX - newX;
        final double dY = destY - newY;
        // The heading for autoRotate is computed once from the total displacement.
        final float newAngle = calcBearing(dX, dY);
        BigDecimal angleDecimal = toBigDecimal(moveOption.getRotate());
        float markerRotate = angleDecimal == null ? ZERO_FLOAT_A : angleDecimal.floatValue();
        // Without autoRotate the given rotate, default 0, is normalized, so 90 becomes 270.
        final float fixedRotate = normalizeAngle(markerRotate);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        BigDecimal durationDecimal = toBigDecimal(moveOption.getDuration());
        // Duration in ms, 1000 when absent or not numeric.
        long duration = durationDecimal != null ? durationDecimal.longValue() : 1000L;
        final boolean autoRotate = CanvasUtils.parseBoolean(moveOption.getAutoRotate(), "false");
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = animation.getAnimatedFraction();
                // Each frame sets the rotation and interpolates the position linearly: moving from
                // (10, 20) to (12, 20), fraction 0.5 places the marker at (11, 20).
                targetMarker.setRotate(autoRotate ? newAngle : fixedRotate);
                LatLng newLatLng = new LatLng(newX + dX * x, newY + dY * x);
                targetMarker.setPosition(newLatLng);
                float fraction = ((Float) animation.getAnimatedValue()).floatValue();
                // The callback is kept alive and receives animationEnd on the frame whose animated
                // value is exactly 1.
                if (fraction == 1.0F && jsCallback != null) {
                    FastLogUtils.e(TAG, "translateMarker()animationEnd");
                    jsCallback.invokeAndKeepAlive(Result.builder().call(ANIMATION_END).data());
                }

            }
        });
        valueAnimator.start();
        return ResultStatus.SUCCESS;
    }

    @Override
    public void setOverlookingEnabled(boolean enabled) {
        // Shows or hides the map view's scale control.
        this.mapView.showScaleControl(enabled);
    }

    @Override
    public void addGroundOverlays(List<GroundOverlayParam> groundOverlays) {
        // Ground overlays need a ready map; an empty list is ignored.
        if (!initMap()) {
            return;
        }

        if (groundOverlays != null && !groundOverlays.isEmpty()) {
            addGroundOverlayParams(groundOverlays);
        }
    }

    @Override
    public void clearAll() {
        // Removes every ground overlay and empties the list, which frees room under the
        // six-overlay cap.
        if (groundOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : groundOverlays) {
            overlay.remove();
        }

        groundOverlays.clear();
    }

    @Override
    public void addPoints(List<Point> points) {
        // Fits the camera to the points without padding; the result status is dropped.
        if (points == null || points.size() == 0) {
            return;
        }
        includeBounds(points, "");
    }

    @Override
    public void hideLocation() {
        // Removes all marker overlays and then every callout, bubble and label view. When no
        // markers are tracked the method returns before touching the view lists.
        if (markerOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : markerOverlays) {
            if (overlay == null) {
                continue;
            }
            overlay.remove();
        }

        this.markerOverlays.clear();
        if (mapView != null) {
            for (View view : allCalloutViews) {
                mapView.removeView(view);
            }

            Iterator iterator = labelViews.iterator();
            while (iterator.hasNext()) {
                View view = (View) iterator.next();
                mapView.removeView(view);
            }

        }

        allCalloutViews.clear();
        labelViews.clear();
        hiddenCallouts.clear();
        fixedCallouts.clear();
    }

    @Override
    public void destroy() {
        // Removes, in order, ground overlays, markers with their views, circles, control views,
        // polylines and polygons while the map view still exists, then destroys the map view,
        // releases the location helper, stops the compass and detaches all children.
        this.clearAll();
        this.hideLocation();
        this.stopLocation();
        this.moveToLocation();
        this.startLocation();
        this.clearCircles();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        if (this.locationHelper != null) {
            this.locationHelper.destroy();
        }

        if (this.compassListener != null) {
            this.compassListener.stopListening();
        }

        this.removeAllViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the parent is asked not to intercept touches, so a scrolling container
        // does not take over map gestures; ACTION_UP lifts that request.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            FastLogUtils.d(TAG, "Unknown action");
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }
        // Toggles overlooking gestures on the map's UI settings.
        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setOverlookingGesturesEnabled(enabled);
        }
    }

    @Override
    public void setSatelliteEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }
        UiSettings uiSettings = this.baiduMap.getUiSettings();
        // Toggles the compass and stores the flag that onMapLoaded checks.
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enabled);
            this.compassEnabled = enabled;
        }
    }

    @Override
    public void addCircles(List<CircleOption> circles) {
        if (!initMap()) {
            return;
        }

        if (circles == null || circles.isEmpty()) {
            return;
        }

        // Skips null entries, non-numeric coordinates and radii of 0 or less. Stroke width
        // defaults to 3 px and only negative values are reset, so 0 is kept; stroke and fill both
        // default to black.
        for (CircleOption circleOpt : circles) {
            if (circleOpt == null) {
                continue;
            }
            BigDecimal latDecimal = toBigDecimal(circleOpt.getLatitude());
            BigDecimal logDecimal = toBigDecimal(circleOpt.getLongitude());
            if (latDecimal == null || logDecimal == null || circleOpt.getRadius() <= 0) {
                continue;
            }
            LatLng center = WGS84.equalsIgnoreCase(circleOpt.getCoordType())
                    ? convertCoordinate(newCoordParams(latDecimal.doubleValue(),
                    logDecimal.doubleValue()))
                    : new LatLng(latDecimal.doubleValue(), logDecimal.doubleValue());
            int strokeColor = parseColor(circleOpt.getColor(), BLACK);
            String strokeWidthText = circleOpt.getStrokeWidth();
            int strokeWidth = parsePixelInt(strokeWidthText, THREE_INT);
            strokeWidth = strokeWidth >= ZERO_INT_C ? strokeWidth : THREE_INT;
            CircleOptions options = new CircleOptions().center(center).radius(circleOpt.getRadius())
                    .stroke(new Stroke(strokeWidth, strokeColor))
                    .fillColor(parseColor(circleOpt.getFillColor(), BLACK))
                    .zIndex(circleOpt.getzIndex());
            Overlay overlay = this.baiduMap.addOverlay(options);
            if (this.circleOverlays == null) {
                this.circleOverlays = new ArrayList<>();
            }

            if (overlay != null) {
                this.circleOverlays.add(overlay);
            }
        }

    }

    @Override
    public HashMap<String, Object> getCenterLocation() {
        // Returns the center of the visible bounds, not the status target, under the keys latitude
        // and longitude; null when the map or its bounds are unavailable.
        if (!this.initMap() || this.baiduMap.getMapStatus() == null) {
            return null;
        } else if (this.baiduMap.getMapStatus().bound == null) {
            return null;
        } else {
            LatLng centerLocation = this.baiduMap.getMapStatus().bound.getCenter();
            double latitude = centerLocation.latitude;
            double longitude = centerLocation.longitude;
            HashMap<String, Object> loc = new HashMap<>();
            loc.put(LATITUDE, latitude);
            loc.put(LONGITUDE, longitude);
            return loc;
        }
    }

    @Override
    public WXComponent getComponent() {
        return this.component;
    }

    @Override
    public String getCoordType() {
        return this.coordType;
    }

    @Override
    public boolean getIndoorMap() {
        // Does not build the map; false when baiduMap is null.
        return baiduMap != null && baiduMap.isBaseIndoorMapMode();
    }

    @Override
    public float getMapScale() {
        // -1 signals an unready map.
        return !this.initMap() ? -1.0F : this.baiduMap.getMapStatus().zoom;
    }

    @Override
    public float getOverlooking() {
        // Overlook as a non-negative angle, -1 when the map is unready.
        return !this.initMap() ? -1.0F : Math.abs(this.baiduMap.getMapStatus().overlook);
    }

    @Override
    public HashMap<String, Point> getRegion() {
        // Returns the visible bounds as southwest and northeast Points built as (latitude,
        // longitude); null when unavailable.
        if (!this.initMap()) {
            return null;
        } else if (this.baiduMap.getMapStatus() != null
                && this.baiduMap.getMapStatus().bound != null) {
            LatLngBounds bounds = this.baiduMap.getMapStatus().bound;
            LatLng northEast = bounds.northeast;
            double neX = northEast.longitude;
            double neY = northEast.latitude;
            LatLng southWest = bounds.southwest;
            double swX = southWest.longitude;
            double swY = southWest.latitude;
            HashMap<String, Point> region = new HashMap<>();
            Point sw = new Point(swY, swX);
            Point ne = new Point(neY, neX);
            region.put(SOUTHWEST, sw);
            region.put(NORTHEAST, ne);
            return region;
        } else {
            return null;
        }
    }

    @Override
    public float getRotate() {
        // Reports 360 minus the SDK rotation, the inverse of setRotate: setRotate(90) stores 270
        // and this returns 90.
        return !this.initMap() ? -1.0F : 360.0F
                - this.baiduMap.getMapStatus().rotate;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }
        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            // Toggles scroll gestures.
            uiSettings.setScrollGesturesEnabled(enabled);
        }
    }

    @Override
    public void setCenter(double latitude, double longitude, boolean isFitMarkers) {
        if (!this.initMap()) {
            return;
        }
        LatLng center;
        // Converts from wgs84 only for caller-supplied centers in wgs84 mode; location fixes pass
        // isFitMarkers true and are used as given. Setting userCentered stops later fixes from
        // recentering; zoom and rotation are kept.
        if (coordType.equalsIgnoreCase(WGS84) && !isFitMarkers) {
            center = convertCoordinate(newCoordParams(latitude, longitude));
        } else {
            center = new LatLng(latitude, longitude);
        }

        userCentered = true;
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatus mapStatus = this.baiduMap.getMapStatus();
        builder = builder.target(center);
        if (mapStatus != null) {
            builder = builder.zoom(this.baiduMap.getMapStatus().zoom)
                    .rotate(this.baiduMap.getMapStatus().rotate);
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        this.baiduMap.setMapStatus(mapStatusUpdate);
    }

    @Override
    public void addPolylines(List<PolylineOption> polylines) {
        if (!this.initMap()) {
            return;
        }

        if (polylines == null || polylines.size() == 0) {
            return;
        }
        // Each polyline first tries the textured path in addPolylineOverlay; only when that fails
        // is a plain line built here, with width default 3 px, optional dotted style and, for
        // arrow lines, a scaled arrow texture.
        for (final PolylineOption polylineOption : polylines) {
            if (polylineOption == null || polylineOption.getPoints() == null
                    || polylineOption.getPoints().size() <= 0
                    || this.addPolylineOverlay(polylineOption)) {
                continue;
            }
            List<LatLng> latLongs = new ArrayList<>();
            for (Point point : polylineOption.getPoints()) {
                LatLng latLng = WGS84.equalsIgnoreCase(point.getCoordType())
                        ? convertCoordinate(newCoordParams(point.getLatitude(), point.getLongitude()))
                        : new LatLng(point.getLatitude(), point.getLongitude());
                latLongs.add(latLng);
            }

            String borderWidth = polylineOption.getWidth();
            int lineWidth = parsePixelInt(borderWidth, THREE_INT);
            lineWidth = lineWidth > 0 ? lineWidth : THREE_INT;
            PolylineOptions polylineOptions = new PolylineOptions().points(latLongs)
                    .dottedLine(CanvasUtils.parseBoolean(polylineOption.getDottedLine(), "false"))
                    .color(parseColor(polylineOption.getColor(), DARK_GRAY))
                    .width(lineWidth)
                    .zIndex(polylineOption.getzIndex());
            boolean arrowLine = CanvasUtils.parseBoolean(polylineOption.getArrowLine(), "false");
            if (arrowLine) {
                polylineOptions = this.applyArrowTexture(polylineOptions, polylineOption.getArrowIconPath(), lineWidth);
            }

            Overlay overlay = this.baiduMap.addOverlay(polylineOptions);
            if (this.polylineOverlays == null) {
                this.polylineOverlays = new ArrayList<>();
            }

            if (overlay != null) {
                this.polylineOverlays.add(overlay);
            }
        }

    }

    @Override
    public void addControls(List<Controls> controlsList) {
        // Before the map view has a size the list is parked for onMapLoaded. Controls without an
        // icon path are skipped; web icons are added asynchronously, and local files are decoded
        // with BitmapFactory and skipped when decoding fails or runs out of memory.
        if (!this.initMap() || controlsList == null || controlsList.isEmpty()) {
            return;
        }
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            this.pendingControls = controlsList;
            return;
        }
        for (final Controls controls : controlsList) {
            if (controls == null) {
                continue;
            }
            final ControlsPosition position = controls.getPosition();
            final String id = CanvasUtils.valueToString(controls.getId(), null);
            final boolean clickable = controls.isClickable();
            String iconPath = controls.getIconPath();
            if (TextUtils.isEmpty(iconPath)) {
                continue;
            }
            if (this.isWebUrl(iconPath)) {
                this.loadBitmapUrl(iconPath, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (!isActivityGone()) {
                            addControlView(resource, position, id, clickable);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        FastLogUtils.d("load drawable fail");
                    }
                });
                continue;
            }

            iconPath = this.resolveIconPath(iconPath);
            if (TextUtils.isEmpty(iconPath)) {
                continue;
            }

            Bitmap icon = null;
            try {
                icon = BitmapFactory.decodeFile(iconPath);
            } catch (OutOfMemoryError e) {
                FastLogUtils.e(TAG, "displayControl decodeFile OutOfMemoryError");
            }

            if (icon == null) {
                continue;
            }
            this.addControlView(icon, position, id, clickable);
        }

    }

    @Override
    public void addMarkers(List<MarkerOption> markerList) {
        // Adds up to 500 markers. Before the map view has a size the list is parked for
        // onMapLoaded. Local-icon markers are added together in one addOverlays call at the end;
        // web-icon markers arrive later, one at a time.
        if (!this.initMap()) {
            return;
        }
        if (markerList == null || markerList.isEmpty()) {
            return;
        }
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            this.pendingMarkers = markerList;
            return;
        }

        int loopCount = markerList.size() > MAX_MARKERS_PER_BATCH
                ? MAX_MARKERS_PER_BATCH
                : markerList.size();
        for (int i = 0; i < loopCount; i++) {
            this.addMarkerOption(markerList.get(i));
        }
        if (pendingMarkerOptions.isEmpty()) {
            return;
        }
        markerOverlays.addAll(this.baiduMap.addOverlays(pendingMarkerOptions));
        pendingMarkerOptions.clear();
    }

    /**
     * Shows or hides the user's location on the map, without moving the map to fit the markers.
     */
    @Override
    public void setShowLocation(boolean showLocation) {
        setLocationVisible(showLocation, false);
    }

    @Override
    public void setLocationVisible(boolean visible, boolean isFitMarkers) {
        // Showing with isFitMarkers false applies a location style with the stored or default
        // circle colors and enables the location layer; with isFitMarkers true it only clears
        // userCentered so the next fix recenters. Either way a location request is made and the
        // compass starts feeding the heading. Hiding just disables the layer.
        if (!this.initMap()) {
            return;
        }
        if (visible) {
            if (!isFitMarkers) {
                int fillColor = this.locationFillColor == -1
                        ? this.defaultFillColor : this.locationFillColor;
                int strokeColor = this.locationStrokeColor == -1
                        ? this.defaultStrokeColor : this.locationStrokeColor;
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                        true, locationIcon, fillColor, strokeColor);
                this.baiduMap.setMyLocationConfiguration(config);
                this.baiduMap.setMyLocationEnabled(true);
            } else {
                this.userCentered = false;
            }
            // The first fix recenters the map unless it was centered through setCenter; since
            // setCenter sets userCentered, later fixes only move the location dot.
            locationHelper.requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocationResult(LatLng currentPos) {
                    if (currentPos != null) {
                        lastLocation = currentPos;
                        MyLocationData locationData = new MyLocationData.Builder()
                                .accuracy(500F)
                                .latitude(lastLocation.latitude)
                                .longitude(lastLocation.longitude)
                                .direction(lastDirection)
                                .build();
                        if (baiduMap.getMapStatus() != null) {
                            baiduMap.setMyLocationData(locationData);
                            if (!userCentered) {
                                setCenter(lastLocation.latitude, lastLocation.longitude, true);
                            }
                        }
                    }
                }
            });
            // Compass updates redraw the dot with the new heading once a location is known.
            compassListener.setOrientationListener(new CompassSensorListener.OrientationListener() {
                @Override
                public void onOrientationChanged(float orientation) {
                    if (lastLocation != null) {
                        lastDirection = orientation;
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(500F)
                                .latitude(lastLocation.latitude)
                                .longitude(lastLocation.longitude)
                                .direction(lastDirection)
                                .build();
                        if (baiduMap.getMapStatus() != null) {
                            baiduMap.setMyLocationData(locData);
                        }
                    }
                }
            });
            this.compassListener.startListening();
        } else {
            this.baiduMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void setMapStyle(String style) {
    }

    @Override
    public void setZoomEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }
        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Forwards the tap, then detaches every by-click callout currently attached, so a map tap
        // closes open bubbles.
        if (eventCallback != null) {
            eventCallback.onMapClick(latLng);
        }

        for (View callout : this.hiddenCallouts) {
            for (int i = 0; i < this.mapView.getChildCount(); i++) {
                if (this.mapView.getChildAt(i) != callout) {
                    continue;
                }

                callout.setVisibility(View.GONE);
                mapView.removeView(callout);
            }
        }

    }

    @Override
    public void onMapLoaded() {
        // After the map loads: syncs the last zoom, rotate and overlook, turns the compass on if
        // asked for, reports readiness, then applies parked bounds without padding and replays
        // parked controls and markers.
        if (this.initMap()) {
            this.lastZoom = this.baiduMap.getMapStatus().zoom;
            this.lastRotate = this.baiduMap.getMapStatus().rotate;
            this.lastOverlook = this.baiduMap.getMapStatus().overlook;
            UiSettings uiSettings = this.baiduMap.getUiSettings();
            if (uiSettings != null
                    && this.compassEnabled) {
                uiSettings.setCompassEnabled(true);
            }
        }

        if (eventCallback != null) {
            FastLogUtils.d(TAG, "trigger the mClient loaded");
            eventCallback.onMapReady();
        }

        if (pendingBounds != null && this.initMap()) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(pendingBounds);
            this.baiduMap.setMapStatus(mapStatusUpdate);
            pendingBounds = null;
        }

        if (pendingControls != null) {
            this.addControls(pendingControls);
            pendingControls.clear();
            pendingControls = null;
        }

        if (pendingMarkers != null) {
            this.addMarkers(pendingMarkers);
            pendingMarkers.clear();
            pendingMarkers = null;
        }

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returns false after notifying the callback.
        if (eventCallback != null) {
            eventCallback.onPoiClick(mapPoi);
        }

        return false;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // While no change is in progress, each status update emits an end event by itself.
        if (!this.regionChanging) {
            this.fireRegionChangeEnd(mapStatus);
        }

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // A change that began through onMapStatusChangeStart(MapStatus, int) is classified and
        // reported here, then the flag is reset; fixed callouts hidden at the start become visible
        // again.
        if (this.regionChanging) {
            this.updateRegionChangeType();
            this.fireRegionChangeEnd(mapStatus);
            this.regionChanging = false;
        }

        if (this.fixedCallouts.size() > 0) {
            for (View callout : this.fixedCallouts) {
                callout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // do nothing
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        // Marks a change in progress so onMapStatusChange stays quiet until the finish callback.
        this.regionChanging = true;
        // reasons 1 and 2 are reported as "gesture" (6), all others as "update" (7)
        boolean byGesture = reason == 1 || reason == 2;
        int changeReason = byGesture ? 6 : 7;
        this.fireRegionChangeBegin(changeReason);
        // Fixed-position callouts are hidden while the map moves.
        if (this.fixedCallouts.size() > 0) {
            for (View callout : this.fixedCallouts) {
                callout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reads the marker id and display mode from the extra bundle, display defaulting to
        // byclick. A marker without an id reports the string "null". Markers pinned to the screen
        // show no callout and return false; others open their by-click callout and return true
        // once the click reaches the callback.
        if (marker == null) {
            return false;
        }

        String markerId = null;
        String display = BY_CLICK;
        boolean retValue = false;
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            if (bundle.containsKey(MARKER_ID)) {
                markerId = bundle.getString(MARKER_ID);
            }

            if (bundle.containsKey(DISPLAY)) {
                display = bundle.getString(DISPLAY);
            }

        }
        if (markerId == null) {
            eventCallback.onMarkerClick("null");
            return retValue;
        }

        if (!marker.isFixed()) {
            this.showHiddenCallouts(markerId, display, marker.getPosition());
            if (eventCallback != null) {
                eventCallback.onMarkerClick(markerId);
                retValue = true;
            }
        }

        return retValue;
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }
        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            // Toggles zoom gestures.
            uiSettings.setZoomGesturesEnabled(enabled);
        }

    }

    @Override
    public void pause() {
        if (this.mapView != null) {
            this.mapView.onPause();
        }
    }

    @Override
    public void addPolygons(List<PolygonOption> polygons) {
        // Polygons need at least three non-null points. Stroke width is parsed in dp with default
        // 2; stroke defaults to black and fill to TRANSPARENT_BG.
        if (!this.initMap()) {
            return;
        }
        if (polygons == null || polygons.size() == 0) {
            return;
        }
        for (PolygonOption polygonOption : polygons) {
            if (polygonOption == null || polygonOption.getPoints() == null
                    || polygonOption.getPoints().isEmpty()) {
                continue;
            }
            List<LatLng> latlngs = new ArrayList<>();
            for (Point point : polygonOption.getPoints()) {
                if (point == null) {
                    continue;
                }
                LatLng latlng = WGS84.equalsIgnoreCase(point.getCoordType())
                        ? convertCoordinate(newCoordParams(point.getLatitude(), point.getLongitude()))
                        : new LatLng(point.getLatitude(), point.getLongitude());
                latlngs.add(latlng);
            }
            if (latlngs.size() <= TWO_INT_B) {
                continue;
            }
            String strokeWidthText = polygonOption.getStrokeWidth();
            int strokeWidth = parseDpInt(strokeWidthText, TWO_INT_B);
            strokeWidth = strokeWidth > 0 ? strokeWidth : TWO_INT_B;
            int strokeColor = parseColor(polygonOption.getStrokeColor(), BLACK);
            PolygonOptions options = new PolygonOptions().points(latlngs)
                    .stroke(new Stroke(strokeWidth, strokeColor))
                    .fillColor(parseColor(polygonOption.getFillColor(), TRANSPARENT_BG))
                    .zIndex(polygonOption.getzIndex());
            Overlay overlay = this.baiduMap.addOverlay(options);
            if (this.polygonOverlays == null) {
                this.polygonOverlays = new ArrayList<>();
            }

            if (overlay != null) {
                this.polygonOverlays.add(overlay);
            }
        }

    }

    @Override
    public void moveToLocation() {
        // Removes all control views from the map view and forgets them.
        if (controlViews.isEmpty()) {
            return;
        }
        if (mapView != null) {
            for (ImageView controls : controlViews) {
                mapView.removeView(controls);
            }
        }

        controlViews.clear();
    }

    @Override
    public void resume() {
        if (this.mapView != null) {
            this.mapView.onResume();
        }

    }

    @Override
    public void setMapType(String type) {
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public void setCoordType(String coordType) {
        // Accepts gcj02 or wgs84 in any case and stores the lower-case form; null or other names
        // leave the current type.
        if (coordType != null) {
            if (!coordType.equalsIgnoreCase(GCJ02)) {
                if (coordType.equalsIgnoreCase(WGS84)) {
                    this.coordType = WGS84;
                } else {
                    FastLogUtils.d(TAG, "Unknown current type name");
                }
            } else {
                this.coordType = GCJ02;
            }
        }

    }

    @Override
    public void setIndoorMap(boolean enabled) {
        // Does nothing without a map or when the state is unchanged. Enabling registers a listener
        // that turns each indoor mode change into indoormodechange, sending empty info on exit or
        // when info is missing.
        if (baiduMap == null) {
            return;
        }

        if (this.indoorMapEnabled == enabled) {
            return;
        }

        baiduMap.setIndoorEnable(enabled);
        this.indoorMapEnabled = enabled;
        if (enabled) {
            baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
                @Override
                public void onBaseIndoorMapMode(boolean isEnterIndoor, MapBaseIndoorMapInfo info) {
                    if (isEnterIndoor && info != null) {
                        MapComponentView.this.fireIndoorMapChange(true, info);
                    } else {
                        MapComponentView.this.fireIndoorMapChange(false, null);
                    }
                }
            });
        }
    }

    @Override
    public void setLocationFillColor(String fillColor) {
        // Stores the parsed color, falling back to the default fill on bad input, then writes it
        // into the location configuration the map returns, if any.
        if (!TextUtils.isEmpty(fillColor)) {
            this.locationFillColor = CanvasUtils.parseColorOrDefault(fillColor, this.defaultFillColor);
        }

        if (!this.initMap()) {
            return;
        }

        MyLocationConfiguration config = this.baiduMap.getLocationConfiguration();
        if (config != null && this.locationFillColor != -1) {
            config.accuracyCircleFillColor = this.locationFillColor;
        }

    }

    @Override
    public void setLocationIconPath(String path) {
        // A new icon is applied by building a configuration that keeps mode, direction and colors
        // from the current one.
        if (!TextUtils.isEmpty(path)) {
            loadLocationIcon(path);
        }

        if (!this.initMap()) {
            return;
        }

        MyLocationConfiguration config = this.baiduMap.getLocationConfiguration();
        if (config != null && this.locationIcon != null) {
            config = new MyLocationConfiguration(config.locationMode,
                    config.enableDirection, this.locationIcon, config.accuracyCircleFillColor,
                    config.accuracyCircleStrokeColor);
            this.baiduMap.setMyLocationConfiguration(config);
        }

    }

    @Override
    public void setLocationStrokeColor(String strokeColor) {
        // Stores the parsed stroke color, falling back to the default on bad input, then writes it
        // into the location configuration the map returns, if any.
        if (!TextUtils.isEmpty(strokeColor)) {
            locationStrokeColor = CanvasUtils.parseColorOrDefault(strokeColor, defaultStrokeColor);
        }

        if (!initMap()) {
            return;
        }
        MyLocationConfiguration config = baiduMap.getLocationConfiguration();
        if (config == null || locationStrokeColor == -1) {
            return;
        }
        config.accuracyCircleStrokeColor = locationStrokeColor;
    }

    @Override
    public void setMapAdaptorClient(MapEventCallback mapEventCallback) {
        this.eventCallback = mapEventCallback;
    }

    @Override
    public void setMapAppid(String appId) {
    }

    @Override
    public void setOverlooking(float overlooking) {
        // Changes only the tilt, keeping target, rotate and zoom, and records it in lastOverlook
        // so the move is not classified as a tilt change when it finishes.
        if (!initMap()) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatus currentMapStatus = this.baiduMap.getMapStatus();
        if (currentMapStatus == null) {
            builder = builder.overlook(overlooking);
        } else {
            LatLng currentLatLng = this.baiduMap.getMapStatus().target;
            builder = builder.target(currentLatLng).overlook(overlooking)
                    .rotate(this.baiduMap.getMapStatus().rotate)
                    .zoom(this.baiduMap.getMapStatus().zoom);
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        this.baiduMap.setMapStatus(mapStatusUpdate);
        this.lastOverlook = overlooking;
    }

    @Override
    public void setRegionChangeFlag(int regionChangeFlag) {
        // 7 is reported as "update"
        this.fireRegionChangeBegin(7);
        this.setRegionChangeType(regionChangeFlag);
    }

    @Override
    public void setRotate(float rotate) {
        // Stores 360 minus the requested angle, so 30 becomes 330, keeping target, tilt and zoom;
        // lastRotate is synced to the stored value.
        rotate = 360.0F - rotate;
        if (!this.initMap()) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatus currentMapStatus = this.baiduMap.getMapStatus();
        if (this.baiduMap.getMapStatus() != null) {
            LatLng latLng = currentMapStatus.target;
            builder = builder.target(latLng).overlook(this.baiduMap.getMapStatus().overlook)
                    .zoom(this.baiduMap.getMapStatus().zoom);
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.rotate(rotate)
                .build());
        this.baiduMap.setMapStatus(mapStatusUpdate);
        this.lastRotate = rotate;
    }

    @Override
    public void setScale(float scale) {
        // Changes the zoom, keeping target, tilt and rotation, and records it in lastZoom.
        if (!this.initMap()) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatus currentMapStatus = this.baiduMap.getMapStatus();
        if (currentMapStatus == null) {
            builder = builder.zoom(scale);
        } else {
            LatLng latLng = currentMapStatus.target;
            builder = builder.target(latLng).zoom(scale).overlook(this.baiduMap.getMapStatus().overlook)
                    .rotate(this.baiduMap.getMapStatus().rotate);
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        this.baiduMap.setMapStatus(mapStatusUpdate);
        this.lastZoom = scale;
    }

    @Override
    public void startLocation() {
        // Removes all polyline overlays and empties their list.
        if (this.polylineOverlays == null || this.polylineOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : this.polylineOverlays) {
            overlay.remove();
        }
        this.polylineOverlays.clear();
    }

    @Override
    public void stopLocation() {
        // Removes all circle overlays once the map is ready.
        if (!initMap()) {
            return;
        }
        if (circleOverlays == null || circleOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : circleOverlays) {
            overlay.remove();
        }

        circleOverlays.clear();
    }

    @Override
    public void invokeMapMethod(String floorId, String floorUid, JSCallback callback) {
        // Switches the indoor floor and reports success or a failure code from 1 to 4; any other
        // result sends no callback.
        if (baiduMap == null) {
            return;
        }
        MapBaseIndoorMapInfo.SwitchFloorError error = baiduMap.switchBaseIndoorMapFloor(floorId, floorUid);
        Result.Payload payload = null;
        switch (error) {
            case SWITCH_OK:
                payload = Result.builder().success();
                break;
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
                break;
        }
        if (payload != null) {
            callback.invoke(payload);
        }
    }

    @Override
    public void clearCircles() {
        // Removes all polygon overlays and empties their list.
        if (polygonOverlays == null || polygonOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : polygonOverlays) {
            overlay.remove();
        }

        polygonOverlays.clear();
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
    }

    @Override
    public void setZoomControlsVisible(boolean visible) {
        // Toggles the traffic layer.
        baiduMap.setTrafficEnabled(visible);
    }

    protected boolean initMap() {
        // Creates the map view once: scale and zoom controls off, listeners registered, default
        // center at zoom 11, location helper and compass created, all gestures except tilting on
        // and the compass off until onMapLoaded. If no map is obtained the flag stays false and
        // the next call builds a new view.
        if (this.mapInitialized) {
            return true;
        }

        BaiduMapOptions options = new BaiduMapOptions();
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        mapView = new TextureMapView(context, options);
        mapView.onCreate(context, null);
        baiduMap = mapView.getMap();
        if (baiduMap == null) {
            this.mapInitialized = false;
            FastLogUtils.e(TAG, "could not get map, init fail");
            return mapInitialized;
        }
        this.mapInitialized = true;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mapView.setLayoutParams(params);
        this.addView(mapView);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(defaultCenter).zoom(11F).build());
        baiduMap.setMapStatus(mapStatusUpdate);

        // init function modules
        locationHelper = new LocationHelper(context.getApplicationContext());
        compassListener = new CompassSensorListener(context);
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setOverlookingGesturesEnabled(false);
            uiSettings.setCompassEnabled(false);
        }

        return mapInitialized;
    }

    @Override
    public ResultStatus includePoints(IncludePointsOption includePointsOption) {
        // Rejects a missing option or an empty point list, then fits the camera using the option's
        // padding.
        if (includePointsOption == null || includePointsOption.getPoints() == null
                || includePointsOption.getPoints().size() == 0) {
            return ResultStatus.ERROR;
        }
        return includeBounds(includePointsOption.getPoints(), includePointsOption.getPadding());
    }
}
