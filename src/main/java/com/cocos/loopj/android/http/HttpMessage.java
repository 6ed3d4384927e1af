/*
 * Declares an HTTP message contract: method, URI, entity and parameters, plus headers that can be
 * counted, looked up by name as first, last or all matches, and added, set, replaced or removed.
 */
package com.cocos.loopj.android.http;

import java.net.URI;

public interface HttpMessage {

    /**
     * Implementations may refuse to abort by throwing UnsupportedOperationException.
     */
    void abort() throws UnsupportedOperationException;

    void addHeader(Header header);

    boolean containsHeader(String name);

    Header[] getAllHeaders();

    HttpEntity getEntity();

    Header getFirstHeader(String name);

    Header[] getHeaders(String name);

    int getHeaderCount();

    Header getLastHeader(String name);

    String getMethod();

    HttpParams getParams();

    HttpParams getParameter(String name);

    int getStatusCount();

    URI getURI();

    boolean isStreaming();

    void setHeader(String name, String value);

    void setHeaders(Header[] headers);

    void removeHeader(Header header);

    void removeHeaders(String name);

    void replaceHeader(String name, String value);

    void setHeaderObject(Header header);

}
