/*
 * Serves message channels from a single client package, keeping one entry per open channel and
 * answering its requests for app lists, a logo and the country code. init wires a channel filter
 * and listener into ChannelManager, and incoming messages route through onChannelMessage. That
 * method toggles each channel's active flag and starts or stops a discovery background service.
 * The service keeps running while any channel is active. A card pause schedules a stop thirty
 * seconds later on the main thread, unless a resume cancels it first. init must run before
 * messages arrive, since context and mainHandler are set there.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.messagechannel.channel.Channel;
import com.huawei.fastapp.messagechannel.channel.ChannelManager;
import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.fastapp.utils.BitmapHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MessageChannelManager {
    private static final String TAG = "MessageChannelManager";
    /**
     * The only client package allowed to open channels; both the filter and onMessage compare
     * against it.
     */
    private static final String MY_QUICKAPPS_PACKAGE = "com.huawei.myquickapps";
    private static final String BACKGROUND_SERVICE_CLASS = "com.huawei.fastapp.app.management.service.BackgroundDiscoverService";

    public static final String DISCOVER_DATA = "discover_data";

    private static final String MSG_SERVICE_START = "service_start";
    private static final String MSG_SERVICE_CLOSE = "service_close";

    private static final String MY_APP_DATA = "my_app_data";
    private static final String HISTORY_APP_DATA = "history_app_data";
    private static final String MIX_APP_DATA = "mix_app_data";

    private static final String APP_DATA = "app_data";

    private static final String QUICKAPP_LOGO = "quickapp_logo";

    private static final String SERVICE_COUNTRY = "service_country";
    private static final String CARD_RESUME = "card_resume";
    private static final String CARD_PAUSE = "card_pause";

    /**
     * Sentinel passed to the loader when a request carries no totalSize.
     */
    private static final int UNKNOWN_SIZE = -1;

    /**
     * Keyed by channel app id and shared by channel callbacks, the broadcast path and the stop
     * check. Being a concurrent map, its iteration does not throw while entries are removed.
     */
    private static volatile ConcurrentHashMap<String, ChannelInfo> channelInfoMap = new ConcurrentHashMap<>();

    private static volatile MessageChannelManager instance;

    private Context context;

    private Handler mainHandler;

    /**
     * initialized makes init run once; discoverRunning records whether this manager last started
     * or stopped the discovery service.
     */
    private boolean initialized = false;
    private boolean discoverRunning = false;

    /**
     * Accepts a client only when its package name equals the allowed package; a null name is
     * rejected before comparing.
     */
    private boolean isRpkValid(ClientInfo clientInfo) {
        String pkgName = clientInfo.getPackageName();
        FastLogUtils.d(TAG, "Check rpk, pkgName:" + pkgName);
        if (pkgName == null) {
            FastLogUtils.d(TAG, "PkgName is null");
            return false;
        }
        if (MY_QUICKAPPS_PACKAGE.equals(pkgName)) {
            FastLogUtils.d(TAG, "Check rpk success");
            return true;
        }
        FastLogUtils.e(TAG, "Check rpk fail");
        return false;
    }

    /**
     * Channels without an app id are ignored. A second open with the same id replaces the earlier
     * entry, resetting its active flag and pending stop task.
     */
    private void onChannelOpened(Channel channel) {
        if (channel == null) {
            return;
        }
        String channelId = channel.getAppId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        channelInfoMap.put(channelId, new ChannelInfo(channel));
        FastLogUtils.i(TAG, "New channel opened, from " + channel.getInfo().getPackageName() + ", channelId: " + channelId + ", " +
                "instanceId: " + channel.getSettings().getKey());
    }

    /**
     * After dropping the closed channel, any remaining entry whose settings pair equals the closed
     * one's is also dropped and has accepts called on it with a close reason. This runs only when
     * both key and value of the settings are non-empty.
     */
    private void onChannelClosed(Channel channel, int code, String reason) {
        if (channel == null) {
            return;
        }
        String channelId = channel.getAppId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        channelInfoMap.remove(channelId);
        FastLogUtils.i(TAG, "Channel closed, code: " + code + ", reason:" + reason + ", channelId: " + channelId);
        StringPair settings = channel.getSettings();
        if (settings != null && !TextUtils.isEmpty(settings.getKey()) && !TextUtils.isEmpty(settings.getValue())) {
            if (!channelInfoMap.isEmpty()) {
                for (ChannelInfo channelInfo : channelInfoMap.values()) {
                    Channel previousChannel = channelInfo.getChannel();
                    if (channel.getSettings().equals(previousChannel.getSettings())) {
                        String previousChannelId = previousChannel.getAppId();
                        channelInfoMap.remove(previousChannelId);
                        previousChannel.accepts("close previous channel");
                        FastLogUtils.d(TAG, "close previous channel, channelId: " + previousChannelId);
                    }
                }
            }
        }
    }

    /**
     * Posted on the main handler after a card pause. It only attempts the stop, which
     * stopDiscoverService skips if any channel is active by then.
     */
    private class StopDiscoverTask implements Runnable {

        @Override
        public void run() {
            stopDiscoverService();
        }
    }

    /**
     * Per-channel state. active means this channel wants the discovery service running.
     * discoverTask is the delayed stop posted when an active channel paused, kept so a resume can
     * cancel it.
     */
    private static class ChannelInfo {
        private Channel channel;
        private boolean active = false;
        private StopDiscoverTask discoverTask;

        private ChannelInfo(Channel channel) {
            this.channel = channel;
        }

        private Channel getChannel() {
            return channel;
        }

        private StopDiscoverTask getDiscoverTask() {
            return discoverTask;
        }

        private boolean isActive() {
            return active;
        }

        private void setDiscoverTask(StopDiscoverTask discoverTask) {
            this.discoverTask = discoverTask;
        }

        private void setActive(boolean active) {
            this.active = active;
        }
    }

    /**
     * Lazily created under the class lock; init must still be called with a Context before use.
     */
    public static synchronized MessageChannelManager getInstance() {
        if (instance == null) {
            instance = new MessageChannelManager();
        }
        return instance;
    }

    /**
     * True only when the stored agreement version string equals the version in resources; a
     * missing stored value gives false.
     */
    private boolean isAgreementAccepted() {
        String version = FastAppPreferences.getInstance(context).getString("agreement_version", null);
        String agreementVersion = context.getResources().getString(R.string.agreementVersion);
        if (agreementVersion.equals(version)) {
            return true;
        }
        return false;
    }

    /**
     * Messages for unknown ids are dropped. Plain command strings are matched first; anything else
     * is tried as a JSON app-data request.
     */
    private void onChannelMessage(String channelId, ChannelMessage channelMessage) {
        if (TextUtils.isEmpty(channelId) || channelInfoMap.get(channelId) == null) {
            return;
        }

        ChannelInfo channelInfo = channelInfoMap.get(channelId);
        if (channelInfo == null || channelInfo.getChannel() == null) {
            return;
        }

        String msg = channelMessage.getData();
        int code = channelMessage.getCode();
        FastLogUtils.i(TAG, "Receive msg, code:" + code + ", data:" + msg);
        switch (msg) {
            case MSG_SERVICE_START:
                channelInfo.setActive(true);
                startDiscoverService();
                break;
            case MSG_SERVICE_CLOSE:
                channelInfo.setActive(false);
                stopDiscoverService();
                break;
            case SERVICE_COUNTRY:
                sendCountry(channelInfo.getChannel());
                break;
            case CARD_PAUSE:
                // Pause does nothing when discovery is not running. The stop task is posted in
                // every case, but it is remembered only for a channel that was active, so only
                // that channel's resume can cancel it.
                if (discoverRunning) {
                    StopDiscoverTask discoverTask = new StopDiscoverTask();
                    if (channelInfo.isActive()) {
                        channelInfo.setActive(false);
                        channelInfo.setDiscoverTask(discoverTask);
                    }
                    mainHandler.postDelayed(discoverTask, 30 * 1000);
                }
                break;
            // Resume acts only if this channel has a remembered stop task. It cancels the task,
            // marks the channel active again and restarts discovery if the stop already ran. For
            // example, a resume 10 s after a pause cancels the pending stop, while a resume at 40
            // s may find discovery stopped and start it again.
            case CARD_RESUME:
                StopDiscoverTask task = channelInfo.getDiscoverTask();
                if (task != null) {
                    channelInfo.setDiscoverTask(null);
                    mainHandler.removeCallbacks(task);
                    channelInfo.setActive(true);
                    if (!discoverRunning) {
                        startDiscoverService();
                    }
                }
                break;
            default:
                // A JSON parse failure only logs; a parsed object that is not an app-data request
                // is rejected in handleAppDataMessage.
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    handleAppDataMessage(channelInfo.getChannel(), jsonObject);
                } catch (JSONException ex) {
                    FastLogUtils.d(TAG, "unknown message");
                    break;
                }
        }
    }

    /**
     * Requires messageType app_data; totalSize is optional and defaults to UNKNOWN_SIZE. The logo,
     * when available, is sent before the list, so the client can receive two replies.
     */
    private void handleAppDataMessage(Channel channel, JSONObject jsonObject) {
        if (jsonObject == null || !APP_DATA.equals(jsonObject.getString("messageType"))) {
            FastLogUtils.e(TAG, "unknown message");
            return;
        }
        String dataType = jsonObject.getString("dataType");
        int size = UNKNOWN_SIZE;
        if (jsonObject.containsKey("totalSize")) {
            size = jsonObject.getInteger("totalSize");
        }
        //send logo
        sendLogo(channel);
        //send app list
        sendAppList(channel, dataType, size);
    }

    /**
     * The reply carries a type and a myAppList. The list stays empty when the agreement is not
     * accepted or the dataType is unrecognized. The two loader flags are (true, false) for my-app
     * data, (false, true) for history and (true, true) for mix.
     */
    private void sendAppList(Channel channel, String dataType, int size) {
        JSONObject appJsonObject = new JSONObject();
        appJsonObject.put("type", dataType);
        ArrayList<JSONObject> appList = new ArrayList<>();
        if (isAgreementAccepted()) {
            RecommendAppLoader loader = new RecommendAppLoader(context);
            if (MY_APP_DATA.equals(dataType)) {
                appList = loader.loadRecommendApps(true, false, size);
            } else if (HISTORY_APP_DATA.equals(dataType)) {
                appList = loader.loadRecommendApps(false, true, size);
            } else if (MIX_APP_DATA.equals(dataType)) {
                appList = loader.loadRecommendApps(true, true, size);
            } else {
                FastLogUtils.e(TAG, "dataType error");
            }
        }
        appJsonObject.put("myAppList", appList);
        sendMessage(channel, JSON.toJSONString(appJsonObject));
    }

    /**
     * Decodes a drawable, turns it into a base64 thumbnail and sends it as a PNG data URL; if the
     * thumbnail is empty, no logo message is sent.
     */
    private void sendLogo(Channel channel) {
        String logoBase64;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_corner);
        logoBase64 = BitmapHelper.createBase64Thumbnail(context, bitmap);
        if (TextUtils.isEmpty(logoBase64)) {
            return;
        }
        JSONObject logoJsonObject = new JSONObject();
        logoJsonObject.put("type", QUICKAPP_LOGO);
        logoJsonObject.put("logo", "data:image/png;base64," + logoBase64);
        sendMessage(channel, JSON.toJSONString(logoJsonObject));
    }

    private void sendCountry(Channel channel) {
        JSONObject countryJsonObject = new JSONObject();
        String countryCode = AgreementRegionHelper.INSTANCE.getCountry();
        countryJsonObject.put("type", SERVICE_COUNTRY);
        countryJsonObject.put("country_code", countryCode);
        sendMessage(channel, JSON.toJSONString(countryJsonObject));
    }

    /**
     * From Android 8.0 (API 26) a background caller must use startForegroundService, so the call
     * is chosen by SDK level. discoverRunning is set right after the start request.
     */
    private void startDiscoverService() {
        FastLogUtils.d(TAG, "start discover service");
        //start foreground service
        Intent intent = new Intent();
        intent.setClassName("com.huawei.fastapp.dev", BACKGROUND_SERVICE_CLASS);
        intent.putExtra("command", "resume");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        discoverRunning = true;
    }

    /**
     * Stops the service only when it is marked running and no channel is active, so one active
     * channel keeps discovery alive for all.
     */
    private void stopDiscoverService() {
        FastLogUtils.d(TAG, "stop discover service");
        if (discoverRunning) {
            boolean needStop = true;
            if (!channelInfoMap.isEmpty()) {
                for (ChannelInfo channelInfo : channelInfoMap.values()) {
                    if (channelInfo.isActive()) {
                        needStop = false;
                        break;
                    }
                }
            }
            if (needStop) {
                FastLogUtils.d(TAG, "need stop discover service");
                Intent intent = new Intent();
                intent.setClassName("com.huawei.fastapp.dev", BACKGROUND_SERVICE_CLASS);
                context.stopService(intent);
                discoverRunning = false;
            }
        }
    }

    /**
     * Runs once; later calls, even with another Context, are ignored. The filter admits only the
     * allowed package, and onMessage checks the package again before handing the message on.
     */
    public void init(Context context) {
        if (!initialized) {
            FastLogUtils.d(TAG, "init");
            initialized = true;
            PlatformUtils.setWhiteList(new FastAppWhitelistImpl(context));
            this.context = context;
            mainHandler = new Handler(Looper.getMainLooper());
            ChannelManager.MessageFilter filter = new ChannelManager.MessageFilter() {
                @Override
                public boolean matches(ClientInfo clientInfo) {
                    return isRpkValid(clientInfo);
                }
            };
            ChannelManager.ChannelListener listener = new ChannelManager.ChannelListener() {
                @Override
                public void onMessage(Channel channel, ChannelMessage channelMessage) {
                    if (MY_QUICKAPPS_PACKAGE.equals(channel.getInfo().getPackageName())) {
                        String channelId = channel.getAppId();
                        FastLogUtils.i(TAG, "onReceiveMessage, channelId: " + channelId + ", instanceId: " + channel.getSettings().getKey());
                        onChannelMessage(channelId, channelMessage);
                    }
                }

                @Override
                public void onClosed(Channel channel) {
                    onChannelOpened(channel);
                }

                @Override
                public void onError(Channel channel, int code, String reason) {
                    onChannelClosed(channel, code, reason);
                }

                // A failed channel is removed by id without touching the discovery service.
                @Override
                public void onFailure(Channel channel, int errorCode, String errorMessage) {
                    String channelId = channel.getAppId();
                    if (!TextUtils.isEmpty(channelId)) {
                        channelInfoMap.remove(channelId);
                    }
                    FastLogUtils.i(TAG, "Channel error, errorCode: " + errorCode + ", errorMessage: " + errorMessage + ", channelId: " + channelId);
                }
            };
            ChannelManager.getInstance().init(context, filter, listener);
        }
    }

    /**
     * Sends only to channels marked active; inactive or paused channels receive nothing.
     */
    public void broadcastDiscoverMessage(String message) {
        if (channelInfoMap.isEmpty()) {
            FastLogUtils.d(TAG, "sendDiscoverMessage: channelInfoMap is empty");
            return;
        }
        for (ChannelInfo channelInfo : channelInfoMap.values()) {
            if (channelInfo.isActive()) {
                sendMessage(channelInfo.getChannel(), message);
            }
        }
    }

    /**
     * Wraps the string as the data of a new ChannelMessage; a null channel is logged and skipped.
     */
    public void sendMessage(Channel channel, String message) {
        if (channel == null) {
            FastLogUtils.e(TAG, "sendMessage channel null");
            return;
        }
        FastLogUtils.d(TAG, "sendMessage\uff0c channelId: " + channel.getAppId() + ", " + message);
        ChannelMessage channelMessage = new ChannelMessage();
        channelMessage.setData(message);
        channel.send(channelMessage);
    }
}
