/*
 * Runs a web-app package end to end, from the runner screen to the loader screen, then acts as the
 * framework to drive it. `run` zips a manifest and page scripts into the files dir, starts the
 * runner and follows the screens it opens. `started` then posts "serviceInited" through the web
 * bridge. Module methods are called by name through the Weex bridge, and their callback answers
 * are queued while the main looper is idled. A dynamic proxy hooked onto instance "" records each
 * script message into the shared `framework` list, which `frameworkHeard` scans. All checks run in
 * one test because they share one host and page stack, so their order matters.
 */
package com.huawei.fastapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.PageWebView;
import com.huawei.fastapp.WebBridgeManager;
import com.huawei.fastapp.account.FastActivityManager;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.WebAppController;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A web app (manifest "appType": "webapp") run from its package through the runner: the loader
 * screen hosts it in the web-app host, whose controller opens the start page once the framework
 * reports "serviceInited" (sent here through the web bridge, as the framework sends it), and the
 * web-app modules, called by name as the framework calls them, answer on that host.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppRunTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The data of each call the framework's script side (instance "") is sent. */
    private final List<String> framework = new CopyOnWriteArrayList<>();

    @Test
    public void aWebAppRunsInTheLoaderScreensHost() throws Exception {
        listenAsTheFramework();
        // one JVM plays the app's process, launcher0, as a device shows it running
        ShadowProcess.setPid(4242);
        ShadowApplication.setProcessName(ProcessUtils.LAUNCHER_0);
        // The pid given here must equal the one passed to `ShadowProcess.setPid`, so that looking
        // up the current pid in the running-process list yields LAUNCHER_0.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(ProcessUtils.LAUNCHER_0, 4242, null)));
        // With no page uri, the host should open the manifest's router entry, "Home".
        BaseLoaderActivity loader = run("com.example.webapp", null);
        assertEquals("Home", started(loader));
        // Each of these helpers except the last leaves "Home" as the current page, because the
        // next helper depends on it.
        navigateToOpensSecondAndNavigateBackReturnsHome(loader);
        setNavigationBarTitleChangesTheBarsTitle();
        navigateToAPageTheManifestLacksFails();
        loadFontFaceLoadsAFontFromThisMachine();
        // This one leaves "Second" current, with the same loader still hosting it.
        aLinkOpensItsPageInTheRunningHost(loader);
        // The first loader is finished before the second run, whose checks use only the second
        // loader.
        loader.finish();

        // run with a page uri: that page opens with its params
        BaseLoaderActivity second = run("com.example.webpage", "/Second?x=1");
        // The page uri "/Second?x=1" overrides the entry page, so "Second" opens instead of
        // "Home".
        assertEquals("Second", started(second));
        // The query x=1 reaches the framework as params {"x":"1"}, which is appended to the path
        // "Second".
        assertEquals("Second{\"x\":\"1\"}", loadedPageAsTheFrameworkHearsIt());
    }

    /** A link to the running web app opens its page, with the link's query, in the host of the app's screen. */
    private void aLinkOpensItsPageInTheRunningHost(BaseLoaderActivity loader) throws Exception {
        // The host is captured before the link so the check below can compare identity, not
        // equality.
        AppInstance host = AppInstance.getInstance();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/com.example.webapp/Second?x=1"));
        new Host().follow(Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get(), 3000);
        // The activity stack still holds only the first loader, so following the link started no
        // new loader screen.
        assertEquals(Collections.singletonList(loader), FastActivityManager.getInstance().getActivityStack());
        // `==` is used so that a new but equal host would fail.
        assertTrue(AppInstance.getInstance() == host);
        assertEquals("Second{\"x\":\"1\"}", loadedPageAsTheFrameworkHearsIt());
        // The page the link opened hangs, visible, under the loader's own window.
        assertTrue(shownIn(pages().getCurrentPage().getPageView(), loader));
    }

    /**
     * The current page's script reports it loaded; gives the page's path and params as its router
     * event tells the framework.
     */
    private String loadedPageAsTheFrameworkHearsIt() throws Exception {
        // The list is cleared first, so an older PageRouterEvent from an earlier page open cannot
        // be the one found.
        framework.clear();
        // The controller's current page is itself a page holder; its own current page owns the
        // WebView, whose "javaBridge" interface the script calls.
        PageWebView web = pages().getCurrentPage().getCurrentPage().getPageWebView();
        ((PageWebView.JsInterface) shadowOf(web).getJavascriptInterface("javaBridge"))
                .postMessage("PageLoadFinish", "{\"path\":\"" + pages().getCurrentPath() + "\"}", null);
        // The PageRouterEvent's args array holds the event as a JSON string at index 1. For
        // example, for /Second?x=1 it parses to path "Second" and params {"x":"1"}.
        JSONObject event = JSON.parseObject(frameworkHeard("PageRouterEvent").getJSONArray("args").getString(1));
        // String concatenation of a missing params object would give "null", for example
        // "Secondnull".
        return event.getString("path") + event.getJSONObject("params");
    }

    private void navigateToOpensSecondAndNavigateBackReturnsHome(Activity loader) throws Exception {
        // A payload's method is "success" or "fail". A failing call carries its message as the
        // first argument.
        assertEquals("success", call("system.navigate", "navigateTo", "{\"url\":\"/Second\"}").getMethod());
        assertEquals("Second", pages().getCurrentPath());
        assertTrue(shownIn(pages().getCurrentPage().getPageView(), loader));
        assertEquals("success", call("system.navigate", "navigateBack", "{\"delta\":1}").getMethod());
        assertEquals("Home", pages().getCurrentPath());
        // A page count of 1 shows that Second was popped off the stack, not kept behind Home.
        assertEquals(1, pages().getPageCount());
    }

    private void setNavigationBarTitleChangesTheBarsTitle() throws Exception {
        assertEquals("success", call("system.navigationBar", "setNavigationBarTitle", "{\"title\":\"Inbox\"}").getMethod());
        // The toolbar title is a CharSequence, so it is turned into a String for the comparison.
        assertEquals("Inbox", pages().getCurrentPage().getToolbar().getTitle().toString());
    }

    private void navigateToAPageTheManifestLacksFails() throws Exception {
        // The manifest's router lists only Home and Second, so "/Third" has no page to open.
        Result.Payload missing = call("system.navigate", "navigateTo", "{\"url\":\"/Third\"}");
        // Method and first argument are joined by a space, so a failure reads "fail <message>".
        assertEquals("fail page is not found", missing.getMethod() + " " + missing.getArguments()[0]);
        // A failed navigation leaves the current page unchanged.
        assertEquals("Home", pages().getCurrentPath());
    }

    /** A font of the build's Android runtime, served from 127.0.0.1. */
    private void loadFontFaceLoadsAFontFromThisMachine() throws Exception {
        byte[] font;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/NotoSansOgham-Regular.ttf")) {
            // `getResourceAsStream` gives null when the resource is absent, and the read then
            // throws NullPointerException.
            font = in.readAllBytes();
        }
        // Port 0 makes the OS pick a free port, which is read back below. A backlog of 0 uses the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same font bytes, so the "/ogham.ttf" name in the URL is never
        // checked.
        server.createContext("/", exchange -> {
            // The exact body length is declared first, then exactly that many bytes are written.
            exchange.sendResponseHeaders(200, font.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(font);
            }
        });
        server.start();
        try {
            JSONObject face = new JSONObject();
            face.put("family", "Ogham");
            // The source is a CSS url(...) value that points at the local server's chosen port.
            face.put("source", "url('http://127.0.0.1:" + server.getAddress().getPort() + "/ogham.ttf')");
            assertEquals("success", call("system.fontFace", "loadFontFace", face).getMethod());
        } finally {
            // The server stops in `finally`, so the port is freed even when the assertion fails.
            server.stop(0);
        }
    }

    /** Sends "serviceInited" as the framework does and gives the path of the page the host then shows. */
    private String started(Activity loader) {
        assertNotNull("the loader made no web-app host", AppInstance.getInstance());
        // The event goes to the bridge under the host's instance id with no callback, in the same
        // JSON shape the framework uses.
        WebBridgeManager.getInstance().callNative(AppInstance.getInstance().getInstanceId(),
                "{\"type\":\"event\",\"evtName\":\"serviceInited\",\"params\":{}}", null);
        // Idling the main looper runs the work the event posted, so the start page exists before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownIn(pages().getCurrentPage().getPageView(), loader));
        return pages().getCurrentPath();
    }

    /**
     * The current host is looked up on each call, so after the second `run` this refers to the
     * newer host.
     */
    private static WebAppController pages() {
        return AppInstance.getInstance().getPageDelegate();
    }

    /**
     * The walk climbs parents while each is VISIBLE and stops at the screen's decor view. The
     * result is true only if that visible decor view was reached. A GONE view, or a parent chain
     * that leaves the View tree, gives false.
     */
    private static boolean shownIn(View view, Activity screen) {
        View v = view;
        while (v != null && v.getVisibility() == View.VISIBLE && v != screen.getWindow().getDecorView()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** A web-app module's method called by name on the host, with its callback last; gives its answer. */
    private static Result.Payload call(String module, String method, Object argument) throws Exception {
        // The queue holds 4 answers; a fifth `add` would throw IllegalStateException.
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
        // Both the one-shot and the keep-alive answer go into the same queue, so either one counts
        // as the answer.
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }

            @Override
            public String getInstanceId() {
                return null;
            }

            @Override
            public String getCallbackId() {
                return "test";
            }
        };
        // The argument comes first and the callback last, the order in which module methods
        // receive them.
        JSONArray args = new JSONArray();
        args.add(argument);
        args.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(AppInstance.getInstance().getInstanceId(), module, method, args);
        Object answer = null;
        // There are at most 100 rounds. Each round advances the main looper 100 ms and waits 50 ms
        // in real time, so about 10 s of looper time in all.
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(module + "." + method + " did not answer", answer);
        // Any answer that is not a Result.Payload throws ClassCastException here.
        return (Result.Payload) answer;
    }

    /** The framework's script side, instance "", records what it is sent. */
    private void listenAsTheFramework() {
        // An SDK instance with id "" stands for the framework's script side. Its bridge hooks are
        // a proxy that handles every hook method.
        new WXSDKInstance(app, "").setBridgeManagerHooks((IBridgeMangerHooks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IBridgeMangerHooks.class}, (proxy, method, args) -> {
                    if ("invokeExecJS".equals(method.getName())) {
                        // For invokeExecJS, `args[3]` is a WXJSObject array, and the data of its
                        // last element is what gets recorded.
                        framework.add(String.valueOf(((WXJSObject[]) args[3])[((WXJSObject[]) args[3]).length - 1].data));
                    }
                    // Boolean hook methods answer false and all others answer null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
    }

    /** The first call of the event the framework's script side was sent, waiting for it up to 5 s. */
    private JSONObject frameworkHeard(String eventName) throws Exception {
        // This loop runs 100 rounds of idle plus a 50 ms sleep, about 5 s in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String data : framework) {
                // Only array-shaped data mentioning the event name anywhere counts. Its first
                // object is returned, for example the one whose "args" holds the router event.
                if (data.startsWith("[") && data.contains(eventName)) {
                    return JSON.parseArray(data).getJSONObject(0);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the framework heard no " + eventName + " in " + framework);
    }

    /** Runs a made web-app package from the runner to the loader screen, at the page uri when given. */
    private BaseLoaderActivity run(String pkg, String pageUri) throws Exception {
        // The agreement version from resources is written into preferences before the runner
        // starts.
        FastAppPreferences.getInstance(app).putStringByProvider("agreement_version", app.getString(R.string.agreementVersion));
        // The package file is named after the package, so the two runs write separate files.
        File rpk = new File(app.getFilesDir(), pkg + ".rpk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            // The router lists two pages, each with component "index", and each has a matching
            // <page>/index.js entry below.
            put(zip, "manifest.json", "{\"package\":\"" + pkg + "\",\"name\":\"Mail\",\"versionCode\":1,"
                    + "\"appType\":\"webapp\",\"router\":{\"entry\":\"Home\",\"pages\":{\"Home\":{\"component\":\"index\"},"
                    + "\"Second\":{\"component\":\"index\"}}},\"icon\":\"/Common/logo.png\"}");
            put(zip, "app.js", "App({});");
            put(zip, "Home/index.js", "Page({});");
            put(zip, "Second/index.js", "Page({});");
        }
        Intent run = new Intent(app, RpkRunnerActivity.class).putExtra("packagename", pkg)
                .putExtra("rpk_load_path", "file://" + rpk.getPath());
        // The page uri extra is added only when one is given; otherwise the entry page is used.
        if (pageUri != null) {
            run.putExtra("rpk_load_pageuri", pageUri);
        }
        // The activity is only created, not set up, before `Host.follow`. The cast fails if the
        // screen reached is not a loader.
        return (BaseLoaderActivity) new Host().follow(Robolectric.buildActivity(RpkRunnerActivity.class, run).create().get(), 20000);
    }

    /**
     * Each call writes one complete UTF-8 entry and closes it before the next one is added.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
