/*
 * Builds and posts the foreground notification for an audio playback service: app icon and name, a
 * content title, an optional title and artist line, an optional rounded cover, and play/pause,
 * previous, next and cancel buttons. The single instance is bound by init to a Service and a
 * PlayerStatus. showPlay, showPause and showMoreParamsNotification store text in fields and call
 * refreshNotification, which rebuilds only when the fields differ from the SavedState snapshot of
 * the last build. With a cover URL, posting waits for a CoverLoader on the main looper, and its
 * result is dropped if a newer refresh or cancelAll came first. The notification id, broadcast
 * action and content request code all depend on the current process name, so each launcher process
 * keeps a notification of its own.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.app.NotificationCompat;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.api.module.audio.AudioController;
import com.huawei.fastapp.api.module.audio.RpkInfo;
import com.huawei.fastapp.api.utils.permissionguide.e.NotificationGuideHelper;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.sdk.launcher.LauncherHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;

import java.io.File;
import java.io.IOException;

public final class NotifyManager implements INotifyManager {
    /**
     * Extra keys for the notification's click intent; buildNotification fills them from the
     * current RpkInfo when one is available.
     */
    public static final String EXTRA_RPK_SOURCE = "rpk_load_source";
    public static final String EXTRA_RPK_PACKAGE = "rpk_load_package";
    public static final String EXTRA_RPK_APP_ID = "rpk_load_app_id";
    public static final String EXTRA_RPK_HASH = "rpk_load_hash";
    public static final String EXTRA_RPK_PATH = "rpk_load_path";

    private static final String TAG = "NotifyManager";

    /**
     * One notification id per known launcher process, plus a default for any other process.
     * Because each process posts under its own id, one process's startForeground does not replace
     * another's notification.
     */
    private static final int NOTIFICATION_ID_DEFAULT = 0x111;
    private static final int NOTIFICATION_ID_0 = 0x112;
    private static final int NOTIFICATION_ID_1 = 0x113;
    private static final int NOTIFICATION_ID_2 = 0x114;
    private static final int NOTIFICATION_ID_3 = 0x115;
    private static final int NOTIFICATION_ID_4 = 0x116;
    private static final int NOTIFICATION_ID_5 = 0x117;

    /**
     * Request codes for the content PendingIntent, one per process. PendingIntents with equal
     * intents and an equal request code are shared, and FLAG_UPDATE_CURRENT would then replace
     * their extras, so distinct codes keep each process's rpk extras apart.
     */
    private static final int REQUEST_CODE_DEFAULT = 0x211;
    private static final int REQUEST_CODE_0 = 0x212;
    private static final int REQUEST_CODE_1 = 0x213;
    private static final int REQUEST_CODE_2 = 0x214;
    private static final int REQUEST_CODE_3 = 0x215;
    private static final int REQUEST_CODE_4 = 0x216;
    private static final int REQUEST_CODE_5 = 0x217;

    /**
     * Created lazily inside the synchronized getInstance and kept for the life of the process.
     */
    private static volatile NotifyManager INSTANCE;

    /**
     * Set by cancelAll and cleared by refreshNotification. Every path to
     * startForegroundNotification checks it, the asynchronous cover callbacks included, so a cover
     * that arrives after cancelAll does not bring the notification back.
     */
    boolean notificationCancelled = false;

    /**
     * Cover loader of the latest refresh. Callbacks from older loaders do not post.
     */
    private CoverLoader pendingCoverLoader;

    /**
     * Supplied by init. refreshNotification reads isPlaying and isReady from it, so the playing
     * state always comes from here and never from which show method was called.
     */
    private PlayerStatus playerStatus;

    /**
     * Snapshot of the fields as of the last rebuild. It stays null until the first
     * refreshNotification creates it.
     */
    private SavedState savedState;

    private NotifyManager() {
    }

    /**
     * Set by init from the current process. The three switch methods below read it, and a switch
     * on a null String throws NullPointerException, so init must run before any notification is
     * built.
     */
    private String processName;

    /**
     * Serves both as the Context for building views and as the target of startForeground and
     * stopForeground. It is null until init, and refreshNotification returns early in that case.
     */
    private Service service;
    private String contentTitle;
    private String artist;
    private String title;
    private String coverUrl;

    /**
     * Created on first use on the main looper. Cover loaders are posted to it, so each Glide
     * request starts on the main thread even when refreshNotification runs elsewhere.
     */
    private Handler mainHandler;

    private NotificationGuideHelper notificationGuideHelper;

    /**
     * Maps the process name to its notification id. For example,
     * "com.huawei.fastapp.app.launcher3" gives 0x115, and any unlisted name gives 0x111.
     */
    private int getNotificationId() {
        int notificationId = NOTIFICATION_ID_DEFAULT;
        switch (processName) {
            case "com.huawei.fastapp.app.launcher0":
                notificationId = NOTIFICATION_ID_0;
                break;
            case "com.huawei.fastapp.app.launcher1":
                notificationId = NOTIFICATION_ID_1;
                break;
            case "com.huawei.fastapp.app.launcher2":
                notificationId = NOTIFICATION_ID_2;
                break;
            case "com.huawei.fastapp.app.launcher3":
                notificationId = NOTIFICATION_ID_3;
                break;
            case "com.huawei.fastapp.app.launcher4":
                notificationId = NOTIFICATION_ID_4;
                break;
            case "com.huawei.fastapp.app.launcher5":
                notificationId = NOTIFICATION_ID_5;
                break;
            default:
                break;
        }

        return notificationId;
    }

    /**
     * Builds the broadcast action that the buttons send, with the launcher digit appended. For
     * example, launcher2 gives "fastapp.module.audio.STATUS_BAR_ACTIONS2", and an unlisted process
     * gets no suffix. The same string is also put in the "process_action" extra.
     */
    private String getActionName() {
        String actionName = "fastapp.module.audio.STATUS_BAR_ACTIONS";
        switch (processName) {
            case "com.huawei.fastapp.app.launcher0":
                actionName += "0";
                break;
            case "com.huawei.fastapp.app.launcher1":
                actionName += "1";
                break;
            case "com.huawei.fastapp.app.launcher2":
                actionName += "2";
                break;
            case "com.huawei.fastapp.app.launcher3":
                actionName += "3";
                break;
            case "com.huawei.fastapp.app.launcher4":
                actionName += "4";
                break;
            case "com.huawei.fastapp.app.launcher5":
                actionName += "5";
                break;
            default:
                break;
        }

        return actionName;
    }

    /**
     * Maps the process name to the request code of the content intent. For example, launcher0
     * gives 0x212, and anything else gives 0x211.
     */
    private int getRequestCode() {
        int requestCode = REQUEST_CODE_DEFAULT;
        switch (processName) {
            case "com.huawei.fastapp.app.launcher0":
                requestCode = REQUEST_CODE_0;
                break;
            case "com.huawei.fastapp.app.launcher1":
                requestCode = REQUEST_CODE_1;
                break;
            case "com.huawei.fastapp.app.launcher2":
                requestCode = REQUEST_CODE_2;
                break;
            case "com.huawei.fastapp.app.launcher3":
                requestCode = REQUEST_CODE_3;
                break;
            case "com.huawei.fastapp.app.launcher4":
                requestCode = REQUEST_CODE_4;
                break;
            case "com.huawei.fastapp.app.launcher5":
                requestCode = REQUEST_CODE_5;
                break;
            default:
                break;
        }

        return requestCode;
    }

    /**
     * Returns true on the first field whose null-aware comparison fails, then falls back to
     * comparing the playing flag. For example, identical texts with playing going from false to
     * true still return true. Because cancelAll sets the saved playing flag to false, a later
     * refresh with unchanged text rebuilds only if the player reports playing. savedState must be
     * non-null, which refreshNotification ensures.
     */
    private boolean hasStateChanged() {
        if (!isEqual(savedState.getContentTitle(), contentTitle)) {
            return true;
        }

        if (!isEqual(savedState.getTitle(), title)) {
            return true;
        }

        if (!isEqual(savedState.getArtist(), artist)) {
            return true;
        }

        if (!isEqual(savedState.getCoverUrl(), coverUrl)) {
            return true;
        }

        return savedState.playing != playerStatus.isPlaying();
    }

    /**
     * Called right after sendNotification, so the snapshot records what was requested even while a
     * cover is still loading.
     */
    private void saveState() {
        savedState.setContentTitle(contentTitle);
        savedState.setArtist(artist);
        savedState.setCoverUrl(coverUrl);
        savedState.setTitle(title);
        savedState.setPlaying(playerStatus.isPlaying());
    }

    /**
     * Plain holder for the last built values. The outer class reads and writes playing directly as
     * well as through the accessors.
     */
    static class SavedState {
        private String artist;
        private String contentTitle;
        private String coverUrl;
        private boolean playing;
        private String title;

        SavedState() {
        }

        public String getContentTitle() {
            return this.contentTitle;
        }

        public void setContentTitle(String contentTitle2) {
            this.contentTitle = contentTitle2;
        }

        public String getCoverUrl() {
            return this.coverUrl;
        }

        public void setCoverUrl(String coverUrl2) {
            this.coverUrl = coverUrl2;
        }

        public boolean isPlaying() {
            return this.playing;
        }

        public void setPlaying(boolean playing2) {
            this.playing = playing2;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title2) {
            this.title = title2;
        }

        public String getArtist() {
            return this.artist;
        }

        public void setArtist(String artist2) {
            this.artist = artist2;
        }
    }

    /**
     * Synchronized, so concurrent first calls cannot create two managers.
     */
    public static synchronized INotifyManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotifyManager();
        }
        return INSTANCE;
    }

    /**
     * Captures everything needed to finish posting after an asynchronous cover load. views is the
     * same RemoteViews object that fillRemoteViews has already filled, and the callback adds the
     * cover to it before posting.
     */
    static class CoverLoader implements Runnable {
        private final NotifyManager manager;
        private final Context context;
        private final String coverUrl;
        private final float coverSizePx;
        private final RemoteViews views;
        private final boolean isPlaying;
        private final String contentTitle;

        CoverLoader(NotifyManager manager, Context context, String coverUrl, float coverSizePx,
            RemoteViews views, boolean isPlaying, String contentTitle) {
            this.manager = manager;
            this.context = context;
            this.coverUrl = coverUrl;
            this.coverSizePx = coverSizePx;
            this.views = views;
            this.isPlaying = isPlaying;
            this.contentTitle = contentTitle;
        }

        @Override
        public void run() {
            // Decodes the cover at the square notification size in ARGB_8888. Hardware bitmaps are
            // disallowed because getRoundedBitmap draws the result onto a software Canvas, which
            // cannot read hardware bitmaps. Only the resized resource is kept in the disk cache.
            Glide.with(context)
                    .asBitmap()
                    .load(coverUrl)
                    .apply(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
                            .disallowHardwareConfig()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override((int) coverSizePx, (int) coverSizePx))
                    .into(new CoverTarget(this));
        }

        /**
         * Inner target that reports back to its loader. Both callbacks post through the same stale
         * check.
         */
        class CoverTarget extends SimpleTarget<Bitmap> {
            private final CoverLoader loader;

            CoverTarget(CoverLoader loader) {
                this.loader = loader;
            }

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap,
                @Nullable Transition<? super Bitmap> transition) {
                // Rounds the cover with a 4 dp radius. At density 3 this is (int)(4 * 3 + 0.5) =
                // 12 px.
                Bitmap roundedBitmap = loader.manager.getRoundedBitmap(bitmap,
                        loader.manager.dpToPx(loader.context, 4));
                loader.views.setImageViewBitmap(R.id.cover, roundedBitmap);

                // pendingCoverLoader still equals this loader only if no later fillRemoteViews has
                // replaced it. When the track changes twice quickly, a slow first cover is set on
                // its own views but never posted.
                if (!loader.manager.notificationCancelled && loader.manager.pendingCoverLoader == loader) {
                    loader.manager.startForegroundNotification(loader.context, loader.isPlaying,
                            loader.views, loader.contentTitle);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Without a cover the notification is still posted, with the cover space hidden.
                loader.views.setViewVisibility(R.id.cover, View.INVISIBLE);
                // Same stale and cancelled check as on success, so a failed old load cannot
                // overwrite a newer notification.
                if (!loader.manager.notificationCancelled && loader.manager.pendingCoverLoader == loader) {
                    loader.manager.startForegroundNotification(loader.context, loader.isPlaying,
                            loader.views, loader.contentTitle);
                }
            }
        }
    }

    /**
     * Entry point for every show method. It returns without effect before init and creates the
     * snapshot on first use.
     */
    private void refreshNotification() {
        if (service == null) {
            return;
        }

        // Cleared before building, so both the immediate post and any CoverLoader created in this
        // call are allowed to post.
        notificationCancelled = false;

        if (null == savedState) {
            savedState = new SavedState();
        }
        FastAppLog.debug(TAG, "updateNotification");
        if (hasStateChanged()) {
            FastAppLog.debug(TAG, "updateNotification  need update");
            // While the player reports ready, the service leaves the foreground state but keeps
            // the current notification shown. startForeground with the same id then re-enters it,
            // immediately or once the cover finishes.
            if (playerStatus.isReady()) {
                service.stopForeground(false);
            }
            sendNotification(service, contentTitle, title, artist, coverUrl, playerStatus.isPlaying());
            saveState();
        }
    }

    /**
     * 取消所有播放通知
     */
    @Override
    public void cancelAll() {
        // Removes the notification with stopForeground(true) and raises the cancelled flag so that
        // pending cover loads stay silent. service must already be set by init, or the call throws
        // NullPointerException.
        FastAppLog.debug(TAG, "cancelAll");
        notificationCancelled = true;
        service.stopForeground(true);
        if (null != savedState) {
            // Marks the snapshot as not playing, so the next refresh that finds the player playing
            // rebuilds even if all texts are unchanged.
            savedState.playing = false;
        }
    }

    /**
     * 绑定播放的服务
     *
     * @param service 服务控制类
     * @param status  播放状态类
     */
    @Override
    public void init(Service service, PlayerStatus status) {
        // Must be called before any other method. The process name resolved here fixes the id,
        // action and request code for every later notification.
        this.service = service;
        this.playerStatus = status;
        this.processName = ProcessUtils.getCurrentProcessName(this.service.getApplicationContext());
    }

    /**
     * 显示音频播放通知栏
     *
     * @param title        播放标题
     * @param artist       音乐家
     * @param coverUrl     封面地址
     */
    @Override
    public void showMoreParamsNotification(String title, String artist, String coverUrl) {
        // Stores the three fields without touching contentTitle, then rebuilds if anything differs
        // from the snapshot.
        this.title = title;
        this.artist = artist;
        this.coverUrl = coverUrl;
        refreshNotification();
    }

    /**
     * 当音频暂停的时候显示通知栏信息
     *
     * @param contentTitle 通知标题
     */
    @Override
    public void showPause(String contentTitle) {
        // Has the same body as showPlay. The paused look comes from playerStatus.isPlaying() read
        // during the refresh, not from this method.
        this.contentTitle = contentTitle;
        refreshNotification();
        guideNotificationPermission();
    }

    /**
     * 当播放音频时显示通知栏
     *
     * @param contentTitle 通知标题
     */
    @Override
    public void showPlay(String contentTitle) {
        this.contentTitle = contentTitle;
        refreshNotification();
        guideNotificationPermission();
    }

    /**
     * Joins the directory and file name with no separator, so saveDir must end with one. It
     * returns null for an empty name or directory. An IOException from the canonical path or an
     * OutOfMemoryError while decoding leaves the bitmap null before scaling and cropping.
     */
    private Bitmap loadAppIcon(Context context, String bizIdFileName, String saveDir) {
        if (TextUtils.isEmpty(bizIdFileName) || TextUtils.isEmpty(saveDir)) {
            return null;
        }
        Bitmap appIcon = null;
        try {
            File f = new File(saveDir + bizIdFileName);
            appIcon = BitmapFactory.decodeFile(f.getCanonicalPath());
        } catch (IOException e) {
            FastAppLog.debug(TAG, "getAppIcon IOException error:");
        } catch (OutOfMemoryError error) {
            FastAppLog.error(TAG, "getAppIcon decodeFile OutOfMemoryError");
        }

        // fillRemoteViews treats a null result as a missing icon and falls back to the launcher
        // mipmap.
        return BitmapUtils.cropRound(context, BitmapUtils.scaleForNotification(context, appIcon));
    }

    /**
     * 需要时弹出通知权限引导页
     */
    private void guideNotificationPermission() {
        // The helper is created once and asked on every showPlay and showPause whether to open the
        // permission guide page.
        if (notificationGuideHelper == null) {
            notificationGuideHelper = new NotificationGuideHelper();
        }
        if (notificationGuideHelper.shouldGuideNotification(service)) {
            notificationGuideHelper.startGuideActivity(service);
        }
    }

    /**
     * Null-aware equality: two nulls are equal, and exactly one null is not. For example, null
     * against "" gives false, so a title going from null to empty still counts as a change.
     */
    private boolean isEqual(String str1, String str2) {
        if (null == str1 && null == str2) {
            return true;
        }

        if (null == str1 || null == str2) {
            return false;
        }

        return str1.equals(str2);
    }

    /**
     * Forwards to doSendNotification with the arguments reordered. No other work happens here.
     */
    private void sendNotification(Context context, String contentTitle, String title, String artist,
        String coverUrl, boolean isPlaying) {
        doSendNotification(context, contentTitle, isPlaying, title, artist, coverUrl);
    }

    /**
     * Gives the playing or paused label. It is only shown in the basic layout, where there is no
     * title or artist.
     */
    private String getPlayStateText(Context context, boolean playing) {
        if (playing) {
            return context.getResources().getString(R.string.playing);
        } else {
            return context.getResources().getString(R.string.pause);
        }
    }

    private void doSendNotification(Context context, String contentTitle, boolean isPlaying,
            String title, String artist, String coverUrl) {
        // Both title and artist must be non-empty for the larger layout. For example, a title with
        // an empty artist uses the basic layout. fillRemoteViews recomputes the same test, so the
        // chosen layout and the filled views agree.
        boolean hasMoreParams = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(artist);
        FastAppLog.debug(TAG, "doSendNotification isPlaying=" + isPlaying);

        RemoteViews views = hasMoreParams
            ? new RemoteViews(context.getPackageName(), R.layout.audio_notification_more)
            : new RemoteViews(context.getPackageName(), R.layout.audio_notification);

        fillRemoteViews(context, contentTitle, isPlaying, views, title, artist, coverUrl);
    }

    private void fillRemoteViews(Context context, String contentTitle, boolean isPlaying,
        RemoteViews views, String title, String artist, String coverUrl) {
        // The app icon comes from files named by AudioController. If no bitmap loads, the launcher
        // mipmap is used, but only when it is a BitmapDrawable. Otherwise iv_icon is left unset.
        String bizIdFileName = AudioController.getInstance().getIconFileName();
        String saveDir = AudioController.getInstance().getIconDirectory();
        Bitmap loadedBitmap = loadAppIcon(context, bizIdFileName, saveDir);
        if (loadedBitmap != null) {
            // The icon is rounded with a 2 dp radius, for example (int)(2 * 2 + 0.5) = 4 px at
            // density 2.
            views.setImageViewBitmap(R.id.iv_icon, getRoundedBitmap(loadedBitmap, dpToPx(context, 2)));
        } else {
            Resources res = context.getResources();
            Drawable drawable = res.getDrawable(R.mipmap.ic_launcher);
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                views.setImageViewBitmap(R.id.iv_icon, getRoundedBitmap(bitmap, dpToPx(context, 2)));
            }
        }
        views.setTextViewText(R.id.app_name, AudioController.getInstance().getAppName());

        boolean hasMoreParams = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(artist);
        if (hasMoreParams) {
            views.setViewVisibility(R.id.more_params, View.VISIBLE);
            // The title view id comes from the androidx.media resources, unlike the other ids,
            // which come from the app's R.
            views.setTextViewText(androidx.media.R.id.title, title);
            views.setTextViewText(R.id.artist, artist);
        } else {
            views.setViewVisibility(R.id.tv_state, View.VISIBLE);
            views.setTextViewText(R.id.tv_state, getPlayStateText(context, isPlaying));
        }

        // With a cover URL the post is deferred to a CoverLoader. Without one the notification is
        // posted right away with the cover hidden.
        if (!TextUtils.isEmpty(coverUrl)) {
            views.setViewVisibility(R.id.cover, View.VISIBLE);

            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            // The cover size is 40 dp in pixels. For example, density 2.75 gives 110 px, which
            // Glide then truncates to an int for its override size.
            float coverSizePx = context.getResources().getDisplayMetrics().density * 40;
            CoverLoader coverLoader =
                    new CoverLoader(this, context, coverUrl, coverSizePx, views, isPlaying, contentTitle);
            // Recorded before posting, so a later refresh replaces it and turns this loader's
            // callbacks into no-ops.
            pendingCoverLoader = coverLoader;
            mainHandler.post(coverLoader);
        } else {
            views.setViewVisibility(R.id.cover, View.INVISIBLE);
            // Clearing it makes any cover load still in flight from the previous track drop its
            // result instead of overwriting this cover-less notification.
            pendingCoverLoader = null;
            if (!notificationCancelled) {
                startForegroundNotification(context, isPlaying, views, contentTitle);
            }
        }
    }

    /**
     * Shared by the immediate path and CoverTarget. It binds the buttons, builds the notification
     * and calls startForeground with the per-process id, so each call replaces this process's
     * previous notification.
     */
    final void startForegroundNotification(Context context, boolean isPlaying, RemoteViews views,
            String contentTitle) {
        bindControlActions(context, isPlaying, views);

        Notification notification = buildNotification(context, contentTitle, views);

        int notificationId = getNotificationId();
        service.startForeground(notificationId, notification);
    }

    /**
     * All four buttons broadcast the same action to this app's package and differ only in the
     * "extra" value. Extras do not count when PendingIntents are matched, so request codes 0 to 3
     * keep the four PendingIntents distinct.
     */
    private void bindControlActions(Context context, boolean playing, RemoteViews views) {
        int playPauseIcon = getPlayPauseIcon(playing);
        String actionName = getActionName();
        Intent intent = new Intent();
        intent.setAction(actionName);
        intent.setPackage(context.getApplicationContext().getPackageName());
        intent.putExtra("process_action", actionName);
        intent.putExtra("extra", "play_pause");
        PendingIntent playPausePendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The play/pause image follows the playing flag through getPlayPauseIcon, and each icon is
        // drawn to a bitmap tinted with notify_black.
        views.setImageViewBitmap(R.id.iv_play_pause, loadTintedIcon(playPauseIcon));
        views.setOnClickPendingIntent(R.id.iv_play_pause, playPausePendingIntent);

        Intent previousIntent = new Intent();
        previousIntent.setAction(actionName);
        previousIntent.setPackage(context.getApplicationContext().getPackageName());
        previousIntent.putExtra("process_action", actionName);
        previousIntent.putExtra("extra", "previous");
        PendingIntent previousPendingIntent =
                PendingIntent.getBroadcast(context, 1, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setImageViewBitmap(R.id.iv_play_previous, loadTintedIcon(R.drawable.ic_car_music_previous));
        views.setOnClickPendingIntent(R.id.iv_play_previous, previousPendingIntent);

        Intent nextIntent = new Intent();
        nextIntent.setAction(actionName);
        nextIntent.setPackage(context.getApplicationContext().getPackageName());
        nextIntent.putExtra("process_action", actionName);
        nextIntent.putExtra("extra", "next");
        PendingIntent nextPendingIntent =
                PendingIntent.getBroadcast(context, 2, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setImageViewBitmap(R.id.iv_play_next, loadTintedIcon(R.drawable.ic_car_music_next));
        views.setOnClickPendingIntent(R.id.iv_play_next, nextPendingIntent);

        Intent cancelIntent = new Intent();
        cancelIntent.setAction(actionName);
        cancelIntent.setPackage(context.getApplicationContext().getPackageName());
        cancelIntent.putExtra("process_action", actionName);
        cancelIntent.putExtra("extra", "cancel");
        PendingIntent cancelPendingIntent =
                PendingIntent.getBroadcast(context, 3, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setImageViewBitmap(R.id.iv_cancel, loadTintedIcon(getCancelIcon()));
        views.setOnClickPendingIntent(R.id.iv_cancel, cancelPendingIntent);
    }

    /**
     * The click intent opens the launcher activity chosen by LauncherHelper in a new task and
     * carries the rpk extras when AudioController has an RpkInfo.
     */
    @NonNull
    private Notification buildNotification(Context context, String contentTitle, RemoteViews views) {
        Intent clickIntent = new Intent();
        clickIntent.setAction(Intent.ACTION_MAIN);
        LauncherHelper.setLauncherIntent(context, clickIntent);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RpkInfo rpkInfo = AudioController.getInstance().getRpkInfo();
        if (rpkInfo != null) {
            clickIntent.putExtra(EXTRA_RPK_PATH, rpkInfo.getPath());
            clickIntent.putExtra(EXTRA_RPK_HASH, rpkInfo.getHash());
            clickIntent.putExtra(EXTRA_RPK_APP_ID, rpkInfo.getAppId());
            clickIntent.putExtra(EXTRA_RPK_PACKAGE, rpkInfo.getPackageName());
            clickIntent.putExtra(EXTRA_RPK_SOURCE, rpkInfo.getSource());
        }
        int requestCode = getRequestCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode,
            clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        // On API 26 and above, the low-importance channel "ID" with no sound is created on each
        // build. Creating a channel whose id already exists does not change its importance or
        // sound. Older versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = "ID";
            Object ns = context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel =
                    new NotificationChannel(channelId, "FastApp",
                            NotificationManager.IMPORTANCE_LOW);

            channel.setSound(null, null);
            if (ns instanceof NotificationManager) {
                ((NotificationManager) ns).createNotificationChannel(channel);
            }

            builder = new NotificationCompat.Builder(context.getApplicationContext(), channel.getId());
        } else {
            builder = new NotificationCompat.Builder(context.getApplicationContext(), "ID");
        }

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(contentTitle)
                .setAutoCancel(false)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContent(views);

        Notification notification = builder.build();
        // Replaces every flag the builder set, leaving only ongoing and no-clear, so the user
        // cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        return notification;
    }

    private int getPlayPauseIcon(boolean playing) {
        return playing ? R.drawable.ic_car_music_play : R.drawable.ic_car_music_pause;
    }

    private int getCancelIcon() {
        return R.drawable.ic_music_cancel;
    }


    /**
     * Renders a drawable resource into a tinted ARGB_8888 bitmap for use with setImageViewBitmap.
     * It uses service as its Context, so init must have run. createBitmap needs positive sizes, so
     * the resource must have an intrinsic width and height.
     */
    private Bitmap loadTintedIcon(int resId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(service, resId);
        if (drawable == null) {
            return null;
        }

        // Lollipop and later tint through setTint. Older versions get the same color through a
        // SRC_ATOP color filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(service.getResources().getColor(R.color.notify_black));
        } else {
            drawable.setColorFilter(service.getResources().getColor(R.color.notify_black),
                    PorterDuff.Mode.SRC_ATOP);
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Draws an anti-aliased rounded rectangle as a mask, then draws the source with SRC_IN so that
     * only pixels inside the mask remain. The output has the source's size and transparent
     * corners.
     */
    private Bitmap getRoundedBitmap(Bitmap bitmap, float radius) {
        Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return canvasBitmap;
    }

    /**
     * Converts dp to pixels and rounds half up. For example, 4 dp at density 2.625 gives
     * (int)(10.5 + 0.5) = 11.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
