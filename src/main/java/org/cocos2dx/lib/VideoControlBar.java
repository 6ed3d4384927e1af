/*
 * Binds the control bar's views under a root view, looking up each id by resource name, and turns
 * them into a time display, a play/pause button, a fullscreen toggle and a draggable progress
 * point. Clicks on the back icon and the fullscreen button both run backAction, and the play icon
 * runs playAction. Dragging the point moves it, updates the current-time text and reports seek
 * start, progress fraction and end through the listener. Callers set playAction, backAction and
 * listener after construction. They call setTotalTime before position math is meaningful, because
 * duration starts at 0.
 */
package org.cocos2dx.lib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocos.game.ResourceLookup;

public final class VideoControlBar {
    private View rootView;
    // 当前的时间进度
    private TextView currentTimeText;
    // 视频总时长
    private TextView totalTimeText;
    // 进度指示器
    ImageView progressPoint;
    private ImageView progressForeground;
    // 进度条背景
    ImageView progressBackground;
    // 缓存
    ImageView progressBuffer;
    // 控制条中的播放按钮
    private ImageView playIcon;
    // 全屏切换按钮
    ImageView fullscreenButton;
    // 播放、暂停的回调
    Runnable playAction;
    // 全屏、退出全屏的回调
    Runnable backAction;
    // 视频总时长
    int duration;
    /**
     * Its visibility is set by VideoPlayerController.setFullScreen, which shows it only in
     * fullscreen.
     */
    View backLayout;
    private View backIcon;
    // 点击进度指示按钮时的X坐标
    float touchStartX = 0;
    /**
     * May be null; a drag then still moves the point and updates the time text.
     */
    ControlBarListener listener;

    /**
     * onSeekStart fires on touch down, onSeekProgress with a fraction clamped to 0..1 each time
     * the point's whole-pixel margin changes, and onSeekEnd on touch up.
     */
    public interface ControlBarListener {
        void onSeekStart();

        void onSeekProgress(float progress);

        void onSeekEnd();
    }

    /**
     * Every looked-up view must exist under rootView; a missing back icon, fullscreen button, play
     * icon or progress point makes the listener setup below throw NullPointerException.
     */
    public VideoControlBar(View rootView) {
        this.rootView = rootView;
        int currentTimeId = ResourceLookup.getInstance().getIdRes("runtime_play_current_time");
        currentTimeText = rootView.findViewById(currentTimeId);

        int totalTimeId = ResourceLookup.getInstance().getIdRes("runtime_play_total_time");
        totalTimeText = rootView.findViewById(totalTimeId);

        int progressPointId = ResourceLookup.getInstance().getIdRes("runtime_progress_bar_point");
        progressPoint = rootView.findViewById(progressPointId);

        int progressForegroundId = ResourceLookup.getInstance().getIdRes("runtime_progress_bar_foreground");
        progressForeground = rootView.findViewById(progressForegroundId);

        int progressBackgroundId = ResourceLookup.getInstance().getIdRes("runtime_progress_bar_background");
        progressBackground = rootView.findViewById(progressBackgroundId);

        int progressBufferId = ResourceLookup.getInstance().getIdRes("runtime_progress_bar_buffer");
        progressBuffer = rootView.findViewById(progressBufferId);

        int backLayoutId = ResourceLookup.getInstance().getIdRes("runtime_video_back_layout");
        backLayout = rootView.findViewById(backLayoutId);

        int backIconId = ResourceLookup.getInstance().getIdRes("runtime_video_back_icon");
        backIcon = rootView.findViewById(backIconId);
        // A click before backAction is assigned does nothing; the fullscreen button below runs the
        // same action.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backAction == null) {
                    return;
                }
                backAction.run();
            }
        });

        int videoFullscreenId = ResourceLookup.getInstance().getIdRes("runtime_video_fullscreen");
        fullscreenButton = rootView.findViewById(videoFullscreenId);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backAction == null) {
                    return;
                }
                backAction.run();
            }
        });

        int playIconId = ResourceLookup.getInstance().getIdRes("runtime_play_icon");
        playIcon = rootView.findViewById(playIconId);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playAction == null) {
                    return;
                }
                playAction.run();
            }
        });

        progressPoint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // getX() is relative to the progress point itself, so the touch-down
                        // offset is stored in the point's own coordinates.
                        touchStartX = event.getX();
                        consumed = true;
                        if (listener != null) {
                            listener.onSeekStart();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        consumed = true;
                        // Because the point moves with the finger, its left edge plus the offset
                        // change gives the new left edge in the parent: point at 100, touched at
                        // 10, finger now at 25 gives moveX 115.
                        float startX = event.getX();
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressPoint.getLayoutParams();
                        float left = progressPoint.getX();
                        float moveX = left + startX - touchStartX;
                        // Only the left edge is clamped here; overshooting the right end is
                        // handled by capping the fraction at 1 below.
                        if (moveX < 0) {
                            moveX = 0;
                        }
                        // Layout and seeking happen only when the whole-pixel margin changes, so
                        // sub-pixel moves cause no seek calls.
                        if (lp.leftMargin != (int) moveX) {
                            lp.leftMargin = (int) moveX;
                            progressPoint.setLayoutParams(lp);
                            // Fraction of the background width: moveX 150 on a 300 px bar gives
                            // 0.5, and with duration 120 s updateProgress(60) shows 01:00 and
                            // recomputes the margin as 60 * 300 / 120 = 150.
                            float progress = moveX / progressBackground.getWidth();
                            progress = progress > 1.0 ? 1.0f : (progress < 0 ? 0 : progress);
                            float to = duration * progress;
                            updateProgress((int) to);
                            if (listener != null) {
                                listener.onSeekProgress(progress);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        consumed = true;
                        if (listener != null) {
                            listener.onSeekEnd();
                        }
                        break;
                }
                // Returning true on ACTION_DOWN keeps the following MOVE and UP events coming to
                // this listener.
                return consumed;
            }
        });
    }

    /**
     * Takes seconds and stores them for position math; minutes are not folded into hours, so 3725
     * s shows as 62:05.
     */
    public void setTotalTime(int seconds) {
        duration = seconds;
        int minute = seconds / 60;
        int second = seconds % 60;
        String timeString = String.format("%02d:%02d", minute, second);
        totalTimeText.setText(timeString);
    }

    /**
     * Shows the pause image when playing is true and the play image otherwise.
     */
    public void updatePlayIcon(boolean playing) {
        int resId = playing ? ResourceLookup.getInstance().getDrawableRes("ic_runtime_video_pause") : ResourceLookup.getInstance().getDrawableRes("ic_runtime_video_play");
        playIcon.setImageResource(resId);
    }

    /**
     * Takes seconds. The text always updates, but a negative value leaves the point and the filled
     * bar where they are; with duration 0 the point sits at the left edge.
     */
    public void updateProgress(int progress) {
        int minute = progress / 60;
        int second = progress % 60;
        String timeString = String.format("%02d:%02d", minute, second);
        currentTimeText.setText(timeString);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressPoint.getLayoutParams();
        if (progress >= 0) {
            if (duration == 0) {
                lp.leftMargin = 0;
            } else {
                // Multiplying before dividing keeps integer precision: 30 s of 120 s on a 400 px
                // background gives a margin of 100.
                lp.leftMargin = progress * progressBackground.getWidth() / duration;
            }
            progressPoint.setLayoutParams(lp);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) progressForeground.getLayoutParams();
            // The filled part ends at the centre of the point.
            flp.width = lp.leftMargin + progressPoint.getWidth() / 2;
            progressForeground.setLayoutParams(flp);
        }
    }
}
