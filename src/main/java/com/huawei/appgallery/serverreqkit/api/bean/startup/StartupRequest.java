/*
 * Builds the client.front2 startup request, which carries device, client and region details to the
 * server. newInstance creates the bean and runs setReqData. That fills values read at creation:
 * client version and build, model and screen metrics, locale, UI versions, account zone, user
 * type, metered Wi-Fi state and a cache ID. onSetValue then sets the fields taken from device
 * state at that moment, among them the Play services checks, time zone, stored roaming data,
 * network MCC/MNC, CPU bitness, total memory and the ARCORE_PKG probe. Subclasses can reuse
 * setReqData through the protected constructor.
 */
package com.huawei.appgallery.serverreqkit.api.bean.startup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.sim.HwSim;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.appgallery.devicekit.api.DeviceSpec;
import com.huawei.appgallery.devicekit.api.IHarmonyDeviceInfo;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.pm.PackageManager;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.DeviceUtil;

import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.PackageInfoLoader;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.NetworkStateUtil;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.PhoneInfoManager;
import com.huawei.secure.android.common.detect.c;

import java.util.TimeZone;

public class StartupRequest extends BaseRequestBean {

    public static final int QUERY_CDC_SUCCEED = 0;
    public static final int QUERY_CDC_FAILURE = 1;
    public static final int NOT_CHANNEL_PACKAGE = 0;
    public static final int IS_CHANNEL_PACKAGE = 1;
    public static final int FIRST_LAUNCH_DATA = 1;
    public static final int NO_FIRST_LAUNCH_DATA = 0;
    public static final int STARTUP_REQUEST_FORGROUND = 0;
    public static final int STARTUP_REQUEST_BACKGROUND = 1;
    public static final int SYSTEM_32 = 1;
    public static final int SYSTEM_64 = 2;
    public static final String APIMETHOD = "client.front2";
    private static final int NOT_ODM = 0;
    private static final int IS_ODM = 1;
    public static final int NEED_STORE_SERVICE_ZONE = 1;
    public static final int UNNEED_STORE_SERVICE_ZONE = 0;
    public static final int RSA_VER_2048_OAEP = 3;
    /**
     * Package name probed by getArCore. Only its presence counts, not its version.
     */
    private static final String ARCORE_PKG = "com.google.ar.core";

    public int versionCode_;
    private int zone_;
    private String version_;
    private String buildNumber_;
    private String channelInfo_;
    private String firmwareVersion_;
    private String phoneType_;
    private String resolution_;
    private String density_;
    private String screen_;
    private String theme_;
    private String packageName_;
    private String vnk_;
    private DeviceSpec deviceSpecParams_;
    private long roamingTime_;
    private String magicui_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String mcc_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String mnc_;
    private String timeZone_;
    private String lastPhyZone_;
    private int gmsSupport_;
    private int gmsPreInstalled_;
    private int gmsAvailableCode_;
    private int r_;
    private int gameProvider_ = 0;
    private int isHotWifi_;
    private int supportMaple_;
    private int mapleVer_;
    private int isSubUser_ = 0;
    private String userIdDigest;
    private int isFirstLaunch_ = 0;
    private String emuiVer_ = null;
    private int emuiApiLevel_ = 0;
    private int isBack_ = 0;
    private String accountZone_ = "";
    private int oobe_ = 0;
    private int needServiceZone_ = 0;
    private int oobeMarket_;
    /**
     * Stays SYSTEM_32 until onSetValue replaces it with the result of getSysteBit.
     */
    private int sysBits_ = SYSTEM_32;
    private int deviceIdType_;
    @NetworkTransmission
    private String harmonyReleaseType;
    @NetworkTransmission
    private int odm = NOT_ODM;
    @NetworkTransmission
    private long memory;
    private int arcore_;

    protected StartupRequest() {
    }

    /**
     * Returns 1 when PackageInfoLoader finds the ARCORE_PKG package and 0 when it returns null.
     */
    private int getArCore(Context context) {
        PackageInfo arCoreInfo =
                PackageInfoLoader.getPackageInfo(ARCORE_PKG, context);
        if (arCoreInfo == null) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Uses the Google Play services availability check. 0 means success, and any other status code
     * is sent as-is in gmsAvailableCode_.
     */
    private int getGmsAvailableCode(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /**
     * Gives "" when the DeviceKit service cannot be created or isHarmonyRom() is false. Otherwise
     * it gives the device release type.
     */
    private static String getHmosReleaseType() {
        String hmos_releaseType = "";
        IHarmonyDeviceInfo hmosTypeApi = HmfUtils.create("DeviceKit", IHarmonyDeviceInfo.class);
        if (hmosTypeApi != null && hmosTypeApi.isHarmonyRom()) {
            hmos_releaseType = hmosTypeApi.getDeviceReleaseType();
        }
        return hmos_releaseType;
    }

    /**
     * Reports 2 (SYSTEM_64) when the primary CPU ABI property contains "arm64" and 1 (SYSTEM_32)
     * otherwise. For example, "arm64-v8a" gives 2, while "armeabi-v7a", "x86_64" or a missing
     * property (default "") give 1.
     */
    private static int getSysteBit() {
        int systeAbi = 1;
        String cpuAbi = SystemPropertiesEx.get("ro.product.cpu.abi", "");
        if (cpuAbi.contains("arm64"))
            systeAbi = 2;
        ServerReqKitLog.LOG.i("StartupRequest", "systeAbi:" + systeAbi);
        return systeAbi;
    }

    /**
     * 谷歌市场和谷歌地图均为系统预置应用（或其更新）时返回1，否则返回0
     */
    private static int isGmsPreInstalled() {
        PackageManager.AppTpye gmsType = PackageManager.getAppTypeByPackageInfo(InterfaceBusManager
                .callMethod(IAppStatusManage.class)
                .getInstalledInfo("com.android.vending"));
        // A package counts as preinstalled only when its type is a system app or an updated system
        // app; any other type gives 0.
        int isSystemGmsStore = (PackageManager.AppTpye.SYSTEM_APP == gmsType
                || PackageManager.AppTpye.SYSTEM_UPADTE_APP == gmsType) ? 1 : 0;

        PackageManager.AppTpye mapType = PackageManager.getAppTypeByPackageInfo(InterfaceBusManager
                .callMethod(IAppStatusManage.class)
                .getInstalledInfo("com.google.android.apps.maps"));
        int isSystemMap = (PackageManager.AppTpye.SYSTEM_APP == mapType
                || PackageManager.AppTpye.SYSTEM_UPADTE_APP == mapType) ? 1 : 0;
        return (isSystemGmsStore != 0 && isSystemMap != 0) ? 1 : 0;
    }

    /**
     * True only when three things hold: the Play services package is present, its ApplicationInfo
     * has the FLAG_SYSTEM bit (0x1), and the availability code is 0 (success) or 2 (update
     * required). A user-installed copy gives false whatever the code.
     */
    private boolean isGmsSupported() {
        Context context = AppContextHolder.getInstance().getContext();
        PackageInfo gmsPackage = PackageInfoLoader.getPackageInfoWithFlags("com.google.android.gms",
                context, 0);
        if (gmsPackage == null) {
            AppLogger.verboseLog("BaseRequestBean", "Google Play services is missing.");
            return false;
        }
        if ((gmsPackage.applicationInfo.flags & 0x1) == 1) {
            int gmsAvailableCode = getGmsAvailableCode(context);
            return gmsAvailableCode == 0 || gmsAvailableCode == 2;
        } else {
            return false;
        }
    }

    /**
     * Public factory. Because the constructor is protected, instances come from here or from
     * subclasses, which fill the shared fields through setReqData.
     */
    public static StartupRequest newInstance() {
        StartupRequest home = new StartupRequest();
        setReqData(home);
        return home;
    }

    protected static void setReqData(StartupRequest home) {
        Context context = AppContextHolder.getInstance().getContext();
        home.setSerial(true);
        home.setSign_(null);
        home.setNeedSign(false);

        home.setMethod_(StartupRequest.APIMETHOD);
        home.firmwareVersion_ = PhoneInfoManager.getOsVersion();
        home.setLocale_(PhoneInfoManager.buildKey());
        home.setZone_(1);
        home.version_ = DeviceInfoUtil.getClientVersionNameTop3(context);
        home.buildNumber_ = DeviceUtil.getDisplayVersion();

        home.phoneType_ = DeviceUtil.getDeviceModel();
        home.density_ = DeviceUtil.getDensityString();
        home.setScreen_(DeviceUtil.getScreenSizeType(context));
        home.versionCode_ = DeviceInfoUtil.getClientVersionCode(context);
        home.theme_ = "true";
        home.resolution_ = DeviceUtil.getScreenResolution();
        home.setStoreApi("clientApi");

        home.packageName_ = context.getPackageName();

        home.setEmuiVer_(EMUISupportUtil.getInstance().getEmuiVersionName());
        home.setEmuiApiLevel_(EMUISupportUtil.getInstance().getEmuiVersion());

        String magicUiVersionName = EMUISupportUtil.getInstance().getMagicUIVersionName();
        // When no MagicUI version name is reported, magicui_ stays null rather than becoming an
        // empty string.
        if (!TextUtils.isEmpty(magicUiVersionName)) {
            home.setMagicui_(magicUiVersionName);
        }
        // The home country code is the default account zone; the branch below may replace it.
        home.setAccountZone_(HomeCountryUtils.getHomeCountryCode());

        home.setHarmonyReleaseType(getHmosReleaseType());

        // Only when the feature check passes and the session has no service zone yet. In that case
        // the request asks for one (needServiceZone_ = 1) and sends the current country code
        // instead of the home country.
        if (HomeCountryUtils.isFeatureEnabled()) {
            if (TextUtils.isEmpty(DeviceSession.getInstance().getServiceZone())) {
                home.setNeedServiceZone_(NEED_STORE_SERVICE_ZONE);
                home.setAccountZone_(HomeCountryUtils.getCountryCode());
            }
        }

        int userId = DeviceUtil.getCurrentUserId();
        // User id 0 counts as the main user; any other id, such as 10, marks a sub-user.
        home.setIsSubUser_(userId == 0 ? 0 : 1);

        // Built after the account zone is final, so the service-zone branch changes this key. With
        // account zone "DE", version "12.1.1" and locale "de_DE" the ID is
        // "client.front2DE12.1.1de_DE". Moving this line above that branch would cache under the
        // home country instead.
        home.setCacheID("client.front2" + home.getAccountZone_() + home.getVersion_()
                + home.getLocale_());

        // HOT_WIFI only when Wi-Fi is connected and metered. Mobile data or unmetered Wi-Fi both
        // give NOT_HOT_WIFI.
        home.isHotWifi_ = (NetworkStateUtil.isWifiConnected(context)
                && NetworkStateUtil.isMeteredWifi(context))
                ? HotWifiFlag.HOT_WIFI
                : HotWifiFlag.NOT_HOT_WIFI;

        // Maple support and version are read here and again in onSetValue, whose values overwrite
        // these.
        home.supportMaple_ = DeviceInfoUtil.getInstance().getMapleSupport();

        home.mapleVer_ = DeviceInfoUtil.getInstance().getMapleVer();
    }

    @Override
    public boolean isNeedRecallFront() {
        return false;
    }

    @Override
    protected void onSetValue() {
        // The superclass hook runs first. The assignments below then set this request's device
        // fields, overwriting earlier values such as the Maple pair from setReqData.
        super.onSetValue();
        Context context = AppContextHolder.getInstance().getContext();
        deviceSpecParams_ =
                new DeviceSpec.Builder(context).setRequireBase(true).build();
        // The three Play services fields differ. gmsSupport_ combines the system-package and
        // availability checks, gmsPreInstalled_ checks the two packages in isGmsPreInstalled, and
        // gmsAvailableCode_ is the raw code. A user-installed Play services can therefore send
        // code 0 with gmsSupport_ 0.
        gmsSupport_ = isGmsSupported() ? 1 : 0;
        gmsPreInstalled_ = isGmsPreInstalled();
        gmsAvailableCode_ = getGmsAvailableCode(context);
        r_ = c.h() ? 1 : 0;
        timeZone_ = TimeZone.getDefault().getID();
        // Roaming time and last physical zone come from FlagStore, with defaults 0 and "" when
        // nothing is stored under those keys.
        roamingTime_ = FlagStore.getInstance().getLong("roam_time", 0);
        lastPhyZone_ = FlagStore.getInstance().getString("physical_address", "");
        mcc_ = HwSim.getNetworkMcc();
        mnc_ = HwSim.getNetworkMnc();
        supportMaple_ = DeviceInfoUtil.getInstance().getMapleSupport();

        mapleVer_ = DeviceInfoUtil.getInstance().getMapleVer();
        sysBits_ = getSysteBit();
        odm = HwBuildEx.USE_BRAND_CUST ? IS_ODM : NOT_ODM;
        arcore_ = getArCore(context);
        memory = HwBuildEx.getTotalMemory(context);
    }

    /**
     * Holds either the home country code or, when a service zone was requested, the current
     * country code. It is also part of the cache ID.
     */
    public String getAccountZone_() {
        return this.accountZone_;
    }

    public String getBuildNumber_() {
        return this.buildNumber_;
    }

    public String getChannelInfo_() {
        return this.channelInfo_;
    }

    public String getDensity_() {
        return this.density_;
    }

    /**
     * Returns only what setDeviceIdType_ stored, 0 by default; nothing in setReqData or onSetValue
     * sets it.
     */
    @Override
    public int getDeviceIdType_() {
        return this.deviceIdType_;
    }

    public int getEmuiApiLevel_() {
        return this.emuiApiLevel_;
    }

    public String getEmuiVer_() {
        return this.emuiVer_;
    }

    public String getFirmwareVersion_() {
        return this.firmwareVersion_;
    }

    public int getGameProvider_() {
        return this.gameProvider_;
    }

    public int getGmsSupport_() {
        return this.gmsSupport_;
    }

    public String getHarmonyReleaseType() {
        return this.harmonyReleaseType;
    }

    public int getIsBack_() {
        return this.isBack_;
    }

    public int getIsFirstLaunch_() {
        return this.isFirstLaunch_;
    }

    /**
     * 0 for the main user and 1 for any other user id, as set in setReqData.
     */
    public int getIsSubUser_() {
        return this.isSubUser_;
    }

    public String getLastPhyZone_() {
        return this.lastPhyZone_;
    }

    public String getMagicui_() {
        return this.magicui_;
    }

    public String getMcc_() {
        return this.mcc_;
    }

    public String getMnc_() {
        return this.mnc_;
    }

    /**
     * 1 (NEED_STORE_SERVICE_ZONE) only when setReqData found the service zone empty with the
     * feature enabled; otherwise 0.
     */
    public int getNeedServiceZone_() {
        return this.needServiceZone_;
    }

    public int getOobeMarket_() {
        return this.oobeMarket_;
    }

    public int getOobe_() {
        return this.oobe_;
    }

    public String getPackageName_() {
        return this.packageName_;
    }

    public String getPhoneType_() {
        return this.phoneType_;
    }

    public int getR_() {
        return this.r_;
    }

    public String getResolution_() {
        return this.resolution_;
    }

    public long getRoamingTime_() {
        return this.roamingTime_;
    }

    public String getScreen_() {
        return this.screen_;
    }

    public String getTheme_() {
        return this.theme_;
    }

    public String getUserIdDigest() {
        return this.userIdDigest;
    }

    public String getVersion_() {
        return this.version_;
    }

    public String getVnk_() {
        return this.vnk_;
    }

    /**
     * setReqData always stores 1 here; other values come only from setZone_.
     */
    public int getZone_() {
        return this.zone_;
    }

    public void setAccountZone_(String accountZone) {
        this.accountZone_ = accountZone;
    }

    public void setBuildNumber_(String buildNumber) {
        this.buildNumber_ = buildNumber;
    }

    public void setChannelInfo_(String channelInfo) {
        this.channelInfo_ = channelInfo;
    }

    public void setDensity_(String density) {
        this.density_ = density;
    }

    @Override
    public void setDeviceIdType_(int deviceIdType) {
        this.deviceIdType_ = deviceIdType;
    }

    public void setEmuiApiLevel_(int emuiApiLevel) {
        this.emuiApiLevel_ = emuiApiLevel;
    }

    public void setEmuiVer_(String emuiVer) {
        this.emuiVer_ = emuiVer;
    }

    public void setFirmwareVersion_(String firmwareVersion) {
        this.firmwareVersion_ = firmwareVersion;
    }

    public void setGameProvider_(int gameProvider) {
        this.gameProvider_ = gameProvider;
    }

    public void setGmsSupport_(int gmsSupport) {
        this.gmsSupport_ = gmsSupport;
    }

    public void setHarmonyReleaseType(String harmonyReleaseType) {
        this.harmonyReleaseType = harmonyReleaseType;
    }

    public void setIsBack_(int isBack) {
        this.isBack_ = isBack;
    }

    public void setIsFirstLaunch_(int isFirstLaunch) {
        this.isFirstLaunch_ = isFirstLaunch;
    }

    public void setIsSubUser_(int isSubUser) {
        this.isSubUser_ = isSubUser;
    }

    public void setLastPhyZone_(String lastPhyZone) {
        this.lastPhyZone_ = lastPhyZone;
    }

    public void setMagicui_(String magicui) {
        this.magicui_ = magicui;
    }

    public void setMcc_(String mcc) {
        this.mcc_ = mcc;
    }

    public void setMnc_(String mnc) {
        this.mnc_ = mnc;
    }

    public void setNeedServiceZone_(int needServiceZone) {
        this.needServiceZone_ = needServiceZone;
    }

    public void setOobeMarket_(int oobeMarket) {
        this.oobeMarket_ = oobeMarket;
    }

    public void setOobe_(int oobe) {
        this.oobe_ = oobe;
    }

    public void setPackageName_(String packageName) {
        this.packageName_ = packageName;
    }

    public void setPhoneType_(String phoneType) {
        this.phoneType_ = phoneType;
    }

    public void setR_(int r) {
        this.r_ = r;
    }

    public void setResolution_(String resolution) {
        this.resolution_ = resolution;
    }

    public void setRoamingTime_(long roamingTime) {
        this.roamingTime_ = roamingTime;
    }

    public void setScreen_(String screen) {
        this.screen_ = screen;
    }

    public void setTheme_(String theme) {
        this.theme_ = theme;
    }

    public void setUserIdDigest(String userIdDigest) {
        this.userIdDigest = userIdDigest;
    }

    public void setVersion_(String version) {
        this.version_ = version;
    }

    public void setVnk_(String vnk) {
        this.vnk_ = vnk;
    }

    public void setZone_(int zone) {
        this.zone_ = zone;
    }

    /**
     * Values for isHotWifi_: 1 when the connected Wi-Fi is metered, 0 otherwise.
     */
    public interface HotWifiFlag {
        int NOT_HOT_WIFI = 0;
        int HOT_WIFI = 1;
    }
}
