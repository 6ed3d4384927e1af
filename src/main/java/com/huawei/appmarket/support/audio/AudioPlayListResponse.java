/*
 * Carries a server play list as a list of AudioInfo entries, plus a static helper that turns that
 * list into AudioBean items for the player. toAudioBeans asks AudioPlayerManager to create each
 * bean from the entry. It passes the base audio's group id and package name, then copies the
 * entry's fields onto the bean. The icon falls back to the base audio's, and the detail id and
 * session id are always taken from the base audio. A null response or null list yields an empty
 * list rather than null.
 */
package com.huawei.appmarket.support.audio;

import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayListResponse extends BaseResponseBean {

    /**
     * One play list entry. Its duration is a long that toAudioBeans narrows to int.
     */
    public static class AudioInfo extends JsonBean {

        /**
         * 音乐/视频名称
         */
        private String name_;

        /**
         * 音乐/视频封面
         */
        private String icon_;

        /**
         * 音乐/视频播放地址
         */
        private String url_;

        /**
         * 音乐/视频播放长度
         */
        private long duration_;

        /**
         * 埋点ID
         */
        private String logId_;

        /**
         * setter & getter
         */
        public String getIcon_() {
            return icon_;
        }

        public String getName_() {
            return name_;
        }

        public String getUrl_() {
            return url_;
        }

        public long getDuration() {
            return duration_;
        }

        public String getLogId() {
            return logId_;
        }

        public void setIcon_(String icon_) {
            this.icon_ = icon_;
        }

        public void setLogId(String logId) {
            logId_ = logId;
        }

        public void setName_(String name_) {
            this.name_ = name_;
        }

        public void setUrl_(String url_) {
            this.url_ = url_;
        }

        public void setDuration(long duration) {
            duration_ = duration;
        }
    }

    private List<AudioInfo> list_;

    public List<AudioInfo> getList() {
        return list_;
    }

    public void setList(List<AudioInfo> list) {
        list_ = list;
    }

    public static List<AudioBean> toAudioBeans(AudioPlayListResponse audioPlayListResponse, AudioBean baseAudio) {
        List<AudioBean> audioBeans = new ArrayList<>();
        // A null response or null list skips the loop, so the caller always gets a list, possibly
        // empty.
        if (audioPlayListResponse != null && audioPlayListResponse.getList() != null) {
            for (AudioInfo audioInfo : audioPlayListResponse.getList()) {
                AudioBean audioBean = AudioPlayerManager.getInstance()
                    .createAudio(audioInfo.getUrl_(), baseAudio.getGroupId(), audioInfo.getName_(),
                        baseAudio.getPackageName());
                audioBean.setUrl(audioInfo.getName_());
                // The long is cast to int. A zero or negative result, including one wrapped by the
                // cast, skips setDuration, so the bean keeps whatever duration it already had.
                int duration = (int) audioInfo.getDuration();
                if (duration > 0) {
                    audioBean.setDuration(duration);
                }
                audioBean.setTitle(audioInfo.getLogId());
                // A null or empty entry icon falls back to the base audio's icon.
                if (TextUtils.isEmpty(audioInfo.getIcon_())) {
                    audioBean.setIcon(baseAudio.getIcon());
                } else {
                    audioBean.setIcon(audioInfo.getIcon_());
                }
                // Every bean in the returned list shares the base audio's detail id and session
                // id, tying the whole list to one item and one session.
                audioBean.setDetailId(baseAudio.getDetailId());
                audioBean.setSessionId(baseAudio.getSessionId());
                audioBeans.add(audioBean);
            }
        }
        return audioBeans;
    }
}
