/*
 * Drives the shortcut prompt through its two triggers: showPage on the navigation handler for a
 * third app in one day, and the back key on a running app's loader screen. Each test decides what
 * the launcher reports by installing a fake system launcher package whose favorites provider
 * returns one intent row. The result is read through Robolectric's latest alert dialog.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.start.Host;
import com.huawei.quickapp.QuickAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Leaving a third app today (the app's navigation handler) offers the app center's shortcut on a
 * device where the app center has no launcher icon, unless the launcher already holds the shortcut.
 * Leaving an app by the back key from the loader screen offers the app's own shortcut, unless the
 * launcher holds it or the app center's was offered in the same run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutPromptTest {
    private static final String LAUNCHER = "com.huawei.android.launcher.settings";

    private Application app;

    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QuickAppManager.setHostPackageName(app.getPackageName());
        // Disabling this component is how the test sets up a device where the app center has no
        // launcher icon. DONT_KILL_APP keeps the process alive.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, FastAppCenterActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // setup() takes the plain activity through create, start and resume, so showPage has a
        // visible activity to attach a dialog to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // two apps left earlier today
        ShortcutHelper.saveTime(app, ShortcutHelper.rpkLastCheckTimeKey, Calendar.getInstance());
        FastAppPreferences.getInstance(app).putStringList(ShortcutHelper.rpkOpenNamesKey, Arrays.asList("a", "b"));
    }

    @Test
    public void thirdAppLeftOffersTheShortcut() throws Exception {
        // awaitDialog polls, because the test does not rely on the offer being shown by the time
        // showPage returns.
        new FastAppNavigatorImpl().showPage(activity, "c");
        AlertDialog dialog = awaitDialog();
        assertEquals(true, dialog.isShowing());
        assertEquals(app.getString(R.string.shortcut_create_message_on_rpk),
                ((TextView) dialog.findViewById(R.id.shortcut_tips)).getText().toString());
    }

    @Test
    public void noOfferWhenTheLauncherHoldsTheShortcut() throws Exception {
        // The URI form of this intent is the single row the fake favorites table returns: the app
        // center's shortcut, reported as already on the launcher.
        Intent shortcut = new Intent("com.huawei.fastapp.app.manager.action.SHORTCUT").setClass(app, ManagerActivity.class)
                .putExtra(" intent_shortcut_id", "com.huawei.fastapp.app.manager");
        installLauncher(shortcut.toUri(0));

        new FastAppNavigatorImpl().showPage(activity, "c");
        // The test polls up to 200 times, 20 ms apart, about 4 seconds in all, until the stored
        // open-names list has been removed.
        for (int i = 0; i < 200 && FastAppPreferences.getInstance(app).getStringList(ShortcutHelper.rpkOpenNamesKey, null) != null; i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertNull(FastAppPreferences.getInstance(app).getStringList(ShortcutHelper.rpkOpenNamesKey, null));
        // The names are reset, yet no dialog appears, because the launcher already holds the
        // shortcut.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(application = TestFastApplication.class, shadows = BackPress.class)
    public void leavingAnAppByBackOffersItsShortcut() throws Exception {
        // a user outside China, where the prompt is offered
        FastAppPreferences.getInstance(app).putInt2("key_loader_region", 1);
        // The fake launcher holds a shortcut only for com.example.pinned, written with
        // URI_INTENT_SCHEME. So Notes has no shortcut and Pinned has one.
        installLauncher(new Intent().setClass(app, RpkLoaderActivityEntry.class)
                .putExtra("rpk_load_package", "com.example.pinned").toUri(Intent.URI_INTENT_SCHEME));

        Activity notes = runAndLeave("com.example.notes", "Notes");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(true, dialog.isShowing());
        assertEquals(app.getString(R.string.shortcut_create_message, "Notes"),
                ((TextView) dialog.findViewById(R.id.shortcut_tips)).getText().toString());
        // While the offer is up, the loader screen has not finished. Pressing the negative button
        // lets it finish.
        assertEquals(false, notes.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, notes.isFinishing());

        ShadowAlertDialog.reset();
        Activity pinned = runAndLeave("com.example.pinned", "Pinned");
        assertEquals(true, pinned.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the app center's offer while an app runs (none yet today: the class's first test may have stored
        // one) and no second offer, the app's own, on leaving it
        FastAppPreferences.getInstance(app).putPrimitiveLong(ShortcutHelper.rpkLastPromptTimeKey, 0L);
        // showPage on the diary loader offers the app center's shortcut. Declining it and clearing
        // the dialog record lets leave() show whether a second offer appears.
        Activity diary = Host.runPackage("com.example.diary", "Diary");
        new FastAppNavigatorImpl().showPage(diary, "c");
        awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();
        leave(diary);
        assertEquals(true, diary.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Polls up to 200 times, 20 ms apart, idling the main looper each time, about 4 seconds in
     * all. Returns null if no dialog was shown.
     */
    private AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Activity runAndLeave(String pkg, String name) throws Exception {
        return leave(Host.runPackage(pkg, name));
    }

    /**
     * Sends a full back key press, down then up, then idles the main looper so that posted work
     * such as finishing or a dialog can run. Returns the same activity so calls can be chained.
     */
    private Activity leave(Activity loader) {
        loader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        loader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        return loader;
    }

    /** The system launcher's favorites table, holding one shortcut. */
    private void installLauncher(String intentRow) {
        // Registers a system-flagged package with one provider under LAUNCHER, then creates
        // Favorites for that provider info and sets the row it returns.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = LAUNCHER;
        provider.packageName = "com.huawei.android.launcher";
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = provider.packageName;
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = provider.packageName;
        launcher.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        launcher.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(launcher);
        Robolectric.buildContentProvider(Favorites.class).create(provider).get().row = intentRow;
    }

    /**
     * Android's back press asks the activity to finish itself (finishAfterTransition, then its own
     * finish()); Robolectric's shadow finishes it directly, past the activity's finish().
     */
    @Implements(Activity.class)
    public static class BackPress extends ShadowActivity {
        @Implementation
        protected void onBackPressed() {
            // Going through realActivity means any finish() override on the loader runs, as it
            // would on a device.
            realActivity.finish();
        }
    }

    /**
     * Every query returns a one-row cursor with title and intent columns, where the intent is row.
     * Selection and arguments are ignored, and writes return null or 0.
     */
    public static class Favorites extends ContentProvider {
        String row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"title", "intent"});
            cursor.addRow(new Object[] {"Quick apps", row});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
