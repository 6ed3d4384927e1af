/*
 * Turns the outcome of an OkHttp call into either a result map or an error event on a
 * FetchResultListener. onResponse builds a map with the status code, headers and status message.
 * dispatchResponse then picks a reader by the ResponseType fixed at construction: text, a JSON
 * object or array, a byte array, or a Content-Type check in the default case. Successful reads add
 * "data" (and "length" for text and JSON) and end with onResult. Unreadable bodies, file responses
 * and transport failures end with onEvent instead.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ok http fetch callback
 */
public class OkHttpFetchCallback implements Callback {
    private static final String TAG = "OkHttpFetchCallback";

    /**
     * Receives onResult with the filled map on success, or onEvent with a code and message
     * otherwise.
     */
    private final FetchResultListener callback;

    /**
     * Set by the caller and fixed for this instance; decides how each response body is read.
     */
    private final ResponseType responseType;

    /**
     * OkHttpFetchCallback
     *
     * @param callback     callback
     * @param responseType responseType
     */
    public OkHttpFetchCallback(@NonNull FetchResultListener callback,
            @NonNull ResponseType responseType) {
        this.callback = callback;
        this.responseType = responseType;
    }

    /**
     * Every error path in this class reports code 200, except a null response, which reports 203.
     */
    private void notifyError(int code, String str) {
        callback.onEvent(code, str);
    }


    /**
     * The map already holds code, headers and statusText; each branch either adds the body or
     * reports an error. FILE responses are never read: the body is closed first so its resources
     * are released, then the unsupported-type error is sent.
     */
    private void dispatchResponse(@NonNull Response response, @NonNull ResponseType responseType,
            @NonNull Map<String, Object> result) {
        ResponseBody body = response.body();
        switch (responseType) {
            case TEXT:
                handleText(body, result);
                break;
            case JSON:
                handleJson(body, result);
                break;
            case FILE:
                if (body != null) {
                    body.close();
                }
                handleFile();
                break;
            case ARRAY_BUFFER:
                handleArrayBuffer(body, result);
                break;
            default:
                handleDefault(body, result);
                break;
        }
    }

    /**
     * Copies each header as name to value; a repeated name keeps only its last value, so two
     * Set-Cookie lines leave one entry.
     */
    @NonNull
    private Map<String, Object> extractHeaders(@NonNull Response response) {
        Map<String, Object> headers = new HashMap<>();
        Headers respHeaders = response.headers();
        int size = respHeaders.size();
        for (int i = 0; i < size; i++) {
            headers.put(respHeaders.name(i), respHeaders.value(i));
        }
        return headers;
    }


    /**
     * A missing body or an IOException while reading yields an empty array rather than an error,
     * and no "length" key is set on this path.
     */
    private void handleArrayBuffer(ResponseBody body, @NonNull Map<String, Object> result) {
        byte[] data;
        try {
            data = body == null ? new byte[]{} : body.bytes();
        } catch (IOException e) {
            data = new byte[]{};
        }
        result.put("data", data);
        putDataAndNotify(result, data);
        DebugLog.debug(TAG, "apply response type as array buffer");
    }

    /**
     * Used when the response type matches none of the named cases; chooses text or file handling
     * from the Content-Type.
     */
    private void handleDefault(ResponseBody body, @NonNull Map<String, Object> result) {
        // A missing body still counts as success, with length 0 and empty-string data.
        if (body == null) {
            putLength(0, result);
            putDataAndNotify(result, "");
            DebugLog.debug(TAG, "apply response empty");
            return;
        }

        // without a content type the body is read as text
        boolean isText = true;
        MediaType mediaType = body.contentType();

        if (mediaType != null) {
            // Prefixes are matched on the lowercased type, so "Application/JSON; charset=UTF-8"
            // counts as text, while "image/png" or "application/octet-stream" does not.
            String type = mediaType.toString().toLowerCase(Locale.ENGLISH);
            isText = type.startsWith("text/".toLowerCase(Locale.ENGLISH))
                || type.startsWith("application/xml".toLowerCase(Locale.ENGLISH))
                || type.startsWith("application/json".toLowerCase(Locale.ENGLISH))
                || type.startsWith("application/javascript".toLowerCase(Locale.ENGLISH));
        }

        if (isText) {
            handleText(body, result);
        } else {
            // Non-text bodies are closed unread before the unsupported-type error is sent.
            body.close();
            handleFile();
        }
    }

    private void handleFile() {
        notifyError(200, "file type is not supported");
        DebugLog.debug(TAG, "apply response type as file");
    }

    /**
     * Reads the body once as a string and keeps it only if JsonUtils sees a JSON object or array;
     * "length" is the key count or the element count. Example: "[1,2,3]" becomes a JSONArray with
     * length 3.
     */
    private void handleJson(ResponseBody body, @NonNull Map<String, Object> result) {
        String jsonStr;
        try {
            jsonStr = readBody(body);
            String resultStr;
            if (JsonUtils.isJsonObject(jsonStr)) {
                JSONObject object = new JSONObject(jsonStr);
                putLength(object.length(), result);
                putDataAndNotify(result, object);
                resultStr = "apply response type as json object";
            } else if (JsonUtils.isJsonArray(jsonStr)) {
                JSONArray jsonArray = new JSONArray(jsonStr);
                putLength(jsonArray.length(), result);
                putDataAndNotify(result, jsonArray);
                resultStr = "apply response type as json array";
            } else {
                // Any other text, such as a bare number or plain words, is reported as an error
                // rather than passed on as text.
                resultStr = "response body can not be cast to json";
                notifyError(200, resultStr);
            }
            DebugLog.debug(TAG, resultStr);
        } catch (IOException | JSONException e) {
            notifyError(200, "body is empty");
        }
    }

    /**
     * "length" is the character count of the decoded string, so "hello" gives 5.
     */
    private void handleText(ResponseBody body, @NonNull Map<String, Object> result) {
        if (body == null) {
            notifyError(200, "body is empty");
            return;
        }
        try {
            String str = body.string();
            putLength(str.length(), result);
            putDataAndNotify(result, str);
            DebugLog.debug(TAG, "apply response type as text");
        } catch (IOException | OutOfMemoryError e) {
            DebugLog.debug(TAG, "read response data failed");
            notifyError(200, "body is empty");
        }
    }

    /**
     * Builds the result map shared by all body handlers, which add "data" and, for text and JSON,
     * "length".
     */
    private void handleResponse(Response response, @NonNull ResponseType responseType) {
        Map<String, Object> result = new HashMap<>();
        if (response == null) {
            notifyError(203, "ERR_CONNECT_FAILED");
            return;
        }

        result.put("code", response.code());
        result.put("headers", extractHeaders(response));
        result.put("statusText", response.message());
        dispatchResponse(response, responseType, result);
    }

    /**
     * body.string() consumes the body, so it can be read only once per response.
     */
    private String readBody(@NonNull ResponseBody body) throws IOException {
        return body.string();
    }

    /**
     * Takes a long, so int lengths are widened and stored boxed as Long rather than Integer.
     */
    private void putLength(long length, @NonNull Map<String, Object> result) {
        result.put("length", length);
    }

    /**
     * Every successful branch ends here, storing the data and firing onResult.
     */
    private void putDataAndNotify(@NonNull Map<String, Object> result, Object data) {
        result.put("data", data);
        callback.onResult(result);
    }


    /**
     * Transport failures such as a timeout or a refused connection arrive here and are reported
     * through onEvent with code 200 and the exception message appended.
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException exception) {
        String errorMessage = "fetch request failed:" + exception.getMessage();
        DebugLog.warn(TAG, errorMessage);
        callback.onEvent(200, errorMessage);
    }

    @Override
    public void onResponse(@NonNull Call call, Response response) throws IOException {
        DebugLog.debug(TAG, "fetch response code:" + response.code());
        handleResponse(response, responseType);
    }
}
