/*
 * Builds and maintains title-bar spinners for an activity from the SpinnerCtrlItem list of a
 * SpinnerTitle. initSpinners creates an adapter and a SpinnerEventController for each item and
 * stores both on the item. refreshAdapter later finds an item by key and replaces its entries.
 * setSpinnerChangeListener updates the listener held here and in every event controller already
 * created. Calling it before initSpinners gives new controllers the listener at creation.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appmarket.framework.widget.spinner.TitleSpinner;
import com.huawei.appmarket.framework.widget.spinner.TitleSpinnerAdapter;
import com.huawei.appmarket.support.widget.title.spinner.SpinnerTitle;
import com.huawei.appmarket.support.widget.title.spinner.bean.SpinnerCtrlItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义spinner控制类
 *
 */
public class SpinnerController {
    private static final String TAG = "SpinnerCtrl";

    private Activity activity;

    private SpinnerTitle spinnerTitle;

    /**
     * Passed to each SpinnerEventController when it is created; later changes reach existing
     * controllers only through refreshChangeListener.
     */
    private ToolbarListener spinnerChangeListener;

    /**
     * 设置按钮集合
     *
     * @param title 按钮集合
     */
    public SpinnerController(Activity activity, SpinnerTitle title) {
        this.activity = activity;
        // 设置按钮条
        this.spinnerTitle = title;
    }

    /**
     * 创建下拉列表框
     *
     * @param itemBean 配置bean
     */
    private boolean createSpinner(SpinnerCtrlItem itemBean) {
        // Returns false without touching the spinner when the item or its SpinnerInfo is empty;
        // initSpinners then hides that item's spinner.
        if (itemBean == null) {
            AppLogger.warnLog(TAG, "createSpinner: the spinner ctrl item is null or empty!");
            return false;
        }
        if (SpinnerInfo.isInfoEmpty(itemBean.getSpinnerInfo())) {
            AppLogger.warnLog(TAG, "createSpinner: the spinner info is null or empty!");
            return false;
        }

        TitleSpinner spinner = itemBean.getSpinner();
        SpinnerInfo info = itemBean.getSpinnerInfo();
        List<SpinnerItem> spinnerList = info.getSpinnerList_();
        List<String> spinnerItems = new ArrayList<String>();
        // 添加item到下拉列表框中
        for (SpinnerItem item : spinnerList) {
            spinnerItems.add(item.getName_());
        }
        // 创建Adapter, 添加item，并绑定
        TitleSpinnerAdapter spinnerAdapter
            = new TitleSpinnerAdapter(activity, spinnerItems);
        spinner.setAdapter(spinnerAdapter);
        // The adapter and, below, the event listener are saved on the item, so refreshAdapter and
        // refreshChangeListener can reach them later by key or by iteration.
        itemBean.setAdapter(spinnerAdapter);
        // 绑定事件监听器
        SpinnerEventController eventListener
            = new SpinnerEventController(activity, spinnerTitle, info, this.spinnerChangeListener);
        spinner.setOnItemSelectedListener(eventListener);
        // The same controller handles both item selection and the spinner's extend click.
        spinner.setExtendClick(eventListener);
        itemBean.setEventListener(eventListener);
        return true;
    }

    private void refreshChangeListener(ToolbarListener listener) {
        if (spinnerTitle == null || spinnerTitle.getCtrlItems() == null) {
            AppLogger.traceLog(TAG, "refreshChangeListener error: title is null");
            return;
        }
        for (SpinnerCtrlItem itemBean : spinnerTitle.getCtrlItems()) {
            // Items whose spinner was never created carry no event listener and are skipped.
            if (itemBean.getEventListener() != null) {
                itemBean.getEventListener().setChangeListener(listener);
            }
        }
    }

    /**
     * 初始化Toolbar下拉列表框
     */
    public boolean initSpinners() {
        // Returns true if at least one spinner was created, and false when the title is missing,
        // has no items, or every item fails.
        boolean hasSet = false;
        if (spinnerTitle == null) {
            AppLogger.infoLog(TAG, "initSpinner: the spinner title is null!");
            return hasSet;
        } else if (spinnerTitle.getCtrlItems() == null || spinnerTitle.getCtrlItems().size() <= 0) {
            AppLogger.infoLog(TAG, "initSpinner: the spinner ctrl item list is null or empty!");
            return hasSet;
        }

        for (SpinnerCtrlItem itemBean : spinnerTitle.getCtrlItems()) {
            boolean flag = true;
            // A failed item's spinner is set to GONE so that an empty control is never shown, and
            // the remaining items are still processed.
            if (!(flag = createSpinner(itemBean))) {
                Spinner spinner = itemBean.getSpinner();
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
            }
            hasSet = flag || hasSet;
        }
        return hasSet;
    }

    /**
     * 刷新Adapter
     */
    public void refreshAdapter(SpinnerInfo info, String key) {
        // Returns early and changes nothing for empty info, a missing title, a title that reports
        // its position out of bounds, an unknown key, or an item with no adapter, such as one
        // whose createSpinner failed.
        if (SpinnerInfo.isInfoEmpty(info)) {
            AppLogger.infoLog(TAG, "refreshAdapter: the spinner info is null or empty!");
            return;
        }
        if (spinnerTitle == null) {
            AppLogger.infoLog(TAG, "refreshAdapter: title is null!");
            return;
        } else if (spinnerTitle.isPositionOutOfBounds()) {
            AppLogger.infoLog(TAG, "refreshAdapter: position is out of index bounds!");
            return;
        }

        // 根据key值获取ControlItem对象
        SpinnerCtrlItem controlItem = spinnerTitle.getCtrlItem(key);

        if (controlItem == null) {
            AppLogger.infoLog(TAG, "refreshAdapter: control item is null, key: " + key);
            return;
        }

        ArrayAdapter adapter = controlItem.getAdapter();

        if (adapter == null) {
            AppLogger.infoLog(TAG, "refreshAdapter: adapter is null, key: " + key);
            return;
        }
        List<SpinnerItem> spinnerList = info.getSpinnerList_();
        // 清空原来的Adapter
        adapter.clear();
        // Only item names go into the adapter, in list order, so position n in the spinner matches
        // entry n of info.
        for (SpinnerItem item : spinnerList) {
            adapter.add(item.getName_());
        }
        adapter.notifyDataSetChanged();
        // The event listener must index the same list that the adapter now shows.
        if (controlItem.getEventListener() != null) {
            controlItem.getEventListener().setSpinnerInfo(info);
        }
    }

    /**
     * Stores the listener for spinners created later and pushes it to event controllers that
     * already exist.
     */
    public void setSpinnerChangeListener(ToolbarListener spinnerChangeListener) {
        this.spinnerChangeListener = spinnerChangeListener;
        refreshChangeListener(spinnerChangeListener);
    }

}
