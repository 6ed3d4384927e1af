package com.huawei.hms.mlsdk.tts;

/**
 * Error code information during the test to the speech synthesis process.
 *
 */
public class MLTtsError {
    /**
     * Audio player failure.
     */
    public static final int ERR_AUDIO_PLAYER_FAILED = 11305;

    /**
     * Service authentication failure.
     */
    public static final int ERR_AUTHORIZE_FAILED = 11306;

    /**
     * Input parameter error.
     */
    public static final int ERR_ILLEGAL_PARAMETER = 11301;

    /**
     * Insufficient account balance.
     */
    public static final int ERR_INSUFFICIENT_BALANCE = 11303;

    /**
     * Other internal errors of the SDK
     */
    public static final int ERR_INTERNAL = 11398;

    /**
     * Network connection failure.
     */
    public static final int ERR_NET_CONNECT_FAILED = 11302;

    /**
     * Speech synthesis failure.
     */
    public static final int ERR_SPEECH_SYNTHESIS_FAILED = 11304;

    /**
     * Unknown errors.
     */
    public static final int ERR_UNKNOWN = 11399;

    private int errorId;

    private String errorMsg;

    private Object extension;

    /**
     * Instances are created only through Builder.
     */
    private MLTtsError(int errorId, String errorMsg, Object extension) {
        this.errorId = errorId;
        this.errorMsg = errorMsg;
        this.extension = extension;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Obtains an optional identification object.
     *
     * @return optional identification object.
     */
    public Object getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // This text is what the engine records as "errMsg" in the analytics event for a failed
        // task.
        return "MLTtsError{" + "errorId=" + errorId + ", errorMsg='" + errorMsg + '\'' + ", extension=" + extension
            + '}';
    }

    /**
     * Constructs an {@link com.huawei.hms.mlsdk.tts.MLTtsError.Builder} object
     * to initialize the error code and error description.
     */
    public static class Builder {
        /**
         * Unset fields stay 0 and null, so build() with no setters yields errorId 0 and a null
         * message.
         */
        private int errorId;

        private String errorMsg;

        private Object extension;

        public MLTtsError build() {
            // Each build() creates a new error from the builder's current values; the builder can
            // be reused.
            return new MLTtsError(errorId, errorMsg, extension);
        }

        /**
         * This method is used to transfer an error ID to the initialized {@link com.huawei.hms.mlsdk.tts.MLTtsError.Builder} object.
         * This method is used together with {@link #build()} to generate a {@link com.huawei.hms.mlsdk.tts.MLTtsError} object.
         *
         * @param errorId error ID.
         * @return {@link com.huawei.hms.mlsdk.tts.MLTtsError.Builder} object to which an error ID is transferred.
         */
        public Builder setErrorId(int errorId) {
            this.errorId = errorId;
            return this;
        }

        /**
         * This method is used to transfer an error description to the initialized {@link com.huawei.hms.mlsdk.tts.MLTtsError.Builder} object.
         * This method is used together with {@link #build()} to generate a {@link com.huawei.hms.mlsdk.tts.MLTtsError} object.
         *
         * @param errorMsg error description.
         * @return {@link com.huawei.hms.mlsdk.tts.MLTtsError.Builder} object to which an error description is transferred.
         */
        public Builder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        /**
         * Transfers an optional object
         *
         * @param extension optional object
         * @return {@link com.huawei.hms.mlsdk.tts.MLTtsError.Builder} object to which an optional object is transferred.
         */
        public Builder setExtension(Object extension) {
            this.extension = extension;
            return this;
        }
    }
}
