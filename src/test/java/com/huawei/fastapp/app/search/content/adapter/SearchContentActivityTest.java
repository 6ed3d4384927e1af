/*
 * Runs both content-search screens against a local store whose answer depends on the request. A
 * quickApp.search request that mentions "tide" gets one app result, one that mentions "ebb" gets
 * the same result plus a content card block, and every other request gets a bare success. Each
 * screen is started from a plain caller activity, and the intent it started is replayed through
 * Robolectric. showsTheAppsAndOpensARow then polls until the result text appears, checks the icon
 * views, taps the row's name and reads the link that was opened. The store starts once for the
 * class, so both passes share its handler.
 */
package com.huawei.fastapp.app.search.content.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.weex.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.fastapp.start.LocalStore;
import com.huawei.fastsdk.FrescoUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Both content-search screens as their start opens them (this package's SearchContentActivity and
 * com.huawei.fastapp's), with the store's address set to a server on this machine: the apps and contents
 * that the store answers for the keyword show, each with its icons' views, and a tap on a row opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchContentActivityTest {
    /**
     * cardTemplateUrl is the link that a tapped row is expected to open (checked at the end of
     * showsTheAppsAndOpensARow).
     */
    private static final String APPS = "{rtnCode:0,totalPages:1,count:1,results:[{type:'4',rank:'1',"
            + "abilityName:'Tide tables',abilityDescription:'High and low water for your harbour',"
            + "appName:'Harbour Guide',appIcon:'http://127.0.0.1:9/a.png',abilityImageUrl:'http://127.0.0.1:9/b.png',"
            + "cardTemplateUrl:'http://127.0.0.1:9/t',appPkgName:'com.example.harbour'}]}";

    // the same apps with a content card block whose value carries no err_code
    private static final String APPS_AND_CARD_BLOCK = APPS.replace("count:1,",
            "count:1,dataObject:{appName:'Harbour Guide',templateUrl:'http://127.0.0.1:9/c',value:'{}'},");

    @BeforeClass
    public static void startStore() throws IOException {
        // The method is checked first and the keyword second, so another method or an unknown
        // keyword gets {rtnCode:0} with no results.
        LocalStore.start(request -> !request.contains("method=quickApp.search") ? "{rtnCode:0}"
                : request.contains("tide") ? APPS : request.contains("ebb") ? APPS_AND_CARD_BLOCK : "{rtnCode:0}");
    }

    @AfterClass
    public static void stopStore() {
        LocalStore.stop();
    }

    @Test
    public void theStoresAppsAndContentsShowWithTheirIconsAndARowTappedOpensItsLink() throws Exception {
        // Waits for the image pipeline that the SimpleDraweeView icons need before any screen
        // inflates them.
        FrescoUtils.waitFrescoInit();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start only asks the caller to launch a screen; the two intents are read back below in
        // the same order.
        SearchContentActivity.start(caller, "tide");
        com.huawei.fastapp.SearchContentActivity.start(caller, "tide");
        for (Intent intent : new Intent[] {shadowOf(caller).getNextStartedActivity(),
                shadowOf(caller).getNextStartedActivity()}) {
            // The class to build comes from the intent's component, so each screen is built with
            // exactly the intent its start created.
            showsTheAppsAndOpensARow(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get());
        }
        // getNextStartedActivity has already consumed the first two intents, so this pass reads
        // only the two "ebb" starts.
        aCardBlockWithoutErrCodeLeavesTheAppsShown(caller);
    }

    /**
     * A store answer whose content card block has no err_code in its value: both screens still show the apps.
     */
    private static void aCardBlockWithoutErrCodeLeavesTheAppsShown(Activity caller) throws Exception {
        SearchContentActivity.start(caller, "ebb");
        com.huawei.fastapp.SearchContentActivity.start(caller, "ebb");
        for (Intent intent : new Intent[] {shadowOf(caller).getNextStartedActivity(),
                shadowOf(caller).getNextStartedActivity()}) {
            showsTheAppsAndOpensARow(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get());
        }
    }

    private static void showsTheAppsAndOpensARow(Activity activity) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // At most 100 rounds of 100 ms of looper time plus a 100 ms sleep, about 10 s of real
        // time, ending as soon as the ability name shows.
        for (int i = 0; i < 100 && !texts.contains("Tide tables"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            texts.clear();
            LocalStore.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Harbour Guide") && texts.contains("Tide tables")
                && texts.contains("High and low water for your harbour"));
        View icon = activity.findViewById(R.id.ivContentSearchRpkIcon);
        assertTrue(icon instanceof SimpleDraweeView && activity.findViewById(R.id.ivContentSearchAppIcon)
                instanceof SimpleDraweeView);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // A height above 1 shows the icon was laid out at a real size rather than collapsed.
        assertTrue(icon.getHeight() > 1);

        // a finger on the row's name opens the row's link
        View name = activity.findViewById(R.id.tvContentSearchAppName);
        // Location within the window, offset by one pixel below so the touch lands inside the name
        // view.
        int[] at = new int[2];
        name.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A down followed by an up at the same point forms a tap dispatched through the decor
        // view, so the row's own touch handling is exercised.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(now, now, action, at[0] + 1, at[1] + 1, 0));
        }
        // Runs the click handling that the tap posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:9/t", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
