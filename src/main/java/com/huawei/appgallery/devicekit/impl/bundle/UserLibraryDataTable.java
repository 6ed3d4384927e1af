/*
 * Maps shared-library names to short fixed codes, so callers can store or send a shortened form of
 * each name. getCompressedText is the only entry point, and it reads a table that is filled once
 * when the class loads. Names the table does not know pass through unchanged, so the output can
 * mix codes and full names.
 */
package com.huawei.appgallery.devicekit.impl.bundle;

import java.util.HashMap;
import java.util.Map;

public class UserLibraryDataTable {

    /**
     * Lookup from full library name to code. Only the static block below fills it, and nothing in
     * this class changes it afterwards. Keys and codes are each distinct, so every code maps back
     * to exactly one name.
     */
    private static final Map<String, String> USER_LIBRARY_DATA_TABLE = new HashMap<>();

    static {
        // Codes run in order 1–9, then A–Z, then a–z, giving 61 one-character codes before the
        // two-character ones start.
        USER_LIBRARY_DATA_TABLE.put("android.ext.services", "1");
        USER_LIBRARY_DATA_TABLE.put("android.ext.shared", "2");
        USER_LIBRARY_DATA_TABLE.put("android.hidl.base-V1.0-java", "3");
        USER_LIBRARY_DATA_TABLE.put("android.hidl.manager-V1.0-java", "4");
        USER_LIBRARY_DATA_TABLE.put("android.test.base", "5");
        USER_LIBRARY_DATA_TABLE.put("android.test.mock", "6");
        USER_LIBRARY_DATA_TABLE.put("android.test.runner", "7");
        USER_LIBRARY_DATA_TABLE.put("androidx.camera.extensions.impl", "8");
        USER_LIBRARY_DATA_TABLE.put("com.android.future.usb.accessory", "9");
        USER_LIBRARY_DATA_TABLE.put("com.android.location.provider", "A");
        USER_LIBRARY_DATA_TABLE.put("com.android.media.remotedisplay", "B");
        USER_LIBRARY_DATA_TABLE.put("com.android.mediadrm.signer", "C");
        USER_LIBRARY_DATA_TABLE.put("com.android.nfc_extras", "D");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.gms", "E");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.maps", "F");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.trichromelibrary", "G");
        USER_LIBRARY_DATA_TABLE.put("com.gsma.services.nfc", "H");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.androidx", "I");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.audioalgo", "J");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.camerakit.impl", "K");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.hwpostcamera", "L");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.launcher.separated", "M");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.nb", "N");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.opcollect.separated", "O");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.smartlocation", "P");
        USER_LIBRARY_DATA_TABLE.put("cust-HiView-rdebug", "Q");
        USER_LIBRARY_DATA_TABLE.put("cust-HiViewTunnel-core", "R");
        USER_LIBRARY_DATA_TABLE.put("cust-HiViewTunnel-ue", "S");
        USER_LIBRARY_DATA_TABLE.put("hccm", "T");
        USER_LIBRARY_DATA_TABLE.put("HiView-rdebug", "U");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-core", "V");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-core-doubleofficer", "W");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-ue", "X");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-ue-doubleofficer", "Y");
        USER_LIBRARY_DATA_TABLE.put("hwcustframework", "Z");
        USER_LIBRARY_DATA_TABLE.put("hwframework", "a");
        USER_LIBRARY_DATA_TABLE.put("javax.obex", "b");
        USER_LIBRARY_DATA_TABLE.put("nearbysdk", "c");
        USER_LIBRARY_DATA_TABLE.put("org.apache.http.legacy", "d");
        USER_LIBRARY_DATA_TABLE.put("org.simalliance.openmobileapi", "e");
        USER_LIBRARY_DATA_TABLE.put("product-HiView-rdebug", "f");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-core", "g");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-core-doubleofficer", "h");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-ue", "i");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-ue-doubleofficer", "j");
        USER_LIBRARY_DATA_TABLE.put("com.android.contacts.separated", "k");
        USER_LIBRARY_DATA_TABLE.put("com.felicanetworks.felica", "l");
        USER_LIBRARY_DATA_TABLE.put("com.felicanetworks.felicaextra", "m");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.media.effects", "n");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.android.totemweather", "o");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.iconnect.wearable", "p");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.nfc", "q");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.theme.stat", "r");
        USER_LIBRARY_DATA_TABLE.put("frp-client", "s");
        USER_LIBRARY_DATA_TABLE.put("hwpay_hccm_lib", "t");
        USER_LIBRARY_DATA_TABLE.put("hwkeystore", "u");
        USER_LIBRARY_DATA_TABLE.put("lib.hwfeatures.HwWidget", "v");
        USER_LIBRARY_DATA_TABLE.put("soterkeystore", "w");
        USER_LIBRARY_DATA_TABLE.put("hwPartDeviceVirtualization", "x");
        // Matching is on the whole string, so this entry does not affect longer names that share
        // its prefix: com.google.android.gms keeps its own code E.
        USER_LIBRARY_DATA_TABLE.put("com.google.android", "y");
        USER_LIBRARY_DATA_TABLE.put("com.android.mms.separated", "z");
        // Once the one-character codes run out, two-character codes start with 0, followed by the
        // same 1–9, A–Z order. Because 0 is never a one-character code, the first character of a
        // code tells its length.
        USER_LIBRARY_DATA_TABLE.put("com.huawei.systemmanager.separated", "01");
        USER_LIBRARY_DATA_TABLE.put("com.qti.dpmapi", "02");
        USER_LIBRARY_DATA_TABLE.put("com.qti.dpmframework", "03");
        USER_LIBRARY_DATA_TABLE.put("com.qti.location.sdk", "04");
        USER_LIBRARY_DATA_TABLE.put("com.qti.snapdragon.sdk.display", "05");
        USER_LIBRARY_DATA_TABLE.put("com.qti.vzw.ims.internal", "06");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.embmslibrary", "07");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qcrilhook", "08");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.audiosphere", "09");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.imscmservice@1.0-java", "0A");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.imscmservice@1.1-java", "0B");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.lpa.uimlpalibrary", "0C");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.ltedirectdiscoverylibrary", "0D");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.QtiTelephonyServicelibrary", "0E");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.radioconfiginterfacelibrary", "0F");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.radioconfiglibrary", "0G");
        USER_LIBRARY_DATA_TABLE
                .put("com.qualcomm.qti.remoteSimlock.uimremotesimlocklibrary", "0H");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.uimremoteclientlibrary", "0I");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.uimremoteserverlibrary", "0J");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.cne", "0K");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.cneapiclient", "0L");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.wbc", "0M");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.wbcservice", "0N");
        USER_LIBRARY_DATA_TABLE.put("com.suntek.mway.rcs.client.aidl", "0O");
        USER_LIBRARY_DATA_TABLE.put("com.suntek.mway.rcs.client.api", "0P");
        USER_LIBRARY_DATA_TABLE.put("izat.xt.srv", "0Q");
        USER_LIBRARY_DATA_TABLE.put("org.codeaurora.btmultisimlibrary", "0R");
        USER_LIBRARY_DATA_TABLE.put("vendor.aptiv.audiocontrolmanager", "0S");
        // The next free code after 0T is 0U. A new entry needs a key and a code that are not
        // already used: put replaces the earlier value for a repeated key, and a repeated code
        // would make two names compress alike.
        USER_LIBRARY_DATA_TABLE.put("com.volvocars.audioextensionmanager", "0T");
    }

    /**
     * Returns the code for an exact, case-sensitive match of text, and otherwise returns text
     * itself. For example, "javax.obex" gives "b", while "Javax.obex" or "my.lib" come back
     * unchanged. A null text is not a key in this HashMap, so the method returns null.
     */
    public static String getCompressedText(String text) {
        String zipText = text;
        // An unknown name is not marked in any way, so an input that happens to equal a code, such
        // as "A", comes back identical to the code for com.android.location.provider.
        if (USER_LIBRARY_DATA_TABLE.containsKey(zipText)) {
            zipText = USER_LIBRARY_DATA_TABLE.get(zipText);
        }
        return zipText;
    }
}
