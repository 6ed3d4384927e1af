package com.huawei.fastapp;

import com.huawei.flexiblelayout.services.loadmore.LoadMoreService;

/**
 * The engine's built-in load-more service (registered under LoadMoreService).
 */
public class LoadMoreServiceImpl implements LoadMoreService {
}
