/*
 * Downloads quick cards from a configured server and keeps them in a disk and memory store reached
 * through CardStorage. downloadCard parses the card URI and checks its card id and required
 * platform version. It then either answers from disk or calls requestCard, which posts a form,
 * parses the JSON reply, checks version, content and optional sign, saves to disk, refreshes any
 * memory copy and schedules eviction above cardThreshold. Results are pairs of an integer code and
 * a message, with 0 for success; failures and completed downloads are reported through
 * CardReporter once each, while answers served from disk are not reported. downloadCardAsync and
 * its wrappers run the same blocking path on an executor.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.CardServerConfig;
import com.huawei.fastsdk.ICardRepository;
import com.huawei.fastsdk.QuickCardServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 快应用卡片仓库，负责从服务器下载卡片并管理磁盘与内存中的卡片存储。
 */
public class QuickCardRepository implements ICardRepository {
    /** 过期时间为一天 **/
    private static final long cacheExpireMillis = 24 * 60 * 60 * 1000L;
    private static final String logTag = "QuickCardRepository";
    private static final String clientApiPath = "clientApi";
    /**
     * Starting value for cardThreshold; setCardThreshold replaces it only with positive values.
     */
    private static final int defaultCardThreshold = 100;

    private final Context context;
    /** 卡片内存存储阈值 **/
    private int cardThreshold = defaultCardThreshold;

    /** 卡片存储，包含磁盘和内存的封装存储。 **/
    private final CardStorage cardStorage;


    public QuickCardRepository(@NonNull Context context) {
        this.cardStorage = new QuickCardStorageImpl(context);
        this.context = context;
    }

    /**
     * 后台删除超出阈值的内存卡片。
     */
    private void evictMemoryCards() {
        // Runs ClearOldCardsTask with the current cardThreshold on an AppExecutors executor; its
        // callback calls evictFromMemory for each id it returns.
        AppExecutors.execute3(new ClearOldCardsTask(context, cardThreshold,
            new ClearOldCardsTask.ClearCallback() {
                @Override
                public void onCleared(List<String> idList) {
                    for (String cardId : idList) {
                        FastLogUtils.i(logTag, "delete mem card:" + cardId);
                        cardStorage.evictFromMemory(cardId);
                    }
                }
            }));
    }

    /**
     * Failure paths go through here so the attempt, from its start time to now, is reported with
     * the same code the caller gets back.
     */
    private static Pair<Integer, String> makeResult(int code, String msg, Context context, long time,
        String url) {
        CardReporter.reportDownload(context, time, System.currentTimeMillis(), code, url);
        return Pair.create(code, msg);
    }

    /**
     * Builds the form that requestCard posts. Server modes 0, 1 and 2 each select a method name;
     * any other mode is only logged, and the form then goes out without a method entry.
     */
    private Map<String, String> buildRequestParams(QuickCardBean cardBean) {
        Map<String, String> params = new HashMap<>();
        int mode = CardServerConfig.getMode();
        Log.i(logTag, "quick card server mode:" + mode);
        if (mode == 1) {
            params.put("method", "quickCard.test.card");
        } else if (mode == 2) {
            params.put("method", "quickCard.dev.card");
        } else if (mode == 0) {
            params.put("method", "quickCard.card");
        } else {
            FastLogUtils.e(logTag, "unknown quick server mode:" + mode);
        }
        params.put("cardId", cardBean.getCardId());
        // The platform version is sent as a fixed value, the same one that downloadCard and
        // requestCard compare a card's minimum platform version against.
        params.put("minPlatformVer", String.valueOf(1079002));
        // A version of 0 or less counts as not given, so no ver entry is sent.
        if (cardBean.getVersion() > 0) {
            params.put("ver", String.valueOf(cardBean.getVersion()));
        }
        return params;
    }

    /**
     * Prefers the URL from CardServerConfig and falls back to the store URI; an empty result makes
     * requestCard return code 6.
     */
    private static String getServerUrl(Context context) {
        String uri = CardServerConfig.getUrl();
        if (TextUtils.isEmpty(uri)) {
            uri = QuickCardServer.getStoreUri(context);
            if (TextUtils.isEmpty(uri)) {
                return "";
            }
        }
        // Adds exactly one separator before the API path, so both "base/" and "base" become
        // "base/clientApi".
        if (uri.endsWith("/")) {
            uri += clientApiPath;
        } else {
            uri += "/" + clientApiPath;
        }
        return uri;
    }

    /**
     * 判断快应用卡片是否过期
     * @param cardBean 快应用卡片
     * @return 如果已过期返回true，否则返回false
     */
    private static boolean isCardExpired(QuickCardBean cardBean) {
        // A card expires once a full day has passed since its timestamp, and a timestamp later
        // than now never expires. For example, with ts = 1,000 the card counts as expired from now
        // = 86,401,000 on.
        long ts = cardBean.getTimestamp();
        long now = System.currentTimeMillis();
        return now > ts && (now - ts >= cacheExpireMillis);
    }

    private static Pair<Integer, String> parseResponse(@NonNull Response response, QuickCardBean cardBean, long time,
        String url, Context context)
        throws IOException {
        // A missing or empty body throws IOException, which requestCard maps to code 4.
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("http response body is null.");
        }
        String respBody = body.string();
        if (TextUtils.isEmpty(respBody)) {
            throw new IOException("http response body is empty.");
        }

        // A body that is not valid JSON makes the parser throw JSONException, which requestCard
        // turns into code 8.
        JSONObject json = JSON.parseObject(respBody);
        JSONObject result = json.getJSONObject("result");
        if (result == null) {
            FastLogUtils.e(logTag, "request card failed, no result.");
            return makeResult(5, "response result not exist.", context, time, url);
        }

        // 结果码
        String codeStr = result.getString("code");
        if (codeStr == null) {
            return makeResult(5, "response code not exist.", context, time, url);
        }
        int code;
        // The code may be decimal or hex with a 0x prefix: "0x1A" parses to 26, "12" to 12, and
        // anything unparsable is treated as code 5.
        try {
            if (codeStr.startsWith("0x")) {
                code = Integer.parseInt(codeStr.substring(2), 16);
            } else {
                code = Integer.parseInt(codeStr);
            }
        } catch (NumberFormatException e) {
            FastLogUtils.e(logTag, "parse code failed:" + codeStr);
            code = 5;
        }

        // Any non-zero server code is passed through unchanged as the result code, with the
        // server's msg attached.
        if (code != 0) {
            FastLogUtils.e(logTag, "request quick card failed, msg:" + result.get("msg") + ", code:" + code);
            return makeResult(code, "server:" + result.get("msg"), context, time, url);
        }

        // 卡片内容
        cardBean.setContent(json.getString("cardContent"));
        // 卡片版本号
        String verStr = json.getString("versionCode");
        // Version and minimum platform version are optional: a missing or unparsable value only
        // leaves that field unset by this method, and the reply is still accepted here.
        if (verStr != null) {
            try {
                cardBean.setVersion(Integer.parseInt(verStr));
            } catch (NumberFormatException e) {
                FastLogUtils.e(logTag, "parse card version failed:" + verStr);
            }
        }

        // 卡片支持的最低平台版本
        String minPlatformVerStr = json.getString("minPlatformVer");
        if (minPlatformVerStr != null) {
            try {
                cardBean.setMinPlatformVersion(Integer.parseInt(minPlatformVerStr));
            } catch (NumberFormatException e) {
                FastLogUtils.e(logTag, "parse card platform ver failed:" + minPlatformVerStr);
            }
        }
        // Success is not reported here; requestCard reports it once, after the card is stored.
        return makeSuccess(context, time, url, false);
    }

    /**
     * 从服务器请求卡片信息。
     *
     * @param cardBean 包含卡片基础信息
     * @return 结果码与结果信息
     */
    private Pair<Integer, String> requestCard(QuickCardBean cardBean, long time, final String url) {
        // The server URL, HTTP status, server result code, platform version, content and sign are
        // all checked before anything is stored, so a rejected reply never reaches disk or memory.
        try {
            String uri = getServerUrl(context);
            if (TextUtils.isEmpty(uri)) {
                return makeResult(6, "quick card server url not config.", context,
                    time, url);
            }
            Log.i(logTag, "request quick card:" + cardBean.getCardId());
            Response response = new StorePostClient(context).postForm(uri, buildRequestParams(cardBean));
            // A non-2xx response returns its HTTP status as the result code; a null response from
            // postForm gives code 4.
            if (response == null || !response.isSuccessful()) {
                if (response != null) {
                    return makeResult(response.code(), "http error:" + response.message(),
                        context, time, url);
                }
                return makeResult(4, "http failed.", context,
                    time, url);
            }
            // The reply is parsed into a fresh bean that carries only the card id, so the
            // requesting bean keeps its own version and sign for the checks below.
            QuickCardBean respCardBean = new QuickCardBean();
            respCardBean.setCardId(cardBean.getCardId());
            Pair<Integer, String> result = parseResponse(response, respCardBean, time, url, context);
            if (result.first != 0) {
                return result;
            }

            // 服务器卡片要求的平台版本高于当前版本
            if (1079002 < respCardBean.getMinPlatformVersion()) {
                // The card needs a higher minimum platform version than the fixed value, so it is
                // rejected with code 3.
                return makeResult(3, "server platform ver not match.",
                    context, time, url);
            }

            if (TextUtils.isEmpty(respCardBean.getContent())) {
                return makeResult(5, "server card content is null.", context,
                    time, url);
            }

            // 签名校验
            String localSign = cardBean.getSign();
            // The sign check runs only when the requesting bean has a sign. It compares that sign,
            // ignoring case, with CardHashUtil's hash of the downloaded content and returns code
            // 14 on a mismatch.
            if (!TextUtils.isEmpty(localSign)) {
                String serverHash = CardHashUtil.computeHash(respCardBean.getContent());
                if (!localSign.equalsIgnoreCase(serverHash)) {
                    return makeResult(14, "card sign check failed.",
                        context, time, url);
                }
            }

            // 请求成功，开始存储卡片
            respCardBean.setTimestamp(System.currentTimeMillis());

            // 存储到磁盘中，也可能是新卡片。
            QuickCardBean diskCardBean = cardStorage.loadFromDisk(respCardBean.getCardId());
            // The disk copy is replaced when it has no content or its version is not higher than
            // the download's; an equal version is written too, carrying the new timestamp.
            if (diskCardBean.isContentEmpty() || diskCardBean.getVersion() <= respCardBean.getVersion()) {
                cardStorage.saveToDisk(respCardBean);
            }

            if (cardStorage.hasCache(respCardBean.getCardId())) {
                // 如果该卡片原本存在于内存中，更新内存中的覆盖显示。
                cardStorage.putInMemory(respCardBean);
            }

            // 请求成功后，判断内存中的缓存是否超过阈值，进行释放操作。
            evictMemoryCards();
        } catch (IOException e) {
            // Exceptions map to result codes: IOException 4, JSONException 8,
            // IllegalArgumentException 1, and anything else 15. The catch-all has to stay last.
            FastLogUtils.e(logTag, "request quick card fail, " + e.getMessage());
            return makeResult(4, "IO exception:" + e.getMessage(),
                context, time, url);
        } catch (JSONException e) {
            FastLogUtils.e(logTag, "parse server response fail, " + e.getMessage());
            return makeResult(8, "parse exception:" + e.getMessage(),
                context, time, url);
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(logTag, "request server fail, " + e.getMessage());
            return makeResult(1,
                "illegal argument exception:" + e.getMessage(), context, time, url);
        } catch (Exception e) {
            FastLogUtils.e(logTag, "request card fail, " + e.getMessage());
            return makeResult(15, "unknown exception:" + e.getMessage(), context,
                time, url);
        }
        // Reached only when every check passed and the card was stored; this is the one success
        // result that gets reported.
        return makeSuccess(context, time, url, true);
    }

    /**
     * report is false for results given without a new download, so only completed downloads are
     * reported as successes.
     */
    private static Pair<Integer, String> makeSuccess(Context context, long time, String uri, boolean report) {
        if (report) {
            CardReporter.reportDownload(context, time, System.currentTimeMillis(), 0, uri);
        }

        return Pair.create(0, "success");
    }

    /**
     * 后台下载卡片，不回调结果。
     */
    public void downloadCardInBackground(@NonNull String uri) {
        downloadCardWithCallback(uri, null);
    }

    /**
     * The result is delivered to callback on the executor's thread; a null callback discards it.
     */
    public void downloadCardWithCallback(@NonNull String uri, PairCallback callback) {
        downloadCardAsync(uri, callback, null);
    }

    @Override
    public void clearMemory() {
        cardStorage.clearMemory();
    }

    /**
     * 请求服务器下载快应用卡片内容，该函数支持异步处理。
     *
     * @param uri 快应用卡片标识uri
     * @param callback 结果回调，可以为空，空则不进行响应
     * @param executor 执行的线程池，传空则使用网络请求线程池。
     */
    public void downloadCardAsync(@NonNull final String uri,
        final PairCallback callback, Executor executor) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Pair<Integer, String> result = downloadCard(uri);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        // A null executor falls back to the shared network executor; downloadCard blocks on
        // network I/O, so it runs there and not on the caller's thread.
        executor = executor == null ? AppExecutors.getInstance().getNetworkExecutor() : executor;
        executor.execute(runnable);
    }

    /**
     * 根据cardId进行网络请求快应用卡片，注意此方法会阻塞当前线程。
     *
     * @param inputUrl 请求的卡片包含各种参数。
     * @return 返回结果信息。
     */
    @Override
    public Pair<Integer, String> downloadCard(@NonNull String inputUrl) {
        FastLogUtils.i(logTag, "downloadCard card:" + inputUrl);
        // Start time shared by every report this call produces.
        long time = System.currentTimeMillis();

        // 解析URL
        QuickCardBean cardBean = CardUriParser.parse(inputUrl);
        // Checked before any storage or network access: a URI without a card id returns 1, and one
        // that requires a platform version above the fixed value returns 2.
        if (TextUtils.isEmpty(cardBean.getCardId())) {
            return makeResult(1, "param error, card id not exist.",
                context, time, inputUrl);
        } else if (cardBean.getMinPlatformVersion() > 1079002) {
            return makeResult(2, "uri platform version not support.",
                context, time, inputUrl);
        }

        // 查看卡片内容是否为空
        QuickCardBean localCardBean = cardStorage.loadFromDisk(cardBean.getCardId());
        // A card with no stored content is always fetched; otherwise checkCardUpdate decides
        // whether the disk copy is good enough.
        if (TextUtils.isEmpty(localCardBean.getContent())) {
            // 请求云端
            return requestCard(cardBean, time, inputUrl);
        }

        return checkCardUpdate(cardBean, localCardBean, time, inputUrl);
    }

    /**
     * 更新卡片
     * @param cardBean 卡片参数
     * @param localCardBean 本地卡片
     * @param time 加载时间
     * @param uri 卡片uri
     * @return 结果
     */
    private Pair<Integer, String> checkCardUpdate(QuickCardBean cardBean, QuickCardBean localCardBean, long time,
        String uri) {
        // A version in the URI acts as a minimum: a local version 3 satisfies a request for 2 or
        // 3, while a request for 4 starts a download. Without a version, only the one-day expiry
        // forces a refresh.
        if (cardBean.getVersion() > 0) {
            if (localCardBean.getVersion() >= cardBean.getVersion()) {
                return makeSuccess(context, time, uri, false);
            } else {
                FastLogUtils.i(logTag, "quick card " + cardBean.getCardId() + " ver not match.");
                return requestCard(cardBean, time, uri);
            }
        } else {
            // 查看内容是否过期，过期请求一次更新信息。
            if (isCardExpired(localCardBean)) {
                FastLogUtils.i(logTag, "quick card " + localCardBean.getCardId() + " time out.");
                // The local bean is passed here, so the request sends the stored card's version
                // and the sign check uses the stored card's sign instead of the URI's.
                return requestCard(localCardBean, time, uri);
            }
            return makeSuccess(context, time, uri, false);
        }
    }

    @Override
    public boolean hasCache(String url) {
        // Checks only the memory copy, through CardUriParser.isSameVersion against the parsed URI;
        // a URI without a card id always gives false.
        QuickCardBean quickCardBean = CardUriParser.parse(url);
        if (TextUtils.isEmpty(quickCardBean.getCardId())) {
            return false;
        }
        return CardUriParser.isSameVersion(quickCardBean, cardStorage.getFromMemory(quickCardBean.getCardId()));
    }

    @Override
    public boolean hasCard(String url) {
        QuickCardBean quickCardBean = CardUriParser.parse(url);
        if (TextUtils.isEmpty(quickCardBean.getCardId())) {
            return false;
        }
        // Same test as hasCache, but against the disk copy.
        return CardUriParser.isSameVersion(quickCardBean, cardStorage.loadFromDisk(quickCardBean.getCardId()));
    }

    @Override
    public int preloadCard(@NonNull String url) {
        long time = System.currentTimeMillis();
        FastLogUtils.i(logTag, "downloadCard:" + url);

        // Preload codes: 1 for a URI without a card id, 7 when CardStorage.resolveCard yields no
        // content, 0 otherwise; each outcome is reported with its code.
        QuickCardBean cardBean = CardUriParser.parse(url);
        if (TextUtils.isEmpty(cardBean.getCardId())) {
            CardReporter.reportPreload(context, time, System.currentTimeMillis(),
                1, url);
            return 1;
        }

        QuickCardBean resultBean = cardStorage.resolveCard(cardBean);
        if (resultBean.isContentEmpty()) {
            CardReporter.reportPreload(context, time, System.currentTimeMillis(),
                7, url);
            return 7;
        }

        CardReporter.reportPreload(context, time, System.currentTimeMillis(), 0, url);
        return 0;
    }

    @Override
    public void removeAllCard() {
        cardStorage.clearAll();
    }

    @Override
    public void removeCard(String cardId) {
        cardStorage.remove(cardId);
    }

    @Override
    public void removeMemoryCard(String cardId) {
        cardStorage.evictFromMemory(cardId);
    }

    @Override
    public void setCardThreshold(int threshold) {
        // Zero or negative thresholds are ignored, and the previous value stays.
        if (threshold > 0) {
            this.cardThreshold = threshold;
        }
    }
}
