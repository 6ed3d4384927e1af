/*
 * Turns a router push request into a navigation. pushRouter parses a JSON body, takes its "uri"
 * field and hands it to dispatchUri, which picks a handler by the string's prefix or scheme.
 * Phone, mail and SMS links, app-internal file URIs and http(s) links go to NavigationUtils
 * helpers; every other schemed URI is treated as a quick app address. For those, startRpkActivity
 * splits the address into package name, router path and query parameters using the three parse
 * helpers. It then launches either the runner for a matching local game package or the loader
 * activity. All members are static and keep no state between calls.
 */
package com.huawei.fastapp.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.module.router.NavigationUtils;
import com.huawei.fastapp.app.processManager.RpkLoaderActivity;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * This the util for process router push opertation
 *
 */
public class RouterUtils {
    /**
     * Tag passed to every FastLogUtils call in this class.
     */
    private static String logTag = "PCHelperRouterUtils";

    private static final String FAST_APP_SCHEME = "hwfastapp";

    private static final String HAP_SCHEME = "hap";

    private static String parsePackageName(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }

        Uri uri = Uri.parse(uriString);
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }

        String packageName = null;
        if (scheme.equalsIgnoreCase(FAST_APP_SCHEME)) {
            // for url: scheme://host/path, the BNF definition is as follows
            // host        = hostname [ ":" port ]
            // hostname    = *( domainlabel "." ) toplabel [ "." ]
            // domainlabel = alphanum | alphanum *( alphanum | "-" ) alphanum
            // toplabel    = alpha | alpha *( alphanum | "-" ) alphanum
            // port        = *digit
            // return host then it's package name by default
            packageName = uri.getHost();
        } else if (scheme.equalsIgnoreCase(HAP_SCHEME)) {
            // for url: hap://app/packagename/path
            String host = uri.getHost();
            if (TextUtils.isEmpty(host) || !host.equals("app")) {
                return null;
            }
            String path = uri.getPath();
            if (path == null || path.length() < 1) {
                return null;
            }

            // path started with "/packagename/path..."
            path = path.substring(1);

            int index = path.indexOf("/");
            if (index != -1) {
                packageName = path.substring(0, index);
            } else {
                packageName = path;
            }
        } else {
            // Any other scheme yields null.
            FastLogUtils.d(logTag, "Other cases.");
        }

        return packageName;
    }

    private static String parseRouterPath(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }

        Uri uri = Uri.parse(uriString);
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }

        String routerPath = null;

        if (scheme.equalsIgnoreCase(FAST_APP_SCHEME)) {
            // for url: scheme://host/path, the BNF definition is as follows
            // host        = hostname [ ":" port ]
            // hostname    = *( domainlabel "." ) toplabel [ "." ]
            // domainlabel = alphanum | alphanum *( alphanum | "-" ) alphanum
            // toplabel    = alpha | alpha *( alphanum | "-" ) alphanum
            // port        = *digit
            // return path then it's router path by default
            routerPath = uri.getPath();
        } else if (scheme.equalsIgnoreCase(HAP_SCHEME)) {
            // for url: hap://app/packagename/path
            String host = uri.getHost();
            if (TextUtils.isEmpty(host) || !host.equals("app")) {
                return null;
            }
            String path = uri.getPath();
            if (path == null || path.length() < 1) {
                return null;
            }

            // path started with "/packagename/path..."
            path = path.substring(1);

            int index = path.indexOf("/");
            if (index != -1) {
                routerPath = path.substring(index);
            } else {
                return null;
            }
        } else {
            FastLogUtils.d(logTag, "Other cases.");
        }

        return routerPath;
    }

    /**
     * Collects the query string into a JSONObject, keeping a single value as a string and a
     * repeated key as a list; returns null when there is no query. Example: ?a=1&b=2&b=3 gives
     * {"a":"1","b":["2","3"]}.
     */
    private static JSONObject parseQueryParams(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }

        JSONObject params = null;
        Uri uri = Uri.parse(uriString);
        if (uri == null) {
            return null;
        }

        // Uri.getQueryParameterNames throws UnsupportedOperationException for opaque URIs such as
        // mailto:x; that case is logged and the result stays null.
        try {
            Set<String> keys = uri.getQueryParameterNames();
            if (keys != null && keys.size() > 0) {
                params = new JSONObject();

                for (String key : keys) {
                    List<String> list = uri.getQueryParameters(key);
                    Object value = list;
                    if (list.size() > 1) {
                        value = list;
                    } else if (list.size() > 0) {
                        value = list.get(0);
                    } else {
                        FastLogUtils.d(logTag, "Other cases.");
                        continue;
                    }
                    params.put(key, value);
                }
            }
        } catch (UnsupportedOperationException e) {
            FastLogUtils.e(logTag, "UnsupportedOperationException.");
        }

        return params;
    }

    private static boolean hasScheme(String uriString) {
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        return !TextUtils.isEmpty(scheme);
    }

    /**
     * Routes one URI by raw string prefix first, then by parsed scheme. The prefix checks are
     * case-sensitive, and "sms" also matches smsto: links. config is the whole push body and is
     * handed on only to the SMS helper; rpkPath and gameRpkPackage are only forwarded to
     * startRpkActivity.
     */
    private static void dispatchUri(@NonNull FastSdkInstance instance, @NonNull String uri, JSONObject config, String rpkPath, String gameRpkPackage) {
        if (uri.startsWith("tel:")) {
            NavigationUtils.jumpToTel(instance.getContext(), uri);
        } else if (uri.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(instance.getContext(), uri);
        } else if (uri.startsWith("sms")) {
            NavigationUtils.jumpToSms(instance.getContext(), uri, config);
        } else {
            Uri uriItem = Uri.parse(uri);
            String scheme = uriItem.getScheme();
            // A URI without a scheme, such as a bare path, is dropped without any navigation.
            if (TextUtils.isEmpty(scheme)) {
                return;
            }

            // replace internal uri with its real uri or file path
            if (FileUriUtils.isInternalUri(uri)) {
                // Internal URIs are resolved against the instance. A null result ends the
                // dispatch; a result with its own scheme is opened as a URI, and anything else is
                // opened as a local file.
                String realUri = FileUriUtils.resolveFastPath(instance, uri);
                if (null == realUri) {
                    return;
                }

                boolean hasUriScheme = hasScheme(realUri);
                if (hasUriScheme) {
                    // uri
                    NavigationUtils.jumpOpenFile(instance, Uri.parse(realUri));
                } else {
                    // path
                    File file = new File(realUri);
                    NavigationUtils.openFile(instance.getContext(), file);
                }

                return;
            }

            // http(s) addresses open in the in-app web view. Any other scheme, even one that is
            // neither hwfastapp nor hap, goes to startRpkActivity, where a missing package name
            // ends the call quietly.
            if (NavigationUtils.isHttpScheme(scheme)) {
                NavigationUtils.jumpToWebView(instance, uriItem);
            } else {
                // others are treated as rpk
                startRpkActivity(instance, uri, rpkPath, gameRpkPackage);
            }
        }
    }

    /**
     * start rpk activity
     */
    private static void startRpkActivity(@NonNull FastSdkInstance instance, @NonNull String uri, String rpkPath, String gameRpkPackage) {
        // Nothing launches without a context or a package name parsed from the URI.
        Context context = instance.getContext();
        String packageName = parsePackageName(uri);
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }

        String routerPath = parseRouterPath(uri);
        JSONObject params = parseQueryParams(uri);
        String paramsString = null;
        // The parameters travel as a JSON string such as {"a":"1"}; with no query, no params extra
        // is added.
        if (params != null) {
            paramsString = params.toString();
        }

        Intent intent;

        // check for game
        if (!TextUtils.isEmpty(rpkPath) && !TextUtils.isEmpty(gameRpkPackage) && gameRpkPackage.equals(packageName)) {
            // When a local rpk path is given and the URI names that same game package, the runner
            // starts directly from the file with debugmode 1 and no task flags.
            intent = new Intent(context, RpkRunnerActivity.class);
            intent.putExtra("rpkpath", rpkPath);

            // support router
            if (!TextUtils.isEmpty(routerPath)) {
                intent.putExtra("uri", routerPath);
            }

            if (!TextUtils.isEmpty(paramsString)) {
                intent.putExtra("params", paramsString);
            }

            intent.putExtra("debugmode", 1);
        } else {
            // Otherwise the loader starts by package name with debugmode 4. FLAG_ACTIVITY_NEW_TASK
            // together with FLAG_ACTIVITY_CLEAR_TASK clears any existing task for the loader
            // before it starts.
            intent = new Intent();
            intent.setClass(context, RpkLoaderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // debug mode flag
            Intent runnerIntent = new Intent();
            // Extras are gathered on a separate Intent and copied onto the loader intent with
            // putExtras, so the loader receives debugmode and packagename, plus uri and params
            // when present.
            runnerIntent.putExtra("debugmode", 4);

            // package name
            runnerIntent.putExtra("packagename", packageName);

            // support uri
            if (!TextUtils.isEmpty(routerPath)) {
                runnerIntent.putExtra("uri", routerPath);
            }

            if (!TextUtils.isEmpty(paramsString)) {
                runnerIntent.putExtra("params", paramsString);
            }

            // runner intent
            intent.putExtras(runnerIntent);
        }

        // If startActivity throws, for example when no activity matches, pushRouter catches and
        // logs the exception.
        context.startActivity(intent);
    }

    /**
     * handle router push operation
     */
    public static void pushRouter(FastSdkInstance instance, String content, String rpkPath, String gameRpkPackage) {
        if (instance == null) {
            return;
        }

        if (!TextUtils.isEmpty(content)) {
            JSONObject bodyObject = null;
            try {
                bodyObject = JSON.parseObject(content);
            } catch (Exception e) {
                FastLogUtils.e(logTag, "JSON parse fail");
                return;
            }

            // Errors raised while dispatching, including those from startActivity, are logged here
            // rather than passed to the caller.
            try {
                String uri = bodyObject.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    dispatchUri(instance, uri, bodyObject, rpkPath, gameRpkPackage);
                }
            } catch (Exception e) {
                FastLogUtils.e(logTag, "router push exception.");
            }
        }
    }
}
