// Stands in for the phone maker's telephony extension (android.telephony.HwTelephonyManager, part of the maker's ROM, not of AOSP):
// answers as a phone without the maker's extension: the first slot carries 4G and no slot is in NSA state.
package android.telephony;

public class HwTelephonyManager {
    private static final HwTelephonyManager DEFAULT = new HwTelephonyManager();

    public static HwTelephonyManager getDefault() {
        return DEFAULT;
    }

    public int getDefault4GSlotId() {
        return 0;
    }

    public boolean isNsaState(int phoneId) {
        return false;
    }
}
