/*
 * Writes style.css into an app directory, points an app instance at that directory and builds a
 * Home page for it. It then asks the page's WebViewClient to intercept a webapp: URL for that file
 * and checks the MIME type of the response.
 */
package com.huawei.fastapp.webapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A page's own stylesheet from the app is served to the page's WebView as CSS, so the page is styled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebAppPageTest {
    @Test
    public void anAppStylesheetIsServedAsCss() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File appDir = new File(activity.getFilesDir(), "com.example.web");
        appDir.mkdirs();
        // The file's content is plain CSS. Only the MIME type of the response is checked, not its
        // body.
        Files.write(new File(appDir, "style.css").toPath(), "body{color:red}".getBytes(StandardCharsets.UTF_8));
        FrameLayout root = new FrameLayout(activity);
        AppInstance app = AppInstance.createInstance(activity, "web", root);
        // The app path is the directory holding style.css, which the intercepted URL's path names.
        app.getAppInfo().setPath(appDir.getPath());
        app.getAppInfo().setPackageName("com.example.web");
        AppConfig config = new AppConfig();
        config.setPages(JSON.parseObject("{\"Home\":{}}"));
        WebView web = new WebAppPage("Home", config, app, null).getCurrentPage().getPageWebView();

        // The three slashes leave the URL's host empty, so only the path "/style.css" names the
        // file.
        assertEquals("text/css", shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "webapp:///style.css").getMimeType());
    }
}
