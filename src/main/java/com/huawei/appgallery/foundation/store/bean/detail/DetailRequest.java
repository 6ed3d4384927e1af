/*
 * Builds the request for the client.getTabDetail store call and carries its payload fields. The
 * static initializer registers DetailResponse for that method when the class is first loaded, so
 * responses to this method map to that class. Instances come from the newInstance factories, which
 * fill the fixed method, API, version and page size, together with the roaming time, paging
 * support, request id and OAID. The device spec is added only when onSetValue runs. getCacheID
 * derives a cache key from the URI path and the device language, and adds the service type for
 * game-box services.
 */
package com.huawei.appgallery.foundation.store.bean.detail;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.devicekit.api.DeviceSpec;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.fastapp.ApplicationWrapper;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.DeviceUtil;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.OaidService;

/**
 * Request body
 */
public class DetailRequest extends BaseDetailRequest {

    public static final String APIMETHOD = "client.getTabDetail";
    public static final String VER_NUMBER = "1.1";

    private static final long serialVersionUID = 6539635892906602379L;

    static {
        // Runs once when the class is initialized, so the mapping is in place as soon as any
        // DetailRequest exists.
        ServerAgent.registerResponse(APIMETHOD, DetailResponse.class);
    }

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String slat_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String slng_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String cityId_;

    private String channelNo_;
    private String domainId_;
    private String scheme_;
    private int fid_;
    private String aId_;
    private String accessId_;
    private String dataFilterSwitch_;
    private String wishIds_;
    private int translateFlag_;
    private String inputWord_;

    private String spinner_;

    private String sortType_;

    private int isSupportPage_;

    private DeviceSpec deviceSpecParams_;

    private String contentPkg_ = "";

    private String needFilteredApps_;

    private long roamingTime_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String oaid_;

    /** shellApk version */
    @NetworkTransmission
    private long shellApkVer;


    public String sortSpinner_;

    @NetworkTransmission
    private int outside;

    @NetworkTransmission
    private String batchId;

    @NetworkTransmission
    private String installedVersionName;

    private String installedVersionCode_;

    /**
     * True only on devices that are neither pads nor foldables in full-screen display mode;
     * newInstance turns paging support on only then and otherwise leaves isSupportPage_ at 0.
     */
    protected static boolean isSupportPageDevice() {
        return !DeviceSession.getInstance().isPadDevice() && !DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode();
    }

    /**
     * Shared by the public factories: it sets the fixed values and the per-device fields, gets the
     * OAID from OaidService through InterfaceBusManager and assigns a request id. Service type is
     * left to the caller.
     */
    private static DetailRequest newInstance(String uri, int reqPageNum) {
        DetailRequest request = new DetailRequest();
        request.setMethod_(APIMETHOD);
        request.setStoreApi("clientApi");
        request.setUri_(uri);
        request.setMaxResults_(25);
        request.setReqPageNum_(reqPageNum);
        request.setVer_(VER_NUMBER);
        // Read from the FlagStore key roam_time; 0 when that key has never been stored.
        request.setRoamingTime_(FlagStore.getInstance().getLong(
                "roam_time", 0L));

        if (isSupportPageDevice()) {
            request.setIsSupportPage_(1);
        }

        // Assigned once here; neither the public factories nor onSetValue replace it afterwards.
        request.setRequestId(request.createRequestId());

        request.setOaid(InterfaceBusManager.callMethod(OaidService.class)
                .getOaid());

        return request;
    }

    /**
     * Same as the private factory plus the service type. For example, newInstance("tab", 3, 2)
     * asks for page 2 with up to 25 results for service type 3.
     */
    public static DetailRequest newInstance(String uri, int serviceType,
                                            int reqPageNum) {
        DetailRequest request = newInstance(uri, reqPageNum);
        request.setMaxResults_(25);
        request.setServiceType_(serviceType);
        return request;
    }

    /**
     * subnavigationName is ignored.
     */
    @Deprecated
    public static DetailRequest newInstance(String uri,
                                            String subnavigationName, int serviceType, int reqPageNum) {
        // The name argument is dropped, so callers that differ only in subnavigationName build
        // identical requests.
        return newInstance(uri, serviceType, reqPageNum);
    }

    /**
     * Built from the application context with base device information required; deviceSpecParams_
     * is set nowhere else.
     */
    private void setDeviceSpec() {
        Context context = ApplicationWrapper.getInstance().getContext();
        deviceSpecParams_ = new DeviceSpec.Builder(context)
                .setRequireBase(true).build();
    }

    public String getSlat_() {
        return slat_;
    }

    public String getSlng_() {
        return slng_;
    }

    public String getCityId_() {
        return cityId_;
    }

    public void setSlat_(String slat_) {
        this.slat_ = slat_;
    }

    public void setSlng_(String slng_) {
        this.slng_ = slng_;
    }

    public void setCityId_(String cityId_) {
        this.cityId_ = cityId_;
    }

    public String getAccessId_() {
        return accessId_;
    }

    public String getDataFilterSwitch_() {
        return dataFilterSwitch_;
    }

    public void setAccessId_(String accessId_) {
        this.accessId_ = accessId_;
    }

    public void setDataFilterSwitch_(String dataFilterSwitch_) {
        this.dataFilterSwitch_ = dataFilterSwitch_;
    }

    public String getaId_() {
        return aId_;
    }

    public void setaId_(String aid_) {
        this.aId_ = aid_;
    }

    public String getChannelNo_() {
        return channelNo_;
    }

    public void setChannelNo_(String channelNo_) {
        this.channelNo_ = channelNo_;
    }

    public String getWishIds_() {
        return wishIds_;
    }

    public void setWishIds_(String wishIds_) {
        this.wishIds_ = wishIds_;
    }

    public int getTranslateFlag_() {
        return translateFlag_;
    }

    public void setTranslateFlag_(int translateFlag_) {
        this.translateFlag_ = translateFlag_;
    }

    public String getInputWord_() {
        return inputWord_;
    }

    public void setInputWord_(String inputWord_) {
        this.inputWord_ = inputWord_;
    }

    public String getSpinner_() {
        return spinner_;
    }

    public void setSpinner_(String spinner_) {
        this.spinner_ = spinner_;
    }

    public String getSortType_() {
        return sortType_;
    }

    public void setSortType_(String sortType_) {
        this.sortType_ = sortType_;
    }

    public int getIsSupportPage_() {
        return isSupportPage_;
    }

    public void setIsSupportPage_(int isSupportPage_) {
        this.isSupportPage_ = isSupportPage_;
    }

    public String getContentPkg_() {
        return contentPkg_;
    }

    public void setContentPkg_(String contentPkg_) {
        this.contentPkg_ = contentPkg_;
    }

    public String getNeedFilteredApps_() {
        return needFilteredApps_;
    }

    public void setNeedFilteredApps_(String needFilteredApps_) {
        this.needFilteredApps_ = needFilteredApps_;
    }

    public int getOutside() {
        return outside;
    }

    public void setOutside(int outside) {
        this.outside = outside;
    }

    public String getDomainId_() {
        return domainId_;
    }

    public void setDomainId_(String domainId_) {
        this.domainId_ = domainId_;
    }

    public String getScheme_() {
        return scheme_;
    }

    public void setScheme_(String scheme_) {
        this.scheme_ = scheme_;
    }

    public long getRoamingTime_() {
        return roamingTime_;
    }

    public void setRoamingTime_(long roamingtime_) {
        this.roamingTime_ = roamingtime_;
    }

    public int getFid_() {
        return fid_;
    }

    public void setFid_(int fid) {
        this.fid_ = fid;
    }

    /**
     * Example: uri "tab?x=1" with a language of "en" gives "taben", and with a game-box service
     * type of 7 it gives "taben7". The query string, page number and all other fields stay out of
     * the key, so requests that differ only in those share one cache id.
     */
    @Override
    public String getCacheID() {
        StringBuilder builder = new StringBuilder(64);
        // An empty or null URI adds nothing, so the key then starts with the language.
        if (!TextUtils.isEmpty(getUri_())) {
            // The '?' is escaped because split takes a regex; index 0 is the text before the first
            // '?', or the whole URI when there is none.
            String temp = getUri_().split("\\?")[0];
            builder.append(temp);
        }
        builder.append(DeviceUtil.getLanguage());

        if (!GameCenterManager.isGameBoxType(getServiceType_())) {
            return builder.toString();
        }

        return builder.append(String.valueOf(getServiceType_())).toString();
    }

    /**
     * The base values are set first, then the device spec, which is rebuilt every time this hook
     * runs.
     */
    @Override
    protected void onSetValue() {
        super.onSetValue();
        setDeviceSpec();
    }

    public String getInstalledVersionName() {
        return installedVersionName;
    }

    public void setInstalledVersionName(String installedVersionName) {
        this.installedVersionName = installedVersionName;
    }

    public String getInstalledVersionCode() {
        return installedVersionCode_;
    }

    public void setInstalledVersionCode(String installedVersionCode) {
        this.installedVersionCode_ = installedVersionCode;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getOaid() {
        return oaid_;
    }

    public void setOaid(String oaId) {
        this.oaid_ = oaId;
    }

    public long getShellApkVer() {
        return shellApkVer;
    }

    public void setShellApkVer(long shellApkVer) {
        this.shellApkVer = shellApkVer;
    }


}
