package com.huawei.fastapp.quickcard.template.data;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * card uri parsed data.
 *
 */
public class TemplateUri {
    private static final String SCHEME = "fastView";
    private String host;
    private String uri;
    private String sign;
    private int minPlatformVersion;
    private String url;

    /**
     * parsed from uri.
     *
     * @param uri1 the uri.
     * @return parsed data.
     */
    @NonNull
    public static TemplateUri parse(@NonNull String uri1) {
        TemplateUri uriData = new TemplateUri();
        // The raw string is stored before any check, so getUri returns it even when parsing stops
        // early.
        uriData.setUri(uri1);
        if (TextUtils.isEmpty(uri1)) {
            return uriData;
        }

        try {
            Uri uri = Uri.parse(uri1);
            // The scheme comparison is case-sensitive. Any other scheme leaves host, sign and url
            // null and the version at 0.
            if (!SCHEME.equals(uri.getScheme())) {
                return uriData;
            }

            uriData.host = uri.getHost();
            uriData.sign = uri.getQueryParameter("sign");
            try {
                String version = uri.getQueryParameter("minPlatformVer");
                // A missing parameter leaves the version at 0, and a non-numeric one such as abc
                // also sets it to 0.
                if (version != null) {
                    uriData.minPlatformVersion = Integer.parseInt(version);
                }
            } catch (NumberFormatException e) {
                uriData.minPlatformVersion = 0;
            }
            // Any other exception ends parsing silently, keeping whatever fields were set before
            // it.
            uriData.url = uri.getQueryParameter("url");
        } catch (Exception ignore) {

        }

        return uriData;
    }

    public String getHost() {
        return host;
    }

    public String getUri() {
        return uri;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getSign() {
        return sign;
    }

    public String getUrl() {
        return url;
    }

    public void setHost(String host1) {
        this.host = host1;
    }

    public void setUri(String uri1) {
        this.uri = uri1;
    }

    public void setMinPlatformVersion(int minPlatformVersion1) {
        this.minPlatformVersion = minPlatformVersion1;
    }

    public void setSign(String sign1) {
        this.sign = sign1;
    }

    public void setUrl(String url1) {
        this.url = url1;
    }
}
