/*
 * Holds one playable audio item: its media address, display title, icon, duration, buffered
 * percent, playback position, play count, and the group and package it belongs to. Setters store
 * values as given, except setTitle and setChannel, which turn null into an empty string, so
 * channel is never null. equals and hashCode identify an item by channel, url, groupId and
 * packageName only, so beans that differ in title, position or index still compare equal. The
 * nested PlayEvent annotation lists the int codes for playback events.
 */
package com.huawei.appmarket.support.audio;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioBean {

    /**
     * 音频列表
     */
    public static final int TYPE_LIST = 0;

    /**
     * 单个音频
     */
    public static final int TYPE_SINGLE = 1;

    /**
     * 播放事件
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayEvent {
        /**
         * 手动点击播放
         */
        int MANUAL_PLAY = 0;
        /**
         * 自动播放
         */
        int AUTO_PLAY = 1;
        /**
         * 手动点击下一首
         */
        int MANUAL_NEXT = 2;
        /**
         * 手动点击上一首
         */
        int MANUAL_PREV = 3;
        /**
         * 手动点击暂停
         */
        int MANUAL_PAUSE = 4;
        /**
         * 手动关闭浮标
         */
        int CLOSE = 5;
        /**
         * 播放完成
         */
        int END = 6;
        /**
         * 其它
         */
        int OTHER = 7;
    }

    /**
     * The name the notification shows
     */
    private String url;

    /**
     * 所处播放列表的ID
     * 目前为服务类型
     */
    private int groupId;

    /**
     * 所处播放列表的标识符
     * 一般对应到调用的映射APK包名
     */
    private String packageName;

    /**
     * The media URL the player opens
     */
    private String channel = "";

    /**
     * Play state: {@link #TYPE_SINGLE} (1) while playing, {@link #TYPE_LIST} (0) otherwise
     */
    private int type;

    /**
     * 是否循环播放
     */
    private boolean loop;

    /**
     * 名称
     * 作为播放器的tag
     */
    private String title;

    /**
     * 后台图标地址
     */
    private String icon;

    /**
     * 时长
     */
    private int duration;

    /**
     * 当前播放位置
     */
    private int position;

    /**
     * How much of the audio is buffered, in percent
     */
    private int bufferPercent;

    /**
     * 音频健值,用于列表标记同一条音频
     */
    private String detailId;

    /**
     * 播放次数
     */
    private int playTimes;

    /**
     * 同次会话ID
     * 列表中同次行为产生的播放音频共同持有此会话ID
     */
    private String sessionId;

    /**
     * 播放列表中的位置
     */
    private int index;

    /**
     * 音频类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置自动循环
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * 设置后台地址
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * 设置所在集合ID
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 设置播放时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 设置用于展示的名称
     */
    public void setTitle(String title) {
        // Null becomes an empty string, so once this has been called getTitle does not return
        // null.
        if (title != null) {
            this.title = title;
        } else {
            this.title = "";
        }
    }

    /**
     * 设置所属APK包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置渠道
     */
    public void setChannel(String channel) {
        // Null becomes an empty string. equals and hashCode call channel.equals and
        // channel.hashCode directly and rely on this field never being null.
        if (channel != null) {
            this.channel = channel;
        } else {
            this.channel = "";
        }
    }

    /**
     * 设置唯一标识
     */
    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    /**
     * 设置播放次数
     */
    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    /**
     * 设置url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置播放位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    /**
     * Writes the same field as setType, so the play state is the value that getType returns and
     * isSingle tests.
     */
    public void setPlayState(int playState) {
        this.type = playState;
    }

    public int getPosition() {
        return position;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * True only when type is TYPE_SINGLE (1). MainViewController uses this to pick the group whose
     * float button is shown.
     */
    public boolean isSingle() {
        return type == TYPE_SINGLE;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getDuration() {
        return duration;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getChannel() {
        return channel;
    }

    public String getDetailId() {
        return detailId;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof AudioBean) {
            final AudioBean bean = (AudioBean) object;
            // Matches when the channels are equal, both urls are empty (null or "") or equal, the
            // group ids match, and packageName is non-null and equal. A bean with a null
            // packageName therefore equals only itself, through the identity check above. For
            // example, urls null and "" count as equal here.
            if (channel.equals(bean.channel) && (TextUtils.isEmpty(url) &&
                TextUtils.isEmpty(bean.getUrl()) ||
                !TextUtils.isEmpty(url) && url.equals(bean.getUrl())) &&
                groupId == bean.getGroupId() &&
                packageName != null && packageName.equals(bean.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares. A null url or packageName
        // contributes 0, and since "".hashCode() is also 0, null and empty urls hash alike, as
        // equals requires. Example: channel "", url null, packageName null, groupId 5 gives 17,
        // 527, 16337, 506447, then 506452.
        int result = 17;
        result = 31 * result + channel.hashCode();
        result = 31 * result + (url == null ? 0 : url.hashCode());
        result = 31 * result + (packageName == null ? 0 : packageName.hashCode());
        result = 31 * result + groupId;
        return result;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
