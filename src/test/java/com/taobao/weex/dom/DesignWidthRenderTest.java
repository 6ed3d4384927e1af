package com.taobao.weex.dom;

import static com.taobao.weex.dom.TagSizeRenderTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.start.Host;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.TreeMap;

/**
 * A package whose manifest gives design width 750 in its config and 1440 in its entry page's display,
 * run to the loader screen on a 1080 px wide screen: the loader's page scales px by the page's width,
 * and a size in % is that share of the parent until a style update gives px. A page that router.push
 * opens, in a page screen of its own, gets the push's params or its uri's query as its data, and its own
 * design width; router.back closes that screen and the page pushed from shows again. router.back by a page's
 * path or by a count closes the screens above that page's, and router.getPages and getState answer the screens' pages;
 * a router.clear right after a push leaves the pushed page only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DesignWidthRenderTest {
    @Test
    public void pxFollowTheManifestsDesignWidthAndPercentTheParent() throws Exception {
        String id = Host.runPackage("com.example.wide", "Wide",
                "\"config\":{\"designWidth\":750},\"display\":{\"pages\":{\"Home\":{\"designWidth\":1440}}},")
                .getInstance().getInstanceId();
        render(id, "createBody", "[{ref:'1',type:'div'}]");
        render(id, "addElement", "['1',{ref:'box',type:'div',style:{width:'720px',height:'100px'}},-1]");
        render(id, "addElement", "['1',{ref:'p',type:'div',style:{width:'800px',height:'1600px'}},-1]");
        String[] tags = {"div", "text", "image", "progress", "marquee", "richtext", "refresh", "video", "tabs"};
        for (int i = 0; i < tags.length; i++) {
            render(id, "addElement", "['p',{ref:'t" + i + "',type:'" + tags[i] + "',style:{width:'40%',height:'10%'}},-1]");
        }
        render(id, "createFinish", "[]");

        FastDomManager.RenderContext page = WXSDKManager.getInstance().getFastDomManager().getRenderContext(id);
        View box = page.getDocument().getElementByRef("box").getComponent().getHostView();
        assertEquals("540x75", box.getWidth() + "x" + box.getHeight());
        // the parent is 600x1200 px; each tag 40% of its width and 10% of its height
        StringBuilder sizes = new StringBuilder();
        for (int i = 0; i < tags.length; i++) {
            View tag = page.getDocument().getElementByRef("t" + i).getComponent().getHostView();
            sizes.append(tags[i]).append(' ').append(tag.getWidth()).append('x').append(tag.getHeight()).append(';');
        }
        assertEquals("div 240x120;text 240x120;image 240x120;progress 240x120;marquee 240x120;richtext 240x120;"
                + "refresh 240x120;video 240x120;tabs 240x120;", sizes.toString());
        render(id, "addElement", "['t8',{ref:'bar',type:'tab-bar',style:{width:'40%'}},-1]");
        render(id, "updateStyle", "['bar',{width:'300px'}]");
        assertEquals(225, page.getDocument().getElementByRef("bar").getComponent().getHostView().getWidth());

        // Home (1080) pushes Detail (no display entry, so the app's 1440) into a page screen of its own:
        // Detail gets the push's params or its uri's query as data, and lays 720px out at 1440
        BaseLoaderActivity home = Host.runPackage("com.example.push", "Push",
                "\"config\":{\"designWidth\":1440},\"display\":{\"pages\":{\"Home\":{\"designWidth\":1080}}},");
        BaseLoaderActivity pea = route(home, "push", "{\"uri\":\"/Detail\",\"params\":{\"seed\":\"pea\",\"rows\":4}}");
        assertEquals("Detail{rows=4, seed=pea}", page(pea));
        BaseLoaderActivity kale = route(pea, "push", "{\"uri\":\"/Detail?seed=kale&rows=2\"}");
        assertEquals("Detail{rows=2, seed=kale}", page(kale));
        assertEquals(540, boxWidth(kale.getInstance().getInstanceId()));
        // pushed from a page screen, kale still has its app's package path (rpk_load_path)
        assertEquals(home.loaderInfo.getUri(), kale.getInstance().getPageState().getRpkPath());
        // back closes the page's screen: the screen below shows its page with its data and design width;
        // back on Home leaves the app
        route(kale, "back", "{}");
        assertTrue(kale.isFinishing());
        assertEquals("Detail{rows=4, seed=pea}", page(pea));
        route(pea, "back", "{}");
        assertEquals("Home{}", page(home));
        assertEquals(720, boxWidth(home.getInstance().getInstanceId()));
        route(home, "back", "{}");
        assertTrue(pea.isFinishing() && home.isFinishing());
        backByPathOrCountAndThePagesOfTheScreens();
    }

    /** router.back by path and by count, getPages and getState: a step of the test above (one Application a class). */
    private static void backByPathOrCountAndThePagesOfTheScreens() throws Exception {
        // a new run of the app: no screens of the step above
        ActivityStackManager.getInstance().getStack().clear();
        BaseLoaderActivity home = Host.runPackage("com.example.steps", "Steps");
        BaseLoaderActivity pea = route(home, "push", "{\"uri\":\"/Detail?seed=pea\"}");
        BaseLoaderActivity kale = route(pea, "push", "{\"uri\":\"/Detail?seed=kale\"}");
        assertEquals("[{\"name\":\"Home\",\"path\":\"/Home\"},{\"name\":\"Detail\",\"path\":\"/Detail\"},"
                + "{\"name\":\"Detail\",\"path\":\"/Detail\"}]", ask(kale, "getPages"));
        assertEquals("{\"index\":2,\"name\":\"Detail\",\"path\":\"/Detail\"}", ask(kale, "getState"));
        // back to the entry page by its path (its screen was started without a page uri), then by count
        route(kale, "back", JSON.parseObject("{\"path\":\"/Home\"}"));
        assertTrue(kale.isFinishing() && pea.isFinishing() && !home.isFinishing());
        pea = route(home, "push", "{\"uri\":\"/Detail?seed=pea\"}");
        kale = route(pea, "push", "{\"uri\":\"/Detail?seed=kale\"}");
        route(kale, "back", JSON.parseObject("{\"delta\":2}"));
        assertTrue(kale.isFinishing() && pea.isFinishing() && !home.isFinishing());
        // push, then clear before the pushed screen is up: the clear waits for it, and only its page stays
        JSONArray push = new JSONArray();
        push.add("{\"uri\":\"/Detail?seed=moss\"}");
        WXBridgeManager.getInstance().callModuleMethod(home.getInstance().getInstanceId(), "system.router", "push", push);
        BaseLoaderActivity moss = route(home, "clear", null);
        assertTrue(home.isFinishing() && !moss.isFinishing());
    }

    /** What the router's method answers on the screen's page, as JSON with sorted keys. */
    private static String ask(BaseLoaderActivity screen, String method) {
        return JSON.toJSONString(WXBridgeManager.getInstance().callModuleMethod(screen.getInstance().getInstanceId(),
                "system.router", method, new JSONArray()), SerializerFeature.MapSortField);
    }

    /**
     * The router's method called from the screen's page (argument: JSON text, or an object as a script passes it);
     * gives the page screen it started 1 s later, set up.
     */
    private static BaseLoaderActivity route(BaseLoaderActivity screen, String method, Object argument) throws Exception {
        JSONArray args = new JSONArray();
        args.add(argument);
        WXBridgeManager.getInstance().callModuleMethod(screen.getInstance().getInstanceId(), "system.router", method, args);
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started == null ? null : (BaseLoaderActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
    }

    /** The page the screen shows and its init data, sorted by key. */
    private static String page(BaseLoaderActivity screen) {
        WXSDKInstance page = screen.getInstance();
        return page.getPageName() + new TreeMap<>(JSON.parseObject(page.getInitData()));
    }

    /** The width of a 720px wide box on the page. */
    private static int boxWidth(String id) {
        render(id, "createBody", "[{ref:'1',type:'div'}]");
        render(id, "addElement", "['1',{ref:'box',type:'div',style:{width:'720px',height:'100px'}},-1]");
        render(id, "createFinish", "[]");
        return WXSDKManager.getInstance().getFastDomManager().getRenderContext(id).getDocument()
                .getElementByRef("box").getComponent().getHostView().getWidth();
    }
}
