/*
 * Turns drags on a GestureHost into seeking, volume or screen-brightness changes, each shown in a
 * small centered dialog. ACTION_DOWN records the start point and view size and clears the gesture
 * flags. The first ACTION_MOVE beyond the threshold locks exactly one gesture: horizontal means
 * seek, while vertical means volume on the right half and brightness on the left half. Later moves
 * apply the locked gesture relative to the start values. ACTION_UP or ACTION_CANCEL closes all
 * dialogs and, for a seek, commits the target position to the video view. Volume and brightness
 * also depend on the host's full-screen or page gesture flags.
 */
package com.huawei.fastapp.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.fastapp.TimeFormat;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.webapp.R;

/**
 * MediaGestureHelper
 *
 */
public class MediaGestureHelper {

    private static final String TAG = "MediaGestureHelper";

    /**
     * Drag distance in pixels on either axis that a move must exceed before a gesture is locked.
     */
    public static final int GESTURE_THRESHOLD_PX = 80;
    /**
     * A touch down whose raw Y is under this many pixels from the top of the screen is refused by
     * onTouchEvent.
     */
    public static final int TOP_EDGE_PX = 15;

    /**
     * When true, a touch down asks the parent not to intercept, and gestures can lock outside full
     * screen; in full screen they can lock regardless.
     */
    private boolean interceptAllowed = true;
    protected AudioManager audioManager;
    private GestureHost controllerView;
    protected boolean volumeGesture;
    protected boolean seekGesture;
    protected boolean brightnessGesture;
    protected float downX;
    protected float downY;
    protected int volumeStart;
    protected float brightnessStart;
    protected Dialog volumeDialog;
    protected Dialog brightnessDialog;
    protected Dialog progressDialog;
    protected int seekStartPosition;
    protected int seekTargetPosition;
    /**
     * measured width of the host view.
     */
    private float viewWidth;
    /**
     * measured height of the host view.
     */
    private float viewHeight;
    /**
     * brief interface to gesture changes.
     */
    private MediaGestureHelper.GestureChangeListener gestureListener;
    /**
     * brief duration icon.
     */
    protected ImageView durationIcon;
    /**
     * brief duration progress.
     */
    protected ProgressBar durationProgress;
     /**
      * brief duration progressing second.
      */
    protected TextView durationCurrentText;
    /**
     * brief duration progressing second times total second.
     */
    protected TextView durationTotalText;
    /**
     * brief  volume icon.
     */
    protected ImageView volumeIcon;

    protected TextView volumeText;

    protected ProgressBar volumeProgress;

    protected TextView brightnessText;

    protected ProgressBar brightnessProgress;

    /**
     * Scales drags so that a drag over the full view height changes volume or brightness by 80% of
     * its range.
     */
    private static final float VOLUME_SCALE = 0.8f;
    /**
     * brief Constructor.
     *
     * @param videoHostView video controller view .
     */
    public MediaGestureHelper(GestureHost videoHostView) {
        this.controllerView = videoHostView;
        // The size read here may still be 0 if the host has not been measured; onTouchEvent reads
        // it again on every ACTION_DOWN.
        this.viewWidth = controllerView.getMeasuredWidth();
        this.viewHeight = controllerView.getMeasuredHeight();
        // audioManager stays null when the service is not an AudioManager.
        if (controllerView.getContext().getSystemService(Context.AUDIO_SERVICE)
                instanceof AudioManager) {
            audioManager = (AudioManager) controllerView.getContext().
                    getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * A gesture flag counts only if the host also allows gestures in its current mode, full screen
     * or page.
     */
    private boolean isGestureAllowed(boolean gestureAllowed) {
        if (controllerView.isFullScreen()) {
            return gestureAllowed && controllerView.isFullScreenGesture();
        }
        return gestureAllowed && controllerView.isPageGesture();
    }

    private void dismissVolume() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    private void dismissBrightness() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * brief createGestureDialog.
     *
     * @param view is screen layout.
     * @return Dialog.
     */
    public Dialog createGestureDialog(View view) {
        Dialog dialog = new Dialog(controllerView.getContext(),
                R.style.Media_Progress_Dialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // The not-focusable, not-touch-modal and not-touchable flags let touches and focus stay
        // with the video view under the dialog while it is shown.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * y is positive upward here. Example: max 15, height 1000, start 5, y 500 gives volume 5 +
     * (int)(500*15*0.8/1000) = 11, and the dialog shows 33.3 + 40 = 73%.
     */
    private void adjustVolume(float y) {
        // Flags 0 changes the music stream without showing the system volume UI.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                volumeStart + (int) (y * maxVolume * VOLUME_SCALE / viewHeight), 0);
        showVolumeDialog((int) (volumeStart * 100.0F / maxVolume
                + y * VOLUME_SCALE * 100 / viewHeight));
    }

    private void onScroll(float x, float y) {
        float deltaX = x - downX;
        float deltaY = y - downY;
        float absDeltaX = Math.abs(deltaX);
        float absDeltaY = Math.abs(deltaY);

        // Until a gesture is locked, moves only try to lock one and return, so the move that locks
        // a gesture does not apply it.
        if (isShouldSeekOnScrollState(absDeltaX, absDeltaY)) {
            onScrollStart(absDeltaX, absDeltaY);
            return;
        }

        if (canSeekOnScroll()) {
            seekBy(deltaX);
        }

        if (isGestureAllowed(volumeGesture)) {
            // Negated so an upward drag (negative raw delta) raises the volume.
            deltaY = -deltaY;
            adjustVolume(deltaY);
        }

        if (isGestureAllowed(brightnessGesture)) {
            // Gets the raw delta when the brightness gesture is locked, since only one flag is
            // ever set; adjustBrightness negates it itself.
            adjustBrightness(deltaY);
        }
    }

    private boolean isShouldSeekOnScrollState(float absDeltaX, float absDeltaY) {
        // True while no gesture is locked and gestures may start, because interception is allowed
        // or the host is full screen.
        return (interceptAllowed || controllerView.isFullScreen()) &&
                !seekGesture && !volumeGesture && !brightnessGesture;
    }

    private boolean canSeekOnScroll() {
        // Seeking applies only when a seek gesture is locked, the video is seekable and the host
        // allows progress gestures.
        return seekGesture && controllerView.getVideoView().isSeekable()
                && controllerView.isProgressGesture();
    }

    private void onScrollStart(float absDeltaX, float absDeltaY) {
        if (absDeltaX > GESTURE_THRESHOLD_PX || absDeltaY > GESTURE_THRESHOLD_PX) {
            // Horizontal is checked first, so a diagonal drag past the threshold on both axes
            // becomes a seek.
            if (absDeltaX >= GESTURE_THRESHOLD_PX) {
                // Illegal state prevent user operation
                if (controllerView.getVideoView().getCurrentState() != -1 &&
                        !controllerView.getVideoView().isPreparing()) {
                    // If the video is in state -1 or still preparing, nothing is locked and the
                    // next move tries again.
                    seekGesture = true;
                    seekStartPosition = controllerView.getCurrentPosition();
                }
            } else {
                // Which half of the view the touch started in picks the gesture: x at or right of
                // the middle means volume.
                if (!(downX < viewWidth * 0.5f)) {
                    volumeGesture = true;
                    volumeStart = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    return;
                }
                brightnessGesture = true;
                readScreenBrightness();

            }
        }
    }

    /**
     * A negative window brightness means the window follows the system setting, so the 0–255
     * system value is read; otherwise the 0–1 window value is scaled to 0–255.
     */
    private void readScreenBrightness() {
        WindowManager.LayoutParams lp =
                IntentUtils.castContext(controllerView.getContext(), Activity.class, false)
                        .getWindow().getAttributes();
        if (lp.screenBrightness < 0) {
            try {
                brightnessStart = Settings.System.getInt(controllerView.getContext()
                        .getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException ex) {
                // On failure brightnessStart keeps its previous value.
                FastAppLog.error("gesture", "get screen brightness failed", ex);
            }
        } else {
            brightnessStart = lp.screenBrightness * 255;
        }
    }

    private void seekBy(float deltaX) {
        int videoSeconds = controllerView.getVideoView().getDuration();
        // A drag across the full view width moves 300000 ms: with width 1000, deltaX 200 shifts
        // the target by 60000 ms, and a negative deltaX seeks backward.
        float offsetTime = 3 * 100 * 1000 * deltaX / viewWidth;
        seekTargetPosition = (int) (seekStartPosition + offsetTime);
        // The target is clamped to the range from 0 to the video duration.
        if (seekTargetPosition > videoSeconds) {
            seekTargetPosition = videoSeconds;
        } else if (seekTargetPosition < 0) {
            seekTargetPosition = 0;
        } else {
            FastAppLog.debug(TAG, "Unknown mSeekTimePosition:" + seekTargetPosition);
        }
        showProgressDialog(deltaX, TimeFormat.formatTime(seekTargetPosition),
                seekTargetPosition, TimeFormat.formatTime(videoSeconds), videoSeconds);
    }

    private void adjustBrightness(float y) {
        // -y turns an upward drag into a gain: start 128, height 1000, y -500 gives 102, so
        // 230/255 ≈ 0.90.
        int gestureBrightness = (int) (-y * 255 * VOLUME_SCALE / viewHeight);
        Activity activity = IntentUtils.castContext(controllerView.getContext(),
                Activity.class, false);
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window value is clamped to 0.01–1, so the screen never goes fully dark.
        if ((brightnessStart + gestureBrightness) / 255 >= 1) {
            lp.screenBrightness = 1f;
        } else if ((brightnessStart + gestureBrightness) / 255 <= 0) {
            lp.screenBrightness = 0.01f;
        } else {
            lp.screenBrightness = (brightnessStart + gestureBrightness) / 255f;
        }
        if (gestureListener != null) {
            gestureListener.onGestureChange(lp.screenBrightness, brightnessStart);
        }
        // The new attributes are applied only when the host's context is itself an Activity.
        if (controllerView.getContext() instanceof Activity) {
            IntentUtils.castContext(controllerView.getContext(), Activity.class, false)
                    .getWindow().setAttributes(lp);
        }
        // The dialog percent comes from the same drag and start value: 40 + 50.2 shows 90%.
        int percent = (int) (-y * VOLUME_SCALE * 100 / viewHeight
                + brightnessStart * 100 / 255);
        showBrightnessDialog(percent);
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // The size is read again on every press, so rotation or layout changes since
                // construction are picked up.
                viewWidth = controllerView.getMeasuredWidth();
                viewHeight = controllerView.getMeasuredHeight();
                if (rawY < TOP_EDGE_PX) {
                    // Returning false refuses the whole gesture, leaving flags and dialogs
                    // untouched.
                    return false;
                }
                volumeGesture = false;
                seekGesture = false;
                brightnessGesture = false;

                // Keeps scrolling parents from taking the drag once it starts, but only when
                // interception is allowed.
                if (interceptAllowed && controllerView.getParent() != null) {
                    controllerView.getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                onScroll(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dismissProgress();
                dismissVolume();
                dismissBrightness();
                if (seekGesture && controllerView.getVideoView().isSeekable()) {
                    if (controllerView.isProgressGesture()) {
                        // The seek is committed only on release, not during the drag, so the video
                        // jumps once.
                        controllerView.getVideoView().seekTo(seekTargetPosition);
                        int duration = controllerView.getVideoView().getDuration();
                        boolean isEmpty = (duration == 0);
                        int displayTime = 100;
                        // Host progress bar on a 0–100 scale: target 60000 of 240000 ms gives 25;
                        // a zero duration divides by 1 instead.
                        controllerView.getProgressBar()
                                .setProgress(seekTargetPosition * displayTime /
                                        (isEmpty ? 1 : duration));
                        // Like the seek bar, a seek by gesture resumes playback if it was paused.
                        if (!controllerView.getVideoView().isPlaying()) {
                            controllerView.getVideoView().start();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every other event is consumed, so the host keeps receiving the rest of the gesture.
        return true;
    }

    public void showVolumeDialog(int scale) {
        // The dialog and its views are built once on first use and reused for later gestures.
        if (volumeDialog == null) {
            View view = LayoutInflater.from(controllerView.getContext()).
                    inflate(R.layout.webapp_media_dialog_volume, null);
            volumeIcon = view.findViewById(R.id.webapp_volume_image_tip);
            volumeText = view.findViewById(R.id.webapp_tv_volume);
            volumeProgress = view.findViewById(R.id.webapp_volume_progressbar);
            volumeDialog = createGestureDialog(view);
        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        // The icon is chosen from the unclamped value, so any value at or below 0 shows the
        // reduce-volume icon.
        if (scale <= 0) {
            volumeIcon.setBackgroundResource(R.drawable.webapp_ic_media_dialog_close_volume);
        } else {
            volumeIcon.setBackgroundResource(R.drawable.webapp_ic_media_dialog_add_volume);
        }
        // The label and bar are clamped to 0–100 even though adjustVolume can pass values outside
        // that range.
        if (scale > 100) {
            scale = 100;
        } else if (scale < 0) {
            scale = 0;
        } else {
            FastAppLog.debug(TAG, "Unknown arg5:" + scale);
        }
        volumeText.setText(scale + "%");
        volumeProgress.setProgress(scale);
    }

    /**
     * brief setInterceptEnabled.
     *
     * @param interceptAllowed is true.
     */
    public void setInterceptEnabled(boolean interceptAllowed) {
        this.interceptAllowed = interceptAllowed;
    }

    /**
     * brief setGestureListener.
     *
     * @param gestureListener listener.
     */
    public void setGestureListener(GestureChangeListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * brief MediaGestureHelper's showBrightnessDialog.
     *
     * @param scale processbar.
     */
    public void showBrightnessDialog(int scale) {
        // Built once on first use and reused, like the volume dialog.
        if (brightnessDialog == null) {
            View view = LayoutInflater.from(controllerView.getContext())
                    .inflate(R.layout.webapp_media_dialog_brightness, null);
            brightnessText = view.findViewById(R.id.webapp_tv_brightness);
            brightnessProgress = view.findViewById(R.id.webapp_brightness_progressbar);
            brightnessDialog = createGestureDialog(view);
        }
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }
        if (scale > 100) {
            scale = 100;
        } else if (scale < 0) {
            scale = 0;
        } else {
            FastAppLog.debug(TAG, "Unknown progress:" + scale);
        }
        brightnessText.setText(scale + "%");
        brightnessProgress.setProgress(scale);
    }

    /**
     * GestureChangeListener.
     */
    public interface GestureChangeListener {
        /**
         * Receives the new window brightness (0.01–1) and the starting brightness (0–255).
         */
        void onGestureChange(float gestureScreenBrightness, float brightnessStart);
    }

    /**
     * brief showProgressDialog.
     *
     * @param deltaX deltaX.
     * @param seekTime seekTime.
     * @param seekPosition seekPosition.
     * @param duration duration.
     * @param durationSecond durationSecond.
     */
    public void showProgressDialog(float deltaX, String seekTime,
                                   int seekPosition, String duration, int durationSecond) {
        // Built once on first use; later calls only refresh the text, bar and icon.
        if (progressDialog == null) {
            View view = LayoutInflater.from(controllerView.getContext())
                    .inflate(R.layout.webapp_media_dialog_progress, null);
            durationProgress = view.findViewById(R.id.webapp_duration_progressbar);
            durationCurrentText = view.findViewById(R.id.webapp_tv_current);
            durationTotalText = view.findViewById(R.id.webapp_tv_duration);
            durationIcon = view.findViewById(R.id.webapp_duration_image_tip);
            progressDialog = createGestureDialog(view);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        durationCurrentText.setText(seekTime);
        durationTotalText.setText(" / " + duration);
        // Percent of the duration, with 0 when the duration is not positive: 60000 of 240000 gives
        // 25.
        durationProgress.setProgress(durationSecond <= 0 ? 0 : (seekPosition * 100 / durationSecond));
        // The icon shows forward for a rightward drag and backward otherwise, including a drag of
        // exactly 0.
        if (deltaX > 0) {
            durationIcon.setBackgroundResource(R.drawable.webapp_ic_media_dialog_forward);
        } else {
            durationIcon.setBackgroundResource(R.drawable.webapp_ic_media_dialog_backward);
        }
    }
}
