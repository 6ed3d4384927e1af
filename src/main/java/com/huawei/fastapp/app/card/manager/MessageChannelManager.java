/*
 * Connects a message channel from a single allowed sender package to a background discover service
 * and to recommended-app queries. init registers two handlers with ChannelManager. The first is a
 * checker that admits only the MY_QUICKAPPS_PACKAGE sender. The second is a callback that records
 * each opened channel in the static channelInfoMap by channel id and removes it on error or close.
 * Plain-text messages start or stop the service, ask for the country code, or schedule or cancel a
 * delayed stop. Text that parses as JSON is answered with a logo and an app list. The service
 * keeps running while any recorded channel is marked active. context and mainHandler are set only
 * in init, so everything that uses them depends on init having run.
 */
package com.huawei.fastapp.app.card.manager;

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
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.messagechannel.channel.Channel;
import com.huawei.fastapp.messagechannel.channel.ChannelManager;
import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.fastapp.messagechannel.channel.info.ChannelInstance;
import com.huawei.fastapp.messagechannel.channel.info.SenderInfo;
import com.huawei.fastapp.utils.BitmapLoader;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MessageChannelManager {
    private static final String TAG = "MessageChannelManager";
    private static final String BACKGROUND_SERVICE_CLASS = "com.huawei.fastapp.app.management.service.BackgroundDiscoverService";
    private static final String MY_QUICKAPPS_PACKAGE = "com.huawei.myquickapps";


    /**
     * Used as totalSize when an app_data request has no totalSize key. It is passed unchanged to
     * queryRecommendApps.
     */
    private static final int INVALID_CODE = -1;

    private static volatile MessageChannelManager instance;
    /**
     * Shared by every caller and thread. Iterating a ConcurrentHashMap while removing entries, as
     * onChannelClosed does, does not throw ConcurrentModificationException.
     */
    private static volatile ConcurrentHashMap<String, ChannelInfo> channelInfoMap = new ConcurrentHashMap<>();

    private Context context;
    private Handler mainHandler;

    /**
     * Makes init run its body once. Later calls are ignored, even if they pass a different
     * context.
     */
    private boolean initialized = false;
    /**
     * True after startDiscoverService and false after an actual stop. It lets stopDiscoverService
     * return at once when this class has not started the service.
     */
    private boolean discoverServiceRunning = false;

    public static synchronized MessageChannelManager getInstance() {
        if (instance == null) {
            instance = new MessageChannelManager();
        }
        return instance;
    }

    /**
     * Per-channel state. The active flag is set by service_start and service_close messages. It
     * decides whether the discover service may stop and whether sendDiscoverMessage sends to this
     * channel. task holds the delayed stop scheduled by card_pause, so that card_resume can cancel
     * it.
     */
    private static class ChannelInfo {

        private boolean active;
        private Channel channel;
        private DiscoverStopTask task;

        private ChannelInfo(Channel channel) {
            active = false;
            this.channel = channel;
        }

        private DiscoverStopTask getTask() {
            return task;
        }

        private boolean isActive() {
            return active;
        }

        private Channel getChannel() {
            return channel;
        }

        private void setTask(DiscoverStopTask task) {
            this.task = task;
        }

        private void setActive(boolean active) {
            this.active = active;
        }
    }

    /**
     * Runs 30 seconds after a card_pause. It does not stop the service outright: it goes through
     * stopDiscoverService, so the service stays up while any channel is still active.
     */
    private class DiscoverStopTask implements Runnable {
        @Override
        public void run() {
            stopDiscoverService();
        }
    }

    /**
     * Returns true only when the stored agreement_version equals the agreementVersion string
     * resource. If no preference is stored, acceptedVersion is null and equals returns false, so
     * app lists go out empty.
     */
    private boolean isAgreementAccepted() {
        String acceptedVersion = FastAppPreferences.getInstance(context).getString(
                "agreement_version", null);
        String currentVersion = context.getResources().getString(R.string.agreementVersion);
        if (currentVersion.equals(acceptedVersion)) {
            return true;
        }
        return false;
    }

    /**
     * Starts the service with an explicit component intent and a resume command. From API 26 (O)
     * on, startForegroundService is used. The running flag is set as soon as the start request is
     * made.
     */
    private void startDiscoverService() {
        FastAppLog.debug(TAG, "start discover service");
        Intent intent = new Intent();
        intent.setClassName("com.huawei.fastapp.dev", BACKGROUND_SERVICE_CLASS);
        intent.putExtra("command", "resume");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        discoverServiceRunning = true;
    }

    /**
     * needStop starts true, so an empty map stops the service. For example, with two channels of
     * which one is active, the loop clears needStop and the service keeps running.
     */
    private void stopDiscoverService() {
        FastAppLog.debug(TAG, "stop discover service");
        if (!discoverServiceRunning) {
            return;
        }

        boolean needStop = true;
        if (!channelInfoMap.isEmpty()) {
            for (ChannelInfo info : channelInfoMap.values()) {
                if (info.isActive()) {
                    needStop = false;
                    break;
                }
            }
        }

        if (needStop) {
            FastAppLog.debug(TAG, "need stop discover service");
            Intent intent = new Intent();
            intent.setClassName("com.huawei.fastapp.dev", BACKGROUND_SERVICE_CLASS);
            context.stopService(intent);
            discoverServiceRunning = false;
        }
    }

    /**
     * Stores the context, binds mainHandler to the main looper and registers the checker and
     * callback with ChannelManager. Incoming channel events and messages reach this class only
     * through these handlers.
     */
    public void init(Context context) {
        if (!initialized) {
            FastAppLog.debug(TAG, "init");
            initialized = true;
            this.context = context;
            mainHandler = new Handler(Looper.getMainLooper());
            ChannelManager.ChannelChecker channelChecker = new ChannelManager.ChannelChecker() {
                @Override
                public boolean check(SenderInfo senderInfo) {
                    return isPackageAllowed(senderInfo);
                }
            };
            ChannelManager.ChannelCallback channelCallback = new ChannelManager.ChannelCallback() {
                @Override
                public void onChannelOpened(Channel channel) {
                    MessageChannelManager.this.onChannelOpened(channel);
                }

                @Override
                public void onChannelError(Channel channel, int errorCode, String errorMessage) {
                    // The channel is removed before the stop check, so its active flag can no
                    // longer keep the service alive.
                    String channelId = channel.getChannelId();
                    if (!TextUtils.isEmpty(channelId)) {
                        channelInfoMap.remove(channelId);
                        stopDiscoverService();
                    }
                    FastAppLog.info(TAG, "Channel error, errorCode: " + errorCode + ", errorMessage: " + errorMessage +
                            ", channelId: " + channelId);
                }

                @Override
                public void onMessage(Channel channel, ChannelMessage message) {
                    // Only messages from the admitted package are handled. Messages from any other
                    // sender are dropped without a log line.
                    if (MY_QUICKAPPS_PACKAGE.equals(channel.getSenderInfo().getPackageName())) {
                        String channelId = channel.getChannelId();
                        FastAppLog.info(TAG, "onReceiveMessage, channelId: " + channelId +
                                ", instanceId: " + channel.getChannelInstance().getInstanceId());
                        handleMessage(channelId, message);
                    }
                }

                @Override
                public void onChannelClosed(Channel channel, int code, String reason) {
                    MessageChannelManager.this.onChannelClosed(channel, code, reason);
                }
            };
            ChannelManager.getInstance().init(context, channelChecker, channelCallback);
        }
    }

    /**
     * A new entry starts inactive. If the channel id is already in the map, the new entry replaces
     * the old one, and the old active flag and task reference are lost.
     */
    private void onChannelOpened(Channel channel) {
        if (channel == null) {
            return;
        }
        String channelId = channel.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        ChannelInfo channelInfo = new ChannelInfo(channel);
        channelInfoMap.put(channelId, channelInfo);
        FastAppLog.info(TAG, "New channel opened, from " + channel.getSenderInfo().getPackageName() +
                ", channelId: " + channelId + ", instanceId: " + channel.getChannelInstance().getInstanceId());
    }

    private void onChannelClosed(Channel channel, int code, String reason) {
        if (channel == null) {
            return;
        }

        String channelId = channel.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // Removal comes before stopDiscoverService so the closed channel's active flag is not
        // counted.
        channelInfoMap.remove(channelId);
        stopDiscoverService();
        FastAppLog.info(TAG, "Channel closed, code: " + code + ", reason:" + reason +
                ", channelId: " + channelId);

        ChannelInstance channelInstance = channel.getChannelInstance();
        // The sweep is skipped when the closed channel's instance lacks an id or package name, or
        // when no other channels remain.
        if (channelInstance == null || TextUtils.isEmpty(channelInstance.getInstanceId())
                || TextUtils.isEmpty(channelInstance.getPackageName()) || channelInfoMap.isEmpty()) {
            return;
        }

        // close the other channels that belong to the same instance
        for (ChannelInfo info : channelInfoMap.values()) {
            // Each remaining channel whose instance isSameAs the closed one is removed from the
            // map and then closed. The loop continues safely over the concurrent map.
            Channel previousChannel = info.getChannel();
            if (channel.getChannelInstance().isSameAs(previousChannel.getChannelInstance())) {
                String closedChannelId = previousChannel.getChannelId();
                channelInfoMap.remove(closedChannelId);
                previousChannel.close("close previous channel");
                FastAppLog.debug(TAG, "close previous channel, channelId: " + closedChannelId);
            }
        }
    }

    /**
     * Allows only an exact match with MY_QUICKAPPS_PACKAGE. A null package name is rejected before
     * the comparison.
     */
    private boolean isPackageAllowed(SenderInfo senderInfo) {
        String pkgName = senderInfo.getPackageName();
        FastAppLog.debug(TAG, "Check rpk, pkgName:" + pkgName);
        if (pkgName == null) {
            FastAppLog.debug(TAG, "PkgName is null");
            return false;
        }
        if (MY_QUICKAPPS_PACKAGE.equals(pkgName)) {
            FastAppLog.debug(TAG, "Check rpk success");
            return true;
        } else {
            FastAppLog.error(TAG, "Check rpk fail");
            return false;
        }
    }

    public static final String DISCOVER_DATA = "discover_data";
    /**
     * These are plain-text commands, matched exactly and case-sensitively by the switch in
     * handleMessage. Any other text is tried as JSON.
     */
    private static final String MSG_SERVICE_START = "service_start";
    private static final String MSG_SERVICE_CLOSE = "service_close";

    private static final String MSG_QUICKAPP_LOGO = "quickapp_logo";
    private static final String MSG_SERVICE_COUNTRY = "service_country";
    private static final String MSG_CARD_RESUME = "card_resume";
    private static final String MSG_CARD_PAUSE = "card_pause";

    /**
     * DATA_TYPE_APP is the messageType that marks a JSON app-list request. The other three
     * dataType values choose which sources queryRecommendApps combines.
     */
    private static final String DATA_TYPE_APP = "app_data";
    private static final String DATA_TYPE_MY_APP = "my_app_data";
    private static final String DATA_TYPE_HISTORY_APP = "history_app_data";
    private static final String DATA_TYPE_MIX_APP = "mix_app_data";

    /**
     * The message is ignored unless its channel id is still in the map. The second lookup and null
     * check also cover an entry removed by another thread between the two get calls.
     */
    private void handleMessage(String channelId, ChannelMessage message) {
        if (TextUtils.isEmpty(channelId) || channelInfoMap.get(channelId) == null) {
            return;
        }
        ChannelInfo info = channelInfoMap.get(channelId);
        if (info == null || info.getChannel() == null) {
            return;
        }
        String text = message.getData();
        FastAppLog.info(TAG, "Receive msg, code:" + message.getCode() + ", data:" + text);

        switch (text) {
            case MSG_SERVICE_START:
                info.setActive(true);
                startDiscoverService();
                return;
            case MSG_SERVICE_CLOSE:
                info.setActive(false);
                stopDiscoverService();
                return;
            case MSG_SERVICE_COUNTRY:
                sendServiceCountry(info.getChannel());
                return;
            case MSG_CARD_RESUME:
                // Cancels only the stop task recorded for this channel, then clears the reference.
                DiscoverStopTask task = info.getTask();
                if (task != null) {
                    info.setTask(null);
                    mainHandler.removeCallbacks(task);
                }
                return;
            case MSG_CARD_PAUSE:
                // A delayed stop is scheduled only while the service is marked running. Otherwise
                // a pause has nothing to stop.
                if (discoverServiceRunning) {
                    // try to stop the discover service 30 seconds after the card pauses
                    DiscoverStopTask stopTask = new DiscoverStopTask();
                    info.setTask(stopTask);
                    mainHandler.postDelayed(stopTask, 30000L);
                }
                return;
            default:
                // Text that is not a known command is parsed with fastjson. A parse failure throws
                // JSONException, which is logged as an unknown message and otherwise ignored.
                try {
                    JSONObject json = JSON.parseObject(text);
                    handleAppDataMessage(info.getChannel(), json);
                    return;
                } catch (JSONException e) {
                    FastAppLog.debug(TAG, "unknown message");
                }
        }
    }

    /**
     * Example: {"messageType":"app_data","dataType":"my_app_data","totalSize":8} sends the logo
     * first and then calls queryRecommendApps(true, false, 8). Without the totalSize key, the call
     * gets -1 instead.
     */
    private void handleAppDataMessage(Channel channel, JSONObject json) {
        // Guards against a null parse result before any key is read.
        if (json == null) {
            FastAppLog.error(TAG, "unknown message");
            return;
        }
        if (DATA_TYPE_APP.equals(json.getString("messageType"))) {
            String dataType = json.getString("dataType");
            int totalSize = INVALID_CODE;
            if (json.containsKey("totalSize")) {
                totalSize = json.getInteger("totalSize");
            }
            sendQuickAppLogo(channel);
            sendAppData(channel, dataType, totalSize);
        } else {
            FastAppLog.error(TAG, "unknown message");
        }
    }

    /**
     * Wraps the text in a new ChannelMessage with only its data set, then sends it on the given
     * channel.
     */
    public void sendMessage(Channel channel, String data) {
        if (channel == null) {
            FastAppLog.error(TAG, "sendMessage channel null");
            return;
        }
        FastAppLog.debug(TAG, "sendMessage，" + " channelId: " + channel.getChannelId() + ", " + data);
        ChannelMessage message = new ChannelMessage();
        message.setData(data);
        channel.send(message);
    }

    /**
     * Sends only to channels marked active by service_start. Inactive channels receive nothing.
     */
    public void sendDiscoverMessage(String data) {
        if (channelInfoMap.isEmpty()) {
            FastAppLog.debug(TAG, "sendDiscoverMessage: channelInfoMap is empty");
            return;
        }
        for (ChannelInfo channelInfo : channelInfoMap.values()) {
            if (channelInfo.isActive()) {
                sendMessage(channelInfo.getChannel(), data);
            }
        }
    }

    /**
     * Decodes the img_corner drawable, Base64-encodes it and sends it as a PNG data URI under type
     * quickapp_logo. If the encoding is empty, no message is sent.
     */
    private void sendQuickAppLogo(Channel channel) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_corner);
        String encodeString = BitmapLoader.encodeToBase64(context, bitmap);
        if (TextUtils.isEmpty(encodeString)) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("type", MSG_QUICKAPP_LOGO);
        json.put("logo", "data:image/png;base64," + encodeString);
        sendMessage(channel, JSON.toJSONString(json));
    }

    /**
     * Answers a service_country request with the country resolved by AgreementUtil, under the key
     * country_code.
     */
    private void sendServiceCountry(Channel channel) {
        JSONObject json = new JSONObject();
        String country = AgreementUtil.INSTANCE.getResolvedCountry();
        json.put("type", MSG_SERVICE_COUNTRY);
        json.put("country_code", country);
        sendMessage(channel, JSON.toJSONString(json));
    }

    /**
     * A reply is always sent, with type echoing the requested dataType and the list under
     * myAppList. Example: history_app_data calls queryRecommendApps(false, true, totalSize). The
     * list stays empty when the agreement is not accepted or the dataType is unknown.
     */
    private void sendAppData(Channel channel, String dataType, int totalSize) {
        JSONObject json = new JSONObject();
        json.put("type", dataType);
        ArrayList<JSONObject> list = new ArrayList<>();
        if (isAgreementAccepted()) {
            RecommendAppManager appManager = new RecommendAppManager(context);
            if (DATA_TYPE_MY_APP.equals(dataType)) {
                list = appManager.queryRecommendApps(true, false, totalSize);
            } else if (DATA_TYPE_HISTORY_APP.equals(dataType)) {
                list = appManager.queryRecommendApps(false, true, totalSize);
            } else if (DATA_TYPE_MIX_APP.equals(dataType)) {
                list = appManager.queryRecommendApps(true, true, totalSize);
            } else {
                FastAppLog.error(TAG, "dataType error");
            }
        }
        json.put("myAppList", list);
        sendMessage(channel, JSON.toJSONString(json));
    }

}
