// Stands in for the maker's okhttp fork (no registry serves it): Http2Dispatcher, the dispatcher with separate
// per-host caps for HTTP/1 and HTTP/2 connections. The served okhttp has one per-host cap, which takes the HTTP/1
// cap; the HTTP/2 cap is kept beside it. The fork's other members are added to the served okhttp's own sources at
// build time (pom.xml, okhttp.fork).
package okhttp3;

public class Http2Dispatcher extends Dispatcher {
    private int maxHttp2RequestsPerHost = getMaxRequestsPerHost();

    public void setMaxHttp1RequestsPerHost(int maxRequestsPerHost) {
        setMaxRequestsPerHost(maxRequestsPerHost);
    }

    public void setMaxHttp2RequestsPerHost(int maxRequestsPerHost) {
        maxHttp2RequestsPerHost = maxRequestsPerHost;
    }
}
