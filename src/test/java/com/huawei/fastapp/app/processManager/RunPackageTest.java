package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.weex.R;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.account.FastActivityManager;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.PageLoaderActivity;
import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.app.protocol.PageLoadInfo;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.app.util.RouterHelper;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.start.Host;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.dom.action.ActionPackage;
import com.taobao.weex.dom.action.Actions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Running an app from its package: the runner hands the package's path to the loader screen,
 * which has the framework service fetch it, unzips and parses it, records the installed app and
 * renders the entry page (its script handed to the bridge) under the manifest's title; the app's
 * router opens its other pages in page screens of their own. A page that the manifest's widgets name
 * runs as a card.
 */
@RunWith(RobolectricTestRunner.class)
public class RunPackageTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the user has agreed already
        FastAppPreferences.getInstance(app).putStringByProvider("agreement_version", app.getString(R.string.agreementVersion));
    }

    /**
     * Writes an rpk: manifest.json (versionCode left out when asked), app.js, the pages' scripts and the icon.
     */
    public static File makePackage(File dir, String pkg, String name, boolean withVersionCode) throws Exception {
        return makePackage(dir, pkg, name, withVersionCode, "");
    }

    /**
     * The same, with more manifest members (such as "\"config\":{...},"; a "display" or "router" member stands
     * in for the default one).
     */
    public static File makePackage(File dir, String pkg, String name, boolean withVersionCode, String members)
            throws Exception {
        File file = new File(dir, pkg + ".rpk");
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "manifest.json", "{\"package\":\"" + pkg + "\",\"name\":\"" + name + "\","
                    + (withVersionCode ? "\"versionCode\":1," : "") + "\"display\":{\"titleBarText\":\"" + name + " Home\"},"
                    + "\"router\":{\"entry\":\"Home\",\"pages\":{\"Home\":{\"component\":\"index\"},"
                    + "\"Detail\":{\"component\":\"index\"}}}," + members + "\"icon\":\"/Common/logo.png\"}");
            put(zip, "app.js", "(function(){})();");
            put(zip, "Home/index.js", "(function(){ /* " + name + " home */ })();");
            put(zip, "Detail/index.js", "(function(){ /* " + name + " detail */ })();");
            zip.putNextEntry(new ZipEntry("Common/logo.png"));
            Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            icon.eraseColor(0xff3366cc);
            icon.compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.closeEntry();
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private Activity run(File rpk, String pkg) throws Exception {
        Intent run = new Intent(app, RpkRunnerActivity.class);
        run.putExtra("packagename", pkg);
        run.putExtra("rpk_load_path", "file://" + rpk.getPath());
        Activity runner = Robolectric.buildActivity(RpkRunnerActivity.class, run).create().get();
        return new Host().follow(runner, 20000);
    }

    @Test
    public void runnerOpensThePackagesEntryPage() throws Exception {
        File dir = new File(app.getFilesDir(), "rpks");
        Activity loader = run(makePackage(dir, "com.example.news", "News", true), "com.example.news");

        assertEquals("News Home", loader.getTitle().toString());
        FastSdkInstance instance = ((BaseLoaderActivity) loader).getInstance();
        assertEquals("Home", instance.getPageName());
        assertTrue(instance.getBundleUrl().endsWith("com.example.news/Home/index.js"));
        assertEquals("(function(){ /* News home */ })();", instance.getTemplate());
        AppUsageInfo record = new FastAppDBManager(app).getInstalledAppInfo("com.example.news");
        assertNotNull(record);
        assertEquals("News", record.getAppName());
        assertTrue(new File(record.getLoadCachePath(), "manifest.json").exists());

        // the page's script asks for another page of the app: it opens in a page screen of its own
        Host host = new Host();
        router(loader, "push", "{\"uri\":\"/Detail\"}");
        BaseLoaderActivity detail = (BaseLoaderActivity) host.follow(loader, 20000);
        assertEquals("Detail", detail.getInstance().getPageName());
        assertEquals("(function(){ /* News detail */ })();", detail.getInstance().getTemplate());
        assertEquals("Home", instance.getPageName());

        // replace: a new screen shows the new page and Detail's closes; a back there shows Home, as the
        // back key does after a push
        router(detail, "replace", "{\"uri\":\"/Home?day=sun\"}");
        BaseLoaderActivity sunday = (BaseLoaderActivity) host.follow(detail, 20000);
        assertTrue(detail.isFinishing());
        assertEquals("Home{\"day\":\"sun\"}", sunday.getInstance().getPageName() + sunday.getInstance().getInitData());
        router(sunday, "back", "{}");
        assertTrue(sunday.isFinishing() && !loader.isFinishing());
        router(loader, "push", "{\"uri\":\"/Detail\"}");
        Activity pushed = host.follow(loader, 20000);
        pushed.onBackPressed();
        assertTrue(pushed.isFinishing() && !loader.isFinishing());
        theUpArrowClosesAPushedPage(loader, host);
        loader.finish();

        // a package whose manifest lacks versionCode is not valid: the loader's error page
        Activity broken = run(makePackage(dir, "com.example.broken", "Broken", false), "com.example.broken");

        assertTrue(shows(broken.getWindow().getDecorView(), app.getString(R.string.fastapp_unopen_retry)));
        assertNull(new FastAppDBManager(app).getInstalledAppInfo("com.example.broken"));

        // a page that the manifest's widgets name, run by its uri, runs as a card: the page's
        // modules see a card (its files and locale are its own)
        File card = makePackage(dir, "com.example.weather", "Weather", true,
                "\"widgets\":[{\"name\":\"Today\",\"path\":\"/Detail\"}],");
        Intent run = new Intent(app, RpkRunnerActivity.class).putExtra("packagename", "com.example.weather")
                .putExtra("rpk_load_path", "file://" + card.getPath()).putExtra("rpk_load_pageuri", "/Detail");
        Activity cardLoader = host.follow(Robolectric.buildActivity(RpkRunnerActivity.class, run).create().get(), 20000);
        FastSdkInstance cardPage = ((BaseLoaderActivity) cardLoader).getInstance();
        assertEquals("Detail", cardPage.getPageName());
        assertEquals(Boolean.TRUE, cardPage.getRenderParam("cardCreate"));
        assertEquals(FastAppRegistry.RestrictionLevel.RESTRICTION, FastAppRegistry.getRestrictionLevel());

        // the card asks for a page of its own app: the runner opens that page in a loader of its own,
        // with the uri's query and the params as its data
        router(cardLoader, "push", "{\"uri\":\"/Home?day=mon\",\"params\":{\"rows\":\"2\"}}");
        pushed = host.follow(cardLoader, 20000);
        assertTrue(pushed != cardLoader);
        assertEquals("com.example.weather", ((BaseLoaderActivity) pushed).getInstance().getPackageName());
        assertEquals("Home", ((BaseLoaderActivity) pushed).getInstance().getPageName());
        assertEquals("{day=mon, rows=2}", new TreeMap<>(JSON.parseObject(((BaseLoaderActivity) pushed).getInstance().getInitData())).toString());
        aCardPushKeepsAMalformedEscapeAsItIs();

        openingARunningAppAgainOpensThePageInItsProcess();
    }

    /** A card push's query value with a bare "%" keeps its raw text; the other values are still decoded. */
    private void aCardPushKeepsAMalformedEscapeAsItIs() {
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        assertEquals("/Home", RouterModule.parseUri(data, "/Home?off=5%&day=m%20on", true));
        assertEquals("{day=m on, off=5%}", new TreeMap<>(data).toString());
    }

    /**
     * A pushed page's screen shows the app's title bar with the up arrow, which closes it as the back key does.
     */
    private void theUpArrowClosesAPushedPage(Activity loader, Host host) throws Exception {
        router(loader, "push", "{\"uri\":\"/Detail\"}");
        AppCompatActivity pushed = (AppCompatActivity) host.follow(loader, 20000);
        ActionBar bar = pushed.getSupportActionBar();
        assertTrue(bar.isShowing() && (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("News Home", bar.getTitle().toString());
        assertTrue(pushed.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(pushed.isFinishing() && !loader.isFinishing());
    }

    /**
     * An app that runs already, opened again with a page, opens it in a page screen of its process.
     */
    private void openingARunningAppAgainOpensThePageInItsProcess() throws Exception {
        // one JVM plays every process: the app runs in launcher0 as a device shows it (that process with the
        // app's pid among the running ones); the screens of earlier steps are gone
        FastActivityManager.getInstance().getActivityStack().clear();
        ShadowProcess.setPid(4242);
        ShadowApplication.setProcessName(ProcessUtils.LAUNCHER_0);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(ProcessUtils.LAUNCHER_0, 4242, null)));
        BaseLoaderActivity ferry = Host.runPackage("com.example.ferry", "Ferry", "\"router\":{\"entry\":\"Home\",\"pages\":{"
                + "\"Home\":{\"component\":\"index\"},\"Detail\":{\"component\":\"index\",\"launchMode\":\"singleTask\"}}},");

        // the app center opens it again at a page with params: a page screen of launcher0 shows it over the loader
        PageLoadInfo center = new PageLoadInfo();
        center.setPackageName("com.example.ferry");
        center.setAppName("/Detail");
        center.setParams("{\"seat\":\"12\"}");
        BaseLoaderActivity detail = show(reopen("com.example.ferry", center));
        assertEquals(PageLoaderActivityEntry0.class, detail.getClass());
        assertEquals("Detail{\"seat\":\"12\"}", detail.getInstance().getPageName() + detail.getInstance().getInitData());
        // a search result or a deep link names the page and its data in an RpkPageInfo
        RpkPageInfo link = new RpkPageInfo();
        link.setPageUri("com.example.ferry");
        link.setPageId("/Home");
        link.setExtrasFromJson("{\"deck\":\"upper\"}");
        BaseLoaderActivity home = show(reopen("com.example.ferry", link));
        assertEquals("Home{\"deck\":\"upper\"}", home.getInstance().getPageName() + home.getInstance().getInitData());
        assertEquals(Arrays.asList(ferry, detail, home), FastActivityManager.getInstance().getActivityStack());
        // the app was reported started once, by its loader, not again by each page screen
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getIntExtra("appLifetime", 0) == 1
                && "com.example.ferry".equals(i.getStringExtra("packageName"))).count());
        // a page's link through RouterHelper sends its PageLoadInfo with no "packagename": the info names the app
        RouterHelper.push2((FastSDKInstance) ferry.getInstance(), "{\"uri\":\"/Home\",\"params\":{\"deck\":\"lower\"}}");
        BaseLoaderActivity lower = (BaseLoaderActivity) new Host().follow(home, 20000);
        assertEquals("Home{\"deck\":\"lower\"}", lower.getInstance().getPageName() + lower.getInstance().getInitData());

        // Detail is singleTask: the intent goes to its open screen (clear top, single top) and Home's closes
        List<String> sent = scriptSide(detail.getInstance());
        center.setParams("{\"seat\":\"14\"}");
        Intent again = reopen("com.example.ferry", center);
        assertEquals(PageLoaderActivityEntry0.class.getName(), again.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, again.getFlags());
        assertTrue(home.isFinishing() && !detail.isFinishing() && !ferry.isFinishing());
        // as Android hands it the intent, its page hears the new params (the root's "onRefresh")
        new Instrumentation().callActivityOnNewIntent(detail, again);
        assertEquals(again, detail.getIntent());
        assertTrue(sent.toString(), sent.toString().contains("\"1\",\"onRefresh\",{\"params\":{\"seat\":\"14\"}}"));

        // opened with no page, the app's screens come forward and nothing new stays open
        Intent none = reopen("com.example.ferry", null);
        assertNull(none.getStringExtra("uri"));
        assertTrue(Robolectric.buildActivity(PageLoaderActivityEntry0.class, none).setup().get().isFinishing());

        // an app that does not run starts afresh in a loader screen
        BaseLoaderActivity dock = Host.runPackage("com.example.dock", "Dock");
        assertTrue(!(dock instanceof PageLoaderActivity) && "Home".equals(dock.getInstance().getPageName()));
    }

    /**
     * Builds the page's root (ref 1) as its script's render calls do and gives what is sent to its script side.
     */
    private List<String> scriptSide(FastSdkInstance page) {
        List<String> sent = new ArrayList<>();
        page.setBridgeManagerHooks((IBridgeMangerHooks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IBridgeMangerHooks.class}, (proxy, method, args) -> {
                    if ("invokeExecJS".equals(method.getName())) {
                        sent.add(String.valueOf(((WXJSObject[]) args[3])[1].data));
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        ActionPackage body = new ActionPackage(page.getInstanceId());
        body.actions.add(Actions.parse("createBody", JSON.parseArray("[{ref:'1',type:'div'}]")));
        WXSDKManager.getInstance().getFastDomManager().applyAction(body);
        ShadowLooper.idleMainLooper();
        return sent;
    }

    /**
     * Opens the package again from the runner, as the app center does, and gives the screen it asks for.
     */
    private Intent reopen(String pkg, Serializable page) throws Exception {
        Intent run = new Intent(app, RpkRunnerActivity.class).putExtra("packagename", pkg).putExtra("rpk_load_page", page);
        Robolectric.buildActivity(RpkRunnerActivity.class, run).create();
        Intent started = null;
        for (int i = 0; i < 500 && (started = shadowOf(app).getNextStartedActivity()) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private BaseLoaderActivity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (BaseLoaderActivity) new Host().follow(Robolectric.buildActivity(cls, intent).setup().get(), 20000);
    }

    /** system.router's method called by name on the instance of the screen's page, as its script calls it. */
    private static void router(Activity screen, String method, String argument) {
        JSONArray args = new JSONArray();
        args.add(argument);
        WXBridgeManager.getInstance().callModuleMethod(((BaseLoaderActivity) screen).getInstance().getInstanceId(),
                "system.router", method, args);
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
