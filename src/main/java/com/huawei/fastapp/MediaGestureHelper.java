/*
 * Turns drags over a video player into seek, volume or screen-brightness changes and shows a small
 * floating dialog for each. onTouchEvent drives the flow: ACTION_DOWN records the start point and
 * clears the gesture flags. The first move past the swipe threshold picks one gesture and records
 * its starting value, such as the playback position, stream volume or window brightness. Later
 * moves apply a change relative to that value, and ACTION_UP or ACTION_CANCEL hides the dialogs
 * and commits a pending seek. Dialogs are built lazily and reused until setViewScale drops them,
 * and the view's width and height set how far a drag must travel for a full change.
 */
package com.huawei.fastapp;

import com.huawei.appmarket.support.audio.TimeFormatter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ScreenRotationHelper;

public class MediaGestureHelper {
    /**
     * Distance, in touch coordinates, that a drag must exceed on either axis before
     * decideGestureType picks a gesture.
     */
    public static final int SWIPE_THRESHOLD = 80;

    /**
     * A down event whose raw screen Y is below this returns false from onTouchEvent, so drags that
     * start at the top edge are not taken.
     */
    public static final int EDGE_THRESHOLD = 15;
    private static final String TAG_GESTURE = "MediaGestureHelper";

    /**
     * Scales volume and brightness changes: a drag across the full view height moves them by 80%
     * of their range.
     */
    private static final float SENSITIVITY = 0.8F;

    private static final String TAG_MEDIA = "MediaGestureHelper";

    protected Dialog brightnessDialog;

    protected Dialog progressDialog;

    protected Dialog volumeDialog;

    /**
     * Start point of the current touch; every move measures its delta from here, not from the
     * previous move.
     */
    protected float touchStartX;

    protected float touchStartY;

    private BrightnessChangeListener brightnessListener;

    private PlayerHost player;

    /**
     * Taken at construction; refreshed on each touch event only in full-screen-only mode.
     */
    private float viewWidth;

    private float viewHeight;

    /**
     * Brightness on a 0 to 255 scale when the brightness gesture began.
     */
    protected float initialBrightness;

    protected int initialVolume;

    protected AudioManager audioManager;

    protected boolean isSeekGesture;

    /**
     * Target of the seek gesture, in the video view's duration units; applied to the player only
     * on ACTION_UP or ACTION_CANCEL.
     */
    protected int seekPosition;

    protected boolean isVolumeGesture;

    protected boolean isBrightnessGesture;

    protected int initialPosition;

    protected ImageView volumeImage;

    protected TextView volumeText;

    protected ProgressBar volumeProgress;

    protected TextView currentTimeText;

    protected TextView durationText;

    protected ProgressBar durationProgress;

    protected ImageView durationImage;

    protected ProgressBar brightnessProgress;

    protected TextView brightnessText;

    private boolean isFullScreenOnly;

    /**
     * Null means the card dialogs are not rescaled.
     */
    private Float viewScale = null;

    private boolean isGestureEnabled = true;

    public MediaGestureHelper(PlayerHost player) {
        this.player = player;
        viewWidth = player.getMeasuredWidth();
        viewHeight = player.getMeasuredHeight();
        audioManager = CommonUtils.castTo(player.getContext().getSystemService(Context.AUDIO_SERVICE),
            AudioManager.class, true);
    }

    public MediaGestureHelper(PlayerHost player, boolean isFullScreenOnly) {
        this(player);
        this.isFullScreenOnly = isFullScreenOnly;
    }

    /**
     * A full view-width drag moves the target by 300000 units from the start position, clamped to
     * 0 through duration. Example: width 1000, start 60000, drag +250 gives 60000 + 75000 =
     * 135000.
     */
    private void seekByGesture(float deltaX) {
        int duration = player.getVideoView().getDuration();
        seekPosition = (int) (initialPosition + 300000 * deltaX / viewWidth);
        if (seekPosition > duration) {
            seekPosition = duration;
        } else if (seekPosition < 0) {
            seekPosition = 0;
        } else {
            FastLogUtils.d(TAG_MEDIA, "Other cases.");
        }
        showProgressDialog(deltaX, TimeFormatter.formatTime(seekPosition), seekPosition,
            TimeFormatter.formatTime(duration), duration);
    }

    /**
     * Dragging up (negative deltaY) brightens by 255 × -deltaY × 0.8 / height. Example: height
     * 1000, start 100, drag up 500 gives +200, so 300 ≥ 255 and the window value becomes 1.0. Sums
     * at or below 0 give 0.01 instead of 0.
     */
    private void adjustBrightness(float deltaY) {
        float percent = -deltaY;
        int newBrightness = (int) (255 * percent * SENSITIVITY / viewHeight);
        Activity activity = FullScreenUtils.toActivity(FullScreenUtils.unwrapContext(player.getContext()));
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        if ((initialBrightness + newBrightness) * 1.0F / 255F >= 1.0F) {
            lpa.screenBrightness = Float.valueOf(1.0F);
        } else if ((initialBrightness + newBrightness) * 1.0F / 255F <= 0) {
            lpa.screenBrightness = Float.valueOf(0.01F);
        } else {
            lpa.screenBrightness = Float.valueOf((initialBrightness + newBrightness) / 255F);
        }
        // The listener receives the new window value (0.01 to 1.0) together with the starting
        // value on the 0 to 255 scale.
        if (brightnessListener != null) {
            brightnessListener.onBrightnessChanged(lpa.screenBrightness, initialBrightness);
        }
        activity.getWindow().setAttributes(lpa);
        // The dialog percent is computed from the start percent plus the drag share, not from the
        // window value; showBrightnessDialog clamps it.
        showBrightnessDialog((int) (initialBrightness * 100 / 255F + percent * SENSITIVITY * 100 / viewHeight));
    }

    /**
     * deltaY arrives already inverted, so upward drags are positive. Example: max 15, height 1000,
     * start 5, drag up 500 gives 6 + 5 = 11; the dialog shows 33.3 + 40, which truncates to 73.
     */
    private void adjustVolume(float deltaY) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int newVolume = (int) (maxVolume * deltaY * SENSITIVITY / viewHeight) + initialVolume;
        // Flags 0 changes the stream without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        showVolumeDialog((int) (initialVolume * 100 / (float) maxVolume + deltaY * SENSITIVITY * 100 / viewHeight));
    }

    /**
     * Takes absolute deltas, so direction does not matter here. A horizontal drag wins whenever it
     * reaches the threshold: deltaX 80 with deltaY 90 gives seek, while deltaX 80 with deltaY 50
     * fails the outer test and picks nothing.
     */
    private void decideGestureType(float deltaX, float deltaY) {
        if (deltaX > SWIPE_THRESHOLD || deltaY > SWIPE_THRESHOLD) {
            if (deltaX >= SWIPE_THRESHOLD) {
                // If the video is in state -1 or still preparing, no flag is set and the next move
                // tries again.
                if (player.getVideoView().getCurrentState() != -1
                        && !player.getVideoView().isPreparing()) {
                    isSeekGesture = true;
                    initialPosition = player.getCurrentPosition();
                }
            } else if (touchStartX < viewWidth * 0.5F) {
                isBrightnessGesture = true;
                readCurrentBrightness();
            } else {
                isVolumeGesture = true;
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    private void readCurrentBrightness() {
        Activity activity = FullScreenUtils.toActivity(FullScreenUtils.unwrapContext(player.getContext()));
        if (activity == null) {
            return;
        }
        // A negative window brightness means the window follows the system setting, so the
        // system's 0 to 255 value is read instead. If that read fails, or no activity is found,
        // the previous initialBrightness stays.
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            try {
                initialBrightness = Settings.System.getInt(player.getContext()
                        .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                FastLogUtils.e("gesture", "get screen brightness failed", e);
            }
        } else {
            initialBrightness = brightness * 255;
        }
    }

    private void handleTouchMove(float x, float y) {
        float deltaX = x - touchStartX;
        float deltaY = y - touchStartY;
        float absDeltaX = Math.abs(deltaX);
        float absDeltaY = Math.abs(deltaY);
        // A gesture is chosen only when none is active and gestures are enabled here or by the
        // player; the move that chooses it applies no change.
        boolean isGestureNotSelected = (isGestureEnabled || player.isGestureEnabled())
                && !isSeekGesture && !isVolumeGesture && !isBrightnessGesture;
        if (isGestureNotSelected) {
            decideGestureType(absDeltaX, absDeltaY);
            return;
        }
        // Seeking runs before the full-screen check, so with isFullScreenOnly it still works
        // outside full screen, while volume and brightness do not.
        if (isSeekGesture && player.getVideoView().isPlayable()) {
            seekByGesture(deltaX);
        }
        if (isFullScreenOnly && !player.getVideoViewIsFullScreen()) {
            return;
        }
        if (isVolumeGesture) {
            // Screen Y grows downward, so the sign is flipped to make an upward drag raise the
            // volume; adjustBrightness does its own flip.
            deltaY = -deltaY;
            adjustVolume(deltaY);
        }
        if (isBrightnessGesture) {
            adjustBrightness(deltaY);
        }
    }

    private void dismissBrightnessDialog() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void dismissVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    private void bindBrightnessViews(View view) {
        brightnessText = view.findViewById(R.id.tv_brightness);
        brightnessProgress = view.findViewById(R.id.brightness_progressbar);
    }

    private void themeBrightnessViews(View view) {
        ImageView imageView = view.findViewById(R.id.brightness_icon);
        imageView.setImageResource(R.drawable.ic_media_dialog_brightness);
        Resources r = player.getResources();
        if (r == null) {
            return;
        }
        if (brightnessText != null) {
            brightnessText.setTextColor(r.getColor(R.color.video_secondary_color));
        }
        if (brightnessProgress != null) {
            brightnessProgress.setProgressDrawable(r.getDrawable(R.drawable.pg_media_dialog_progress));
        }
    }

    private void themeProgressViews() {
        Resources r = player.getResources();
        if (r == null) {
            return;
        }
        if (currentTimeText != null) {
            currentTimeText.setTextColor(r.getColor(R.color.video_primary_color));
        }
        if (durationText != null) {
            durationText.setTextColor(r.getColor(R.color.video_secondary_color));
        }
        if (durationProgress != null) {
            durationProgress.setProgressDrawable(r.getDrawable(R.drawable.pg_media_dialog_progress));
        }
    }

    private void themeVolumeViews() {
        Resources r = player.getResources();
        if (r == null) {
            return;
        }
        if (volumeText != null) {
            volumeText.setTextColor(r.getColor(R.color.video_secondary_color));
        }
        if (volumeProgress != null) {
            volumeProgress.setProgressDrawable(r.getDrawable(R.drawable.pg_media_dialog_progress));
        }
    }

    private void bindProgressViews(View view) {
        durationProgress = view.findViewById(R.id.duration_progressbar);
        currentTimeText = view.findViewById(R.id.tv_current);
        durationText = view.findViewById(R.id.tv_duration);
        durationImage = view.findViewById(R.id.duration_image_tip);
    }

    private void bindVolumeViews(View view) {
        volumeImage = view.findViewById(R.id.volume_image_tip);
        volumeText = view.findViewById(R.id.tv_volume);
        volumeProgress = view.findViewById(R.id.volume_progressbar);
    }

    private void refreshViewSize() {
        // In other modes, the sizes read in the constructor are used for every drag.
        if (isFullScreenOnly) {
            viewWidth = (float) player.getMeasuredWidth();
            viewHeight = (float) player.getMeasuredHeight();
        }
    }

    private void applyViewScale(View view, Float scale) {
        if (view == null) {
            return;
        }
        if (isFullScreenOnly) {
            // Callers pass only a non-null scale.
            ScreenRotationHelper.getInstance().scaleView(view, scale.floatValue());
        }
    }

    /**
     * The three flags keep the dialog from taking focus or touches, so move and up events keep
     * reaching the player while it is shown.
     */
    public Dialog createGestureDialog(View view) {
        Dialog dialog = new Dialog(player.getContext(), R.style.Media_Dialog_Progress);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Returns true for every handled event so the rest of the gesture keeps arriving; only a down
     * event near the top edge returns false.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float rawY = event.getRawY();
        refreshViewSize();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is stored even for an edge touch that is then rejected.
                touchStartX = x;
                touchStartY = y;
                if (rawY < EDGE_THRESHOLD) {
                    return false;
                }
                isVolumeGesture = false;
                isSeekGesture = false;
                isBrightnessGesture = false;
                // requestDisallowInterceptTouchEvent()这个方法的作用就是请求父类View不要拦截接下来的touch事件
                if (isGestureEnabled && player.getParent() != null) {
                    player.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dismissProgressDialog();
                dismissVolumeDialog();
                dismissBrightnessDialog();
                if (isSeekGesture && player.getVideoView().isPlayable()) {
                    player.getVideoView().seekTo(seekPosition);
                    int duration = player.getVideoView().getDuration();
                    // Converts the target to a percent of duration, with 1 used when duration is
                    // 0. Example: 135000 of 600000 gives 22.
                    int current = (seekPosition * 100) / (duration == 0 ? 1 : duration);
                    player.getProgressBar().setProgress(current);
                    // A committed seek also resumes playback if the video was paused.
                    if (!player.getVideoView().isPlaying()) {
                        player.getVideoView().start();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        isGestureEnabled = gestureEnabled;
    }

    public void setBrightnessListener(BrightnessChangeListener brightnessListener) {
        this.brightnessListener = brightnessListener;
    }

    public void showBrightnessDialog(int percent) {
        if (brightnessDialog == null) {
            View view;
            // NORMAL uses the plain layout; any other level uses the card layout with its own
            // background, colours and optional scale. If inflation yields null, no dialog is
            // created, and the texts and progress bars are updated only if they were bound
            // earlier.
            if (FastAppRegistry.RestrictionLevel.NORMAL == FastAppRegistry.getRestrictionLevel()) {
                view = LayoutInflater.from(player.getContext()).inflate(R.layout.media_dialog_brightness, null);
                bindBrightnessViews(view);
            } else {
                view = ViewInflater.inflateWithContext(player.getContext(), R.layout.media_dialog_brightness_card, null);
                if (view != null) {
                    bindBrightnessViews(view);
                    view.setBackgroundResource(R.drawable.media_dialog_bg_card);
                    themeBrightnessViews(view);
                    if (this.viewScale != null) {
                        applyViewScale(view, this.viewScale);
                    }
                }
            }
            if (view != null) {
                brightnessDialog = createGestureDialog(view);
            }
        }
        if (brightnessDialog != null && !brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }
        // Clamping happens after the dialog is shown, so out-of-range values still show the dialog
        // at 0% or 100%.
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        } else {
            FastLogUtils.d(TAG_MEDIA, "Other cases.");
        }
        if (brightnessText != null) {
            brightnessText.setText(percent + "%");
        }
        if (brightnessProgress != null) {
            brightnessProgress.setProgress(percent);
        }
    }

    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime,
                                   int totalTimeDuration) {
        if (progressDialog == null) {
            View view;
            if (FastAppRegistry.RestrictionLevel.NORMAL == FastAppRegistry.getRestrictionLevel()) {
                view = LayoutInflater.from(player.getContext()).inflate(R.layout.media_dialog_progress, null);
                bindProgressViews(view);
            } else {
                view = ViewInflater.inflateWithContext(player.getContext(), R.layout.media_dialog_progress_card, null);
                if (view != null) {
                    bindProgressViews(view);
                    view.setBackgroundResource(R.drawable.media_dialog_bg_card);
                    themeProgressViews();
                    if (this.viewScale != null) {
                        applyViewScale(view, this.viewScale);
                    }
                }
            }
            if (view != null) {
                progressDialog = createGestureDialog(view);
            }
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (currentTimeText != null) {
            currentTimeText.setText(seekTime);
        }
        if (durationText != null) {
            durationText.setText(" / " + totalTime);
        }
        // A duration of 0 or less shows 0 progress instead of dividing by zero.
        int durationProgressB = totalTimeDuration <= 0 ? 0 : seekTimePosition * 100 / totalTimeDuration;
        if (durationProgress != null) {
            durationProgress.setProgress(durationProgressB);
        }
        if (durationImage != null) {
            durationImage.setBackgroundResource(
                deltaX > 0 ? R.drawable.ic_media_dialog_forward : R.drawable.ic_media_dialog_backward);
        }
    }

    public void showVolumeDialog(int volume) {
        if (volumeDialog == null) {
            View view;
            if (FastAppRegistry.RestrictionLevel.NORMAL == FastAppRegistry.getRestrictionLevel()) {
                view = LayoutInflater.from(player.getContext()).inflate(R.layout.media_dialog_volume, null);
                bindVolumeViews(view);
            } else {
                view = ViewInflater.inflateWithContext(player.getContext(), R.layout.media_dialog_volume_card, null);
                if (view != null) {
                    bindVolumeViews(view);
                    view.setBackgroundResource(R.drawable.media_dialog_bg_card);
                    themeVolumeViews();
                    if (this.viewScale != null) {
                        applyViewScale(view, this.viewScale);
                    }
                }
            }
            if (view != null) {
                volumeDialog = createGestureDialog(view);
            }
        }
        if (volumeDialog != null && !volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        if (volumeImage != null) {
            volumeImage.setBackgroundResource(
                volume <= 0 ? R.drawable.ic_media_dialog_close_volume : R.drawable.ic_media_dialog_add_volume);
        }
        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        } else {
            FastLogUtils.d(TAG_MEDIA, "Other cases.");
        }
        if (volumeText != null) {
            volumeText.setText(volume + "%");
        }
        if (volumeProgress != null) {
            volumeProgress.setProgress(volume);
        }
    }

    public void setViewScale(Float viewScale) {
        // Has no effect unless the helper was built for full-screen-only use.
        if (isFullScreenOnly) {
            // The cached dialogs are dropped so that they are created again with the new scale.
            this.brightnessDialog = null;
            this.progressDialog = null;
            this.volumeDialog = null;
            this.viewScale = viewScale;
        }
    }

    public interface BrightnessChangeListener {
        void onBrightnessChanged(float newBrightness, float oldBrightness);
    }
}
