/*
 * Builds an app instance and a page controller for one page, and registers a component type that
 * logs the lifecycle calls it receives. It creates one such component on the current page, then
 * calls the controller's onResume. The test checks that the component saw exactly one resume and
 * no stop.
 */
package com.huawei.fastapp.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.fastapp.pages.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * When the app comes back to the front, the components of the current page are told to resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageControllerTest {

    /**
     * Static log shared by every probe instance; it is cleared just before the step under test, so
     * calls made during setup do not count.
     */
    static final List<String> CALLS = new ArrayList<>();

    /** A page component that records the lifecycle calls it receives. */
    public static class ProbeComponent extends NativeComponent<View> {
        @Override
        public View createView() {
            return new View(getContext());
        }

        @Override
        public void destroyView() {
        }

        @Override
        public void onResume() {
            CALLS.add("resume");
        }

        @Override
        public void onStop() {
            CALLS.add("stop");
        }
    }

    @Test
    public void resumeReachesComponentsAsResume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInstance instance = AppInstance.createInstance(activity, "1", new FrameLayout(activity));
        // Gives the page state an app path, here the activity's files directory, before the
        // controller is built.
        instance.getPageState().setAppPath(activity.getFilesDir().getPath());
        PageController controller = new PageController("pages/index", new AppConfig(), instance, null);
        // The type name must be registered before createComponent looks up "probe" below.
        ComponentFactory.register("probe", ProbeComponent.class.getName());
        controller.getCurrentPage().getComponentManager()
                .createComponent("probe", "c1", "{}", controller.getCurrentPage());
        // Drops anything logged while the component was created, so only calls caused by onResume
        // remain.
        CALLS.clear();

        controller.onResume();

        // Comparing the list's string form checks count and order together: exactly one "resume"
        // and no "stop".
        assertEquals("[resume]", CALLS.toString());
    }
}
