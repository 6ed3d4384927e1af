// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.scan.HmsScanAnalyzerOptions, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
}
