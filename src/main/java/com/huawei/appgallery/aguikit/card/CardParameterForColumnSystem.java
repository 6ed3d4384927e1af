/*
 * Holds how many cards of each kind fit in one row, as static values shared by the whole process.
 * Each value starts from a hardcoded default and is replaced when init reads the matching integer
 * resource from a context, so the counts can follow resource qualifiers such as screen width.
 * Setters can also overwrite any value directly, and getters return whatever was stored last. No
 * value is checked, so a zero or negative count reaches callers unchanged.
 */
package com.huawei.appgallery.aguikit.card;

import android.content.Context;

import com.huawei.appgallery.aguikit.aguikit.R;

/**
 * contain specific parameters for card
 */
public final class CardParameterForColumnSystem {
    /**
     * These are the starting values used until init or a setter runs; for example,
     * getSmallCardNumberPreLine returns 2 before init.
     */
    private static final int DEFAULT_CARD_NUMBER_SMALL = 2;

    private static final int DEFAULT_CARD_NUMBER_MEDIUM = 2;

    private static final int DEFAULT_CARD_NUMBER_LARGE = 1;

    private static final int DEFAULT_CARD_NUMBER_BANNERCARD = 1;

    private static final int DEFAULT_CARD_NUMBER_DETAILHOTVIDEOCARD = 2;

    private static final int DEFAULT_CARD_NUMBER_DETAILSCREENCARDV2 = 3;

    /**
     * These are the current counts read by the getters; they are static and have no locking, so a
     * change by any caller affects every later reader on any thread.
     */
    private static int smallCardNumberPreLine = DEFAULT_CARD_NUMBER_SMALL;

    private static int mediumCardNumberPreLine = DEFAULT_CARD_NUMBER_MEDIUM;

    private static int largeCardNumberPreLine = DEFAULT_CARD_NUMBER_LARGE;

    private static int bannercardNumberPreLine = DEFAULT_CARD_NUMBER_BANNERCARD;

    private static int detailhotvideocardNumberPreLine = DEFAULT_CARD_NUMBER_DETAILHOTVIDEOCARD;

    private static int detailscreencardv2NumberPreLine = DEFAULT_CARD_NUMBER_DETAILSCREENCARDV2;

    /**
     * These two start from literals rather than named defaults, but init replaces them the same
     * way.
     */
    private static int substancetwoimagecardNumberPreLine = 2;

    private static int teletextlistcardNumberPreLine = 1;

    /**
     * get BannercardNumberPreLine
     *
     * @return bannercardNumberPreLine
     */
    public static int getBannercardNumberPreLine() {
        // Returns the stored banner count, which is 1 until init or the setter replaces it.
        return bannercardNumberPreLine;
    }

    /**
     * get DetailhotvideocardNumberPreLine
     *
     * @return detailhotvideocardNumberPreLine
     */
    public static int getDetailhotvideocardNumberPreLine() {
        return detailhotvideocardNumberPreLine;
    }

    /**
     * get DetailscreencardNumberPreLine
     *
     * @return detailscreencardv2NumberPreLine
     */
    public static int getDetailscreencardv2NumberPreLine() {
        // Returns 3 before init; init fills this from the gamebox vertical snapshot display
        // resource, not from a resource named for this card.
        return detailscreencardv2NumberPreLine;
    }

    /**
     * get LargeCardNumberPreLine
     *
     * @return largeCardNumberPreLine
     */
    public static int getLargeCardNumberPreLine() {
        return largeCardNumberPreLine;
    }

    /**
     * get MediumCardNumberPreLine
     *
     * @return mediumCardNumberPreLine
     */
    public static int getMediumCardNumberPreLine() {
        return mediumCardNumberPreLine;
    }

    /**
     * get SmallCardNumberPreline
     *
     * @return smallCardNumberPreLine
     */
    public static int getSmallCardNumberPreLine() {
        return smallCardNumberPreLine;
    }

    /**
     * get SubstancetwoimagecardNumberPreLine
     *
     * @return substancetwoimagecardNumberPreLine
     */
    public static int getSubstancetwoimagecardNumberPreLine() {
        return substancetwoimagecardNumberPreLine;
    }

    /**
     * get TeletextlistcardNumberPreLine
     *
     * @return teletextlistcardNumberPreLine
     */
    public static int getTeletextlistcardNumberPreLine() {
        return teletextlistcardNumberPreLine;
    }

    /**
     * init
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Reads all eight resources in order and stores each one immediately. A null context
        // throws before anything changes. A missing resource makes getInteger throw, which leaves
        // earlier counts updated and later ones at their old values. Calling init again after a
        // configuration change reloads the counts from the new configuration's resources.
        setSmallCardNumberPreLine(context.getResources().getInteger(R.integer.appgallery_default_card_number_small));
        setMediumCardNumberPreLine(context.getResources().getInteger(R.integer.appgallery_default_card_number_medium));
        setLargeCardNumberPreLine(context.getResources().getInteger(R.integer.appgallery_default_card_number_large));
        setBannercardNumberPreLine(context.getResources().getInteger(R.integer.appgallery_banner_card_number_pre_line));
        setDetailhotvideocardNumberPreLine(
            context.getResources().getInteger(R.integer.appgallery_detail_hot_video_card_number));
        setDetailscreencardv2NumberPreLine(
            context.getResources().getInteger(R.integer.appgallery_detail_gamebox_vertical_snapshot_display_num));
        setSubstancetwoimagecardNumberPreLine(
            context.getResources().getInteger(R.integer.appgallery_explore_substancetwoimagecard_number_pre_line));
        setTeletextlistcardNumberPreLine(
            context.getResources().getInteger(R.integer.appgallery_explore_teletextlistcard_number_pre_line));
    }

    /**
     * set BannercardNumberPreLine
     *
     * @param bannercardNumberPreLine int
     */
    public static void setBannercardNumberPreLine(int bannercardNumberPreLine) {
        // Stores the value as given, with no range check; it stays until the next setter call or
        // init.
        CardParameterForColumnSystem.bannercardNumberPreLine = bannercardNumberPreLine;
    }

    /**
     * set DetailhotvideocardNumberPreLine
     *
     * @param detailhotvideocardNumberPreLine int
     */
    public static void setDetailhotvideocardNumberPreLine(int detailhotvideocardNumberPreLine) {
        CardParameterForColumnSystem.detailhotvideocardNumberPreLine = detailhotvideocardNumberPreLine;
    }

    /**
     * set DetailscreencardNumberPreLine
     *
     * @param detailscreencardv2NumberPreLine int
     */
    public static void setDetailscreencardv2NumberPreLine(int detailscreencardv2NumberPreLine) {
        CardParameterForColumnSystem.detailscreencardv2NumberPreLine = detailscreencardv2NumberPreLine;
    }

    /**
     * set LargeCardNumberPreLine
     *
     * @param largeCardNumberPreLine int
     */
    public static void setLargeCardNumberPreLine(int largeCardNumberPreLine) {
        CardParameterForColumnSystem.largeCardNumberPreLine = largeCardNumberPreLine;
    }

    /**
     * set MediumCardNumberPreLine
     *
     * @param mediumCardNumberPreLine int
     */
    public static void setMediumCardNumberPreLine(int mediumCardNumberPreLine) {
        CardParameterForColumnSystem.mediumCardNumberPreLine = mediumCardNumberPreLine;
    }

    /**
     * set SmallCardNumberPreLine
     *
     * @param smallCardNumberPreLine int
     */
    public static void setSmallCardNumberPreLine(int smallCardNumberPreLine) {
        // A value set here before init is overwritten when init runs, because init uses these same
        // setters.
        CardParameterForColumnSystem.smallCardNumberPreLine = smallCardNumberPreLine;
    }

    /**
     * set SubstancetwoimagecardNumberPreLine
     *
     * @param substancetwoimagecardNumberPreLine int
     */
    public static void setSubstancetwoimagecardNumberPreLine(int substancetwoimagecardNumberPreLine) {
        CardParameterForColumnSystem.substancetwoimagecardNumberPreLine = substancetwoimagecardNumberPreLine;
    }

    /**
     * set TeletextlistcardNumberPreLine
     *
     * @param teletextlistcardNumberPreLine int
     */
    public static void setTeletextlistcardNumberPreLine(int teletextlistcardNumberPreLine) {
        CardParameterForColumnSystem.teletextlistcardNumberPreLine = teletextlistcardNumberPreLine;
    }
}
