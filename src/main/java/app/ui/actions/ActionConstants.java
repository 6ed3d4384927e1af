/*
 * Groups string keys used for search tracing and for card-list refresh and toast actions.
 * refreshAllCardsAction is not a compile-time constant; its value is built from the package name
 * held by SdkContext, while the other keys are plain literals.
 */
package app.ui.actions;

import com.huawei.appmarket.sdk.context.SdkContext;

/**
 * Action and trace key constants.
 */
public class ActionConstants {
    /**
     * Keys used for search tracing.
     */
    public interface SearchTraceKeys {
        public static final String searchButtonClick = "searchbtn_click";

        public static final String searchKeyClick = "search_searchkey_click";

        public static final String searchEnterKeyClick = "search_enterkey_click";

        public static final String trace = "trace";

        public static final String homePageTabId = "homepagetabid";
        public static final String searchType = "search_type";
        public static final String userId = "userid";
        public static final String serviceType = "service_type";
    }

    public interface CardRefreshActions {
        /**
         * Computed when CardRefreshActions is initialized, so SdkContext must already hold a
         * context then; a package app.pkg yields app.pkg.refresh.all.cards.action.
         */
        public static final String refreshAllCardsAction = SdkContext.getInstance().getContext()
            .getPackageName() + ".refresh.all.cards.action";

        public static final String toastAction = "cardlist_show_toast_action";

        public static final String toastTips = "toast_tips";
    }
}
