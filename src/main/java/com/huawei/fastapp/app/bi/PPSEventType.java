/*
 * Names the string event types sent to the PPS reporter: add to desktop, retention, activation and
 * delete from desktop. EventType is a source-only marker annotation for them.
 */
package com.huawei.fastapp.app.bi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PPSEventType {
    /**
     * 添加桌面
     */
    String EVENT_ADD_DESK = "addDesk";

    /**
     * 留存
     */
    String EVENT_RETENTION = "fastAppRetention";

    /**
     * 激活
     */
    String EVENT_ACTIVATION = "fastAppActivation";

    /**
     * 删除桌面
     */
    String EVENT_DEL_DESK = "delDesk";

    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {
    }
}
