package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import com.huawei.appgallery.taskfragment.api.TaskFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Preloaded responses keyed by resource id, plus the id of one request still awaited. A key may
 * map to null: hasData treats it as absent and cachedNull reports it.
 */
public class PreLoadDataCache {
    private Map<String, TaskFragment.Response> cache = new HashMap();
    // 等待的请求
    private String waittingReqId = null;

    /**
     * Unlike clear, this also forgets the awaited request id.
     */
    public void reset() {
        clear();
        waittingReqId = null;
    }

    /**
     * 清空缓存数据<br/>
     */
    public void clear() {
        cache.clear();
    }

    public boolean isWaittingCurrReq(String reqId) {
        return (waittingReqId != null && waittingReqId.equals(reqId));
    }

    public void cacheWaittingReqId(String reqId) {
        waittingReqId = reqId;
    }

    /**
     * 预加载缓存请求结果
     *
     * @param resId    资源id
     * @param response 请求结果
     */
    public void cache(String resId, TaskFragment.Response response) {
        cache.put(resId, response);
    }

    /**
     * 是否完成预加载
     *
     * @param rid 资源id
     * @return true:有预加载数据 false:无预加载数据
     */
    public boolean hasData(String rid) {
        return cache.get(rid) != null;
    }

    /**
     * 获取预加载的结果
     *
     * @param rid 资源id
     * @return 预加载的结果
     */
    public TaskFragment.Response obtain(String rid) {
        // One-shot read: the entry is removed, so a second call returns null.
        return cache.remove(rid);
    }

    /**
     * 移除指定缓存的结果
     *
     * @param rid 资源id
     */
    public void remove(String rid) {
        cache.remove(rid);
    }

    /**
     * 已缓存此请求，且结果为null
     *
     * @param rid 资源id
     */
    public boolean cachedNull(String rid) {
        return (cache.containsKey(rid) && cache.get(rid) == null);
    }
}
