/*
 * Common request bean that fills the fields most server calls share. The constructor captures
 * values known when the bean is created: the store API name, the sign for the default service
 * type, the client package, content grading, the session id and the recommend switch. onSetValue
 * gathers per-send values such as the timestamp, network type, channel and region codes, device
 * id, authorization and device make. sign_ and serviceType_ are linked through the signReseted
 * flag, so a game box service type refreshes the sign only until the sign has been set explicitly.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.recommend.RecommendDataMgr;
import com.huawei.appgallery.foundation.store.SidProvider;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.impl.support.HardwareTypeHelper;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.ApiRouter;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.NetworkStateUtil;
import com.huawei.fastapp.ApiInvokeResult;
import com.huawei.fastapp.RemoteConnector;
import com.huawei.fastapp.ServiceRouter;

/**
 * Not all transmission field defined here, just define the common field in the project
 *
 */
public class BaseRequestBean extends RequestBean {

    public static final String TAG = "BaseRequestBean";

    /**
     * All three API names hold the same value, clientApi; the constructor uses STORE_API2.
     */
    public static final String STORE_API2 = "clientApi";
    public static final String ENCRYPT_API2 = "clientApi";
    public static final String TLS_API = "clientApi";

    /**
     * Values for runMode; the field starts at RUN_MODE_TRAIL when the agreement sign type is TRIAL
     * and at RUN_MODE_NORMAL otherwise.
     */
    public static final int RUN_MODE_TABLE = 1;
    public static final int RUN_MODE_NORMAL = 2;
    public static final int RUN_MODE_TRAIL = 3;//试用模式

    // 设备厂商
    protected String manufacturer_;
    // 设备品牌
    private String brand_;

    //客户端报的Service的类型
    private int serviceType_ = AppStoreType.getDefaultServiceType();
    // 设备ID的真实类型
    @NetworkTransmission
    private int deviceIdRealType;
    /**
     * Static, so one value is shared by every request bean, and setApsid_ changes it for all of
     * them.
     */
    private static long apsid_;
    //客户端应用的包名
    private String clientPackage_;
    // 用户的Authorization
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String authorization_;
    // 用户签名
    private String sign_;
    // 请求来源
    private String source_;
    /**
     * 设备硬件类型
     */
    @NetworkTransmission
    private int hardwareType;
    /**
     * 用于客户端上报当前的用户分发渠道号
     */
    @NetworkTransmission
    private String extChannel;

    //是否需要签名，默认需要签名
    private boolean needSign = true;
    //网络类型
    private String net_ = null;
    //渠道号
    private String cno_ = null;
    //地区编码值
    private String code_ = null;
    /**
     * 推荐开关状态
     */
    private int recommendSwitch_;
    /**
     * 设备ID的类型
     */
    private int deviceIdType_;
    /**
     * 设备ID
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String deviceId_;

    /**
     * Decided once per bean at construction from the AgreementData sign type; setRunMode can
     * replace it later.
     */
    @NetworkTransmission
    private int runMode = SignType.TRIAL == HmfUtils.create("AgreementData", IAgreementData.class).getSignType() ? RUN_MODE_TRAIL : RUN_MODE_NORMAL;

    /**
     * 渠道的标识，用于标识渠道代码
     */
    private String thirdId_ = null;
    //时间戳
    private String ts_ = null;
    /**
     * Taken from SidProvider.getUsid() in the constructor; its only setter is private, so the
     * value from construction is the one kept.
     */
    private long sid_;
    private boolean isSerial = false;
    //语言
    private String locale_ = null;
    //限制级别
    private int gradeLevel_;

    /**
     * Starts empty and stays empty unless setGradeInfo finds an active content restriction with a
     * numeric level.
     */
    private String gradeType_ = "";
    // 客户端是否主动设置过sign_
    private boolean signReseted = false;
    /**
     * 在用户未同意协议的情况下，调用接口时是否被阻断，阻断的话则不会请求服务端
     */
    private boolean blockIfProtocolNotAgreed = true;

    /**
     * Each step reads shared app state, so a bean reflects the session at the moment it is built.
     * serviceType_ already holds the default type when the sign is looked up, because field
     * initializers run before the constructor body.
     */
    public BaseRequestBean() {
        setStoreApi(STORE_API2);
        // 直接赋值，不标记为客户端主动设置过sign_
        sign_ = HcridSession.getInstance().getSign(serviceType_);

        setClientPackage_(AppEnvironment.getInstance().getContext().getPackageName());
        setGradeInfo();
        setSid_(SidProvider.getUsid());
        setRecommendSwitch_(RecommendDataMgr.getInstance().getSwitchStatus());
    }

    public static long getApsid_() {
        return apsid_;
    }

    public static void setApsid_(long apsid_) {
        BaseRequestBean.apsid_ = apsid_;
    }

    /**
     * Returns an empty string, after logging, when the PresetConfig provider cannot be obtained;
     * onSetValue stores the result in cno_.
     */
    private String getChannelNo() {
        IPresetConfigProvider configProvider = getPresetConfigProvider();
        if (configProvider != null) {
            return configProvider.getChannelNo();
        }
        ServerReqKitLog.LOG.e(TAG, "provider is null");
        return "";
    }

    /**
     * Uses the same fallback as getChannelNo and gives the HTTP zip code, or an empty string, for
     * code_.
     */
    private String getCode() {
        IPresetConfigProvider configProvider = getPresetConfigProvider();
        if (configProvider != null) {
            return configProvider.getHttpZipCode();
        }
        ServerReqKitLog.LOG.e(TAG, "provider is null");
        return "";
    }

    /**
     * Looks up the PresetConfig service on every call and returns null when the service is not
     * registered; both callers check for null.
     */
    private IPresetConfigProvider getPresetConfigProvider() {
        ServiceRouter minRouter = RemoteConnector.getServiceManager().lookup("PresetConfig");
        if (minRouter != null) {
            return minRouter.resolve(IPresetConfigProvider.class);
        } else {
            ServerReqKitLog.LOG.e(TAG, "can not found PresetConfig module");
            return null;
        }
    }

    /**
     * Leaves gradeLevel_ and gradeType_ unchanged when the invoke fails, returns nothing, or
     * reports no restriction. Otherwise the result text is parsed as a JSON object, and with
     * isLimited true the gradeLevel must be an integer string: "12" gives gradeLevel_ 12.
     */
    private void setGradeInfo() {
        JSONObject contentRestrictInfo = null;
        ApiInvokeResult result =
                ApiRouter.getInstance().invoke("api://ContentRestrict/IContentRestrictionAgent/getContentAccessRestrictionInfo");
        if (result != null && result.isSuccess()) {
            contentRestrictInfo = JSON.parseObject(result.toString());
        }
        if (contentRestrictInfo == null) {
            return;
        }
        boolean isLimited = contentRestrictInfo.getBoolean("isLimited");//是否开启了分级限制
        if (isLimited) {
            try {
                String gradeLevel = contentRestrictInfo.getString("gradeLevel");//限制级别
                String gradeType = contentRestrictInfo.getString("gradeType");//限制级别的分级类型
                // gradeType_ is assigned only after parseInt succeeds, so a non-numeric level
                // leaves both fields at their defaults.
                gradeLevel_ = Integer.parseInt(gradeLevel);
                gradeType_ = gradeType;
            } catch (NumberFormatException e) {
                ServerReqKitLog.LOG.w(TAG, "setGradeInfo NumberFormatException!");
            }
        }
    }

    public String getAuthorization() {
        return authorization_;
    }

    public void setAuthorization(String authorization) {
        this.authorization_ = authorization;
    }

    public String getClientPackage_() {
        return clientPackage_;
    }

    public void setClientPackage_(String clientPackage_) {
        this.clientPackage_ = clientPackage_;
    }

    public String getCno_() {
        return cno_;
    }

    public void setCno_(String cno_) {
        this.cno_ = cno_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public int getDeviceIdRealType() {
        return deviceIdRealType;
    }

    public void setDeviceIdRealType(int deviceIdRealType) {
        this.deviceIdRealType = deviceIdRealType;
    }

    public int getDeviceIdType_() {
        return deviceIdType_;
    }

    public void setDeviceIdType_(int deviceIdType_) {
        this.deviceIdType_ = deviceIdType_;
    }

    public String getDeviceId_() {
        return deviceId_;
    }

    public void setDeviceId_(String deviceId_) {
        this.deviceId_ = deviceId_;
    }

    private void setSid_(long sid_) {
        this.sid_ = sid_;
    }

    public int getGradeLevel_() {
        return gradeLevel_;
    }

    public void setGradeLevel_(int gradeLevel) {
        this.gradeLevel_ = gradeLevel;
    }

    public String getGradeType_() {
        return gradeType_;
    }

    public void setGradeType_(String gradeType_) {
        this.gradeType_ = gradeType_;
    }

    public String getLocale_() {
        return locale_;
    }

    public void setLocale_(String locale_) {
        this.locale_ = locale_;
    }

    public String getNet_() {
        return net_;
    }

    public void setNet_(String net_) {
        this.net_ = net_;
    }

    public int getRecommendSwitch_() {
        return recommendSwitch_;
    }

    public void setRecommendSwitch_(int recommendSwitch) {
        this.recommendSwitch_ = recommendSwitch;
    }

    public int getServiceType_() {
        return serviceType_;
    }

    public String getSign() {
        return getSign_();
    }

    public void setSign(String sign) {
        setSign_(sign);
    }

    public String getSign_() {
        return sign_;
    }

    /**
     * Marks the sign as explicitly set, which stops setServiceType_ from replacing it afterwards;
     * setSign also goes through here.
     */
    public void setSign_(String sign_) {
        signReseted = true;
        this.sign_ = sign_;
    }

    public String getSource_() {
        return source_;
    }

    public void setSource_(String source_) {
        this.source_ = source_;
    }

    public String getThirdId_() {
        return thirdId_;
    }

    public void setThirdId_(String thirdId_) {
        this.thirdId_ = thirdId_;
    }

    /**
     * For a game box type, the sign is refreshed for the new type, but only while no explicit sign
     * has been set. The refresh itself calls setSign_ and so sets signReseted. For example, a
     * first call with a game box type swaps the sign, while a second call with another game box
     * type keeps that sign.
     */
    public void setServiceType_(int serviceType_) {
        if (!signReseted && GameCenterManager.isGameBoxType(serviceType_)) {
            setSign_(HcridSession.getInstance().getSign(serviceType_));
        }
        this.serviceType_ = serviceType_;
    }

    public String getTs_() {
        return ts_;
    }

    public void setTs_(String ts_) {
        this.ts_ = ts_;
    }

    /**
     * Always true in this class; subclasses can override it.
     */
    public boolean isNeedRecallFront() {
        return true;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    /**
     * Overwrites every field it touches, so values set earlier through setAuthorization,
     * setDeviceId_, setTs_ and the other setters are replaced whenever this runs. ts_ becomes the
     * current time in milliseconds, as a decimal string.
     */
    @Override
    protected void onSetValue() {
        setTs_(String.valueOf(System.currentTimeMillis()));
        // 直接获取ps类型
        setNet_(String.valueOf(NetworkStateUtil.getPsType(AppEnvironment.getInstance().getContext())));
        setThirdId_(IChannel.getThirdId());
        //添加渠道号
        setCno_(getChannelNo());
        setCode_(getCode());

        // One unique-id lookup supplies the id and both type fields, so the three always come from
        // the same result.
        HwDeviceIdEx.UniqueId uniqueId = new HwDeviceIdEx(AppEnvironment.getInstance().getContext()).getUniqueId();
        setDeviceId_(uniqueId.id);
        setDeviceIdType_(uniqueId.type);
        setDeviceIdRealType(uniqueId.realType);

        authorization_ = UserSession.getInstance().obtainAuthorization();
        manufacturer_ = HwBuildEx.MANUFACTURER;
        brand_ = HwBuildEx.BRAND;
        hardwareType = HardwareTypeHelper.getHardwareType();
        extChannel = HwBuildEx.getExtChannel(AppEnvironment.getInstance().getContext());
    }

    public boolean isSerial() {
        return isSerial;
    }

    public void setSerial(boolean serial) {
        isSerial = serial;
    }

    /**
     * Prints only the class name, cacheID, method_, net_ and requestType; the sign, authorization
     * and device id are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append(getClass().getName()).append("{ ");
        builder.append("cacheID: ").append(getCacheID());
        builder.append(", method_: ").append(getMethod_());
        builder.append(", net_: ").append(getNet_());
        builder.append(", requestType: ").append(getRequestType());
        builder.append("}");
        return builder.toString();
    }

    public boolean isBlockIfProtocolNotAgreed() {
        return blockIfProtocolNotAgreed;
    }

    /**
     * Clearing the block flag also attaches the current home-country route strategy, and setting
     * the flag back to true resets the strategy to null.
     */
    public void setBlockIfProtocolNotAgreed(boolean blockIfProtocolNotAgreed) {
        this.blockIfProtocolNotAgreed = blockIfProtocolNotAgreed;
        setRouteStrategy(blockIfProtocolNotAgreed ? null : RouteStrategy.currentHomeCountryStrategy());
    }

    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }
}
