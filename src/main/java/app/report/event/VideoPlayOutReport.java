/*
 * Reports the end of a video playback under event code 049, then calls DeviceIdentity.flush.
 * reportVideoPlayOut collects the play details and the device and network facts. It then passes
 * sixteen values, matching the sixteen names in fieldList, because the base class pairs them by
 * position.
 */
package app.report.event;

import app.DeviceIdentity;
import app.ReportRegistry;
import app.report.BaseOperationReport;
import app.video.VideoUtil;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.network.util.NetworkUtil;
import com.huawei.appmarket.sdk.util.device.DeviceUtil;
import video.playinfo.VideoPlayInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class VideoPlayOutReport extends BaseOperationReport {
    private static final String EVENT_ID_CODE = "049";
    private static final String TAG = "VideoPlayOutHandler";

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + EVENT_ID_CODE;
    }

    @Override
    protected String[] fieldList() {
        return new String[]{"timeStamp", "appName", "playUrl", "videoId", "spId",
                "sdkVersion", "emuiVersion", "androidVersion", "model", "deviceId",
                "deviceType", "serverIP", "netType", "playoutTime", "playDuration", "playResult"};
    }

    /**
     * playInfo is dereferenced at once, so it must not be null.
     */
    public static void reportVideoPlayOut(VideoPlayInfo playInfo, String playoutTime, String playDuration, String playResult) {
        String playUrl = playInfo.getVideoUrl();
        String serverIP = null;
        try {
            URL url = new URL(playUrl);
            serverIP = url.getHost();
        } catch (MalformedURLException e) {
            HiAppLogger.info2(TAG, "get host error:" + playUrl);
        }

        String sdkVersion = String.valueOf(VideoUtil.getVersionCode());
        String emuiVersion = EMUISupportUtil.getInstance().emuiVersionRealName();
        String androidVersion = DeviceUtil.getAndroidVersion();
        String model = DeviceUtil.getModel();
        String deviceId = UserSession.getInstance().getDeviceId();
        // deviceType is the realType field of the unique id, turned into a string.
        String deviceType = String.valueOf(new HwDeviceIdEx(SdkContext.getInstance().getContext()).getUniqueId().realType);
        String netType = String.valueOf(NetworkUtil.getCurrentNetworkType(SdkContext.getInstance().getContext()));

        // By position, playInfo's getDuration fills appName, getLogId fills spId, and the current
        // epoch milliseconds fill timeStamp.
        DeviceIdentity.report(ReportRegistry.getHandler(VideoPlayOutReport.class), String.valueOf(System.currentTimeMillis())
                , playInfo.getDuration(), playUrl, playInfo.getVideoId(), playInfo.getLogId()
                , sdkVersion, emuiVersion, androidVersion, model, deviceId, deviceType, serverIP
                , netType, playoutTime, playDuration, playResult);

        // Runs only after the report call has handed over the event.
        DeviceIdentity.flush();
    }
}
