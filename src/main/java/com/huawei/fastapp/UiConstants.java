package com.huawei.fastapp;

/**
 * Reading a non-literal CardListConstants field initializes that interface and calls
 * AppEnvironment for the package name, so a context must exist first. Literal fields such as
 * SHOW_TOAST_ACTION are compile-time constants and do not trigger this.
 */
public class UiConstants {

    /**
     * SearchTrace Constants
     */
    public interface SearchTraceConstants {
        String SEARCH_BTN_CLICK = "searchbtn_click";

        String SEARCH_KEY_CLICK = "search_searchkey_click";

        String ENTER_KEY_CLICK = "search_enterkey_click";

        String SERVICE_TYPE = "service_type";

        String TRACE = "trace";

        String HOME_PAGE_TAB_ID = "homepagetabid";

        String SEARCH_TYPE = "search_type";

        String USER_ID = "userid";
    }

    /**
     * CardList Constants
     */
    public interface CardListConstants {
        /**
         * The action to refresh all cards
         */
        String REFRESH_ALL_CARDS_ACTION =
                AppEnvironment.getInstance().getContext().getPackageName() + ".refresh.all.cards.action";

        /**
         * The action to show a toast tip
         */
        String SHOW_TOAST_ACTION = "cardlist_show_toast_action";

        /**
         * bundle key: tips string
         */
        String TOAST_TIPS = "toast_tips";

        /**
         * The action to close the active card
         */
        String CLOSE_ACTIVE_CARD_ACTION =
                AppEnvironment.getInstance().getContext().getPackageName() + ".close.active.card.action";

        /**
         * bundle key: active card id.
         */
        String CLOSE_CARD_ID = "close_card_id";

        /**
         * The action to refresh the title tab
         */
        String REFRESH_TITLE_TAB_ACTION =
                AppEnvironment.getInstance().getContext().getPackageName() + ".refresh.title.tab.action";

        /**
         * bundle key: tab id
         */
        String TAB_ID_ACTION_PARAM = "TAB_ID_ACTION_PARAM";
    }
}
