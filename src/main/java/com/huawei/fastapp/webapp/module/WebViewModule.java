/*
 * Keeps a static list of regular-expression strings that script code adds through setTrustedUrls,
 * and checkIsTrustUrl tests a URL against that list. Because the list is static, patterns added
 * through any module instance apply to every later check. The code here only ever appends to the
 * list.
 */
package com.huawei.fastapp.webapp.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class WebViewModule extends WXModule {
    private static final String TAG = "WebViewModule";
    /**
     * Grows by one entry per pattern on each setTrustedUrls call, and duplicates are kept.
     */
    private static ArrayList<String> regList = new ArrayList<>();

    /**
     * Compiles each stored pattern on every call and skips any that fail to compile. Returns true
     * at the first pattern that matches and false for a null URL or an empty list.
     */
    public static boolean checkIsTrustUrl(String url) {
        Matcher m = null;
        if (regList != null && !regList.isEmpty() && url != null) {
            for (String pattern : regList) {
                Pattern p;
                try {
                    p = Pattern.compile(pattern);
                } catch (PatternSyntaxException e) {
                    FastLogUtils.e(TAG, "invalid pattern, " + e.getDescription());
                    continue;
                }
                m = p.matcher(url);
                if (m.find()) {
                    FastLogUtils.d("checkIsTrustUrl: url is trust: " + m.group(0));
                    return true;
                }
            }
        }
        return false;
    }

    @JSMethod(uiThread = false)
    public void setTrustedUrls(String urls) {
        try {
            // Expects a JSON array of strings. Text that fails to parse is logged and leaves the
            // list unchanged.
            JSONArray jsonArr = JSON.parseArray(urls);
            if (jsonArr == null || jsonArr.size() == 0) {
                FastLogUtils.d(TAG, "input pattern is null.");
                return;
            }
            for (int i = 0; i < jsonArr.size(); i++) {
                FastLogUtils.d(TAG, "get pattern:" + jsonArr.getString(i));
                String pattern = jsonArr.getString(i);
                if (pattern.startsWith("/")) {
                    pattern = pattern.substring(1);
                }
                if (pattern.endsWith("/")) {
                    pattern = pattern.substring(0, pattern.length() - 1);
                }
                regList.add(pattern);
            }
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "parse json array failed, " + e.toString());
        }
    }
}
