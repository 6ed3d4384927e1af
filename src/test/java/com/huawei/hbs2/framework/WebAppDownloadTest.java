/*
 * Runs the web-app package download from end to end against a local HTTP server. That server
 * serves a package built by RunPackageTest.makePackage. A loader starts waiting, and its
 * PackageTransferListener is registered on the service's binder under the id that the start intent
 * carries. onStartCommand then receives the package url with hash checking off. Recorder captures
 * what the loader reports. The same service then runs a second check: a status call blocked on a
 * download with no listener must return once that download is cancelled.
 */
package com.huawei.hbs2.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.PackageTransferListener;
import com.huawei.fastapp.PageDisplayConfig;
import com.huawei.fastapp.RoutePageInfo;
import com.huawei.fastapp.app.RpkLoader;
import com.huawei.fastapp.app.processManager.RunPackageTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The web-app package download: the framework service, started for a loader's id with the
 * package's url, fetches the package and hands it to the listener registered under that id; the
 * loader waiting for it opens the app from it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppDownloadTest {
    @Test
    public void serviceFetchesThePackageTheLoaderWaitsFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package is built once into the cache directory, and its bytes are read into memory
        // so every request gets the same content.
        byte[] rpk = Files.readAllBytes(RunPackageTest.makePackage(new File(app.getCacheDir(), "served"),
                "com.example.weather", "Weather", true).toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather.rpk", exchange -> {
            // The declared length equals the byte count, so the client reads exactly the package;
            // try-with-resources closes the body, which ends the exchange.
            exchange.sendResponseHeaders(200, rpk.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(rpk);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/weather.rpk";
            // create() runs the service's onCreate, so the static binder used below exists before
            // anything is registered on it.
            HbsWebAppService service = Robolectric.buildService(HbsWebAppService.class).create().get();
            RpkLoader loader = new RpkLoader();
            AppProcessInfo request = new AppProcessInfo();
            request.setRpkPath(url);
            AtomicReference<RpkAppInfo> loaded = new AtomicReference<>();
            CountDownLatch done = new CountDownLatch(1);
            // Recorder counts down on success and on failure, so the wait below ends either way;
            // only onPageLoaded fills loaded.
            loader.load(request, "loader0", app, new Recorder(loaded, done));
            // The listener is registered before the start command, so it is in place when the
            // fetched package is handed over.
            HbsWebAppService.getBinder().registerCallback("loader-1", new PackageTransferListener(loader));

            Intent start = new Intent().setComponent(new ComponentName(app, HbsWebAppService.class));
            start.putExtra("activity_id", "loader-1");
            start.putExtra("packageUrl", url);
            start.putExtra("need_check_hash", false);
            // The start is passed straight to onStartCommand with start id 1, not routed through
            // startService.
            service.onStartCommand(start, 0, 1);

            assertTrue("the loader got no package", done.await(20, TimeUnit.SECONDS));
            assertEquals("com.example.weather", loaded.get().getAppPath());
            assertEquals("Weather", loaded.get().getAppName());
            // Reuses the running service, so the cancel check goes through the same binder.
            cancellingTheDownloadFreesAStatusCallWaitingForTheListener(app, service);
        } finally {
            server.stop(0);
        }
    }

    private void cancellingTheDownloadFreesAStatusCallWaitingForTheListener(Application app,
            HbsWebAppService service) throws Exception {
        Intent start = new Intent().setComponent(new ComponentName(app, HbsWebAppService.class));
        start.putExtra("activity_id", "loader-cancel");
        // No server in this test answers this url, so this download cannot finish and the status
        // call stays blocked until cancelled.
        start.putExtra("packageUrl", "http://127.0.0.1:1/none.rpk");
        service.startApplet(start);
        // No listener is registered for "loader-cancel", so this call is expected to block; the
        // daemon flag keeps a stuck thread from holding the JVM.
        Thread status = new Thread(() -> HbsWebAppService.getBinder().transferDataAsString("p", "loader-cancel", "e"));
        status.setDaemon(true);
        status.start();
        // Polls for up to 100 × 50 ms, about 5 seconds, until the thread is WAITING, so the cancel
        // lands while the call is blocked.
        for (int i = 0; i < 100 && status.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(50);
        }
        HbsWebAppService.getBinder().cancelPackageDownload("loader-cancel");
        // Runs any work that the cancel posted to the main looper before the test checks whether
        // the status thread ended.
        ShadowLooper.idleMainLooper();
        status.join(10000);
        assertFalse("the status call still waits", status.isAlive());
    }

    /**
     * Records the loader's outcome: the app info on a loaded page, or just the latch on failure;
     * the other callbacks do nothing.
     */
    private static class Recorder implements RpkLoader.LoadCallback {
        private final AtomicReference<RpkAppInfo> loaded;

        private final CountDownLatch done;

        Recorder(AtomicReference<RpkAppInfo> loaded, CountDownLatch done) {
            this.loaded = loaded;
            this.done = done;
        }

        @Override
        public void onPageLoaded(RoutePageInfo pageInfo, RpkAppInfo appInfo) {
            loaded.set(appInfo);
            done.countDown();
        }

        @Override
        public void onLoadFailed(int statusCode, Object certificate, String errorMsg) {
            done.countDown();
        }

        @Override
        public void onAppInfoStored(RpkAppInfo appInfo) {
        }

        @Override
        public void onReady() {
        }

        @Override
        public int onUpdateNeeded(String rpkUrl, String iconUrl, String certificate) {
            return -1;
        }

        @Override
        public void onQueryStart() {
        }

        @Override
        public void onCertificateChecked(Boolean checkResults) {
        }

        @Override
        public void onSignatureUpdated(String signature) {
        }

        @Override
        public void onDownloadStarted(String iconUrl, String uri) {
        }

        @Override
        public void onCertificateUpdated(String certificate) {
        }

        @Override
        public void onRenderReady(PageDisplayConfig config, String appType) {
        }
    }
}
