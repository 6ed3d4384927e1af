/*
 * Gson-serialized request body for a content search: a keyword, search types, paging and hot-word
 * fields, plus a nested DeviceInfo describing the client. Both classes can be made with a no-arg
 * constructor and setters, or through a nested builder whose build() copies the builder's fields
 * into a new instance via a private constructor. networkTypeCode turns a network type string into
 * a NetType code, which DeviceParams stores in DeviceInfo.net. equals and hashCode cover every
 * serialized field at both levels, so requests with the same content, including their DeviceInfo,
 * compare equal.
 */
package com.huawei.fastapp;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Request body of a content search.
 */
public class ContentSearchRequest
{
    private static final String TAG = "kr0";

    /**
     * These strings are the network types networkTypeCode recognises. The match is exact and
     * case-sensitive, so "WIFI" or "WiFi" falls through to NONE.
     */
    private static final String NET_NONE = "none";

    private static final String NET_WIFI = "wifi";

    private static final String NET_2G = "2g";

    private static final String NET_3G = "3g";

    private static final String NET_4G = "4g";

    /**
     * Starts empty rather than null, so Gson, which skips null fields by default, still writes the
     * keyword.
     */
    @SerializedName("keyword")
    private String keyword = "";

    /**
     * Defaults to a one-element list holding SEARCH_TYPE_ALL's value, filled by the instance
     * initializer of an anonymous LinkedList subclass. Each new request gets its own list.
     */
    @SerializedName("searchType")
    private List<String> searchType = new LinkedList<String>() {
        // Declared because the anonymous subclass inherits Serializable from LinkedList.
        private static final long serialVersionUID = -5710052086892137493L;

        {
            add(SearchType.SEARCH_TYPE_ALL.getValue());
        }
    };

    /**
     * Paging, result limit and the hot-word flag all stay 0 unless a caller sets them.
     */
    @SerializedName("reqPageNum")
    private int reqPageNum = 0;

    @SerializedName("maxResults")
    private int maxResults = 0;

    @SerializedName("isHotWord")
    private int isHotWord = 0;

    /**
     * A fresh DeviceInfo per request; its own initializers read the SDK level and device details
     * at that moment.
     */
    @SerializedName("deviceInfo")
    private DeviceInfo deviceInfo = new DeviceInfo();

    public ContentSearchRequest() {
    }

    /**
     * Copies references, not contents: the request shares the builder's searchType list and
     * DeviceInfo object, so later changes to either also appear in the built request.
     */
    private ContentSearchRequest(ContentSearchRequestBuilder builder) {
        this.keyword = builder.keyword;
        this.searchType = builder.searchType;
        this.reqPageNum = builder.reqPageNum;
        this.maxResults = builder.maxResults;
        this.isHotWord = builder.isHotWord;
        this.deviceInfo = builder.deviceInfo;
    }

    /**
     * Maps a network type string to its NetType code. For example, "4g" selects G4 and returns 4,
     * while null, "" or an unlisted value like "5g" ends at NONE and returns 0. Calling equals on
     * the constant keeps a null argument from throwing.
     */
    public static int networkTypeCode(String networkType) {
        NetType ret;
        if (NET_WIFI.equals(networkType)) {
            ret = NetType.WIFI;
        } else if (NET_2G.equals(networkType)) {
            ret = NetType.G2;
        } else if (NET_3G.equals(networkType)) {
            ret = NetType.G3;
        } else if (NET_4G.equals(networkType)) {
            ret = NetType.G4;
        } else {
            ret = NetType.NONE;
        }

        return ret.getCode();
    }

    /**
     * Each call returns a new builder preloaded with the same defaults as the no-arg constructor.
     */
    public static ContentSearchRequestBuilder builder() {
        return new ContentSearchRequestBuilder();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getIsHotWord() {
        return isHotWord;
    }

    public void setIsHotWord(int isHotWord) {
        this.isHotWord = isHotWord;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public int getReqPageNum() {
        return reqPageNum;
    }

    public void setReqPageNum(int reqPageNum) {
        this.reqPageNum = reqPageNum;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly this class, so an instance of a subclass never compares equal.
        if (obj != null && ContentSearchRequest.class == obj.getClass() && obj instanceof ContentSearchRequest) {
            ContentSearchRequest other = ((ContentSearchRequest) obj);
            // Compares all six fields. The list comparison is element-wise and order-sensitive, as
            // List.equals defines, and deviceInfo is compared with DeviceInfo.equals.
            return (reqPageNum == other.reqPageNum
                && maxResults == other.maxResults
                && isHotWord == other.isHotWord
                && Objects.equals(keyword, other.keyword)
                && Objects.equals(searchType, other.searchType)
                && Objects.equals(deviceInfo, other.deviceInfo));
        } else {
            return false;
        }
    }

    public List<String> getSearchType() {
        return searchType;
    }

    public void setSearchType(List<String> searchType) {
        this.searchType = searchType;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal requests get equal hashes.
        int result = Objects.hash(keyword, searchType, reqPageNum, maxResults, isHotWord, deviceInfo);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field except keyword.
        return "ContentSearchRequest{"
            + "searchType=" + searchType
            + ", reqPageNum=" + reqPageNum
            + ", maxResults=" + maxResults
            + ", isHotWord=" + isHotWord
            + ", deviceInfo=" + deviceInfo
            + '}';
    }

    /**
     * Fluent builder: each setter stores its argument and returns this so calls can chain. build()
     * may be called repeatedly; each call makes a new request that shares the builder's current
     * list and DeviceInfo.
     */
    public static final class ContentSearchRequestBuilder {
        private String keyword = "";
        /**
         * A separate default list, so each builder starts with its own single SEARCH_TYPE_ALL
         * entry.
         */
        private List<String> searchType = new LinkedList<String>() {
            private static final long serialVersionUID = -69363073055335517L;

            {
                add(SearchType.SEARCH_TYPE_ALL.getValue());
            }
        };
        private int reqPageNum = 0;
        private int maxResults = 0;
        private int isHotWord = 0;
        private DeviceInfo deviceInfo = new DeviceInfo();

        /**
         * Private, so builders come only from ContentSearchRequest.builder().
         */
        private ContentSearchRequestBuilder() {
        }

        public ContentSearchRequest build() {
            return new ContentSearchRequest(this);
        }

        public ContentSearchRequestBuilder setDeviceInfo(DeviceInfo di) {
            this.deviceInfo = di;
            return this;
        }

        public ContentSearchRequestBuilder setIsHotWord(int isHotWord) {
            this.isHotWord = isHotWord;
            return this;
        }

        public ContentSearchRequestBuilder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public ContentSearchRequestBuilder setMaxResults(int maxResults) {
            this.maxResults = maxResults;
            return this;
        }

        public ContentSearchRequestBuilder setReqPageNum(int reqPageNum) {
            this.reqPageNum = reqPageNum;
            return this;
        }

        /**
         * Stores the given list itself; a null passed here goes straight into the built request.
         */
        public ContentSearchRequestBuilder setSearchType(List<String> searchType) {
            this.searchType = searchType;
            return this;
        }
    }


    /**
     * Describes the client inside the request. Several fields are filled from the device whenever
     * an instance or builder is created.
     */
    public static class DeviceInfo
    {
        /**
         * Default for deviceType, used by both the no-arg constructor and the builder.
         */
        private static final String DEFAULT_DEVICE_TYPE = "3";

        @SerializedName("locale")
        private String locale = "";

        @SerializedName("androidApiLevel")
        private int androidApiLevel = Build.VERSION.SDK_INT;

        /**
         * emuiVersion and deviceModel are fetched through DeviceUtils on every construction.
         */
        @SerializedName("emuiVersion")
        private String emuiVersion = DeviceUtils.getEmuiVersion();

        @SerializedName("platformVer")
        private int platformVer = 0;

        @SerializedName("deviceModel")
        private String deviceModel = DeviceUtils.getModel();

        @SerializedName("net")
        private int net = 0;

        @SerializedName("deviceType")
        private String deviceType = DEFAULT_DEVICE_TYPE;

        @SerializedName("deviceId")
        private String deviceId = "";

        @SerializedName("version")
        private String version = "";

        /**
         * Left null unless set; Objects.equals and Objects.hash handle that null in equals and
         * hashCode.
         */
        @SerializedName("locationInfo")
        private LocationRequestInfo locationInfo;

        public DeviceInfo() {
        }

        /**
         * Copies all ten fields from the builder, including any nulls set there.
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

        public int getAndroidApiLevel() {
            return androidApiLevel;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getEmuiVersion() {
            return emuiVersion;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj != null && DeviceInfo.class == obj.getClass()) {
                DeviceInfo di = ((DeviceInfo) obj);
                // Compares all ten fields; locationInfo is compared through its own equals.
                return (androidApiLevel == di.androidApiLevel
                    && platformVer == di.platformVer
                    && net == di.net
                    && Objects.equals(locale, di.locale)
                    && Objects.equals(emuiVersion, di.emuiVersion)
                    && Objects.equals(deviceModel, di.deviceModel)
                    && Objects.equals(deviceType, di.deviceType)
                    && Objects.equals(deviceId, di.deviceId)
                    && Objects.equals(locationInfo, di.locationInfo)
                    && Objects.equals(version, di.version));
            } else {
                return false;
            }
        }

        public String getLocale() {
            return locale;
        }

        public LocationRequestInfo getLocationInfo() {
            return locationInfo;
        }

        public int getNet() {
            return net;
        }

        @Override
        public int hashCode() {
            // Hashes the same ten fields that equals compares.
            int result =
                Objects.hash(locale, androidApiLevel, emuiVersion, platformVer, deviceModel,
                    net, deviceType, deviceId, locationInfo, version);
            return result;
        }

        public int getPlatformVer() {
            return platformVer;
        }

        public String getVersion() {
            return version;
        }

        public void setAndroidApiLevel(int androidApiLevel) {
            this.androidApiLevel = androidApiLevel;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setEmuiVersion(String emuiVersion) {
            this.emuiVersion = emuiVersion;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public void setLocationInfo(LocationRequestInfo locationInfo) {
            this.locationInfo = locationInfo;
        }

        public void setNet(int net) {
            this.net = net;
        }

        public void setPlatformVer(int platformVer) {
            this.platformVer = platformVer;
        }

        @Override
        public String toString() {
            // Leaves deviceId, locationInfo and version out of the text.
            return "DeviceInfo{" + "locale='"
                + locale + '\'' + ", androidApiLevel="
                + androidApiLevel + ", emuiVersion='"
                + emuiVersion + '\'' + ", platformVer="
                + platformVer + ", deviceModel='"
                + deviceModel + '\'' + ", net="
                + net + ", deviceType='"
                + deviceType + '\'' + '}';
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Builder defaults mirror the DeviceInfo initializers except version. Here version starts
         * as null, so a built DeviceInfo has a null version unless setVersion is called.
         */
        public static final class DeviceInfoBuilder {
            private String locale = "";
            /**
             * As with the outer class, these device lookups run each time a builder is created.
             */
            private int androidApiLevel = Build.VERSION.SDK_INT;
            private String emuiVersion = DeviceUtils.getEmuiVersion();
            private int platformVer = 0;
            private String deviceModel = DeviceUtils.getModel();
            private int net = 0;
            private String deviceType = DEFAULT_DEVICE_TYPE;
            private String deviceId = "";
            private LocationRequestInfo locationInfo;
            private String version;

            private DeviceInfoBuilder() {
            }

            public DeviceInfoBuilder setAndroidApiLevel(int androidApiLevel) {
                this.androidApiLevel = androidApiLevel;
                return this;
            }

            /**
             * Each call returns a new DeviceInfo, and the builder stays usable afterwards.
             */
            public DeviceInfo build() {
                return new DeviceInfo(this);
            }

            public DeviceInfoBuilder setDeviceId(String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public DeviceInfoBuilder setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
                return this;
            }

            public DeviceInfoBuilder setDeviceType(String deviceType) {
                this.deviceType = deviceType;
                return this;
            }

            public DeviceInfoBuilder setEmuiVersion(String emuiVersion) {
                this.emuiVersion = emuiVersion;
                return this;
            }

            public DeviceInfoBuilder setLocale(String locale) {
                this.locale = locale;
                return this;
            }

            public DeviceInfoBuilder setLocationInfo(LocationRequestInfo locationInfo) {
                this.locationInfo = locationInfo;
                return this;
            }

            public DeviceInfoBuilder setNet(int net) {
                this.net = net;
                return this;
            }

            public DeviceInfoBuilder setPlatformVer(int platformVer) {
                this.platformVer = platformVer;
                return this;
            }

            public DeviceInfoBuilder setVersion(String version) {
                this.version = version;
                return this;
            }
        }
    }


    /**
     * Pairs each NET_ label with the numeric code that networkTypeCode returns for it.
     */
    public enum NetType {

        NONE(NET_NONE, 0),
        WIFI(NET_WIFI, 1),
        G2(NET_2G, 2),
        G3(NET_3G, 3),
        G4(NET_4G, 4);

        private String label;

        private int code;

        NetType(String label, int code) {
            this.label = label;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }
}
