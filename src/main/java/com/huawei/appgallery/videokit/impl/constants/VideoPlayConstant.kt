/*
 * Groups the integer and string codes the video kit uses for player state and display mode, media
 * and view kinds, volume, event-bus messages, user actions, seek kinds and the auto-play setting.
 * Each nested interface keeps its values in a companion object, so they are read as, for example,
 * VideoPlayConstant.State.STATE_PLAYING. Codes in different groups overlap: 1 is both
 * STATE_PREPARING and ActionType.START. A value therefore only has meaning together with the group
 * it came from.
 */
package com.huawei.appgallery.videokit.impl.constants

interface VideoPlayConstant {
    /**播放器状态*/
    interface State{
        /**
         * Playback states run from -1 to 7, with error below idle. The display modes start at 10
         * and skip 12, so any value of 10 or more is a mode rather than a playback state.
         */
        companion object {
            const val STATE_ERROR = -1
            const val STATE_IDLE = 0
            const val STATE_PREPARING = 1
            const val STATE_PREPARED = 2
            const val STATE_PLAYING = 3
            const val STATE_PAUSED = 4
            const val STATE_COMPLETED = 5
            const val STATE_BUFFERING = 6
            const val STATE_BUFFERED = 7
            const val PLAYER_NORMAL = 10 // 普通模式
            const val PLAYER_FULL_SCREEN = 11 // 全屏模式
            const val PLAYER_PIP_SCRREN = 13 // 小屏幕全屏模式
        }
    }
    /**播放视频格式*/
    interface MediaType{
        companion object {
            const val EXO_TYPE = 0
            const val WISE_TYPE = 1
        }
    }
    interface ViewType{
        companion object {
            const val CARD_TYPE = 0 //卡片类视频
            const val DETAIL_TYPE = 1 //视频流详情页视频
            const val LIVE_TYPE = 2 //直播视频
            const val TV_TYPE = 3 //微电影视频类
            const val STEAM_TYPE = 4 //section流视频添加播放
            const val SPLASH_SCREEN_TYPE = 5

        }
    }
    /**音量状态*/
    interface Volume{
        /**
         * DEFAULT is -1, outside the 1 to 2 range of the explicit settings, so it can never equal
         * MUTED or UNMUTED.
         */
        companion object {
            const val DEFAULT = -1
            const val MUTED = 1
            const val UNMUTED = 2
        }
    }

    /**eventBus*/
    interface CommonEventBusType{
        /**
         * These keys are strings, not ints, so sender and receiver must use exactly the same text.
         */
        companion object {
            const val VIDEO_SIZE_CHANGE: String = "video_size_change"
        }
    }
    interface LiveBus{
        companion object {
            const val SET_TOP_BAR_MARGIN_TOP: String = "SET_TOP_BAR_MARGIN_TOP"
        }
    }

    interface EventBusInfoType{
        companion object {
            const val PLAY_TYPE = 1 //进入setPlay
            const val VIEW_TYPE = 2 //进入eventBus类型
            const val MUTE_TYPE = 3 //进入初始静音状态
            const val INIT_NET_SETTING_TYPE = 4 //初始网络设置
            const val SETTING_TYPE = 5 //播放管理响应类型
            const val HANDLE_TYPE = 6 //播放器handle发送类型
        }
    }

    interface InitNetSettingChangeType{
        companion object {
            const val AGREE_TO_START = 0
            const val CANCEL_TO_START = 1
        }
    }

    interface HandleType{
        companion object {
            const val ON_TRACKS_CHANGED = 0
            const val ON_PLAYER_STATE_CHANGED = 1
            const val PLAYER_STATE_IDLE = 2
            const val NET_ACCESS_INVALID_NET_ERROR = 3
            const val NET_ACCESS_NET_ERROR = 4
            const val NET_ACCESS_COST_TIME_HANDLER = 5
        }
    }

    /**播放页面响应类型*/
    interface SettingChangeType{
        /**
         * The codes run from 0 to 22 but skip 13, so no change type is ever reported as 13.
         */
        companion object {
            const val CLICK_PAUSE = 0             //播放器点击暂停
            const val CLICK_PLAY = 1              //播放器点击播放
            const val SPEED_BIGGER = 2            //播放器变大倍速
            const val SPEED_SMALLER = 3           //播放器变小倍速
            const val CLARITY_BIGGER = 4          //播放器变大分辨率
            const val CLARITY_SMALLER = 5         //播放器变小分辨率
            const val LOCK_SCREEN = 6             //播放器锁屏
            const val UNLOCK_SCREEN = 7           //播放器解锁
            const val VOLUME_UP = 8               //播放器变大音量
            const val VOLUME_DOWN = 9             //播放器变小音量
            const val BRIGHTNESS_UP = 10          //播放器变大亮度
            const val BRIGHTNESS_DOWN = 11         //播放器变小亮度
            const val SEEKBAR_CHANGE = 12          //播放器进度条拖动
            const val CARD_START_PLAY = 14         //开始播放卡片内视频
            const val EXIT_FULL_SCREEN = 15        //退出全屏
            const val ENTER_EXIT_FULL_SCREEN = 16   //进入或退出全屏
            const val MUTED = 17                    //静音
            const val UNMUTED = 18                  //恢复音量
            const val VIDEO_END = 19                //视频播放结束
            const val BUOY_ENTER_FULL_SCREEN_CLICK = 20 //直播悬浮窗点击恢复按键
            const val CARD_PLAY_CLICK = 21           //卡片中点击除播放或暂停按键外的位置切换左下角loading
            const val VIDEO_PACING_DELAY = 22        //视频卡片增加卡顿检测，延迟显示卡片
        }
    }

    interface ActionType{
        /**
         * The values are not in declaration order: PAUSE is 2 and STOP is 3, and 0, 4, 7 to 9 and
         * 11 are unassigned. EXIT_FULLSCREEN (10) and ENTER_PIPSCREEN (13) equal PLAYER_NORMAL and
         * PLAYER_PIP_SCRREN. ENTER_FULLSCREEN, however, is 12 rather than PLAYER_FULL_SCREEN's 11,
         * so an action code cannot stand in for a State mode code.
         */
        companion object {
            const val EXIT_FULLSCREEN = 10 //退出全屏
            const val ENTER_FULLSCREEN = 12 //进入全屏
            const val ENTER_PIPSCREEN = 13 //进入小窗模式
            const val EXIT_PIPSCREEN = 14 //退出小窗模式
            const val START = 1 //开始播放
            const val STOP = 3 //停止播放
            const val PAUSE = 2 //暂停播放
            const val MUTE_PLAY = 6 //静音播放
            const val UNMUTE_PLAY = 5 //正常播放含网络提示
            const val RESTART_WITHOUT_NET = 15 //继续播放无网络校验
            const val SHOW_ONLY_START = 16
            const val START_WITHOUT_NET = 17 //直接播放无网络校验
            const val SHOW_ADN_HIDE_BAR = 18 //进度和底部栏显示或隐藏
        }
    }

    interface SeekType{
        /**
         * Separates a drag on the playback position from a drag that adjusts brightness or volume.
         */
        companion object {
            const val POSITION = 0
            const val BRIGHTNESS_VOLUME = 1
        }
    }

    interface VideoAutoPlayMgr {
        companion object {
            /**
             * The settings are ordered from most to least permissive: 0 always plays, 1 plays only
             * on Wi-Fi, and 2 never plays.
             */
            const val AUTO_PLAY = 0
            const val ONLY_WIFI = 1
            const val CLOSED = 2
        }
    }

    interface VideoStoreKey {
        companion object {
            const val WLAN_STORE_KEY = "video_setting_status"
        }
    }

    interface EventBusState {
        companion object {
            const val STATE_CHANGED = "state_changed"
        }
    }

    companion object {
        const val MIN_BATTERY_LEVEL = 30
    }

}
