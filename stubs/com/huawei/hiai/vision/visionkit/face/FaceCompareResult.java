// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): result/configuration bean.
package com.huawei.hiai.vision.visionkit.face;

public class FaceCompareResult {
    private boolean samePerson;

    private float socre;

    public boolean isSamePerson() {
        return samePerson;
    }

    public void setSamePerson(boolean samePerson) {
        this.samePerson = samePerson;
    }

    public float getSocre() {
        return socre;
    }

    public void setSocre(float socre) {
        this.socre = socre;
    }
}
