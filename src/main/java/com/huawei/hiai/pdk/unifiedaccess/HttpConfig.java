/*
 * Gathers the shared constants of the request code: media types, header and form field names, JSON
 * keys, thread pool sizes and result codes. It only holds values, and the private constructor
 * keeps it from being created.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import okhttp3.MediaType;

/**
 * HttpConfig
 */
public class HttpConfig {
    public static final String JSON = "application/json";

    /**
     * The boundary in this string equals BOUNDARY, so a content-type header built from it matches
     * the boundary that AuthUtil writes into multipart bodies.
     */
    public static final String FORM_MULTIPART = "multipart/form-data; boundary=hivoice-boundary";

    public static final String RELATED_MULTIPART = "multipart/related; boundary=hivoice-boundary";

    /**
     * Unlike JSON, this value carries a charset, which AuthUtil relies on when it turns a JSON
     * string into a request body.
     */
    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";

    /**
     * 音频格式
     */
    public static final String APPLICATION_AUDIO = "audio/mp3";

    /**
     * Parsed once when the class loads and then shared.
     */
    public static final MediaType MEDIA_STREAM_TYPE = MediaType.parse(APPLICATION_AUDIO);

    public static final int THREADPOOL_CAPACITY = 4;

    public static final int THREADPOOL_COREPOOLSIZE = 4;

    public static final int THREADPOOL_MAXPOOLSIZE = 8;

    public static final int THREADPOOL_KEEPALIVETIME = 5000;

    /**
     * AuthHeader uses this camel-case key, while AccessHeader uses ACCESS_APP_VERSION with a
     * hyphen.
     */
    public static final String AUTH_APP_VERSION = "appVersion";

    public static final String ACCESS_MESSAGENAME = "messageName";

    public static final String ACCESS_SENDER = "sender";

    public static final String ACCESS_RECEIVER = "receiver";

    public static final String ACCESS_DEVICEID = "deviceId";

    public static final String ACCESS_TOKEN = "token";

    public static final String ACCESS_SESSIONID = "sessionId";

    public static final String ACCESS_INTERACTIONID = "interactionId";

    public static final String ACCESS_MESSAGEID = "messageId";

    public static final String ACCESS_DEVICETYPE = "deviceType";

    public static final String ACCESS_LOCATE = "locate";

    public static final String ACCESS_APP_VERSION = "app-version";

    public static final String ACCESS_EMUI_VERSION = "EMUI-version";

    /**
     * Same text as CONTENT_TYPE. AccessHeader uses this name and AuthHeader uses the other, so
     * both maps carry the same key.
     */
    public static final String ACCESS_CONTENT_TYPE = "content-type";

    public static final String ACCESS_DESCRIPTION = "description";

    public static final String ACCESS_LANGUAGE = "language";

    public static final String ACCESS_PERSON = "person";

    public static final String ACCESS_NAME = "access";

    public static final String AUTH_NAME = "auth";

    public static final String AUDIO_NAME = "audio";

    public static final String JSON_NAME = "json";

    public static final String STREAM_NAME = "stream";

    public static final String URL_COMPONENT_IDS = "ids";

    public static final String ERROR_MESSAGE_NO_NETWORK = "no network available";

    public static final String ERROR_MESSAGE_INVALID = "invalid";

    public static final String ERROR_CODE_NAME = "errorCode";

    public static final String ERROR_MESSAGE_NAME = "errorMsg";

    public static final String BOUNDARY = "hivoice-boundary";

    /**
     * Joined as MULTIPART_HEADER + field name + MULTIPART_HEADER_MESSAGE, so with JSON_NAME this
     * gives form-data; name="json".
     */
    public static final String MULTIPART_HEADER = "form-data; name=\"";

    public static final String MULTIPART_HEADER_MESSAGE = "\"";

    public static final String ACCESSTOKEN_NAME = "accessToken";

    public static final String EXPIRE_TIME = "expireTime";

    public static final String RELEASE_ALL_THREAD = "release finish";

    public static final String ACCESS_RESULT_STRING = "result";

    public static final String CONTENT_DISPOSITION = "Content-Disposition";

    public static final String CONTENT_TYPE = "content-type";

    public static final String BOUNDARY_NAME = "boundary";

    /**
     * Success is 0 and the three failure codes are the negatives -1, -2 and -3, so a test for code
     * < 0 catches any of them.
     */
    public static final int RESULT_CODE_SUCCESS = 0;

    public static final int RESULT_CODE_FAIL = -1;

    public static final int RESULT_CODE_NO_NETWORK = -2;

    public static final int RESULT_CODE_INVALID = -3;

    public static final String ACCESS_RETCODE = "retCode";

    private HttpConfig() {
    }
}
