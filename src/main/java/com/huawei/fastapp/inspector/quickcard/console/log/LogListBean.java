/*
 * One captured log entry with level, epoch-millisecond time, tag and message, read by
 * LogListAdapter through public fields.
 */
package com.huawei.fastapp.inspector.quickcard.console.log;

import androidx.annotation.Keep;

@Keep
class LogListBean {
    public int level;
    public long time;
    public String tag;
    public String msg;

    public LogListBean(int level, long time, String tag, String msg) {
        this.level = level;
        this.time = time;
        this.tag = tag;
        this.msg = msg;
    }
}
