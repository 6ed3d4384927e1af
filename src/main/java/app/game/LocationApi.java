/*
 * Requests a device location through the game bridge and reports it to native code through
 * JNI.onGetLocation. getLocation always asks the bridge for wgs84 coordinates with a 30-second
 * timeout. It passes a LocationCallback that holds the caller's wanted coordinate type and
 * altitude flag. On a success event the callback builds a new result object and converts the
 * coordinates when gcj02 or bd09 was asked for. If the request throws, a fail-result string is
 * sent; the callback's failure paths send null instead.
 */
package app.game;

import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.cocos.game.utils.AlbumPicker;
import com.huawei.fastapp.utils.FastAppLog;

public class LocationApi {
    private static final String TAG = "HwGameLocation";

    private static final String TIMEOUT_KEY = "timeout";
    private static final String COOR_TYPE_KEY = "coorType";

    /**
     * Bridge timeout in milliseconds: 30000 ms is 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Only "gcj02" or "bd09" in locationType triggers a conversion; any other value, null
     * included, leaves the wgs84 values unchanged. isHighAccuracy only decides whether altitude is
     * copied into the result; it is not sent with the request.
     */
    public void getLocation(String locationType, boolean isHighAccuracy) {

        try {
            JSONObject jsonObject = new JSONObject();

            // the location is always requested in wgs84 and converted afterwards if needed
            jsonObject.put(COOR_TYPE_KEY, "wgs84");
            jsonObject.put(TIMEOUT_KEY, TIMEOUT_MS);

            GameBridge.getInstance().invokeMethod("game.location", "getLocation", jsonObject.toString(), new LocationCallback()
                    .setCoordinateType(locationType)
                    .setIncludeAltitude(isHighAccuracy));
        } catch (Exception e) {
            // An exception while building or sending the request is reported as a fail result with
            // code -1, unlike the callback's failure paths, which pass null.
            JNI.onGetLocation(GameCallback.buildFailResult("call getLocation fail.", -1));
        }
    }

    private static class LocationCallback extends GameCallback {
        /**
         * These defaults matter only if a setter is skipped; getLocation always calls both.
         */
        private boolean includeAltitude = false;
        private String coordinateType = "wgs84";

        private LocationCallback setIncludeAltitude(boolean includeAltitude) {
            this.includeAltitude = includeAltitude;
            return this;
        }

        private LocationCallback setCoordinateType(String coordinateType) {
            this.coordinateType = coordinateType;
            return this;
        }

        @Override
        public void onEvent(String type, Object[] args) {
            switch (type) {
                case "success":
                    // Any payload that is not a JSONObject is treated as a failure.
                    JSONObject jsonObject = args[0] instanceof JSONObject ? (JSONObject) args[0] : null;
                    if (jsonObject == null) {
                        JNI.onGetLocation(null);
                        break;
                    }

                    convertLocation(jsonObject);
                    break;

                case "fail":
                    JNI.onGetLocation(null);
                    break;

                // destroy events, and any event name not listed, leave the switch without
                // reporting anything.
                case "destroy":
            }
        }

        private void convertLocation(JSONObject location) {
            JSONObject newLocation = new JSONObject();

            try {
                // An exception from any read in this block, such as a missing field, is caught
                // below and turned into a null report.
                double latitude = location.getDouble("latitude");
                double longitude = location.getDouble("longitude");

                if ("gcj02".equals(coordinateType)) {
                    // The converter takes longitude before latitude, and its result is read back
                    // in the same order: index 0 is longitude and index 1 is latitude.
                    double[] doubles = AlbumPicker.wgs84ToGcj02(longitude, latitude);
                    longitude = doubles[0];
                    latitude = doubles[1];
                } else if ("bd09".equals(coordinateType)) {
                    double[] doubles = AlbumPicker.wgs84ToBd09(longitude, latitude);
                    longitude = doubles[0];
                    latitude = doubles[1];
                }

                // Altitude is read only when requested, so a missing altitude fails the call only
                // when includeAltitude is true.
                if (includeAltitude) {
                    newLocation.put("altitude", location.getDouble("altitude"));
                }
                newLocation.put("longitude", longitude);
                newLocation.put("latitude", latitude);

                // Speed and the three accuracy values are copied without conversion.
                newLocation.put("speed", location.getFloat("speed"));
                newLocation.put("accuracy", location.getFloat("accuracy"));
                newLocation.put("verticalAccuracy", location.getFloat("verticalAccuracy"));
                newLocation.put("horizontalAccuracy", location.getFloat("horizontalAccuracy"));

            } catch (Exception e) {
                FastAppLog.error(TAG, "getLocation invokeMethod fail" + e.getMessage());
                JNI.onGetLocation(null);
                return;
            }
            // This line is reached only after every read succeeded, so native code gets either a
            // complete object or null.
            JNI.onGetLocation(newLocation.toString());
        }
    }
}
