/*
 * Holds, in static fields shared by the whole process, how many cards of each kind fit on one
 * line, plus the horizontal margins and spacing used to lay those cards out. reLayout is the
 * single entry point that fills these fields. It first reads the screen paddings and a card
 * spacing from resources. It then records the current orientation and picks one of four fixed
 * tables: pad or phone, each in landscape or portrait. Each table method writes all 25 per-line
 * counts through the public setters. The getters only return the last stored value, so they return
 * 0 until reLayout has run, and a value a caller sets directly lasts only until the next reLayout.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appmarket.hiappbase.R;

import app.common.DeviceSession;

/**
 * Final, with only static members, so it is used without an instance. Each group of constants
 * below gives four variants of one card kind, named PHONE or PAD and PORT or LAND, and each of the
 * four setNumPerLine methods takes exactly one variant from every group.
 */
public final class CardParameter {
    /**
     * Cards per node for the leaves flat node. This group has no pad or phone split, so both share
     * 2 in portrait and 3 in landscape; a foldable phone in full-screen mode takes the landscape
     * value, because it goes through the phone landscape table.
     */
    private static final int LEAVESFLATP_NODE_PORT = 2;
    private static final int LEAVESFLATP_NODE_LAND = 3;
    /**
     * Most horizontal card kinds follow the same 1/2/2/3 pattern: 1 per line on a portrait phone,
     * 2 on a portrait pad or a landscape phone, and 3 on a landscape pad.
     */
    private static final int HORIZONTALAPPLISTITEMCARD_PHONE_PORT = 1;
    private static final int HORIZONTALAPPLISTITEMCARD_PAD_PORT = 2;
    private static final int HORIZONTALAPPLISTITEMCARD_PHONE_LAND = 2;
    private static final int HORIZONTALAPPLISTITEMCARD_PAD_LAND = 3;
    private static final int HORIZONTALBIGIMGITEMCARD_PHONE_PORT = 1;
    private static final int HORIZONTALBIGIMGITEMCARD_PAD_PORT = 2;
    private static final int HORIZONTALBIGIMGITEMCARD_PHONE_LAND = 2;
    private static final int HORIZONTALBIGIMGITEMCARD_PAD_LAND = 3;
    private static final int HORIZONTALVIDEOITEMCARD_PHONE_PORT = 1;
    private static final int HORIZONTALVIDEOITEMCARD_PAD_PORT = 2;
    private static final int HORIZONTALVIDEOITEMCARD_PHONE_LAND = 2;
    private static final int HORIZONTALVIDEOITEMCARD_PAD_LAND = 3;
    /**
     * Small entrance items have only three constants. A pad uses 8 in both orientations, and a
     * phone goes from 5 in portrait to 8 in landscape, so the same PAD constant is passed by both
     * pad tables.
     */
    private static final int HORIZONTAL_SMALL_ENTRANCE_ITEM_CARD_PHONE_PORT = 5;
    private static final int HORIZONTAL_SMALL_ENTRANCE_ITEM_CARD_PHONE_LAND = 8;
    private static final int HORIZONTAL_SMALL_ENTRANCE_ITEM_CARD_PAD = 8;
    private static final int HORIZONTALYOUMAYLIKEAPPCARD_PHONE_PORT = 1;
    private static final int HORIZONTALYOUMAYLIKEAPPCARD_PAD_PORT = 2;
    private static final int HORIZONTALYOUMAYLIKEAPPCARD_PHONE_LAND = 2;
    private static final int HORIZONTALYOUMAYLIKEAPPCARD_PAD_LAND = 3;
    /**
     * Material list breaks the 1/2/2/3 pattern. A portrait pad stays at 1, like a portrait phone,
     * and both landscape forms use 2, so for this kind only the orientation changes the count.
     */
    private static final int MATERIALLISTCARD_PHONE_PORT = 1;
    private static final int MATERIALLISTCARD_PAD_PORT = 1;
    private static final int MATERIALLISTCARD_PHONE_LAND = 2;
    private static final int MATERIALLISTCARD_PAD_LAND = 2;
    private static final int HORIZONTALVIDEOITEMCENTERCARD_PHONE_PORT = 1;
    private static final int HORIZONTALVIDEOITEMCENTERCARD_PAD_PORT = 2;
    private static final int HORIZONTALVIDEOITEMCENTERCARD_PHONE_LAND = 2;
    private static final int HORIZONTALVIDEOITEMCENTERCARD_PAD_LAND = 3;

    /**
     * Unlike the plain material list above, the horizontal material list follows the usual 1/2/2/3
     * pattern.
     */
    private static final int HORIZONTALMATERIALLISTCARD_PHONE_PORT = 1;
    private static final int HORIZONTALMATERIALLISTCARD_PAD_PORT = 2;
    private static final int HORIZONTALMATERIALLISTCARD_PHONE_LAND = 2;
    private static final int HORIZONTALMATERIALLISTCARD_PAD_LAND = 3;

    /**
     * The detail screen card uses the 1/2/2/3 pattern; its field keeps the spelling
     * lineNumForDetailSceenCard.
     */
    private static final int DETAIL_SCREEN_CARD_PHONE_PORT = 1;
    private static final int DETAIL_SCREEN_CARD_PAD_PORT = 2;
    private static final int DETAIL_SCREEN_CARD_PHONE_LAND = 2;
    private static final int DETAIL_SCREEN_CARD_PAD_LAND = 3;
    /**
     * App icon list, leaves sideslip and campaign sideslip share a 2/4/4/6 layout: 2 on a portrait
     * phone, 4 on a landscape phone or a portrait pad, and 6 on a landscape pad.
     */
    private static final int FORAPPICONLISTCARD_PHONE_LAND = 4;
    private static final int FORAPPICONLISTCARD_PAD_LAND = 6;
    private static final int FORAPPICONLISTCARD_PHONE_PORT = 2;
    private static final int FORAPPICONLISTCARD_PAD_PORT = 4;
    private static final int LEAVESSIDESLIPCARD_PHONE_LAND = 4;
    private static final int LEAVESSIDESLIPCARD_PAD_LAND = 6;
    private static final int LEAVESSIDESLIPCARD_PHONE_PORT = 2;
    private static final int LEAVESSIDESLIPCARD_PAD_PORT = 4;
    private static final int CAMPAIGNSIDESLIPCARD_PHONE_LAND = 4;
    private static final int CAMPAIGNSIDESLIPCARD_PAD_LAND = 6;
    private static final int CAMPAIGNSIDESLIPCARD_PHONE_PORT = 2;
    private static final int CAMPAIGNSIDESLIPCARD_PAD_PORT = 4;
    /**
     * Campaign list sideslip follows the 1/2/2/3 pattern, not the 2/4/4/6 one used by the two
     * sideslip groups just above.
     */
    private static final int CAMPAIGNLISTSIDESLIPCARD_PAD_PORT = 2;
    private static final int CAMPAIGNLISTSIDESLIPCARD_PHONE_PORT = 1;
    private static final int CAMPAIGNLISTSIDESLIPCARD_PHONE_LAND = 2;
    private static final int CAMPAIGNLISTSIDESLIPCARD_PAD_LAND = 3;
    private static final int CAMPAIGNLISTCARD_PHONE_PORT = 1;
    private static final int CAMPAIGNLISTCARD_PAD_PORT = 2;
    private static final int CAMPAIGNLISTCARD_PHONE_LAND = 2;
    private static final int CAMPAIGNLISTCARD_PAD_LAND = 3;
    /**
     * Order-app big image and the customed big image item both follow 1/2/2/3.
     */
    private static final int ORDERAPPBIGIMGCARD_PHONE_PORT = 1;
    private static final int ORDERAPPBIGIMGCARD_PAD_PORT = 2;
    private static final int ORDERAPPBIGIMGCARD_PHONE_LAND = 2;
    private static final int ORDERAPPBIGIMGCARD_PAD_LAND = 3;
    private static final int HORIZONTAL_BIG_IMG_CUSTOMED_ITEM_CARD_PHONE_PORT = 1;
    private static final int HORIZONTAL_BIG_IMG_CUSTOMED_ITEM_CARD_PHONE_LAND = 2;
    private static final int HORIZONTAL_BIG_IMG_CUSTOMED_ITEM_CARD_PAD_PORT = 2;
    private static final int HORIZONTAL_BIG_IMG_CUSTOMED_ITEM_CARD_PAD_LAND = 3;
    /**
     * Home customed items use 3/6/6/7: 3 on a portrait phone, 6 on a landscape phone or a portrait
     * pad, and 7 on a landscape pad, so the last step adds only one card.
     */
    private static final int HOMECUSTOMEDITEMCARD_PHONE_PORT = 3;
    private static final int HOMECUSTOMEDITEMCARD_PHONE_LAND = 6;
    private static final int HOMECUSTOMEDITEMCARD_PAD_PORT = 6;
    private static final int HOMECUSTOMEDITEMCARD_PAD_LAND = 7;

    private static final int BILOBAITEMCARD_PHONE_PORT = 2; // PORT竖屏，LAND横屏
    /**
     * Biloba, horizon substance and horizonal biloba items all repeat the 2/4/4/6 layout of the
     * app icon list.
     */
    private static final int BILOBAITEMCARD_PHONE_LAND = 4;
    private static final int BILOBAITEMCARD_PAD_PORT = 4;
    private static final int BILOBAITEMCARD_PAD_LAND = 6;

    private static final int HORIZONSUBSTANCEITEMCARD_PHONE_PORT = 2;
    private static final int HORIZONSUBSTANCEITEMCARD_PHONE_LAND = 4;
    private static final int HORIZONSUBSTANCEITEMCARD_PAD_PORT = 4;
    private static final int HORIZONSUBSTANCEITEMCARD_PAD_LAND = 6;

    private static final int HORIZONALBILOBAITEMCARD_PHONE_PORT = 2;
    private static final int HORIZONALBILOBAITEMCARD_PHONE_LAND = 4;
    private static final int HORIZONALBILOBAITEMCARD_PAD_PORT = 4;
    private static final int HORIZONALBILOBAITEMCARD_PAD_LAND = 6;

    /**
     * Screenshot and hot topic items are back to 1/2/2/3.
     */
    private static final int HORIZONALAPPSCREENSHOTITEMCARD_PHONE_PORT = 1;
    private static final int HORIZONALAPPSCREENSHOTITEMCARD_PAD_PORT = 2;
    private static final int HORIZONALAPPSCREENSHOTITEMCARD_PHONE_LAND = 2;
    private static final int HORIZONALAPPSCREENSHOTITEMCARD_PAD_LAND = 3;
    private static final int HORIZONTALHOTTOPICITEMCARD_PHONE_PORT = 1;
    private static final int HORIZONTALHOTTOPICITEMCARD_PHONE_LAND = 2;
    private static final int HORIZONTALHOTTOPICITEMCARD_PAD_PORT = 2;
    private static final int HORIZONTALHOTTOPICITEMCARD_PAD_LAND = 3;
    /**
     * Six-app icon counts are 3 on a portrait phone, 6 on a portrait pad, 7 on a landscape phone
     * and 10 on a landscape pad. This is the only group where a landscape phone gets more cards
     * than a portrait pad.
     */
    private static final int SIX_APP_ICON_CARD_PHONE_LAND = 7;
    private static final int SIX_APP_ICON_CARD_PAD_LAND = 10;
    private static final int SIX_APP_ICON_CARD_PHONE_PORT = 3;
    private static final int SIX_APP_ICON_CARD_PAD_PORT = 6;
    /**
     * Video stream items use 2/4/4/6, like the app icon list.
     */
    private static final int HORIZONTAL_VIDEO_STREAM_ITEM_CARD_PHONE_PORT = 2;
    private static final int HORIZONTAL_VIDEO_STREAM_ITEM_CARD_PHONE_LAND = 4;
    private static final int HORIZONTAL_VIDEO_STREAM_ITEM_CARD_PAD_PORT = 4;
    private static final int HORIZONTAL_VIDEO_STREAM_ITEM_CARD_PAD_LAND = 6;

    /**
     * Per-line counts, one field per card kind. Each field is written only through its setter, and
     * every setNumPerLine table writes all of them together, so after any reLayout they all
     * describe the same device form and orientation. Until the first reLayout they hold Java's
     * default value of 0.
     */
    private static int cardNumForLeavesFlatpNode;
    private static int lineNumForAppIconListCard;
    private static int lineNumForMaterialListCard;
    private static int lineNumForHomeCustomedItemCard;
    private static int lineNumForBilobaItemCard;
    private static int lineNumForLeavesSideslipCard;
    private static int lineNumForCampaignSideslipCard;
    private static int lineNumForCampaignListSideslipCard;
    private static int lineNumForOrderAppBigImgCard;
    private static int lineNumForHorizontalVideoItemCenterCard;
    private static int lineNumForHorizontalVideoItemCard;
    private static int lineNumForHorizontalHotTopicItemCard;
    private static int lineNumForHorizontalBigImgItemCard;
    private static int lineNumForHorizontalApplistItemCard;
    private static int lineNumForHorizontalYouMayLikeAppCard;
    private static int lineNumForHorizontalSmallEntranceItemCard;
    /**
     * Start and end margins are copied from ScreenUiHelper's screen paddings on every reLayout.
     * They can also be replaced through the public setters until the next reLayout.
     */
    private static int sHorizontalCardMarginStart;
    private static int sHorizontalCardMarginEnd;
    /**
     * Gap between neighbouring cards, in whole pixels, taken from a dimension resource by
     * getDimensionPixelSize.
     */
    private static int sHorizontalCardSpace;
    /**
     * Configuration.orientation from the last reLayout. Only the two selectors setNumPerLineInPad
     * and setNumPerLineInPhone read it. Any value other than ORIENTATION_LANDSCAPE, such as
     * portrait or undefined, leads to a portrait table, except on a foldable phone in full-screen
     * mode.
     */
    private static int screenOrientation;
    private static int lineNumForHorizontalMaterialListCard;
    private static int lineNumForHorizonSubstanceItemCard;
    private static int lineNumForHorizonalBilobaItemCard;
    private static int lineNumForHorizonalAppScreenShotItemCard;

    /**
     * These five counts are written by the same four tables as the fields above, so the same rules
     * apply to them.
     */
    private static int lineNumForCampaignListCard;
    private static int lineNumForHorizontalBigImgCustomedItemCard;
    private static int lineNumForSixAppIconCard;
    private static int lineNumForHorizontalVideoStreamItemCard;
    private static int lineNumForDetailSceenCard;

    /**
     * Returns whatever the last reLayout or setter stored. Nothing is recalculated here, so after
     * a rotation this value reflects the old orientation until reLayout is called again.
     */
    public static int getLineNumForLeavesSideslipCard() {
        return lineNumForLeavesSideslipCard;
    }

    public static int getLineNumForCampaignSideslipCard() {
        return lineNumForCampaignSideslipCard;
    }

    public static int getLineNumForHorizontalBigImgCustomedItemCard() {
        return lineNumForHorizontalBigImgCustomedItemCard;
    }

    /**
     * Reads lineNumForDetailSceenCard; its matching setter is setLineNumForDetailScreenCard near
     * the end of the class.
     */
    public static int getLineNumForDetailScreenCard() {
        return lineNumForDetailSceenCard;
    }

    public static int getLineNumForAppIconListCard() {
        return lineNumForAppIconListCard;
    }

    public static int getLineNumForMaterialListCard() {
        return lineNumForMaterialListCard;
    }

    public static int getLineNumForHomeCustomedItemCard() {
        return lineNumForHomeCustomedItemCard;
    }

    public static int getLineNumForBilobaItemCard() {
        return lineNumForBilobaItemCard;
    }

    /**
     * Returns 5 for a portrait phone and 8 for any other form after reLayout, because both pad
     * tables use the same PAD constant.
     */
    public static int getLineNumForHorizontalSmallEntranceItemCard() {
        return lineNumForHorizontalSmallEntranceItemCard;
    }

    public static int getLineNumForCampaignListSideslipCard() {
        return lineNumForCampaignListSideslipCard;
    }

    public static int getLineNumForHorizonSubstanceItemCard() {
        return lineNumForHorizonSubstanceItemCard;
    }

    public static int getLineNumForHorizonalBilobaItemCard() {
        return lineNumForHorizonalBilobaItemCard;
    }

    public static int getLineNumForHorizonalAppScreenShotItemCard() {
        return lineNumForHorizonalAppScreenShotItemCard;
    }

    public static int getLineNumForOrderAppBigImgCard() {
        return lineNumForOrderAppBigImgCard;
    }

    /**
     * Public setter placed among the getters. The order-app big image count from each table also
     * passes through here, so any value set directly is overwritten by the next reLayout.
     */
    public static void setLineNumForOrderAppBigImgCard(int lineNumForOrderAppBigImgCard) {
        CardParameter.lineNumForOrderAppBigImgCard = lineNumForOrderAppBigImgCard;
    }

    /**
     * Margins are refreshed by cardMarginConfig at the start of every reLayout, before any count
     * is set.
     */
    public static int getHorizontalCardMarginStart() {
        return sHorizontalCardMarginStart;
    }

    public static int getHorizontalCardMarginEnd() {
        return sHorizontalCardMarginEnd;
    }

    public static int getHorizontalCardSpace() {
        return sHorizontalCardSpace;
    }

    public static int getLineNumForCampaignListCard() {
        return lineNumForCampaignListCard;
    }

    public static int getLineNumForHorizontalVideoItemCenterCard() {
        return lineNumForHorizontalVideoItemCenterCard;
    }

    public static int getLineNumForHorizontalVideoItemCard() {
        return lineNumForHorizontalVideoItemCard;
    }

    public static int getLineNumForHorizontalHotTopicItemCard() {
        return lineNumForHorizontalHotTopicItemCard;
    }

    /**
     * After reLayout this returns 3, 6, 7 or 10 for a portrait phone, portrait pad, landscape
     * phone or landscape pad respectively.
     */
    public static int getLineNumForSixAppIconCard() {
        return lineNumForSixAppIconCard;
    }

    public static int getLineNumForHorizontalBigImgItemCard() {
        return lineNumForHorizontalBigImgItemCard;
    }

    public static int getLineNumForHorizontalApplistItemCard() {
        return lineNumForHorizontalApplistItemCard;
    }

    public static int getLineNumForHorizontalYouMayLikeAppCard() {
        return lineNumForHorizontalYouMayLikeAppCard;
    }

    public static int getLineNumForHorizontalMaterialListCard() {
        return lineNumForHorizontalMaterialListCard;
    }

    // For HorizontalVideoStreamItemCard
    public static int getLineNumForHorizontalVideoStreamItemCard() {
        // For example, this returns 2 on a portrait phone, 4 on a landscape phone or portrait pad,
        // and 6 on a landscape pad.
        return lineNumForHorizontalVideoStreamItemCard;
    }

    /**
     * Recomputes every value in this class for the given context. Margins are refreshed first. The
     * orientation is stored before the pad or phone choice because both selectors read
     * screenOrientation rather than taking it as a parameter. Example: a phone in landscape stores
     * ORIENTATION_LANDSCAPE, isPadDevice is false, setNumPerLineInPhone picks the landscape table,
     * and getLineNumForSixAppIconCard then returns 7.
     */
    public static void reLayout(Context context) {
        cardMarginConfig(context);

        // This line must run before the selector calls below. If it were moved after them, the
        // tables would use the orientation from the previous reLayout, or 0 on the first call,
        // which is not the landscape value and so would give a portrait table.
        screenOrientation = CardResources.getResources(context).getConfiguration().orientation;
        // Whether the device is a pad or a phone is decided by DeviceSession, not by the context
        // passed in; only the orientation comes from the context's resources.
        if (DeviceSession.getInstance().isPadDevice()) {
            setNumPerLineInPad();
        } else {
            setNumPerLineInPhone();
        }
    }

    /**
     * Refreshes the three horizontal spacing values. Start and end come from the screen paddings
     * for this context, and the space between cards comes from a dimension resource that
     * getDimensionPixelSize turns into whole pixels.
     */
    private static void cardMarginConfig(Context context) {
        Resources res = CardResources.getResources(context);
        setHorizontalCardMarginStart(ScreenUiHelper.getScreenPaddingStart(context));
        setHorizontalCardMarginEnd(ScreenUiHelper.getScreenPaddingEnd(context));
        setHorizontalCardSpace(res.getDimensionPixelSize(R.dimen.appgallery_elements_margin_horizontal_m));

    }

    /**
     * Only ORIENTATION_LANDSCAPE selects the landscape table, and portrait or undefined both go to
     * portrait. The foldable full-screen check that the phone path uses is not applied here.
     */
    private static void setNumPerLineInPad() {
        if (Configuration.ORIENTATION_LANDSCAPE == screenOrientation) {
            setNumPerLineInPadLand();
        } else {
            setNumPerLineInPadPortrait();
        }
    }

    /**
     * Landscape pad table, which has the widest counts: for example 6 app icons, 7 home customed
     * items and 10 six-app icons per line. Every one of the 25 counts is set, so none keeps a
     * value from a previous orientation.
     */
    private static void setNumPerLineInPadLand() {
        setLineNumForAppIconListCard(FORAPPICONLISTCARD_PAD_LAND);
        setLineNumForMaterialListCard(MATERIALLISTCARD_PAD_LAND);
        setLineNumForHorizontalMaterialListCard(HORIZONTALMATERIALLISTCARD_PAD_LAND);
        setLineNumForHomeCustomedItemCard(HOMECUSTOMEDITEMCARD_PAD_LAND);
        setLineNumForBilobaItemCard(BILOBAITEMCARD_PAD_LAND);
        setLineNumForLeavesSideslipCard(LEAVESSIDESLIPCARD_PAD_LAND);
        setLineNumForCampaignSideslipCard(CAMPAIGNSIDESLIPCARD_PAD_LAND);
        setLineNumForCampaignListSideslipCard(CAMPAIGNLISTSIDESLIPCARD_PAD_LAND);
        setLineNumForOrderAppBigImgCard(ORDERAPPBIGIMGCARD_PAD_LAND);
        setLineNumForHorizontalVideoItemCenterCard(HORIZONTALVIDEOITEMCENTERCARD_PAD_LAND);
        setLineNumForHorizontalVideoItemCard(HORIZONTALVIDEOITEMCARD_PAD_LAND);
        setLineNumForHorizontalHotTopicItemCard(HORIZONTALHOTTOPICITEMCARD_PAD_LAND);
        setLineNumForHorizontalBigImgItemCard(HORIZONTALBIGIMGITEMCARD_PAD_LAND);
        setLineNumForHorizontalApplistItemCard(HORIZONTALAPPLISTITEMCARD_PAD_LAND);
        setLineNumForHorizontalYouMayLikeAppCard(HORIZONTALYOUMAYLIKEAPPCARD_PAD_LAND);
        setLineNumForHorizonSubstanceItemCard(HORIZONSUBSTANCEITEMCARD_PAD_LAND);
        setLineNumForHorizonalBilobaItemCard(HORIZONALBILOBAITEMCARD_PAD_LAND);
        setLineNumForHorizonalAppScreenShotItemCard(HORIZONALAPPSCREENSHOTITEMCARD_PAD_LAND);
        setLineNumForCampaignListCard(CAMPAIGNLISTCARD_PAD_LAND);
        setCardNumForLeavesFlatpNode(LEAVESFLATP_NODE_LAND);
        setLineNumForHorizontalVideoStreamItemCard(HORIZONTAL_VIDEO_STREAM_ITEM_CARD_PAD_LAND);
        setLineNumForDetailScreenCard(DETAIL_SCREEN_CARD_PAD_LAND);
        setLineNumForHorizontalBigImgCustomedItemCard(HORIZONTAL_BIG_IMG_CUSTOMED_ITEM_CARD_PAD_LAND);
        setLineNumForSixAppIconCard(SIX_APP_ICON_CARD_PAD_LAND);
        setLineNumForHorizontalSmallEntranceItemCard(HORIZONTAL_SMALL_ENTRANCE_ITEM_CARD_PAD);
    }

    /**
     * Portrait pad table. Most counts equal those of a landscape phone, but the material list
     * stays at 1 and the six-app icon card drops to 6, while the small entrance card keeps the pad
     * value of 8.
     */
    private static void setNumPerLineInPadPortrait() {
        setLineNumForAppIconListCard(FORAPPICONLISTCARD_PAD_PORT);
        setLineNumForMaterialListCard(MATERIALLISTCARD_PAD_PORT);
        setLineNumForHorizontalMaterialListCard(HORIZONTALMATERIALLISTCARD_PAD_PORT);
        setLineNumForHomeCustomedItemCard(HOMECUSTOMEDITEMCARD_PAD_PORT);
        setLineNumForBilobaItemCard(BILOBAITEMCARD_PAD_PORT);
        setLineNumForLeavesSideslipCard(LEAVESSIDESLIPCARD_PAD_PORT);
        setLineNumForCampaignSideslipCard(CAMPAIGNSIDESLIPCARD_PAD_PORT);
        setLineNumForCampaignListSideslipCard(CAMPAIGNLISTSIDESLIPCARD_PAD_PORT);
        setLineNumForOrderAppBigImgCard(ORDERAPPBIGIMGCARD_PAD_PORT);
        setLineNumForHorizontalVideoItemCenterCard(HORIZONTALVIDEOITEMCENTERCARD_PAD_PORT);
        setLineNumForHorizontalVideoItemCard(HORIZONTALVIDEOITEMCARD_PAD_PORT);
        setLineNumForHorizontalHotTopicItemCard(HORIZONTALHOTTOPICITEMCARD_PAD_PORT);
        setLineNumForHorizontalBigImgItemCard(HORIZONTALBIGIMGITEMCARD_PAD_PORT);
        setLineNumForHorizontalApplistItemCard(HORIZONTALAPPLISTITEMCARD_PAD_PORT);
        setLineNumForHorizontalYouMayLikeAppCard(HORIZONTALYOUMAYLIKEAPPCARD_PAD_PORT);
        setLineNumForHorizonSubstanceItemCard(HORIZONSUBSTANCEITEMCARD_PAD_PORT);
        setLineNumForHorizonalBilobaItemCard(HORIZONALBILOBAITEMCARD_PAD_PORT);
        setLineNumForHorizonalAppScreenShotItemCard(HORIZONALAPPSCREENSHOTITEMCARD_PAD_PORT);
        setLineNumForCampaignListCard(CAMPAIGNLISTCARD_PAD_PORT);
        setCardNumForLeavesFlatpNode(LEAVESFLATP_NODE_PORT);
        setLineNumForHorizontalVideoStreamItemCard(HORIZONTAL_VIDEO_STREAM_ITEM_CARD_PAD_PORT);
        setLineNumForDetailScreenCard(DETAIL_SCREEN_CARD_PAD_PORT);
        setLineNumForHorizontalBigImgCustomedItemCard(HORIZONTAL_BIG_IMG_CUSTOMED_ITEM_CARD_PAD_PORT);
        setLineNumForSixAppIconCard(SIX_APP_ICON_CARD_PAD_PORT);
        setLineNumForHorizontalSmallEntranceItemCard(HORIZONTAL_SMALL_ENTRANCE_ITEM_CARD_PAD);
    }

    /**
     * A foldable in full-screen display mode is treated as a landscape phone even when held in
     * portrait, so it gets, for instance, 4 app icons per line instead of 2. It never reaches the
     * pad tables, because isPadDevice was already false to get here.
     */
    private static void setNumPerLineInPhone() {
        if (Configuration.ORIENTATION_LANDSCAPE == screenOrientation
                || DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
            setNumPerLineInPhoneLand();
        } else {
            setNumPerLineInPhonePortrait();
        }
    }

    /**
     * Landscape phone table, which is also used for foldables in full-screen mode. For example, it
     * sets 4 app icons, 6 home customed items, 7 six-app icons and 8 small entrances per line.
     */
    private static void setNumPerLineInPhoneLand() {
        setLineNumForAppIconListCard(FORAPPICONLISTCARD_PHONE_LAND);
        setLineNumForMaterialListCard(MATERIALLISTCARD_PHONE_LAND);
        setLineNumForHorizontalMaterialListCard(HORIZONTALMATERIALLISTCARD_PHONE_LAND);
        setLineNumForHomeCustomedItemCard(HOMECUSTOMEDITEMCARD_PHONE_LAND);
        setLineNumForBilobaItemCard(BILOBAITEMCARD_PHONE_LAND);
        setLineNumForLeavesSideslipCard(LEAVESSIDESLIPCARD_PHONE_LAND);
        setLineNumForCampaignSideslipCard(CAMPAIGNSIDESLIPCARD_PHONE_LAND);
        setLineNumForCampaignListSideslipCard(CAMPAIGNLISTSIDESLIPCARD_PHONE_LAND);
        setLineNumForOrderAppBigImgCard(ORDERAPPBIGIMGCARD_PHONE_LAND);
        setLineNumForHorizontalVideoItemCenterCard(HORIZONTALVIDEOITEMCENTERCARD_PHONE_LAND);
        setLineNumForHorizontalVideoItemCard(HORIZONTALVIDEOITEMCARD_PHONE_LAND);
        setLineNumForHorizontalHotTopicItemCard(HORIZONTALHOTTOPICITEMCARD_PHONE_LAND);
        setLineNumForHorizontalBigImgItemCard(HORIZONTALBIGIMGITEMCARD_PHONE_LAND);
        setLineNumForHorizontalApplistItemCard(HORIZONTALAPPLISTITEMCARD_PHONE_LAND);
        setLineNumForHorizontalYouMayLikeAppCard(HORIZONTALYOUMAYLIKEAPPCARD_PHONE_LAND);
        setLineNumForHorizonSubstanceItemCard(HORIZONSUBSTANCEITEMCARD_PHONE_LAND);
        setLineNumForHorizonalBilobaItemCard(HORIZONALBILOBAITEMCARD_PHONE_LAND);
        setLineNumForHorizonalAppScreenShotItemCard(HORIZONALAPPSCREENSHOTITEMCARD_PHONE_LAND);
        setLineNumForCampaignListCard(CAMPAIGNLISTCARD_PHONE_LAND);
        setCardNumForLeavesFlatpNode(LEAVESFLATP_NODE_LAND);
        setLineNumForHorizontalVideoStreamItemCard(HORIZONTAL_VIDEO_STREAM_ITEM_CARD_PHONE_LAND);
        setLineNumForDetailScreenCard(DETAIL_SCREEN_CARD_PHONE_LAND);
        setLineNumForHorizontalBigImgCustomedItemCard(HORIZONTAL_BIG_IMG_CUSTOMED_ITEM_CARD_PHONE_LAND);
        setLineNumForSixAppIconCard(SIX_APP_ICON_CARD_PHONE_LAND);
        setLineNumForHorizontalSmallEntranceItemCard(HORIZONTAL_SMALL_ENTRANCE_ITEM_CARD_PHONE_LAND);
    }

    /**
     * Portrait phone table, which has the narrowest counts: 1 for most horizontal cards, 2 app
     * icons, 3 home customed items and 5 small entrances per line.
     */
    private static void setNumPerLineInPhonePortrait() {
        setLineNumForAppIconListCard(FORAPPICONLISTCARD_PHONE_PORT);
        setLineNumForMaterialListCard(MATERIALLISTCARD_PHONE_PORT);
        setLineNumForHorizontalMaterialListCard(HORIZONTALMATERIALLISTCARD_PHONE_PORT);
        setLineNumForHomeCustomedItemCard(HOMECUSTOMEDITEMCARD_PHONE_PORT);
        setLineNumForBilobaItemCard(BILOBAITEMCARD_PHONE_PORT);
        setLineNumForLeavesSideslipCard(LEAVESSIDESLIPCARD_PHONE_PORT);
        setLineNumForCampaignSideslipCard(CAMPAIGNSIDESLIPCARD_PHONE_PORT);
        setLineNumForCampaignListSideslipCard(CAMPAIGNLISTSIDESLIPCARD_PHONE_PORT);
        setLineNumForOrderAppBigImgCard(ORDERAPPBIGIMGCARD_PHONE_PORT);
        setLineNumForHorizontalVideoItemCenterCard(HORIZONTALVIDEOITEMCENTERCARD_PHONE_PORT);
        setLineNumForHorizontalVideoItemCard(HORIZONTALVIDEOITEMCARD_PHONE_PORT);
        setLineNumForHorizontalHotTopicItemCard(HORIZONTALHOTTOPICITEMCARD_PHONE_PORT);
        setLineNumForHorizontalBigImgItemCard(HORIZONTALBIGIMGITEMCARD_PHONE_PORT);
        setLineNumForHorizontalApplistItemCard(HORIZONTALAPPLISTITEMCARD_PHONE_PORT);
        setLineNumForHorizontalYouMayLikeAppCard(HORIZONTALYOUMAYLIKEAPPCARD_PHONE_PORT);
        setLineNumForHorizonSubstanceItemCard(HORIZONSUBSTANCEITEMCARD_PHONE_PORT);
        setLineNumForHorizonalBilobaItemCard(HORIZONALBILOBAITEMCARD_PHONE_PORT);
        setLineNumForHorizonalAppScreenShotItemCard(HORIZONALAPPSCREENSHOTITEMCARD_PHONE_PORT);
        setLineNumForCampaignListCard(CAMPAIGNLISTCARD_PHONE_PORT);
        setCardNumForLeavesFlatpNode(LEAVESFLATP_NODE_PORT);
        setLineNumForHorizontalVideoStreamItemCard(HORIZONTAL_VIDEO_STREAM_ITEM_CARD_PHONE_PORT);
        setLineNumForDetailScreenCard(DETAIL_SCREEN_CARD_PHONE_PORT);
        setLineNumForHorizontalBigImgCustomedItemCard(HORIZONTAL_BIG_IMG_CUSTOMED_ITEM_CARD_PHONE_PORT);
        setLineNumForSixAppIconCard(SIX_APP_ICON_CARD_PHONE_PORT);
        setLineNumForHorizontalSmallEntranceItemCard(HORIZONTAL_SMALL_ENTRANCE_ITEM_CARD_PHONE_PORT);
    }

    /**
     * Public setters store the value as given, with no range check, so a 0 or negative count is
     * kept. Any value set through them lasts only until the next reLayout runs one of the four
     * tables.
     */
    public static void setLineNumForMaterialListCard(int lineNumForMaterialListCard) {
        CardParameter.lineNumForMaterialListCard = lineNumForMaterialListCard;
    }

    public static void setLineNumForHorizontalMaterialListCard(int lineNumForHorizontalMaterialListCard) {
        CardParameter.lineNumForHorizontalMaterialListCard = lineNumForHorizontalMaterialListCard;
    }

    public static void setLineNumForHomeCustomedItemCard(int lineNumForHomeCustomedItemCard) {
        CardParameter.lineNumForHomeCustomedItemCard = lineNumForHomeCustomedItemCard;
    }

    public static void setLineNumForBilobaItemCard(int lineNumForBilobaItemCard) {
        CardParameter.lineNumForBilobaItemCard = lineNumForBilobaItemCard;
    }

    public static void setLineNumForAppIconListCard(int lineNumForAppIconListCard) {
        CardParameter.lineNumForAppIconListCard = lineNumForAppIconListCard;
    }

    public static void setLineNumForLeavesSideslipCard(int lineNumForLeavesSideslipCard) {
        CardParameter.lineNumForLeavesSideslipCard = lineNumForLeavesSideslipCard;
    }

    public static void setLineNumForCampaignSideslipCard(int lineNumForCampaignSideslipCard) {
        CardParameter.lineNumForCampaignSideslipCard = lineNumForCampaignSideslipCard;
    }

    public static void setLineNumForHorizontalBigImgCustomedItemCard(int lineNumForHorizontalBigImgCustomedItemCard) {
        CardParameter.lineNumForHorizontalBigImgCustomedItemCard = lineNumForHorizontalBigImgCustomedItemCard;
    }

    public static void setLineNumForCampaignListSideslipCard(int lineNumForCampaignListSideslipCard) {
        CardParameter.lineNumForCampaignListSideslipCard = lineNumForCampaignListSideslipCard;
    }

    public static void setLineNumForHorizontalVideoItemCenterCard(int lineNumForHorizontalVideoItemCenterCard) {
        CardParameter.lineNumForHorizontalVideoItemCenterCard = lineNumForHorizontalVideoItemCenterCard;
    }

    public static void setLineNumForHorizontalVideoItemCard(int lineNumForHorizontalVideoItemCard) {
        CardParameter.lineNumForHorizontalVideoItemCard = lineNumForHorizontalVideoItemCard;
    }

    public static void setLineNumForHorizontalHotTopicItemCard(int lineNumForHorizontalHotTopicItemCard) {
        CardParameter.lineNumForHorizontalHotTopicItemCard = lineNumForHorizontalHotTopicItemCard;
    }

    public static void setLineNumForHorizontalBigImgItemCard(int lineNumForHorizontalBigImgItemCard) {
        CardParameter.lineNumForHorizontalBigImgItemCard = lineNumForHorizontalBigImgItemCard;
    }

    public static void setLineNumForHorizontalApplistItemCard(int lineNumForHorizontalApplistItemCard) {
        CardParameter.lineNumForHorizontalApplistItemCard = lineNumForHorizontalApplistItemCard;
    }

    public static void setLineNumForHorizontalYouMayLikeAppCard(int lineNumForHorizontalYouMayLikeAppCard) {
        CardParameter.lineNumForHorizontalYouMayLikeAppCard = lineNumForHorizontalYouMayLikeAppCard;
    }

    public static void setLineNumForHorizonSubstanceItemCard(int lineNumForHorizonSubstanceItemCard) {
        CardParameter.lineNumForHorizonSubstanceItemCard = lineNumForHorizonSubstanceItemCard;
    }

    public static void setLineNumForHorizonalBilobaItemCard(int lineNumForHorizonalBilobaItemCard) {
        CardParameter.lineNumForHorizonalBilobaItemCard = lineNumForHorizonalBilobaItemCard;
    }

    public static void setLineNumForHorizonalAppScreenShotItemCard(int lineNumForHorizonalAppScreenShotItemCard) {
        CardParameter.lineNumForHorizonalAppScreenShotItemCard = lineNumForHorizonalAppScreenShotItemCard;
    }

    public static void setLineNumForCampaignListCard(int lineNumForCampaignListCard) {
        CardParameter.lineNumForCampaignListCard = lineNumForCampaignListCard;
    }

    /**
     * Called by cardMarginConfig with the screen padding at the start; any direct value is
     * replaced on the next reLayout.
     */
    public static void setHorizontalCardMarginStart(int horizontalCardMarginStart) {
        sHorizontalCardMarginStart = horizontalCardMarginStart;
    }

    public static void setLineNumForHorizontalSmallEntranceItemCard(int lineNumForHorizontalSmallEntranceItemCard) {
        CardParameter.lineNumForHorizontalSmallEntranceItemCard = lineNumForHorizontalSmallEntranceItemCard;
    }

    /**
     * Receives the end padding from cardMarginConfig in the same way.
     */
    public static void setHorizontalCardMarginEnd(int horizontalCardMarginEnd) {
        sHorizontalCardMarginEnd = horizontalCardMarginEnd;
    }

    /**
     * Receives the pixel size of the card spacing dimension from cardMarginConfig.
     */
    public static void setHorizontalCardSpace(int horizontalCardSpace) {
        sHorizontalCardSpace = horizontalCardSpace;
    }

    /**
     * Returns 2 for any portrait form and 3 for landscape, including a foldable in full-screen
     * mode, since only orientation picks this constant.
     */
    public static int getCardNumForLeavesFlatpNode() {
        return cardNumForLeavesFlatpNode;
    }

    /**
     * Called by all four tables with either the PORT or the LAND leaves flat node constant.
     */
    public static void setCardNumForLeavesFlatpNode(int cardNumForLeavesFlatpNode) {
        CardParameter.cardNumForLeavesFlatpNode = cardNumForLeavesFlatpNode;
    }

    public static void setLineNumForHorizontalVideoStreamItemCard(int lineNumForHorizontalVideoStreamItemCard) {
        CardParameter.lineNumForHorizontalVideoStreamItemCard = lineNumForHorizontalVideoStreamItemCard;
    }

    /**
     * The parameter and field keep the spelling DetailSceen while the method names say
     * DetailScreen. Both refer to the same stored count.
     */
    public static void setLineNumForDetailScreenCard(int lineNumForDetailSceenCard) {
        CardParameter.lineNumForDetailSceenCard = lineNumForDetailSceenCard;
    }

    /**
     * The last count written by every table before the small entrance count; its value comes from
     * the six-app icon group.
     */
    public static void setLineNumForSixAppIconCard(int lineNumForSixAppIconCard) {
        CardParameter.lineNumForSixAppIconCard = lineNumForSixAppIconCard;
    }
}
