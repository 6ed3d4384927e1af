// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: detector configuration (process mode 0 = in process, 1 = out of process).
package com.huawei.hiai.vision.visionkit.common;

import android.os.Bundle;

public class VisionConfiguration {
    public static final String PROCESS_MODE = "process_mode";

    private int processMode = 0;

    public VisionConfiguration() {
    }

    protected VisionConfiguration(Builder<?> builder) {
        this.processMode = builder.processMode;
    }

    public int getProcessMode() {
        return processMode;
    }

    public void setProcessMode(int processMode) {
        this.processMode = processMode;
    }

    /** The configuration as sent to the engine. */
    public Bundle getParam() {
        Bundle param = new Bundle();
        param.putInt(PROCESS_MODE, processMode);
        return param;
    }

    public abstract static class Builder<T extends Builder<T>> {
        private int processMode = 0;

        protected abstract T self();

        public T setProcessMode(int processMode) {
            this.processMode = processMode;
            return self();
        }
    }
}
