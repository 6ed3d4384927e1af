/*
 * Handles a title spinner's events. Expanding it sends a "spinner_click" analytics event. Choosing
 * an item records the index in the spinner info, sends a "spinner_item_click" event and passes the
 * title's selected items to the toolbar listener. Selections are ignored until the spinner has
 * been expanded once. The spinner info and listener can be replaced later through the setters.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appmarket.framework.widget.spinner.SpinnerExtendListener;
import com.huawei.appmarket.support.widget.title.spinner.SpinnerTitle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Listen for spinner selected events.
 * 用于监听下拉选择框的选择事件
 *
 */
public class SpinnerEventController implements AdapterView.OnItemSelectedListener, SpinnerExtendListener {
    private static final String TAG = "SpinnerEventController";

    private Activity activity;
    private SpinnerInfo spinnerInfo;
    private SpinnerTitle spinnerTitle;
    /**
     * Starts true and is set false only by onSpinnerExtend, never back to true. While it is true,
     * onItemSelected drops selection callbacks, such as one the AdapterView may fire when the
     * spinner is first set up.
     */
    private boolean isInitializing = true;
    private ToolbarListener titleDataChangedListener;

    /**
     * constructor
     * 构造方法
     *
     * @param activity           activity object
     * @param spinnerTitle       the object on spinner view
     * @param spinnerInfo        the bean on spinner view
     * @param titleDataListener  the listener on activity title
     */
    public SpinnerEventController(Activity activity, SpinnerTitle spinnerTitle, SpinnerInfo spinnerInfo, ToolbarListener titleDataListener) {
        this.activity = activity;
        this.spinnerInfo = spinnerInfo;
        this.spinnerTitle = spinnerTitle;
        this.titleDataChangedListener = titleDataListener;
    }

    /**
     * get selected spinner items
     * 获取选中的下拉列表项
     *
     * @return the Map object for spinner info
     *         返回下拉列表项的map数据
     */
    private Map<String, SpinnerItem> getSelectedItems() {
        if (spinnerTitle == null) {
            AppLogger.infoLog(TAG, "get selected spinner items error: title is null");
            // Returning null here means the listener in onItemSelected receives null instead of a
            // map.
            return null;
        }
        return spinnerTitle.getSelectedSpinnerItems();
    }

    private void reportItemClick(int clickPos, SpinnerItem spinnerItem, String spinnerName) {
        // All three values are required; an item with a name but no para is logged and not
        // reported.
        if (spinnerItem == null || spinnerItem.getName_() == null || spinnerItem.getPara_() == null) {
            AppLogger.warnLog(TAG, "ItemBI: spinnerItem is null or empty");
            return;
        }

        // A LinkedHashMap keeps insertion order, so the log and the event list itemname,
        // itemindex, name, para and service_type in that order.
        LinkedHashMap<String, String> cntMap = new LinkedHashMap<>();
        cntMap.put("itemname", spinnerItem.getName_());
        // itemindex is the zero-based adapter position as text; for example, the third entry gives
        // "2".
        cntMap.put("itemindex", Integer.valueOf(clickPos).toString());
        cntMap.put("name", spinnerName);
        cntMap.put("para", spinnerItem.getPara_());
        cntMap.put("service_type", Integer.valueOf(GameCenterManager.getServiceType2(activity)).toString());
        AppLogger.infoLog(TAG, "spinner item click BI :" + cntMap.size() + ", map: " + cntMap.toString());
        HiAnalysisApi.onEvent("spinner_item_click", cntMap);

    }

    @Override
    public void onSpinnerExtend() {
        isInitializing = false;
        if (spinnerInfo == null) {
            AppLogger.infoLog(TAG, "extendsBIClick error, spinner info is null");
            return;
        }
        String spinnerName = spinnerInfo.getSpinnerName_();
        LinkedHashMap<String, String> cntMap = new LinkedHashMap<>();
        // The name is added before the emptiness check, but when the info is empty the method
        // returns and no event is sent.
        cntMap.put("name", spinnerName);
        if (SpinnerInfo.isInfoEmpty(spinnerInfo)) {
            AppLogger.warnLog(TAG, "extendsBI: the spinner info is null or empty!");
            return;
        }
        // The reported para always comes from the first list entry, not from the currently
        // selected one.
        SpinnerItem spinnerItem = spinnerInfo.getSpinnerList_().get(0);
        cntMap.put("para", spinnerItem.getPara_());
        cntMap.put("service_type", Integer.valueOf(GameCenterManager.getServiceType2(activity)).toString());
        AppLogger.infoLog(TAG, "spinner extends click BI :" + cntMap.size() + ", map: " + cntMap.toString());
        HiAnalysisApi.onEvent("spinner_click", cntMap);
    }

    public void setSpinnerInfo(SpinnerInfo spinnerInfo) {
        this.spinnerInfo = spinnerInfo;
    }

    public void setTitleDataChangedListener(ToolbarListener toolbarListener) {
        this.titleDataChangedListener = toolbarListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (titleDataChangedListener == null) {
            AppLogger.warnLog(TAG, "iTitleDataChangedListener is null, illegal");
            return;
        }

        if (isInitializing) {
            AppLogger.traceLog(TAG, "spinner initialization click");
            return;
        }
        String spinnerName = spinnerInfo.getSpinnerName_();
        // position indexes spinnerList_ directly, so the list must be in the same order as the
        // adapter's entries.
        SpinnerItem item = spinnerInfo.getSpinnerList_().get(position);
        // The index is stored before reporting and notifying, so the listener already sees the new
        // selectedItemIndex.
        spinnerInfo.selectedItemIndex = position;
        reportItemClick(position, item, spinnerName);
        titleDataChangedListener.onSpinnerChanged(getSelectedItems());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
