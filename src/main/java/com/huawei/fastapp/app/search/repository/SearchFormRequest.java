/*
 * Models the form body of a content search call and flattens it into string parameters for an HTTP
 * form post. A builder sets the method name, the search request list, a sign, the client package
 * and a client version. toParams merges these with device-wide common parameters and writes the
 * request list as a JSON string. Equality, hashing and toString look only at the method and the
 * request list.
 */
package com.huawei.fastapp.app.search.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchRequest;
import com.huawei.fastapp.app.network.DeviceParams;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * search request formatter which can format client version and sign
 */
public class SearchFormRequest {
    /**
     * These keys serve both as the Gson field names and as the toParams map keys, so a serialized
     * object and the flattened form use the same names.
     */
    private static final String METHOD_KEY = "method";

    private static final String SEARCH_REQ_KEY = "searchReq";

    private static final String SIGN_KEY = "sign";

    private static final String CLIENT_PACKAGE_KEY = "clientPackage";

    private static final String VERSION_KEY = "version";

    /**
     * Both the no-argument constructor and the builder start from this value, so a caller that
     * never sets a method still sends it.
     */
    private static final String DEFAULT_METHOD = "quickApp.search";

    @SerializedName(value = METHOD_KEY)
    private String method = DEFAULT_METHOD;

    @SerializedName(value = SEARCH_REQ_KEY)
    private List<ContentSearchRequest> searchReq = new LinkedList<>();

    @SerializedName(value = SIGN_KEY)
    private String sign;

    @SerializedName(value = CLIENT_PACKAGE_KEY)
    private String clientPackage;

    @SerializedName(value = VERSION_KEY)
    private String version;


    /**
     * Only method and searchReq are compared, so two requests that differ only in sign,
     * clientPackage or version are equal and hash alike. The classes must match exactly, so a
     * subclass instance never equals this type.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SearchFormRequest.class != obj.getClass()) {
            return false;
        }
        SearchFormRequest searchFormRequest = (SearchFormRequest) obj;
        return Objects.equals(method, searchFormRequest.method) && Objects.equals(searchReq,
            searchFormRequest.searchReq);
    }

    @Override
    public int hashCode() {
        return Objects.hash(method, searchReq);
    }

    @Override
    public String toString() {
        return "SearchFormRequest{" + "method='" + method + '\'' + ", searchReq=" + searchReq + '}';
    }

    /**
     * Construction method
     */
    public SearchFormRequest() {

    }

    public static SearchFormRequestBuilder builder() {
        return new SearchFormRequestBuilder();
    }

    /**
     * Convert the request as a map
     *
     * @param context context used to build the common params
     * @return request map
     */
    @NonNull
    public Map<String, String> toParams(@NonNull Context context) {
        Map<String, String> commonParams = DeviceParams.getCommonParams(context);
        // An instance initializer in an anonymous HashMap subclass fills the map, and the UID is
        // there because HashMap is Serializable. Put order decides key clashes: a common param
        // named method or searchReq replaces those entries, while sign, clientPackage and version
        // come after putAll and replace any common param with the same name. An unset sign,
        // clientPackage or version becomes a null value, which HashMap accepts.
        Map<String, String> requestParams = new HashMap<String, String>(commonParams.size() + 2) {
            private static final long serialVersionUID = 7791177466758352874L;

            {
                put(METHOD_KEY, method);
                // The list is written as a JSON array string: an empty list becomes "[]" and one
                // request becomes a one-element array.
                put(SEARCH_REQ_KEY, new GsonBuilder().create().toJson(searchReq));
                putAll(commonParams);
                put(SIGN_KEY, sign);
                put(CLIENT_PACKAGE_KEY, clientPackage);
                put(VERSION_KEY, version);
            }
        };
        return requestParams;
    }

    /**
     * Get searchReq value.
     *
     * @return searchReq
     */
    public List<ContentSearchRequest> getSearchReq() {
        return searchReq;
    }

    /**
     * Get method value.
     *
     * @return method
     */
    public String getMethod() {
        return method;
    }

    /**
     * The builder's fields are copied by reference, so getSearchReq returns the very list that was
     * passed to the builder.
     */
    private SearchFormRequest(SearchFormRequestBuilder builder) {
        method = builder.method;
        searchReq = builder.searchReq;
        sign = builder.sign;
        clientPackage = builder.clientPackage;
        version = builder.version;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSearchReq(List<ContentSearchRequest> searchReq) {
        this.searchReq = searchReq;
    }

    /**
     * The builder does no validation. Each build call creates a new request that shares the
     * builder's current searchReq list.
     */
    public static final class SearchFormRequestBuilder {
        private String method = DEFAULT_METHOD;
        private List<ContentSearchRequest> searchReq = new LinkedList<>();
        private String sign;
        private String clientPackage;
        private String version;

        private SearchFormRequestBuilder() {
        }

        public SearchFormRequestBuilder searchReq(List<ContentSearchRequest> searchReq) {
            this.searchReq = searchReq;
            return this;
        }

        public SearchFormRequestBuilder method(String method) {
            this.method = method;
            return this;
        }

        public SearchFormRequestBuilder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public SearchFormRequestBuilder version(String version) {
            this.version = version;
            return this;
        }

        public SearchFormRequest build() {
            return new SearchFormRequest(this);
        }

        public SearchFormRequestBuilder clientPackage(String clientPackage) {
            this.clientPackage = clientPackage;
            return this;
        }
    }

}
