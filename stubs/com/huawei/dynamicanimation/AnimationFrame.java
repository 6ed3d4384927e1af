// Stands in for the maker's dynamic animation library: com.huawei.dynamicanimation.AnimationFrame, with only the members this project calls.
// AUTOGEN
package com.huawei.dynamicanimation;

public class AnimationFrame {
    public AnimationFrame(float a0, float a1, float a2, float a3) {
    }
}
