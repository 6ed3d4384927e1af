/*
 * Shows one audio item as a play/pause button, a seek bar, a title and current and total time, and
 * passes taps and drags to the shared AudioPlayerManager. Callers give it an AudioBean through
 * setData and then call refresh, which redraws every field from that bean and registers a
 * PlayerStateListener with the manager. The manager's callbacks come back through that listener,
 * which acts only while isCurrentPlaying says this view's bean is the manager's current one.
 * Starting play first looks up a page name from the enclosing PageNameProvider fragment and stores
 * it on the bean, and only then asks the manager to play it.
 */
package com.huawei.appmarket.support.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.util.AppSettingUtil;

import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogEx;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.network.util.NetworkUtil;

import huawei.widget.HwSeekBar;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 音频播放视图
 *
 */
public class AudioPlayerView extends LinearLayout implements View.OnClickListener {

    /**
     * Key for the mobile network confirmation dialog, so isShow can tell whether it is already
     * open and closeDialog can dismiss it when the playing audio changes.
     */
    public static final String CLICK_START_PLAY_KEY = "audio.clickStartPlay";

    public static final String TAG = "AudioPlayerView";

    /**
     * 详情页音频的包名前缀
     */
    public static final String DETAIL_PREFIX = "widesubstancedetail|";
    private HwSeekBar seekBar;

    private View rootView;

    private ImageView imageView;

    private TextView currentTimeView;

    private TextView totalTimeView;

    private TextView titleView;

    private AudioBean audioBean;

    /**
     * 磁贴所在页面的页面名
     */
    private String pageName;

    /**
     * Buffer behind timeFormatter; TimeFormatter.formatTime clears it before each format, so this
     * one pair serves every time string the view shows.
     */
    private final StringBuilder timeBuilder;

    private final Formatter timeFormatter;

    private AudioPlayerListener playerListener;

    /**
     * True when the manager's current audio is this view's bean; refresh and onAudioBeanChanged
     * set it, and the listener callbacks read it to ignore events for other audio.
     */
    private boolean isCurrentPlaying;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs first so the child views exist before any update method can touch them; the
     * listener is created here but is registered only by refresh.
     */
    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        playerListener = new PlayerStateListener(this);
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    }

    /**
     * Inflates the layout with this view as root, and wires the play button to onClick and the
     * seek bar to SeekBarListener.
     */
    private void initViews() {
        rootView =
            LayoutInflater.from(getContext()).inflate(R.layout.hiappbase_audio_player_layout, this);
        imageView = rootView.findViewById(R.id.hiappbase_audio_imageview);
        seekBar = rootView.findViewById(R.id.hiappbase_audio_seekbar);
        currentTimeView = rootView.findViewById(R.id.hiappbase_audio_current_time_textview);
        totalTimeView = rootView.findViewById(R.id.hiappbase_audio_totle_time_textview);
        titleView = rootView.findViewById(R.id.audio_title);

        imageView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    /**
     * 刷新播放进度条
     */
    private void updateSeekBar() {
        if (audioBean != null && seekBar != null) {
            seekBar.setMax(audioBean.getDuration());
            seekBar.setProgress(audioBean.getPosition());
            // The bean's index is treated as a percentage of the duration for the buffered mark:
            // index 40 with duration 200000 gives 0.4 * 200000 = 80000.
            int secondProgress = (int) (audioBean.getIndex() / 100f * audioBean.getDuration());
            seekBar.setSecondaryProgress(secondProgress);
        }
    }

    /**
     * 刷新当前时间
     */
    private void updateCurrentTime() {
        if (currentTimeView != null && audioBean != null) {
            String time = TimeFormatter.formatTime(timeBuilder, timeFormatter, audioBean.getPosition());
            currentTimeView.setText(time);
        }
    }

    /**
     * 刷新标题
     */
    private void updateTitle() {
        if (titleView != null && audioBean != null) {
            // The title shows the bean's URL text.
            String name = audioBean.getUrl();
            titleView.setText(name);
        }
    }

    /**
     * 刷新播放总时长
     */
    private void updateTotalTime() {
        if (totalTimeView != null && audioBean != null) {
            String time = TimeFormatter.formatTime(timeBuilder, timeFormatter, audioBean.getDuration());
            totalTimeView.setText(time);
        }
    }

    /**
     * Searches only when the context is a FragmentActivity, and returns the first fragment that
     * implements PageNameProvider and whose root view is an ancestor of this view; otherwise it
     * returns null.
     */
    public PageNameProvider getContainerFragment() {
        Context context = getContext();
        if (context == null || !(context instanceof FragmentActivity)) {
            return null;
        }

        FragmentActivity activity = (FragmentActivity) context;
        List<Fragment> fragmentList =
            activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof PageNameProvider && isAttachedTo(fragment)) {
                return (PageNameProvider) fragment;
            }
        }
        return null;
    }

    /**
     * Looks up the host page name once and caches it in pageName; while no provider is found it
     * stays null, so the lookup runs again on the next call.
     */
    public String getPageAppIcon() {
        if (pageName == null) {
            PageNameProvider pageNameProvider = getContainerFragment();
            if (pageNameProvider != null) {
                pageName = pageNameProvider.getPageName();
            }
        }

        return pageName;
    }

    /**
     * 外部调用入口，接手点击事件 也是内部点击开始播放入口
     */
    @Override
    public void onClick(View v) {
        // With no bean set the tap is ignored. A bean of type 1 stops and pauses the player. Any
        // other type plays at once when checkMobileNetworkConfirm returns true. When it returns
        // false because a confirmation dialog is open, the player is stopped and paused, unless
        // this bean is already the manager's current one.
        if (audioBean == null) {
            return;
        }

        if (audioBean.getType() == 1) {
            AudioPlayerManager.getInstance().stopPlayer(4);
            //主动暂停
            AudioPlayerManager.getInstance().pauseAudio(audioBean);
        } else {
            // 检查网络，不是wifi弹对话框提示
            if (checkMobileNetworkConfirm()) {
                AudioPlayerManager.getInstance().showMobileNetworkToast();
                startPlay();
            } else if (!AudioPlayerManager.getInstance().isCurrent(audioBean)) {
                //主动播放 如果audioBean是当前播放的 且状态是暂停。不在做处理
                AudioPlayerManager.getInstance().stopAndPause(0);
            }
        }

        // The icon is redrawn from the bean's type after either branch.
        updatePlayIcon();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Stops manager callbacks while the view is temporarily detached; the next refresh
        // registers the listener again.
        AudioPlayerManager.getInstance().removeListener(playerListener);
    }

    /**
     * 更新播放的数据
     */
    public void setData(AudioBean audioBean) {
        // Stores the bean and tags the view with it, but redraws and registers nothing until
        // refresh is called.
        this.audioBean = audioBean;
        this.setTag(audioBean);
    }

    /**
     * 检查移动数据联网连接提示
     */
    private boolean checkMobileNetworkConfirm() {
        // Returns true when playback may start at once: on an unmetered connection, or on a
        // metered one when isAutoPlay is false. On a metered connection with isAutoPlay true, it
        // returns false and shows a confirmation dialog unless one under CLICK_START_PLAY_KEY is
        // already open. Confirming turns auto-play off, so later taps skip the dialog, and starts
        // playback from the dialog callback.
        final Context context = getContext();
        if (NetworkUtil.isMeteredConnection(context)) {
            //移动网络下继续使用，不再弹出对话框
            if (!AudioPlayerManager.getInstance().isAutoPlay()) {
                return true;
            }
            if (BaseAlertDialogEx.isShow(context, CLICK_START_PLAY_KEY)) {
                return false;
            }
            BaseAlertDialogEx dialog =
                BaseAlertDialogEx.newInstance(context, BaseAlertDialogEx.class, null,
                    AppSettingUtil.getReplacedResString(context, R.string.detail_audio_mobile_and_hotspot_network_tips));
            dialog.setOnclickListener(new BaseAlertDialogClickListener() {
                // Neutral and cancel do nothing and leave the auto-play setting as it was, so the
                // dialog comes up again on the next tap.
                @Override
                public void performNeutral() {

                }

                @Override
                public void performConfirm() {
                    AudioPlayerManager.getInstance().setAutoPlay(false);
                    startPlay();
                    updatePlayIcon();
                }

                @Override
                public void performCancel() {

                }
            });
            dialog.show(context, CLICK_START_PLAY_KEY);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stamps the bean with the page name and drops this view's listener, which stays off until
     * refresh adds it again. Detail audio, recognised by its package prefix, loads its play list
     * first. Play times are reset and the current player is stopped before the manager is asked to
     * play this bean.
     */
    public void startPlay() {
        String pageNameIcon = getPageAppIcon();
        if (audioBean != null) {
            audioBean.setIcon(pageNameIcon);
            unregisterListener();

            //详情页音频先加载播放列表
            if (isDetailAudio(audioBean.getPackageName())) {
                AudioPlayerManager.getInstance().loadPlayList(audioBean);
            }

            audioBean.setPlayTimes(0);

            //点击播放，先停止当前播放的audioBean
            AudioPlayerManager.getInstance().stopPlayer(0);

            //判断播放器当前的播放的audioBean是否正在播放，用于页面统计
            boolean isCurrentPlaying = AudioPlayerManager.getInstance().isCurrentPlaying();
            boolean isGroupPlaying = AudioPlayerManager.getInstance().isPlaying(audioBean.getGroupId(),
                audioBean.getPackageName());

            // The stay time is reported only when the manager says something is playing and this
            // bean's group and package are not the ones playing; a click within the same group
            // reports nothing.
            if (isCurrentPlaying && !isGroupPlaying) {
                //上一个播放的停止，开始上报上一个播放的统计。上一个播放的和当前点击播放的不是同一个预加载组。
                AudioPlayerManager.getInstance().reportPageStay();
            }
            AudioPlayerManager.getInstance().playAudio(audioBean);

        }
    }

    /**
     * 根据是否正在播放音频来更新ImageView的播放或者暂停的状态
     */
    public void updatePlayIcon() {
        // Type 1 shows the pause drawable; any other type, or no bean, shows the play drawable.
        if (audioBean != null && audioBean.getType() == 1) {
            imageView.setImageResource(R.drawable.hiappbase_audio_pause);
        } else {
            imageView.setImageResource(R.drawable.hiappbase_audio_play);
        }
    }

    /**
     * 解除播放状态监听
     */
    public void unregisterListener() {
        AudioPlayerManager.getInstance().removeListener(playerListener);
    }

    /**
     * 刷新控件，同时注册监听音频服务播放状态
     */
    public void refresh() {
        // Every field is redrawn from the bean before listening starts, so the view is up to date
        // before the first callback arrives.
        updateTitle();
        updateSeekBar();
        updateTotalTime();
        updateCurrentTime();
        updatePlayIcon();

        // The listener is removed before it is added, so a repeated refresh registers it again
        // rather than adding it a second time.
        unregisterListener();
        AudioPlayerManager.getInstance().addListener(playerListener);
        // Decides whether later callbacks apply to this view at all.
        if (AudioPlayerManager.getInstance().isCurrent(audioBean)) {
            isCurrentPlaying = true;
        } else {
            isCurrentPlaying = false;
        }
    }

    /**
     * seek监听器
     */
    class SeekBarListener implements HwSeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar hwSeekBar, int progress, boolean fromUser) {
            // Changes made while the bar is not pressed are ignored, so the setProgress calls from
            // updateSeekBar and onProgress are not sent back to the manager as seeks.
            if (!hwSeekBar.isPressed()) {
                return;
            }
            // While dragging, each position is sent with false; onStopTrackingTouch sends the
            // final position with true.
            AudioPlayerManager.getInstance().updateProgress(audioBean, hwSeekBar.getProgress(), false);
            updateCurrentTime();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            AudioPlayerManager.getInstance().updateProgress(audioBean, seekBar.getProgress(), true);
            updateCurrentTime();
        }
    }

    /**
     * Holds the view through a WeakReference, so a registration left in the manager does not keep
     * the view reachable; each callback returns at once when the view has been collected.
     */
    private static class PlayerStateListener implements AudioPlayerListener {

        private WeakReference<AudioPlayerView> playerRef;

        public PlayerStateListener(AudioPlayerView view) {
            playerRef = new WeakReference<>(view);
        }

        @Override
        public void onPrepared(int duration) {
            AudioPlayerView view = playerRef.get();
            // A prepared track redraws time, bar and icon only for the view showing the current
            // bean.
            if (view == null || !view.isCurrentPlaying) {
                return;
            }

            if (view.audioBean == null) {
                return;
            }

            view.updateTotalTime();
            view.updateCurrentTime();
            view.updateSeekBar();
            view.updatePlayIcon();
        }

        @Override
        public void onAudioBeanChanged(AudioBean bean) {
            AudioPlayerView view = playerRef.get();
            if (view == null) {
                return;
            }

            // 播放的音频发生变化
            if (bean == null) {
                return;
            }

            // Any change of the manager's bean recomputes isCurrentPlaying by comparing it with
            // this view's bean. A null bean changes nothing.
            if (!bean.equals(view.audioBean)) {
                view.isCurrentPlaying = false;
            } else {
                view.isCurrentPlaying = true;
            }

            view.updatePlayIcon();
            // A pending mobile network dialog for this context is closed whenever the playing
            // audio changes.
            BaseAlertDialogEx.closeDialog(view.getContext(), CLICK_START_PLAY_KEY);
        }

        @Override
        public void onProgress(int progress, int duration) {
            AudioPlayerView view = playerRef.get();
            if (view == null || !view.isCurrentPlaying) {
                return;
            }

            view.updateCurrentTime();
            // A pressed seek bar stays where the finger holds it, and positions are applied only
            // once a duration above 0 is known.
            if (!view.seekBar.isPressed()) {
                if (duration > 0) {
                    view.seekBar.setProgress(progress);
                }
            }
        }

        @Override
        public void onComplete() {
            AudioPlayerView view = playerRef.get();
            if (view == null) {
                return;
            }

            // On completion only the current view redraws its icon.
            if (view.isCurrentPlaying) {
                view.updatePlayIcon();
            }
        }

        @Override
        public void onError(int what, String msg) {
            AudioPlayerView view = playerRef.get();
            if (view == null || !view.isCurrentPlaying) {
                return;
            }

            view.updatePlayIcon();
        }

        @Override
        public void onBufferingUpdate(int bufferProgress) {
            AudioPlayerView view = playerRef.get();
            if (view == null || !view.isCurrentPlaying) {
                return;
            }

            // bufferProgress is scaled as a percentage of the bar's max: 50 with max 180000 gives
            // 90000.
            int progress = (int) (bufferProgress / 100f * view.seekBar.getMax());
            view.seekBar.setSecondaryProgress(progress);
        }

        @Override
        public void onPause() {
            AudioPlayerView view = playerRef.get();
            if (view == null) {
                return;
            }

            if (!view.isCurrentPlaying) {
                return;
            }

            view.updatePlayIcon();
        }
    }

    /**
     * A fragment with no view yet gives null, which never equals a non-null parent, so the result
     * is false.
     */
    public boolean isAttachedTo(Fragment fragment) {
        return isDescendantOf(fragment.getView());
    }

    /**
     * Walks up the chain from this view's direct parent, so the view itself never counts as its
     * own ancestor.
     */
    public boolean isDescendantOf(View view) {
        for (ViewParent parent = getParent();
             parent != null;
             parent = parent.getParent()) {
            if (parent == view) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null package name is not detail audio; any other name matches when it starts with
     * DETAIL_PREFIX.
     */
    private boolean isDetailAudio(String packageName) {
        if (packageName != null) {
            return packageName.startsWith(DETAIL_PREFIX);
        }
        return false;
    }

}
