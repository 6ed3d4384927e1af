// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.scan.HmsScanBase, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static Object QRCODE_SCAN_TYPE;  // TODO type: int scanType = HmsScanBase.QRCODE_SCAN_TYPE;

    public static Object AZTEC_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.AZTEC_SCAN_TYPE);

    public static Object DATAMATRIX_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.DATAMATRIX_SCAN_TYPE);

    public static Object PDF417_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.PDF417_SCAN_TYPE);

    public static Object CODE39_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.CODE39_SCAN_TYPE);

    public static Object CODE93_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.CODE93_SCAN_TYPE);

    public static Object CODE128_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.CODE128_SCAN_TYPE);

    public static Object EAN13_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.EAN13_SCAN_TYPE);

    public static Object EAN8_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.EAN8_SCAN_TYPE);

    public static Object ITF14_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.ITF14_SCAN_TYPE);

    public static Object UPCCODE_A_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.UPCCODE_A_SCAN_TYPE);

    public static Object UPCCODE_E_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.UPCCODE_E_SCAN_TYPE);

    public static Object CODABAR_SCAN_TYPE;  // TODO type: scanCodeParam.scanTypes.add(HmsScanBase.CODABAR_SCAN_TYPE);
}
