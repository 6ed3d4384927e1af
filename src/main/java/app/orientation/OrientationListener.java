/*
 * Turns accelerometer readings into a device orientation from 0 to 359 degrees and tells a
 * subclass each time that value changes. enable registers a sensor listener and starts a timer
 * that sets sampleDue every 500 ms. The listener handles only the first event after each tick, so
 * at most about two readings a second reach the angle math. The flag is written on the timer
 * thread and read on the sensor callback thread. disable cancels the timer and unregisters the
 * listener.
 */
package app.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class OrientationListener {
    private static final String TAG = "OrientationEvent";
    public static final int ORIENTATION_UNKNOWN = -1;
    private SensorManager sensorManager;
    private SensorEventListener listener;
    private Sensor sensor;
    private int sensorDelay;
    /**
     * Starts as unknown, so a first flat reading reports nothing, while the first tilted reading
     * always fires onOrientationChanged.
     */
    private int lastOrientation = ORIENTATION_UNKNOWN;
    private Timer timer;
    private boolean sampleDue;
    private boolean enabled = false;

    /**
     * Without an accelerometer, listener stays null, and enable and disable only log an error.
     */
    public OrientationListener(Context context, int rate) {
        sampleDue = false;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorDelay = rate;
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            listener = new SensorHandler();
        }
    }

    abstract public void onOrientationChanged(int orientation);

    /**
     * Checked once per sampled event; returning false drops that event but still uses up the
     * current half-second slot.
     */
    abstract public boolean shouldUpdate();

    public void enable() {
        if (sensor == null) {
            com.huawei.appmarket.sdk.log.HiAppLogger.error(TAG, "Cannot detect sensors. Not enabled");
            return;
        }
        if (!enabled) {
            com.huawei.appmarket.sdk.log.HiAppLogger.debug2(TAG, "OrientationEventListener enabled");
            sensorManager.registerListener(listener, sensor, sensorDelay);
            // A new Timer is made on each enable, because disable cancels the old one and a
            // cancelled Timer cannot schedule again.
            timer = new Timer();
            // lets one sensor sample through every half second
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    sampleDue = true;
                }
            };
            int HALF_SECOND = 500;
            timer.scheduleAtFixedRate(timerTask, 0, HALF_SECOND);
            enabled = true;
        }
    }

    public void disable() {
        if (timer != null) {
            timer.cancel();
        }
        if (sensor == null) {
            com.huawei.appmarket.sdk.log.HiAppLogger.error(TAG, "Cannot detect sensors. Invalid disable");
            return;
        }
        if (enabled) {
            sensorManager.unregisterListener(listener);
            enabled = false;
        }
    }

    class SensorHandler implements SensorEventListener {
        private static final int AXIS_X = 0;
        private static final int AXIS_Y = 1;
        private static final int AXIS_Z = 2;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (!sampleDue) {
                return;
            }
            sampleDue = false;

            if (!shouldUpdate()) {
                return;
            }

            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[AXIS_X];
            float Y = -values[AXIS_Y];
            float Z = -values[AXIS_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared
            // to the z value
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                int defaultCircumference = 90;
                // Upright portrait gives raw values near (0, 9.8): X=0, Y=-9.8, atan2(9.8, 0)=90°,
                // so 90-90=0; raw x near 9.8 gives atan2(0, -9.8)=180°, so -90, which becomes 270
                // below.
                orientation = defaultCircumference - Math.round(angle);
                // normalize to 0 - 359 range
                int fullCircular = 360;
                while (orientation >= fullCircular) {
                    orientation -= fullCircular;
                }
                while (orientation < 0) {
                    orientation += fullCircular;
                }
            }
            if (orientation != lastOrientation) {
                lastOrientation = orientation;
                onOrientationChanged(orientation);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor2, int accuracy) {
        }

    }
}
