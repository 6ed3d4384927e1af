package com.huawei.fastapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.weex.R;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.app.processManager.RunPackageTest;
import com.huawei.hbs2.framework.HbsWebAppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What Android does between the app's screens and services, where Robolectric only records the
 * request: a screen that hands on and closes is followed to the screen it started, each started
 * service of the app runs in one instance per class, and the loader screens' binding to the
 * framework service reaches that instance.
 */
public final class Host {
    private final Application app = RuntimeEnvironment.getApplication();

    private final Map<String, Service> services = new HashMap<>();

    /**
     * The controller of the screen that follow started last, for steps that change its configuration.
     */
    public static ActivityController<? extends Activity> controller;

    public Host() {
        HbsWebAppService hbs = Robolectric.buildService(HbsWebAppService.class).create().get();
        services.put(HbsWebAppService.class.getName(), hbs);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, HbsWebAppService.class),
                new ComponentName(app, HbsWebAppService.class), hbs.onBind(null));
    }

    /**
     * Runs a package made by RunPackageTest.makePackage from the runner to the loader screen, as
     * README's start does with -Dagreed=true, and gives the loader showing its entry page.
     */
    public static BaseLoaderActivity runPackage(String pkg, String name) throws Exception {
        return runPackage(pkg, name, "");
    }

    /**
     * The same, for a package whose manifest has more members (RunPackageTest.makePackage's members).
     */
    public static BaseLoaderActivity runPackage(String pkg, String name, String members) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FastAppPreferences.getInstance(app).putStringByProvider("agreement_version", app.getString(R.string.agreementVersion));
        File rpk = RunPackageTest.makePackage(new File(app.getFilesDir(), "rpks"), pkg, name, true, members);
        Intent run = new Intent(app, RpkRunnerActivity.class).putExtra("packagename", pkg)
                .putExtra("rpk_load_path", "file://" + rpk.getPath());
        return (BaseLoaderActivity) new Host().follow(Robolectric.buildActivity(RpkRunnerActivity.class, run).create().get(), 20000);
    }

    /**
     * Runs the main looper for up to the given time, starting what the screens ask for, until the
     * shown screen stays open and nothing new is asked for 1 s. Gives the screen shown last.
     */
    public Activity follow(Activity shown, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end
                && (shown.isFinishing() || System.currentTimeMillis() - quietSince < 1000)) {
            ShadowLooper.idleMainLooper();
            boolean asked = false;
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                startService(started);
                asked = true;
            }
            if ((started = shadowOf(app).getNextStartedActivity()) != null && started.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                controller = Robolectric.buildActivity(cls, started).setup();
                shown = controller.get();
                asked = true;
            }
            if (asked) {
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
        ShadowLooper.idleMainLooper();
        return shown;
    }

    private void startService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            return;
        }
        Service service = services.get(component.getClassName());
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
            service = Robolectric.buildService(cls, intent).create().get();
            services.put(component.getClassName(), service);
        }
        service.onStartCommand(intent, 0, 1);
    }
}
