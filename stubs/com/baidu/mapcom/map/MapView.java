// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private boolean loaded;
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;
    private Point zoomControlsPosition;
    private Point scaleControlPosition;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this, null);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options == null ? null : options.mapStatus);
        if (options != null) {
            scaleControlShown = options.scaleControlEnabled;
            zoomControlsShown = options.zoomControlsEnabled;
            map.setMapType(options.mapType);
            map.getUiSettings().setCompassEnabled(options.compassEnabled);
            map.getUiSettings().setRotateGesturesEnabled(options.rotateGesturesEnabled);
            map.getUiSettings().setScrollGesturesEnabled(options.scrollGesturesEnabled);
            map.getUiSettings().setZoomGesturesEnabled(options.zoomGesturesEnabled);
            map.getUiSettings().setOverlookingGesturesEnabled(options.overlookingGesturesEnabled);
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && right > left && bottom > top) {
            loaded = true;
            map.notifyLoaded();
        }
    }

    /**
     * Only a finger lifting off reaches the map, as a tap at that pixel; there is no pan, pinch or
     * rotate handling, unlike the SDK's MapView, which moves the camera under touch gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.dispatchTap(new Point((int) event.getX(), (int) event.getY()));
        }
        return true;
    }

    /**
     * These lifecycle hooks do nothing in this stub, while the SDK's MapView uses them to pause,
     * resume and save its map.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void setZoomControlsPosition(Point point) {
        zoomControlsPosition = point;
    }

    public void setScaleControlPosition(Point point) {
        scaleControlPosition = point;
    }

    public int getMapLevel() {
        return (int) (156543.03392 / Math.pow(2, map.getMapStatus().zoom) * 100);
    }

    public void setLogoPosition(LogoPosition position) {
    }

    public View getChildView(int index) {
        return getChildAt(index);
    }
}
