// Stand-in for com.huawei.flexiblelayout.services.loadmore.LoadMoreService of the FlexibleLayout SDK, which no
// registry serves: the service type under which the engine keeps its load-more service (no member is called).
package com.huawei.flexiblelayout.services.loadmore;

public interface LoadMoreService {
}
