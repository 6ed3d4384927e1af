/*
 * Plain holder of the texts of the second permission page. Every field starts null, and the
 * setters store what they are given, lists included, without copying or checking.
 */
package com.huawei.appgallery.agreement.api.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Texts of the second (overseas) permission page of the agreement: title, introduction, the data
 * declarations with their icons, other notes, the user agreement title and content.
 */
public class AgreementPermissionSecondStringBean {
    private String title;

    /**
     * Typed as CharSequence rather than String, so a spanned introduction keeps its spans.
     */
    private CharSequence intro;

    /**
     * Each Declare pairs an icon with a name and a description.
     */
    private List<Declare> declare;

    private List<String> other;

    private String userTitle;

    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CharSequence getIntro() {
        return intro;
    }

    public void setIntro(CharSequence intro) {
        this.intro = intro;
    }

    public List<Declare> getDeclare() {
        return declare;
    }

    public void setDeclare(List<Declare> declare) {
        this.declare = declare;
    }

    public List<String> getOther() {
        return other;
    }

    public void setOther(List<String> other) {
        this.other = other;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * One data declaration: icon, name and description.
     */
    public static class Declare {
        public Drawable icon;

        public String name;

        public String descrip;

        /**
         * Stores the three values as given; the fields are public, so they can still be changed
         * afterwards.
         */
        public Declare(Drawable icon, String name, String descrip) {
            this.icon = icon;
            this.name = name;
            this.descrip = descrip;
        }
    }
}
