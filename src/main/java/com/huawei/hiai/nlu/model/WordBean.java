/*
 * Mutable holder for one word's text and nature tag plus a sequence number, which the
 * word-combining helpers in CommonFun read and build.
 */
package com.huawei.hiai.nlu.model;

public class WordBean {

    /**
     * -1 means unset; CommonFun takes its occurrence-count path only when this is above 0.
     */
    private int sequence = -1;
    private String nature;
    private String mWord;

    public WordBean() {

    }

    public WordBean(String word, String nature) {
        this.mWord = word;
        this.nature = nature;
    }

    public String getNature() {
        return nature;
    }

    public int getSequence() {
        return sequence;
    }

    public String getWord() {
        return mWord;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setWord(String word) {
        this.mWord = word;
    }


}
