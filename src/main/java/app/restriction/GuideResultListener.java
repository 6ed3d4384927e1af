/*
 * Callback for the result of a grade-setting guide. GradeSettingGuide acts only on
 * RESULT_CONFIRMED.
 */
package app.restriction;

public interface GuideResultListener {
    int RESULT_CONFIRMED = 1;
    int RESULT_CANCELED = 0;

    void onResult(int result);
}
