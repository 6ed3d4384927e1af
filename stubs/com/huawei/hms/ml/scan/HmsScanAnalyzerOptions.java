// Stands in for the maker's scan kit (com.huawei.hms.ml.scan / hmsscankit): ml.scan.HmsScanAnalyzerOptions, the formats to look for and the photo mode.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int mode;

    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int mode, boolean photoMode) {
        this.mode = mode;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int mode = HmsScanBase.ALL_SCAN_TYPE;

        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int value = type;
            for (int more : moreTypes) {
                value |= more;
            }
            this.mode = value;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mode, photoMode);
        }
    }
}
