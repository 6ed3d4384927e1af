/*
 * Runs one server request on an AsyncTask and delivers the parsed response to a callback.
 * doInBackground first consults the on-disk response cache for cache-type requests. It then calls
 * excute, which runs an optional startup check and repeats callStore until retry says stop.
 * callStore posts the request as JSON, form, file upload or protobuf, maps special HTTP codes and
 * parses the body. Successful bodies are written to hash-named cache files on a serial background
 * queue. The result reaches the callback on the main thread through onPostExecute, or a
 * TaskListener if one is set, while the maintain and retry-after times are static and shared by
 * all tasks.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.appgallery.devicestatekit.DeviceStateKit;
import com.huawei.appgallery.foundation.storage.SerializedObject;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.IModifyRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.listener.IServerResultListener;
import com.huawei.appgallery.serverreqkit.impl.ServerResultDelegate;
import com.huawei.appgallery.serverreqkit.impl.cache.ServerTaskCache;
import com.huawei.appgallery.serverreqkit.impl.protobuf.ProtobufRegister;
import com.huawei.appgallery.serverreqkit.impl.protobuf.ProtobufUtils;
import com.huawei.appgallery.serverreqkit.impl.support.ServerAccessController;
import com.huawei.appgallery.serverreqkit.impl.support.StartupInterceptor;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.ByteArrayCodec;
import com.huawei.fastapp.FileHelper;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.HttpUtil;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.NetworkStateUtil;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.TaskQueues;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IResponseProcessor methods (getRequest, getCurHost, setCurHost, getDNKeeperData,
 * setDNKeeperData, setRetryTimes, printErrorInfo) are how the ResponseHandler built in the
 * constructor works with this task.
 */
public class ServerTask extends AsyncTask<RequestBean, Void, ResponseBean> implements IResponseProcessor {
    /**
     * These match the foreground and background retry limits that retry(ResponseBean) passes as
     * the literals 3 and 1.
     */
    protected static final int MAX_RETRY_TIMES = 3;
    protected static final int MIN_RETRY_TIMES = 1;
    protected static final String TAG = "ServerAgentImpl";
    /**
     * Static, so a 537 result in any task sets it and every task reads the same value through
     * getMaintainTime.
     */
    private static String maintainTime;
    /**
     * Absolute wall-clock time in milliseconds, computed by setRetryAfterTime from a 503
     * Retry-After value and shared across tasks.
     */
    private static long retryAfterTime;
    /**
     * 参数是否是protobuf类型
     */
    protected boolean isReqBuf;
    /**
     * 返回参数是protobuf类型
     */
    protected boolean isResBuf;
    /**
     * When set, onPostExecute hands the finished task to it instead of calling notifyResult, and
     * onCancelled forwards cancellation to it.
     */
    protected TaskListener listener;
    /**
     * 解析response时间
     */
    protected long parseTime;
    /**
     * Body built by RequestBean.genBody(request, false) in callStore; the JSON path sends it, and
     * onJsonParsed and onResponseInvaild receive it.
     */
    private String reqBody;
    private RequestBean requestBean;
    /**
     * 网络请求时间
     */
    protected long requestTime;
    /**
     * response长度
     */
    protected long resLength;
    private ResponseBean responseBean;
    private String sessionID;
    /**
     * Replaced by a new instance on every post so that cancelTask can reach the one in use;
     * cancelTask sets it back to null.
     */
    protected HttpUtil httpUtil = null;
    /**
     * Set once a cache read parses with response code 0; doInBackground then skips the cache read,
     * and copy carries the flag to the new task.
     */
    private boolean readCacheSucc = false;
    private boolean needRetry = false;
    /**
     * Counts attempts consumed by retry(ResponseBean, int); it is post-incremented even when the
     * limit is reached, and copy does not carry it over.
     */
    protected int retryTimes = 0;
    protected IServerCallBack callback;
    /**
     * Extra IP addresses handed to HttpUtil on the DNS-aware JSON post and on the protobuf post;
     * null until setDNKeeperData is called.
     */
    protected List<String> dnkeeperIps = null;
    protected String curHost = null;
    private ResponseHandler responseHandler;
    /**
     * Created only when the task is constructed on the main thread; when it stays null,
     * doInBackground does not post cached data anywhere.
     */
    protected Handler handler;

    public ServerTask(RequestBean requestBean, IServerCallBack callback2) {
        setRequest(requestBean);
        this.callback = callback2;
        this.responseHandler = new ResponseHandler(this);
        // The session ID is the request's cache ID with the callback's hashCode appended as text,
        // so the same request with two callbacks gets two IDs, e.g. cache ID "abc" and hash 42
        // give "abc42".
        setSessionID(RequestBean.getCacheID(requestBean));
        if (callback2 != null) {
            setSessionID(getSessionID() + callback2.hashCode());
        }
        // Comparing thread IDs tells whether construction happens on the main thread, so the
        // handler is bound to the main looper.
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            this.handler = new TaskCacheHandler(this);
        }
    }

    private ResponseBean createResponseFromServer(String reqBody2, String resData, ResponseBean response) {
        return parseResponse(reqBody2, resData, response);
    }

    /**
     * Posts through a fresh HttpUtil with the extra addresses; when gzip is true, the combined
     * JSON-and-protobuf post is used and type is not passed.
     */
    private HttpUtil.HttpResult doPostWithDnsParse(String url, String host, String reqText, String userAgent, String type, boolean gzip) throws IOException {
        this.httpUtil = new HttpUtil();
        this.httpUtil.setHost(getRequest().targetServer);
        try {
            this.httpUtil.setAdditionalIpAddresses(this.dnkeeperIps);
            return gzip ? PostUtil.doPostInJsonAndProtobuf(this.httpUtil, url, host, reqText, userAgent) : PostUtil.doPostInJson(this.httpUtil, url, host, reqText, userAgent, type);
        } catch (IOException e) {
            // On an IOException not caused by cancelling, records on the response handler whether
            // the network is reachable (DNS for the current service area, or the device check). It
            // then rethrows so that callStore's catch turns the failure into an error response.
            if (!isCancelled()) {
                this.responseHandler.setReach(NetworkStateUtil.isDnsReachable(HomeCountryUtils.isOverseasService()) || DeviceStateKit.isReachable());
            }
            ServerReqKitLog.LOG.w(TAG, "doPostWithDnsParse() error, method:" + RequestBean.getMethod_(getRequest()) + ", url:" + url + ", currentTime:" + System.currentTimeMillis() + ", " + e.getClass().getSimpleName());
            throw e;
        }
    }

    /**
     * A null or empty name is returned unchanged, so callers must check the result; otherwise the
     * path is the cache directory plus the hash of the ID.
     */
    private static String getCacheFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            String key = hashKeyForDisk(fileName);
            if (!TextUtils.isEmpty(key)) {
                fileName = ServerTaskCache.getCachePath() + key;
            }
        }
        return fileName;
    }

    public static String getMaintainTime() {
        return maintainTime;
    }

    public static long getRetryAfterTime() {
        return retryAfterTime;
    }

    /**
     * Returns the lowercase hex of the MD5 digest of the UTF-8 bytes, 32 characters. If the digest
     * or the encoding is unavailable, it falls back to the decimal String hashCode.
     */
    private static String hashKeyForDisk(String sourceText) {
        if (sourceText == null) {
            return null;
        }
        try {
            MessageDigest eat = MessageDigest.getInstance("MD5");
            eat.update(sourceText.getBytes("UTF-8"));
            return ByteArrayCodec.bytesToHexLower(eat.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return String.valueOf(sourceText.hashCode());
        }
    }

    /**
     * notify result in background
     */
    private void onNotifyResultInBackround(ResponseBean responseBean) {
        ResponseBean.ErrorCause errorCause;
        // Runs on the worker thread from doInBackground, so prePostResult is called before
        // onPostExecute runs on the main thread; it does nothing once cancelled or without a
        // callback.
        if (!isCancelled() && this.callback != null) {
            if (responseBean == null) {
                ServerReqKitLog.LOG.e(TAG, "notifyResult, response is null");
                try {
                    responseBean = ServerReqRegister.createResponseBean(RequestBean.getMethod_(getRequest()));
                } catch (InstantiationException | IllegalAccessException e) {
                    ServerReqKitLog.LOG.e(TAG, "notifyResult, create response error, method:" + RequestBean.getMethod_(getRequest()), e);
                }
                if (responseBean == null) {
                    responseBean = new ResponseBean();
                    errorCause = ResponseBean.ErrorCause.PARAM_ERROR;
                } else {
                    errorCause = ResponseBean.ErrorCause.UNKNOWN_EXCEPTION;
                }
                ResponseBean.setErrCause(responseBean, errorCause);
                ResponseBean.setResponseCode(responseBean, 1);
            }
            this.callback.prePostResult(getRequest(), getResponse());
        }
    }

    /**
     * 服务器返回失败，通知注册的监听器
     */
    private void onServerResult(ResponseBean responseBean) {
        // Only failed responses go to the global listener held by ServerResultDelegate, and only
        // when one is registered.
        if (!responseBean.isResponseSucc()) {
            IServerResultListener serverResultListener = ServerResultDelegate.getInstance().getServerResultListener();
            if (null != serverResultListener) {
                serverResultListener.onServerFailed(getRequest(), responseBean);
            }
        }
    }

    /**
     * Marks the bean code 0 only when fromJson succeeds; on a parse failure it logs and returns
     * the bean with whatever code it already had.
     */
    private ResponseBean parseResponse(String reqBody2, String resData, ResponseBean response) {
        try {
            response.fromJson(new JSONObject(resData));
            response.setOriginalData(resData);
            ResponseBean.setResponseCode(response, 0);
            // Runs only after a successful parse, when the code is already 0.
            onJsonParsed(reqBody2, resData, response);
        } catch (JSONException | ClassNotFoundException | InstantiationException | ClassCastException | IllegalAccessException e) {
            ServerReqKitLog.LOG.e(TAG, "parse json error", e);
        }
        return response;
    }

    /**
     * 发送http请求
     */
    private HttpUtil.HttpResult postRequestInJson(String Url, String reqBody2, boolean resJsonAndBuf) throws IOException {
        String host;
        String userAgent;
        String type;
        boolean gzip = false;
        // resJsonAndBuf is true when a protobuf response is registered for the method; the JSON
        // body then goes through the gzip JSON-and-protobuf post whatever the content type.
        if (resJsonAndBuf) {
            host = getRequest().getHost();
            userAgent = getUserAgent();
            type = "application/x-gzip";
            gzip = true;
        } else {
            // File uploads bypass the DNS-aware post and the extra addresses. When both the
            // parameter name and the file are set, they replace the file map with a one-entry map;
            // otherwise the existing map is sent as it is.
            if (RequestBean.getReqContentType(getRequest()) == RequestBean.ContentType.FILE) {
                if (!(getRequest().getFileParamName() == null || getRequest().getFile() == null)) {
                    getRequest().setFileMap(new HashMap<>());
                    getRequest().getFileMap().put(getRequest().getFileParamName(), getRequest().getFile());
                }
                this.httpUtil = new HttpUtil();
                this.httpUtil.setHost(getRequest().targetServer);
                return this.httpUtil.uploadFileStream(Url, getRequest().getHost(), reqBody2, getRequest().getFileMap(), getUserAgent());
            } else if (RequestBean.getReqContentType(getRequest()) == RequestBean.ContentType.FORM) {
                type = "application/x-www-form-urlencoded";
            } else if (RequestBean.getReqContentType(getRequest()) == RequestBean.ContentType.JSON) {
                type = "application/json";
                host = getRequest().getHost();
                userAgent = getUserAgent();
            } else {
                // Any content type other than FILE, FORM and JSON is posted with the gzip type.
                type = "application/x-gzip";
            }
            host = getRequest().getHost();
            userAgent = getUserAgent();
        }
        return doPostWithDnsParse(Url, host, reqBody2, userAgent, type, gzip);
    }

    /**
     * Uses the same reachability recording and rethrow as doPostWithDnsParse, but the body is the
     * protobuf bytes generated from the request.
     */
    private HttpUtil.HttpResult postRequestInProtobuf(String Url, byte[] reqBody2) throws IOException {
        this.httpUtil = new HttpUtil();
        this.httpUtil.setHost(getRequest().targetServer);
        try {
            this.httpUtil.setAdditionalIpAddresses(this.dnkeeperIps);
            return PostUtil.doPostInProtobuf(this.httpUtil, Url, getRequest().getHost(), reqBody2, getUserAgent());
        } catch (IOException e) {
            if (!isCancelled()) {
                this.responseHandler.setReach(NetworkStateUtil.isDnsReachable(HomeCountryUtils.isOverseasService()) || DeviceStateKit.isReachable());
            }
            ServerReqKitLog.LOG.w(TAG, "doPostWithDnsParse() error, method:" + RequestBean.getMethod_(getRequest()) + ", url:" + Url + ", currentTime:" + System.currentTimeMillis() + ", " + e.getClass().getSimpleName());
            throw e;
        }
    }

    public static void removeCache(String cacheKey) {
        String fileName = getCacheFile(cacheKey);
        // A null or empty cache ID gives an empty name here, so nothing is deleted.
        if (TextUtils.isEmpty(fileName)) {
            ServerReqKitLog.LOG.i(TAG, "removeCache, fileName is empty");
            return;
        }
        ServerReqKitLog.LOG.i(TAG, "removeCache");
        FileHelper.deleteFile(new File(fileName));
    }

    private boolean retry(ResponseBean responseBean, int maxRetryTimes) {
        // The post-increment compares the old count. With max 3 and retryTimes starting at 0,
        // checks see 0, 1 and 2 and retry, then 3 falls through to onRetryCompleted, giving at
        // most four callStore calls. With max 1, at most two calls are made.
        return this.retryTimes++ < maxRetryTimes || onRetryCompleted(responseBean);
    }

    public static void setMaintainTime(String maintainTime2) {
        maintainTime = maintainTime2;
    }

    /**
     * Converts Retry-After seconds to an absolute millisecond time, e.g. "30" at time T gives T +
     * 30000. A null or non-integer value leaves 0, so the result is just the current time.
     */
    public static void setRetryAfterTime(String retryAfter) {
        long retryAfterTime2 = 0;
        if (retryAfter != null) {
            try {
                retryAfterTime2 = (long) Integer.parseInt(retryAfter);
            } catch (NumberFormatException e) {
                ServerReqKitLog.LOG.i(TAG, "wrong retryAfterTime");
            }
        }
        retryAfterTime = (retryAfterTime2 * 1000) + System.currentTimeMillis();
    }

    /**
     * 写入cache并打印response，异步执行
     */
    private void writeCacheAndLogResponse(String resData, int reqBodyHashCode, ResponseBean response, String Url) {
        // postSerial runs cache writes and logging one job at a time on the global queue, off the
        // request thread, so callStore returns without waiting for disk I/O.
        TaskQueues.globalQueue.postSerial(() -> {
            try {
                long wirteCacheBeginTime = System.currentTimeMillis();
                // An empty body skips the cache write; for protobuf responses the body text read
                // from the result is still what gets written.
                if (!StringCheckUtils.isEmpty(resData)) {
                    wirteCache(getRequest(), response, resData);
                }
                long wirteCacheTime = System.currentTimeMillis() - wirteCacheBeginTime;
                long desensitizeBeginTime = System.currentTimeMillis();
                // The logged body comes from getSafeData, and "desensitize time" measures only
                // that step.
                String desensitizeData = ResponseBean.getSafeData(response);
                ServerReqKitLog.LOG.d(TAG, "callStore response, " + "method:" + RequestBean.getMethod_(
                    getRequest()) + ", url:" + Url + ", body hash:" + reqBodyHashCode + ", isReqBuf:" + isReqBuf
                    + ", isResBuf:" + isResBuf + ", request time:" + requestTime + ", parse response time:" + parseTime
                    + ", write cache time:" + wirteCacheTime + ", desensitize time:" + (System.currentTimeMillis()
                    - desensitizeBeginTime) + ", length:" + resLength + ", Receive Json msg:" + desensitizeData);
            } catch (Exception e) {
                ServerReqKitLog.LOG.w(TAG, "writeCacheAndLogResponse error, e = " + e.getMessage() + ", method:"
                    + RequestBean.getMethod_(getRequest()));
            }
        });
    }

    protected ResponseBean callStore() {
        ResponseBean response = null;
        // A response that ServerAccessController holds for this method stops the call before any
        // network work and becomes the task's response; callStore itself stores one through
        // putCache on a 503.
        setResponse(ServerAccessController.getInstance().getAccessControlResp(getRequest().getMethod_()));
        if (getResponse() != null) {
            return getResponse();
        }
        try {
            response = ServerReqRegister.createResponseBean(RequestBean.getMethod_(getRequest()));
            // The filter reports a key as ignored only when it appears in the request's
            // resIgnoreFileds; a null or empty list ignores nothing.
            response.setIgnore(key -> {
                List<String> fileds = this.requestBean.getResIgnoreFileds();
                return !ListUtils.isEmpty(fileds) && fileds.contains(key);
            });
            // Without a connection, the response gets code 3 and NO_NETWORK and nothing is sent.
            if (!NetworkStateUtil.isNetworkConnected(AppEnvironment.getInstance().getContext())) {
                this.responseHandler.setResponseError(response, 3, ResponseBean.ErrorCause.NO_NETWORK, null);
            } else {
                // onRequest runs before the body is generated, so a subclass can still change the
                // request here.
                onRequest();
                this.reqBody = RequestBean.genBody(getRequest(), false);
                String requestUrl = RequestBean.getReqUrl(getRequest());
                // The genBody(true) variant is used only for the debug log and the body hash that
                // links the request and response log lines.
                String jsonReq = RequestBean.genBody(getRequest(), true);
                int reqBodyHashCode = jsonReq.hashCode();
                ServerReqKitLog.LOG.d(TAG, "callStore request, method:" + RequestBean.getMethod_(getRequest()) + ", url:" + requestUrl + ", " + "body hash:" + reqBodyHashCode + ", body:" + jsonReq);
                String url = RequestBean.getReqUrl(getRequest());
                long startSendMsgTime = System.currentTimeMillis();
                boolean resJsonAndBuf = false;
                // A protobuf request registered for the method switches the post to protobuf
                // bytes; otherwise JSON or another content type is sent.
                this.isReqBuf = ProtobufRegister.getRequest(getRequest().getMethod_()) != null;
                if (ProtobufRegister.getResponse(getRequest().getMethod_()) != null) {
                    resJsonAndBuf = true;
                }
                this.isResBuf = resJsonAndBuf;
                HttpUtil.HttpResult result = this.isReqBuf ? postRequestInProtobuf(url, ProtobufUtils.generateReqBytes(getRequest())) : postRequestInJson(url, this.reqBody, resJsonAndBuf);
                String resData;
                this.requestTime = result.getResponseTime() - startSendMsgTime;
                int code = result.getCode();
                // For 537, the code and SERVER_UPGRADES are set and the maintain end time is
                // stored globally; the body is neither parsed nor cached.
                if (537 == code) {
                    ResponseBean.setResponseCode(response, 537);
                    ResponseBean.setErrCause(response, ResponseBean.ErrorCause.SERVER_UPGRADES);
                    setMaintainTime(result.getMaintainEndtime());
                    ServerReqKitLog.LOG.w(TAG, "Server upgrades, method:" + RequestBean.getMethod_(getRequest()) + ", url:" + url);
                } else if (503 == code) {
                    response = ServerAccessController.getInstance().putCache(getRequest().getMethod_(), result.getRetryAfter());
                    setRetryAfterTime(result.getRetryAfter());
                } else {
                    resData = result.getBody();
                    // Protobuf responses are built from the raw bytes and their length counts
                    // bytes; JSON responses count characters.
                    if (this.isResBuf) {
                        this.resLength = (long) result.getBytes().length;
                        ProtobufUtils.createResponse(getRequest().getMethod_(), result.getBytes(), response);
                    } else if (TextUtils.isEmpty(resData)) {
                        String method_ = RequestBean.getMethod_(getRequest());
                        ResponseBean.setResponseCode(response, 1);
                        ResponseBean.setErrCause(response, ResponseBean.ErrorCause.EMPTY_RESDATA);
                        ServerReqKitLog.LOG.w(TAG, "Store response error, " + "method:" + method_ + ",resData == null");
                        onResponseInvaild(this.reqBody, resData);
                    } else if (StringCheckUtils.isJson(resData)) {
                        this.resLength = (long) resData.length();
                        response = createResponseFromServer(this.reqBody, resData, response);
                    } else {
                        String method2 = RequestBean.getMethod_(getRequest());
                        ResponseBean.setResponseCode(response, 1);
                        ResponseBean.setErrCause(response, ResponseBean.ErrorCause.JSON_ERROR);
                        ServerReqKitLog.LOG.w(TAG, "Store response error, " + "method:" + method2 + ", resData is not json string");
                        ServerReqKitLog.LOG.d(TAG, "resData:" + resData);
                        onResponseInvaild(this.reqBody, resData);
                    }
                    // Parse time is measured from the moment the HTTP result arrived, not from
                    // when the request started.
                    this.parseTime = System.currentTimeMillis() - result.getResponseTime();
                    writeCacheAndLogResponse(resData, reqBodyHashCode, response, url);
                }
                // The HTTP status is recorded for every result that reaches this point, including
                // 537 and 503.
                ResponseBean.setHttpStatusCode(response, result.getCode());
            }
        } catch (RuntimeException e) {
            // Both branches hand the exception to the response handler; response can still be null
            // here if the bean creation itself threw.
            this.responseHandler.filterResponseException(response, e);
        } catch (Exception e) {
            this.responseHandler.filterResponseException(response, e);
        }
        // All exits except the access-control shortcut return through filterNull.
        return this.responseHandler.filterNull(response);
    }

    public void cancelTask(boolean mayInterruptIfRunning) {
        // Does nothing once the task is finished or cancelled. The HttpUtil in use is cancelled
        // before AsyncTask.cancel, which then skips onPostExecute in favour of onCancelled.
        if (!isFinished()) {
            ServerReqKitLog.LOG.i(TAG, "cancelTask, method:" + RequestBean.getMethod_(getRequest()) + ", requestType:" + RequestBean.getRequestType(getRequest()));
            if (this.httpUtil != null) {
                this.httpUtil.cancel();
                this.httpUtil = null;
            }
            cancel(mayInterruptIfRunning);
        }
    }

    public ServerTask copy() {
        // An AsyncTask runs only once, so running the request again needs a new task. The copy
        // keeps the request, callback, response, handler, listener and cache flag, but starts with
        // retryTimes 0 and no DNS data or host.
        ServerTask task = new ServerTask(getRequest(), this.callback);
        task.setResponse(getResponse());
        task.handler = this.handler;
        task.listener = this.listener;
        task.setReadCacheSucc(isReadCacheSucc());
        return task;
    }

    @Override
    protected ResponseBean doInBackground(RequestBean... requestBeans) {
        ServerReqKitLog.LOG.i(TAG, "doInBackground, method:" + RequestBean.getMethod_(getRequest()) + ", requestType:" + RequestBean.getRequestType(getRequest()));
        ResponseBean response = null;
        // The cache is read only for REQUEST_CACHE and REQUEST_CACHE_FIRST, and only if no earlier
        // read succeeded, e.g. on a copy made after a cache hit.
        if ((RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE || RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE_FIRST) && !isReadCacheSucc()) {
            // REQUEST_CACHE offline returns NO_NETWORK with code 3 at once, without reading the
            // cache or calling onNotifyResultInBackround; REQUEST_CACHE_FIRST still reads the
            // cache offline.
            if (!NetworkStateUtil.isNetworkConnected(AppEnvironment.getInstance().getContext()) && RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE) {
                try {
                    response = ServerReqRegister.createResponseBean(RequestBean.getMethod_(getRequest()));
                } catch (InstantiationException | IllegalAccessException e) {
                    ServerReqKitLog.LOG.e(TAG, "createResponseBean error, method:" + RequestBean.getMethod_(getRequest()) + ", retryTimes:" + this.retryTimes, e);
                }
                if (response == null) {
                    response = new ResponseBean();
                }
                ResponseBean.setResponseCode(response, 3);
                ResponseBean.setErrCause(response, ResponseBean.ErrorCause.NO_NETWORK);
                setResponse(response);
                return response;
            }
            // A cache miss or an expired file returns null and falls through to the network
            // request.
            response = readFromCache(getRequest());
        }
        if (response != null) {
            response.setResponseType(ResponseBean.ResponseDataType.FROM_CACHE);
            // REQUEST_CACHE with a main-thread handler: the cached response is posted to the
            // handler and the network request still runs afterwards.
            if (RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE && this.handler != null) {
                Message msg = this.handler.obtainMessage();
                msg.obj = response;
                this.handler.sendMessage(msg);
            } else if (RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE_FIRST) {
                setResponse(response);
                onNotifyResultInBackround(response);
                return response;
            }
        }
        ResponseBean response2 = excute();
        onNotifyResultInBackround(response2);
        return response2;
    }

    public final ResponseBean excute() {
        ResponseBean response = null;
        ResponseBean startUpResp = preExcuted(getRequest());
        // Only a StartupResponse from preExcuted is checked; null or any other type proceeds to
        // the request. isServiceZone_ other than 1 gives the not-supported response. A nonzero
        // response code or rtnCode gives an empty response with those codes and cause copied.
        // Either case returns without calling the server.
        if (startUpResp != null && (startUpResp instanceof StartupResponse)) {
            if (((StartupResponse) startUpResp).getIsServiceZone_() != 1) {
                setResponse(StartupInterceptor.getNotSupportResponseBean(getRequest()));
                return getResponse();
            } else if (!(startUpResp.getResponseCode() == 0 && startUpResp.getRtnCode_() == 0)) {
                int responseCode = startUpResp.getResponseCode();
                int RtnCode = startUpResp.getRtnCode_();
                ServerReqKitLog.LOG.e(TAG, "preExcuted call StartupRequest failed:" + responseCode + "-" + RtnCode);
                ResponseBean error = StartupInterceptor.getEmptyResponseBean(getRequest());
                ResponseBean.setResponseCode(error, startUpResp.getResponseCode());
                ResponseBean.setErrCause(error, startUpResp.getErrCause());
                error.setRtnCode_(startUpResp.getRtnCode_());
                setResponse(error);
                return getResponse();
            }
        }
        do {
            // Each attempt runs callStore then onExcuted; the warning is logged only from the
            // second attempt onward and reports the previous response.
            if (this.retryTimes > 0 && response != null) {
                ServerReqKitLog.LOG.w(TAG, "call store error! " + "method:" + RequestBean.getMethod_(getRequest()) + ", responseCode:" + ResponseBean.getResponseCode(response) + ", retryTimes:" + this.retryTimes);
            }
            response = callStore();
            onExcuted(response);
        } while (retry(response));
        // The failure listener sees only the final attempt, not each retried one.
        onServerResult(response);
        setResponse(response);
        return getResponse();
    }

    public final void execute(Executor executor) {
        // Only a PENDING task is started; executing a running or finished AsyncTask again would
        // throw, so that case is only logged.
        if (getStatus() == AsyncTask.Status.PENDING) {
            executeOnExecutor(executor, new RequestBean[]{getRequest()});
        } else {
            ServerReqKitLog.LOG.w(TAG, "execute Executor Interrupted , getStatus is " + getStatus());
        }
    }

    public String getBody() {
        return this.reqBody;
    }

    @Override
    public String getCurHost() {
        return this.curHost;
    }

    @Override
    public List<String> getDNKeeperData() {
        return this.dnkeeperIps;
    }

    @Override
    public RequestBean getRequest() {
        return this.requestBean;
    }

    public ResponseBean getResponse() {
        return this.responseBean;
    }

    public ResponseBean getResponseFromCache(String cacheID) {
        String cacheFile = getCacheFile(cacheID);
        if (cacheFile == null) {
            return null;
        }
        try {
            SerializedObject<String> cache = new SerializedObject<>(cacheFile);
            if (RequestBean.getCacheExpiredTime(this.requestBean) != 0) {
                long lastModified = cache.getFileLastModified();
                // The age is in whole hours, truncated. A file written 2.5 hours ago gives 2, so
                // it is used with an expiry of 3 and discarded with an expiry of 2; an expiry of 0
                // disables the check.
                if (((System.currentTimeMillis() - lastModified) / 1000) / 3600 >= RequestBean.getCacheExpiredTime(this.requestBean)) {
                    ServerReqKitLog.LOG.i(TAG, "The cache has expired:" + RequestBean.getMethod_(this.requestBean));
                    return null;
                }
            }
            ResponseBean response = ServerReqRegister.createResponseBean(RequestBean.getMethod_(this.requestBean));
            String data = (String) cache.read();
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            ServerReqKitLog.LOG.i(TAG, "readFromCache, method:" + RequestBean.getMethod_(this.requestBean));
            response.setResponseType(ResponseBean.ResponseDataType.FROM_CACHE);
            // The literal "requestCache" is what onJsonParsed receives as the request body for
            // cached data.
            ResponseBean responseBean3 = parseResponse("requestCache", data, response);
            // Only a parse that sets code 0 marks the cache read as successful.
            if (ResponseBean.getResponseCode(responseBean3) == 0) {
                setReadCacheSucc(true);
            }
            return responseBean3;
        } catch (IllegalAccessException | InstantiationException e) {
            ServerReqKitLog.LOG.e(TAG, "readFromCache error, request.method:" + RequestBean.getMethod_(this.requestBean), e);
            return null;
        }
    }

    public String getSessionID() {
        return this.sessionID;
    }

    /**
     * 请求使用的User-Agent
     */
    protected String getUserAgent() {
        // A fixed value; subclasses can override it to change the header on every post path.
        return "Android/1.0";
    }

    protected boolean isChinaArea() {
        return true;
    }

    public boolean isFinished() {
        // A cancelled task counts as finished even while its worker may still be running.
        return getStatus() == AsyncTask.Status.FINISHED || isCancelled();
    }

    public boolean isNeedRetry() {
        return this.needRetry;
    }

    public boolean isReadCacheSucc() {
        return this.readCacheSucc;
    }

    public void notifyResult() {
        notifyResult(getResponse());
    }

    /**
     * notify result
     */
    protected void notifyResult(ResponseBean responseBean) {
        ResponseBean.ErrorCause errorCause;
        if (!isCancelled() && this.callback != null) {
            // A null response is replaced before delivery: a fresh bean for the method with
            // UNKNOWN_EXCEPTION, or a plain ResponseBean with PARAM_ERROR if that bean cannot be
            // created; both get code 1.
            if (responseBean == null) {
                ServerReqKitLog.LOG.i(TAG, "notifyResult, method:" + RequestBean.getMethod_(getRequest()) + ", response is null");
                try {
                    responseBean = ServerReqRegister.createResponseBean(RequestBean.getMethod_(getRequest()));
                } catch (InstantiationException | IllegalAccessException e) {
                    ServerReqKitLog.LOG.e(TAG, "notifyResult, create response error, method:" + RequestBean.getMethod_(getRequest()), e);
                }
                if (responseBean == null) {
                    responseBean = new ResponseBean();
                    errorCause = ResponseBean.ErrorCause.PARAM_ERROR;
                } else {
                    errorCause = ResponseBean.ErrorCause.UNKNOWN_EXCEPTION;
                }
                ResponseBean.setErrCause(responseBean, errorCause);
                ResponseBean.setResponseCode(responseBean, 1);
            }
            // An IModifyRequestBean attached to the request sees the response before the callback
            // does.
            if (getRequest().getAddRequestBean(IModifyRequestBean.class) != null) {
                getRequest().getAddRequestBean(IModifyRequestBean.class).onPostResponse(getRequest(), responseBean);
            }
            this.callback.notifyResult(getRequest(), responseBean);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onCancelled(this);
        }
    }

    /**
     * 服务请求完成后回调函数
     */
    public void onExcuted(ResponseBean response) {
    }

    /**
     * 服务请求Json转换完成后回调函数
     */
    public void onJsonParsed(String reqBody2, String resData, ResponseBean response) {
    }

    @Override
    protected void onPostExecute(ResponseBean responseBean) {
        ServerReqKitLog.LOG.d(TAG, "onPostExecute, method:" + RequestBean.getMethod_(getRequest()) + ", requestType:" + RequestBean.getRequestType(getRequest()) + ", responseType:" + ResponseBean.getResponseType(responseBean));
        if (this.listener != null) {
            this.listener.onPostExecute(this);
        } else {
            notifyResult();
        }
    }

    /**
     * 服务请求前回调函数
     */
    public void onRequest() {
    }

    /**
     * 在返回数据为空或者非json格式字符串时回调
     */
    protected void onResponseInvaild(String reqBody2, String resData) {
    }

    /**
     * 重试回调
     */
    protected boolean onRetryCompleted(ResponseBean response) {
        // Returning false ends the loop once the limit is passed. Because retryTimes keeps
        // increasing, an override returning true is asked again after every further attempt.
        return false;
    }

    /**
     * 服务请求前处理
     */
    protected ResponseBean preExcuted(RequestBean requestBean2) {
        // Returning null skips the startup check in excute.
        return null;
    }

    @Override
    public void printErrorInfo(String url, Throwable throwable) {
        // Logs the exception type, URL, method and current retry count.
        ServerReqKitLog.LOG.e(TAG, "invoke store error, exceptionType:" + throwable.getClass().getSimpleName() + ", url:" + url + ", method:" + RequestBean.getMethod_(getRequest()) + ", retryTimes:" + this.retryTimes);
    }

    protected ResponseBean readFromCache(RequestBean requestBean2) {
        // Uses the cache ID, not the session ID, so tasks for the same request with different
        // callbacks share one cache file.
        return getResponseFromCache(RequestBean.getCacheID(requestBean2));
    }

    public boolean retry(ResponseBean responseBean) {
        // Cancelled tasks and response codes other than 1 and 2 are never retried. In the
        // foreground the limit is 3, in the background 1.
        if (isCancelled()) {
            return false;
        }
        if (ResponseBean.getResponseCode(responseBean) != 1 && ResponseBean.getResponseCode(responseBean) != 2) {
            return false;
        }
        if (ActivityStateUtils.isAppForeground(AppEnvironment.getInstance().getContext())) {
            return retry(responseBean, 3);
        }
        return retry(responseBean, 1);
    }

    @Override
    public void setCurHost(String host) {
        this.curHost = host;
    }

    @Override
    public void setDNKeeperData(List<String> ips) {
        // Takes effect on the next post, because each post builds its HttpUtil from this list.
        this.dnkeeperIps = ips;
    }

    public void setNeedRetry(boolean needRetry2) {
        this.needRetry = needRetry2;
    }

    public void setOnPostExecuteListener(TaskListener listener2) {
        this.listener = listener2;
    }

    public void setReadCacheSucc(boolean readCacheSucc2) {
        this.readCacheSucc = readCacheSucc2;
    }

    public void setRequest(RequestBean requestBean2) {
        this.requestBean = requestBean2;
    }

    public void setResponse(ResponseBean responseBean2) {
        this.responseBean = responseBean2;
    }

    @Override
    public void setRetryTimes(int retryTimes2) {
        // A lower value grants more attempts under retry(ResponseBean, int).
        this.retryTimes = retryTimes2;
    }

    public void setSessionID(String sessionID2) {
        this.sessionID = sessionID2;
    }

    protected void wirteCache(RequestBean requestBean2, ResponseBean responseBean2, String text) {
        // The cache is written only for the four cache-related request types and only when both
        // the response code and rtnCode are 0, so failed responses never overwrite a cached file.
        if ((RequestBean.getRequestType(requestBean2) == RequestBean.RequestDataType.REQUEST_CACHE || RequestBean.getRequestType(requestBean2) == RequestBean.RequestDataType.REQUEST_CACHE_FIRST || RequestBean.getRequestType(requestBean2) == RequestBean.RequestDataType.REQUEST_REF_CACHE || RequestBean.getRequestType(requestBean2) == RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE) && ResponseBean.getResponseCode(responseBean2) == 0 && ResponseBean.getRtnCode_(responseBean2) == 0) {
            String fileName = getCacheFile(RequestBean.getCacheID(requestBean2));
            ServerReqKitLog.LOG.i(TAG, "requestType:" + RequestBean.getRequestType(requestBean2) + ",wirteCache, method:" + RequestBean.getMethod_(requestBean2));
            if (fileName != null) {
                new SerializedObject<>(fileName).write(text);
                // After writing, a REQUEST_REF_CACHE response is marked REF_CACHE.
                if (RequestBean.getRequestType(requestBean2) == RequestBean.RequestDataType.REQUEST_REF_CACHE) {
                    responseBean2.setResponseType(ResponseBean.ResponseDataType.REF_CACHE);
                }
            }
        }
    }

    /**
     * An implementation takes over result delivery from notifyResult in onPostExecute and is also
     * told when the task is cancelled.
     */
    public interface TaskListener {
        void onCancelled(ServerTask serverTask);

        void onPostExecute(ServerTask serverTask);
    }
}
