package com.taobao.weex.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.router.Router;
import com.huawei.fastapp.utils.Logger;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * handle dynamic url <br>
 * 1) start app for url link default. <br>
 * 2) handle wtai link. <br>
 * 3) handle tel, sms and mailto.
 */
public class UrlHandler {
    /**
     * uri schema.
     */
    private static final Pattern ACCEPTED_URI_SCHEMA =
        Pattern.compile("(?i)"
            + "((?:http|https|file)\\:\\/\\/|(?:data|about|javascript)\\:)"
            + "(.*)");
    private static final String SCHEME_WTAI = "wtai://wp/";
    private static final String SCHEME_WTAI_MC = "wtai://wp/mc;";
    private static final String SCHEME_WTAI_SD = "wtai://wp/sd;";
    private static final String SCHEME_WTAI_AP = "wtai://wp/ap;";
    private static final String TAG = "browser";

    private Context context;

    /**
     * constructor.
     *
     * @param context the context.
     */
    public UrlHandler(Context context) {
        this.context = context;
    }

    /**
     * start app for url.
     *
     * @param url current open url.
     * @return true means result, else false means open default match url.
     */
    private boolean startActivityForUrl(String url) {
        Intent intent;
        // perform generic parsing of the URI to turn it into an Intent.
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            Logger.error(TAG, "Bad URI URISyntaxException.");
            return false;
        }

        // When nothing resolves, the URL still counts as handled, so the caller does not load it.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            Logger.warn(TAG, "No activity found to handle url.");
            return true;
        }
        // sanitize the Intent, ensuring web pages can not bypass browser
        // security (only access to BROWSABLE activities).
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the explicit component makes resolution honor the BROWSABLE category.
        intent.setComponent(null);
        // A selector stands in for the intent during resolution, so it gets the same restrictions.
        Intent selector = intent.getSelector();
        if (selector != null) {
            selector.addCategory(Intent.CATEGORY_BROWSABLE);
            selector.setComponent(null);
        }
        try {
            if (context instanceof Activity) {
                // Request code -1 asks for no result. A false return means this activity would
                // handle the intent itself, so the caller loads the URL.
                if (((Activity) context).startActivityIfNeeded(intent, -1)) {
                    return true;
                }
            } else {
                Logger.error(TAG, "need activity context.");
            }
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "start app failed, url:" + url);
        }

        return false;
    }

    public boolean shouldOverrideUrlLoading(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(SCHEME_WTAI)) {
            if (url.startsWith(SCHEME_WTAI_MC)) {
                Intent toCallPhone = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("tel:" + url.substring(SCHEME_WTAI_MC.length())));
                try {
                    context.startActivity(toCallPhone);
                } catch (ActivityNotFoundException e) {
                    Logger.error(TAG, "start call phone failed.");
                }
                return true;
            } else if (url.startsWith(SCHEME_WTAI_SD)) {
                return false;
            } else if (url.startsWith(SCHEME_WTAI_AP)) {
                return false;
            }
        } else if (url.startsWith("tel:")) {
            return Router.openTel(context, url);
        } else if (url.startsWith("sms")) {
            return Router.openSms(context, url);
        } else if (url.startsWith("mailto:")) {
            return Router.openMailto(context, url);
        } else {
            Logger.info(TAG, "to do");
        }
        // These schemas match case-insensitively and return false, so the caller loads them
        // instead of starting an app.
        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            return false;
        }
        return startActivityForUrl(url);
    }

}
