// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.hyperspectral.HyperspectralResult,
// the mapped spectrum and its wave lengths.
package com.huawei.hiai.vision.visionkit.hyperspectral;

public class HyperspectralResult {
    private float[] hyperspectralResult;

    private float[] hyperspectralWavelength;

    public float[] getHyperspectralResult() {
        return hyperspectralResult;
    }

    public void setHyperspectralResult(float[] hyperspectralResult) {
        this.hyperspectralResult = hyperspectralResult;
    }

    public float[] getHyperspectralWavelength() {
        return hyperspectralWavelength;
    }

    public void setHyperspectralWavelength(float[] hyperspectralWavelength) {
        this.hyperspectralWavelength = hyperspectralWavelength;
    }
}
