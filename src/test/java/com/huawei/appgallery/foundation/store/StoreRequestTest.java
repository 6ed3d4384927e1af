/*
 * Starts LocalStore once for the class with a handler that picks a reply by the request's method
 * parameter and records the startup request, and sets the network probe settings to the local
 * address. The single test registers the search cards, sends a hot-search detail request through
 * ServerAgent, and pumps the main looper until the response arrives. It then builds a
 * CardDataProvider and a laid-out RecyclerView from that response and reads back the texts shown.
 * Last, it fetches the global config through the module created by HmfUtils and reads the served
 * value.
 */
package com.huawei.appgallery.foundation.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.DataProviderCreator;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.NetworkStateUtil;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.app.search.appgallery.search.ui.SearchCardRegistrar;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.OrientationCardListAdapter;
import com.huawei.fastapp.start.LocalStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The store's requests, sent by the app started with its store address set to a server on this
 * machine: a detail response fills a card list (after the startup request, which reports Play services
 * absent), and the global config answers the values served.
 * The manifest's Application starts once per sandbox, as once per process: this class has its own
 * (instrumentedPackages is part of the sandbox's key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.appgallery.foundation.store")
public class StoreRequestTest {
    /**
     * A lenient JSON body with one layout (id 1, hotwordcard) and its matching layoutData: a
     * titled card with two words. The expected list of texts is the title followed by both words.
     */
    private static final String HOT_WORDS = "{rtnCode:0,layout:[{layoutId:1,layoutName:'hotwordcard',maxRows:-1}],"
            + "layoutData:[{layoutId:1,layoutName:'hotwordcard',dataList:[{name:'Hot searches',maxRows:2,"
            + "list:[{name:'weather'},{name:'bus times'}]}]}]}";

    /**
     * One string entry under the key greeting, which the last assertion reads back as "hello".
     */
    private static final String CONFIG = "{rtnCode:0,configList:[{configKey:'greeting',configType:'string',"
            + "configValue:'hello'}]}";

    /**
     * Keeps the text of the latest client.front2 request so the test can check its Play services
     * fields.
     */
    private static final AtomicReference<String> STARTUP = new AtomicReference<>();

    @BeforeClass
    public static void startStore() throws IOException {
        // getTabDetail gets the hot words, getConfigList gets the config, and every other method,
        // the startup request included, gets a bare rtnCode 0 reply.
        LocalStore.start(request -> {
            if (request.contains("method=client.front2")) {
                STARTUP.set(request);
            }
            return request.contains("method=client.getTabDetail") ? HOT_WORDS
                    : request.contains("method=client.getConfigList") ? CONFIG : "{rtnCode:0}";
        });
        // Both probe settings name this machine's address.
        System.setProperty(NetworkStateUtil.PROBE_PRIMARY_SETTING, "127.0.0.1");
        System.setProperty(NetworkStateUtil.PROBE_SECONDARY_SETTING, "127.0.0.1");
    }

    @AfterClass
    public static void stopStore() {
        LocalStore.stop();
    }

    @Test
    public void storeAnswersFillACardListAndTheConfig() throws InterruptedException {
        // Registers the search cards first, so that the layout name hotwordcard maps to a card
        // when the provider is built.
        SearchCardRegistrar.registerCards();
        DetailRequest request = DetailRequest.newInstance("hotsearch", AppStoreType.getDefaultServiceType(), 1);
        aPhoneOnlineAsksForPages(request);
        AtomicReference<ResponseBean> answer = new AtomicReference<>();
        // The response arrives through the callback, not as a return value. The loop idles the
        // main looper and sleeps for up to 100 rounds of 100 ms (about 10 seconds) and stops as
        // soon as the answer is set.
        ServerAgent.invokeServer(request, (req, response) -> answer.set(response));
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardDataProvider provider = new CardDataProvider(activity);
        new DataProviderCreator().createProvider(provider, request, (BaseDetailResponse) answer.get(), false);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new OrientationCardListAdapter(activity, provider));
        activity.setContentView(list);
        // A fixed 1080 by 1920 measure and layout pass makes the RecyclerView bind its rows as
        // child views; without it there would be no text to collect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        List<String> texts = new ArrayList<>();
        // Gathers the texts shown in the list's view tree into one list, which is compared as a
        // whole, in order.
        LocalStore.collectTexts(list, texts);
        assertEquals("[Hot searches, weather, bus times]", texts.toString());
        // the startup request before it reports Play services (and the Play Store) absent, as the served library finds
        assertTrue(STARTUP.get(), STARTUP.get().contains("gmsAvailableCode=9&gmsPreInstalled=0&gmsSupport=0&"));

        IGlobalConfig config = (IGlobalConfig) HmfUtils.create("GlobalConfig", IGlobalConfig.class);
        // Forced refresh for the default service type and country CN; the "hello" read below shows
        // that the answer is the one served for getConfigList.
        Task3<ConfigValues> task = config.fetchAppConfig(new RequestSpec.Builder()
                .setServiceType(AppStoreType.getDefaultServiceType()).setServiceCountry("CN")
                .setForceRefresh(true).create());
        // The same bounded polling as above, this time until the config task completes.
        for (int i = 0; i < 100 && !task.isComplete(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // "none" is the fallback for a missing key, so "hello" proves the served entry was parsed
        // and returned.
        assertEquals("hello", task.getResult().getConfig("greeting", String.class, "none").getValue());
    }

    /**
     * The device is a phone (a normal screen) with a network: it is no tablet, so its detail request asks for
     * pages as a phone's does.
     */
    private static void aPhoneOnlineAsksForPages(DetailRequest request) {
        // The detail request is only meaningful if the sandbox reports a connected network; the
        // page flag is then checked as 1.
        assertTrue(NetworkStateUtil.isNetworkConnected(RuntimeEnvironment.getApplication()));
        assertEquals(1, request.getIsSupportPage_());
    }

}
