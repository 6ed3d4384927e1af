// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): aesthetics model configuration.
package com.huawei.hiai.vision.visionkit.image.detector;

public class AEModelConfiguration {
    private final DetectImageConf detectImageConf = new DetectImageConf();

    public DetectImageConf getDetectImageConf() {
        return detectImageConf;
    }

    /**
     * Image detection mode of the aesthetics model.
     */
    public static class DetectImageConf {
        private int detectImageMode;

        public int getDetectImageMode() {
            return detectImageMode;
        }

        public void setDetectImageMode(int detectImageMode) {
            this.detectImageMode = detectImageMode;
        }
    }
}
