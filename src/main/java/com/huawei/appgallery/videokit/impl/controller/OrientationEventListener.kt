/*
 * Turns accelerometer readings into a device rotation angle from 0 to 359 degrees and reports
 * changes to a subclass. enable() registers the sensor listener and starts a timer that raises a
 * flag every 500 ms. onSensorChanged handles only one event per raised flag, so readings are
 * processed about twice a second. The subclass gates processing through isNeedSensorChanged and is
 * notified through onOrientationChanged only when the angle differs from the last one. disable()
 * cancels the timer and unregisters the listener.
 */
package com.huawei.appgallery.videokit.impl.controller

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.VideoKitLog
import java.util.Timer
import java.util.TimerTask
import kotlin.math.atan2

// 监听设备方向类
abstract class OrientationEventListener(context: Context, rate: Int) {

    companion object {
        private const val TAG: String = "OrientationEvent"
        const val ORIENTATION_UNKNOWN: Int = -1
    }

    private val mRate: Int = rate

    private var mEnabled = false
    private val mSensorManager: SensorManager = context.applicationContext.
        getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Null when the device has no accelerometer; the listener is then never created, and enable
     * and disable only log a warning.
     */
    private val mSensor: Sensor?
    private var mSensorEventListener: SensorEventListener? = null
    private var mTimer: Timer? = null
    /**
     * Set by the timer thread and cleared by the sensor callback, so it throttles how often
     * readings are processed.
     */
    private var mustReadSensor = false

    // -1代表未知
    private var mOrientation = ORIENTATION_UNKNOWN

    init {
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (mSensor != null) {
            mSensorEventListener = SensorEventListenerImpl()
        }
    }

    fun disable() {
        mTimer?.cancel()
        if (mSensor == null) {
            Log.w(TAG, "Cannot detect sensors. Invalid disable")
            return
        }
        if (mEnabled) {
            mSensorManager.unregisterListener(mSensorEventListener)
            mEnabled = false
        }
    }

    fun enable() {
        if (mSensor == null) {
            Log.w(TAG, "Cannot detect sensors. Not enabled")
            return
        }

        if (!mEnabled) {
            try {
                VideoKitLog.LOG.d(TAG, "OrientationEventListener enabled")
                mSensorManager.registerListener(
                    mSensorEventListener,
                    mSensor,
                    mRate
                )
                // An initial delay of 0 raises the flag at once, so the first sensor event after
                // enabling is processed.
                mTimer = Timer()
                mTimer!!.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        mustReadSensor = true
                    }
                }, 0, 500)
                mEnabled = true
            } catch (e: IllegalStateException) {
                VideoKitLog.LOG.i(TAG, e.message ?: "")
            }
        }
    }

    abstract fun isNeedSensorChanged(): Boolean
    abstract fun onOrientationChanged(orientation: Int)

    inner class SensorEventListenerImpl: SensorEventListener {
        private val DATA_X: Int = 0
        private val DATA_Y: Int = 1
        private val DATA_Z: Int = 2

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            // Do nothing.
        }

        override fun onSensorChanged(event: SensorEvent) {
            if (!mustReadSensor) {
                return
            }
            // Cleared before isNeedSensorChanged is checked, so a skipped reading still uses up
            // the current 500 ms slot.
            mustReadSensor = false
            if (!isNeedSensorChanged()) {
                return
            }
            var orientation = ORIENTATION_UNKNOWN
            val x = -event.values[DATA_X]
            val y = -event.values[DATA_Y]
            val z = -event.values[DATA_Z]
            // Only the x/y part of gravity gives the angle; if it is less than half of z (device
            // near flat), the result stays ORIENTATION_UNKNOWN.
            val magnitude = x * x + y * y
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                val oneEightyOverPi = 57.29578f //     180/pi
                val angle = atan2(-y.toDouble(), x.toDouble()).toFloat() * oneEightyOverPi
                // Upright device: raw y=9.8 gives y=-9.8, atan2(9.8, 0)=90°, orientation 0. Raw
                // x=9.8: atan2(0, -9.8)=180°, orientation -90, normalized to 270.
                orientation = 90 - Math.round(angle)
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360
                }
                while (orientation < 0) {
                    orientation += 360
                }
            }

            // A change to ORIENTATION_UNKNOWN is reported too, but only once until the angle
            // changes again.
            if (orientation != mOrientation) {
                mOrientation = orientation
                onOrientationChanged(orientation)
            }
        }
    }

}
