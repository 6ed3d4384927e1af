/*
 * Builds and rebuilds the spinners of a SpinnerTitle. initSpinner walks the title's control items
 * and fills each spinner's adapter with the item names from its SpinnerInfo. It then attaches a
 * fresh SpinnerEventController to handle selection and the extended click. refreshAdapter later
 * swaps in a new item list for the one item found by key. The DetailActionListener given to
 * setChangeListener is stored for controllers created later and pushed into those already
 * attached, so it works whether set before or after initSpinner.
 */
package com.huawei.appmarket.support.widget.title.spinner.control;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appmarket.framework.widget.spinner.SpinnerAdapter;
import com.huawei.appmarket.framework.widget.spinner.TitleSpinner;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.support.widget.title.spinner.SpinnerTitle;
import com.huawei.appmarket.support.widget.title.spinner.bean.SpinnerControlItem;
import app.ui.callback.DetailActionListener;

import java.util.ArrayList;
import java.util.List;

public class SpinnerController {

    private static final String TAG = "SpinnerCtrl";

    private Activity activity;

    private SpinnerTitle spinnerTitle;

    private DetailActionListener changeListener;

    public SpinnerController(Activity activity, SpinnerTitle spinnerTitle) {
        this.activity = activity;
        this.spinnerTitle = spinnerTitle;
    }

    /**
     * Only items that already have an event controller are updated, and an item whose spinner was
     * never created is skipped.
     */
    private void refreshChangeListener(DetailActionListener listener) {
        if (null == spinnerTitle) {
            HiAppLogger.error(TAG, "refreshChangeListener error: title is null");
            return;
        }

        List<SpinnerControlItem> list = spinnerTitle.getControlItems();
        for (SpinnerControlItem item : list) {
            if (item.getListener() != null) {
                item.getListener().setChangeListener(listener);
            }
        }
    }

    /**
     * 初始化左右的spinner
     * @return
     */
    public boolean initSpinner() {
        if (null == spinnerTitle) {
            HiAppLogger.debug2(TAG, "initSpinner: the spinner title is null!");
            return false;
        }

        if (spinnerTitle.getControlItems() == null || spinnerTitle.getControlItems().size() <= 0) {
            HiAppLogger.debug2(TAG, "initSpinner: the spinner ctrl item list is null or empty!");
            return false;
        }

        List<SpinnerControlItem> controlItems = spinnerTitle.getControlItems();
        boolean isSpinnerVisible = false;
        // The result turns true once any one item is created. Example: a left item with empty info
        // and a right item with three entries hide the left spinner and return true.
        for (SpinnerControlItem item : controlItems) {
            boolean isCreated = createSpinner(item);
            if (isSpinnerVisible || isCreated) {
                isSpinnerVisible = true;
            }
            if(!isCreated){
                Spinner spinner = item.getSpinner();
                if(spinner != null){
                    spinner.setVisibility(View.GONE);
                }
            }
        }
        return isSpinnerVisible;
    }

    /**
     * Returns false without touching the view when the item or its info is empty, and the caller
     * then hides that spinner. On success the adapter positions follow the SpinnerInfo list order,
     * which lets the event controller map a selected position back to its SpinnerItem.
     */
    private boolean createSpinner(SpinnerControlItem controlItem) {
        if (controlItem == null) {
            HiAppLogger.warn2(TAG, "createSpinner: the spinner ctrl item is null or empty!");
            return false;
        }
        if (SpinnerInfo.isInfoEmpty(controlItem.getInfo())) {
            HiAppLogger.warn2(TAG, "createSpinner: the spinner info is null or empty!");
            return false;
        }
        TitleSpinner spinner = controlItem.getSpinner();
        SpinnerInfo info = controlItem.getInfo();
        List<SpinnerItem> spinnerItems = info.getSpinnerList_();
        List<String> spinnerNames = new ArrayList<>();
        for (SpinnerItem spItem : spinnerItems) {
            spinnerNames.add(spItem.getName_());
        }
        SpinnerAdapter adapter = new SpinnerAdapter(activity, spinnerNames);
        spinner.setAdapter(adapter);
        controlItem.setAdapter(adapter);

        // Receives whatever changeListener is stored now, and a later setChangeListener reaches it
        // through refreshChangeListener.
        SpinnerEventController eventController = new SpinnerEventController(activity, spinnerTitle,
                info, changeListener);
        spinner.setOnItemSelectedListener(eventController);
        spinner.setExtendClick(eventController);
        controlItem.setListener(eventController);
        return true;
    }

    /**
     * Replaces the entries of the keyed spinner with the names in spinnerInfo while keeping the
     * existing adapter instance. Each guard logs and leaves the view unchanged: empty info, no
     * title, isPositionOutOfBounds true, no item for the key, or an item that never got an
     * adapter.
     */
    public void refreshAdapter(SpinnerInfo spinnerInfo, String key) {
        if (SpinnerInfo.isInfoEmpty(spinnerInfo)) {
            HiAppLogger.debug2(TAG, "refreshAdapter: the spinner info is null or empty!");
            return;
        }
        if (null == spinnerTitle) {
            HiAppLogger.debug2(TAG, "refreshAdapter: title is null!");
            return;
        }
        if (spinnerTitle.isPositionOutOfBounds()) {
            HiAppLogger.debug2(TAG, "refreshAdapter: position is out of index bounds!");
            return;
        }

        SpinnerControlItem controlItem = spinnerTitle.getControlItem(key);
        if (controlItem == null) {
            HiAppLogger.debug2(TAG, "refreshAdapter: control item is null, key: " + key);
            return;
        }

        ArrayAdapter adapter = controlItem.getAdapter();
        if (adapter == null) {
            HiAppLogger.debug2(TAG, "refreshAdapter: adapter is null, key: " + key);
            return;
        }

        List<SpinnerItem> spinnerItemList = spinnerInfo.getSpinnerList_();
        // Clearing first leaves only the new names, which are added in list order and shown after
        // notifyDataSetChanged.
        adapter.clear();
        for (SpinnerItem spinnerItem : spinnerItemList) {
            adapter.add(spinnerItem.getName_());
        }
        adapter.notifyDataSetChanged();

        // The event controller must index the same list that the adapter now shows.
        TitleSpinner spinner = controlItem.getSpinner();
        // The new controller starts in its initializing state, so selections on this spinner are
        // ignored until its extend click runs again.
        SpinnerEventController eventController = new SpinnerEventController(activity, spinnerTitle,
                spinnerInfo, changeListener);
        spinner.setOnItemSelectedListener(eventController);
        spinner.setExtendClick(eventController);
        controlItem.setListener(eventController);
    }

    public void setChangeListener(DetailActionListener listener) {
        changeListener = listener;
        refreshChangeListener(listener);
    }

}
