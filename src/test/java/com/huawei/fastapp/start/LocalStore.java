package com.huawei.fastapp.start;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.quickapp.init.AppInitializer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

/**
 * A store served on this machine for one test class: each request's body (unzipped when the client
 * zips it) gets the answer the test gives for it, and the app's store setting points at the server.
 * Also reads the texts a screen shows.
 */
public final class LocalStore {
    private static HttpServer server;

    private LocalStore() {
    }

    public static void start(Function<String, String> answers) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            byte[] out = answers.apply(new String(body, UTF_8)).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        System.setProperty(AppInitializer.STORE_URL_SETTING,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static void stop() {
        server.stop(0);
        System.clearProperty(AppInitializer.STORE_URL_SETTING);
    }

    /**
     * The texts of the visible text views under the view, in layout order.
     */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
