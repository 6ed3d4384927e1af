/*
 * Sends requests to a unified access service whose base URL comes from a GRS lookup through
 * CloudStrategyManager and is then cached in a static field that every instance shares. Each
 * request entry copies AccessInfo fields into an AccessHeader, or builds an AuthHeader and
 * AuthBody for token requests, then appends a path to the base URL and posts it through AuthUtil.
 * Callback-style calls run either on a single HandlerThread, which runs them one at a time in
 * posting order, or on a ten-thread pool. Blocking calls submit to the same pool and wait on the
 * Future. Results become Bundles keyed retCode/description or errorCode/errorMsg, with -1 and
 * "invalid" for every early failure.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.huawei.hiai.pdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedAccessManager {
    private static final String TAG = UnifiedAccessManager.class.getSimpleName();

    private static final String AUTH_URL = "/auth/v3/generateToken";

    private static final String HEARTBEAT_URL = "/hivoice/v3/hi";

    /**
     * Size of the fixed pool used by the blocking calls and by the pool-based callback
     * getAccessResult; more than ten requests at once wait in the pool's queue.
     */
    private static final int THREAD_NUM = 10;

    /**
     * Static, so a base URL set by setAccessUrl or found by getAccessUrl is shared by every
     * instance; while it is empty, the next getAccessUrl call queries GRS again.
     */
    private static String sAccessUrl = "";

    //超时时间设为3s
    private static final long TIME_OUT = 3;

    /**
     * Service name and key passed to the GRS lookup in getAccessUrl.
     */
    private static final String GRS_SERVICE_NAME = "unifiedAccessService";

    private static final String GRS_SERVICE_KEY = "ROOT";

    /**
     * Single worker thread whose Handler runs getAccessResponse, the callback getAccessToken and
     * preConnect one after another; it is replaced when it is null or no longer alive.
     */
    private HandlerThread mHandlerThread = null;

    private Handler mHandler = null;

    private ExecutorService mFixedThreadPool;

    /**
     * Creates the pool and starts the handler thread at construction; releaseAll later stops only
     * the handler thread.
     */
    public UnifiedAccessManager() {
        mFixedThreadPool = Executors.newFixedThreadPool(THREAD_NUM);
        createHandlerThread();
    }

    /**
     * Called at construction and again before every post, so a thread stopped by releaseAll (which
     * nulls mHandlerThread) is rebuilt on the next post-based call. getLooper waits until the
     * started thread has prepared its Looper, so the new Handler can take posts at once.
     */
    private void createHandlerThread() {
        HiAILog.i(TAG, "createHandlerThread");
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    /**
     * Builds the result Bundle for access calls. Empty or null input gives retCode -1 and
     * description "invalid" without parsing. Otherwise the text must be a JSON object holding
     * retCode and description, or a JSONException propagates. For {"retCode":0,"description":"ok"}
     * the Bundle holds retCode 0, description "ok", and the whole text under result.
     */
    private Bundle generateAccessResultBundle(String result) throws JSONException {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(result)) {
            bundle.putInt("retCode", -1);
            bundle.putString("description", "invalid");
            return bundle;
        }
        JSONObject jsonObject = new JSONObject(result);
        bundle.putInt("retCode", jsonObject.getInt("retCode"));
        bundle.putString("description", jsonObject.getString("description"));
        bundle.putString("result", result);
        return bundle;
    }

    /**
     * Builds the result Bundle for token calls. Empty input gives errorCode -1 and errorMsg
     * "invalid". Otherwise errorCode, expireTime and errorMsg must all be present. accessToken is
     * read only when errorCode is 0, so a reply with errorCode 5 and no accessToken key parses
     * without error.
     */
    private Bundle generateAuthResultBundle(String result) throws JSONException {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(result)) {
            bundle.putInt("errorCode", -1);
            bundle.putString("errorMsg", "invalid");
            return bundle;
        }
        JSONObject jsonObject = new JSONObject(result);
        bundle.putInt("errorCode", jsonObject.getInt("errorCode"));
        HiAILog.d(TAG, "errorCode" + jsonObject.getInt("errorCode"));
        bundle.putInt("expireTime", jsonObject.getInt("expireTime"));
        HiAILog.d(TAG, "expireTime" + jsonObject.getInt("expireTime"));
        bundle.putString("errorMsg", jsonObject.getString("errorMsg"));
        HiAILog.d(TAG, "errorMsg" + jsonObject.getString("errorMsg"));
        //如果返回成功，携带上token
        if (jsonObject.getInt("errorCode") == 0) {
            bundle.putString("accessToken", jsonObject.getString("accessToken"));
        }
        return bundle;
    }

    /**
     * 被上层调用来发起数据请求,通过callback把结果返回给上层调用
     *
     * @param accessInfo 访问业务时携带的鉴权信息
     * @param context    上下文
     * @param callback   回调方法
     */
    public void getAccessResponse(final AccessInfo accessInfo, final Context context, final IAccessCallback callback) {
        HiAILog.d(TAG, "getAccessResponse");
        // Returns at once; the request runs later on the handler thread, so calls are served one
        // at a time in call order and the callback fires on that thread.
        createHandlerThread();
        if (mHandler != null) {
            mHandler.post(() -> getAccessResponseInner(accessInfo, context, callback));
        }
    }

    /**
     * Runs on the handler thread and needs a non-null accessInfo, since its toString is called
     * before any check. When checkRequiredParameter fails, the header stays empty and the request
     * is still sent. An IOException is reported as onResultCode(-1, "invalid"). Otherwise the raw
     * Response goes to the callback unparsed, and it is not closed here.
     */
    private void getAccessResponseInner(AccessInfo accessInfo, Context context, IAccessCallback callback) {
        HiAILog.d(TAG, "getAccessResponseInner");
        AccessHeader accessHeader = new AccessHeader();
        HiAILog.d(TAG, "AccessInfo: " + accessInfo.toString());
        if (accessInfo.checkRequiredParameter()) {
            accessHeader.setReceiver(accessInfo.getReceiver());
            accessHeader.setMessageName(accessInfo.getMessageName());
            accessHeader.setDeviceId(accessInfo.getDeviceId());
            accessHeader.setDeviceType(accessInfo.getDeviceType());
            accessHeader.setLanguage(accessInfo.getLanguage());
            accessHeader.setPerson(accessInfo.getPerson());
            accessHeader.setToken(accessInfo.getToken());
            if (!TextUtils.isEmpty(accessInfo.getSender())) {
                accessHeader.setSender(accessInfo.getSender());
            }
        }
        HiAILog.d(TAG, "sessionId: " + accessHeader.toString());
        String url = getAccessUrl();
        if (!TextUtils.isEmpty(url)) {
            // Base URL plus the per-request path from accessInfo; for example, a base "B" and a
            // path "/p" give "B/p".
            String accessUrl = url + accessInfo.getUrl();
            Response response;
            try {
                //获取access响应
                response = AuthUtil.getInstance(context).post(accessUrl, accessInfo.getJsonBody(),
                        accessHeader.toMap(), "access");
            } catch (IOException e) {
                HiAILog.e(TAG, "getAccessResponseInner IOException");
                if (callback != null) {
                    callback.onResultCode(-1, "invalid");
                }
                return;
            }
            if (callback != null) {
                HiAILog.d(TAG, "callback exists");
                callback.onResponse(response);
            }
        } else {
            HiAILog.e(TAG, "Access Service URL is empty");
            if (callback != null) {
                callback.onResultCode(-1, "invalid");
            }
        }
    }

    /**
     * 被上层调用来发起数据请求, 直接返回http 响应Response
     *
     * @param accessInfo access鉴权信息
     * @param context    上下文
     * @return AS response values
     * @throws ExecutionException   任务执行异常
     * @throws InterruptedException 线程中断异常
     */
    public Response getAccessResponseSync(final AccessInfo accessInfo, final Context context)
            throws ExecutionException, InterruptedException {
        // Blocks the caller with no time limit until the pool task finishes, and a failure inside
        // post arrives as ExecutionException. The empty-URL check below only logs, and the request
        // is still submitted.
        AccessHeader accessHeader = new AccessHeader();
        if (accessInfo.checkRequiredParameter()) {
            accessHeader.setReceiver(accessInfo.getReceiver());
            accessHeader.setMessageName(accessInfo.getMessageName());
            accessHeader.setDeviceId(accessInfo.getDeviceId());
            accessHeader.setDeviceType(accessInfo.getDeviceType());
            accessHeader.setLanguage(accessInfo.getLanguage());
            accessHeader.setPerson(accessInfo.getPerson());
            accessHeader.setToken(accessInfo.getToken());
            if (!TextUtils.isEmpty(accessInfo.getSender())) {
                accessHeader.setSender(accessInfo.getSender());
            }
        }
        HiAILog.d(TAG, "sessionId: " + accessHeader.toString());
        String url = getAccessUrl();
        if (TextUtils.isEmpty(url)) {
            HiAILog.e(TAG, "Access Service URL is empty");
        }
        final String accessServiceUrl = url + accessInfo.getUrl();

        Callable<Response> callable = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                //获取access响应
                return AuthUtil.getInstance(context).post(accessServiceUrl, accessInfo.getJsonBody(),
                        accessHeader.toMap(), "access");
            }
        };
        Future<Response> featResult = mFixedThreadPool.submit(callable);
        // The returned Response is not closed here, so the caller has to close it.
        return featResult.get();
    }

    /**
     * 被上层调用来发起数据请求, 同步返回数据请求结果
     *
     * @param accessInfo access服务对应的deviceid, receiver, messagename
     * @param context    上下文
     * @return 同步响应封装答案
     * @throws JSONException        json异常
     * @throws IOException          IO异常
     * @throws ExecutionException   任务执行异常
     * @throws InterruptedException 线程中断异常
     */
    public Bundle getAccessResult(AccessInfo accessInfo, final Context context)
            throws JSONException, IOException, ExecutionException, InterruptedException {

        // Null inputs, a failed required-parameter check and an empty base URL each return the
        // invalid Bundle (retCode -1) instead of throwing.
        if (accessInfo == null || context == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            return generateAccessResultBundle("");
        }
        AccessHeader accessHeader = new AccessHeader();
        if (accessInfo.checkRequiredParameter()) {
            accessHeader.setReceiver(accessInfo.getReceiver());
            accessHeader.setMessageName(accessInfo.getMessageName());
            accessHeader.setDeviceId(accessInfo.getDeviceId());
            accessHeader.setDeviceType(accessInfo.getDeviceType());
            accessHeader.setLanguage(accessInfo.getLanguage());
            accessHeader.setPerson(accessInfo.getPerson());
            accessHeader.setToken(accessInfo.getToken());
            if (!TextUtils.isEmpty(accessInfo.getSender())) {
                accessHeader.setSender(accessInfo.getSender());
            }
        } else {
            HiAILog.e(TAG, "accessinfo input parameter is empty");
            return generateAccessResultBundle("");
        }
        HiAILog.d(TAG, "Synchronous access sessionId: " + accessHeader.toString());
        String url = getAccessUrl();
        if (TextUtils.isEmpty(url)) {
            HiAILog.e(TAG, "Access Service URL is empty");
            return generateAccessResultBundle("");
        }
        final String accessUrl = url + accessInfo.getUrl();
        // Decides who owns the Response when the wait times out: whichever of the task and the
        // timeout handler sets this flag first wins. If the task wins, it returns the Response for
        // the caller to close. If the caller wins, the task closes whatever arrives and returns
        // null.
        final AtomicBoolean isClaimed = new AtomicBoolean(false);

        Callable<Response> callable = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                //获取access响应
                Response accessResponse = AuthUtil.getInstance(context).post(accessUrl, accessInfo.getJsonBody(),
                        accessHeader.toMap(), "access");
                // On the normal path the task claims first and returns the Response; it closes the
                // Response here only when the caller's timeout handler has already claimed.
                if (!isClaimed.compareAndSet(false, true) && accessResponse != null) {
                    accessResponse.close();
                    return null;
                }
                return accessResponse;
            }
        };
        Future<Response> futureResult = mFixedThreadPool.submit(callable);
        Response response = null;
        try {
            // Waits at most TIME_OUT seconds. On timeout or task failure, response stays null and
            // is still passed to parseResponse. On timeout the task is cancelled and a response
            // arriving later is closed by the task. InterruptedException propagates to the caller.
            response = futureResult.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            //ASTimeout
            HiAILog.e(TAG, "getAccessResult sync TimeoutException");
            // Claiming here means the task had not yet returned, so it is cancelled and any late
            // Response is closed by the task. Losing means the task has already claimed and is
            // returning, so get blocks only until that Response arrives, and it is then parsed and
            // closed below.
            if (isClaimed.compareAndSet(false, true)) {
                futureResult.cancel(true);
            } else {
                response = futureResult.get();
            }
        } catch (ExecutionException e) {
            // A failure inside post leaves response null, and the null still goes to
            // parseResponse.
            HiAILog.e(TAG, "getAccessResult sync ExecutionException");
        }
        // The parser gets the request path, not the full URL, and no callback. Its String must be
        // empty or JSON holding retCode and description, or generateAccessResultBundle throws.
        String result = ParseResponse.getInstance().parseResponse(response, accessInfo.getUrl(), null);
        if (response != null) {
            // Closed only after parsing, so the body is still open while parseResponse runs.
            response.close();
        }
        return generateAccessResultBundle(result);

    }

    /**
     * 被上层调用来发起数据请求, 同步返回数据请求结果
     *
     * @param accessInfo  access服务对应的deviceid, receiver, messagename
     * @param context     上下文
     * @param requestBody 请求body
     * @return 同步响应封装答案
     * @throws JSONException        json异常
     * @throws IOException          IO异常
     * @throws ExecutionException   任务执行异常
     * @throws InterruptedException 线程中断异常
     */
    public Bundle getAccessResult(final AccessInfo accessInfo, final Context context, final RequestBody requestBody)
            throws JSONException, IOException, ExecutionException, InterruptedException {

        // Same flow as the two-argument overload, but the caller's RequestBody is sent through the
        // three-argument AuthUtil.post in place of accessInfo's JSON body; a null body returns the
        // invalid Bundle.
        if (accessInfo == null || context == null || requestBody == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            return generateAccessResultBundle("");
        }
        AccessHeader accessHeader = new AccessHeader();
        if (accessInfo.checkRequiredParameter()) {
            accessHeader.setReceiver(accessInfo.getReceiver());
            accessHeader.setMessageName(accessInfo.getMessageName());
            accessHeader.setDeviceId(accessInfo.getDeviceId());
            accessHeader.setDeviceType(accessInfo.getDeviceType());
            accessHeader.setLanguage(accessInfo.getLanguage());
            accessHeader.setPerson(accessInfo.getPerson());
            accessHeader.setToken(accessInfo.getToken());
            if (!TextUtils.isEmpty(accessInfo.getSender())) {
                accessHeader.setSender(accessInfo.getSender());
            }
        } else {
            HiAILog.e(TAG, "accessinfo input parameter is empty");
            return generateAccessResultBundle("");
        }
        HiAILog.d(TAG, "synchronous sessionId: " + accessHeader.toString());
        String url = getAccessUrl();
        if (TextUtils.isEmpty(url)) {
            HiAILog.e(TAG, "Access Service URL is empty");
            return generateAccessResultBundle("");
        }
        final String accessUrl = url + accessInfo.getUrl();
        final AtomicBoolean isClaimed = new AtomicBoolean(false);

        Callable<Response> callable = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                //获取access响应，传入请求体
                Response accessResponse = AuthUtil.getInstance(context).post(accessUrl, requestBody, accessHeader.toMap());
                // Same ownership rule as the other overload: the task closes and drops the
                // Response only when the timeout handler claimed first.
                if (!isClaimed.compareAndSet(false, true) && accessResponse != null) {
                    accessResponse.close();
                    return null;
                }
                return accessResponse;
            }
        };
        Future<Response> futureResult = mFixedThreadPool.submit(callable);
        Response response = null;
        try {
            // Same 3-second bound; timeout and task failure leave response null. On timeout the task
            // is cancelled and a response arriving later is closed by the task.
            response = futureResult.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            //ASTimeOut
            HiAILog.e(TAG, "getAccessResult sync TimeoutException");
            // Same claim race as the two-argument overload: cancel if the caller claims first,
            // otherwise take the Response the task is returning.
            if (isClaimed.compareAndSet(false, true)) {
                futureResult.cancel(true);
            } else {
                response = futureResult.get();
            }
        } catch (ExecutionException e) {
            HiAILog.e(TAG, "getAccessResult sync ExecutionException");
        }
        String result = ParseResponse.getInstance().parseResponse(response, accessInfo.getUrl(), null);
        if (response != null) {
            response.close();
        }
        return generateAccessResultBundle(result);

    }

    /**
     * 被上层调用来发起数据请求,通过callback把结果返回给上层调用
     *
     * @param accessInfo    access服务对应的deviceid, receiver, messagename
     * @param context       上下文
     * @param accessCallback 回调方法
     */
    public void getAccessResult(final AccessInfo accessInfo, final Context context, final IAccessCallback accessCallback) {
        HiAILog.d(TAG, "getAccessResult");
        // With a null callback there is nothing to report to, so missing inputs end the call
        // silently; later failures before submission go to onResultCode(-1, "invalid").
        if (accessCallback == null || accessInfo == null || context == null) {
            HiAILog.e(TAG, "getAccessResult miss input parameter");
            return;
        }
        final AccessHeader accessHeader = new AccessHeader();
        if (accessInfo.checkRequiredParameter()) {
            accessHeader.setReceiver(accessInfo.getReceiver());
            accessHeader.setMessageName(accessInfo.getMessageName());
            accessHeader.setDeviceId(accessInfo.getDeviceId());
            accessHeader.setDeviceType(accessInfo.getDeviceType());
            accessHeader.setLanguage(accessInfo.getLanguage());
            accessHeader.setPerson(accessInfo.getPerson());
            accessHeader.setToken(accessInfo.getToken());
            if (!TextUtils.isEmpty(accessInfo.getSender())) {
                accessHeader.setSender(accessInfo.getSender());
            }
        } else {
            HiAILog.e(TAG, "getAccessResult accessinfo input parameter is empty");
            accessCallback.onResultCode(-1, "invalid");
            return;
        }
        HiAILog.d(TAG, "Asynchronous access sessionId: " + accessHeader.toString());
        String url = getAccessUrl();
        if (TextUtils.isEmpty(url)) {
            HiAILog.e(TAG, "GRS Access Service URL is empty");
            accessCallback.onResultCode(-1, "invalid");
            return;
        }
        final String accessServiceUrl = url + accessInfo.getUrl();
        // Runs on the pool rather than the handler thread, so up to ten of these requests proceed
        // in parallel and the callback runs on a pool thread. parseResponse receives the callback
        // and reports through it, and the Response is closed in finally after the parser returns.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    //获取access响应
                    response = AuthUtil.getInstance(context).post(accessServiceUrl, accessInfo.getJsonBody(),
                            accessHeader.toMap(), "access");
                    ParseResponse.getInstance().parseResponse(response, accessInfo.getUrl(), accessCallback);
                } catch (IOException e) {
                    // Only IOException reaches the callback; any other exception from post or the
                    // parser ends up in the Future returned by submit, which is not kept.
                    accessCallback.onResultCode(-1, "invalid");
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        };
        mFixedThreadPool.submit(runnable);
    }

    /**
     * 联合鉴权的authenticate 同步请求，返回结果
     *
     * @throws JSONException
     * @throws IOException
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public Bundle getAccessToken(final String receiver, final String deviceId, final String ak,
                                 final String sk, final Context context
    ) throws JSONException, IOException, ExecutionException, InterruptedException {
        HiAILog.d(TAG, "getAccessToken");
        // Every string must be non-empty and context non-null; otherwise the invalid auth Bundle
        // (errorCode -1) comes back without a request.
        if (!isAuthInputParaValid(receiver, deviceId, ak, sk, context)) {
            HiAILog.e(TAG, "input parameter invalid");
            return generateAuthResultBundle("");
        }
        final AuthHeader authHeader = new AuthHeader();
        authHeader.setReceiver(receiver);
        authHeader.setDeviceId(deviceId);
        final AuthBody authBody = new AuthBody();
        authBody.setAuthenticationAkValue(ak);
        authBody.setAuthenticationSkValue(sk);
        HiAILog.d(TAG, "auth process sessionId:" + authHeader.toString());
        String url = getAccessUrl();
        if (TextUtils.isEmpty(url)) {
            HiAILog.e(TAG, "GRS Access Service URL is empty");
            return generateAuthResultBundle("");
        }
        // Token requests always go to the fixed AUTH_URL path on the shared base URL, with ak and
        // sk in the body and receiver and deviceId in the header.
        final String authenticationUrl = url + AUTH_URL;

        Callable<Response> callable = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return AuthUtil.getInstance(context).post(authenticationUrl, authBody.toString(), authHeader.toMap(),
                        "auth");
            }
        };
        Future<Response> futureResult = mFixedThreadPool.submit(callable);
        Response response = null;
        try {
            // Waits at most three seconds; on timeout or task failure, response stays null and the
            // null goes to the parser.
            response = futureResult.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            //AuthenticateTimeOut
            HiAILog.e(TAG, "getAccessToken sync TimeoutException");
        } catch (ExecutionException e) {
            HiAILog.e(TAG, "getAccessToken sync ExecutionException");
        }
        // Unlike the access calls, the parser here is given the full authentication URL.
        String result = ParseResponse.getInstance().parseResponse(response, authenticationUrl, null);
        if (response != null) {
            response.close();
        }
        return generateAuthResultBundle(result);
    }

    /**
     * Handler-thread body of the callback getAccessToken. A null callback ends the call silently.
     * Invalid input, an empty base URL and an IOException each give onResultCode(-1, "invalid").
     * Otherwise parseResponse reports through the callback with the AUTH_URL path, and the
     * Response is closed after it returns.
     */
    private void getAccessTokenInner(String receiver, String deviceId, String ak, String sk, Context context,
                                     IAccessCallback callback) {
        HiAILog.d(TAG, "getAccessTokenInner");
        if (callback == null) {
            HiAILog.e(TAG, "call back is null");
            return;
        }
        if (!isAuthInputParaValid(receiver, deviceId, ak, sk, context)) {
            HiAILog.e(TAG, "input parameter invalid");
            callback.onResultCode(-1, "invalid");
            return;
        }
        AuthHeader authHeader = new AuthHeader();
        authHeader.setReceiver(receiver);
        authHeader.setDeviceId(deviceId);
        AuthBody authBody = new AuthBody();
        authBody.setAuthenticationAkValue(ak);
        authBody.setAuthenticationSkValue(sk);
        HiAILog.d(TAG, "auth process sessionId:" + authHeader.toString());
        String url = getAccessUrl();
        if (TextUtils.isEmpty(url)) {
            HiAILog.e(TAG, "Grs Access Service URL is empty");
            callback.onResultCode(-1, "invalid");
            return;
        }
        String authenticationUrl = url + AUTH_URL;
        Response response = null;
        try {
            response = AuthUtil.getInstance(context).post(authenticationUrl, authBody.toString(), authHeader.toMap(),
                    "auth");
            ParseResponse.getInstance().parseResponse(response, AUTH_URL, callback);
        } catch (IOException e) {
            HiAILog.e(TAG, "getAccessTokenInner IOException");
            callback.onResultCode(-1, "invalid");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * 调用联合鉴权的authenticate功能， 异步返回结果
     */
    public void getAccessToken(final String receiver, final String deviceId, final String ak,
                               final String sk, final Context context, final IAccessCallback callback) {
        HiAILog.i(TAG, "getAccessToken");
        // Returns at once; the token request is queued on the same handler thread as
        // getAccessResponse and preConnect, so it waits behind any earlier posts.
        createHandlerThread();
        if (mHandler != null) {
            mHandler.post(() -> getAccessTokenInner(receiver, deviceId, ak, sk, context, callback));
        }
    }

    /**
     * 鉴权process 输入参数检查
     */
    private boolean isAuthInputParaValid(final String receiver, final String deviceId, final String ak,
                                         final String sk, final Context context
    ) {
        // TextUtils.isEmpty rejects both null and "" strings, so an ak of "" fails even when every
        // other argument is set.
        if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(ak) ||
                TextUtils.isEmpty(sk) || (context == null)
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置access的url
     */
    public void setAccessUrl(String accessServiceUrl) {
        // Writes the static field, so the new base URL applies to every instance; an empty string
        // makes the next getAccessUrl call fall back to GRS.
        sAccessUrl = accessServiceUrl;
    }

    /**
     * 联机时通过GRS AccessURL
     */
    public String getAccessUrl() {
        // Returns the cached base URL when set; otherwise it runs the synchronous GRS lookup on
        // the calling thread and caches the answer. An empty answer leaves the cache empty, so the
        // lookup runs again on the next call.
        if (!TextUtils.isEmpty(sAccessUrl)) {
            return sAccessUrl;
        }
        sAccessUrl = CloudStrategyManager.getInstance().grsSyncProcess(GRS_SERVICE_NAME, GRS_SERVICE_KEY);
        return sAccessUrl;
    }

    /**
     * 服务侧建立连接
     */
    public void preConnect(final Context context) {
        HiAILog.d(TAG, "AS pre connect");
        createHandlerThread();
        if (mHandler != null) {
            // Sends a GET to the heartbeat path on the handler thread and closes the Response at
            // once, so only setting up the connection matters, and the elapsed milliseconds are
            // logged. An IOException is logged and dropped, and later posts wait behind this
            // request.
            mHandler.post(() -> {
                try {
                    long startTime = System.currentTimeMillis();
                    AuthUtil authUtil = AuthUtil.getInstance(context);
                    Response response = authUtil.get(getAccessUrl() + HEARTBEAT_URL);
                    response.close();
                    HiAILog.d(TAG, "preConnect cost: " + (System.currentTimeMillis() - startTime));
                } catch (IOException e) {
                    HiAILog.e(TAG, "IOException occurs");

                }
            });
        }
    }

    /**
     * 销毁对象，释放资源
     * @return release finish
     */
    public String releaseAll() {
        HiAILog.d(TAG, "no join releaseAll start");
        // quit stops the Looper, so posted requests that have not yet started are dropped.
        // mHandler keeps the old Handler until createHandlerThread replaces it on the next
        // post-based call, and the thread pool is left as is.
        if (mHandlerThread != null) {
            if (mHandlerThread.isAlive()) {
                mHandlerThread.quit();
            }
            mHandlerThread = null;
        }
        HiAILog.d(TAG, "releaseAll end");
        return "release finish";
    }
}
