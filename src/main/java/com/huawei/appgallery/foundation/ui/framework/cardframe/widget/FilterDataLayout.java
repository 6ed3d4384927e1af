/*
 * Shows a labelled switch for one server-supplied data filter and keeps the user's choice in
 * FlagStore as JSON under one fixed key. setFilterData stores the filter and renders it. While the
 * layout is visible it registers itself in DataFilterRegistry under a key unique to the instance,
 * and onDestroy removes it. A toggle goes through SwitchCheckedChange, which accepts it only when
 * the user caused it, when it is not too fast after the last one, and when the network is
 * connected. It then writes the new value, sends an analytics event, saves it and tells the
 * registry. onDataFilterChange re-renders and passes the filter on to the listener. For
 * screen-reader users the whole container acts as the switch.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.DataFilterListener;
import com.huawei.fastapp.DataFilterRegistry;
import com.huawei.fastapp.DataFilterSetter;

import com.huawei.fastapp.FilterAware;
import com.huawei.fastapp.FilterListener;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.NetworkStateUtil;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ToastUtils;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterDataLayout extends LinearLayout implements DataFilterSetter, FilterAware, DataFilterListener {
    private static final String TAG = "FilterDataLayout";
    private static final String FILTER_VALUE_KEY = "filterValue_key";
    /**
     * Mirrors whether touch exploration is on, and is updated by the state listener added in
     * initContentDescription.
     */
    private boolean isOpenAccessibility = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the last filter given to setFilterData. Reverting the switch and writing a new value
     * both read it; onDataFilterChange does not replace it.
     */
    private BaseDetailResponse.DataFilterSwitch dataFilterSwitch;
    private ContainerOnClickListener containerOnClickListener;
    private View rootView;
    private TextView filterTextView;
    private HwSwitch filterSwitch;
    /**
     * Either a FilterListener set directly, or a DataFilterListener adapted by the overload
     * further down; setting one replaces the other.
     */
    private FilterListener iDataFilterListener;

    public FilterDataLayout(Context context) {
        super(context);
        initView(context);
    }

    public FilterDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 工具方法，获取缓存用户的筛选数据String值
     */
    public static String getCacheFilterString() {
        // Returns "" when nothing is stored, which getCacheFilterSwitch treats as having no cached
        // filter.
        return FlagStore.getInstance().getString(getFilterKey(), "");
    }

    /**
     * 筛选栏刷新时，如果缓存的筛选项与新数据不一致，则清除缓存的用户筛选设定
     */
    public static void refreshCacheFilterStr(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {

        // 1、读取缓存中之前的筛选项
        BaseDetailResponse.DataFilterSwitch cacheDataFilterSwitch = getCacheFilterSwitch();

        // The cache is cleared only when both filters exist and differ. If either is null, the
        // stored choice is kept as it is.
        if (cacheDataFilterSwitch != null && dataFilterSwitch != null) {

            // 2.1、刷新的筛选项数据与之前一致，保留缓存的用户筛选设定
            if (cacheDataFilterSwitch.equals(dataFilterSwitch)) {
                return;
            }

            // 2.2、刷新的筛选项数据不一致，清除缓存的用户筛选设定
            FlagStore.getInstance().putString(getFilterKey(), "");
        }
    }

    /**
     * 工具方法，获取缓存用户的筛选数据
     */
    public static BaseDetailResponse.DataFilterSwitch getCacheFilterSwitch() {
        // Returns null for an empty cache, for JSON or reflection failures while parsing, or when
        // the parsed filter is not valid.
        String filterStr = getCacheFilterString();
        if (!TextUtils.isEmpty(filterStr)) {
            try {
                JSONObject jsonObject = new JSONObject(filterStr);
                BaseDetailResponse.DataFilterSwitch dataFilterSwitch = new BaseDetailResponse.DataFilterSwitch();
                dataFilterSwitch.fromJson(jsonObject);
                if (dataFilterSwitch.isValid()) {
                    return dataFilterSwitch;
                }
            } catch (JSONException e) {
                AppLogger.warnLog(TAG, "getCacheFilterSwitch, JSONException!");
            } catch (InstantiationException e) {
                AppLogger.warnLog(TAG, "getCacheFilterSwitch, InstantiationException!");
            } catch (ClassNotFoundException | IllegalAccessException e) {
                AppLogger.warnLog(TAG, "getCacheFilterSwitch, ClassNotFoundException!");
            }
        }
        return null;
    }

    /**
     * 获取缓存文件 sharedPreference 的key 值
     */
    private static String getFilterKey() {
        return FILTER_VALUE_KEY;
    }

    /**
     * 保存用户筛选条件，其中dataFilterSwitch数据必须是新数据
     *
     * @param dataFilterSwitch 筛选开关数据
     */
    private static void saveFilterString(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        // A null, invalid or value-less filter is never written, so an earlier saved choice stays
        // in place.
        if (dataFilterSwitch == null || !dataFilterSwitch.isValid() || TextUtils.isEmpty(dataFilterSwitch.getValue_())) {
            return;
        }
        try {
            FlagStore.getInstance().putString(getFilterKey(), dataFilterSwitch.toJson());
        } catch (IllegalAccessException e) {
            AppLogger.warnLog(TAG, "saveFilterString, IllegalAccessException!");
        }
    }

    private void filterSwitchPerformClick() {
        if (this.filterSwitch != null) {
            filterSwitch.performClick();
        }
    }

    @Override
    public void onDataFilterChange(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        onRefreshData(dataFilterSwitch);
    }

    private void onRefreshData(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        // Re-renders from the given filter only; the stored dataFilterSwitch field is left as it
        // was.
        initView(dataFilterSwitch);
        if (iDataFilterListener != null) {
            iDataFilterListener.onFilter(dataFilterSwitch);
        }
    }

    private void initView(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        // Any missing view or a null or invalid filter hides the whole layout instead of showing a
        // half-filled row.
        if (filterTextView == null || filterSwitch == null || dataFilterSwitch == null || !dataFilterSwitch.isValid()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // The registry entry is added only on the visible path, under the same key that
            // unRegisterDataFilterTrigger removes.
            DataFilterRegistry.getInstance().store(getObserverKey(), this);

            filterTextView.setText(dataFilterSwitch.getName_());
            // 赋值前解绑状态改变事件，防止赋值时误发通知
            filterSwitch.setOnCheckedChangeListener(null);
            // The switch is on only when the current value equals the "on" value. Any other value,
            // including the "off" value, shows it as off.
            filterSwitch.setChecked(dataFilterSwitch.getOnvalue_().equals(dataFilterSwitch.getValue_()));
            //重连监听
            filterSwitch.setOnCheckedChangeListener(new SwitchCheckedChange(this));
        }
    }

    /**
     * 供外部调用的设置状态更新方法
     */
    @Override
    public void setFilterData(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        this.dataFilterSwitch = dataFilterSwitch;
        // This method both stores the filter and renders it. It is the only place the field is
        // set, so later reverts use this filter.
        initView(dataFilterSwitch);
    }

    public void onDestroy() {
        unRegisterDataFilterTrigger();
    }

    public void unRegisterDataFilterTrigger() {
        DataFilterRegistry.getInstance().remove(getObserverKey());
    }

    @NotNull
    private String getObserverKey() {
        // The key depends on the identity hash, for example "refresh12345", so every instance has
        // its own registry slot and removes only its own.
        return "refresh" + this.hashCode();
    }

    public void setDataFilterListener(FilterListener iFilterListener) {
        this.iDataFilterListener = iFilterListener;
    }

    /**
     * DataFilterSetter form: the listener is told through onDataFilterChange whenever this
     * layout would call onFilter.
     */
    @Override
    public void setDataFilterListener(DataFilterListener listener) {
        // The method reference adapts the listener: each onFilter call is forwarded to
        // onDataFilterChange. Passing null clears the listener.
        this.iDataFilterListener = listener == null ? null : listener::onDataFilterChange;
    }

    private void initView(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflation happens only once, even though every constructor calls this method.
        if (rootView == null) {
            inflater = LayoutInflater.from(getContext());
            // The layout is inflated into this LinearLayout, and the inner root view is looked up
            // from it.
            rootView = inflater.inflate(R.layout.hiappbase_layout_filter_data, this).findViewById(R.id.root_view);
            ScreenUiHelper.setViewLayoutPadding(rootView);
            filterTextView = rootView.findViewById(R.id.hiappbase_filter_textview_id);
            filterSwitch = rootView.findViewById(R.id.hiappbase_filter_switch_id);
            filterSwitch.setOnCheckedChangeListener(new SwitchCheckedChange(this));
            initContentDescription(context);
        }
    }

    private void initContentDescription(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return;
        }
        // Click and focus actions are stripped from the switch's accessibility node, so a screen
        // reader lands on the container instead, and the container's click handler toggles the
        // switch.
        this.filterSwitch.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setFocusable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_FOCUS);
            }
        });
        // The current touch-exploration state is read once here; the listener added below keeps it
        // up to date after that.
        this.isOpenAccessibility = accessibilityManager.isTouchExplorationEnabled();
        if (this.isOpenAccessibility) {
            this.rootView.setOnClickListener(getContainerOnClickListener());
        }
        accessibilityManager.addTouchExplorationStateChangeListener(new MyTouchExplorationStateChangeListener(this));
    }

    /**
     * Holds the layout weakly, so the listener registered with the system manager does not keep
     * the layout reachable.
     */
    private static class MyTouchExplorationStateChangeListener implements AccessibilityManager.TouchExplorationStateChangeListener {
        private WeakReference<FilterDataLayout> filterDataLayoutWf;

        public MyTouchExplorationStateChangeListener(FilterDataLayout filterDataLayout) {
            this.filterDataLayoutWf = new WeakReference<>(filterDataLayout);
        }

        @Override
        public void onTouchExplorationStateChanged(boolean enabled) {
            if (filterDataLayoutWf == null || filterDataLayoutWf.get() == null) {
                return;
            }
            filterDataLayoutWf.get().touchExplorationStateChanged(enabled);
        }

    }

    private void touchExplorationStateChanged(boolean enabled) {
        this.isOpenAccessibility = enabled;
        if (this.rootView != null) {
            // Turning touch exploration off removes the container click handler, so a tap on the
            // row no longer toggles the switch.
            this.rootView.setOnClickListener(enabled ? getContainerOnClickListener() : null);
        }
    }

    /**
     * Created lazily and then reused, so every attach installs the same instance.
     */
    private ContainerOnClickListener getContainerOnClickListener() {
        if (this.containerOnClickListener == null) {
            this.containerOnClickListener = new ContainerOnClickListener(this);
        }
        return this.containerOnClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Calls super only when the visibility actually changes, so repeated renders with the same
        // state cause no extra work.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }

    private boolean isOpenAccessibilityAndAccessibilityFocused() {
        return this.isOpenAccessibility && this.rootView != null && this.rootView.isAccessibilityFocused();
    }

    private static class ContainerOnClickListener implements View.OnClickListener {
        private WeakReference<FilterDataLayout> filterDataLayoutWf;

        public ContainerOnClickListener(FilterDataLayout filterDataLayout) {
            filterDataLayoutWf = new WeakReference<>(filterDataLayout);
        }

        @Override
        public void onClick(View v) {
            if (filterDataLayoutWf == null || filterDataLayoutWf.get() == null) {
                return;
            }
            // performClick toggles the switch without a press. onCheckedChanged accepts it only
            // because the container has accessibility focus.
            filterDataLayoutWf.get().filterSwitchPerformClick();
        }

    }

    public static class SwitchCheckedChange implements CompoundButton.OnCheckedChangeListener {
        /**
         * Toggles less than 500 ms apart are undone. lastClickTime is static, so one clock is
         * shared by every switch in the process.
         */
        private static final int MIN_CLICK_DELAY_TIME = 500;
        private static final String BI_SWITCHVAL = "switchval";
        private static final String BI_NAME = "name";
        private static final String BI_PARA = "para";

        /**
         * 最后一次点击时间
         */
        private static long lastClickTime;
        private WeakReference<FilterDataLayout> filterDataLayoutWf;

        public SwitchCheckedChange(FilterDataLayout filterDataLayout) {
            this.filterDataLayoutWf = new WeakReference<>(filterDataLayout);
        }

        private boolean isOpenAccessibilityAndAccessibilityFocused() {
            if (filterDataLayoutWf == null) {
                return false;
            }
            FilterDataLayout filterDataLayout = filterDataLayoutWf.get();
            return filterDataLayout != null && filterDataLayout.isOpenAccessibilityAndAccessibilityFocused();
        }

        /***
         * 拉回状态至最后一次赋值的状态（dataFilterSwitch中的状态）
         */
        private void refreshHwSwitchChecked(CompoundButton buttonView) {
            if (filterDataLayoutWf == null) {
                return;
            }
            FilterDataLayout filterDataLayout = filterDataLayoutWf.get();
            if (filterDataLayout == null) {
                return;
            }
            BaseDetailResponse.DataFilterSwitch dataFilterSwitch = filterDataLayout.dataFilterSwitch;
            if (dataFilterSwitch == null || !dataFilterSwitch.isValid()) {
                return;
            }
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(dataFilterSwitch.getOnvalue_().equals(dataFilterSwitch.getValue_()));
            buttonView.setOnCheckedChangeListener(this);
        }

        /**
         * 判断点击操作是否是快速点击
         *
         * @return boolean true:不是快速点击，false：快速点击
         */
        private boolean isHwSwitchFastClick() {
            // Returns true when at least 500 ms have passed. For clicks at 1000 and 1300 ms the
            // gap is 300, so it returns false. The time is recorded even when a click is rejected,
            // so a burst of fast clicks keeps being refused.
            boolean flag;
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                flag = true;
            } else {
                flag = false;
            }
            lastClickTime = currentTime;
            return flag;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            /*
             * 1、buttonView.isPressed() true事件由用户触发，非程序触发
             * 2、isOpenAccessibilityAndAccessibilityFocused() true开启辅助功能，并且辅助功能已聚焦
             * 1、2只需满足一个，则由用户触发
             * */
            if ((!buttonView.isPressed()) && (!isOpenAccessibilityAndAccessibilityFocused())) {
                // A change made by code (not pressed, and no accessibility focus) is treated as
                // unwanted, and the switch is pulled back to the stored state.
                refreshHwSwitchChecked(buttonView);

                // 本次事件判断结束
                return;
            }
            /*
             *  开启或关闭开关不支持快速点击
             * */
            if (!isHwSwitchFastClick()) {
                // A click that is too fast is undone by flipping the switch back.
                buttonView.setChecked(!isChecked);
                return;
            }

            if (filterDataLayoutWf == null || filterDataLayoutWf.get() == null) {
                return;
            }
            FilterDataLayout filterDataLayout = filterDataLayoutWf.get();
            if (filterDataLayout == null) {
                AppLogger.warnLog(TAG, "filterDataLayout == null");
                return;
            }
            Context context = filterDataLayout.getContext();
            // With no network the toggle is undone after a toast, and nothing is saved or sent.
            if (!NetworkStateUtil.isNetworkConnected(context)) {
                if (context != null) {
                    ToastUtils.makeText(context, context.getString(R.string.no_available_network_prompt_toast), 0).show();
                }
                buttonView.setChecked(!isChecked);
                return;
            }

            if (filterDataLayout.filterSwitch == null) {
                AppLogger.warnLog(TAG, "filterSwitch == null");
                return;
            }
            // The listener is detached while the state is set and then attached again, so the
            // change is not handled a second time.
            filterDataLayout.filterSwitch.setOnCheckedChangeListener(null);
            buttonView.setChecked(isChecked);
            filterDataLayout.filterSwitch.setOnCheckedChangeListener(this);
            // Nothing is written, logged or broadcast unless a listener is set, even though the
            // switch has already moved.
            if (filterDataLayout.iDataFilterListener != null) {
                BaseDetailResponse.DataFilterSwitch dataFilterSwitch = filterDataLayout.dataFilterSwitch;
                if (dataFilterSwitch != null) {
                    // The new value is the switch's "on" or "off" value, written into the shared
                    // stored filter before it is saved and sent.
                    dataFilterSwitch.setValue_(
                            isChecked ? dataFilterSwitch.getOnvalue_() : dataFilterSwitch.getOffvalue_());
                    HiAnalysisApi.onEvent("datafilter_switchbtn_click", getAnalyticMap(filterDataLayout.context, dataFilterSwitch));
                }
                saveFilterString(dataFilterSwitch);
                // Every layout registered in DataFilterRegistry can be told of the change through
                // this call.
                DataFilterRegistry.getInstance().notifyDataFilterChange(dataFilterSwitch);
            }
        }

        private LinkedHashMap<String, String> getAnalyticMap(Context context, BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
            // LinkedHashMap keeps the keys in the order switchval, name, para, service_type.
            LinkedHashMap<String, String> analyticMap = new LinkedHashMap<>();
            analyticMap.put(BI_SWITCHVAL, dataFilterSwitch.getValue_());
            analyticMap.put(BI_NAME, dataFilterSwitch.getName_());
            analyticMap.put(BI_PARA, dataFilterSwitch.getPara_());
            // The service type is taken from the activity found for this layout's context.
            analyticMap.put("service_type", String.valueOf(GameCenterManager.getServiceType2(ActivityStateUtils.getActivity(context))));
            return analyticMap;
        }
    }
}
