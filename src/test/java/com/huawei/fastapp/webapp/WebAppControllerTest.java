/*
 * Builds a web-app controller by hand over an activity's root layout: an app instance, a config
 * with Home and Second, and a module invoker that does nothing. It adds a registered component to
 * Home, navigates to Second and back, and looks the component up again by Home's view id.
 */
package com.huawei.fastapp.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.AppConfig;
import com.huawei.fastapp.ModuleInvoker;
import com.huawei.fastapp.CoverViewComponent;
import com.taobao.weex.bridge.IBridgeMangerHooks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Going back one page keeps the components of the page the user returns to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebAppControllerTest {
    @Test
    public void navigateBackKeepsTheReturnedToPagesComponents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The instance is created on the same root that the controller is given below.
        AppInstance app = AppInstance.createInstance(activity, "web", root);
        app.getAppInfo().setPath(activity.getFilesDir().getPath());
        AppConfig config = new AppConfig();
        config.setHomePath("Home");
        config.setPages(JSON.parseObject("{\"Home\":{},\"Second\":{}}"));
        WebAppController pages = new WebAppController(app, config, root);
        app.setPageDelegate(pages);
        // The invoker answers every module call with null and ignores events, so no script side is
        // needed.
        pages.setModuleInvoker(new ModuleInvoker() {
            @Override
            public IBridgeMangerHooks.ResultObject invokeModule(String pageId, String type, boolean isSync) {
                return null;
            }

            @Override
            public void dispatchEvent(String pageId, String type, String data) {
            }
        });
        // The component type must be registered before `addComponent` can create a "cover-view".
        ComponentFactory.register("cover-view", CoverViewComponent.class.getName());
        pages.launchMain("Home", null);
        // Home's view id is taken before navigating, because the current page changes afterwards.
        String home = pages.getCurrentPage().getViewId();
        pages.getCurrentPage().getCurrentPage().addComponent("cover-view", "banner", "{}");
        // This first check shows the component was found before the navigation, so the later
        // lookup is comparable.
        assertNotNull(pages.findComponentById(home, "banner"));
        pages.navigateTo("/Second");

        // A delta of 1 pops only Second.
        pages.navigateBack(1);

        assertEquals("Home", pages.getCurrentPath());
        assertNotNull("the home page's component was destroyed", pages.findComponentById(home, "banner"));
    }
}
