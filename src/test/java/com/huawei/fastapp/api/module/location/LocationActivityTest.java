/*
 * Starts LocationActivity in one of two modes: type 2 with no point, where the picker locates the
 * device, or type 1 with a point passed as JSON in "data". Each test cycles the screen through
 * pause and resume, then inspects the map found by walking the view tree.
 */
package com.huawei.fastapp.api.module.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapcom.map.MapView;
import com.huawei.fastapp.extension.map.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationActivityTest {
    /**
     * Walks the layout: the first child of ll_location_container is the picker, and the first
     * child of the picker's first child is the MapView. This breaks if that nesting changes.
     */
    private static MapView mapOf(LocationActivity screen) {
        ViewGroup picker = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_location_container)).getChildAt(0);
        return (MapView) ((ViewGroup) picker.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void choosePickerStillLocatesWhenTheScreenComesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class);
        intent.putExtra("type", 2);
        // no point given: the picker locates the device, and the user leaves before the first fix
        ActivityController<LocationActivity> controller =
                Robolectric.buildActivity(LocationActivity.class, intent).create().start().resume();
        // Pause and resume happen before any location fix has been delivered.
        controller.pause().resume();
        // Runs callbacks posted to the main looper, including the location fix, before the map is
        // read.
        ShadowLooper.idleMainLooper();

        // the fix centres the map at the picker's zoom
        assertEquals(18f, mapOf(controller.get()).getMap().getMapStatus().zoom, 0f);
    }

    @Test
    public void openPickerKeepsItsMarkerWhenTheScreenComesBack() {
        JSONObject place = new JSONObject();
        place.put("latitude", 22.52);
        place.put("longitude", 113.93);
        // The point's latitude, longitude and coordinate system travel to the screen as a JSON
        // string in the "data" extra.
        place.put("coordType", "gcj02");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("data", place.toJSONString());
        ActivityController<LocationActivity> controller =
                Robolectric.buildActivity(LocationActivity.class, intent).setup();
        controller.pause().resume();

        // Exactly one overlay after the resume: the marker is neither lost nor added a second
        // time.
        assertEquals(1, mapOf(controller.get()).getMap().getOverlays().size());
    }
}
