/*
 * Gets a device location for the game engine through the bridge and returns it to native code
 * through JNI.onGetLocation. getLocation always asks the "game.location" service for WGS84
 * coordinates with a timeout, passing a LocationCallback that holds the caller's coordinate type
 * and altitude flag. On success the callback converts the coordinates and sends a JSON string. A
 * fail event or bad data sends null, and an exception while making the request sends a failure
 * string.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

public class GameLocationApi {
    private static final String COOR_TYPE_KEY = "coorType";

    private static final String LOG_TAG = "HwGameLocation";

    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;

    private static final String TIMEOUT_KEY = "timeout";

    static class LocationCallback extends GameJsCallback {

        /**
         * Defaults to "wgs84", which means no conversion. getLocation overwrites it with the
         * caller's type; a null type also converts nothing, because the equals checks below fail.
         */
        private String coordinateType = "wgs84";

        private boolean needAltitude = false;

        private LocationCallback() {
        }

        /**
         * Sends one result to the engine. If reading any field throws, null is sent, as for a
         * failed fix.
         */
        private void reportLocation(JSONObject jsonObject) {
            JSONObject locationData = new JSONObject();
            try {
                double latitude = jsonObject.getDouble("latitude");
                double longitude = jsonObject.getDouble("longitude");

                // convert the wgs84 result to the requested coordinate system
                if ("gcj02".equals(coordinateType)) {
                    // Converters take and return longitude first and latitude second, so index 0
                    // is longitude.
                    double[] gcp02Data = LocationReporter.wgs84ToGcj02(longitude, latitude);
                    longitude = gcp02Data[0];
                    latitude = gcp02Data[1];
                } else if ("bd09".equals(coordinateType)) {
                    // For "bd09" the WGS84 values go straight into gcj02ToBd09. Any type other
                    // than "gcj02" or "bd09" leaves the values unchanged.
                    double[] bd09Data = LocationReporter.gcj02ToBd09(longitude, latitude);
                    longitude = bd09Data[0];
                    latitude = bd09Data[1];
                }
                if (needAltitude) {
                    // Altitude is read and added only when the caller asked for it.
                    locationData.put("altitude", jsonObject.getDouble("altitude"));
                }
                locationData.put("longitude", longitude);
                locationData.put("latitude", latitude);
                locationData.put("speed", jsonObject.getFloat("speed"));
                locationData.put("accuracy", jsonObject.getFloat("accuracy"));
                locationData.put("verticalAccuracy", jsonObject.getFloat("verticalAccuracy"));
                locationData.put("horizontalAccuracy", jsonObject.getFloat("horizontalAccuracy"));
            } catch (Exception e) {
                // A failure reading any field drops the whole result, so native code gets null
                // rather than a partial object.
                FastLogUtils.e(LOG_TAG,"getLocation invokeMethod fail" + e.getMessage());
                JNI.onGetLocation(null);
                return;
            }

            JNI.onGetLocation(locationData.toString());
        }

        @Override
        public void onCallback(String event, Object[] data) {
            char c;
            // Maps the event to 0 for success, 1 for fail, 2 for destroy or 65535 for anything
            // else. Each case confirms with equals, so another string with the same hash still
            // ends at 65535.
            switch (event.hashCode()) {
                case -1867169789: {
                    if (event.equals("success")) {
                        c = 0;
                        break;
                    }
                    c = 65535;
                    break;
                }
                case 3135262: {
                    if (event.equals("fail")) {
                        c = 1;
                        break;
                    }
                    c = 65535;
                    break;
                }
                case 1557372922: {
                    if (event.equals("destroy")) {
                        c = 2;
                        break;
                    }
                    c = 65535;
                    break;
                }
                default: {
                    c = 65535;
                    break;
                }
            }
            if (c == 0) {
                // Only the first element is used. A value that is not a JSONObject, including
                // null, is reported as a failed fix.
                Object obj = data[0];
                JSONObject jsonObject = (obj instanceof JSONObject) ? (JSONObject) obj : null;
                if (jsonObject == null) {
                    JNI.onGetLocation(null);
                    return;
                }

                reportLocation(jsonObject);
            } else if (c == 1) {
                // Fail reports null; destroy and any other event send nothing to native code.
                JNI.onGetLocation(null);
            }
        }

        /**
         * Both setters return this, but getLocation calls them as plain statements.
         */
        private LocationCallback withAltitude(boolean needAltitude) {
            this.needAltitude = needAltitude;
            return this;
        }

        private LocationCallback withCoordinateType(String coordinateType) {
            this.coordinateType = coordinateType;
            return this;
        }
    }

    /**
     * Results reach native code only through JNI.onGetLocation, either from the callback or from
     * the catch below.
     */
    public void getLocation(String coorType, boolean altitude) {
        try {
            JSONObject object = new JSONObject();
            // The bridge is always asked for wgs84, so conversion to coorType happens once, in
            // reportLocation.
            object.put(COOR_TYPE_KEY, "wgs84");
            // 30 * 1000 gives a 30000 ms timeout.
            object.put(TIMEOUT_KEY, Integer.valueOf(DEFAULT_TIMEOUT_MS));
            LocationCallback locationCallback2 = new LocationCallback();
            locationCallback2.withCoordinateType(coorType);
            locationCallback2.withAltitude(altitude);
            BridgeManager.getInstance().invoke("game.location", "getLocation", object.toString(),
                locationCallback2);
        } catch (Exception e) {
            // If building or invoking the request throws, native code gets a failure string with
            // code -1 instead of null.
            JNI.onGetLocation(GameJsCallback.failure("call getLocation fail.", -1));
        }
    }
}
