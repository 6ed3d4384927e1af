/*
 * Renders combo cards through the flexible-layout engine and reports problems back to
 * QuickCardDebugActivity. renderQuickCard builds a FlexibleLayout with its LayoutData, attaches it
 * to a new RecyclerView and installs an action handler. dispatchData then registers the card
 * content and starts loading the data JSON, and the loaded controller is bound to that same
 * LayoutData. Both JSON inputs pass through parseJsonArray, so a single object and an array are
 * accepted alike. Errors reach the user through activity.showError, and dependency bundles are
 * installed separately in checkDependencies.
 */
package com.huawei.fastapp.inspector.quickcard.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.CardHostInfo;
import com.huawei.fastapp.CardRoot;
import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.LocalFastAppProvider;
import com.huawei.fastapp.FlexLayoutController;
import com.huawei.fastapp.LayoutComponent;
import com.huawei.fastapp.FlexibleLayoutLoader;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.QuickCardInstaller;
import com.huawei.fastapp.QuickCardProvider;
import com.huawei.fastapp.inspector.log.InspectorLogger;
import com.huawei.fastapp.inspector.quickcard.QCardInspector;
import com.huawei.fastapp.inspector.quickcard.QuickCardV2Info;
import com.huawei.flexiblelayout.LayoutContext;
import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.FlexibleLayout;
import com.huawei.flexiblelayout.ActionHandler;
import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.LayoutData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class FlLayoutPresenter extends QuickCardPresenter {

    private static final String TAG = "FlLayoutPresenter";

    FlLayoutPresenter(QuickCardDebugActivity activity) {
        super(activity);
        InspectorLogger.debug(TAG, "create");
    }

    /**
     * 解析JSONArray字符串
     *
     * @param str json字符串
     * @return JSONArray 解析成功返回,失败封装JSONException抛出
     */
    private JSONArray parseJsonArray(@NonNull String str) throws JSONException {
        JSONTokener tokener = new JSONTokener(str);
        // Only the first JSON value in the string is read. A lone object such as {"a":1} is
        // wrapped to [{"a":1}] and an array is returned as is. A string, number or literal raises
        // JSONException, and so does malformed text from nextValue.
        Object value = tokener.nextValue();
        if (value instanceof JSONObject) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(value);
            return jsonArray;
        }
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }

        throw new JSONException("json type is not JSONArray or JSONObject");
    }

    /**
     * 用数据填充
     *
     * @param quickCardInfo 快卡信息
     * @param engine        flex引擎
     * @param l             flex实例
     * @return boolean true成功 false 失败
     */
    private boolean dispatchData(QuickCardV2Info quickCardInfo, FlexibleLayoutEngine engine,
                                 FlexibleLayout l) {
        try {
            String carContent = quickCardInfo.cardContent;
            // Each object entry of cardContent is re-serialized and added to the engine's
            // LocalFastAppProvider before the data load starts, and that same provider is passed
            // to the loader below; entries that are not objects are skipped.
            if (!TextUtils.isEmpty(carContent)) {
                JSONArray carJson = parseJsonArray(carContent);
                int length = carJson.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = carJson.optJSONObject(i);
                    if (json != null) {
                        String format = json.toString();
                        LocalFastAppProvider.getInstance(engine).addDirectory(format);
                    }
                }
            }
            String dataStr = quickCardInfo.data;
            if (!TextUtils.isEmpty(dataStr)) {
                JSONArray data = parseJsonArray(dataStr);
                // Loading is asynchronous and the listeners run later, so a true return only means
                // parsing succeeded and loading began; load failures reach the user through
                // showError in the failure callback.
                FlexibleLayoutLoader.builder(engine)
                    .addProvider(LocalFastAppProvider.getInstance(engine))
                    .addProvider(QuickCardProvider.getInstance(engine))
                    .build()
                    .loadFromJson(data)
                    .addOnSuccessListener(
                        new OnSuccessListener<FlexLayoutController>() {
                            @Override
                            public void onSuccess(FlexLayoutController controller) {
                                if (controller == null) {
                                    activity.showError("FLDataStream is null", 5);
                                    return;
                                }
                                // l.getData() is the LayoutData that renderQuickCard bound to this
                                // same FlexibleLayout.
                                controller.bindData(l.getData());
                            }
                        })
                    .addOnFailureListener(
                        new FailureCallback() {
                            @Override
                            public void onFailure(Exception e) {

                                activity.showError("FLDataParser onFailure", 5);
                                QCardInspector.print2Ide(e.getMessage());
                            }
                        });
            }

            // An empty cardContent and an empty data string each skip their step, so a card with
            // neither still returns true.
            return true;
        } catch (JSONException e) {
            activity.showError("parseData exception：" + e.getMessage(), 5);
            return false;
        }
    }

    @Override
    protected void checkEngineAvailable() {
        // check the support dependencies
        String errorMsg = model.checkSupportDependencies();
        // A null message means the support-dependency check passed; any text is shown as the
        // error.
        if (errorMsg != null) {
            activity.showError(errorMsg, 300);
        }
    }

    @Override
    protected View renderQuickCard(QuickCardV2Info quickCardInfo) {
        // fill the fl engine
        FlexibleLayoutEngine engine = FlexibleLayoutEngine.getInstance(activity);
        // The layout and its LayoutData are bound to each other in both directions before the
        // RecyclerView is attached.
        FlexibleLayout fl = new FlexibleLayout((engine));
        LayoutData flData = new LayoutData();
        flData.bindLayout(fl);
        fl.setData(flData);
        RecyclerView layout = new RecyclerView(activity);
        fl.attachRecyclerView(layout);
        fl.setActionHandler(
            new ActionHandler() {
                // Only components whose root view is a CardRoot get the console's expression
                // configurations applied and are registered with QCardInspector, with the
                // triggering ActionEvent stored as the host info's tag.
                @Override
                public void handleAction(final LayoutContext source, final
                LayoutComponent component, final ActionEvent actionEvent) {
                    final View rootView = component.getRootView();
                    if (rootView instanceof CardRoot) {
                        activity.applyConfigurations(((CardRoot) rootView));
                        CardHostInfo quickCardHostInfo = new CardHostInfo();
                        quickCardHostInfo.setView(((CardRoot) rootView));
                        quickCardHostInfo.setTag(actionEvent);
                        QCardInspector.getInstance(activity).registerInstance(quickCardHostInfo);
                    }
                }
            });
        // renderDuration first holds the start timestamp and becomes the elapsed time only on
        // success; it covers the synchronous part of dispatchData, not the asynchronous load.
        renderDuration = System.currentTimeMillis();
        boolean success = dispatchData(quickCardInfo, engine, fl);
        if (!success) {
            // A null view makes renderCard add nothing; dispatchData has already shown the error.
            return null;
        }
        renderDuration = System.currentTimeMillis() - renderDuration;
        InspectorLogger.info(QuickCardDebugActivity.TAG, "run renderFlLayout success");
        return layout;
    }

    @Override
    protected void checkDependencies(QuickCardV2Info quickCardInfo) {
        List<QuickCardV2Info.DependenciesEntity> dependencies = quickCardInfo.dependencies;
        // The card cache is cleared only when there is at least one dependency, before any bundle
        // is installed. Null entries are skipped, and each remaining bundle is installed from its
        // uri and content by a fresh installer.
        if (dependencies != null && !dependencies.isEmpty()) {
            model.clearCardCache();
            for (QuickCardV2Info.DependenciesEntity bundle : dependencies) {
                if (bundle == null) {
                    continue;
                }
                // step6 : install the dependencies
                new QuickCardInstaller.Builder(activity)
                    .build()
                    .install(bundle.uri, bundle.content);
            }
        }
    }
}
