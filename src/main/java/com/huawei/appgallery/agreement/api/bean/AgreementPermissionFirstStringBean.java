/*
 * Mutable holder for the text of a permission notice: a title, an intro kept as a CharSequence so
 * it can carry styled text, data declarations that reuse AgreementStringBean.DataDeclare, extra
 * lines and two further strings. Each getter returns the stored reference as it is, and any field
 * never set stays null.
 */
package com.huawei.appgallery.agreement.api.bean;

import java.util.List;

public class AgreementPermissionFirstStringBean {

    private CharSequence intro;
    private List<AgreementStringBean.DataDeclare> dataDeclare;
    private List<String> other;
    private String here;
    private String moreThing;
    /**
     * title is public as well as having accessors, so code may read or write it directly.
     */
    public String title;

    public List<AgreementStringBean.DataDeclare> getDataDeclare() {
        return dataDeclare;
    }

    public String getHere() {
        return here;
    }

    public CharSequence getIntro() {
        return intro;
    }

    public String getMoreThing() {
        return moreThing;
    }

    public List<String> getOther() {
        return other;
    }

    public String getTitle() {
        return title;
    }

    public void setDataDeclare(List<AgreementStringBean.DataDeclare> dataDeclare) {
        this.dataDeclare = dataDeclare;
    }

    public void setHere(String here) {
        this.here = here;
    }

    public void setIntro(CharSequence intro) {
        this.intro = intro;
    }

    public void setMoreThing(String moreThing) {
        this.moreThing = moreThing;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getOther.
     */
    public void setOther(List<String> other) {
        this.other = other;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
