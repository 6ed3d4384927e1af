/*
 * Gives string names to activities so that they are named by these keys rather than by class. Each
 * value must match the name the activity was registered under, or lookups by that name will fail.
 */
package app.constants;

/**
 * Activity name
 */
public interface ActivityNames {
    String APPDETAIL_ACTIVITY = "appdetail.activity";

    String PERMISSIONS_ACTIVITY = "permissions.activity";

    String MARKET_ACTIVITY = "market.activity";

    String WEBVIEW_ACTIVITY = "webview.activity";

    String CONTENT_RESTRICTION_ACTIVITY = "content.restriction.activity";

    String CONTENT_GRADE_LIST_ACTIVITY = "content.grade.list.activity";

    String GOTO_HEALTH_DIALOG_ACTIVITY = "goto.health.dialog.activity";

    String FULLSCREEN_VIDEO_PLAY_ACTIVITY = "fullscreenvideoplay.activity";

    /**
     * 文件夹应用详情页面的activityName
     */
    String HIFOLDER_APPDETAIL_ACTIVITY = "hifolder.appdetail.activity";
}
