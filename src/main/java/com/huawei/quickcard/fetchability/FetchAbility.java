/*
 * Turns a script-side fetch call into an HTTP request. fetch checks the argument and network
 * state, buildRequest fills an HttpRequestParams from the url, responseType, method, header and
 * data keys, and the request goes to FetchManager once its client has initialised. Most failures
 * on the way are reported through fail with a code: 202 for a bad url, 203 when offline, or the
 * initialisation failure's own code. Each fail call and the request itself use the same
 * WeakHandlerHolder and params object, while a null or non-object argument is only logged.
 */
package com.huawei.quickcard.fetchability;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AbilityBase;
import com.huawei.fastapp.ValueHandlerRegistry;
import com.huawei.fastapp.FetchManager;
import com.huawei.fastapp.HttpMethod;
import com.huawei.fastapp.HttpRequestParams;
import com.huawei.fastapp.InitCallback;
import com.huawei.fastapp.JsValueType;
import com.huawei.fastapp.JsonUtils;
import com.huawei.fastapp.NetworkUtils;
import com.huawei.fastapp.PropertyValue;
import com.huawei.fastapp.QuickCardLogger;
import com.huawei.fastapp.ResponseType;
import com.huawei.fastapp.WeakHandlerHolder;
import com.huawei.quickcard.base.interfaces.JsObject;
import com.huawei.quickcard.extension.global.api.IGlobalFunction;
import com.huawei.quickcard.fetchability.FetchConstants.HeaderName;
import com.huawei.quickcard.fetchability.FetchConstants.ParamKey;

import java.nio.charset.StandardCharsets;

public class FetchAbility extends AbilityBase implements IFetchAbility {
    private static final String LOG_TAG = "FetchAbility";

    public FetchAbility(@NonNull IGlobalFunction globalImpl) {
        super(globalImpl);
    }

    /**
     * Returns false, so nothing is sent, when params is null or its url is not a string; in the
     * url case parseUrl has already called fail with 202. Other keys never abort the request,
     * because bad values fall back to defaults or an empty body.
     */
    private boolean buildRequest(WeakHandlerHolder handler, JsObject params,
        @NonNull HttpRequestParams httpRequestParams) {
        if (params == null) {
            printLog(Log.WARN, LOG_TAG, "input params is not be supported");
            return false;
        }
        if (!parseUrl(handler, params, httpRequestParams)) {
            QuickCardLogger.error(LOG_TAG, "the format of url is error");
            return false;
        }
        configureRequest(params, httpRequestParams);
        return true;
    }

    /**
     * Only a String url is accepted, and its format is not checked here; any other type, including
     * a missing key, calls fail with 202.
     */
    private boolean parseUrl(WeakHandlerHolder handler, @NonNull JsObject params,
        @NonNull HttpRequestParams httpRequestParams) {
        // 获取URL配置。
        Object url = params.get(ParamKey.URL);
        if (url instanceof String) {
            httpRequestParams.setUrl(url.toString());
            QuickCardLogger.debug(LOG_TAG, "set url:" + httpRequestParams.getUrl());
            return true;
        } else {
            fail(handler, params, "fetch request lost url or url should be string", 202);
            return false;
        }
    }

    /**
     * Array-shaped header objects are ignored. Content-Type is looked up regardless of case, so
     * content-type and CONTENT-TYPE both set the content type; a non-string value leaves the
     * content type unset while the header map is still stored.
     */
    private void setHeaders(JsObject header, @NonNull HttpRequestParams httpRequestParams) {
        if (header != null && !header.isArray()) {
            httpRequestParams.setHeader(header);
            // header values may carry credentials, so they are not logged
            QuickCardLogger.debug(LOG_TAG, "set header");
            Object contentType =
                ValueHandlerRegistry.getFieldIgnoreCase(header, HeaderName.CONTENT_TYPE);
            if (contentType instanceof String) {
                httpRequestParams.setContentType(contentType.toString());
                QuickCardLogger.debug(LOG_TAG, "set ContentType:" + httpRequestParams.getContentType());
            }
        }
    }

    /**
     * Chooses the body by the wrapped kind of data. WRAPPER becomes a JSON object or array body,
     * STRING a text body, and OBJECT is tried as a byte array; anything else, including a missing
     * data key, is stored as-is with type EMPTY.
     */
    private void setBody(@NonNull JsObject params, @NonNull HttpRequestParams httpRequestParams) {
        PropertyValue value = wrapJsValue(params.get(ParamKey.DATA));
        switch (value.getKind()) {
            case WRAPPER:
                setJsonBody(value, httpRequestParams);
                break;
            case STRING:
                setStringBody(value, httpRequestParams);
                break;
            case OBJECT:
                setBinaryBody(value.getRaw(), httpRequestParams);
                break;
            default:
                httpRequestParams.setDataAndType(value, JsValueType.EMPTY);
                break;
        }
    }

    /**
     * A missing or non-string value yields defaultValue without calling string2Enum; for example,
     * method set to 123 gives GET.
     */
    @SuppressWarnings("ConditionalExpressionComplexity")
    private <T extends Enum<T>> T readEnumOption(@NonNull JsObject params, Class<T> enumClass,
        String key, T defaultValue) {
        PropertyValue value = wrapJsValue(params.get(key));
        return value.isString() ? string2Enum(enumClass, value.getString(), defaultValue) : defaultValue;
    }

    /**
     * header may be an object or a JSON string; for example, the string
     * {"Content-Type":"text/plain"} is parsed and then handled like the object form. Any other
     * value, or a string that does not parse to a JsObject, leaves headers unset and is only
     * logged at debug level.
     */
    private void parseHeaders(@NonNull JsObject params, @NonNull HttpRequestParams httpRequestParams) {
        PropertyValue value = wrapJsValue(params.get(ParamKey.HEADER));
        if (value.isObject()) {
            setHeaders(value.getJsObject(), httpRequestParams);
            return;
        } else if (value.isString()) {
            Object header = ValueHandlerRegistry.resolveFallback((JsonUtils.parse(value.getString())));
            if (header instanceof JsObject) {
                setHeaders((JsObject) header, httpRequestParams);
                return;
            }
        }
        printLog(Log.DEBUG, LOG_TAG, "head is not an object");
    }

    private void setMethod(@NonNull JsObject params, @NonNull HttpRequestParams httpRequestParams) {
        HttpMethod httpMethod = readEnumOption(params, HttpMethod.class, ParamKey.METHOD, HttpMethod.GET);
        httpRequestParams.setMethod(httpMethod);
        QuickCardLogger.debug(LOG_TAG, "set method:" + httpMethod.getValue());
    }

    /**
     * Fills response type, method, headers and body in turn; none of these steps can abort the
     * request.
     */
    private void configureRequest(@NonNull JsObject params,
        @NonNull HttpRequestParams httpRequestParams) {
        setResponseType(params, httpRequestParams);
        setMethod(params, httpRequestParams);
        parseHeaders(params, httpRequestParams);

        // Request body
        setBody(params, httpRequestParams);
    }

    /**
     * An absent or non-string responseType falls back to ResponseType.EMPTY.
     */
    private void setResponseType(@NonNull JsObject params, @NonNull HttpRequestParams httpRequestParams) {
        ResponseType responseType =
            readEnumOption(params, ResponseType.class, ParamKey.RESPONSE_TYPE, ResponseType.EMPTY);
        httpRequestParams.setResponseType(responseType);
        QuickCardLogger.debug(LOG_TAG, "set ResponseType:" + responseType.getValue());
    }

    /**
     * Null and empty strings both become PropertyValue.EMPTY with type EMPTY, so an empty data
     * string sends no text body; any other string keeps its value with type STRING.
     */
    @SuppressWarnings("ConditionalExpressionComplexity")
    private void setStringBody(@NonNull PropertyValue data, @NonNull HttpRequestParams httpRequestParams) {
        JsValueType valueType = TextUtils.isEmpty(data.getString()) ? JsValueType.EMPTY : JsValueType.STRING;
        if (TextUtils.isEmpty(data.getString())) {
            data = PropertyValue.EMPTY;
        }
        httpRequestParams.setDataAndType(data, valueType);
    }

    /**
     * Only a non-empty byte[] produces a body. The bytes are stored unchanged as the request body,
     * and a UTF-8 decoded copy is kept as the data value typed ARRAY_BUFFER. A zero-length array
     * decodes to an empty string and, like any non-byte[] object, ends with an EMPTY body.
     */
    private void setBinaryBody(Object object, @NonNull HttpRequestParams httpRequestParams) {
        if (object instanceof byte[]) {
            try {
                byte[] buffer = (byte[]) object;
                String data = new String(buffer, StandardCharsets.UTF_8);
                if (!TextUtils.isEmpty(data)) {
                    httpRequestParams.setDataAndType(new PropertyValue.StringStyleValue(data),
                        JsValueType.ARRAY_BUFFER);
                    httpRequestParams.setBody(buffer);
                    return;
                }
            } catch (UnsupportedOperationException ex) {
                QuickCardLogger.debug(LOG_TAG, "array buffer data contain unidentified characters");
            }
        }
        httpRequestParams.setDataAndType(PropertyValue.EMPTY, JsValueType.EMPTY);
    }

    /**
     * The wrapped JsObject decides the type: an array gives JSON_ARRAY and anything else gives
     * OBJECT, while the value itself is stored unchanged.
     */
    private void setJsonBody(@NonNull PropertyValue data, @NonNull HttpRequestParams httpRequestParams) {
        httpRequestParams.setDataAndType(data,
            data.getJsObject().isArray() ? JsValueType.JSON_ARRAY : JsValueType.OBJECT);
    }


    @Override
    public void fetch(Object paramsObj) {
        QuickCardLogger.debug(LOG_TAG, "invoke fetch ability");
        if (paramsObj == null) {
            QuickCardLogger.error(LOG_TAG, "input params should not be null");
            return;
        }
        PropertyValue value = wrapJsValue(paramsObj);
        // One holder serves every fail call below and the request, so results go through a single
        // Handler created on the calling thread's Looper together with the card context.
        final WeakHandlerHolder handler = new WeakHandlerHolder(new Handler(), getCardContext());
        // A non-object argument is only logged, and fail is not called for it.
        if (!value.isObject()) {
            printLog(Log.WARN, LOG_TAG, "params type is not support");
            return;
        }
        final JsObject params = value.getJsObject();
        // Connectivity is checked before the request is built, so an offline call reports 203 even
        // when the url is also invalid.
        if (!NetworkUtils.isConnected(getAndroidContext())) {
            fail(handler, params, "network is not connected", 203);
            return;
        }
        final HttpRequestParams httpRequestParams = new HttpRequestParams();
        if (!buildRequest(handler, params, httpRequestParams)) {
            return;
        }
        FetchManager fetchManager = FetchManager.getInstance();
        // The request is sent only from onInit, after FetchManager has initialised its client for
        // this context, using the params and holder captured above.
        fetchManager.fetch(getAndroidContext(), new InitCallback() {
            @Override
            public void onInit() {
                // Exceptions from request are only logged, so the script receives no fail callback
                // for them.
                try {
                    FetchManager.getInstance().request(getAndroidContext(), handler,
                        httpRequestParams, FetchAbility.this, params);
                } catch (Exception ex) {
                    QuickCardLogger.error(LOG_TAG, "execute fetch failed:" + ex.getMessage());
                }
            }

            @Override
            public void onFailed(int errCode, String description) {
                printLog(Log.ERROR, LOG_TAG, "init fetch client failed code:"
                    + errCode + ", msg:" + description);
                // The init failure's own code and description are passed to fail unchanged.
                fail(handler, params, description, errCode);
            }
        });
    }
}
