// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): result/configuration bean.
package com.huawei.hiai.vision.visionkit.face;

public class FaceAttributesInfo {
    private String sex;

    private int age;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
