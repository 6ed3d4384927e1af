/*
 * Builds and posts the foreground media notification for the audio service through one singleton
 * per process. init stores the Service, player and process name. showPlay, showPause and
 * showMoreParamsNotification record the requested track, title, artist and cover, then call
 * updateNotification, which redraws only when these values or the player's playing flag differ
 * from the PlaybackState snapshot. A redraw picks a layout and fills it in populateViews, then
 * posts at once or goes through CoverLoader and CoverTarget on the main thread; posting ends in
 * startForegroundNotification, which adds buttons and calls startForeground. The cancelled flag,
 * shared with CoverTarget, keeps a cancelled notification from coming back.
 */
package com.huawei.fastapp.api.module.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.app.NotificationCompat;

import com.huawei.fastapp.IconBitmapUtils;
import com.huawei.fastapp.NotificationPermissionGuide;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkRunnerLauncher;
import com.huawei.fastapp.api.module.audio.AudioInfo;
import com.huawei.fastapp.api.module.audio.AudioSession;
import com.huawei.fastapp.api.module.audio.service.INotifyManager;
import com.huawei.fastapp.api.module.audio.service.PlayerStatus;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class NotifyManager implements INotifyManager {
    private static final String TAG = "NotifyManager";

    /**
     * Extra keys that buildNotification fills on the content intent from the session's AudioInfo.
     */
    public static final String EXTRA_PATH = "rpk_load_path";

    public static final String EXTRA_HASH = "rpk_load_hash";

    public static final String EXTRA_APP_ID = "rpk_load_app_id";

    public static final String EXTRA_PACKAGE = "rpk_load_package";

    public static final String EXTRA_SOURCE = "rpk_load_source";

    /**
     * Fallbacks used when processName has no entry in notificationIds or requestCodes.
     */
    private static final int DEFAULT_NOTIFICATION_ID = 529;

    private static final int DEFAULT_REQUEST_CODE = 273;

    private static final int REQUEST_CODE_0 = 274;

    private static final int REQUEST_CODE_1 = 275;

    private static final int REQUEST_CODE_2 = 276;

    private static final int REQUEST_CODE_3 = 277;

    private static final int REQUEST_CODE_4 = 278;

    private static final int REQUEST_CODE_5 = 279;

    private static final int NOTIFICATION_ID_0 = 530;

    private static final int NOTIFICATION_ID_1 = 531;

    private static final int NOTIFICATION_ID_2 = 532;

    private static final int NOTIFICATION_ID_3 = 533;

    private static final int NOTIFICATION_ID_4 = 534;

    private static final int NOTIFICATION_ID_5 = 535;

    /**
     * Per-process lookup tables keyed by the ProcessUtils launcher process names. getRequestCode,
     * getNotificationId and getActionName read them with processName and fall back to defaults
     * when it is missing or null.
     */
    private static final Map<String, Integer> requestCodes = new HashMap<>();

    private static final Map<String, Integer> notificationIds = new HashMap<>();

    private static final Map<String, String> actionNames = new HashMap<>();

    static {
        // Each of the six process names gets its own foreground id, content-intent request code
        // and broadcast action, so these values differ between processes.
        requestCodes.put(ProcessUtils.LAUNCHER_0, REQUEST_CODE_0);
        requestCodes.put(ProcessUtils.LAUNCHER_1, REQUEST_CODE_1);
        requestCodes.put(ProcessUtils.LAUNCHER_2, REQUEST_CODE_2);
        requestCodes.put(ProcessUtils.LAUNCHER_3, REQUEST_CODE_3);
        requestCodes.put(ProcessUtils.LAUNCHER_4, REQUEST_CODE_4);
        requestCodes.put(ProcessUtils.LAUNCHER_5, REQUEST_CODE_5);

        notificationIds.put(ProcessUtils.LAUNCHER_0, NOTIFICATION_ID_0);
        notificationIds.put(ProcessUtils.LAUNCHER_1, NOTIFICATION_ID_1);
        notificationIds.put(ProcessUtils.LAUNCHER_2, NOTIFICATION_ID_2);
        notificationIds.put(ProcessUtils.LAUNCHER_3, NOTIFICATION_ID_3);
        notificationIds.put(ProcessUtils.LAUNCHER_4, NOTIFICATION_ID_4);
        notificationIds.put(ProcessUtils.LAUNCHER_5, NOTIFICATION_ID_5);

        actionNames.put(ProcessUtils.LAUNCHER_0, "fastapp.module.audio.STATUS_BAR_ACTIONS0");
        actionNames.put(ProcessUtils.LAUNCHER_1, "fastapp.module.audio.STATUS_BAR_ACTIONS1");
        actionNames.put(ProcessUtils.LAUNCHER_2, "fastapp.module.audio.STATUS_BAR_ACTIONS2");
        actionNames.put(ProcessUtils.LAUNCHER_3, "fastapp.module.audio.STATUS_BAR_ACTIONS3");
        actionNames.put(ProcessUtils.LAUNCHER_4, "fastapp.module.audio.STATUS_BAR_ACTIONS4");
        actionNames.put(ProcessUtils.LAUNCHER_5, "fastapp.module.audio.STATUS_BAR_ACTIONS5");
    }

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static volatile NotifyManager instance;

    /**
     * Set by init and used as the foreground service and as the Context for icons.
     * updateNotification does nothing until it is set.
     */
    private Service service;

    /**
     * Source of isPlaying and isReady. The playing state that is shown comes from here, not from
     * whether showPlay or showPause was called.
     */
    private PlayerStatus player;

    /**
     * Created on the first refreshAudioFocus call and reused afterwards.
     */
    private NotificationPermissionGuide audioFocusHelper;

    /**
     * Main-looper handler, created on the first cover load, that runs CoverLoader.
     */
    private Handler handler;

    /**
     * Read once in init; it selects the per-process ids and action.
     */
    private String processName;

    /**
     * Latest values requested by callers, compared against playbackState to decide whether to
     * redraw.
     */
    private String currentTrackId;

    private String currentTitle;

    private String currentArtist;

    private String currentCover;

    /**
     * Snapshot of what was last sent to showNotification. It stays null until the first
     * updateNotification.
     */
    private PlaybackState playbackState;

    /**
     * Package-private so CoverTarget can read it. cancelAll sets it and updateNotification clears
     * it, and every call to startForegroundNotification checks it first, including delayed cover
     * callbacks.
     */
    boolean cancelled = false;

    private NotifyManager() {
    }

    /**
     * Fills the icon, app name and text, then either posts the notification now or hands it to
     * CoverLoader when a cover is given. In the second case the notification appears only after
     * Glide finishes, whether the load succeeds or fails.
     */
    private void populateViews(Context context, String id, boolean playing, RemoteViews views, String mTitle,
        String mArtist, String mCoverPicture) {
        // When no app icon decodes, the bundled launcher drawable is used, but only if it is a
        // BitmapDrawable; otherwise iv_icon is left unset.
        Bitmap bmBitmap = loadAppIcon(context, AudioSession.getInstance().getPackageName(),
            AudioSession.getInstance().getVersionName());
        if (bmBitmap == null) {
            Drawable defaultIcon = context.getResources().getDrawable(R.drawable.ic_fastapp_launcher);
            if (defaultIcon instanceof BitmapDrawable) {
                bmBitmap = ((BitmapDrawable) defaultIcon).getBitmap();
                bmBitmap = roundBitmap(bmBitmap, dpToPx(context, 2.0f));
                views.setImageViewBitmap(R.id.iv_icon, bmBitmap);
            }
        } else {
            bmBitmap = roundBitmap(bmBitmap, dpToPx(context, 2.0f));
            views.setImageViewBitmap(R.id.iv_icon, bmBitmap);
        }

        views.setTextViewText(R.id.app_name, AudioSession.getInstance().getAppId());

        // Mirrors the layout choice in sendNotification. When title and artist are both non-empty,
        // more_params shows them; otherwise tv_state shows the playing or paused string.
        int more = (TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mArtist)) ? 0 : 1;
        if (more != 0) {
            views.setViewVisibility(R.id.more_params, View.VISIBLE);
            views.setTextViewText(R.id.title, mTitle);
            views.setTextViewText(R.id.artist, mArtist);
        } else {
            views.setViewVisibility(R.id.tv_state, View.VISIBLE);
            views.setTextViewText(R.id.tv_state, getStatusText(context, playing));
        }
        if (!TextUtils.isEmpty(mCoverPicture)) {
            views.setViewVisibility(R.id.cover, View.VISIBLE);
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Cover edge in pixels: 40dp at the screen density, for example 120.0 at density 3.0.
            float coverSize = 40 * context.getResources().getDisplayMetrics().density;
            // Posting runs the load on the main thread, where Glide's into() must be called. The
            // views object is shared and CoverTarget changes it later.
            handler.post(new CoverLoader(this, context, mCoverPicture, coverSize, views, playing, id));
        } else {
            // With no cover, the notification is posted right away unless cancelAll has run.
            views.setViewVisibility(R.id.cover, View.INVISIBLE);
            if (!cancelled) {
                startForegroundNotification(context, playing, views, id);
            }
        }
    }

    /**
     * Attaches four broadcast PendingIntents, for play/pause, previous, next and cancel. They
     * share the per-process action and differ only in the "extra" value, so each uses its own
     * request code, 0 to 3. Extras do not count when Android matches intents, so without distinct
     * codes the four would collapse into one PendingIntent and FLAG_UPDATE_CURRENT would leave
     * every button sending the last extra.
     */
    private void setControlButtons(Context context, boolean playing, RemoteViews views) {
        final String actionName = getActionName();
        Intent nextIntent = new Intent();
        nextIntent.setAction(actionName);
        try {
            // Limiting the broadcast to the app's own package makes it explicit. A failure is only
            // logged, and the intent then has no package set.
            nextIntent.setPackage(context.getApplicationContext().getPackageName());
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "setPackage error");
        }
        nextIntent.putExtra("process_action", actionName);
        nextIntent.putExtra("extra", "play_pause");
        PendingIntent nextButtonIntent = PendingIntent.getBroadcast(context, 0, nextIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The icon follows the playing flag passed in, through getPlayPauseIcon.
        views.setImageViewBitmap(R.id.iv_play_pause, getTintedIconBitmap(getPlayPauseIcon(playing)));
        views.setOnClickPendingIntent(R.id.iv_play_pause, nextButtonIntent);

        Intent previousIntent = new Intent();
        previousIntent.setAction(actionName);
        try {
            previousIntent.setPackage(context.getApplicationContext().getPackageName());
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "setPackage error");
        }
        previousIntent.putExtra("process_action", actionName);
        previousIntent.putExtra("extra", "previous");
        PendingIntent previousButtonIntent = PendingIntent.getBroadcast(context, 1, previousIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setImageViewBitmap(R.id.iv_play_previous, getTintedIconBitmap(R.drawable.ic_car_music_previous));
        views.setOnClickPendingIntent(R.id.iv_play_previous, previousButtonIntent);

        Intent nextIntent2 = new Intent();
        nextIntent2.setAction(actionName);
        try {
            nextIntent2.setPackage(context.getApplicationContext().getPackageName());
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "setPackage error");
        }
        nextIntent2.putExtra("process_action", actionName);
        nextIntent2.putExtra("extra", "next");
        PendingIntent nextButtonIntent2 = PendingIntent.getBroadcast(context, 2, nextIntent2,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setImageViewBitmap(R.id.iv_play_next, getTintedIconBitmap(R.drawable.ic_car_music_next));
        views.setOnClickPendingIntent(R.id.iv_play_next, nextButtonIntent2);

        Intent cancelIntent = new Intent();
        cancelIntent.setAction(actionName);
        try {
            cancelIntent.setPackage(context.getApplicationContext().getPackageName());
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "setPackage error");
        }
        cancelIntent.putExtra("process_action", actionName);
        cancelIntent.putExtra("extra", "cancel");
        PendingIntent cancelButtonIntent = PendingIntent.getBroadcast(context, 3, cancelIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setImageViewBitmap(R.id.iv_cancel, getTintedIconBitmap(getCancelIconRes()));
        views.setOnClickPendingIntent(R.id.iv_cancel, cancelButtonIntent);
    }

    /**
     * Shows NotificationPermissionGuide's guide activity from the service whenever canShowGuide
     * returns true. It is called after every showPlay and showPause.
     */
    private void refreshAudioFocus() {
        if (this.audioFocusHelper == null) {
            this.audioFocusHelper = new NotificationPermissionGuide();
        }
        if (this.audioFocusHelper.canShowGuide(service)) {
            this.audioFocusHelper.showGuideActivity(service);
        }
    }


    /**
     * Synchronized lazy singleton. Callers see only INotifyManager, and init must run before the
     * show methods have any effect.
     */
    public static synchronized INotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    /**
     * Uses the richer layout only when both title and artist are non-empty, and populateViews
     * applies the same test. Each call builds fresh RemoteViews, so nothing carries over from an
     * earlier notification.
     */
    private void sendNotification(Context context, String id, boolean playing, String mTitle, String mArtist,
        String mCoverPicture) {
        final String TAG2 = TAG;
        FastLogUtils.d(TAG2, "doSendNotification isPlaying=" + playing);
        RemoteViews views;
        boolean more = !TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mArtist);
        if (more) {
            views = new RemoteViews(context.getPackageName(), R.layout.audio_notification_more);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.audio_notification);
        }
        populateViews(context, id, playing, views, mTitle, mArtist, mCoverPicture);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 2dp at density 2.625
     * is 5.25, which becomes 5.
     */
    final int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the file named by path followed directly by packageName, with no separator added;
     * empty inputs return null. A read or memory failure leaves the decoded icon null, and the
     * result is whatever IconBitmapUtils makes of it after a base64 round trip into a rounded
     * icon.
     */
    private Bitmap loadAppIcon(Context context, String packageName, String path) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap icon = null;
        try {
            File rpkIconPath = new File(path + packageName);
            String pathName = rpkIconPath.getCanonicalPath();
            icon = BitmapFactory.decodeFile(pathName);
        } catch (IOException e) {
            FastLogUtils.d(TAG, "getAppIcon IOException error:");
        } catch (OutOfMemoryError e) {
            FastLogUtils.e(TAG, "getAppIcon decodeFile OutOfMemoryError");
        }
        String base64Icon = IconBitmapUtils.bitmapToBase64(context, icon);
        Bitmap bitmap = IconBitmapUtils.decodeRoundedIcon(context, base64Icon);
        return bitmap;
    }

    private int getCancelIconRes() {
        return R.drawable.ic_music_cancel;
    }

    /**
     * Builds an ongoing notification with the given RemoteViews as its content and a content
     * intent that relaunches through RpkRunnerLauncher. When startForegroundNotification calls it,
     * the title is the track id.
     */
    @NonNull
    private Notification buildNotification(Context context, String title, RemoteViews views) {
        int NOTIFICATION_ID = this.getNotificationId();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);

        RpkRunnerLauncher.prepareLaunchIntent(context, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AudioInfo audioInfo = AudioSession.getInstance().getInfo();
        if (audioInfo != null) {
            // The info holds no hash, and its id is the package name, which the session also
            // uses as the app id.
            intent.putExtra(EXTRA_PATH, audioInfo.getPath());
            intent.putExtra(EXTRA_HASH, "");
            intent.putExtra(EXTRA_APP_ID, audioInfo.getId());
            intent.putExtra(EXTRA_PACKAGE, audioInfo.getId());
            intent.putExtra(EXTRA_SOURCE, audioInfo.getCover());
        }
        // The request code is the per-process notification id, so each process keeps its own
        // content PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channel id and name come from the top page's package and name. These literals are used
        // when a value is empty or no page is found.
        String channelId = "ID";
        String channelName = "FastApp";
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        if (appInfo != null) {
            String tempPacketName = appInfo.getPackageName();
            String tempName = appInfo.getName();
            channelId = TextUtils.isEmpty(tempPacketName) ? channelId : tempPacketName;
            channelName = TextUtils.isEmpty(tempName) ? channelName : tempName;
        } else {
            FastLogUtils.e(TAG, "not found app");
        }

        NotificationCompat.Builder builder;
        // Channels exist only from Android O. Recreating a channel with an existing id does not
        // change its importance or sound, so the low importance and silence here apply only when
        // the channel is first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = channelId;
            final String CHANNEL_NAME = channelName;
            Object notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mChannel.setSound(null, null);
            if (notificationManager instanceof NotificationManager) {
                ((NotificationManager) notificationManager).createNotificationChannel(mChannel);
                FastLogUtils.d(TAG,
                    "create Audio NotificationChannel: channelId " + CHANNEL_ID + "channelName " + title);
            }
            builder = new NotificationCompat.Builder(context.getApplicationContext(), mChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        }
        builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_fastapp_launcher).setContentTitle(title).setAutoCancel(false).setOngoing(true).setWhen(System.currentTimeMillis()).setContent(views);
        Notification notification = builder.build();
        // Assigning the field replaces every flag the builder set, leaving only no-clear and
        // ongoing.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Id passed to startForeground. A process without an entry, including a null processName, gets
     * 273.
     */
    private int getRequestCode() {
        Integer code = requestCodes.get(processName);
        code = code == null ? DEFAULT_REQUEST_CODE : code;
        return code;
    }

    /**
     * Broadcast action for the control buttons. Unknown processes use the unsuffixed action.
     */
    private String getActionName() {
        String actionName = actionNames.get(processName);
        actionName = actionName == null ? "fastapp.module.audio.STATUS_BAR_ACTIONS" : actionName;
        return actionName;
    }

    private int getPlayPauseIcon(boolean isPlaying) {
        final int playIcon;
        if (isPlaying) {
            playIcon = R.drawable.ic_car_music_play;
        } else {
            playIcon = R.drawable.ic_car_music_pause;
        }
        return playIcon;
    }

    private String getStatusText(Context context, boolean isPlaying) {
        final int resId;
        if (isPlaying) {
            resId = R.string.playing;
        } else {
            resId = R.string.pause;
        }
        return context.getResources().getString(resId);
    }

    private int getNotificationId() {
        Integer id = notificationIds.get(processName);
        id = id == null ? DEFAULT_NOTIFICATION_ID : id;
        return id;
    }

    /**
     * Null-safe equality: two nulls count as equal, while one null counts as different.
     */
    private boolean equalStrings(String a, String b) {
        if (a == null && b == null) {
            return true;
        }
        if (a != null && b != null) {
            return a.equals(b);
        }
        return false;
    }

    /**
     * Returns true when the track id, title, artist, cover or the player's current playing flag
     * differs from the last snapshot. On the first update the snapshot is all null and not
     * playing, so an all-null call while paused shows nothing.
     */
    private boolean hasStateChanged() {
        if (!equalStrings(playbackState.getTrackId(), currentTrackId)) {
            return true;
        }
        if (!equalStrings(playbackState.getTitle(), currentTitle)) {
            return true;
        }
        if (!equalStrings(playbackState.getArtist(), currentArtist)) {
            return true;
        }
        if (!equalStrings(playbackState.getCover(), currentCover)) {
            return true;
        }
        if (playbackState.isPlaying() != player.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * Draws an opaque rounded rectangle with the given radius on a blank ARGB_8888 bitmap. It then
     * draws the source with SRC_IN, so only pixels inside that shape remain and the corners become
     * transparent. The input bitmap is not changed.
     */
    final Bitmap roundBitmap(Bitmap bitmap, float pixels) {
        Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        final Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundBitmap;
    }

    private void showNotification(Context context, String id, String title, String artist, String picture,
        boolean playing) {
        sendNotification(context, id, playing, title, artist, picture);
    }

    /**
     * Final step of every posting path. It adds the control buttons to views, builds the
     * notification and promotes the service to foreground under the per-process id; repeated calls
     * with the same id replace the notification. init must have set service.
     */
    final void startForegroundNotification(Context context, boolean playing, RemoteViews views, String id) {
        setControlButtons(context, playing, views);
        Notification notification = buildNotification(context, id, views);
        FastLogUtils.iF(TAG, " processName =" + processName);
        int requestCode = getRequestCode();
        service.startForeground(requestCode, notification);
    }

    /**
     * Renders a drawable into a bitmap at its intrinsic size, tinted notify_black. It returns null
     * when the resource cannot be loaded, and it uses service as the context, so init must have
     * run.
     */
    private Bitmap getTintedIconBitmap(int iconRes) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(service, iconRes);
        if (drawable == null) {
            return null;
        }
        // setTint exists from Lollipop onwards. Older versions get the same colour through a
        // SRC_ATOP color filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(service.getResources().getColor(R.color.notify_black));
        } else {
            drawable.setColorFilter(service.getResources().getColor(R.color.notify_black),
                PorterDuff.Mode.SRC_ATOP);
        }
        Bitmap iconBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return iconBitmap;
    }

    /**
     * Records what was just requested so that hasStateChanged can skip identical updates. It runs
     * right after showNotification, even while a cover is still loading.
     */
    private void saveState() {
        playbackState.setTrackId(currentTrackId);
        playbackState.setArtist(currentArtist);
        playbackState.setCover(currentCover);
        playbackState.setTitle(currentTitle);
        playbackState.setPlaying(player.isPlaying());
    }

    /**
     * Shared path for all show methods; it returns silently before init. It clears cancelled so
     * that a new update can post after cancelAll. When the player is ready, it leaves foreground
     * but keeps the notification before possibly posting a new one.
     */
    private void updateNotification() {
        if (service == null) {
            return;
        }
        cancelled = false;
        if (player.isReady()) {
            service.stopForeground(false);
        }
        if (playbackState == null) {
            playbackState = new PlaybackState();
        }
        FastLogUtils.d(TAG, "updateNotification");
        if (hasStateChanged()) {
            FastLogUtils.d(TAG, "updateNotification  need update");
            showNotification(service, currentTrackId, currentTitle, currentArtist, currentCover,
                player.isPlaying());
            saveState();
        }
    }

    @Override
    public void cancelAll() {
        FastLogUtils.d(TAG, "cancelAll");
        cancelled = true;
        // Leaves foreground and removes the notification; init must have run. Marking the snapshot
        // as not playing makes the next update see a change if the player is playing.
        service.stopForeground(true);
        if (playbackState != null) {
            playbackState.setPlaying(false);
        }
    }

    @Override
    public void init(Service service, PlayerStatus player) {
        this.service = service;
        this.player = player;
        processName = ProcessUtils.getCurrentProcessName(service.getApplicationContext());
    }

    /**
     * Sets only title, artist and cover. The track id stays as set by the last showPlay or
     * showPause.
     */
    @Override
    public void showMoreParamsNotification(String title, String artist, String picture) {
        this.currentTitle = title;
        this.currentArtist = artist;
        this.currentCover = picture;
        updateNotification();
    }


    /**
     * Behaves the same as showPlay, because the shown state comes from the player, not from which
     * method is called.
     */
    @Override
    public void showPause(String id) {
        this.currentTrackId = id;
        updateNotification();
        refreshAudioFocus();
    }

    @Override
    public void showPlay(String id) {
        this.currentTrackId = id;
        updateNotification();
        refreshAudioFocus();
    }


    /**
     * Snapshot of the last values sent to showNotification, compared field by field in
     * hasStateChanged.
     */
    static class PlaybackState {

        private String trackId;

        private String artist;

        private String title;

        private String cover;

        private boolean playing;

        public String getArtist() {
            return artist;
        }

        public String getCover() {
            return cover;
        }

        public String getTrackId() {
            return trackId;
        }

        public String getTitle() {
            return title;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
