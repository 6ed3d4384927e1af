/*
 * Loads a content search card template and renders it into a ContentSearchCardView. loadCard first
 * checks a file in the app files directory named by buildCacheKey. If that file exists and its
 * SHA-256 matches the card's integrity sign, the card renders at once. Otherwise
 * downloadAndShowCard fetches the template through ContentDownloader, posts rendering to the main
 * thread, and then trims old cache files on TaskExecutor. Rendering also passes params parsed from
 * the template URL's query string, and startDeepLinkActivity opens a card's template URL in
 * DeepLinkActivity.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.ThreadHelper;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ContentDownloader;
import com.huawei.fastapp.Sha256Utils;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.AppCard;
import com.huawei.fastapp.FileHashUtils;
import com.huawei.fastapp.ContentSearchCardData;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ContentSearchCardParamsData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContentSearchCardUtils {
    private static final String LOG_TAG = ContentSearchCardUtils.class.getSimpleName();

    /**
     * Every cache file name starts with this prefix, which is how trimCardCache tells card
     * templates apart from other files in the same directory.
     */
    private static final String CACHE_PREFIX = "content_search";

    /**
     * Builds the minimal app info the view needs: the package name, with the app name used as both
     * name and display name.
     */
    private static RuntimeAppInfo createCardModel(ContentSearchCardData cardData) {
        RuntimeAppInfo card = new RuntimeAppInfo();
        card.setPackageName(cardData.getAppPkgName());
        card.setName(cardData.getAppName());
        card.setDisplayName(cardData.getAppName());
        return card;
    }
    /**
     * Converts bytes to lowercase hex, two characters per byte. For example, byte 0x0A masks to
     * 10, which gives "a" and is padded to "0a", and byte -1 masks to 255, which gives "ff". The
     * mask keeps a negative byte from sign-extending into eight hex digits.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder hexBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int singleByte = bytes[i] & 0xff;
            String hex = Integer.toHexString(singleByte);
            if (hex.length() == 1) {
                hexBuilder.append('0');
            }
            hexBuilder.append(hex);
        }
        return hexBuilder.toString();
    }
    /**
     * Returns the file in the app files directory named by buildCacheKey, the same name
     * downloadAndShowCard gives the downloader; the file may not exist.
     */
    public static File getCacheFile(Context context, ContentSearchCardData cardData) {
        String cacheKey = buildCacheKey(cardData.getAppPkgName(), cardData.getTemplateUrl(),
                cardData.getTemplateIntegritySign());
        return new File(context.getFilesDir(), cacheKey);
    }

    /**
     * The downloader also gets the integrity sign as the expected hash. Rendering and errors are
     * posted to the main thread, and both are skipped once the host activity is destroyed. A null
     * file on success returns without calling the callback at all.
     */
    private static void downloadAndShowCard(ContentSearchCardView contentSearchCard,
        ContentSearchCardData cardData, ContentSearchCardView.RenderCallback callback) {
        Context context = contentSearchCard.getContext();
        String cacheKey = buildCacheKey(cardData.getAppPkgName(), cardData.getTemplateUrl(),
                cardData.getTemplateIntegritySign());
        ContentDownloader.DownloadFileInfo fileInfo = ContentDownloader.DownloadFileInfo.builder()
                .withFileName(cacheKey).withUrl(cardData.getTemplateUrl()).withHash(cardData.getTemplateIntegritySign())
            .build();

        ContentDownloader.getInstance().download(context, fileInfo, new ContentDownloader.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                if (ContextUtils.isActivityDestroyed(context)) {
                    return;
                }
                if (file == null) {
                    return;
                }
                ThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been bound to other card data while the download ran,
                        // so the result is rendered only if the view's tag still equals this
                        // card's data.
                        if (cardData.equals(contentSearchCard.getTag())) {
                            showCardFromFile(contentSearchCard, file, cardData, callback);
                        } else {
                            FastLogUtils.d(LOG_TAG, "ContentSearchCardView tag is not match");
                        }
                    }
                });
                // Runs after every successful download, even when rendering was skipped for a tag
                // mismatch. It uses the application context so the background task does not hold
                // the activity.
                trimCardCache(context.getApplicationContext());
            }

            @Override
            public void onFailure(int errorcode, String errorMsg) {
                if (ContextUtils.isActivityDestroyed(context)) {
                    return;
                }
                ThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every download failure is reported as card-not-exist with the
                        // downloader's message; its numeric error code is dropped.
                        callback.onError(ContentSearchCardView.ErrorCode.ERROR_CODE_CARD_NOT_EXIST, errorMsg);
                    }
                });
            }
        });
    }


    /**
     * Produces content_search_<package>_<postfix>, where the postfix is the sign when one is
     * given, so sign "abc" with package "p" gives content_search_p_abc. Without a sign, the
     * postfix is the SHA-256 hex of the URL with its query removed. For example, "t/card.js?v=2"
     * and "t/card.js?v=3" both hash "t/card.js" and so share one key.
     */
    @NonNull
    public static String buildCacheKey(@NonNull String appPkgName, @NonNull String templateUrl, String sign) {
        String filePostfix = sign;
        if (TextUtils.isEmpty(sign)) {
            String content = templateUrl;
            int queryindex = templateUrl.indexOf("?");

            // ignore the query part of the url
            if (queryindex != -1) {
                content = templateUrl.substring(0, queryindex);
            }
            // calculate cache key from the url if no sign is given
            filePostfix = sha256Hex(content);
        }

        return CACHE_PREFIX + "_" + appPkgName + "_" + filePostfix;
    }

    /**
     * Hex SHA-256 of the UTF-8 bytes. If the digest is not available, it logs a warning and
     * returns an empty string.
     */
    private static String sha256Hex(String content) {
        String sha256Hex = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(content.getBytes(StandardCharsets.UTF_8));
            sha256Hex = toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            FastLogUtils.w(LOG_TAG, "NoSuchAlgorithmException!");
        }
        return sha256Hex;
    }


    /**
     * Opens DeepLinkActivity with the card template URL as its data, limited to one fixed package.
     * Start failures are only logged, so the caller gets no signal.
     */
    public static void startDeepLinkActivity(@NonNull final Context context, @NonNull final AppCard card) {
        String url = card.getCardTemplateUrl();
        Intent intent = new Intent(context, DeepLinkActivity.class);
        intent.setData(Uri.parse(url));
        try {
            intent.setPackage("com.huawei.fastapp.dev");
            FastLogUtils.d(LOG_TAG, "Start activity, intent: " + intent.toString());
            // activity start failed, ActivityNotFoundException, IllegalArgumentException
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException exception) {
            FastLogUtils.e(LOG_TAG, "Failed to start activity, intent: " + intent.toString());
        }
    }

    /**
     * Runs on TaskExecutor. Nothing is deleted unless the files directory holds more than 20
     * entries and more than 20 of them carry the cache prefix.
     */
    private static void trimCardCache(final Context appContext) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    return;
                }
                // when there are too many cached cards, delete the older ones
                File[] files = appContext.getFilesDir().listFiles();
                List<File> removeList = new ArrayList<>();
                if (files != null && files.length > 20) {
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        if (f == null) {
                            continue;
                        }
                        String fileName = f.getName();
                        if (fileName.startsWith(CACHE_PREFIX)) {
                            removeList.add(f);
                        }
                    }
                }

                if (removeList.size() > 20) {
                    // sort newest first
                    Collections.sort(removeList, new Comparator<File>() {
                        @Override
                        public int compare(File fo, File fd) {
                            if (fo.lastModified() > fd.lastModified()) {
                                return -1;
                            }
                            return 1;
                        }
                    });
                    // delete the older half
                    int boundary = removeList.size() / 2;
                    // The list is sorted newest first. With 30 cache files the boundary is 15, so
                    // the loop deletes indices 29 down to 16, the 14 oldest, and keeps the 16
                    // newest. A failed delete is only logged.
                    for (int i = removeList.size() - 1; i > boundary; i--) {
                        boolean result = removeList.get(i).delete();
                        FastLogUtils.d(LOG_TAG, "delete file result:" + result);
                    }
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Returns null when the string is empty, has no '?', or has no '=' after it. For
     * "t?__packagename__=p&__apiLevel__=5&k=v&x", the result has package p, api level 5 and params
     * {k: v}. The "x" is skipped because a pair must split into exactly two parts, so "a=b=c" and
     * "a=" are dropped too. Keys and values are used as they stand, without URL decoding, and a
     * repeated key keeps its last value.
     */
    public static ContentSearchCardParamsData parseCardParams(String card2rouse) {
        // Key-value pairs after the first '?': __packagename__, __apiLevel__ and __hwsignature__ are taken out,
        // the other pairs are passed on as card params
        if (TextUtils.isEmpty(card2rouse)) {
            return null;
        }
        int index = card2rouse.indexOf("?");
        if (index == -1) {
            return null;
        }

        String paramsString = card2rouse.substring(index + 1);
        if (!paramsString.contains("=")) {
            return null;
        }

        ContentSearchCardParamsData cardParamsData = null;
        JSONObject params = new JSONObject();
        String[] splitArrays = paramsString.split("&");
        for (String keyValues : splitArrays) {
            String[] keyValueArray = keyValues.split("=");
            if (keyValueArray.length != 2) {
                continue;
            }

            // A put failure is logged and only that pair is dropped, so one bad pair does not stop
            // the rest of the parse.
            try {
                params.put(keyValueArray[0], keyValueArray[1]);
            } catch (UnsupportedOperationException exception) {
                FastLogUtils.e(LOG_TAG, "parseCardParamsDataByUrl throw." + keyValueArray[0] + ",1:" + keyValueArray[1]);
            } catch (ClassCastException exception) {
                FastLogUtils.e(LOG_TAG, "parseCardParamsDataByUrl throw." + keyValueArray[0] + ",1:" + keyValueArray[1]);
            } catch (NullPointerException exception) {
                FastLogUtils.e(LOG_TAG, "parseCardParamsDataByUrl throw." + keyValueArray[0] + ",1:" + keyValueArray[1]);
            } catch (IllegalArgumentException exception) {
                FastLogUtils.e(LOG_TAG, "parseCardParamsDataByUrl throw." + keyValueArray[0] + ",1:" + keyValueArray[1]);
            }
        }

        cardParamsData = new ContentSearchCardParamsData();
        // The reserved keys are removed, so only the remaining pairs reach the card as params; 0
        // is passed as the fallback api level.
        Object pn = params.remove("__packagename__");
        cardParamsData.setPackageName(pn == null ? null : String.valueOf(pn));
        cardParamsData.setApiLevel(CollectionUtils.parseIntOrDefault(params.remove("__apiLevel__"), 0));
        Object sign = params.remove("__hwsignature__");
        cardParamsData.setHwSignature(sign == null ? null : String.valueOf(sign));
        cardParamsData.setCardParams(params);
        return cardParamsData;
    }

    /**
     * The card's own params go in alongside those parsed from its template URL; the parsed data is
     * null when that URL has no usable query.
     */
    private static void showCardFromFile(ContentSearchCardView contentSearchCard, File file, ContentSearchCardData cardData,
            ContentSearchCardView.RenderCallback callback) {
        // parse card params from the template url
        ContentSearchCardParamsData cardParamsData2Js = parseCardParams(cardData.getTemplateUrl());
        // render card with template and params
        contentSearchCard.loadCard(createCardModel(cardData), file, cardData.getParams(), cardParamsData2Js,
            callback);
    }

    /**
     * The cached file is used only if it exists and its SHA-256, hex-encoded by Sha256Utils,
     * equals the integrity sign ignoring case. A file that exists but fails this check is logged,
     * and the template is downloaded again.
     */
    public static void loadCard(@NonNull ContentSearchCardView contentSearchCard,
            @NonNull ContentSearchCardData cardData,
            @NonNull ContentSearchCardView.RenderCallback callback) {
        File cacheTemplate = getCacheFile(contentSearchCard.getContext(), cardData);
        boolean isLegalTemplate = cacheTemplate.exists() &&
            Sha256Utils.encode(FileHashUtils.computeSha256(cacheTemplate), true)
                .equalsIgnoreCase(cardData.getTemplateIntegritySign());
        if (isLegalTemplate) {
            showCardFromFile(contentSearchCard, cacheTemplate, cardData, callback);
            return;
        } else if (cacheTemplate != null && cacheTemplate.exists()) {
            FastLogUtils.eF(LOG_TAG, "check file valid fail");
        }
        downloadAndShowCard(contentSearchCard, cardData, callback);
    }

}
