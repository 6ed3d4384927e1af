/*
 * Picks an identifier for the device and tags it with how it was obtained. getUniqueId uses the
 * installed IUniqueIdFactory when one is set, and falls back to a stored random hash if it returns
 * nothing. Otherwise getUniqueIdOrigin tries the platform UDID, then the IMEI only when
 * HwBuildEx.getUDID returned null, then a SHA-256 hash of the serial, then the stored hash. The
 * factory is static, so setUniqueIdFactory affects every instance.
 */
package com.huawei.appgallery.base.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;

import java.util.UUID;

/**
 * 设备标识获取工具
 */
public class HwDeviceIdEx {

    public static final class DefaultUniqueIdFactory implements IUniqueIdFactory {

        @Override
        public String getId(@NonNull Context context) {
            // Uses the serial hash when the serial is readable, otherwise the stored UUID hash.
            String serial = getSerialHash();
            return TextUtils.isEmpty(serial) ? getUUIDHash(context) : serial;
        }
    }

    /**
     * unique id like IMEI, or UUID
     */
    public static class UniqueId {
        public final int realType;
        public final int type;
        public final String id;

        private UniqueId(int realType, String id) {
            this.realType = realType;
            // type keeps only two classes. REAL_TYPE_IMEI becomes TYPE_IMEI (0), and every other
            // real type, including unknown ones, becomes TYPE_UDID (9).
            this.type = readTypeToType(realType);
            this.id = id;
        }

        private int readTypeToType(int realType) {
            return realType == REAL_TYPE_IMEI ? TYPE_IMEI : TYPE_UDID;
        }

        @Override
        public String toString() {
            // For example, realType 3 prints as "serial_hash/9: " followed by the id.
            return readTypeToString(realType) + "/" + type + ": " + id;
        }

        private static String readTypeToString(int realType) {
            switch (realType) {
                case REAL_TYPE_IMEI:
                    return "imei|meid";
                case REAL_TYPE_UDID:
                    return "udid";
                case REAL_TYPE_UUID_HASH:
                    return "uuid_hash";
                case REAL_TYPE_SERIAL_HASH:
                    return "serial_hash";
                case REAL_TYPE_ID_FACTORY:
                    return "id_factory";
                default:
                    return "unknown";
            }
        }

        public static final int REAL_TYPE_IMEI = 2;
        public static final int REAL_TYPE_UDID = 1;

        public static final int REAL_TYPE_UUID_HASH = 4;
        public static final int REAL_TYPE_SERIAL_HASH = 3;
        public static final int REAL_TYPE_ID_FACTORY = 5;

        // every real type other than IMEI maps to TYPE_UDID
        public static final int TYPE_UDID = 9;

        public static final int TYPE_IMEI = 0;
    }

    public interface IUniqueIdFactory {
        String getId(@NonNull Context context);
    }

    @Nullable
    private static String getSerialHash() {
        // Returns null when the serial is empty; otherwise it returns the SHA-256 digest of the
        // serial as a hex string.
        String serial = HwBuildEx.getSerial();
        if (serial.isEmpty()) {
            return null;
        }
        byte[] hash = SHA256.digest(serial);
        return HEX.encodeString(hash);
    }

    @NonNull
    private static String getUUIDHash(@NonNull Context context) {
        // The hash of a random UUID is made on first use and saved in private preferences. Later
        // calls and later instances then return the same value while the stored entry exists.
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID_HASH, "");
        if (TextUtils.isEmpty(uuid)) {
            byte[] hash = SHA256.digest(UUID.randomUUID().toString());
            uuid = HEX.encodeString(hash);
            prefs.edit().putString(KEY_UUID_HASH, uuid).apply();
        }
        return uuid;
    }

    private static final String PREFERENCES_NAME = "com.huawei.appgallery.os.HwDeviceIdEx";

    private static final String KEY_UUID_HASH = "uuid.hash";

    private static IUniqueIdFactory sUniqueIdFactory;

    private final Context context;

    public static IUniqueIdFactory getsUniqueIdFactory() {
        return sUniqueIdFactory;
    }

    public static void setUniqueIdFactory(IUniqueIdFactory sUniqueIdFactory) {
        HwDeviceIdEx.sUniqueIdFactory = sUniqueIdFactory;
    }

    /**
     * HwDeviceIdEx constructor.
     *
     * @param context context
     */
    public HwDeviceIdEx(@NonNull Context context) {
        // Rejects null at run time, since the annotation alone does not.
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }
        this.context = context;
    }

    /**
     * get device id from the telephony service
     *
     * @return imei
     */
    @Nullable
    public UniqueId getDeviceId() {
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service there is no IMEI, so the caller moves on to the next source.
        if (tm == null) {
            return null;
        }

        String deviceId = "";
        try {
            // A SecurityException from a missing permission leaves the id empty, and an empty or
            // null id gives null rather than a UniqueId.
            deviceId = tm.getDeviceId();
        } catch (SecurityException ignored) {
            // ignored
        }

        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return new UniqueId(UniqueId.REAL_TYPE_IMEI, deviceId);
    }

    @NonNull
    public UniqueId getUniqueId() {
        if (HwDeviceIdEx.sUniqueIdFactory != null) {
            String id = HwDeviceIdEx.sUniqueIdFactory.getId(this.context);
            // An empty or null factory result falls back to the stored UUID hash, tagged
            // REAL_TYPE_UUID_HASH rather than REAL_TYPE_ID_FACTORY.
            if (TextUtils.isEmpty(id)) {
                return new UniqueId(UniqueId.REAL_TYPE_UUID_HASH, getUUIDHash(this.context));
            } else {
                return new UniqueId(UniqueId.REAL_TYPE_ID_FACTORY, id);
            }
        } else {
            return getUniqueIdOrigin();
        }
    }

    public UniqueId getUniqueIdOrigin() {
        UniqueId uid = null;

        String udid = HwBuildEx.getUDID();
        // null from getUDID leads to the IMEI, while "" skips both UDID and IMEI. For example, a
        // device without BuildEx and with no positive EMUI level gets "" and goes straight to the
        // serial hash.
        if (udid == null) {
            uid = getDeviceId();
        } else if (!udid.isEmpty()) {
            uid = new UniqueId(UniqueId.REAL_TYPE_UDID, udid);
        }

        if (uid == null) {
            String serial = getSerialHash();
            // getSerialHash returns null for an empty serial, so this falls through to the stored
            // UUID hash.
            if (serial != null && !serial.isEmpty()) {
                uid = new UniqueId(UniqueId.REAL_TYPE_SERIAL_HASH, serial);
            } else {
                uid = new UniqueId(UniqueId.REAL_TYPE_UUID_HASH, getUUIDHash(this.context));
            }
        }
        return uid;
    }
}
