package com.huawei.appgallery.foundation.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.huawei.fastapp.NetworkUtil3;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.app.search.appgallery.search.ui.SearchCardRegistrar;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.OrientationCardListAdapter;
import com.huawei.quickapp.init.AppInitializer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

/**
 * The store's requests, sent by the app started with its store address set to a server on this
 * machine: a detail response fills a card list, and the global config answers the values served.
 * The manifest's Application starts once per sandbox, as once per process: this class has its own
 * (instrumentedPackages is part of the sandbox's key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.appgallery.foundation.store")
public class StoreRequestTest {
    private static final String HOT_WORDS = "{rtnCode:0,layout:[{layoutId:1,layoutName:'hotwordcard',maxRows:-1}],"
            + "layoutData:[{layoutId:1,layoutName:'hotwordcard',dataList:[{name:'Hot searches',maxRows:2,"
            + "list:[{name:'weather'},{name:'bus times'}]}]}]}";

    private static final String CONFIG = "{rtnCode:0,configList:[{configKey:'greeting',configType:'string',"
            + "configValue:'hello'}]}";

    private static HttpServer server;

    @BeforeClass
    public static void startStore() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            new GZIPInputStream(exchange.getRequestBody()).transferTo(body);
            String request = body.toString(StandardCharsets.UTF_8);
            String answer = request.contains("method=client.getTabDetail") ? HOT_WORDS
                    : request.contains("method=client.getConfigList") ? CONFIG : "{rtnCode:0}";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        System.setProperty(AppInitializer.STORE_URL_SETTING,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.setProperty(NetworkUtil3.PROBE_PRIMARY_SETTING, "127.0.0.1");
        System.setProperty(NetworkUtil3.PROBE_SECONDARY_SETTING, "127.0.0.1");
    }

    @AfterClass
    public static void stopStore() {
        server.stop(0);
        System.clearProperty(AppInitializer.STORE_URL_SETTING);
    }

    @Test
    public void storeAnswersFillACardListAndTheConfig() throws InterruptedException {
        SearchCardRegistrar.registerCards();
        DetailRequest request = DetailRequest.newInstance("hotsearch", AppStoreType.getDefaultServiceType(), 1);
        AtomicReference<ResponseBean> answer = new AtomicReference<>();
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
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertEquals("[Hot searches, weather, bus times]", texts.toString());

        IGlobalConfig config = (IGlobalConfig) HmfUtils.create("GlobalConfig", IGlobalConfig.class);
        Task3<ConfigValues> task = config.fetchAppConfig(new RequestSpec.Builder()
                .setServiceType(AppStoreType.getDefaultServiceType()).setServiceCountry("CN")
                .setForceRefresh(true).create());
        for (int i = 0; i < 100 && !task.isComplete(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("hello", task.getResult().getConfig("greeting", String.class, "none").getValue());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
