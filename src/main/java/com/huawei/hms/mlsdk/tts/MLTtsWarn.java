package com.huawei.hms.mlsdk.tts;

/**
 * This class encapsulates warning information during test to speech.
 *
 */
public class MLTtsWarn {
    /**
     * Bandwidth insufficient
     */
    public static final int WARN_INSUFFICIENT_BANDWIDTH = 113001;

    private int warnId;

    private String warnMsg;

    private Object extension;

    /**
     * Instances are created only through Builder.
     */
    private MLTtsWarn(int warnId, String warnMsg, Object extension) {
        this.warnId = warnId;
        this.warnMsg = warnMsg;
        this.extension = extension;
    }

    public Object getExtension() {
        return extension;
    }

    public int getWarnId() {
        return warnId;
    }

    public String getWarnMsg() {
        return warnMsg;
    }

    @Override
    public String toString() {
        // This text is what the engine logs for a dispatched warning.
        return "MLTtsWarn{" + "warnId=" + warnId + ", warnMsg='" + warnMsg + '\'' + ", extension=" + extension + '}';
    }

    /**
     * Constructs an {@link com.huawei.hms.mlsdk.tts.MLTtsWarn.Builder} object used to initialize the warning ID and warning description.
     */
    public static class Builder {
        /**
         * Unset fields stay 0 and null, so build() with no setters yields warnId 0, not
         * WARN_INSUFFICIENT_BANDWIDTH.
         */
        private int warnId;

        private String warnMsg;

        private Object extension;

        /**
         * Generates a {@link com.huawei.hms.mlsdk.tts.MLTtsWarn} object from this builder.
         *
         * @return {@link com.huawei.hms.mlsdk.tts.MLTtsWarn} object.
         */
        public MLTtsWarn build() {
            // Each call creates a new warning from the current builder values; the builder can be
            // reused.
            return new MLTtsWarn(warnId, warnMsg, extension);
        }

        /**
         * Transfers an optional object.
         *
         * @param extensionObj optional object.
         * @return {@link com.huawei.hms.mlsdk.tts.MLTtsWarn.Builder} object to which an optional object id transferred.
         */
        public Builder setExtension(Object extensionObj) {
            this.extension = extensionObj;
            return this;
        }

        /**
         * This method is used by the initialized {@link com.huawei.hms.mlsdk.tts.MLTtsWarn.Builder} to transfer a warning ID to the {@link com.huawei.hms.mlsdk.tts.MLTtsWarn.Builder} object.
         *
         * @param warnId warning ID.
         * @return {@link com.huawei.hms.mlsdk.tts.MLTtsWarn.Builder} object to which a warning ID is transferred.
         */
        public Builder setWarnId(int warnId) {
            this.warnId = warnId;
            return this;
        }

        /**
         * This method is used by the initialized {@link com.huawei.hms.mlsdk.tts.MLTtsWarn.Builder} to transfer a warning description to the {@link com.huawei.hms.mlsdk.tts.MLTtsWarn.Builder} object.
         *
         * @param warnMsg warning description.
         * @return {@link com.huawei.hms.mlsdk.tts.MLTtsWarn.Builder} object to which a warning description is transferred.
         */
        public Builder setWarnMsg(String warnMsg) {
            this.warnMsg = warnMsg;
            return this;
        }
    }
}
