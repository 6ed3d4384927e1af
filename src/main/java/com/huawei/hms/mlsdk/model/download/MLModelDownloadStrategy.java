package com.huawei.hms.mlsdk.model.download;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.HashMap;
import java.util.Map;

/**
 * Customizable cloud model download policy that specifies cloud model download conditions as to whether the
 * device needs to be in idle state or charging state or connected to a WiFi network.
 *
 */
public class MLModelDownloadStrategy {

    public boolean charging;

    public boolean wifi;

    public boolean deviceIdle;

    /**
     * One of the REGION_DR_ codes, or 1001 for no region. The constructor accepts any int without
     * checking it.
     */
    public int region;

    public MLModelDownloadStrategy(boolean charging, boolean wifi, boolean deviceIdle, int region) {
        this.charging = charging;
        this.wifi = wifi;
        this.deviceIdle = deviceIdle;
        this.region = region;
    }

    /**
     * Obtains whether the charging state is required for downloading a cloud model.
     *
     * @return Charging required or not.
     */
    @KeepOriginal
    public boolean isChargingNeed() {
        return charging;
    }


    /**
     * Obtains whether the device must be in idle state when downloading a cloud model.
     *
     * @return Idle required or not.
     */
    @KeepOriginal
    public boolean isDeviceIdleNeed() {
        return deviceIdle;
    }

    /**
     * Obtains whether the WiFi connection is required when downloading a cloud model.
     *
     * @return WiFi connection required or not.
     */
    @KeepOriginal
    public boolean isWifiNeed() {
        return wifi;
    }
    /**
     * Returns null for a region with no entry, such as the default 1001. The map is filled by the
     * Factory constructor, so codes only appear after some Factory has been created.
     */
    public String getRegionCode(){
        return Factory.regionCodes.containsKey(region) ? Factory.regionCodes.get(region) : null ;
    }
    /**
     * This class is used to create {@link MLModelDownloadStrategy} objects.
     */
    public static class Factory {

        public boolean charging = false;

        public boolean wifi = false;

        public boolean deviceIdle = false;

        // 1001 has no region code, so no region is set by default
        public int region = 1001;

        /**
         * A static map shared by all factories. Each constructor puts the same four entries again,
         * which leaves the contents unchanged.
         */
        public static final Map<Integer,String> regionCodes = new HashMap<>();

        public Factory()
        {
            regionCodes.put(REGION_DR_CHINA,"CN");
            regionCodes.put(REGION_DR_AFILA,"SG");
            regionCodes.put(REGION_DR_EUROPE,"DE");
            regionCodes.put(REGION_DR_RUSSIA,"RU");
        }

        /**
         * Creates an  {@link MLModelDownloadStrategy}  object.
         */
        @KeepOriginal
        public MLModelDownloadStrategy create()
        {
            // Copies the current settings into a new strategy. Later calls on this Factory do not
            // change strategies it has already created.
            return new MLModelDownloadStrategy(charging, wifi, deviceIdle, region);
        }

        /**
         * Sets the status whether charging is required or not. By default, this API indicates that a cloud
         * model is downloaded without the charging requirement.
         *
         */
        @KeepOriginal
        public Factory needCharging()
        {
            // The setters here only ever set their flag to true. A flag cannot be cleared on the
            // same Factory.
            charging = true;
            return this;
        }

        /**
         * Sets the status whether the device must be in idle or not. By default, this API indicates that a cloud
         * model is downloaded without the device idle requirement.
         *
         */
        @KeepOriginal
        public Factory needDeviceIdle()
        {
            deviceIdle = true;
            return this;
        }

        /**
         * Sets the status whether the WiFi connection is required or not. By default, this API indicates that a cloud
         * model is downloaded without the WiFi connection requirement.
         *
         */
        @KeepOriginal
        public Factory needWifi()
        {
            wifi = true;
            return this;
        }

        /**
         * Set the region to indicate where the strategy be taken.
         * <tt>REGION_DR_CHINA</tt>
         * <tt>REGION_DR_AFILA</tt>
         * <tt>REGION_DR_EUROPE</tt>
         * <tt>REGION_DR_RUSSIA</tt>
         */
        @KeepOriginal
        public Factory setRegion(int region)
        {
            // Only 1002 to 1005 are accepted. Once a region is set, the default 1001 cannot be
            // restored on this Factory.
            if(!regionCodes.containsKey(region)) throw new IllegalArgumentException("region is not available");
            this.region = region;
            return this;
        }
    }

    /**
     * China region.
     */
    @KeepOriginal
    public static final int REGION_DR_CHINA = 1002;

    /**
     * AFILA region.
     */
    @KeepOriginal
    public static final int REGION_DR_AFILA = 1003;
    /**
     * Europe region
     */
    @KeepOriginal
    public static final int REGION_DR_EUROPE = 1004;
    /**
     * Russia region
     */
    @KeepOriginal
    public static final int REGION_DR_RUSSIA = 1005;

}
