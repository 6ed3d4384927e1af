/*
 * Host hook that turns a URL into its rpk, host, CDN or sandbox form.
 */
package com.huawei.quickapp.init;

public interface UrlMapper {
    String resolveRpkUrl(String url);

    String resolveHostUrl(String url);

    String resolveCdnUrl(String url);

    String resolveSandboxUrl(String url);
}
