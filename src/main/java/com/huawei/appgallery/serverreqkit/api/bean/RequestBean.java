/*
 * Describes one server request: target URL, API method, version, caching and content type, and
 * builds its request body from its own fields by reflection. genBody returns JSON from toJson, or
 * getSafeData when logging, and sends every other content type to genFormBody. genFormBody gets
 * the key-to-field map from getParam, where mergeFields lets registered modifier bean classes add
 * or remove keys. It then creates the modifier instances in initModifyRequestBean and reads each
 * value through getValue. In log mode, values of private or non-printable fields are masked, so
 * the same path serves both sending and logging.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import androidx.annotation.Nullable;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyParam;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyType;
import com.huawei.fastapp.ReflectUtils;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.secure.android.common.util.i;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestBean extends JsonBean {
    /**
     * Same suffix that getParam and mergeFields test as a literal to decide which fields become
     * parameters.
     */
    protected static final String END_FLAG = "_";
    private static final String TAG = "RequestBean";
    /**
     * Replaced on every form body build by initModifyRequestBean; getValue reads ADD-typed fields
     * from it.
     */
    private RequestBean addRequestBean;
    private String cacheID;
    /**
     * Replaced on every form body build; getValue reads COMMON-typed fields from it.
     */
    private RequestBean commonRequestBean;
    private String file;
    private Map<String, String> fileMap;
    private String fileParamName;
    private String host;
    /**
     * The trailing underscore makes it a form parameter named "method"; its value also selects the
     * add modifier in the register.
     */
    private String method_;
    private String requestId;
    private List<String> resIgnoreFileds;
    private String storeApi;
    private Object tag;
    private String url;
    /**
     * Only "server.store" and "server.uc" make getReqUrl use the fixed "clientApi" path instead of
     * storeApi.
     */
    public String targetServer = "server.store";
    private int cacheExpiredTime = 0;
    private ContentType reqContentType = ContentType.URI;
    private RequestDataType requestType = RequestDataType.REQUEST_NETWORK;
    private RouteStrategy routeStrategy = RouteStrategy.defaultStrategy();
    /**
     * Sent as the form parameter "ver", defaulting to "1.1" unless changed.
     */
    private String ver_ = "1.1";

    public enum ContentType {
        FILE,
        URI,
        FORM,
        JSON
    }

    public enum RequestDataType {
        REQUEST_CACHE_FIRST,
        REQUEST_CACHE,
        REQUEST_NETWORK,
        REQUEST_NETWORK_REF_CACHE,
        REQUEST_REF_CACHE
    }

    /**
     * The URL is plain string concatenation, so url should already end where the path starts. For
     * example, url "A/" with target "server.store" gives "A/clientApi", and any other target gives
     * "A/" plus storeApi.
     */
    protected String getReqUrl() {
        if ("server.store".equals(this.targetServer) || "server.uc".equals(this.targetServer)) {
            return this.url + "clientApi";
        }
        return this.url + this.storeApi;
    }

    public String getHost() {
        return this.host;
    }

    public String getUrl() {
        return this.url;
    }

    public String getStoreApi() {
        return this.storeApi;
    }

    public String getVer_() {
        return this.ver_;
    }

    public String getMethod_() {
        return this.method_;
    }

    public RequestDataType getRequestType() {
        return this.requestType;
    }

    public ContentType getReqContentType() {
        return this.reqContentType;
    }

    public int getCacheExpiredTime() {
        return this.cacheExpiredTime;
    }

    public String getCacheID() {
        return this.cacheID;
    }

    public String getFile() {
        return this.file;
    }

    public String getFileParamName() {
        return this.fileParamName;
    }

    public Map<String, String> getFileMap() {
        return this.fileMap;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object object) {
        this.tag = object;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStoreApi(String storeApi) {
        this.storeApi = storeApi;
    }

    public void setVer_(String ver) {
        this.ver_ = ver;
    }

    public void setMethod_(String method) {
        this.method_ = method;
    }

    public void setRequestType(RequestDataType requestType) {
        this.requestType = requestType;
    }

    public void setReqContentType(ContentType type) {
        this.reqContentType = type;
    }

    public void setCacheExpiredTime(int time) {
        this.cacheExpiredTime = time;
    }

    public void setCacheID(String id) {
        this.cacheID = id;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileParamName(String fileParamName) {
        this.fileParamName = fileParamName;
    }

    public void setFileMap(Map<String, String> fileMap) {
        this.fileMap = fileMap;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<String> getResIgnoreFileds() {
        return this.resIgnoreFileds;
    }

    public void setResIgnoreFileds(List<String> resIgnoreFileds) {
        this.resIgnoreFileds = resIgnoreFileds;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append("RequestBean [method_=");
        builder.append(this.method_);
        builder.append(", ver_=");
        builder.append(this.ver_);
        builder.append(", requestType=");
        builder.append(this.requestType);
        builder.append(", cacheExpiredTime=");
        builder.append(String.valueOf(this.cacheExpiredTime));
        builder.append("]");
        return builder.toString();
    }

    /**
     * Hook that genBody runs only for a real body, not for a log body, so subclasses can fill
     * fields just before sending without side effects from logging.
     */
    protected void onSetValue() {
    }

    public static String genBody(RequestBean requestBean, boolean isLog) throws IllegalAccessException, IllegalArgumentException {
        return requestBean.genBody(isLog);
    }

    /**
     * Only JSON takes the first branch; FILE, URI and FORM all produce the same URL-encoded form
     * string.
     */
    protected String genBody(boolean isLog) throws IllegalAccessException, IllegalArgumentException {
        if (!isLog) {
            onSetValue();
        }
        if (getReqContentType() == ContentType.JSON) {
            return isLog ? getSafeData() : toJson();
        }
        return genFormBody(isLog);
    }

    /**
     * Keys are sorted, so parameter order does not depend on HashMap order. For example, fields
     * ver_="1.1" and method_="x" give "method=x&ver=1.1". Fields whose value is null are left out,
     * and an empty map gives "".
     */
    protected String genFormBody(boolean isLog) throws IllegalAccessException, IllegalArgumentException {
        Map<String, Field> param = getParam();
        int size = param.size();
        String[] keys = new String[size];
        param.keySet().toArray(keys);
        Arrays.sort(keys);
        StringBuilder paramBuf = new StringBuilder();
        // Must run before the loop, because getValue reads ADD and COMMON fields from the
        // instances created here. The key set itself was already fixed by getParam from the
        // registered classes.
        initModifyRequestBean();
        for (int i = 0; i < size; i++) {
            String value = getValue(param.get(keys[i]), isLog);
            if (value != null) {
                paramBuf.append(keys[i]);
                paramBuf.append("=");
                paramBuf.append(StringCheckUtils.urlEncode(value));
                paramBuf.append("&");
            }
        }
        int last = paramBuf.length();
        // Only the single trailing separator left by the last appended pair is removed.
        if (last > 0 && paramBuf.charAt(last - 1) == '&') {
            paramBuf.deleteCharAt(last - 1);
        }
        return paramBuf.toString();
    }

    /**
     * Creates a fresh add bean for the current method_ on each call. If that bean implements
     * IModifyRequestBean, it is given this request to prepare its values before the common bean is
     * created.
     */
    private void initModifyRequestBean() {
        this.addRequestBean = ModifyRequestBeanRegister.createAddRequestBean(getMethod_());
        RequestBean requestBean = this.addRequestBean;
        if (requestBean instanceof IModifyRequestBean) {
            ((IModifyRequestBean) requestBean).onPrepareRequest(this);
        }
        this.commonRequestBean = ModifyRequestBeanRegister.createCommonRequestBean();
    }

    /**
     * Returns null until a form body has been built, or when the add bean is not of the requested
     * type. The isAssignableFrom check guards the unchecked cast.
     */
    public <T> T getAddRequestBean(Class<T> cls) {
        RequestBean requestBean = this.addRequestBean;
        if (requestBean == null || !cls.isAssignableFrom(requestBean.getClass())) {
            return null;
        }
        return (T) this.addRequestBean;
    }

    /**
     * Same contract as getAddRequestBean, for the common modifier bean.
     */
    public <T> T getCommonRequestBean(Class<T> cls) {
        RequestBean requestBean = this.commonRequestBean;
        if (requestBean == null || !cls.isAssignableFrom(requestBean.getClass())) {
            return null;
        }
        return (T) this.commonRequestBean;
    }

    // Fields ending with "_" are sent without the suffix; other fields only when annotated for transmission.
    private Map<String, Field> getParam() {
        Map<String, Field> params = new HashMap<>();
        // Walks all fields of the runtime class, so subclass fields become parameters too. If two
        // fields map to the same key, the later one wins in the map.
        for (Field field : ReflectUtils.getAllFields(getClass())) {
            String key = field.getName();
            if (key.endsWith("_")) {
                key = i.c(key, 0, key.length() - 1);
            } else if (!field.isAnnotationPresent(NetworkTransmission.class)) {
                continue;
            }
            params.put(key, field);
        }
        // Runs after this request's own fields are collected, so modifier classes can replace a
        // key's field or remove the key entirely.
        mergeFields(ModifyRequestBeanRegister.getAddRequestBean(getMethod_()), ModifyRequestBeanRegister.getCommonRequestBean(), params);
        return params;
    }

    /**
     * Returns the type of the first ModifyParam among the field's declared annotations, or NONE
     * when there is no such annotation.
     */
    private ModifyType getFieldModifyType(Field field) {
        Annotation[] annotations = field.getDeclaredAnnotations();
        if (annotations == null || annotations.length < 1) {
            return ModifyType.NONE;
        }
        for (Annotation annotation : annotations) {
            if (annotation instanceof ModifyParam) {
                return ((ModifyParam) annotation).paramType();
            }
        }
        return ModifyType.NONE;
    }

    /**
     * The source object depends on the field's modify type: ADD reads from addRequestBean and
     * COMMON from commonRequestBean when that instance exists; otherwise the value comes from this
     * request. A null result makes genFormBody skip the parameter.
     */
    protected String getValue(Field field, boolean isLog) {
        boolean accessible = field.isAccessible();
        Object value = null;
        try {
            field.setAccessible(true);
            if (this.addRequestBean != null && getFieldModifyType(field) == ModifyType.ADD) {
                value = field.get(this.addRequestBean);
            } else if (this.commonRequestBean != null && getFieldModifyType(field) == ModifyType.COMMON) {
                value = field.get(this.commonRequestBean);
            } else {
                value = field.get(this);
            }
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.e(TAG, "IllegalAccessException:" + field.getName());
        } finally {
            // Restores the previous accessibility even when reading failed.
            field.setAccessible(accessible);
        }
        // Nested beans become a JSON string, filtered when logging, instead of their toString
        // output.
        if (value instanceof JsonBean) {
            StringBuilder stringBuilder = new StringBuilder();
            JsonBean jsonBean = (JsonBean) value;
            if (isLog) {
                return toFilterJson(field, jsonBean, stringBuilder);
            }
            return toNormalJson(field, jsonBean, stringBuilder);
        }
        if (value == null) {
            return null;
        }
        // Masking applies only to logs: private fields show "****" and non-printable fields show
        // "*", while the real body keeps the value.
        if (isLog) {
            if (JsonBean.isFieldPrivacy(field)) {
                value = "****";
            } else if (!JsonBean.isFieldCanPrint(field)) {
                value = "*";
            }
        }
        return String.valueOf(value);
    }

    @Nullable
    private String toNormalJson(Field field, JsonBean jsonBean, StringBuilder stringBuilder) {
        try {
            jsonBean.toJson(stringBuilder);
            return stringBuilder.toString();
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.e(TAG, "toJson failed:" + field.getName());
            return null;
        }
    }

    @Nullable
    private String toFilterJson(Field field, JsonBean jsonBean, StringBuilder stringBuilder) {
        // The mask checks come first, so a private or non-printable bean is never serialized for
        // logs.
        if (JsonBean.isFieldPrivacy(field)) {
            return "****";
        }
        if (!JsonBean.isFieldCanPrint(field)) {
            return "*";
        }
        try {
            jsonBean.toFilterJson(stringBuilder);
            return stringBuilder.toString();
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.e(TAG, "toFilterJson failed:" + field.getName());
            return null;
        }
    }

    /**
     * Add-class fields are handled before common-class fields, so for a shared key the common
     * field decides the outcome. Only fields with a ModifyParam type other than NONE count, and
     * they must also end in "_" or carry NetworkTransmission. ADD or COMMON puts the key, and
     * REMOVE deletes it even if this request declared it. For example, a common field "sign_"
     * typed COMMON maps key "sign" to that field.
     */
    private void mergeFields(Class<? extends RequestBean> addBeanClass, Class<? extends RequestBean> commonBeanClass, Map<String, Field> map) {
        List<Field> allModifyFileds = new ArrayList<>();
        Field[] temp = null;
        if (addBeanClass != null) {
            temp = ReflectUtils.getAllFields(addBeanClass);
            if (temp != null) {
                allModifyFileds.addAll(Arrays.asList(temp));
            }
        }
        if (commonBeanClass != null) {
            temp = ReflectUtils.getAllFields(commonBeanClass);
            if (temp != null) {
                allModifyFileds.addAll(Arrays.asList(temp));
            }
        }
        for (Field field : allModifyFileds) {
            // Accessibility is switched on and left on for modifier fields.
            field.setAccessible(true);
            String fieldName = field.getName();
            ModifyType modifyType = getFieldModifyType(field);
            String key = fieldName;
            if (modifyType == ModifyType.NONE) {
                continue;
            }
            if (key.endsWith("_")) {
                key = key.substring(0, key.length() - 1);
                if (modifyType == ModifyType.ADD || modifyType == ModifyType.COMMON) {
                    map.put(key, field);
                } else if (modifyType == ModifyType.REMOVE) {
                    map.remove(key);
                }
            } else if (field.isAnnotationPresent(NetworkTransmission.class)) {
                if (modifyType == ModifyType.ADD || modifyType == ModifyType.COMMON) {
                    map.put(key, field);
                } else if (modifyType == ModifyType.REMOVE) {
                    map.remove(key);
                }
            }
        }
    }

    public RouteStrategy getRouteStrategy() {
        return this.routeStrategy;
    }

    public void setRouteStrategy(RouteStrategy routeStrategy) {
        this.routeStrategy = routeStrategy;
    }

    /**
     * These static helpers only forward to the instance methods, giving access to protected
     * members from outside the class.
     */
    public static String getReqUrl(RequestBean requestBean) {
        return requestBean.getReqUrl();
    }

    public static String getMethod_(RequestBean requestBean) {
        return requestBean.getMethod_();
    }

    public static RequestDataType getRequestType(RequestBean requestBean) {
        return requestBean.getRequestType();
    }

    public static ContentType getReqContentType(RequestBean requestBean) {
        return requestBean.getReqContentType();
    }

    public static String getFile(RequestBean requestBean) {
        return requestBean.getFile();
    }

    public static String getFileParamName(RequestBean requestBean) {
        return requestBean.getFileParamName();
    }

    public static String getCacheID(RequestBean requestBean) {
        return requestBean.getCacheID();
    }

    public static int getCacheExpiredTime(RequestBean requestBean) {
        return requestBean.getCacheExpiredTime();
    }
}
