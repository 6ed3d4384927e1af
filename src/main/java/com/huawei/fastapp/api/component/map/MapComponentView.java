/*
 * Hosts a Baidu MapView inside a gesture-aware frame and implements MapController, turning
 * component calls for markers, callouts, labels, polylines, polygons, circles, ground overlays,
 * icon controls, the location layer, zoom and rotation into Baidu SDK calls. Most public calls
 * first run ensureMapInitialized, which lazily builds the MapView and registers this object as the
 * map's load, click, marker and status listener. Calls that need a measured view (markers,
 * controls, bounds) are parked in pending fields and replayed from onMapLoaded. Overlays and added
 * views are kept in lists so removal methods and destroy can take them off again.
 */
package com.huawei.fastapp.api.component.map;

import com.huawei.fastapp.webapp.component.map.ControlsPosition;
import com.huawei.fastapp.webapp.component.map.MarkerAnchor;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.baidu.mapcom.map.MapView;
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
import com.baidu.mapcom.map.UiSettings;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.model.LatLngBounds;
import com.baidu.mapcom.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.GestureFrameLayout;
import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FloatMathUtils;
import com.huawei.fastapp.utils.StyleUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.ui.component.IDrawBitmapView;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.utils.WXResourceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map view backed by the Baidu map SDK.
 */
public class MapComponentView extends GestureFrameLayout implements MapController, 
                BaiduMap.OnMapLoadedCallback,
                BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener,
                BaiduMap.OnMapStatusChangeListener, ComponentHost, IDrawBitmapView {
    private static final String TAG = MapComponentView.class.getSimpleName();
    /**
     * Set only in onMapLoaded and only when a client listener is registered; setOverlook does
     * nothing until it is true.
     */
    private boolean mapLoaded = false;
    /**
     * Cause of the latest region change as written by updateRegionChangeFlag or
     * setRegionChangeFlag; it stays -1 until the first change, and notifyMapStatus turns it into
     * the causeBy name.
     */
    private int regionChangeFlag = -1;
    private MapEventListener mapAdaptorClient;
    /**
     * Initial camera target used by ensureMapInitialized before any setCenter or fitBounds call
     * moves the camera.
     */
    private LatLng defaultCenter = new LatLng(39.906901, 116.397972);
    /**
     * Coordinate system of incoming centers: setCoordType stores only wgs84 or gcj02, and
     * setCenter converts only when it is wgs84.
     */
    private String coordType = "gcj02";
    private String layoutDirection = "auto";
    /**
     * A value of -1 means no color has been set, and setRotateAndOverlookEnabled then uses the
     * default color instead; locationStrokeColor below follows the same rule.
     */
    private int locationFillColor = -1;
    private int defaultLocationFillColor;
    private int locationStrokeColor = -1;
    private int defaultLocationStrokeColor;
    /**
     * Last compass bearing, sent as direction with every location update so the location marker
     * keeps its heading between fixes.
     */
    private float locationDirection;
    /** 初始化检查 */
    private boolean mapInitialized = false;
    /**
     * Mirrors the last state given to setIndoorMap, so a repeated call with the same value does
     * nothing.
     */
    private boolean indoorMapEnabled = false;
    /**
     * Minimum platform version from the page config, read once by addLabel and cached to choose
     * the label text size unit.
     */
    private Integer sdkVersion;
    /**
     * Icon control views added by addControls; resetView takes them off the MapView and clears the
     * list.
     */
    private List<ImageView> iconViews = new Vector<>();
    /**
     * Marker overlays already on the map; findMarker searches it by marker id and hideInfoWindow
     * removes them all.
     */
    private List<Overlay> markerOverlays = new Vector<>();
    /**
     * Marker options built from local icons during one addMarkers pass; they are flushed with a
     * single addOverlays call at the end of that pass.
     */
    private List<OverlayOptions> pendingMarkerOptions = new Vector<>();
    /**
     * Ground overlays on the map; addGroundOverlay stops adding once six are held, and
     * clearOverlays removes and empties them.
     */
    private List<GroundOverlay> groundOverlays = new Vector<>();
    /**
     * Created on first add. onResume removes and clears these polylines, refresh does the same for
     * polygons and onPause for circles.
     */
    private ArrayList<Overlay> polylines;
    private ArrayList<Overlay> polygons;
    private ArrayList<Overlay> circles;
    /**
     * Callouts opened by tapping a marker, which onMapClick removes; alwaysCalloutViews holds
     * callouts shown from creation and labelLayouts the marker labels, and those two are removed
     * only by hideInfoWindow.
     */
    private ArrayList<View> calloutViews = new ArrayList<>();
    private ArrayList<View> labelLayouts = new ArrayList<>();
    private ArrayList<View> alwaysCalloutViews = new ArrayList<>();
    /**
     * Zoom and rotation at the last comparison; -1 until onMapLoaded reads real values.
     * updateRegionChangeFlag compares against them, and each programmatic zoom or rotate writes
     * them so the change is not misread afterwards.
     */
    private float lastZoom = -1f;
    private float lastRotate = -1f;
    private CoordinateConverter coordinateConverter;

    /**
     * Set by onMapStatusChangeStart and cleared by onMapStatusChangeFinish; together with
     * lastBounds it marks a camera change in progress, during which onMapStatusChange sends
     * nothing.
     */
    private boolean mapChanging;
    private LatLngBounds lastBounds;

    /**
     * Work requested before the MapView had a measured size: bounds, controls and markers.
     * onMapLoaded replays each one and then clears the field.
     */
    private LatLngBounds pendingBounds;
    private List<Controls> pendingControls;
    private List<MarkerOption> pendingMarkers;
    private Context context;
    private LocationHelper locationProvider;
    private CompassListener orientationProvider;
    /**
     * When true, a new location fix does not move the camera. setCenter sets it, and enabling
     * overlook in setRotateAndOverlookEnabled clears it so the next fix recenters once.
     */
    private boolean followingLocation;
    private BitmapDescriptor locationIcon;
    /**
     * log2(9 / scaledDensity), the offset between the component's scale and Baidu zoom levels; it
     * stays 0 if the division yields null.
     */
    private float densityZoomFactor;
    private WXSDKInstance sdkInstance;
    private BaiduMap baiduMap;
    private MapView mapView;
    private WXComponent component;
    private LatLng locationLatLng;
    /**
     * Whether onMapLoaded turns the compass on after load; written by setHeatMapEnabled.
     */
    private boolean compassEnabled = true;

    /**
     * Initializes the Baidu SDK and sets its package name only when the app package matches one of
     * three host package names; any other package is logged and the SDK is not initialized here.
     * Coordinate type, converter, default location colors and the density factor are set up before
     * ensureMapInitialized, which needs densityZoomFactor for the initial zoom.
     */
    public MapComponentView(Context context) {
        super(context);
        this.context = context;
        String packageName = context.getApplicationContext().getPackageName();
        String hostPkgName;
        if ("com.huawei.fastapp.dev".equalsIgnoreCase(packageName)) {
            hostPkgName = "com.huawei.fastapp.dev";
            SDKInitializer.initialize(this.context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName(hostPkgName);
        } else if (InstalledPackageUtils.HOST_PACKAGE_NAME.equalsIgnoreCase(packageName)) {
            hostPkgName = InstalledPackageUtils.HOST_PACKAGE_NAME;
            SDKInitializer.initialize(this.context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName(hostPkgName);
        } else if ("com.hihonor.fastapp".equalsIgnoreCase(packageName)) {
            hostPkgName = "com.hihonor.fastapp";
            SDKInitializer.initialize(this.context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName(hostPkgName);
        } else {
            FastLogUtils.e(TAG, "Other case packageName : " + packageName);
        }
        SDKInitializer.setCoordType(CoordType.GCJ02);
        coordinateConverter = new CoordinateConverter();
        defaultLocationFillColor = WXResourceUtils.getColor("rgba(135, 206, 235, 0.15)");
        defaultLocationStrokeColor = defaultLocationFillColor;
        locationDirection = 0f;
        initDensityFactor(context);
        ensureMapInitialized();
    }

    /**
     * The SDK instance is assigned only after this(context) has built the map; the dimension, path
     * and padding helpers read it later.
     */
    public MapComponentView(Context context, WXSDKInstance sdkInstance) {
        this(context);
        this.sdkInstance = sdkInstance;
    }

    /**
     * Creates the MapView and wires the map once, returning the cached flag on later calls. If
     * getMap returns null the flag stays false, so the next call builds a fresh MapView and tries
     * again; callers treat false as do nothing, ERROR or an empty result.
     */
    private boolean ensureMapInitialized() {
        if (mapInitialized) {
            return true;
        }

        BaiduMapOptions options = new BaiduMapOptions();
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        mapView = new MapView(context, options);
        baiduMap = mapView.getMap();
        if (baiduMap == null) {
            mapInitialized = false;
            FastLogUtils.e(TAG, "could not get map, init fail");
            return mapInitialized;
        }
        mapInitialized = true;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.CENTER;
        mapView.setLayoutParams(lp);
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean mapViewResult = true;
                if (mapView != null) {
                    mapViewResult = mapView.onTouchEvent(event);
                }
                ComponentListener gestureHandler = getGesture();
                // The bitwise | rather than || makes the gesture handler see every event even when
                // the MapView already consumed it; the event counts as handled if either one
                // handled it.
                return mapViewResult | (gestureHandler != null && gestureHandler.onTouch(event));
            }
        });
        this.addView(mapView);
        
        // 初始化监听和辅助工具，一次即可
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
        // Starts at defaultCenter with component scale 11 converted to a Baidu zoom level; with a
        // density factor of 2, for example, the initial zoom is 12.
        MapStatusUpdate status =
            MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder()
                    .target(defaultCenter)
                    .zoom(toZoomLevel(11f))
                    .build());
        baiduMap.setMapStatus(status);
        locationProvider = new LocationHelper(context.getApplicationContext());
        orientationProvider = new CompassListener(context);
        // All gestures are enabled except overlooking (tilt), and the built-in compass stays off
        // until onMapLoaded decides from compassEnabled.
        UiSettings mapUiSettings = baiduMap.getUiSettings();
        if (mapUiSettings != null) {
            mapUiSettings.setAllGesturesEnabled(true);
            mapUiSettings.setOverlookingGesturesEnabled(false);
            mapUiSettings.setCompassEnabled(false);
        }
        return mapInitialized;
    }

    /**
     * Computes densityZoomFactor as ln(9 / scaledDensity) / ln(2). Example: scaledDensity 2.25
     * gives 9 / 2.25 = 4 and a factor of 2, so toZoomLevel(11) = 12 and toMapScale(12) = 11.
     */
    private void initDensityFactor(Context context) {
        BigDecimal denominator = FloatMathUtils.divideFloatsDecimal(
            9.0F, context.getResources().getDisplayMetrics().scaledDensity);
        if (denominator != null) {
            densityZoomFactor = FloatMathUtils.divideDoubles(
                Math.log(denominator.doubleValue()), Math.log(2.0));
        }
    }

    /**
     * True when the context is null, not an Activity, or an Activity being destroyed or finishing.
     * The Glide callbacks check it and drop the loaded bitmap in those cases, so with a
     * non-Activity context web icons are not added.
     */
    private boolean isActivityGone() {
        return context == null
            || !(context instanceof Activity)
            || ((Activity) context).isDestroyed()
            || ((Activity) context).isFinishing();
    }

    /**
     * Places an icon control in absolute mode from its left, right, top and bottom values. Left
     * (in anchorRawX) and right (in anchorRawY) are exclusive, as are top and bottom; if both of a
     * pair are set or any value is negative, the icon goes to point (0,0).
     */
    private void setAnchorPosition(
        ControlsPosition position, MapViewLayoutParams.Builder builder, 
        int elementW, int elementH) {
        int anchorRawX = getIntDimension(position.getLeft(), 0);
        int anchorRawY = getIntDimension(position.getRight(), 0);
        int yOffsetTop = getIntDimension(position.getTop(), 0);
        int yOffsetBottom = getIntDimension(position.getBottom(), 0);
        // both opposite edges of one axis are set
        boolean allPositionDefine =
            (anchorRawX != 0 && anchorRawY != 0)
                || (yOffsetTop != 0 && yOffsetBottom != 0);
        boolean invalids =
            anchorRawX < 0
                || anchorRawY < 0
                || yOffsetTop < 0
                || yOffsetBottom < 0;
        if (allPositionDefine || invalids) {
            builder.point(new android.graphics.Point(0, 0));
            builder.align(1, 8);
            return;
        }

        // A right or bottom offset becomes a negative raw value, and constX or constY adds the
        // free space on that axis. Example: right 20 on a 1080 px wide map with a 100 px icon
        // gives -20 + 980 = 960; no offset on an axis leaves 0.
        int rawX = anchorRawX != 0 ? 
            anchorRawX : -anchorRawY;
        int rawY = yOffsetTop != 0 ? 
            yOffsetTop : -yOffsetBottom;
        // Needs the measured MapView size, which is why addControls waits until width and height
        // are non-zero.
        int viewWidth = mapView.getWidth();
        int viewHeight = mapView.getHeight();
        int constX =
            anchorRawX != 0 || rawX == 0 ?
                0 : viewWidth - elementW;
        int constY =
            yOffsetTop == 0 && rawY != 0 ?
            viewHeight - elementH : 0;

        builder.point(new android.graphics.Point(rawX + constX, rawY + constY));
        builder.align(1, 8);
    }

    /**
     * Loads a web image with hardware bitmaps disallowed, so the target receives an ordinary
     * software bitmap; the Glide request is bound to this view.
     */
    private void loadBitmapInto(String url, SimpleTarget<Bitmap> target) {
        Glide.with(this)
            .setDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
            .asBitmap().load(url).into(target);
    }

    /**
     * Parses a color string and falls back to defaultColor when rgba is null, empty or rejected
     * with IllegalArgumentException; callers pass fixed hex literals as the default.
     */
    private int parseColor(String rgba, String defaultColor) {
        int finalColor;
        if (!TextUtils.isEmpty(rgba)) {
            try {
                finalColor = WXResourceUtils.getColor(rgba.trim());
            } catch (IllegalArgumentException e) {
                FastLogUtils.e("color string illegal");
                finalColor = WXResourceUtils.getColor(defaultColor.trim());
            }
        } else {
            finalColor = WXResourceUtils.getColor(defaultColor.trim());
        }
        return finalColor;
    }

    /**
     * Builds an ImageView for one control, scales the bitmap to the requested width and height and
     * adds it to the MapView in absolute layout mode. A null position acts like an empty one, so
     * size and offsets fall back to 0. The control id string becomes the view tag and is passed to
     * onOverlayClick on tap.
     */
    private void addIconView(
        Bitmap bitmap, ControlsPosition position, String extraInfo, boolean clickable) {
        if (bitmap == null) {
            return;
        }
        if (position == null) {
            position = new ControlsPosition();
        }
        int width = getIntDimension(position.getWidth(), 0);
        int height = getIntDimension(position.getHeight(), 0);
        Bitmap scaledBitmap = BaiduMapUtils.scaleBitmap(bitmap, width, height);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(scaledBitmap);
        // Tracked so resetView can remove it later.
        iconViews.add(imageView);
        imageView.setTag(extraInfo);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapAdaptorClient != null) {
                    Object tag = view.getTag();
                    // A null tag is forwarded as null; a tag of any other non-String type is
                    // ignored.
                    if (tag instanceof String || tag == null) {
                        mapAdaptorClient.onOverlayClick((String) tag);
                    }
                }
            }
        });
        imageView.setClickable(clickable);
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        builder.width(width);
        builder.height(height);
        setAnchorPosition(position, builder, width, height);
        MapViewLayoutParams params = builder.build();
        mapView.addView(imageView, params);
    }

    /**
     * Turns a solid polyline into one drawn with a repeating arrow texture. The bitmap is rescaled
     * to nextPowerOfTwo(line width) by nextPowerOfTwo(its height); if loading or scaling fails, or
     * the result is not a power of two on both sides, the options come back unchanged and the line
     * stays solid.
     */
    private PolylineOptions applyArrowTexture(
        @NonNull PolylineOptions options, String arrowIconPath, int width) {
        Bitmap arrowBitmap = loadBitmap(arrowIconPath);
        if (arrowBitmap == null) {
            return options;
        }
        int sourceWidth = arrowBitmap.getWidth();
        int sourceHeight = arrowBitmap.getHeight();
        if (sourceHeight <= 0) {
            return  options;
        }
        int targetWidth = BaiduMapUtils.nextPowerOfTwo(width);
        int targetHeight = BaiduMapUtils.nextPowerOfTwo(sourceHeight);
        float scaleX = targetWidth * 1.0f / sourceWidth;
        float scaleY = targetHeight * 1.0f / sourceHeight;
        Matrix matrix = new Matrix();
        // A zero ratio is replaced by 1, so that axis keeps its source size.
        matrix.postScale(scaleX == 0 ? 1 : scaleX, scaleY == 0 ? 1 : scaleY);
        
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(
                arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);
        } catch (Exception exception) {
            FastLogUtils.e(TAG, "create bitmap fail exception");
            return options;
        } catch (Error error) {
            FastLogUtils.e(TAG, "create bitmap fail error");
            return options;
        }
        if (scaledBitmap == null) {
            return options;
        }
        if (!(BaiduMapUtils.isPowerOfTwo(scaledBitmap.getWidth()) 
                && BaiduMapUtils.isPowerOfTwo(scaledBitmap.getHeight()))) {
            return options;
        }
        // A single texture referenced by index 0, with dotted mode switched on alongside it.
        List<BitmapDescriptor> customTextureList = new ArrayList<BitmapDescriptor>();
        customTextureList.add(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
        List<Integer> customTextureIndex = new ArrayList<>();
        customTextureIndex.add(0);

        options.customTextureList(customTextureList).textureIndex(customTextureIndex);
        options.dottedLine(true);
        return options;
    }

    /**
     * Resolves the page path through the SDK instance and decodes it; if the path is empty,
     * unresolvable or yields no bitmap, the bundled default_arrow_icon drawable is used, and null
     * comes back only if that is not a BitmapDrawable.
     */
    private Bitmap loadBitmap(String arrowIconPath) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(arrowIconPath)) {
            String imagePath = resolveIconPath(arrowIconPath);
            if (!TextUtils.isEmpty(imagePath)) {
                BitmapDescriptor descriptor = 
                    BitmapDescriptorFactory.fromPath(imagePath);
                if (descriptor != null) {
                    bitmap = descriptor.getBitmap();
                }
            }
        }
        if (bitmap == null && getResources() != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.default_arrow_icon);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * Scales a marker icon to the option's width and height and writes the final pixel size into
     * extraInfo; that height later sets how far callouts sit above the marker. Negative sizes
     * count as 0 and two zeros keep the icon. A 40x60 icon with width 80 and height 0 gets scales
     * 2 and 0, made 2 and 2 by createScaleMatrix, giving 80x120.
     */
    private BitmapDescriptor scaleMarkerIcon(
        BitmapDescriptor icon, MarkerOption option, Bundle extraInfo) {
        float width = getDimension(option.getWidth(), 0F);
        float height = getDimension(option.getHeight(), 0F);
        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }
        int imageWidth = icon.getBitmap().getWidth();
        int imageHeight = icon.getBitmap().getHeight();
        if (width <= 0 && height <= 0) {
            extraInfo.putInt("width", imageWidth);
            extraInfo.putInt("height", imageHeight);
            return icon;
        }
        float scaleWidth = width / imageWidth;
        float scaleHeight = height / imageHeight;
        Matrix matrix = createScaleMatrix(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(
                icon.getBitmap(), 0, 0, imageWidth, imageHeight, matrix, true);
        } catch (Exception exception) {
            FastLogUtils.e(TAG, "create bitmap fail exception");
            scaledBitmap = null;
        } catch (Error error) {
            FastLogUtils.e(TAG, "create bitmap fail error");
            scaledBitmap = null;
        }
        // If scaling threw or produced nothing, the original icon and its size are kept.
        if (scaledBitmap != null) {
            extraInfo.putInt("width", scaledBitmap.getWidth());
            extraInfo.putInt("height", scaledBitmap.getHeight());
            return BitmapDescriptorFactory.fromBitmap(scaledBitmap);
        }
        extraInfo.putInt("width", icon.getBitmap().getWidth());
        extraInfo.putInt("height", icon.getBitmap().getHeight());
        return icon;
    }

    /**
     * Keeps the previous locationIcon when the path cannot be resolved or decoded.
     */
    private void loadLocationIcon(String locationIcon) {
        String imagePath = resolveIconPath(locationIcon);
        if (!TextUtils.isEmpty(imagePath)) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromPath(imagePath);
            if (descriptor != null) {
                this.locationIcon = descriptor;
            }
        }
    }

    private float getDimension(String res, float defaultValue) {
        return BaiduMapUtils.getFloatAttr(sdkInstance, res, defaultValue);
    }

    private int getIntDimension(String res, int defaultValue) {
        return BaiduMapUtils.getIntAttr(sdkInstance, res, defaultValue);
    }

    private String resolveIconPath(String iconPath) {
        return BaiduMapUtils.getImagePath(sdkInstance, iconPath);
    }

    /**
     * Tapping a callout reports the marker id held in its String tag through onMarkerClick; a view
     * without a String tag reports nothing.
     */
    private void setCalloutClickListener(@NonNull View calloutView) {
        calloutView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mapAdaptorClient != null) {
                        Object tag = view.getTag();
                        if (tag instanceof String) {
                            mapAdaptorClient.onMarkerClick((String) tag);
                        }
                    }
                }
            });
        calloutView.setClickable(true);
    }

    /**
     * Moves the camera so every non-null point is visible and returns ERROR for an empty list. If
     * the MapView has no size yet, the bounds wait in pendingBounds and SUCCESS is still returned;
     * onMapLoaded applies them later without the padding.
     */
    private MapController.OpResult fitBounds(List<Point> points, String padding) {
        if (!ensureMapInitialized()) {
            return MapController.OpResult.ERROR;
        }
        if (points == null || points.size() == 0) {
            return MapController.OpResult.ERROR;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Point point : points) {
            if (point == null) {
                continue;
            }
            builder.include(toLatLngPoint(point));
        }
        LatLngBounds centerBounds = builder.build();
        if (mapView.getWidth() != 0 && mapView.getHeight() != 0) {
            MapStatusUpdate statusUpdate;
            if (!TextUtils.isEmpty(padding)) {
                // Indices 0 and 2 are taken off the width and 1 and 3 off the height. Example:
                // width 1000 with 100 at index 0 and 300 at index 2 leaves 600 px, and offsetX =
                // 500 - (300 - 100) / 2 = 400, the center of the strip from 100 to 700.
                int[] paddingMetrics = BaiduMapUtils.parsePadding(
                    sdkInstance, padding);
                int viewWidth = mapView.getWidth();
                int viewHeight = mapView.getHeight();
                int availableWidth = viewWidth - paddingMetrics[0] - paddingMetrics[2];
                int availableHeight = viewHeight - paddingMetrics[1] - paddingMetrics[3];
                if (availableWidth > 0 && availableHeight > 0) {
                    // 还是有矩形区域
                    int offsetX = viewWidth / 2 - (paddingMetrics[2] - paddingMetrics[0]) / 2;
                    int offsetY = viewHeight / 2 - (paddingMetrics[3] - paddingMetrics[1]) / 2;
                    statusUpdate = MapStatusUpdateFactory.newLatLngBounds(
                        centerBounds, availableWidth, availableHeight, offsetX, offsetY);
                } else {
                    // When the padding leaves no area, the bounds are fitted to the whole view.
                    statusUpdate = MapStatusUpdateFactory.newLatLngBounds(centerBounds);
                }
            } else {
                statusUpdate = MapStatusUpdateFactory.newLatLngBounds(centerBounds);
            }
            baiduMap.setMapStatus(statusUpdate);
            // 同步缩放信息，后续比较缩放信息才准确
            lastZoom = baiduMap.getMapStatus().zoom;
        } else {
            pendingBounds = centerBounds;
        }
        return MapController.OpResult.SUCCESS;
    }

    /**
     * Classifies a finished camera change by comparing with lastZoom and lastRotate within 1e-7. A
     * zoom change takes precedence over rotation, and only the value that decided the flag is
     * written back.
     */
    private void updateRegionChangeFlag() {
        if (!ensureMapInitialized()) {
            return;
        }
        float zoom = baiduMap.getMapStatus().zoom;
        float rotate = baiduMap.getMapStatus().rotate;
        // 1: moved, 2: scaled, 3: rotated
        int flag = 1;
        if (Math.abs(zoom - lastZoom) > 1e-07) {
            lastZoom = zoom;
            flag = 2;
        } else if (Math.abs(rotate - lastRotate) > 1e-07) {
            lastRotate = rotate;
            flag = 3;
        }
        setRegionChangeFlag(flag);
    }

    /**
     * Sends the visible bounds' northeast and southwest corners and the causeBy name to the
     * client; nothing is sent without a client, a status or bounds.
     */
    private void notifyMapStatus(MapStatus status) {
        if (mapAdaptorClient != null) {
            if (status == null) {
                return;
            }
            LatLngBounds bounds = status.bound;
            if (bounds == null) {
                return;
            }
            HashMap<String, Object> extraMap = new HashMap<>(3);
            extraMap.put("northeast", bounds.northeast);
            extraMap.put("southwest", bounds.southwest);
            extraMap.put("causeBy", BaiduMapUtils.getActionName(regionChangeFlag));
            mapAdaptorClient.onStatusChanged(extraMap);
        }
    }

    /**
     * A point with no coordinate type, or any type other than wgs84, is used as it stands; only
     * wgs84 goes through the converter.
     */
    private LatLng toLatLngPoint(Point point) {
        if (point.getCoordType() == null || !point.getCoordType().equalsIgnoreCase("wgs84")) {
            // 百度回传gcj02坐标
            return new LatLng(point.getLatitude(), point.getLongitude());
        }
        CoordParams coordParams = BaiduMapUtils.createCoordParams(
            point.getLatitude(), point.getLongitude());
        LatLng latLng = toLatLng(coordParams);
        return latLng;
    }

    /**
     * Builds a marker label as a TextView inside a RelativeLayout with a rounded colored
     * background. It is pinned to the marker's coordinate, or to its fixed screen point when one
     * exists, shifted by the rounded anchorX and anchorY. Nothing is added without a label or with
     * empty content.
     */
    private void addLabel(MarkerOption markerOption, LatLng latlngCenter, android.graphics.Point screenPointCenter) {
        MarkerLabel label = markerOption.getLabel();
        if (label == null) {
            return;
        }
        String content = label.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String fontSizeText = label.getFontSize();
        float fontSize = getDimension(fontSizeText, 30.0F);
        RelativeLayout layout = new RelativeLayout(context);
        TextView textView = new TextView(context);
        layout.addView(textView);
        textView.setText(content);
        textView.setTextDirection(toTextDirection(layoutDirection));
        // The minimum platform version is read once and cached; pages at or above the version in
        // the check get the font size in raw pixels, older pages get setTextSize's default unit. A
        // missing or non-positive size becomes 30.
        if (sdkVersion == null && (sdkInstance instanceof FastSdkInstance)) {
            sdkVersion = ((FastSdkInstance) sdkInstance).getPageConfig().getMinPlatformVersion();
        }
        if (sdkVersion != null && sdkVersion >= 1065) {
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                fontSize <= 0 ? 30.0F : fontSize);
        } else {
            textView.setTextSize(fontSize <= 0 ? 30.0F : fontSize);
        }
        textView.setTextColor(parseColor(label.getColor(), "#000000"));
        String padding = label.getPadding();
        int[] paddings = BaiduMapUtils.parsePadding(sdkInstance, padding);
        // Padding is applied only when parsePadding returns exactly four values.
        if (paddings.length == 4) {
            textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Vertical centering is kept and combined with the horizontal gravity taken from
        // textAlign.
        textView.setGravity(Gravity.CENTER_VERTICAL | BaiduMapUtils.parseGravity(label.getTextAlign()));
        GradientDrawable background = new GradientDrawable();
        background.setColor(parseColor(label.getBackgroundColor(), "#00ffffff"));
        float radius = getDimension(label.getBorderRadius(), 0);
        background.setCornerRadius(radius < 0 ? 0 : radius);
        layout.setBackground(background);
        int xOffset = BaiduMapUtils.toRoundedInt(label.getAnchorX(), 0);
        int yOffset = BaiduMapUtils.toRoundedInt(label.getAnchorY(), 0);

        // alignX and alignY are fixed values, while the offsets come from the label's anchors.
        HashMap<String, Integer> flags = new HashMap<>(4);
        flags.put("alignX", 1);
        flags.put("alignY", 8);
        flags.put("xOffset", xOffset);
        flags.put("yOffset", yOffset);
        MapViewLayoutParams mapViewLayoutParams = null;
        if (screenPointCenter == null) {
            mapViewLayoutParams = BaiduMapUtils.createViewLayoutParams(
                        latlngCenter, null, layout, flags);
        } else {
            mapViewLayoutParams = 
                BaiduMapUtils.createViewLayoutParams(null, screenPointCenter, layout, flags);
        }
        mapView.addView(layout, mapViewLayoutParams);
        labelLayouts.add(layout);
    }

    /**
     * Re-applies the text direction to every child of a label layout; addLabel puts one TextView
     * in each.
     */
    private void setLabelTextDirection(RelativeLayout layout, String layoutDirection) {
        if (layout == null) {
            return;
        }
        int count = layout.getChildCount();
        int textDirection = toTextDirection(layoutDirection);
        for (int index = 0; index < count; index++) {
            View child = layout.getChildAt(index);
            child.setTextDirection(textDirection);
        }
    }

    // Baidu zoom level to the component's scale
    private float toMapScale(float zoom) {
        // Inverse of toZoomLevel; with a factor of 2, zoom 12 maps back to scale 11.
        return FloatMathUtils.addAll(1.0F, zoom, -densityZoomFactor);
    }

    // Component's scale to the Baidu zoom level
    private float toZoomLevel(float fastScale) {
        // Example with a factor of 2: scale 11 gives zoom 12.
        return FloatMathUtils.addAll(fastScale, -1.0F, densityZoomFactor);
    }

    /**
     * Scale ratios arrive non-negative from scaleMarkerIcon. Both zero gives identity; a single
     * zero takes the other axis's ratio so the aspect is kept; two positive ratios are used as
     * they are.
     */
    private Matrix createScaleMatrix(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        if (scaleX == 0 && scaleY == 0) {
            matrix.postScale(1, 1);
        } else if (!(scaleX > 0 && scaleY > 0)) {
            float validRatio = scaleX > 0 ? scaleX : scaleY;
            if (scaleX == 0) {
                scaleX = validRatio;
            }
            if (scaleY == 0) {
                scaleY = validRatio;
            }
            matrix.postScale(scaleX, scaleY);
        } else {
            matrix.postScale(scaleX, scaleY);
        }
        return matrix;
    }

    /**
     * Parses the marker's callout JSON. For display always, the view is built now, tagged with the
     * marker id and lifted by markerHeight (icon height times anchorY: 60 px with anchor 1 gives
     * -60, with 0.5 gives -30). For any parsed callout, display and the raw JSON go into extraInfo
     * for onMarkerClick.
     */
    private void addAlwaysCallout(
        String callout, float markerHeight, LatLng latLng, 
        android.graphics.Point screenPoint, Bundle extraInfo) {
        if (TextUtils.isEmpty(callout)) {
            return;
        }
        MarkerCallOut markerCallOut = parseCallout(callout);
        if (markerCallOut == null) {
            return;
        }
        int id = extraInfo.getInt("markerId");
        if ("always".equalsIgnoreCase(markerCallOut.getDisplay())) {
            View view = markerCallOut.initInfoWindow(sdkInstance, toTextDirection(layoutDirection));
            if (view == null) {
                return;
            }
            view.setTag(String.valueOf(id));
            setCalloutClickListener(view);
            HashMap<String, Integer> flags = new HashMap<>(4);
            flags.put("alignX", 4);
            flags.put("alignY", 16);
            flags.put("xOffset", 0);
            flags.put("yOffset", (int) -markerHeight);

            MapViewLayoutParams viewLayoutParams = null;
            if (screenPoint == null) {
                viewLayoutParams = BaiduMapUtils.createViewLayoutParams(latLng, null, view, flags);
            } else {
                viewLayoutParams = BaiduMapUtils.createViewLayoutParams(null, screenPoint, view, flags);
            }
            mapView.addView(view, viewLayoutParams);
            alwaysCalloutViews.add(view);
        }
        extraInfo.putString("display", markerCallOut.getDisplay());
        extraInfo.putString("markerCallout", callout);
    }

    /**
     * Adds one marker from its icon path. Local paths are resolved and decoded at once and their
     * options queued in pendingMarkerOptions for the batch in addMarkers. Web URLs load through
     * Glide and may arrive after that batch was flushed, so those markers are added one by one
     * with addMarkerWithIcon.
     */
    private void addMarker(MarkerOption markerOption) {
        if (markerOption == null) {
            return;
        }
        String icon = markerOption.getIconPath();
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        Bundle extraInfo = new Bundle();
        if (!BaiduMapUtils.isWebUrl(icon)) {
            String realIcon = resolveIconPath(icon);
            if (TextUtils.isEmpty(realIcon)) {
                FastLogUtils.e("icon path is error");
                return;
            }

            BitmapDescriptor descriptor;
            descriptor = BitmapDescriptorFactory.fromPath(realIcon);
            if (descriptor == null) {
                FastLogUtils.e("get bitmap descriptor fail");
                return;
            }
            BitmapDescriptor newIcon = scaleMarkerIcon(descriptor, markerOption, extraInfo);
            if (newIcon != null) {
                addMarkerOverlay(newIcon, markerOption, extraInfo);
            }
        } else {
            loadBitmapInto(icon, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        FastLogUtils.d("load drawable fail");
                    }
    
                    @Override
                    public void onResourceReady(
                        @NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (!isActivityGone()) {
                            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(resource);
                            BitmapDescriptor newIcon = scaleMarkerIcon(descriptor, markerOption, extraInfo);
                            if (newIcon != null) {
                                addMarkerWithIcon(newIcon, markerOption, extraInfo);
                            }
                        }
                    }
                });
        }
    }

    /**
     * Returns -1 when the bundle is null or holds no marker id.
     */
    private int getMarkerId(Bundle extraInfo) {
        if (extraInfo != null && extraInfo.containsKey("markerId")) {
            return extraInfo.getInt("markerId");
        }
        return -1;
    }

    /**
     * Opens a by-click callout with the same placement as always-shown ones, but tracks it in
     * calloutViews so the next map click closes it.
     */
    private void showCallout(String callout, int id, float markerHeight, LatLng latLng, 
                             android.graphics.Point screenPoint) {
        MarkerCallOut markerCallOut = parseCallout(callout);
        if (markerCallOut == null) {
            return;
        }
        View view = markerCallOut.initInfoWindow(sdkInstance, toTextDirection(layoutDirection));
        if (view == null) {
            return;
        }
        view.setTag(String.valueOf(id));
        setCalloutClickListener(view);
        HashMap<String, Integer> flags = new HashMap<>(4);
        flags.put("alignX", 4);
        flags.put("alignY", 16);
        flags.put("xOffset", 0);
        flags.put("yOffset", (int) -markerHeight);

        MapViewLayoutParams viewLayoutParams = null;
        if (screenPoint == null) {
            viewLayoutParams = BaiduMapUtils.createViewLayoutParams(latLng, null, view, flags);
        } else {
            viewLayoutParams = BaiduMapUtils.createViewLayoutParams(null, screenPoint, view, flags);
        }
        mapView.addView(view, viewLayoutParams);
        calloutViews.add(view);
    }

    /**
     * Builds the options now but defers adding them; addMarkers flushes pendingMarkerOptions with
     * one addOverlays call.
     */
    private void addMarkerOverlay(BitmapDescriptor descriptor, 
                                  MarkerOption markerOption, Bundle extraInfo) {
        if (markerOption == null) {
            return;
        }
        OverlayOptions overlayOptions = buildMarkerOptions(descriptor, markerOption, extraInfo);
        pendingMarkerOptions.add(overlayOptions);
    }

    /**
     * Translates a MarkerOption into Baidu MarkerOptions: wgs84 positions are converted, a
     * non-null screen anchor fixes the marker on screen, rotation applies only from 1 to 359
     * degrees and opacity outside 0..1 becomes 1. Building also adds the always-shown callout and
     * label, and stores height, anchorY, id and screen point in the marker's extra info.
     */
    private MarkerOptions buildMarkerOptions(
        BitmapDescriptor descriptor, MarkerOption markerOption, Bundle extraInfo) {
        MarkerOptions options = new MarkerOptions();
        options.icon(descriptor);
        LatLng latLng;
        if ("wgs84".equalsIgnoreCase(markerOption.getCoordType())) {
            CoordParams coordParams = BaiduMapUtils.createCoordParams(markerOption.getLatitude(), 
                markerOption.getLongitude());
            latLng = toLatLng(coordParams);
        } else {
            latLng = new LatLng(markerOption.getLatitude(), markerOption.getLongitude());
        }
        options.position(latLng);
        android.graphics.Point screenPoint = BaiduMapUtils.calcMarkerAnchor(markerOption, 0.0F, 0.0F);
        if (screenPoint != null) {
            options.fixedScreenPosition(screenPoint);
        }
        int rotate = markerOption.getRotate();
        if (rotate > 0 && rotate < 360) {
            options.rotate(rotate);
        }
        MarkerAnchor anchor = markerOption.getAnchor();
        float anchorX = 0.5f;
        float anchorY = 1f;
        // Anchors are applied only when the option has one; a value outside 0..1 falls back to 0.5
        // horizontally or 1 vertically, the same values used for the callout offset when no anchor
        // is given.
        if (anchor != null) {
            anchorX = (float) anchor.getX();
            anchorY = (float) anchor.getY();
            if (anchorX < 0.0F || anchorX > 1.0F) {
                anchorX = 0.5f;
            }
            if (anchorY < 0.0F || anchorY > 1.0F) {
                anchorY = 1f;
            }
            options.anchor(anchorX, anchorY);
        }
        options.visible(true);
        float alpha = markerOption.getOpacity();
        options.alpha(alpha < 0.0F || alpha > 1.0F ? 1f : alpha);
        options.zIndex(markerOption.getzIndex());
        options.title(markerOption.getTitle());
        int id = markerOption.getId();
        // Only the height from scaleMarkerIcon is carried over; the rest of the new bundle comes
        // from the option.
        int height = extraInfo.getInt("height");
        Bundle newExtraInfo = new Bundle();
        newExtraInfo.putInt("height", height);
        newExtraInfo.putFloat("markerAnchorY", anchorY);
        newExtraInfo.putInt("markerId", id);
        newExtraInfo.putParcelable("point", screenPoint);

        addAlwaysCallout(markerOption.getCallOut(), 
            height * anchorY, latLng, screenPoint, newExtraInfo);
        addLabel(markerOption, latLng, screenPoint);
        options.extraInfo(newExtraInfo);
        return options;
    }

    /**
     * Adds one marker to the map immediately and records its overlay; used for icons delivered
     * asynchronously.
     */
    private void addMarkerWithIcon(
        BitmapDescriptor descriptor, MarkerOption markerOption, Bundle extraInfo) {
        if (markerOption == null) {
            return;
        }
        
        Overlay ol = baiduMap.addOverlay(buildMarkerOptions(descriptor, markerOption, extraInfo));
        markerOverlays.add(ol);
    }

    @Override
    public void addChildView(View view) {
        if (!ensureMapInitialized()) {
            return;
        }
        mapView.addView(view);
    }

    @Override
    public void setMapAdaptorClient(MapEventListener mClient) {
        mapAdaptorClient = mClient;
    }

    /**
     * Places the MapView's zoom controls at the given pixel point.
     */
    @Override
    public void setPadding(int x, int y) {
        if (!ensureMapInitialized()) {
            return;
        }
        mapView.setZoomControlsPosition(new android.graphics.Point(x, y));
    }

    /**
     * Converts coordinates through BaiduMapUtils with the shared CoordinateConverter.
     */
    @Override
    public LatLng toLatLng(@NonNull CoordParams mCoordParams) {
        return BaiduMapUtils.convertLatLng(mCoordParams, coordinateConverter);
    }

    /**
     * Shows or hides the MapView's zoom controls according to the flag.
     */
    @Override
    public void setCompassEnabled(boolean enabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        mapView.showZoomControls(enabled);
    }

    /**
     * Requests a map snapshot and hands the bitmap to the callback once the SDK reports it ready.
     */
    @Override
    public void setMapEventListener(MapComponentController.SnapshotCallback callback) {
        baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /**
     * Shows or hides the MapView's scale control according to the flag.
     */
    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        mapView.showScaleControl(enabled);
    }

    /**
     * Rejects a missing or empty point list, otherwise fits the camera through fitBounds with the
     * option's padding.
     */
    @Override
    public MapController.OpResult includePoints(IncludePointsOption option) {
        if (option == null || option.getPoints() == null || option.getPoints().size() == 0) {
            return MapController.OpResult.ERROR;
        } else {
            return fitBounds(option.getPoints(), option.getPadding());
        }
    }

    /**
     * Sets the zoom limits from two component scales and clamps the current zoom into them; min
     * holds the converted maxScale and is the upper clamp bound. With a factor of 0, maxScale 20
     * and minScale 4 give 19 and 3, and a zoom of 20 becomes 19. Runs only after mapLoaded is set.
     */
    @Override
    public void setOverlook(float maxScale, float minScale) {
        if (!ensureMapInitialized() || !mapLoaded) {
            return;
        }
        float min = toZoomLevel(maxScale);
        float max = toZoomLevel(minScale);
        baiduMap.setMaxAndMinZoomLevel(min, max);
        MapStatusUpdate update;
        if (baiduMap.getMapStatus() != null) {
            float zoom = baiduMap.getMapStatus().zoom;
            float scale = zoom;
            if (scale > min) {
                scale = min;
            }
            if (scale < max) {
                scale = max;
            }
            update =
                MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder()
                        .target(baiduMap.getMapStatus().target)
                        .zoom(scale)
                        .rotate(baiduMap.getMapStatus().rotate)
                        .build());
            baiduMap.setMapStatus(update);
            // Keeps lastZoom in step with the clamped level so the next finished change is not
            // classed as a zoom.
            lastZoom = scale;
        }
    }

    /**
     * Same conversion rule as toLatLngPoint; used for ground overlay corners.
     */
    private LatLng toLatLng(Point point) {
        if ("wgs84".equalsIgnoreCase(point.getCoordType())) {
            CoordParams coordParams = BaiduMapUtils.createCoordParams(
                point.getLatitude(), point.getLongitude());
            return toLatLng(coordParams);
        } else {
            return new LatLng(point.getLatitude(), point.getLongitude());
        }
    }

    /**
     * Maps rtl and ltr to the matching View text direction; any other value, including auto and
     * null, uses the locale direction.
     */
    private int toTextDirection(String layoutDirection) {
        int textDirection;
        if ("rtl".equals(layoutDirection)) {
            textDirection = View.TEXT_DIRECTION_RTL;
        } else if ("ltr".equals(layoutDirection)) {
            textDirection = View.TEXT_DIRECTION_LTR;
        } else {
            FastLogUtils.d("CalloutView", "use default text direction");
            textDirection = View.TEXT_DIRECTION_LOCALE;
        }
        return textDirection;
    }

    /**
     * Reads callout JSON into a MarkerCallOut, filling unset fields with defaults: black 30px
     * text, white background, by-click display and centered text. Malformed JSON or empty content
     * gives null, and callers then skip the callout.
     */
    private MarkerCallOut parseCallout(String callout) {
        try {
            JSONObject jsonObject = new JSONObject(callout);
            String content = jsonObject.optString("content", "");
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            MarkerCallOut markerCallOut = new MarkerCallOut();
            markerCallOut.setContent(content);
            markerCallOut.setColor(jsonObject.optString("color", 
                "#000000"));
            markerCallOut.setFontSize(jsonObject.optString(
                "fontSize", "30px"));
            markerCallOut.setBorderRadius(jsonObject.optString(
                "borderRadius", "0px"));
            markerCallOut.setPadding(jsonObject.optString(
                "padding", "0px"));
            markerCallOut.setBackgroundColor(jsonObject.optString(
                "backgroundColor", "#ffffff"));
            markerCallOut.setDisplay(jsonObject.optString(
                "display", "byclick"));
            markerCallOut.setTextAlign(jsonObject.optString(
                "textAlign", "center"));
            markerCallOut.setConvertHtml(
                jsonObject.optBoolean("convertHtml", false));
            return markerCallOut;
        } catch (JSONException exception) {
            FastLogUtils.d("create callout fail");
            return null;
        }
    }

    /**
     * Moves a marker from its position to the destination by linear interpolation; from (30.0,
     * 120.0) to (30.2, 120.4), fraction 0.5 gives (30.1, 120.2). Returns ERROR when the map,
     * parameters, destination or marker is missing, otherwise SUCCESS as soon as the animation
     * starts.
     */
    @Override
    public MapController.OpResult translateMarker(MarkerTranslateParam param, @Nullable JSCallback callback) {
        if (!ensureMapInitialized()) {
            return MapController.OpResult.ERROR;
        }
        if (param == null) {
            return MapController.OpResult.ERROR;
        }
        Point destination = param.getDestination();
        if (destination == null) {
            return MapController.OpResult.ERROR;
        }
        LatLng destinationLatLng = toLatLngPoint(destination);

        Marker marker = findMarker(param);
        if (marker == null) {
            return MapController.OpResult.ERROR;
        }
        LatLng currentLatLng = marker.getPosition();
        double startLat = currentLatLng.latitude;
        double startLng = currentLatLng.longitude;
        double endLat = destinationLatLng.latitude;
        double endLng = destinationLatLng.longitude;
        final double deltaLat = endLat - startLat;
        final double deltaLng = endLng - startLng;

        // Rotation is not interpolated: each frame sets either the angle of the travel vector when
        // autoRotate is on, or the start angle plus the requested rotation.
        final float startAngel = marker.getRotate();
        final float finalAngel = BaiduMapUtils.getAngle(deltaLat, deltaLng);
        final float deltaAngel = param.getRotate();
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        long duration = param.getDuration();
        // A negative duration becomes 1 ms.
        mAnimator.setDuration(param.getDuration() < 0 ? 1 : duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (param.isAutoRotate()) {
                    marker.setRotate(finalAngel);
                } else {
                    marker.setRotate(startAngel + deltaAngel);
                }
                double nextLat = startLat + deltaLat * fraction;
                double nextLng = startLng + deltaLng * fraction;
                marker.setPosition(new LatLng(nextLat, nextLng));
                // The end event goes out through invokeAndKeepAlive on the frame whose animated
                // value equals 1.0.
                Object raw = animation.getAnimatedValue();
                if (!(raw instanceof Float)) {
                    return;
                }
                if (FloatMathUtils.subtractFloats((float) raw, 1.0F) == 0.0F) {
                    // 到终点后
                    if (callback != null) {
                        callback.invokeAndKeepAlive(
                            Result.builder().call("animationEnd").data().setIgnoreComplete(true));
                    }
                }
            }
        });
        mAnimator.start();
        return MapController.OpResult.SUCCESS;
    }

    /**
     * Places the MapView's scale control at the given pixel point.
     */
    @Override
    public void setCompassPosition(int x, int y) {
        if (!ensureMapInitialized()) {
            return;
        }
        mapView.setScaleControlPosition(new android.graphics.Point(x, y));
    }

    @Override
    public void addGroundOverlays(List<GroundOverlayParam> mGroundOverlays) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (mGroundOverlays != null && !mGroundOverlays.isEmpty()) {
            addGroundOverlayList(mGroundOverlays);
        }
    }

    /**
     * Removes every ground overlay from the map and forgets it, which frees room under the
     * six-overlay cap.
     */
    @Override
    public void clearOverlays() {
        if (groundOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : groundOverlays) {
            overlay.remove();
        }
        groundOverlays.clear();
    }

    /**
     * Fits the camera to the points with no padding.
     */
    @Override
    public void addPoints(List<Point> points) {
        if (points == null || points.size() == 0) {
            return;
        }
        fitBounds(points, "");
    }

    /**
     * Removes all marker overlays, then every callout and label view from the MapView. When no
     * marker overlay exists it returns early and the view lists stay as they are.
     */
    @Override
    public void hideInfoWindow() {
        if (markerOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : markerOverlays) {
            if (overlay != null) {
                overlay.remove();
            }
        }
        markerOverlays.clear();
        if (mapView != null) {
            for (View view : calloutViews) {
                mapView.removeView(view);
            }
            for (View view : alwaysCalloutViews) {
                mapView.removeView(view);
            }
            for (View view : labelLayouts) {
                mapView.removeView(view);
            }
        }
        alwaysCalloutViews.clear();
        labelLayouts.clear();
        calloutViews.clear();
    }

    /**
     * Tears down in this order: ground overlays, markers with callouts and labels, circles
     * (onPause), icon controls (resetView), polylines (onResume) and polygons (refresh). These run
     * while mapView is still set, which hideInfoWindow and resetView need; then the MapView is
     * destroyed, the location helper destroyed, the compass stopped and all children removed.
     */
    @Override
    public void destroy() {
        clearOverlays();
        hideInfoWindow();
        onPause();
        resetView();
        onResume();
        refresh();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (locationProvider != null) {
            locationProvider.destroy();
        }
        if (orientationProvider != null) {
            orientationProvider.stop();
        }
        removeAllViews();
    }

    /**
     * On touch down the parent is told not to intercept, so a surrounding scroll container leaves
     * pans to the map; on touch up interception is allowed again. Any other action is only logged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if(ev.getAction() == MotionEvent.ACTION_UP){
            getParent().requestDisallowInterceptTouchEvent(false);
        } else{
            FastLogUtils.d(TAG, "Other cases.");
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Applies the flag to the overlooking (tilt) gesture setting.
     */
    @Override
    public void setTrafficEnabled(boolean traffic) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setOverlookingGesturesEnabled(traffic);
        }
    }

    /**
     * Applies the flag to the map compass and remembers it for onMapLoaded, which turns the
     * compass on after load.
     */
    @Override
    public void setHeatMapEnabled(boolean heatMap) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(heatMap);
            compassEnabled = heatMap;
        }
    }

    /**
     * Adds one circle per valid option: null options and non-positive radii are skipped, wgs84
     * centers converted, and border and fill colors default to #666666. Added overlays go to
     * circles, which onPause clears.
     */
    @Override
    public void addCircles(List<CircleOption> mCircles) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (mCircles == null || mCircles.isEmpty()) {
            return;
        }
        Overlay ol;
        for (CircleOption option : mCircles) {
            if (option == null) {
                continue;
            }
            if (option.getRadius() <= 0) {
                continue;
            }
            LatLng latLng;
            if ("wgs84".equalsIgnoreCase(option.getCoordType())) {
                CoordParams coordParams = BaiduMapUtils.createCoordParams(
                    option.getLatitude(), option.getLongitude());
                latLng = toLatLng(coordParams);
            } else {
                latLng = new LatLng(option.getLatitude(), option.getLongitude());
            }
            int colorStroke = parseColor(option.getBorderColor(), "#666666");
            // This value is the border width; a missing value gives 5 and a negative one is reset
            // to 5.
            int strokeColor = getIntDimension(option.getBorderWidth(), 5);
            strokeColor = strokeColor >= 0 ? strokeColor : 5;
            CircleOptions circleOptions = 
                new CircleOptions()
                    .center(latLng)
                    .radius(option.getRadius())
                    .stroke(
                        new Stroke(
                            strokeColor,
                            colorStroke))
                    .fillColor(parseColor(option.getFillColor(), "#666666"))
                    .zIndex(option.getzIndex());
            ol = baiduMap.addOverlay(circleOptions);
            if (circles == null) {
                circles = new ArrayList<>();
            }
            if (ol != null) {
                circles.add(ol);
            }
        }
    }

    /**
     * Returns the camera target's latitude and longitude, or an empty map when there is no map,
     * status or target.
     */
    @Override
    public HashMap<String, Object> getCenterLocation() {
        if (!ensureMapInitialized()) {
            return new HashMap<>(0);
        }
        if (baiduMap.getMapStatus() == null) {
            return new HashMap<>(0);
        }
        LatLng target = baiduMap.getMapStatus().target;
        if (target == null) {
            return new HashMap<>(0);
        }
        double latitude = target.latitude;
        double longitude = target.longitude;
        HashMap<String, Object> center = new HashMap<>(2);
        center.put("latitude", latitude);
        center.put("longitude", longitude);
        return center;
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public String getCoordType() {
        return coordType;
    }

    @Override
    public boolean getIndoorMap() {
        return baiduMap != null ? baiduMap.isBaseIndoorMapMode() : false;
    }

    /**
     * Reports the accuracy circle colors of the current location configuration as hex strings.
     */
    @Override
    public HashMap<String, Object> getLocationConfig() {
        if (!ensureMapInitialized()) {
            return new HashMap<>(0);
        }
        MyLocationConfiguration configure = baiduMap.getLocationConfiguration();
        if (configure == null) {
            return new HashMap<>(0);
        }
        HashMap<String, Object> config = new HashMap<>(2);
        config.put(
            "mylocationFillColor",
            StyleUtils.colorToHex(configure.accuracyCircleFillColor));
        config.put(
            "mylocationStrokeColor",
            StyleUtils.colorToHex(configure.accuracyCircleStrokeColor));
        return config;
    }

    /**
     * Converts the current Baidu zoom back to the component scale; -1 signals that no map exists.
     */
    @Override
    public float getMapScale() {
        if (!ensureMapInitialized()) {
            return -1.0F;
        }
        float mapScale = toMapScale(baiduMap.getMapStatus().zoom);
        return mapScale;
    }

    /**
     * Returns the visible region's corners as Point objects under southwest and northeast.
     */
    @Override
    public HashMap<String, Point> getRegion() {
        if (!ensureMapInitialized()) {
            return new HashMap<>(0);
        }
        if (baiduMap.getMapStatus() == null) {
            return new HashMap<>(0);
        }
        if (baiduMap.getMapStatus().bound == null) {
            return new HashMap<>(0);
        }
        double longitude = baiduMap.getMapStatus().bound.northeast.longitude;
        double latitude = baiduMap.getMapStatus().bound.northeast.latitude;
        double southLongitude = baiduMap.getMapStatus().bound.southwest.longitude;
        double southLatitude = baiduMap.getMapStatus().bound.southwest.latitude;
        Point southwest = new Point(southLatitude, southLongitude);
        Point northeast = new Point(latitude, longitude);
        HashMap<String, Point> loop = new HashMap<>(2);
        loop.put("southwest", southwest);
        loop.put("northeast", northeast);
        return loop;
    }

    @Override
    public float getRotate() {
        if (!ensureMapInitialized()) {
            return -1.0F;
        }
        if (baiduMap.getMapStatus() != null) {
            return baiduMap.getMapStatus().rotate;
        }
        return -1.0F;
    }

    /**
     * Reports the compass and gesture flags from UiSettings under the component's attribute names.
     */
    @Override
    public HashMap<String, Object> getSettingsMap() {
        if (!ensureMapInitialized()) {
            return new HashMap<>(0);
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings == null) {
            return new HashMap<>(0);
        }
        HashMap<String, Object> settings = new HashMap<>(5);
        settings.put("showcompass", uiSettings.isCompassEnabled());
        settings.put("enableoverlooking", uiSettings.isOverlookingGesturesEnabled());
        settings.put("enablezoom", uiSettings.isZoomGesturesEnabled());
        settings.put("enablescroll", uiSettings.isScrollGesturesEnabled());
        settings.put("enablerotate", uiSettings.isRotateGesturesEnabled());
        return settings;
    }

    @Override
    public boolean getShowMyLocation() {
        if (!ensureMapInitialized()) {
            return false;
        }
        return baiduMap.isMyLocationEnabled();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Applies the flag to the scroll gesture setting.
     */
    @Override
    public void setShowMyLocation(boolean enabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(enabled);
        }
    }

    /**
     * Moves the camera target while keeping zoom and rotation. Coordinates are converted only when
     * coordType is wgs84 and the caller has not converted them. Setting followingLocation stops
     * later location fixes from recentering the camera.
     */
    @Override
    public void setCenter(double latitude, double longitude, boolean isConverted) {
        if (!ensureMapInitialized()) {
            return;
        }
        LatLng latlng;
        if (coordType.equalsIgnoreCase("wgs84") && !isConverted) {
            CoordParams coordParams = BaiduMapUtils.createCoordParams(latitude, longitude);
            latlng = toLatLng(coordParams);
        } else {
            // 百度回传gcj02坐标
            latlng = new LatLng(latitude, longitude);
        }
        followingLocation = true;
        MapStatus.Builder statusBuilder = new MapStatus.Builder();
        MapStatus mapStatus = baiduMap.getMapStatus();
        MapStatus.Builder targetBuilder = statusBuilder.target(latlng);
        MapStatusUpdate status =
            MapStatusUpdateFactory.newMapStatus(
                (mapStatus != null
                    ? targetBuilder
                        .zoom(baiduMap.getMapStatus().zoom)
                        .rotate(baiduMap.getMapStatus().rotate)
                    : targetBuilder).build());
        baiduMap.setMapStatus(status);
    }

    /**
     * Draws one polyline per option with points, converting wgs84 points. Width defaults to 10 and
     * non-positive widths become 10; arrow lines go through the texture path, which leaves the
     * solid line when it fails.
     */
    @Override
    public void addPolylines(List<PolylineOption> mPolylines) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (mPolylines == null || mPolylines.size() == 0) {
            return;
        }

        Overlay overlay;
        for (PolylineOption option : mPolylines) {
            if (option == null) {
                continue;
            }
            if (option.getPoints() != null && option.getPoints().size() > 0) {
                List<LatLng> pathPoints = new ArrayList<>();
                for (Point point : option.getPoints()) {
                    if ("wgs84".equalsIgnoreCase(point.getCoordType())) {
                        CoordParams coordParams = BaiduMapUtils.createCoordParams(
                            point.getLatitude(), point.getLongitude());
                        pathPoints.add(toLatLng(coordParams));
                    } else {
                        pathPoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    }
                }
                int width = getIntDimension(option.getWidth(), 10);
                width = width > 0 ? width : 10;
                PolylineOptions polylineOptions =
                    new PolylineOptions()
                        .points(pathPoints)
                        .dottedLine(option.isDotted())
                        .color(parseColor(option.getColor(), "#666666"))
                        .width(width) // 纯色线宽
                        .zIndex(option.getzIndex());
                // 箭头时绘制自定义材质线
                if (option.isArrowLine()) {
                    polylineOptions = applyArrowTexture(polylineOptions, option.getArrowIconPath(), width);
                }
                overlay = baiduMap.addOverlay(polylineOptions);
                if (polylines == null) {
                    polylines = new ArrayList<>();
                }
                if (overlay != null) {
                    polylines.add(overlay);
                }
            }
        }
    }

    /**
     * Adds icon controls. Before the MapView is measured the whole list waits in pendingControls
     * for onMapLoaded, since placement needs the view size. Local icons are decoded synchronously
     * and an OutOfMemoryError skips that control; web icons load through Glide and are added when
     * ready.
     */
    @Override
    public void addControls(List<Controls> mControls) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (mControls == null || mControls.isEmpty()) {
            return;
        }
        if (mapView.getHeight() == 0 || mapView.getWidth() == 0) {
            pendingControls = mControls;
            return;
        }
        Bitmap bitmap;
        for (Controls control : mControls) {
            if (control == null) {
                continue;
            }
            ControlsPosition position = control.getPosition();
            String extraInfo = String.valueOf(control.getId());
            boolean clickable = control.isClickable();
            String mIconPath = control.getIconPath();
            if (TextUtils.isEmpty(mIconPath)) {
                continue;
            }
            if (!BaiduMapUtils.isWebUrl(mIconPath)) {
                String reallyUrl = resolveIconPath(mIconPath);
                if (TextUtils.isEmpty(reallyUrl)) {
                    continue;
                }
                bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(reallyUrl);
                } catch (OutOfMemoryError mError) {
                    FastLogUtils.e("displayControl decodeFile OutOfMemoryError");
                }
                if (bitmap == null) {
                    continue;
                }
                addIconView(bitmap, position, extraInfo, clickable);
            } else {
                loadBitmapInto(mIconPath, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            FastLogUtils.d("load drawable fail");
                        }

                        @Override
                        public void onResourceReady(
                            @NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                            if (!isActivityGone()) {
                                addIconView(resource, position, extraInfo, clickable);
                            }
                        }
                    });
            }
        }
    }

    /**
     * Adds at most the first 500 markers. Before the view is measured the list waits in
     * pendingMarkers for onMapLoaded. Local-icon markers queued in the loop go on the map in one
     * addOverlays call and the queue is emptied for the next call.
     */
    @Override
    public void addMarkers(List<MarkerOption> mMarkers) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (mMarkers == null || mMarkers.isEmpty()) {
            return;
        }
        if (mapView.getHeight() == 0 || mapView.getWidth() == 0) {
            pendingMarkers = mMarkers;
            return;
        }
        int count = Math.min(mMarkers.size(), 500);
        for (int index = 0; index < count; index++) {
            MarkerOption markerOption = mMarkers.get(index);
            addMarker(markerOption);
        }
        if (pendingMarkerOptions.isEmpty()) {
            return;
        }

        List<Overlay> overlays = baiduMap.addOverlays(pendingMarkerOptions);
        markerOverlays.addAll(overlays);
        pendingMarkerOptions.clear();
    }

    /**
     * Linear search of markerOverlays for the overlay whose extra info holds the requested marker
     * id; null when none matches.
     */
    @Nullable
    private Marker findMarker(MarkerTranslateParam params) {
        int id = params.getMarkerId();
        if (markerOverlays.isEmpty()) {
            return null;
        }
        boolean found = false;
        Marker marker = null;
        for (Overlay overlay : markerOverlays) {
            if (overlay == null) {
                continue;
            }
            Bundle extraInfo = overlay.getExtraInfo();
            int overlayId = getMarkerId(extraInfo);
            if (id == overlayId) {
                marker = (Marker) overlay;
                found = true;
                break;
            }
        }
        if (found) {
            return marker;
        } else {
            return null;
        }
    }

    /**
     * With rotate true: if overlook is false the location layer is configured (unset colors use
     * defaults) and enabled; if overlook is true followingLocation is cleared so the next fix
     * recenters. Either way a location request and the compass listener start. With rotate false
     * the location layer is switched off.
     */
    @Override
    public void setRotateAndOverlookEnabled(boolean rotate, boolean overlook) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (rotate) {
            if (!overlook) {
                int fillColor =
                    locationFillColor == -1 ? defaultLocationFillColor : locationFillColor;
                int strokeColor =
                    locationStrokeColor == -1 ? defaultLocationStrokeColor : locationStrokeColor;
                MyLocationConfiguration locationConfig =
                    new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL,
                        true,
                        locationIcon,
                        fillColor,
                        strokeColor);
                baiduMap.setMyLocationConfiguration(locationConfig);
                baiduMap.setMyLocationEnabled(true);
            } else {
                followingLocation = false;
            }
            locationProvider.requestLocation(
                new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationResult(LatLng loc) {
                        // Each fix updates the location dot with a fixed accuracy of 500 and the
                        // last heading. When not following, it recenters through setCenter, which
                        // sets followingLocation, so only the first such fix moves the camera.
                        if (loc != null) {
                            locationLatLng = loc;
                            MyLocationData locationData =
                                new MyLocationData.Builder()
                                    .accuracy(500)
                                    .latitude(locationLatLng.latitude)
                                    .longitude(locationLatLng.longitude)
                                    .direction(locationDirection)
                                    .build();
                            if (baiduMap.getMapStatus() == null) {
                                return;
                            }
                            baiduMap.setMyLocationData(locationData);
                            if (!followingLocation) {
                                setCenter(locationLatLng.latitude, locationLatLng.longitude, true);
                            }
                        }
                    }
                });

            // Heading changes update the dot only once a first location is known.
            orientationProvider.setHeadingListener(
                new CompassListener.OnHeadingChangeListener() {
                    @Override
                    public void onHeadingChanged(float bearing) {
                        if (locationLatLng != null) {
                            locationDirection = bearing;
                            MyLocationData locationData =
                                new MyLocationData.Builder()
                                    .accuracy(500)
                                    .latitude(locationLatLng.latitude)
                                    .longitude(locationLatLng.longitude)
                                    .direction(locationDirection)
                                    .build();
                            if (baiduMap.getMapStatus() == null) {
                                return;
                            }
                            baiduMap.setMyLocationData(locationData);
                        }
                    }
                });

            orientationProvider.start();
        } else {
            baiduMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void setMapStyle(String styleJson) {
        // not support
    }

    /**
     * Applies the flag to the rotate gesture setting.
     */
    @Override
    public void setBuildingsEnabled(boolean enabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    /**
     * Resumes the MapView when this view is attached to a window and pauses it on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Forwards the tap and closes by-click callouts; always-shown callouts and labels stay.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mapAdaptorClient != null) {
            mapAdaptorClient.onMapClick(latLng);
        }
        for (View view : calloutViews) {
            mapView.removeView(view);
        }
        calloutViews.clear();
    }

    /**
     * Runs when the map has loaded: records the starting zoom and rotation, turns on the compass
     * if enabled and notifies the client through onMapTouch; mapLoaded is set only when a client
     * exists. Deferred work is then replayed in order (bounds, controls, markers) and each pending
     * field cleared.
     */
    @Override
    public void onMapLoaded() {
        if (ensureMapInitialized()) {
            // 计算地图缩放的初始值
            lastZoom = baiduMap.getMapStatus().zoom;
            lastRotate = baiduMap.getMapStatus().rotate;
            UiSettings uiSettings = baiduMap.getUiSettings();
            if ((uiSettings != null) && compassEnabled) {
                uiSettings.setCompassEnabled(true);
            }
        }
        if (mapAdaptorClient != null) {
            FastLogUtils.d(TAG, "trigger the mClient loaded");
            mapAdaptorClient.onMapTouch();
            mapLoaded = true;
        }

        if (pendingBounds != null && ensureMapInitialized()) {
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(pendingBounds);
            baiduMap.setMapStatus(statusUpdate);
            pendingBounds = null;
        }
        if (pendingControls != null) {
            addControls(pendingControls);
            // The list cleared here is the same list the caller passed to addControls.
            pendingControls.clear();
            pendingControls = null;
        }
        if (pendingMarkers != null) {
            addMarkers(pendingMarkers);
            pendingMarkers.clear();
            pendingMarkers = null;
        }
    }

    /**
     * Reports the POI to the client and returns false.
     */
    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        if (mapAdaptorClient != null) {
            mapAdaptorClient.onPoiClick(poi);
        }
        return false;
    }

    /**
     * Sends continuous updates only when no tracked change is in progress; a change begun through
     * onMapStatusChangeStart is reported once at its finish.
     */
    @Override
    public void onMapStatusChange(MapStatus status) {
        if (lastBounds == null && !mapChanging) {
            notifyMapStatus(status);
        }
    }

    /**
     * Reports a tracked change once with its cause and resets the tracking state; a change whose
     * start carried no bounds is not reported here.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (lastBounds != null && mapChanging) {
            updateRegionChangeFlag();
            notifyMapStatus(status);
            lastBounds = null;
            mapChanging = false;
        }
    }

    /**
     * The overload with a reason does nothing; only the single-argument start tracks changes.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        mapChanging = true;
        if (status != null) {
            lastBounds = status.bound;
        }
    }

    /**
     * Reads what buildMarkerOptions stored on the marker. A by-click callout opens lifted by
     * height times anchorY; markers with an always-shown callout open nothing new. The id, or -1,
     * goes to the client as a custom event, and the click counts as consumed only when a client
     * exists.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == null) {
            return false;
        }
        String display = "byclick";
        int id = -1;
        int height = 0;
        Bundle extraInfo = marker.getExtraInfo();
        String mCallout = null;
        android.graphics.Point screenPoint = null;
        float markerAnchorY = 1f;
        if (extraInfo != null) {
            if (extraInfo.containsKey("markerId")) {
                id = extraInfo.getInt("markerId");
            }
            if (extraInfo.containsKey("display")) {
                display = extraInfo.getString("display");
            }
            if (extraInfo.containsKey("markerCallout")) {
                mCallout = extraInfo.getString("markerCallout");
            }
            if (extraInfo.containsKey("height")) {
                height = extraInfo.getInt("height");
            }
            if (extraInfo.containsKey("markerAnchorY")) {
                markerAnchorY = extraInfo.getFloat("markerAnchorY");
            }
            if (extraInfo.containsKey("point")) {
                screenPoint = (android.graphics.Point) extraInfo.getParcelable("point");
            }
        }
        if (!"always".equalsIgnoreCase(display) && !TextUtils.isEmpty(mCallout)) {
            float markerHeight = height * markerAnchorY;
            showCallout(mCallout, id, markerHeight, marker.getPosition(), screenPoint);
        }
        if (mapAdaptorClient != null) {
            mapAdaptorClient.onCustomEvent(String.valueOf(id));
            return true;
        }
        return false;
    }

    /**
     * Applies the flag to the zoom gesture setting.
     */
    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(enabled);
        }
    }

    /**
     * Draws one polygon per option with at least three non-null points after conversion. Stroke
     * width defaults to 5 and non-positive values become 5; colors default to #666666. Added
     * overlays go to polygons, which refresh clears.
     */
    @Override
    public void addPolygons(List<PolygonOption> mPolygons) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (mPolygons == null || mPolygons.size() == 0) {
            return;
        }
        Overlay overlay;
        for (PolygonOption option : mPolygons) {
            if (option == null) {
                continue;
            }
            if (option.getPoints() == null || option.getPoints().isEmpty()) {
                continue;
            }
            List<LatLng> points = new ArrayList<>();
            for (Point point : option.getPoints()) {
                if (point == null) {
                    continue;
                }
                if ("wgs84".equalsIgnoreCase(point.getCoordType())) {
                    CoordParams coordParams = BaiduMapUtils.createCoordParams(
                        point.getLatitude(), point.getLongitude());
                    points.add(toLatLng(coordParams));
                } else {
                    points.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
            }
            if (points.size() <= 2) {
                continue;
            }
            int width = getIntDimension(option.getStrokeWidth(), 5);
            width = width > 0 ? width : 5;
            PolygonOptions polygonOptions =
                new PolygonOptions()
                    .points(points)
                    .stroke(
                        new Stroke(
                            width,
                            parseColor(option.getStrokeColor(), "#666666")))
                    .fillColor(parseColor(option.getFillColor(), "#666666"))
                    .zIndex(option.getzIndex());
            overlay = baiduMap.addOverlay(polygonOptions);
            if (polygons == null) {
                polygons = new ArrayList<>();
            }
            if (overlay != null) {
                polygons.add(overlay);
            }
        }
    }

    @Override
    public void setMapAppid(String appid) {
    }

    /**
     * Removes every icon control from the MapView and clears the list.
     */
    @Override
    public void resetView() {
        if (iconViews.isEmpty()) {
            return;
        }
        if (mapView != null) {
            for (ImageView imageView : iconViews) {
                mapView.removeView(imageView);
            }
        }
        iconViews.clear();
    }

    @Override
    public void setCustomStyle(String styleJson) {
    }

    @Override
    public void setComponent(WXComponent element) {
        this.component = element;
    }

    /**
     * Accepts only wgs84 or gcj02 in any case and stores it in lower case; other values keep the
     * previous type.
     */
    @Override
    public void setCoordType(String coordType) {
        if (!"wgs84".equalsIgnoreCase(coordType) 
            && !"gcj02".equalsIgnoreCase(coordType)) {
            FastLogUtils.d(TAG, "Other cases.");
        } else {
            this.coordType = "wgs84".equalsIgnoreCase(coordType) ? 
                "wgs84" : "gcj02";
        }
    }

    /**
     * Fires indoormodechange on the component given to setComponent, with parameters built from
     * the indoor info.
     */
    private void fireIndoorModeChange(boolean enabled, MapBaseIndoorMapInfo mapInfo) {
        getComponent().fireEvent("indoormodechange", 
            BaiduMapUtils.buildIndoorMapParams(enabled, mapInfo));
    }

    /**
     * Switches indoor mode only when the state changes. The listener is registered when enabling;
     * it reports entry with map info, or exit when the mode is off or no info is given.
     */
    @Override
    public void setIndoorMap(boolean enabled) {
        if (baiduMap == null || indoorMapEnabled == enabled) {
            return;
        }
        baiduMap.setIndoorEnable(enabled);
        indoorMapEnabled = enabled;
        if (!enabled) {
            return;
        }
        baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
                @Override
                public void onBaseIndoorMapMode(boolean isEnabled, MapBaseIndoorMapInfo mapInfo) {
                    if (isEnabled && mapInfo != null) {
                        fireIndoorModeChange(true, mapInfo);
                    } else {
                        fireIndoorModeChange(false, null);
                    }
                }
            });
    }

    /**
     * Stores the direction for callouts and labels created later and updates existing ones:
     * CalloutView instances in both callout lists and the text views in each label layout.
     */
    @Override
    public void setLayoutDirection(String direction) {
        layoutDirection = direction;
        if (alwaysCalloutViews != null) {
            for (View callout : alwaysCalloutViews) {
                if (callout instanceof CalloutView) {
                    ((CalloutView) callout).setTextLayoutDirection(direction);
                }
            }
            for (View callout : calloutViews) {
                if (callout instanceof CalloutView) {
                    ((CalloutView) callout).setTextLayoutDirection(direction);
                }
            }
        }

        if (labelLayouts != null) {
            for (View layout : labelLayouts) {
                if (layout instanceof RelativeLayout) {
                    this.setLabelTextDirection((RelativeLayout) layout, direction);
                }
            }
        }
    }

    /**
     * Stores the parsed color, handing defaultLocationFillColor to the parser as fallback, and
     * writes it into the current location configuration's fill field when both exist; an empty
     * string keeps the earlier value.
     */
    @Override
    public void setLocationFillColor(String locationFillColor) {
        if (!TextUtils.isEmpty(locationFillColor)) {
            this.locationFillColor = 
                WXResourceUtils.getColor(locationFillColor, defaultLocationFillColor);
        }
        if (!ensureMapInitialized()) {
            return;
        }
        MyLocationConfiguration configuration = baiduMap.getLocationConfiguration();
        if (configuration != null && this.locationFillColor != -1) {
            configuration.accuracyCircleFillColor = this.locationFillColor;
        }
    }

    /**
     * Loads the icon, then builds a new location configuration carrying it while keeping the mode,
     * direction flag and colors of the current one.
     */
    @Override
    public void setLocationIconPath(String iconPath) {
        if (!TextUtils.isEmpty(iconPath)) {
            loadLocationIcon(iconPath);
        }
        if (!ensureMapInitialized()) {
            return;
        }
        MyLocationConfiguration configuration = baiduMap.getLocationConfiguration();
        if (configuration != null && locationIcon != null) {
            MyLocationConfiguration newConfiguration =
                new MyLocationConfiguration(
                    configuration.locationMode,
                    configuration.enableDirection,
                    locationIcon,
                    configuration.accuracyCircleFillColor,
                    configuration.accuracyCircleStrokeColor);
            baiduMap.setMyLocationConfiguration(newConfiguration);
        }
    }

    @Override
    public void setLocationStrokeColor(String strokeColor) {
        if (!TextUtils.isEmpty(strokeColor)) {
            locationStrokeColor = 
                WXResourceUtils.getColor(strokeColor, defaultLocationStrokeColor);
        }
        if (!ensureMapInitialized()) {
            return;
        }
        MyLocationConfiguration configuration = baiduMap.getLocationConfiguration();
        if (configuration != null && locationStrokeColor != -1) {
            configuration.accuracyCircleStrokeColor = locationStrokeColor;
        }
    }

    @Override
    public void setRegionChangeFlag(int flag) {
        regionChangeFlag = flag;
    }

    /**
     * Rotates the camera around the current target and zoom and records the angle in lastRotate,
     * so the finished change is not reported as a rotation.
     */
    @Override
    public void setRotate(float rotate) {
        if (!ensureMapInitialized()) {
            return;
        }
        MapStatus.Builder statusBuilder = new MapStatus.Builder();
        MapStatusUpdate statusUpdate =
            MapStatusUpdateFactory.newMapStatus(
                (baiduMap.getMapStatus() == null ?
                    statusBuilder : statusBuilder
                        .target(baiduMap.getMapStatus().target)
                        .zoom(baiduMap.getMapStatus().zoom)).rotate(rotate).build());
        baiduMap.setMapStatus(statusUpdate);
        lastRotate = rotate;
    }

    /**
     * Animates to the zoom level for the given scale, keeping target and rotation. lastZoom is set
     * to the requested level right away, so when the animation ends the change is not classed as
     * scaled.
     */
    @Override
    public void setScale(float scale) {
        if (!ensureMapInitialized()) {
            return;
        }
        MapStatus.Builder statusBuilder = new MapStatus.Builder();
        float mapScale = toZoomLevel(scale);
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(
                (baiduMap.getMapStatus() == null ? 
                    statusBuilder
                    .zoom(mapScale) : statusBuilder
                        .target(baiduMap.getMapStatus().target)
                        .zoom(mapScale)
                        .rotate(baiduMap.getMapStatus().rotate))
                            .build());
        baiduMap.animateMapStatus(statusUpdate);
        lastZoom = mapScale;
    }

    /**
     * Removes every polyline overlay and empties the list.
     */
    @Override
    public void onResume() {
        if (polylines != null && !polylines.isEmpty()) {
            for (Overlay overlay : polylines) {
                overlay.remove();
            }
            polylines.clear();
        }
    }

    /**
     * Removes every circle overlay and empties the list.
     */
    @Override
    public void onPause() {
        if (!ensureMapInitialized()) {
            return;
        }
        if (circles != null && !circles.isEmpty()) {
            for (Overlay overlay : circles) {
                overlay.remove();
            }
            circles.clear();
        }
    }

    /**
     * Switches the indoor floor and passes the converted result to the callback when there is one.
     */
    @Override
    public void invokeMethod(String floor, String indoorId, JSCallback mCallback) {
        if (baiduMap != null) {
            Result.Payload payload = BaiduMapUtils.toSwitchFloorResult(
                baiduMap.switchBaseIndoorMapFloor(floor, indoorId));
            if (payload != null) {
                mCallback.invoke(payload);
            }
        }
    }

    /**
     * Removes every polygon overlay and empties the list.
     */
    @Override
    public void refresh() {
        if (polygons != null && !polygons.isEmpty()) {
            for (Overlay overlay : polygons) {
                overlay.remove();
            }
            polygons.clear();
        }
    }

    @Override
    public void setZoomEnabled(boolean enabled) {
    }

    /**
     * Places the compass at a point built from bottom as x and left as y.
     */
    @Override
    public void setLogoMargin(int bottom, int left) {
        if (!ensureMapInitialized()) {
            return;
        }
        baiduMap.setCompassPosition(new android.graphics.Point(bottom, left));
    }
    
    /**
     * Adds the host view to the MapView with layout params derived from its position option and
     * the coordinate converter.
     */
    @Override
    public void addCustomMarker(CustomMarker customMarker) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (customMarker == null) {
            return;
        }
        View hostView = customMarker.getHostView();
        PositionParams customMarkerOption = customMarker.getCustomMarkerOption();
        if (hostView == null || customMarkerOption == null) {
            return;
        }

        MapViewLayoutParams params = BaiduMapUtils.createPositionLayoutParams(customMarkerOption, coordinateConverter);
        mapView.addView(hostView, params);
    }

    /**
     * Handles at most the first six params. Each needs an icon path and two corners whose
     * latitudes and longitudes differ by at least 1e-7; opacity outside 0..1 becomes 1 and is
     * passed as transparency. Local images are added now, web images when Glide delivers them, and
     * the input list is cleared at the end.
     */
    private void addGroundOverlayList(List<GroundOverlayParam> overlayKds) {
        int count = Math.min(overlayKds.size(), 6);
        for (int index = 0; index < count; index++) {
            GroundOverlayParam overlayKd = overlayKds.get(index);
            if (overlayKd == null) {
                continue;
            }
            final String mIconPath = overlayKd.getIconPath();
            if (mIconPath == null) {
                continue;
            }
            final GroundOverlayOptions overlayOptions = new GroundOverlayOptions();
            if (overlayKd.getSouthWest() == null || overlayKd.getNorthEast() == null) {
                FastLogUtils.e("not set the position");
                continue;
            }

            LatLng southwestPoint = toLatLng(overlayKd.getSouthWest());
            LatLng northeastPoint = toLatLng(overlayKd.getNorthEast());
            if (Math.abs(northeastPoint.latitude - southwestPoint.latitude) < 1e-07 
                || Math.abs(northeastPoint.longitude - southwestPoint.longitude) < 1e-07) {
                FastLogUtils.e(TAG, " the northLatLng or SouthLatLng can not same ");
                continue;
            }
    
            overlayOptions.positionFromBounds(
                    new LatLngBounds.Builder()
                    .include(northeastPoint)
                    .include(southwestPoint)
                    .build());
            overlayOptions.visible(overlayKd.isVisible());
            overlayOptions.zIndex(overlayKd.getzIndex());
            float opacity = overlayKd.getOpacity();
            if (opacity < 0.0F || opacity > 1.0F) {
                opacity = 1;
            }
            overlayOptions.transparency(opacity);
            if (BaiduMapUtils.isWebUrl(mIconPath)) {
                loadBitmapInto(mIconPath, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            FastLogUtils.iF(TAG, "load drawable fail");
                        }
            
                        @Override
                        public void onResourceReady(
                            @NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (!isActivityGone()) {
                                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(resource);
                                overlayOptions.image(descriptor);
                                addGroundOverlay(overlayOptions);
                            }
                        }
                    });
            } else {
                String imageUrl = resolveIconPath(mIconPath);
                if (TextUtils.isEmpty(imageUrl)) {
                    FastLogUtils.e("icon path is error");
                    continue;
                }
    
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromPath(imageUrl);
                if (descriptor == null) {
                    FastLogUtils.e("get bitmap descriptor fail");
                    continue;
                }
    
                overlayOptions.image(descriptor);
                addGroundOverlay(overlayOptions);
            }
        }
        overlayKds.clear();
    }

    /**
     * Adds the overlay only while fewer than six are held; the cap also covers images that arrive
     * later from Glide.
     */
    private void addGroundOverlay(GroundOverlayOptions options) {
        if (groundOverlays.size() >= 6) {
            return;
        }
        Overlay la = baiduMap.addOverlay(options);
        if (la instanceof GroundOverlay) {
            groundOverlays.add((GroundOverlay) la);
        }
    }
}
