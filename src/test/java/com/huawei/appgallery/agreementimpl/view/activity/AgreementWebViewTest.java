package com.huawei.appgallery.agreementimpl.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.appgallery.agreement.api.utils.ProtocolService;
import com.huawei.appgallery.agreementimpl.R;

import app.protocol.agreement.AgreementManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The agreement web view as ProtocolService.openUserProtocol opens it, with the app's agreement
 * helper in place (as the app's agreement dialogs set it): an https address loads and shows, its
 * failure shows the error text, and a plain http address closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementWebViewTest {
    private static Activity open(Activity host, String url) {
        ProtocolService.openUserProtocol(host, url);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anHttpsAgreementShowsAndAPlainHttpOneClosesTheScreen() {
        AgreementManagerHolder.getManager();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity screen = open(host, "https://127.0.0.1:8443/terms.html");
        WebView page = screen.findViewById(R.id.activity_area_webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("https://127.0.0.1:8443/terms.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onReceivedError(page, -1, "refused", "https://127.0.0.1:8443/terms.html");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.web_error_layout).getVisibility());
        assertEquals("Cannot connect to the server.", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        assertTrue(open(host, "http://127.0.0.1:8080/terms.html").isFinishing());
    }
}
