/*
 * Models the body of a content search request and the device details sent with it, with each field
 * mapped to a JSON key through Gson's @SerializedName. A request comes either from the public
 * no-arg constructor plus setters or from builder(), whose builder starts from the same defaults:
 * an empty keyword, a one-element search type list, zeros and a freshly filled DeviceInfo.
 * DeviceInfo also has both a constructor and its own builder, and both read Build.VERSION.SDK_INT
 * and the util DeviceInfo's getEmuiVersion and getModel when they run. toNetworkCode turns a raw
 * network string into the int code held by the NetworkType enum, and both types define equality
 * over their field values.
 */
package com.huawei.fastapp.app.contentsearch.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.huawei.fastapp.app.location.request.cell.LocationRequestBody;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Only the annotated instance fields reach the JSON; the static constants and TAG are skipped by
 * Gson's default exclusion of static fields.
 */
public class ContentSearchRequest {
    private static final String TAG = "b";
    @SerializedName("keyword")
    private String keyword;
    /**
     * Held as a list but serialized under the singular key "searchType", so the JSON carries an
     * array under that name.
     */
    @SerializedName("searchType")
    private List<String> searchTypes;
    @SerializedName("reqPageNum")
    private int reqPageNum;
    @SerializedName("maxResults")
    private int maxResults;
    /**
     * Kept as an int rather than a boolean, so it is written as a number; both construction paths
     * default it to 0.
     */
    @SerializedName("isHotWord")
    private int isHotWord;
    @SerializedName("deviceInfo")
    private DeviceInfo deviceInfo;
    /**
     * These are the exact raw strings toNetworkCode matches; the match is case-sensitive, so
     * "WiFi" or "4G" do not match.
     */
    private static final String NET_NONE = "none";
    private static final String NET_WIFI = "wifi";
    private static final String NET_2G = "2g";
    private static final String NET_3G = "3g";
    private static final String NET_4G = "4g";

    /**
     * 网络类型枚举
     */
    public enum NetworkType {
        NONE(NET_NONE, 0),
        WIFI(NET_WIFI, 1),
        G2(NET_2G, 2),
        G3(NET_3G, 3),
        G4(NET_4G, 4);

        /**
         * Not final, but no setter exists, so each value is fixed by the constructor call in the
         * constant list.
         */
        private String name;
        private int code;

        NetworkType(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 网络类型解析器
     *
     * @param name 网络类型原始字符串
     * @return 网络类型代号
     */
    public static int toNetworkCode(String name) {
        // Calling equals on the constant rather than on name means a null name raises no exception
        // and falls to the last branch.
        if (NET_WIFI.equals(name)) {
            return NetworkType.WIFI.getCode();
        } else if (NET_2G.equals(name)) {
            return NetworkType.G2.getCode();
        } else if (NET_3G.equals(name)) {
            return NetworkType.G3.getCode();
        } else if (NET_4G.equals(name)) {
            return NetworkType.G4.getCode();
        } else {
            return NetworkType.NONE.getCode();
        }
    }

    /**
     * The defaults set here matter when Gson builds the object through this constructor: keys
     * absent from the JSON leave these values in place.
     */
    public ContentSearchRequest() {
        keyword = "";
        // The anonymous LinkedList subclass adds the all-types entry in its instance initializer,
        // so each request starts with its own mutable one-element list.
        searchTypes = new LinkedList<String>() {
            // Needed because LinkedList is Serializable and this anonymous subclass is a new
            // serializable class.
            private static final long serialVersionUID = -5710052086892137493L;

            {
                add(SearchType.SEARCH_TYPE_ALL.getValue());
            }
        };
        reqPageNum = 0;
        maxResults = 0;
        isHotWord = 0;
        // Filled at construction time, so the API level, EMUI version and model reflect the moment
        // this request object was created.
        deviceInfo = new DeviceInfo();
    }

    /**
     * Copies references only: the list and DeviceInfo held by the builder are the same objects
     * this request holds, so changing one changes the other.
     */
    private ContentSearchRequest(ContentSearchRequestBuilder builder) {
        this.keyword = builder.keyword;
        this.searchTypes = builder.searchTypes;
        this.reqPageNum = builder.reqPageNum;
        this.maxResults = builder.maxResults;
        this.isHotWord = builder.isHotWord;
        this.deviceInfo = builder.deviceInfo;
    }

    /**
     * The builder's constructor is private, so this method is the only way to obtain one from
     * outside.
     */
    public static ContentSearchRequestBuilder builder() {
        return new ContentSearchRequestBuilder();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Stores the caller's list itself; later changes the caller makes to it show up in this
     * request, and null is accepted as is.
     */
    public void setSearchTypes(List<String> searchTypes) {
        this.searchTypes = searchTypes;
    }

    public List<String> getSearchTypes() {
        return searchTypes;
    }

    public void setReqPageNum(int reqPageNum) {
        this.reqPageNum = reqPageNum;
    }

    public int getReqPageNum() {
        return reqPageNum;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setIsHotWord(int isHotWord) {
        this.isHotWord = isHotWord;
    }

    public int getIsHotWord() {
        return isHotWord;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The keyword is not printed; deviceInfo is rendered through DeviceInfo.toString.
     */
    @Override
    public String toString() {
        return "ContentSearchRequest{"
                + "searchType=" + searchTypes
                + ", reqPageNum=" + reqPageNum
                + ", maxResults=" + maxResults
                + ", isHotWord=" + isHotWord
                + ", deviceInfo=" + deviceInfo
                + '}';
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so two equal requests always give the
        // same hash.
        return Objects.hash(keyword, searchTypes, reqPageNum, maxResults, isHotWord, deviceInfo);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class rather than instanceof, so an instance of any subclass is never
        // equal to a plain request.
        if (obj == null || ContentSearchRequest.class != obj.getClass()) {
            return false;
        }
        ContentSearchRequest request = (ContentSearchRequest) obj;
        // Objects.equals treats two nulls as equal; list comparison goes by content, so the
        // anonymous default list equals a plain LinkedList with the same entry.
        return this.reqPageNum == request.reqPageNum
                && this.maxResults == request.maxResults
                && this.isHotWord == request.isHotWord
                && Objects.equals(this.keyword, request.keyword)
                && Objects.equals(this.searchTypes, request.searchTypes)
                && Objects.equals(this.deviceInfo, request.deviceInfo);
    }

    /**
     * Its defaults mirror the public constructor, each withX returns this so calls can be chained,
     * and fields never set keep those defaults.
     */
    public static final class ContentSearchRequestBuilder {
        private String keyword;
        private List<String> searchTypes;
        private int reqPageNum;
        private int maxResults;
        private int isHotWord;
        private DeviceInfo deviceInfo;

        private ContentSearchRequestBuilder() {
            keyword = "";
            // The builder creates its own default list, separate from any list created by the
            // public constructor.
            searchTypes = new LinkedList<String>() {
                private static final long serialVersionUID = -69363073055335517L;

                {
                    add(SearchType.SEARCH_TYPE_ALL.getValue());
                }
            };
            reqPageNum = 0;
            maxResults = 0;
            isHotWord = 0;
            deviceInfo = new DeviceInfo();
        }

        public ContentSearchRequestBuilder withKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public ContentSearchRequestBuilder withSearchTypes(List<String> searchTypes) {
            // Stores the given reference unchanged; passing null leaves the built request with a
            // null search type list.
            this.searchTypes = searchTypes;
            return this;
        }

        public ContentSearchRequestBuilder withReqPageNum(int reqPageNum) {
            this.reqPageNum = reqPageNum;
            return this;
        }

        public ContentSearchRequestBuilder withMaxResults(int maxResults) {
            this.maxResults = maxResults;
            return this;
        }

        public ContentSearchRequestBuilder withIsHotWord(int isHotWord) {
            this.isHotWord = isHotWord;
            return this;
        }

        public ContentSearchRequestBuilder withDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new request, but all of them share this
         * builder's list and DeviceInfo objects.
         */
        public ContentSearchRequest build() {
            return new ContentSearchRequest(this);
        }
    }

    /**
     * Because this nested class is named DeviceInfo, it hides the util class of the same name
     * inside ContentSearchRequest.
     */
    public static class DeviceInfo {
        /**
         * Used as the deviceType default by both the public constructor and DeviceInfoBuilder.
         */
        private static final String DEFAULT_DEVICE_TYPE = "3";
        @SerializedName("locale")
        private String locale;
        @SerializedName("androidApiLevel")
        private int androidApiLevel;
        @SerializedName("emuiVersion")
        private String emuiVersion;
        @SerializedName("platformVer")
        private int platformVer;
        @SerializedName("deviceModel")
        private String deviceModel;
        @SerializedName("net")
        private int net;
        @SerializedName("deviceType")
        private String deviceType;
        @SerializedName("deviceId")
        private String deviceId;
        @SerializedName("version")
        private String version;
        @SerializedName("locationInfo")
        private LocationRequestBody locationInfo;

        /**
         * locationInfo is not assigned here, so it stays null until setLocationInfo is called.
         */
        public DeviceInfo() {
            locale = "";
            androidApiLevel = Build.VERSION.SDK_INT;
            // The fully qualified name is required because the simple name DeviceInfo refers to
            // this nested class at this point.
            emuiVersion = com.huawei.fastapp.app.util.DeviceInfo.getEmuiVersion();
            platformVer = 0;
            deviceModel = com.huawei.fastapp.app.util.DeviceInfo.getModel();
            net = 0;
            deviceType = DEFAULT_DEVICE_TYPE;
            deviceId = "";
            version = "";
        }

        /**
         * Copies all ten builder fields, including version and locationInfo, which the builder's
         * own constructor leaves null.
         */
        private DeviceInfo(DeviceInfoBuilder builder) {
            this.locale = builder.locale;
            this.androidApiLevel = builder.androidApiLevel;
            this.emuiVersion = builder.emuiVersion;
            this.platformVer = builder.platformVer;
            this.deviceModel = builder.deviceModel;
            this.net = builder.net;
            this.deviceType = builder.deviceType;
            this.deviceId = builder.deviceId;
            this.locationInfo = builder.locationInfo;
            this.version = builder.version;
        }

        public static DeviceInfoBuilder builder() {
            return new DeviceInfoBuilder();
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public void setAndroidApiLevel(int androidApiLevel) {
            this.androidApiLevel = androidApiLevel;
        }

        public void setEmuiVersion(String emuiVersion) {
            this.emuiVersion = emuiVersion;
        }

        public void setPlatformVer(int platformVer) {
            this.platformVer = platformVer;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setNet(int net) {
            this.net = net;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setLocationInfo(LocationRequestBody locationInfo) {
            this.locationInfo = locationInfo;
        }

        public String getLocale() {
            return locale;
        }

        public int getAndroidApiLevel() {
            return androidApiLevel;
        }

        public String getEmuiVersion() {
            return emuiVersion;
        }

        public int getPlatformVer() {
            return platformVer;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public int getNet() {
            return net;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public LocationRequestBody getLocationInfo() {
            return locationInfo;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * deviceId, locationInfo and version are not printed, though equals and hashCode use them.
         */
        @Override
        public String toString() {
            return "DeviceInfo{"
                    + "locale='" + locale + '\''
                    + ", androidApiLevel=" + androidApiLevel
                    + ", emuiVersion='" + emuiVersion + '\''
                    + ", platformVer=" + platformVer
                    + ", deviceModel='" + deviceModel + '\''
                    + ", net=" + net
                    + ", deviceType='" + deviceType + '\''
                    + '}';
        }

        @Override
        public int hashCode() {
            // Covers all ten fields, matching the fields equals compares.
            return Objects.hash(locale, androidApiLevel, emuiVersion, platformVer, deviceModel, net, deviceType, deviceId,
                    locationInfo, version);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || DeviceInfo.class != obj.getClass()) {
                return false;
            }
            DeviceInfo info = (DeviceInfo) obj;
            return this.androidApiLevel == info.androidApiLevel
                    && this.platformVer == info.platformVer
                    && this.net == info.net
                    && Objects.equals(this.locale, info.locale)
                    && Objects.equals(this.emuiVersion, info.emuiVersion)
                    && Objects.equals(this.deviceModel, info.deviceModel)
                    && Objects.equals(this.deviceType, info.deviceType)
                    && Objects.equals(this.deviceId, info.deviceId)
                    && Objects.equals(this.locationInfo, info.locationInfo)
                    && Objects.equals(this.version, info.version);
        }

        /**
         * Defaults match the public DeviceInfo constructor except that version is never assigned,
         * so a built DeviceInfo has a null version unless withVersion is called, where the
         * constructor gives "".
         */
        public static final class DeviceInfoBuilder {
            private String locale;
            private int androidApiLevel;
            private String emuiVersion;
            private int platformVer;
            private String deviceModel;
            private int net;
            private String deviceType;
            private String deviceId;
            private LocationRequestBody locationInfo;
            private String version;

            /**
             * Private, so instances come only from DeviceInfo.builder().
             */
            private DeviceInfoBuilder() {
                locale = "";
                androidApiLevel = Build.VERSION.SDK_INT;
                emuiVersion = com.huawei.fastapp.app.util.DeviceInfo.getEmuiVersion();
                platformVer = 0;
                deviceModel = com.huawei.fastapp.app.util.DeviceInfo.getModel();
                net = 0;
                deviceType = DEFAULT_DEVICE_TYPE;
                deviceId = "";
            }

            public DeviceInfoBuilder withLocale(String locale) {
                this.locale = locale;
                return this;
            }

            public DeviceInfoBuilder withAndroidApiLevel(int androidApiLevel) {
                this.androidApiLevel = androidApiLevel;
                return this;
            }

            public DeviceInfoBuilder withEmuiVersion(String emuiVersion) {
                this.emuiVersion = emuiVersion;
                return this;
            }

            public DeviceInfoBuilder withPlatformVer(int platformVer) {
                this.platformVer = platformVer;
                return this;
            }

            public DeviceInfoBuilder withDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
                return this;
            }

            public DeviceInfoBuilder withNet(int net) {
                this.net = net;
                return this;
            }

            public DeviceInfoBuilder withDeviceType(String deviceType) {
                this.deviceType = deviceType;
                return this;
            }

            public DeviceInfoBuilder withDeviceId(String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public DeviceInfoBuilder withLocationInfo(LocationRequestBody locationInfo) {
                this.locationInfo = locationInfo;
                return this;
            }

            public DeviceInfoBuilder withVersion(String version) {
                this.version = version;
                return this;
            }

            /**
             * Each call returns a new DeviceInfo; a LocationRequestBody passed to withLocationInfo
             * is shared by reference, not copied.
             */
            public DeviceInfo build() {
                return new DeviceInfo(this);
            }
        }
    }
}
