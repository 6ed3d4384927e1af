/*
 * Reacts to one spinner's events. An extended click is reported to BI and unlocks selection
 * handling. A later item selection records the chosen index in the shared SpinnerInfo, reports the
 * item to BI and passes the title's selected items to the DetailActionListener. The initializing
 * flag ties the two, so selections are handled only after onExtendClick has run at least once.
 */
package com.huawei.appmarket.support.widget.title.spinner.control;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appmarket.framework.widget.spinner.SpinnerExtendListener;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.support.widget.title.spinner.SpinnerTitle;
import v1.core.market.common.bi.BiReporter;
import v1.core.market.common.service.ServiceTypeHelper;
import app.ui.callback.DetailActionListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpinnerEventController implements AdapterView.OnItemSelectedListener,
        SpinnerExtendListener {

    private static final String TAG = "SpinnerEventController";

    private Activity activity;

    private DetailActionListener changeListener;

    private SpinnerInfo spinnerInfo;

    private SpinnerTitle spinnerTitle;

    // 初始化的时候避免触发点击事件
    private boolean initializing = true;

    public SpinnerEventController(Activity activity, SpinnerTitle title, SpinnerInfo spinnerInfo,
            DetailActionListener changeListener) {
        this.activity = activity;
        this.spinnerInfo = spinnerInfo;
        this.spinnerTitle = title;
        this.changeListener = changeListener;
    }

    /**
     * Returns null when there is no title, so the change listener can be called with a null map.
     */
    private Map<String, SpinnerItem> getSelectedSpinnerItems() {
        if (null == spinnerTitle) {
            HiAppLogger.debug2(TAG, "get selected spinner items error: title is null");
            return null;
        }
        return spinnerTitle.getSelectedSpinnerItems();
    }

    /**
     * 设置新的SpinnerInfo，刷新SpinnerEventController
     * @param info
     */
    public void setSpinnerInfo(SpinnerInfo info) {
        this.spinnerInfo = info;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (changeListener == null) {
            HiAppLogger.warn2(TAG, "iTitleDataChangedListener is null, illegal");
            return;
        }
        if (initializing) {
            HiAppLogger.error(TAG, "spinner initialization click");
            return;
        }

        String spinnerName = spinnerInfo.getSpinnerName_();
        // The position indexes the SpinnerInfo list directly, which relies on the adapter holding
        // that list's names in the same order.
        SpinnerItem spinnerItem = spinnerInfo.getSpinnerList_().get(position);
        // Written into the SpinnerInfo object passed in, so every holder of that object sees the
        // new index, and written before getSelectedSpinnerItems is read.
        spinnerInfo.selectedItemIndex = position;
        reportItemClick(position, spinnerItem, spinnerName);
        changeListener.onSpinnerChanged(getSelectedSpinnerItems());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // 不处理
    }

    public void setChangeListener(DetailActionListener listener) {
        changeListener = listener;
    }

    /**
     * Skips the report when the item, its name or its para is null. Keys go into a LinkedHashMap
     * in a fixed order; for example, position 2 gives itemindex "2" alongside itemname, name, para
     * and service_type.
     */
    private void reportItemClick(int pos, SpinnerItem spinnerItem, String name) {
        if (spinnerItem == null || spinnerItem.getName_() == null
                || spinnerItem.getPara_() == null) {
            HiAppLogger.warn2(TAG, "ItemBI: spinnerItem is null or empty");
            return;
        }
        int version = ServiceTypeHelper.getServiceType(activity);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        map.put(SpinnerBiKeys.keyItemName, spinnerItem.getName_());
        map.put(SpinnerBiKeys.keyItemIndex, Integer.valueOf(pos).toString());
        map.put(SpinnerBiKeys.keyName, name);
        map.put(SpinnerBiKeys.keyPara, spinnerItem.getPara_());
        map.put(SpinnerBiKeys.keyServiceType, Integer.valueOf(version).toString());

        HiAppLogger.debug2(TAG, "spinner item click BI :" + map.size() + ", map: " + map.toString());
        BiReporter.report(SpinnerBiKeys.eventSpinnerItemClick, map);
    }

    @Override
    public void onExtendClick() {

        // initializing 用于判断，避免初始化的过程中SpinnerItem自动选取第一个后触发点击事件
        initializing = false;

        // The flag is already cleared here, so selections are handled from now on even when no
        // report follows.
        if (spinnerInfo == null) {
            HiAppLogger.debug2(TAG, "extendsBIClick error, spinner info is null");
            return;
        }

        String spinnerName = spinnerInfo.getSpinnerName_();

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(SpinnerBiKeys.keyName, spinnerName);

        // The name is already in the map, but an empty info still ends without any report.
        if (SpinnerInfo.isInfoEmpty(spinnerInfo)) {
            HiAppLogger.warn2(TAG, "extendsBI: the spinner info is null or empty!");
            return;
        }
        // The para always comes from the first entry, whatever item is currently selected.
        String para = spinnerInfo.getSpinnerList_().get(0).getPara_();
        map.put(SpinnerBiKeys.keyPara, para);

        int version = ServiceTypeHelper.getServiceType(activity);
        map.put(SpinnerBiKeys.keyServiceType, Integer.valueOf(version).toString());

        HiAppLogger.debug2(TAG, "spinner extends click BI :" + map.size() + ", map: " + map.toString());
        BiReporter.report(SpinnerBiKeys.eventSpinnerClick, map);
    }
}
