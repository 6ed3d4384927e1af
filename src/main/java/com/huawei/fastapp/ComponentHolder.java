/*
 * Plain holder that groups four optional values of different types: a SlotSet, a BorderStyleSet,
 * EdgeInsets and ThemeColors. Each has one getter and one setter that store and return the
 * reference as is, with no checks, so a field stays null until its setter is called.
 */
package com.huawei.fastapp;

/**
 * 返回组件的实体类
 *
 */
public class ComponentHolder {

    private SlotSet firstComponent;

    private BorderStyleSet secondComponent;

    private EdgeInsets thirdComponent;

    private ThemeColors fourthComponent;

    public ThemeColors getFourthComponent() {
        return this.fourthComponent;
    }

    public SlotSet getFirstComponent() {
        return this.firstComponent;
    }

    public BorderStyleSet getSecondComponent() {
        return this.secondComponent;
    }

    public EdgeInsets getThirdComponent() {
        return this.thirdComponent;
    }

    public void setFourthComponent(ThemeColors fourthComponent) {
        this.fourthComponent = fourthComponent;
    }

    public void setFirstComponent(SlotSet firstComponent) {
        this.firstComponent = firstComponent;
    }

    public void setSecondComponent(BorderStyleSet secondComponent) {
        this.secondComponent = secondComponent;
    }

    public void setThirdComponent(EdgeInsets thirdComponent) {
        this.thirdComponent = thirdComponent;
    }
}
