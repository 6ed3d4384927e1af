package com.huawei.fastapp.api.module.calendar;

import com.taobao.weex.bridge.JSCallback;

/**
 * Calendar Insertable
 */
public interface CalendarInsertable {
    /**
     * 接口中定义在日历表中插入日程事件
     *
     * @param param  从jsapi接口中带来的数据
     * @param callback  回调JSCallback
     */
    void insert(Object param, JSCallback callback);
}
