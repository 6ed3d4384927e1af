/*
 * Keeps one ongoing playback notification (id 1) for the shared audio player, built from a custom
 * RemoteViews layout and re-posted after every change. buildNotification sets up the views, click
 * intents, channel and icon load for an AudioBean. It then starts listening to AudioPlayerManager
 * and to screen, network and locale broadcasts, and cancelNotification removes the notification
 * and undoes both registrations. Player callbacks and the Glide icon listener reach the helper
 * through weak references, edit remoteViews in place, and call updateNotification, which re-posts
 * only while a built notification exists. The remoteViews, bean and notification fields are shared
 * state, and most updaters do nothing until buildNotification has set them.
 */
package com.huawei.appmarket.support.audio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.Target;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.support.audio.AudioBean;
import com.huawei.appmarket.support.audio.AudioNetworkReceiver;
import com.huawei.appmarket.support.audio.AudioPlayerListener;
import com.huawei.appmarket.support.audio.AudioPlayerManager;
import com.huawei.appmarket.support.audio.TimeFormatter;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import com.huawei.fastapp.LocalBroadcastHelper;
import app.gamecenter.GameCenterTaskTracker;
import app.common.UiHelper;
import app.common.util.ActivityUtil;
import app.common.util.FormatUtils;
import v1.common.framework.util.ui.color.ColorHelper;

public class AudioNotificationHelper {
    private static final String TAG = "AudioNotificationHelper";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread cannot
     * see a partly built instance.
     */
    private static volatile AudioNotificationHelper instance;

    /**
     * Backing buffer for every formatter this class creates; TimeFormatter receives both, so each
     * new formatter must wrap this same builder.
     */
    private final StringBuilder formatBuilder;

    private NotificationManager notificationManager;

    /**
     * Views of the posted notification, replaced on each buildNotification and null until the
     * first one; every updater checks for null.
     */
    private RemoteViews remoteViews;

    /**
     * Replaced in buildNotification and refreshTitle because a Formatter keeps the Locale it was
     * created with.
     */
    private Formatter formatter;

    private Context context;

    /**
     * Null before the first build and after cancelNotification; updateBean relies on that to force
     * a rebuild.
     */
    private Notification notification;

    /**
     * Computed once in the constructor, so this instance does not pick up a later change of system
     * theme.
     */
    private boolean darkTheme;

    private AudioBean bean;

    /**
     * Non-null exactly while registered; the null checks turn repeated register or unregister
     * calls into no-ops.
     */
    private AudioNetworkReceiver screenReceiver;

    /**
     * The same instance is added and removed, so removeListener can match what addListener stored.
     */
    private AudioPlayerListener playerCallback = new NotificationPlaybackCallback(this);

    /**
     * Forwards player events to a weakly held helper and drops each event once the helper is
     * collected. Only bean changes, completion, pause, progress and errors touch the notification;
     * buffering and prepared events are ignored.
     */
    private static class NotificationPlaybackCallback implements AudioPlayerListener {
        private WeakReference<AudioNotificationHelper> helperRef;

        public NotificationPlaybackCallback(AudioNotificationHelper helper) {
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public void onAudioBeanChanged(AudioBean bean) {
            AudioNotificationHelper helper = helperRef.get();
            if (helper != null) {
                helper.onBeanChanged(bean);
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onPrepared(int duration) {

        }

        @Override
        public void onComplete() {
            AudioNotificationHelper helper = helperRef.get();
            if (helper != null) {
                // On completion the time text and play icon are both refreshed before a single
                // re-post.
                helper.updatePlayTime(helper.bean);
                helper.updatePlayButton();
                helper.updateNotification();
            }
        }

        @Override
        public void onPause() {
            AudioNotificationHelper helper = helperRef.get();
            if (helper != null) {
                helper.updatePlayButton();
                helper.updateNotification();
            }
        }

        @Override
        public void onProgress(int position, int duration) {
            AudioNotificationHelper helper = helperRef.get();
            if (helper != null) {
                // Progress changes only the time text; the play icon is left as it is.
                helper.updatePlayTime(helper.bean);
                helper.updateNotification();
            }
        }

        @Override
        public void onError(int action, String msg) {
            AudioNotificationHelper helper = helperRef.get();
            if (helper != null) {
                helper.updatePlayButton();
                helper.updateNotification();
            }
        }
    }

    private void registerPlayerListener() {
        AudioPlayerManager.getInstance().addListener(playerCallback);
    }

    private void unregisterPlayerListener() {
        AudioPlayerManager.getInstance().removeListener(playerCallback);
    }

    /**
     * Private, so only getInstance constructs it; it uses the SDK context rather than a caller's
     * and reads the dark-theme flag once.
     */
    private AudioNotificationHelper() {
        context = SdkContext.getInstance().getContext();
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(formatBuilder, Locale.getDefault());
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        darkTheme = checkDarkTheme();
    }

    /**
     * System broadcasts are registered on the passed context and the home-country action on the
     * local broadcast bus of the helper's own context; one AudioNetworkReceiver instance serves
     * both.
     */
    public void registerScreenReceiver(Context context) {
        if (this.screenReceiver == null) {
            this.screenReceiver = new AudioNetworkReceiver();
            IntentFilter screenFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            screenFilter.addAction("android.intent.action.SCREEN_OFF");
            screenFilter.addAction("android.intent.action.SCREEN_ON");
            screenFilter.addAction("android.intent.action.LOCALE_CHANGED");
            ActivityUtil.registerSafely(context, screenFilter, this.screenReceiver);
            IntentFilter intentFitler = new IntentFilter("com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY");
            LocalBroadcastHelper.getInstance(this.context).registerReceiver(this.screenReceiver, intentFitler);
        }
    }

    /**
     * Mirrors registerScreenReceiver on both channels, then clears the field so a later build
     * registers again.
     */
    public void unregisterScreenReceiver(Context context) {
        if (this.screenReceiver != null) {
            ActivityUtil.unregisterSafely(context, this.screenReceiver);
            LocalBroadcastHelper.getInstance(this.context).unregisterReceiver(this.screenReceiver);
            this.screenReceiver = null;
        }
    }

    // Light notification title text means the notification background is dark
    private boolean checkDarkTheme() {
        // On EMUI from API 24 on, dark theme is taken as off without sampling a color.
        boolean isEmui = UiHelper.isEmui();
        if (isEmui && Build.VERSION.SDK_INT >= 24) {
            return false;
        }
        // Applies the platform or compat notification title style to a throwaway view and reads
        // its text color.
        TextView tmpView = new TextView(context);
        if (isEmui) {
            tmpView.setTextAppearance(context, android.R.style.TextAppearance_StatusBar_EventContent_Title);
        } else {
            tmpView.setTextAppearance(context, R.style.TextAppearance_Compat_Notification_Title);
        }
        return !ColorHelper.isDarkColor(tmpView.getCurrentTextColor());
    }

    /**
     * Rebuilds the formatter so times use the current default locale, then rewrites the header
     * title for the bean's group id; the views are untouched before a notification exists.
     */
    public void refreshTitle() {
        this.formatter = new Formatter(formatBuilder, Locale.getDefault());
        if (this.remoteViews != null && this.bean != null) {
            this.remoteViews.setTextViewText(R.id.notification_title, getStatusText(this.bean.getGroupId()));
            updateNotification();
        }
    }

    /**
     * Re-evaluates only next/previous availability; play state and time are not refreshed.
     */
    public void refreshControls() {
        updateNavButtons();
        updateNotification();
    }

    private void setContentDescriptions() {
        if (remoteViews != null && context != null) {
            Resources resources = context.getResources();
            remoteViews.setContentDescription(R.id.play, resources.getString(R.string.hiappbase_video_play_or_pause));
            remoteViews.setContentDescription(R.id.close, resources.getString(R.string.hiappbase_audio_stop_talkback));
            remoteViews.setContentDescription(R.id.play_prev, resources.getString(R.string.hiappbase_audio_prev_talkback));
            remoteViews.setContentDescription(R.id.play_next, resources.getString(R.string.hiappbase_audio_next_talkback));
        }
    }

    private void updatePlayButton() {
        if (this.remoteViews != null && this.bean != null) {
            // The pause icon is chosen when bean.isSingle() returns true, the play icon otherwise.
            boolean isPlaying = this.bean.isSingle();

            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "isPlaying:" + isPlaying);
            }
            remoteViews.setImageViewResource(R.id.play, getPlayIconRes(isPlaying));
        }
    }

    /**
     * White variants go with a dark notification background, for example darkTheme true and
     * isPlaying false gives ic_notification_play_white.
     */
    private int getPlayIconRes(boolean isPlaying) {
        if (isPlaying) {
            return darkTheme ? R.drawable.ic_notification_pause_white : R.drawable.ic_notification_pause;
        } else {
            return darkTheme ? R.drawable.ic_notification_play_white : R.drawable.ic_notification_play;
        }
    }

    private void updateNavButtons() {
        if (remoteViews == null) {
            return;
        }

        boolean hasNext = AudioPlayerManager.getInstance().hasNext();
        boolean hasPrev = AudioPlayerManager.getInstance().hasPrevious();

        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "hasNext:" + hasNext + ",hasPrev:" + hasPrev);
        }

        // Each direction has an active and a disabled view, and exactly one of each pair is
        // visible: with no next item, play_next is GONE and play_next_disable is VISIBLE.
        remoteViews.setViewVisibility(R.id.play_next, hasNext ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.play_next_disable, hasNext ? View.GONE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.play_prev, hasPrev ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.play_prev_disable, hasPrev ? View.GONE : View.VISIBLE);
    }


    /**
     * Handles the Glide result for the audio icon itself instead of leaving it to the
     * NotificationTarget.
     */
    private static class AudioIconLoadListener implements RequestListener<Bitmap> {
        private WeakReference<AudioNotificationHelper> helperRef;

        public AudioIconLoadListener(AudioNotificationHelper helper) {
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
            AudioNotificationHelper helper = helperRef.get();
            if (helper != null) {
                if (helper.remoteViews != null) {
                    // Falls back to the type icon of the player's current audio, not the helper's
                    // bean.
                    AudioBean bean = AudioPlayerManager.getInstance().getCurrentAudio();
                    if (bean != null) {
                        int typeRes = GameCenterTaskTracker.getTypeIconRes(bean.getGroupId());
                        helper.remoteViews.setImageViewResource(R.id.audio_icon, typeRes);
                        helper.updateNotification();
                    }
                }
            }
            // Returning true tells Glide the failure is handled, so the target's own failure
            // handling does not run.
            return true;
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
            AudioNotificationHelper helper = helperRef.get();
            if (helper != null) {
                if (helper.remoteViews != null) {
                    helper.remoteViews.setImageViewBitmap(R.id.audio_icon, bitmap);
                    helper.updateNotification();
                }
            }
            // Returning true stops Glide from also calling the target; the bitmap is set and the
            // notification re-posted here instead.
            return true;
        }
    }

    /**
     * Returns an empty title when there is no context, otherwise the string resource
     * GameCenterTaskTracker picks for the service type.
     */
    private String getStatusText(int serviceType) {
        String title = "";
        if (context != null) {
            title = context.getString(GameCenterTaskTracker.getTitleRes(serviceType));
        }
        return title;
    }

    private void updatePlayTime(AudioBean bean) {
        if (bean != null && this.remoteViews != null) {
            String currentTime = TimeFormatter.formatTime(formatBuilder, formatter, bean.getPosition());
            String totalTime = TimeFormatter.formatTime(formatBuilder, formatter, bean.getDuration());

            String duration;

            // In right-to-left layouts the order is swapped, so the text reads total/current
            // instead of current/total.
            if (FormatUtils.isRtlLayout(context)) {
                duration = new StringBuilder(totalTime).append("/").append(currentTime).toString();
            } else {
                duration = new StringBuilder(currentTime).append("/").append(totalTime).toString();
            }
            this.remoteViews.setTextViewText(R.id.audio_play_time, duration);
        }
    }

    // 更新bean信息，要注意是否出现了全新的bean
    public void updateBean(AudioBean bean) {
        // A null bean clears state and removes the notification. A different bean, or any bean
        // after cancellation, rebuilds everything, while the same bean with a live notification
        // only refreshes the time.
        if (bean == null) {
            this.bean = null;
            cancelNotification();
        } else if (!bean.equals(this.bean) || this.notification == null) {
            buildNotification(bean);
        }
        // Runs after either branch so the time text matches the bean just stored; after a null
        // bean it does nothing.
        updatePlayTime(this.bean);
    }

    /**
     * Refreshes every dynamic part in order: a rebuild or the time via updateBean, then the play
     * icon, the nav buttons and one re-post. Screen-on and the notification's delete intent also
     * land here.
     */
    public void onBeanChanged(AudioBean bean) {
        updateBean(bean);
        updatePlayButton();
        updateNavButtons();
        updateNotification();
    }

    /**
     * Always posts with id 1, so each call replaces the single existing notification rather than
     * adding another.
     */
    private void updateNotification() {
        if (this.notification != null) {
            this.notificationManager.notify(1, notification);
        }
    }

    /**
     * An EMUI version above 17 selects the full layout; otherwise releases before N get the small
     * layout and N or later get the middle one.
     */
    private int getLayoutId() {
        if (EMUISupportUtil.getInstance().getEmuiVersion() > 17) {
            return com.huawei.appmarket.hiappbase.R.layout.hiappbase_audio_notifiy_view;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return com.huawei.appmarket.hiappbase.R.layout.hiappbase_audio_notifiy_view_small;
        } else {
            return com.huawei.appmarket.hiappbase.R.layout.hiappbase_audio_notifiy_view_middle;
        }
    }

    /**
     * Returns null when there is no bean or no activity is registered for the bean's type title,
     * leaving the notification without a tap action.
     */
    private PendingIntent createContentIntent() {
        PendingIntent pendingIntent = null;
        if (bean != null) {
            int serviceType = bean.getGroupId();
            String typeTitle =  GameCenterTaskTracker.getTitleText(serviceType);
            Class<?> clazz = ComponentRegistry.getActivity(typeTitle);

            if (clazz != null) {
                // Types other than 0 and 5 go through AudioNotificationJumpActivity, which
                // receives the package name under DETAIL_ID and the detail id under TRACE_ID.
                if (serviceType != 0 && serviceType != 5) {
                    final Intent intent = new Intent(context, AudioNotificationJumpActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(AudioNotificationJumpActivity.SERVICE_TYPE, serviceType);
                    intent.putExtra(AudioNotificationJumpActivity.DETAIL_ID, bean.getPackageName());
                    intent.putExtra(AudioNotificationJumpActivity.TRACE_ID, bean.getDetailId());
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    // Types 0 and 5 get a two-activity stack, with the service's own screen below
                    // the app detail screen for the bean's package and detail id.
                    Offer offer = new Offer(typeTitle, null);

                    Intent serviceIntent = offer.getIntent(context);
                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    AppDetailActivityProtocol appDetailProtocol = new AppDetailActivityProtocol();
                    AppDetailActivityProtocol.Request appDetailRequest = new AppDetailActivityProtocol.Request(bean.getPackageName(), bean.getDetailId());
                    appDetailProtocol.setRequest(appDetailRequest);
                    Offer appDetailOffer = new Offer("appdetail.activity", appDetailProtocol);
                    Intent appDetailIntent = appDetailOffer.getIntent(context);
                    Intent[] intents = {serviceIntent, appDetailIntent};
                    pendingIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }

            }

        }

        return pendingIntent;
    }

    public Notification buildNotification(AudioBean audioBean) {
        // The bean is stored first because createContentIntent, the title and the later updaters
        // all read this.bean.
        this.bean = audioBean;
        if (this.bean == null) {
            return null;
        }
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());

        int smallIcon = GameCenterTaskTracker.getTypeIconRes(audioBean.getGroupId());

        // Ongoing, alert once, and no vibration, sound or timestamp, so re-posting on every
        // progress tick stays silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(smallIcon).setContentIntent(createContentIntent())
            .setOnlyAlertOnce(true).setDeleteIntent(createCancelIntent())
            .setOngoing(true).setVibrate(new long[]{0}).setSound((Uri) null)
            .setShowWhen(false).setGroup("audio.group");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.notification_default_channel_name);
            final NotificationChannel channel = new NotificationChannel("notification.channel.audio", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            // The channel is created only when absent, so these settings take effect only when
            // that channel id is first created.
            if (this.notificationManager.getNotificationChannel(channel.getId()) == null) {
                this.notificationManager.createNotificationChannel(channel);
            }

            builder.setChannelId(channel.getId());
        }

        final int layoutId = getLayoutId();

        // Fresh views on every build, so old click intents and colors do not carry over.
        remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        // The header icon and title are written only on Android N and later.
        boolean setTitle = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;

        // On a dark background the texts and control icons switch to light variants; the play icon
        // is chosen separately through getPlayIconRes.
        if (darkTheme) {
            int darkColorPrimary = context.getResources().getColor(R.color.hiappbase_audio_text_color_primary_dark);
            int darkColorSecondary = context.getResources().getColor(R.color.hiappbase_audio_text_color_secondary_dark);

            if (setTitle) {
                remoteViews.setTextColor(R.id.notification_title, darkColorPrimary);
            }
            remoteViews.setTextColor(R.id.audio_title, darkColorPrimary);

            remoteViews.setTextColor(R.id.audio_play_time, darkColorSecondary);

            remoteViews.setImageViewResource(R.id.close, R.drawable.ic_notification_close_white);
            remoteViews.setImageViewResource(R.id.play_prev, R.drawable.hiappbase_audio_prev_btn_selector_white);
            remoteViews.setImageViewResource(R.id.play_prev_disable, R.drawable.ic_notification_up_disable_white);
            remoteViews.setImageViewResource(R.id.play_next, R.drawable.hiappbase_audio_next_btn_selector_white);
            remoteViews.setImageViewResource(R.id.play_next_disable, R.drawable.ic_notification_next_disable_white);
        }

        if (setTitle) {
            remoteViews.setImageViewResource(R.id.notification_icon, smallIcon);
            remoteViews.setTextViewText(R.id.notification_title, getStatusText(this.bean.getGroupId()));
        }

        // The audio_title text is the bean's getUrl value, or empty when that is null.
        String title = audioBean.getUrl();
        remoteViews.setTextViewText(R.id.audio_title, title != null ? title : "");

        // Click intents and content descriptions are bound only after remoteViews exists, since
        // both helpers skip a null remoteViews.
        bindControlClicks(context);

        setContentDescriptions();

        // The same views serve as both the collapsed and the expanded layout.
        notification = builder
            .setCustomContentView(this.remoteViews)
            .setCustomBigContentView(this.remoteViews)
            .build();

        // The target is built after the notification so Glide can post notification id 1, though
        // AudioIconLoadListener handles both outcomes itself.
        NotificationTarget target = new NotificationTarget(context, R.id.audio_icon, this.remoteViews, this.notification, 1);

        Glide.with(context.getApplicationContext()).asBitmap()
            .load(audioBean.getIcon())
            .listener(new AudioIconLoadListener(this))
            .into(target);

        // The receiver registration is guarded against duplicates; the player listener is added on
        // every build.
        registerScreenReceiver(context);
        registerPlayerListener();
        return this.notification;
    }

    private void bindControlClicks(Context context) {
        setClickIntent(context, R.id.play, NotificationActionReceiver.ACTION_PLAY_PAUSE);
        setClickIntent(context, R.id.close, NotificationActionReceiver.ACTION_CLOSE);
        setClickIntent(context, R.id.play_prev, NotificationActionReceiver.ACTION_PREV);
        setClickIntent(context, R.id.play_next, NotificationActionReceiver.ACTION_NEXT);
    }

    // Sent when the notification is dismissed
    private PendingIntent createCancelIntent() {
        final Intent intent = new Intent(context, NotificationActionReceiver.class);
        // It carries ACTION_OPEN_DETAIL, which the receiver answers by calling onBeanChanged with
        // the current audio, so a dismissed notification is posted again.
        intent.putExtra(NotificationActionReceiver.OPERATION_KEY, NotificationActionReceiver.ACTION_OPEN_DETAIL);
        return PendingIntent.getBroadcast(context, NotificationActionReceiver.ACTION_OPEN_DETAIL, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void setClickIntent(Context context, @IdRes int controlId, int action) {
        final Intent intent = new Intent(context, NotificationActionReceiver.class);
        intent.putExtra(NotificationActionReceiver.OPERATION_KEY, action);
        // The action doubles as request code. PendingIntents that differ only in extras would
        // otherwise collapse into one, and FLAG_UPDATE_CURRENT would give every control the last
        // action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, action, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (remoteViews != null) {
            remoteViews.setOnClickPendingIntent(controlId, pendingIntent);
        }
    }

    public static AudioNotificationHelper getInstance() {
        if (instance == null) {
            synchronized (AudioNotificationHelper.class) {
                if (instance == null) {
                    instance = new AudioNotificationHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Cancels id 1 and stops both listeners but keeps bean; the null notification makes the next
     * updateBean rebuild, even for the same bean.
     */
    public void cancelNotification() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "cancelNotification");
        }
        notificationManager.cancel(1);
        unregisterPlayerListener();
        unregisterScreenReceiver(context);
        this.notification = null;
    }

    public void onScreenOn() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "changeWhenScreenOn");
        }
        // Listening restarts and the views are refreshed from the player's current audio; if that
        // audio is null the notification is cancelled and the listener removed again.
        registerPlayerListener();
        onBeanChanged(AudioPlayerManager.getInstance().getCurrentAudio());
        updateNotification();
    }

    public void onScreenOff() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "changeWhenScreenOff");
        }
        // Only player events stop here; the screen receiver stays registered.
        unregisterPlayerListener();
    }
}
