/*
 * Runs every system module the app's start registers, called by name through
 * WXBridgeManager.callModuleMethod for the instance of one loader screen, from a single
 * Robolectric test. The test method starts the package and stores the application, the screen and
 * its instance id, and each private job reads those fields, so the jobs run only from that method
 * and in its order. callSync returns a module method's own return value, while call appends a
 * CollectingCallback and returns the first Result.Payload it collects. The payload's method
 * ("success" or "fail") tells the outcome, and its arguments carry the data. State one job leaves
 * behind, such as clipboard text, files, locale, brightness or network info, is still in place for
 * the jobs after it.
 */
package com.taobao.weex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.audio.service.BasePlayService;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.start.Host;
import com.huawei.fastapp.start.LocalStore;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudio;
import com.huawei.quickapp.init.AppInitializer;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService0;
import com.taobao.weex.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The system modules that the app's start registers, each called by name through the bridge as a
 * page's script calls it, on the instance of the loader screen that runs the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemModuleJobsTest {
    /**
     * Set once at the start of the test method; the jobs read it for system services, the content
     * resolver and shadows.
     */
    private Application app;

    /**
     * Passed by both call helpers on every module call; it must be set before the first job runs.
     */
    private String instanceId;

    /** The loader screen showing the app "com.example.modules"; its instance is the page's. */
    private BaseLoaderActivity page;

    /** One start of the app a process: each job runs in turn on the one loader screen. */
    @Test
    public void systemModulesAnswerOnTheLoadersInstance() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The third argument declares a subpackage "extra" with resource "Extra". The updater job
        // at the end expects that resource under the page's path, so this fragment and that
        // assertion must change together.
        page = Host.runPackage("com.example.modules", "Notes",
                "\"subpackages\":[{\"name\":\"extra\",\"resource\":\"Extra\"}],");
        instanceId = page.getInstance().getInstanceId();
        // The jobs run one after another on this one instance. Later jobs can rely on what earlier
        // ones changed (the activity's started-intent queue, the shadow media player's registered
        // sources), so a change to this order can change what a job sees.
        deviceGetInfoDescribesThisDevice();
        requestTaskReachesAServerOnThisMachine();
        shortcutHasInstalledAnswersForTheRunningApp();
        shortcutInstallAnswersTheUsersAddAndCancel();
        deviceFormatsADateAndRejectsANonNumber();
        networkTypeFollowsTheActiveConnection();
        settingsReadsASystemSettingAndRejectsABlankKey();
        packageHasInstalledAnswersFromThePackageManager();
        calendarInsertsEachCallsOwnEventOnceTheAppIsGranted();
        geolocationReadsTheLocationGrantStoredForThePackage();
        webAppBackgroundAudioShowsItsNotificationWhilePlaying();
        webAppBackgroundAudioStartsAtASeekMadeBeforePlaying();
        audioPlaysFromTheTimeSetAndSeeksWhilePlaying();
        appGetInfoDescribesTheRunningApp();
        cipherRsaDecryptsWhatItEncrypted();
        vibratorRunsForTheModesDuration();
        promptShowsTheToastMessage();
        routerPushOfATelUriOpensTheDialer();
        volumeReadsBackTheLevelSetUntilTheStreamMoves();
        brightnessOverridesTheWindowUntilSetBackToAuto();
        shareOffersTextInTheChooserAndRefusesANetworkFile();
        clipboardGivesBackWhatWasSet();
        cipherAesDecryptsWhatItEncrypted();
        fileReadsBackTheTextWritten();
        batteryReportsTheLastBatteryBroadcast();
        zipUnpacksAnArchiveTheAppWrote();
        configurationKeepsTheLocaleTheAppSetAndRefusesTheSameAgain();
        updaterAnswersTheSubpackagesFolder();
    }

    /**
     * Wraps the arguments with ModuleCallTest.args and returns whatever the module method returns.
     * It serves synchronous methods, and also calls where the job passes its own callback or a
     * null in the callback's place.
     */
    private Object callSync(String module, String method, Object... arguments) {
        return WXBridgeManager.getInstance().callModuleMethod(instanceId, module, method,
                ModuleCallTest.args(arguments));
    }

    /**
     * A null argument sends only the callback, for methods that take no options; otherwise the
     * order is the argument, then the callback. For example, call("system.device", "getInfo",
     * null) passes just the callback, and the returned payload is the first data that callback
     * collected.
     */
    private Result.Payload call(String module, String method, Object argument) throws Exception {
        ModuleCallTest.CollectingCallback callback = new ModuleCallTest.CollectingCallback();
        WXBridgeManager.getInstance().callModuleMethod(instanceId, module, method,
                argument == null ? ModuleCallTest.args(callback) : ModuleCallTest.args(argument, callback));
        return (Result.Payload) callback.nextData();
    }

    /**
     * Takes alternating keys and string values, so json("key", "notes_font") gives
     * {"key":"notes_font"}. An odd count fails at keyValues[i + 1]. Jobs that need numbers or
     * arrays put them on the object separately.
     */
    private static JSONObject json(String... keyValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.put(keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    /**
     * Argument 0 is the data a module answers with; index 1 is read directly where a job checks a
     * code such as 201.
     */
    private static Object first(Result.Payload payload) {
        return payload.getArguments()[0];
    }

    private void requestTaskReachesAServerOnThisMachine() throws Exception {
        // The store answers each request body with "got " plus the body, so the posted "ping" must
        // come back as "got ping". Its URL is read from the system property that
        // AppInitializer.STORE_URL_SETTING names.
        LocalStore.start(body -> "got " + body);
        try {
            JSONObject request = json("url", System.getProperty(AppInitializer.STORE_URL_SETTING), "method", "POST",
                    "data", "ping");
            Result.Payload answer = call("system.requesttask", "request", request);
            assertEquals("success", answer.getMethod());
            assertEquals(200, ((Map<?, ?>) first(answer)).get("statusCode"));
            assertEquals("got ping", ((Map<?, ?>) first(answer)).get("data"));
        } finally {
            // Stops the local server even when an assertion above fails, so it does not keep
            // running after this job.
            LocalStore.stop();
        }
    }

    /**
     * Runs before the install job below, while no shortcut has been pinned for the running app.
     */
    private void shortcutHasInstalledAnswersForTheRunningApp() throws Exception {
        Result.Payload installed = call("system.shortcut", "hasInstalled", null);
        assertEquals("success", installed.getMethod());
        assertEquals(false, first(installed));
    }

    /**
     * Pressing add pins exactly one shortcut and answers success. Pressing cancel answers with 201
     * as argument 1.
     */
    private void shortcutInstallAnswersTheUsersAddAndCancel() throws Exception {
        Result.Payload added = installShortcutAndPress(DialogInterface.BUTTON_POSITIVE);
        // the launcher pinned it and its broadcast reached the module's receiver
        assertEquals("success", added.getMethod());
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertEquals(201, installShortcutAndPress(DialogInterface.BUTTON_NEGATIVE).getArguments()[1]);
    }

    /**
     * The dialog only appears after the main looper runs the module's posted work, so the looper
     * is idled before the latest alert dialog is looked up and its button clicked.
     */
    private Result.Payload installShortcutAndPress(int button) throws Exception {
        ModuleCallTest.CollectingCallback callback = new ModuleCallTest.CollectingCallback();
        callSync("system.shortcut", "install", "{}", callback);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return (Result.Payload) callback.nextData();
    }

    /**
     * The expected model and SDK level are read from Build as Robolectric reports them, so this
     * job does not depend on which SDK the test runs on.
     */
    private void deviceGetInfoDescribesThisDevice() throws Exception {
        Result.Payload info = call("system.device", "getInfo", null);
        assertEquals("success", info.getMethod());
        Map<?, ?> data = (Map<?, ?>) first(info);
        assertEquals("android", data.get("osType"));
        assertEquals(Build.MODEL, data.get("model"));
        assertEquals(Build.VERSION.SDK_INT, data.get("osVersionCode"));
    }

    private void deviceFormatsADateAndRejectsANonNumber() {
        long time = 1700000000000L;
        // as a script calls it: the callback's place follows the date
        assertEquals(DateFormat.getDateInstance().format(new Date(time)),
                callSync("system.device", "toLocaleDateString", String.valueOf(time), null));
        // A date string that is not a number makes the synchronous call return null instead of a
        // formatted date.
        assertNull(callSync("system.device", "toLocaleDateString", "tomorrow", null));
    }

    /**
     * The resource comes back as the page config's path plus "/Extra", the resource declared for
     * "extra" when the package was started.
     */
    private void updaterAnswersTheSubpackagesFolder() throws Exception {
        Result.Payload loaded = call("system.updater", "loadSubpackage", json("subpackage", "extra"));
        assertEquals("success", loaded.getMethod());
        assertEquals(page.getInstance().getPageConfig().getPath() + "/Extra",
                ((Map<?, ?>) first(loaded)).get("resource"));
    }

    private void configurationKeepsTheLocaleTheAppSetAndRefusesTheSameAgain() throws Exception {
        // Initialises the app runtime before the first setLocale call.
        AppRuntime.INSTANCE.init(app);
        assertEquals("success", call("system.configuration", "setLocale",
                json("language", "fr", "countryOrRegion", "FR")).getMethod());
        JSONObject locale = (JSONObject) callSync("system.configuration", "getLocale");
        assertEquals("fr", locale.getString("language"));
        assertEquals("FR", locale.getString("countryOrRegion"));

        // Asking again for the locale already in effect answers "fail", even though the same
        // values just succeeded.
        assertEquals("fail", call("system.configuration", "setLocale",
                json("language", "fr", "countryOrRegion", "FR")).getMethod());
    }

    /**
     * The type follows the active connection. Wi-Fi gives "wifi" and is not metered, and mobile
     * LTE gives "4g" and is metered. With no active connection the type is "none".
     */
    private void networkTypeFollowsTheActiveConnection() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        JSONObject data = (JSONObject) first(call("system.network", "getType", null));
        assertEquals("wifi", data.getString("type"));
        assertEquals(false, data.getBoolean("metered"));

        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // The LTE info is registered for TYPE_MOBILE as well as set as active, so a lookup by
        // network type finds the same connected LTE info.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        shadowOf(manager).setActiveNetworkInfo(lte);
        data = (JSONObject) first(call("system.network", "getType", null));
        assertEquals("4g", data.getString("type"));
        assertEquals(true, data.getBoolean("metered"));

        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("none", ((JSONObject) first(call("system.network", "getType", null))).getString("type"));
    }

    /**
     * A key of only spaces counts as blank and answers "fail" rather than looking up a setting.
     */
    private void settingsReadsASystemSettingAndRejectsABlankKey() throws Exception {
        Settings.System.putString(app.getContentResolver(), "notes_font", "serif");
        Result.Payload got = call("android.settings", "getString", json("key", "notes_font"));
        assertEquals("success", got.getMethod());
        assertEquals("serif", ((JSONObject) first(got)).getString("value"));

        Result.Payload blank = call("android.settings", "getString", json("key", "  "));
        assertEquals("fail", blank.getMethod());
    }

    /**
     * The package is installed on the shadow package manager. The answer's "result" is true for
     * that name and false for an unknown one, and options without a "package" key answer "fail".
     */
    private void packageHasInstalledAnswersFromThePackageManager() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.maps";
        shadowOf(app.getPackageManager()).installPackage(installed);

        assertEquals(true, ((Map<?, ?>) first(call("system.package", "hasInstalled",
                json("package", "com.example.maps")))).get("result"));
        assertEquals(false, ((Map<?, ?>) first(call("system.package", "hasInstalled",
                json("package", "com.example.absent")))).get("result"));
        assertEquals("fail", call("system.package", "hasInstalled", json("name", "x")).getMethod());
    }

    /**
     * The app is granted both ways: the Android permission, and the grant stored for the package
     * through DynamicPermissionManager.savePermission.
     */
    private void calendarInsertsEachCallsOwnEventOnceTheAppIsGranted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        new DynamicPermissionManager(app).savePermission("com.example.modules", "WRITE_CALENDAR", 1);
        for (String title : new String[] {"dentist", "gym"}) {
            JSONObject event = json("title", title);
            event.put("startDate", 1700000000000L);
            event.put("endDate", 1700003600000L);
            // Each call inserts its event and then one reminder per listed minute value. With one
            // reminder each, the calendar rows are dentist's event, dentist's 15-minute reminder,
            // then gym's event, which are rows 0 to 2 below.
            event.put("remindMinutes", ModuleCallTest.args(15));
            Result.Payload inserted = call("system.calendar", "insert", event);
            assertEquals("success", inserted.getMethod());
        }
        // Only inserts under the calendar authority are kept, so content-resolver inserts from
        // other jobs do not shift the row indexes.
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements()
                .stream().filter(row -> CalendarContract.AUTHORITY.equals(row.getUri().getAuthority()))
                .collect(Collectors.toList());
        assertEquals(CalendarContract.Events.CONTENT_URI, rows.get(0).getUri());
        assertEquals("dentist", rows.get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(CalendarContract.Reminders.CONTENT_URI, rows.get(1).getUri());
        assertEquals(15, (int) rows.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals("gym", rows.get(2).getContentValues().getAsString(CalendarContract.Events.TITLE));
    }

    private void geolocationReadsTheLocationGrantStoredForThePackage() throws Exception {
        // Grants both location permissions on the application and stores the fine-location grant
        // for the package, so the module does not need to prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        new DynamicPermissionManager(app).savePermission("com.example.modules", "ACCESS_FINE_LOCATION", 1);
        Result.Payload located = call("system.geolocation", "getLocation", "{}");
        // 201 is the refusal that an ungranted app gets after the request it cannot show here
        assertNotEquals(201, located.getArguments()[1]);
    }

    private void webAppBackgroundAudioShowsItsNotificationWhilePlaying() throws Exception {
        String song = "https://example.com/song.mp3";
        // MediaInfo(60000, 0) gives the source a 60 000 ms duration and no preparation delay.
        // Without a registered source, the shadow media player cannot prepare this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Built directly rather than bound, so the job can read the binder and the service's last
        // foreground notification.
        BackgroundAudioService0 service = Robolectric.buildService(BackgroundAudioService0.class).create().get();
        BackgroundAudio.AudioBinder player = (BackgroundAudio.AudioBinder) service.onBind(new Intent());
        player.playSource(song);
        ShadowLooper.idleMainLooper();
        assertEquals(true, player.isPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    private void webAppBackgroundAudioStartsAtASeekMadeBeforePlaying() throws Exception {
        String song = "https://example.com/talk.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        BackgroundAudioService0 service = Robolectric.buildService(BackgroundAudioService0.class).create().get();
        BackgroundAudio.AudioBinder player = (BackgroundAudio.AudioBinder) service.onBind(new Intent());
        // A seek to 30 seconds made before any source is set is kept and applied once the source
        // is prepared, giving a position of 30000 ms.
        player.seekToSeconds(30);
        player.playSource(song);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, player.getPosition());
    }

    private void audioPlaysFromTheTimeSetAndSeeksWhilePlaying() throws Exception {
        String song = "https://example.com/lesson.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        BasePlayService service = Robolectric.buildService(BasePlayService.class).create().get();
        // the module's bind gets the service's own binder, as Android hands it over
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BasePlayService.class),
                service.onBind(new Intent()));
        callSync("system.audio", "src", song);
        // currentTime is in seconds: 5 becomes a position of 5000 ms once play has prepared the
        // source.
        callSync("system.audio", "currentTime", 5);
        callSync("system.audio", "play");
        ShadowLooper.idleMainLooper();
        assertEquals("play", ((Map<?, ?>) first(call("system.audio", "getPlayState", null))).get("state"));
        assertEquals(5000, service.getCurrentPosition());

        // While playing, a new currentTime seeks at once: 20 becomes 20000 ms after the looper
        // runs.
        callSync("system.audio", "currentTime", 20);
        ShadowLooper.idleMainLooper();
        assertEquals(20000, service.getCurrentPosition());
        // Stops playback so the service is not left playing for the later jobs.
        callSync("system.audio", "stop");
    }

    /**
     * Name and package come from the runPackage call above. The version code the app was run with
     * is expected to be 1.
     */
    private void appGetInfoDescribesTheRunningApp() {
        JSONObject info = (JSONObject) callSync("system.app", "getInfo");
        assertEquals("Notes", info.getString("name"));
        assertEquals("com.example.modules", info.getString("packageName"));
        assertEquals(1, info.getIntValue("versionCode"));
    }

    /**
     * A fresh 2048-bit pair, with both keys Base64-encoded without line breaks from their encoded
     * forms. Encrypting with the public key and decrypting with the private key must give back
     * "pin 4711".
     */
    private void cipherRsaDecryptsWhatItEncrypted() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);

        Result.Payload sealed = call("system.cipher", "rsa",
                json("action", "encrypt", "text", "pin 4711", "key", publicKey));
        assertEquals("success", sealed.getMethod());
        String cipherText = ((JSONObject) first(sealed)).getString("text");

        Result.Payload opened = call("system.cipher", "rsa",
                json("action", "decrypt", "text", cipherText, "key", privateKey));
        assertEquals("success", opened.getMethod());
        assertEquals("pin 4711", ((JSONObject) first(opened)).getString("text"));
    }

    private void vibratorRunsForTheModesDuration() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The "short" mode vibrates for 35 ms, and "buzz" vibrates for 1000 ms.
        callSync("system.vibrator", "vibrate", json("mode", "short"));
        ShadowLooper.idleMainLooper();
        assertEquals(35, shadowOf(vibrator).getMilliseconds());

        callSync("system.vibrator", "vibrate", json("mode", "buzz"));
        ShadowLooper.idleMainLooper();
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    private void promptShowsTheToastMessage() throws Exception {
        // The toast may be shown from posted work off the test thread, so the loop idles the
        // looper and waits 20 ms per try, up to 100 tries (about two seconds), before asserting.
        callSync("system.prompt", "showToast", json("message", "saved"));
        Toast toast = null;
        for (int i = 0; i < 100 && toast == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            toast = ShadowToast.getLatestToast();
        }
        assertNotNull("no toast shown", toast);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    private void routerPushOfATelUriOpensTheDialer() {
        // A tel: URI is not opened as a page; it starts ACTION_DIAL on the loader screen with the
        // same URI.
        callSync("system.router", "push", json("uri", "tel:10086"));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:10086", started.getDataString());
    }

    /**
     * Setting 0.5 sets the music stream to Math.round(0.5f * max); with a max of 15 that is
     * Math.round(7.5f) = 8. Reading then gives back 0.5 rather than 8/15.
     */
    private void volumeReadsBackTheLevelSetUntilTheStreamMoves() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals("success", call("system.volume", "setMediaVolume", json("value", "0.5")).getMethod());
        assertEquals(Math.round(0.5f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Map<?, ?> got = (Map<?, ?>) first(call("system.volume", "getMediaVolume", null));
        assertEquals(0.5f, ((Number) got.get("value")).floatValue(), 1e-6);

        // Once the stream itself moves, here to level 1, the reading follows the stream and
        // becomes 1/max.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        got = (Map<?, ?>) first(call("system.volume", "getMediaVolume", null));
        assertEquals(1f / max, ((Number) got.get("value")).floatValue(), 1e-6);

        // A value above 1, such as 1.5, answers "fail".
        assertEquals("fail", call("system.volume", "setMediaVolume", json("value", "1.5")).getMethod());
    }

    /**
     * The system brightness is 90. Setting 200 overrides the window's brightness and reads back as
     * 200 with mode 0 (manual).
     */
    private void brightnessOverridesTheWindowUntilSetBackToAuto() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        JSONObject value = new JSONObject();
        value.put("value", 200);
        assertEquals("success", call("system.brightness", "setValue", value).getMethod());
        assertEquals(200, ((JSONObject) first(call("system.brightness", "getValue", null))).getIntValue("value"));
        assertEquals(0, ((JSONObject) first(call("system.brightness", "getMode", null))).getIntValue("mode"));

        JSONObject auto = new JSONObject();
        auto.put("mode", 1);
        // Mode 1 (automatic) drops the override, so the reading falls back to the system's 90.
        assertEquals("success", call("system.brightness", "setMode", auto).getMethod());
        assertEquals(90, ((JSONObject) first(call("system.brightness", "getValue", null))).getIntValue("value"));

        JSONObject manual = new JSONObject();
        manual.put("mode", 0);
        // Switching back to manual restores the earlier 200, so the override value is kept across
        // the mode change.
        call("system.brightness", "setMode", manual);
        assertEquals(200, ((JSONObject) first(call("system.brightness", "getValue", null))).getIntValue("value"));
    }

    private void shareOffersTextInTheChooserAndRefusesANetworkFile() throws Exception {

        // Text is offered in a chooser that wraps an ACTION_SEND intent carrying the text. The
        // callback is passed only to fill the callback's place; it is not read here.
        callSync("system.share", "share", json("type", "text/plain", "data", "see you at 8"),
                new ModuleCallTest.CollectingCallback());
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("see you at 8", send.getStringExtra(Intent.EXTRA_TEXT));

        // Data that is a network URL for a file type answers "fail" instead of opening a chooser.
        assertEquals("fail", call("system.share", "share",
                json("type", "image/png", "data", "https://example.com/a.png")).getMethod());
    }

    private void clipboardGivesBackWhatWasSet() throws Exception {
        // The options are passed as a JSON string rather than a JSONObject.
        assertEquals("success", call("system.clipboard", "set", "{\"text\":\"copied words\"}").getMethod());

        Result.Payload got = call("system.clipboard", "get", null);
        assertEquals("success", got.getMethod());
        assertEquals("copied words", ((java.util.Map<?, ?>) got.getArguments()[0]).get("text"));
    }

    private void cipherAesDecryptsWhatItEncrypted() throws Exception {
        // The key is 16 bytes, Base64-encoded; the same key encrypts and decrypts "secret note".
        String key = Base64.encodeToString("0123456789abcdef".getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject encrypt = new JSONObject();
        encrypt.put("action", "encrypt");
        encrypt.put("text", "secret note");
        encrypt.put("key", key);
        Result.Payload sealed = call("system.cipher", "aes", encrypt);
        assertEquals("success", sealed.getMethod());
        String cipherText = ((JSONObject) sealed.getArguments()[0]).getString("text");

        JSONObject decrypt = new JSONObject();
        decrypt.put("action", "decrypt");
        decrypt.put("text", cipherText);
        decrypt.put("key", key);
        Result.Payload opened = call("system.cipher", "aes", decrypt);
        assertEquals("success", opened.getMethod());
        assertEquals("secret note", ((JSONObject) opened.getArguments()[0]).getString("text"));
    }

    private void fileReadsBackTheTextWritten() throws Exception {
        JSONObject write = new JSONObject();
        write.put("uri", "internal://files/notes/today.txt");
        write.put("text", "buy milk");
        assertEquals("success", call("system.file", "writeText", write).getMethod());

        JSONObject read = new JSONObject();
        read.put("uri", "internal://files/notes/today.txt");
        Result.Payload got = call("system.file", "readText", read);
        assertEquals("success", got.getMethod());
        assertEquals("buy milk", ((java.util.Map<?, ?>) got.getArguments()[0]).get("text"));
    }

    private void batteryReportsTheLastBatteryBroadcast() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // The module reads the last sticky battery broadcast. The charging status gives true, and
        // level 45 over scale 100 gives 0.45.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

        Result.Payload status = call("system.battery", "getStatus", null);
        assertEquals("success", status.getMethod());
        JSONObject info = (JSONObject) status.getArguments()[0];
        assertEquals(true, info.getBoolean("charging"));
        assertEquals(0.45, info.getDoubleValue("level"), 1e-9);
    }

    private void zipUnpacksAnArchiveTheAppWrote() throws Exception {
        // The archive is built in memory with one entry, docs/readme.txt, and written through the
        // file module.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("docs/readme.txt"));
            zip.write("unpacked".getBytes("UTF-8"));
            zip.closeEntry();
        }
        JSONObject write = new JSONObject();
        write.put("uri", "internal://files/bundle.zip");
        write.put("buffer", bytes.toByteArray());
        assertEquals("success", call("system.file", "writeArrayBuffer", write).getMethod());

        JSONObject unzip = new JSONObject();
        unzip.put("srcUri", "internal://files/bundle.zip");
        unzip.put("dstUri", "internal://files/out");
        assertEquals("success", call("system.zip", "decompress", unzip).getMethod());

        JSONObject read = new JSONObject();
        // Entries keep their folder path under the destination, so the entry is read back from
        // out/docs/readme.txt.
        read.put("uri", "internal://files/out/docs/readme.txt");
        assertEquals("unpacked", ((java.util.Map<?, ?>) call("system.file", "readText", read).getArguments()[0]).get("text"));
    }
}
