// The service type under which the engine keeps its load-more service (no member is called).
package com.huawei.flexiblelayout.services.loadmore;

public interface LoadMoreService {
}
