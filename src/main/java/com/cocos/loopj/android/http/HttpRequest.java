/*
 * Defines what an HTTP request object offers: a method and URI, a header set that can hold several
 * values per name, an entity, parameters, a response timeout and cancellation. Request-handling
 * code works only through this interface.
 */
package com.cocos.loopj.android.http;

import java.net.URI;

public interface HttpRequest {
    int getHeaderCount();
    Header getFirstHeader(String name);
    void setHeader(String name, String value);
    void addHeader(Header header);
    void setHeaders(Header[] headers);
    /**
     * Implementations may throw UnsupportedOperationException when a request cannot be cancelled.
     */
    void abort() throws UnsupportedOperationException;
    HttpEntity getEntity();
    void removeHeader(Header header);
    void addHeaderValue(String name, String value);
    Header[] getHeaders(String name);
    HttpEntity getHeaderEntity(String name);
    boolean isChunked();
    void replaceHeader(Header header);
    HttpParams getParams();
    void setMethod(String method);
    URI getURI();
    boolean containsHeader(String name);
    Header[] getAllHeaders();
    Header getLastHeader(String name);
    String getMethod();
    int getResponseTimeout();
}
