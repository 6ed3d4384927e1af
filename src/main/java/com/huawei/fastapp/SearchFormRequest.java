/*
 * Describes one quick-app search call: a method name, a list of ContentSearchRequest, a signature,
 * client package, version, service type, run mode and an optional client version. It is filled
 * either through Builder or through the no-argument constructor and setters. The Gson annotations
 * name the JSON fields, and buildParams flattens the request plus device parameters into a string
 * map. equals and hashCode look only at the method and the request list.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SearchFormRequest {

    private static final String DEFAULT_METHOD = "quickApp.search";

    private static final String KEY_METHOD = "method";

    private static final String KEY_SEARCH_REQ = "searchReq";

    private static final String KEY_SIGN = "sign";

    private static final String KEY_CLIENT_PACKAGE = "clientPackage";

    private static final String KEY_VERSION = "version";

    private static final String KEY_SERVICE_TYPE = "serviceType";

    private static final String KEY_RUN_MODE = "runMode";
    private static final String KEY_CLIENT_VERSION = "clientVersion";

    public SearchFormRequest() {

    }

    /**
     * These serialized names match the keys that buildParams writes.
     */
    @SerializedName("method")
    private String method = DEFAULT_METHOD;

    @SerializedName("searchReq")
    private List<ContentSearchRequest> searchReqList = new LinkedList<>();

    @SerializedName("sign")
    private String sign;

    @SerializedName("clientPackage")
    private String clientPackage;

    @SerializedName("version")
    private String version;

    @SerializedName("serviceType")
    private String serviceType;

    @SerializedName("runMode")
    private int runMode;
    @SerializedName("clientVersion")
    private String clientVersion;

    /**
     * The builder's list is shared with the new request, not copied.
     */
    private SearchFormRequest(Builder builder) {
        method = builder.method;
        searchReqList = builder.searchReqList;
        sign = builder.sign;
        clientPackage = builder.clientPackage;
        version = builder.version;
        serviceType = builder.serviceType;
        runMode = builder.runMode;
        clientVersion = builder.clientVersion;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means an instance of any subclass is never equal to this one.
        if (obj == null || SearchFormRequest.class != obj.getClass()) {
            return false;
        }
        SearchFormRequest searchFormRequest = (SearchFormRequest) obj;
        // Signature, package, version, service type, run mode and client version are ignored, so
        // two requests that differ only in sign are equal and hash alike.
        return Objects.equals(method, searchFormRequest.method)
                && Objects.equals(searchReqList, searchFormRequest.searchReqList);
    }

    public String getMethod() {
        return method;
    }

    @Override
    public int hashCode() {
        return Objects.hash(method, searchReqList);
    }

    public List<ContentSearchRequest> getSearchReqList() {
        return searchReqList;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSearchReqList(List<ContentSearchRequest> searchReqList) {
        this.searchReqList = searchReqList;
    }

    @NonNull
    public Map<String, String> buildParams(@NonNull Context context) {
        final Map<String, String> deviceParams = DeviceParams.getDeviceParams(context);
        // An anonymous HashMap filled by an instance initializer. The capacity is only a starting
        // size, since more than two entries go beyond the device parameters, and the
        // serialVersionUID is there because HashMap is Serializable.
        return new HashMap<String, String>(deviceParams.size() + 2) {
            private static final long serialVersionUID = 7791177466758352874L;
            {
                put(KEY_METHOD, method);
                // The request list is sent as one JSON array string made by a default Gson.
                put(KEY_SEARCH_REQ, new GsonBuilder().create().toJson(searchReqList));
                // Order matters: device parameters overwrite method and searchReq if they share
                // those keys, while the entries put afterwards overwrite device parameters that
                // use their keys.
                putAll(deviceParams);
                put(KEY_SIGN, sign);
                put(KEY_CLIENT_PACKAGE, clientPackage);
                put(KEY_VERSION, version);
                put(KEY_SERVICE_TYPE, serviceType);
                // runMode is written as a decimal string; if it was never set it is "0".
                put(KEY_RUN_MODE, runMode + "");
                // Only clientVersion is left out when null; the other fields are put even when
                // null, which HashMap accepts.
                if (clientVersion != null) {
                    put(KEY_CLIENT_VERSION, clientVersion);
                }
            }
        };
    }

    @Override
    public String toString() {
        // Only the method and the request list are printed; the signature is left out.
        return "SearchFormRequest{"
                + "method='" + method + '\''
                + ", searchReq=" + searchReqList
                + '}';
    }

    public static final class Builder {

        /**
         * Builder defaults match the field defaults of the no-argument constructor: the default
         * method, an empty list and a run mode of 0.
         */
        private String method = SearchFormRequest.DEFAULT_METHOD;

        private List<ContentSearchRequest> searchReqList = new LinkedList<>();

        private String sign;

        private String clientPackage;

        private String version;

        private String serviceType;

        private int runMode;

        private String clientVersion;

        private Builder() { }

        public Builder setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public SearchFormRequest build() {
            return new SearchFormRequest(this);
        }

        public Builder setClientPackage(String clientPackage) {
            this.clientPackage = clientPackage;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setSearchReqList(List<ContentSearchRequest> searchReqList) {
            this.searchReqList = searchReqList;
            return this;
        }

        public Builder setServiceType(String serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public Builder setRunMode(int runMode) {
            this.runMode = runMode;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }
    }
}
