package com.huawei.fastapp.app.search;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchFastAppActivity;
import com.huawei.fastsdk.FrescoUtils;
import com.huawei.fastapp.start.LocalStore;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app center's search, with the store's address set to a server on this machine: an empty
 * query sends nothing, two words reach the store and its answer shows in the list; the hot words
 * that the store serves show before any query; a tapped hot word that the store gives a detail id
 * searches for its name, the screen stays, and the word's exposure reaches the store as soon as the
 * exposure module is told to upload; an answer that arrives after the screen stopped shows when it
 * comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestTest {
    private static final String APPS = "{rtnCode:0,rpks:[{appName:'Weather Now',pkgName:'com.example.weather',"
            + "appId:'C1001',oneSentence:'Forecasts for your city',versionCode:3,versionName:'1.2'}]}";

    private static final String HOT_WORDS = "{rtnCode:0,layout:[{layoutId:1,layoutName:'hotwordcard',maxRows:1}],"
            + "layoutData:[{layoutId:1,layoutName:'hotwordcard',dataList:[{maxRows:2,list:["
            + "{name:'tide tables',detailId:'hotword|tide'},{name:'ferry times'}]}]}]}";

    private static final List<String> SEARCHES = new ArrayList<>();

    private static final List<String> EXPOSURES = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startStore() throws IOException {
        LocalStore.start(request -> {
            if (request.contains("keyWords=")) {
                synchronized (SEARCHES) {
                    // the request encodes its parameters before the form does
                    String keyWords = request.replaceAll(".*keyWords=([^&]*).*", "$1");
                    SEARCHES.add(URLDecoder.decode(URLDecoder.decode(keyWords, UTF_8), UTF_8));
                }
            }
            if (request.contains("method=client.uploadExposure")) {
                EXPOSURES.add(URLDecoder.decode(request, UTF_8));
            }
            return request.contains("method=rpk.searchApp") ? APPS
                    : request.contains("method=client.getTabDetail") ? HOT_WORDS : "{rtnCode:0}";
        });
    }

    @AfterClass
    public static void stopStore() {
        LocalStore.stop();
    }

    @Test
    public void theHotWordsShowQueriesReachTheStoreAndATappedHotWordSearches() throws InterruptedException {
        // the image pipeline that the list's icons use starts in the background with the app
        FrescoUtils.waitFrescoInit();
        ActivityController<SearchFastAppActivity> controller =
                Robolectric.buildActivity(SearchFastAppActivity.class).setup();
        SearchFastAppActivity activity = controller.get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains("ferry times"); i++) {
            idle(1);
            texts.clear();
            LocalStore.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        assertEquals(Arrays.asList("tide tables", "ferry times"), texts);

        HwSearchView searchView = activity.findViewById(R.id.svHwSearchView);
        EditText box = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(10);
        assertEquals(0, SEARCHES.size());

        searchView.setQuery("weather forecast", false);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 100 && !texts.contains("Weather Now"); i++) {
            idle(1);
            texts.clear();
            LocalStore.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        synchronized (SEARCHES) {
            assertTrue(SEARCHES.toString(), SEARCHES.contains("weather forecast"));
        }
        assertTrue(texts.toString(), texts.contains("Weather Now") && texts.contains("Forecasts for your city"));

        // an emptied box shows the hot words again; the exposure manager uploads what it holds
        // every ten seconds, and at once when a framework screen stops (AppBaseActivity.onStop)
        searchView.setQuery("", false);
        idle(5);
        ArrayList<View> words = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(words, "tide tables", View.FIND_VIEWS_WITH_TEXT);
        // the word's button takes no taps; its item takes them
        ((View) words.get(0).getParent()).performClick();
        ExposureHelper.getExposureManager().uploadAllNow();
        String tapped = "\"detailIdList\":[\"hotword|tide\"]";
        for (int i = 0; i < 50 && !EXPOSURES.toString().contains(tapped); i++) {
            idle(1);
        }
        synchronized (SEARCHES) {
            assertTrue(SEARCHES.toString(), SEARCHES.contains("tide tables"));
        }
        assertTrue(EXPOSURES.toString(), EXPOSURES.toString().contains(tapped));

        // an answer that arrives after the screen stopped (home) shows on return
        searchView.setQuery("weather forecast", false);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        controller.pause().stop().saveInstanceState(new Bundle());
        // while stopped, until the answer has come and the main looper has shown it
        texts.clear();
        for (int i = 0; i < 100 && !texts.contains("Weather Now"); i++) {
            idle(1);
            texts.clear();
            LocalStore.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        controller.restart().start().resume();
        texts.clear();
        LocalStore.collectTexts(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Weather Now"));
        assertFalse(activity.isFinishing());
    }

    private static void idle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

}
