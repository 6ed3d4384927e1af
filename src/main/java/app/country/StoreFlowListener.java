/*
 * Observer contract for the flow named storeFlow; outcomes arrive as integer codes through
 * onResult.
 */
package app.country;

public interface StoreFlowListener {
    String FLOW_NAME = "storeFlow";

    int RESULT_CODE_201 = 201;

    int RESULT_CODE_202 = 202;

    int RESULT_CODE_203 = 203;

    void onResult(int code);
}
