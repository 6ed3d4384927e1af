/*
 * Holds a card's expression state: a JSON map seeded with globals, quicksys and the system
 * providers, overlaid with the card's business data and wrapped in a JEXL MapContext that every
 * expression evaluates against. Data from initData, initDataFromJson or updateDataFromMap goes
 * through updateData into applyData, which copies it into the context and reapplies each
 * registered ComponentState's attribute and style bindings, expands repeats and notifies keyed
 * components. Events go through dispatchEvent: it creates the actions on first use, sets $idx,
 * $item and $event, binds the actions to the component and evaluates the expression while tracking
 * its variables. Tracked variable paths can trigger item refreshes on list components stored by
 * expression.
 */
package com.huawei.fastapp;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.quickcard.ability.framework.Releasable;
import com.huawei.fastapp.quickcard.ability.framework.ViewModelCallback;
import com.huawei.fastapp.quickcard.action.ActionException;
import com.huawei.fastapp.quickcard.action.ActionsManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.VersionUtils;
import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.fastsdk.IQuickCardListener;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.IListView;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlScript;
import org.apache.commons.jexl3.JxltEngine;
import org.apache.commons.jexl3.MapContext;

public class QuickCardViewModel {

    /**
     *  如果是系统的全量绑定
     */
    private static final String FULL_REPLACEMENT_KEY = "isFullReplacement";
    /**
     *  业务数据
     */
    private static final String DATA_NEEDED_BIND_KEY = "dataNeededBind";

    /**
     * Only forwards the change; the context's configuration value is refreshed from configManager
     * on the next applyData.
     */
    public void onConfigurationChanged(Configuration configuration) {
        configManager.onConfigurationChanged(configuration);
    }

    /**
     * Binding expressions of one component that applyBindings pushes onto it on each pass:
     * attributes through bindAttrs and styles through mergeStyles with true. pendingStyles are
     * applied only by restoreStyles, with false.
     */
    public static final class ComponentState {
        public WXComponent component;
        public boolean ready = false;
        public final Map<String, ExpressionBinding> attributes = new HashMap<String, ExpressionBinding>();
        public final Map<String, Map<String, ExpressionBinding>> styles = new HashMap<String, Map<String, ExpressionBinding>>();
        public final Map<String, Map<String, ExpressionBinding>> pendingStyles = new HashMap<String, Map<String, ExpressionBinding>>();
    }

    private static final String LOG_TAG = "QuickVm";

    private FastSdkInstance host;

    /** 融合数据中的key */
    private Set<String> dataKeys = new KeySet<String>();
    /**
     * Backing map of jexlContext, since the constructor wraps it in a MapContext, so a put into
     * either one is seen by the other.
     */
    private JSONObject contextData;
    private JexlContext jexlContext;
    private JSONObject data;
    /**
     * True only while applyBindings runs; other code reads it through isBinding.
     */
    private boolean binding = false;
    private boolean applyingStyles = false;
    /**
     * Actions are created once, on the first dispatchEvent.
     */
    private boolean actionsLoaded = false;
    /**
     * Cleared by applyData so the next bindActions writes the actions and their native APIs into
     * the context again.
     */
    private boolean actionsBound = false;
    private Map<String, AbsQuickCardAction> actions;
    private List<Releasable> abilities = new ArrayList<>();
    private VariableTracker variableTracker = new VariableTracker();
    private IQuickCardListener listener;
    /**
     * Default repeat expression and index for dispatchEvent when the component carries no repeat
     * information of its own.
     */
    private String listExpression;
    private int repeatIndex;
    private I18nManager bindingManager;
    private List<ComponentState> componentStates = new ArrayList<ComponentState>();
    private Map<String, List<WXComponent>> componentsByKey = new HashMap<String, List<WXComponent>>();
    private RepeatManager repeatHelper = new RepeatManager(this);
    private ConfigurationManager configManager;
    /**
     * Weak references so the model does not keep the bind and render components alive; the events
     * are skipped once they are collected.
     */
    private WeakReference<WXComponent> bindComponent;
    private WeakReference<WXComponent> renderComponent;
    private boolean rtl;
    private Object assets;

    /**
     * State components keep across re-renders of the card, such as a list's scroll position.
     */
    private final Map<String, Object> stateCache = new HashMap<>();

    /**
     * Set when a component state is added; cleared by flush.
     */
    private boolean dirty = false;

    /**
     * contextData and jexlContext are built before registerProviders fills contextData; providers
     * that are ViewModelCallback receive this model while the constructor is still running.
     */
    public QuickCardViewModel(FastSdkInstance host) {
        configManager = new ConfigurationManager(this);
        contextData = new JSONObject();
        jexlContext = new MapContext(contextData);
        bindingManager = new I18nManager(this);
        this.host = host;
        registerProviders(host);
    }

    /**
     * Globals go in first, then quicksys, then each provider, so a later key replaces an earlier
     * one of the same name. Providers that are ViewModelCallback receive this model. Providers that
     * are Releasable are kept for releaseAll.
     */
    private void registerProviders(FastSdkInstance host) {
        contextData.putAll(GlobalScriptInitializer.getGlobalVariables());
        contextData.put("quicksys", QuickSystemProviders.createQuickSys(host));
        Map<String, Object> providers = QuickSystemProviders.getProviders();
        for (Map.Entry<String, Object> provider : providers.entrySet()) {
            Object providerObj = provider.getValue();
            if (providerObj instanceof ViewModelCallback) {
                ((ViewModelCallback) providerObj).onResult(this);
            }
            if (providerObj instanceof Releasable) {
                abilities.add((Releasable)providerObj);
            }
            contextData.put(provider.getKey(), providerObj);
        }
    }

    /**
     * Data keys are put after the providers and globals, so a data key replaces a provider of the
     * same name. configuration is reset from configManager on every call, replacing any value from
     * setConfiguration, and assets are written only when present, so earlier assets stay. The
     * bindings are applied before the bind event fires, so a bind handler sees the updated
     * components.
     */
    private void applyData() {
        contextData.putAll(data);
        jexlContext.set("configuration", configManager.getConfiguration());
        if (assets != null) {
            jexlContext.set("assets", assets);
        }
        actionsBound = false;
        applyBindings();
        if (bindComponent != null) {
            WXComponent component = bindComponent.get();
            if (component != null) {
                component.fireEvent("bind");
            }
        }
    }

    /**
     * A full update first removes every key the earlier data added, so keys missing from the new
     * data disappear; a partial one only adds or overwrites. Example: previous data {a, b}, new
     * data {b, c}: partial keeps a, updates b and adds c, while full also removes a. Null data is
     * stored as an empty object.
     */
    private void updateData(final JSONObject data, boolean isFullUpdate) {
        if (isFullUpdate) {
            if (dataKeys.size() > 0) {
                for (String key : dataKeys) {
                    contextData.remove(key);
                }
            }
            dataKeys.clear();
        }

        // data holds only the latest payload, not a merge of earlier payloads.
        this.data = data;
        if (data != null) {
            dataKeys.addAll(data.keySet());
        } else {
            this.data = new JSONObject();
        }
        applyData();
    }

    public Map<String, Object> getStateCache() {
        return stateCache;
    }

    public boolean isBinding() {
        return binding;
    }

    public boolean isApplyingStyles() {
        return applyingStyles;
    }

    /**
     * For each stored expression, compares its variable paths with the changed path; when the
     * changed path extends one of them by a numeric segment, list components under that expression
     * refresh that item.
     */
    private void notifyRepeatChanges(List<String> views) {
        List<List<String>> tracks;
        int index;
        for (Map.Entry<String, List<WXComponent>> entry : componentsByKey.entrySet()) {
            if (entry == null) {
                continue;
            }
            tracks = ExpressionEngine.getVariablePaths("${" + entry.getKey() + "}");
            for (List<String> track : tracks) {
                index = parseIndex(views, track);
                if (index >= 0) {
                    notifyListItemChanged(entry, index);
                }
            }
        }
    }

    private void notifyListItemChanged(Map.Entry<String, List<WXComponent>> entry, int index) {
        List<WXComponent> components = entry.getValue();
        if (components == null) {
            return;
        }
        // Only components that are IListView are notified; others in the list are skipped.
        for (Object object : components) {
            if (object instanceof IListView) {
                ((IListView) object).notifyDataSetChanged(index);
            }
        }
    }

    /**
     * Each call binds every action to this component's host view, its context and the current
     * data. The actions and their native API entries are written into the context only once per
     * applyData cycle, as tracked by actionsBound.
     */
    private void bindActions(WXComponent component) {
        if (actions == null) {
            return;
        }

        for (Map.Entry<String, AbsQuickCardAction> entry : actions.entrySet()) {
            View view = component.getHostView();
            AbsQuickCardAction action = entry.getValue();
            action.bindTargetContext(view.getContext(), view, data, component);
            action.setQuickCardExtraInfo(component.getQuickCardExtraInfo());
            if (!actionsBound && jexlContext != null) {
                jexlContext.set(entry.getKey(), action);
                Map<String, Object> apis = action.getNativeApi();
                if (apis.size() > 0) {
                    for (Map.Entry<String, Object> api : apis.entrySet()) {
                        jexlContext.set(api.getKey(), api.getValue());
                    }
                }
            }
        }
        actionsBound = true;
    }

    /**
     * A plain substring test, so any text containing $item or $idx counts.
     */
    public boolean usesRepeatVariables(String expression) {
        return expression.indexOf("$item") != -1 || expression.indexOf("$idx") != -1;
    }

    /**
     * Returns the number that follows right inside left. Example: left [list, 2, title] and right
     * [list] give 2; left [list] gives -1 because it must be strictly longer; a non-numeric
     * segment such as [list, name] gives -1. An empty right parses left's first segment.
     */
    private int parseIndex(List<String> left, List<String> right) {
        boolean equal = left.size() > right.size();
        if (!equal) {
            return -1;
        }
        int idx;
        for (idx = 0; idx < right.size(); ++idx) {
            equal = TextUtils.equals(right.get(idx), left.get(idx));
            if (!equal) {
                break;
            }
        }
        if (equal) {
            String num = left.get(idx);
            try {
                return Integer.parseInt(num);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    public boolean isRtl() {
        return rtl;
    }

    /**
     * Exceptions thrown by the render handler are logged and swallowed.
     */
    public void fireRenderEvent() {
        if (renderComponent == null) {
            return;
        }
        WXComponent component = renderComponent.get();
        if (component != null) {
            try {
                component.fireEvent("render");
            } catch (Exception e) {
                FastLogUtils.e(LOG_TAG, "call onRender error");
            }
        }
    }

    /**
     * The count is read once, so states added after it are not visited in this pass;
     * addComponentState marks the model dirty so that flush can run another pass. Attributes and
     * styles are bound first, then repeats are expanded with applyingStyles set, then every
     * component stored by expression is told its data changed.
     */
    public void applyBindings() {
        int nComponentStates = componentStates.size();
        binding = true;

        for (int i = 0; i < nComponentStates; i++) {
            ComponentState state = componentStates.get(i);
            WXComponent component = state.component;
            if (component != null) {
                component.bindAttrs((Map) state.attributes);
                component.mergeStyles((Map) state.styles, true);
                component.enableActivePseudo();
            }
        }
        applyingStyles = true;
        repeatHelper.expandRepeats();
        applyingStyles = false;
        for (List<WXComponent> components : componentsByKey.values()) {
            for (WXComponent component : components) {
                component.notifyDataChange();
            }
        }
        binding = false;
    }

    /**
     * Reapplies only the content expressions; changeLocale also reapplies the attribute
     * expressions.
     */
    public void refreshAll() {
        bindingManager.applyContentExpressions();
    }

    public void setListener(IQuickCardListener listener) {
        this.listener = listener;
    }

    /**
     * Releases each Releasable provider gathered at construction; the list is kept, so calling
     * this again releases them again.
     */
    public void releaseAll() {
        for (Releasable ability : abilities) {
            if (ability != null) {
                ability.release();
            }
        }
    }

    public void setBindComponent(WXComponent component) {
        bindComponent = new WeakReference<WXComponent>(component);
    }

    /**
     * Lasts only until the next applyData, which writes configManager's configuration over it.
     */
    public void setConfiguration(JSONObject configuration) {
        jexlContext.set("configuration", configuration);
    }

    /**
     * rtl comes from a platform version check on the given value.
     */
    public void setOrientation(int platformVersions) {
        rtl = VersionUtils.isPlatformVersionSupported(platformVersions);
    }

    public void setRenderComponent(WXComponent component) {
        renderComponent = new WeakReference<>(component);
    }

    public void setListExpression(String expression) {
        listExpression = expression;
    }

    public void setRepeatIndex(int repeatIndex) {
        this.repeatIndex = repeatIndex;
    }

    public void changeLocale(Locale locale) {
        // The locale is updated first so that both passes below evaluate with it.
        bindingManager.updateLocale(locale);
        bindingManager.applyContentExpressions();
        bindingManager.applyAttrExpressions();

    }

    /**
     * Merges pending styles with false for each component that has any; applyBindings never calls
     * this.
     */
    public void restoreStyles() {
        ComponentState state;
        int nComponentStates = componentStates.size();
        for (int i = 0; i < nComponentStates; i++) {
            state = componentStates.get(i);
            WXComponent component = state.component;
            if (component != null && !state.pendingStyles.isEmpty()) {
                component.mergeStyles((Map) state.pendingStyles, false);
            }
        }
    }

    /**
     * Each path is tracked and then checked against the list components, so one changed path can
     * refresh list items.
     */
    public void trackVariables(Set<List<String>> vars) {
        if (vars == null) {
            return;
        }
        for (List<String> var : vars) {
            variableTracker.track(var);
            notifyRepeatChanges(var);
        }
    }

    public void bindAttribute(
            WXComponent component, String name, JxltEngine.Expression expression) {
        bindingManager.addAttrExpression(component, name, expression);
    }

    /**
     * Style bindings go into the same content-expression list that refreshAll and changeLocale
     * reapply.
     */
    public void bindStyle(WXComponent component, String name, JxltEngine.Expression expression) {
        bindingManager.addContentExpression(component, name, expression);
    }

    /**
     * No duplicate check: a state added twice is bound twice per pass.
     */
    public void addComponentState(ComponentState state) {
        componentStates.add(state);
        dirty = true;
    }

    /**
     * Whether component states were added since the last flush, as when a list row was rendered.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Applies the bindings, so that component states added since the last flush get their data.
     */
    public void flush() {
        dirty = false;
        applyBindings();
    }

    /**
     * Groups components by expression; contains keeps the same component from being listed twice
     * under one key.
     */
    public void addComponent(String expression, WXComponent component) {
        List<WXComponent> components = componentsByKey.get(expression);
        if (components == null) {
            components = new ArrayList<WXComponent>();
            components.add(component);
            componentsByKey.put(expression, components);
        } else if (!components.contains(component)) {
            components.add(component);
        }
    }

    /**
     * Reads only the first element; if it has no assets, the earlier value is kept. The value
     * reaches the context on the next applyData.
     */
    public void loadAssets(JSONArray repeatData) {
        JSONObject assetsObject = repeatData.getJSONObject(0);
        if (assetsObject.get("assets") != null) {
            this.assets = assetsObject.get("assets");
        }
    }

    /**
     * Example: for "${onTap($item)}" on a component with repeat expression "list" and index 2,
     * $idx becomes 2 and $item the value of "${list[2]}". The component's own repeat data wins
     * only when its expression is non-empty and its index is not -1. $event is always set, to an
     * empty map when no params are given, so a handler never sees the previous event.
     */
    public void dispatchEvent(String expression, WXComponent component, Map<String, Object> params) {
        if (!actionsLoaded) {
            actions = ActionsManager.createActions(listener);
            actionsLoaded = true;
        }

        if (usesRepeatVariables(expression) && jexlContext != null) {
            int repeatIdx = repeatIndex;
            String expr = listExpression;
            if (!TextUtils.isEmpty(component.getRepeatExp()) && component.getRepeatIdx() != -1) {
                repeatIdx = component.getRepeatIdx();
                expr = component.getRepeatExp();
            }
            jexlContext.set("$idx", repeatIdx);
            // evaluateValue returns null on failure, so a bad list expression leaves $item null
            // instead of stopping the event.
            jexlContext.set("$item", evaluateValue("${" + expr + "[" + repeatIdx + "]}"));
        }
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        if (jexlContext != null) {
            jexlContext.set("$event", params);
        }
        bindActions(component);
        try {
            // Evaluated with tracking on, so variables the action reads can refresh list items;
            // failures go to the listener instead of being thrown.
            evaluate(expression, true);
        } catch (ActionException e) {
            FastLogUtils.e(LOG_TAG, "execute action error");
            if (listener != null) {
                listener.onActionRunFailed(e.getMessage());
            }
        }
    }

    /**
     * Returns null both for a failed evaluation and for a null result.
     */
    public Object evaluateValue(String expression) {
        Object result = null;
        try {
            result = evaluate(expression, false);
        } catch (ActionException e) {
            FastLogUtils.e(LOG_TAG, "execute expression error");
        }
        return result;
    }

    /**
     * Parse errors become an ActionException whose message holds only the exception class name.
     */
    public Object evaluate(String expression, boolean trackVar) throws ActionException {
        JxltEngine.Expression expr = null;
        try {
            expr = ExpressionEngine.createExpression(expression);
        } catch (Exception e) {
            String info = "Excute error:" + e.getClass().getName();
            FastLogUtils.e(LOG_TAG, info);
            FastLogUtils.print2Ide(Log.ERROR, "Error: " + e.getMessage());
            ActionException actionException = new ActionException();
            actionException.setMessage(info);
            throw actionException;
        }
        return evaluateCompiled(expr, trackVar);
    }

    public Object evaluateExpression(JxltEngine.Expression expression) {
        try {
            return  evaluateCompiled(expression, false);
        } catch (ActionException e) {
            FastLogUtils.e(LOG_TAG, "execute expression error");
            return null;
        }
    }

    /**
     * Engine errors report the expression detail and other errors only the class name. Variables
     * are tracked only after a successful evaluation.
     */
    public Object evaluateCompiled(JxltEngine.Expression expression, boolean trackVar)
            throws ActionException {
        Object result = null;
        try {
            result = expression.evaluate(jexlContext);
        } catch (JxltEngine.Exception e) {
            String info = "Execute expression: ${" + e.getInfo().getDetail().toString() + "}.";
            FastLogUtils.e(LOG_TAG, info);
            FastLogUtils.print2Ide(Log.ERROR, "Error: " + info);
            ActionException actionException = new ActionException();
            actionException.setMessage(info);
            throw actionException;
        } catch (Exception e) {
            String info = "Excute error:" + e.getClass().getName();
            FastLogUtils.e(LOG_TAG, info);
            FastLogUtils.print2Ide(Log.ERROR, "Error: " + e.getMessage());
            ActionException actionException = new ActionException();
            actionException.setMessage(info);
            throw actionException;
        }
        if (trackVar) {
            trackVariables(expression.getVariables());
        }
        return result;
    }

    /**
     * Unlike evaluateCompiled, the variables are tracked before the script runs, and exceptions
     * are not caught here.
     */
    public Object executeScript(String code) {
        JexlScript script = ExpressionEngine.getJexlEngine().createScript(code);
        trackVariables(script.getVariables());
        return script.execute(jexlContext);
    }

    public Object invokeHost(final String id) {
        return host.findComponentById2(id);
    }

    public ConfigurationManager getConfigManager() {
        return configManager;
    }

    /**
     * Returns a new empty object, not stored, when no data has arrived yet; after any updateData
     * data is non-null.
     */
    public Map getData() {
        return data != null ? data : new JSONObject();
    }

    public JexlContext getJexlContext() {
        return jexlContext;
    }

    public VariableTracker getVariableTracker() {
        return variableTracker;
    }

    public String getListExpression() {
        return listExpression;
    }

    public int getRepeatIndex() {
        return repeatIndex;
    }

    public RepeatManager getRepeatHelper() {
        return repeatHelper;
    }

    public JSONObject getRawData() {
        return data;
    }

    /**
     * A partial update, so keys from earlier data stay; errors are logged at debug level and
     * dropped.
     */
    public void initData(JSONObject quickCardJsonData) {
        try {
            updateData(quickCardJsonData, false);
        } catch (Exception e) {
            FastLogUtils.d(LOG_TAG, "init data error");
        }
    }

    public void initDataFromJson(String message) {
        try {
            JSONObject quickCardJsonData = JSON.parseObject(message);
            updateData(quickCardJsonData, false);
        } catch (Exception e) {
            FastLogUtils.d(LOG_TAG, "init data error");
        }
    }

    /**
     * update data by pattern
     * @param send need {@code isFullReplacement} & {@code dataNeededBind}
     *            <p>isFullReplacement: if full coverage
     *            <p>dataNeededBind: business data
     */
    public boolean updateDataFromMap(Map<String, Object> send) {
        // Needs exactly two entries, and both must be the known keys.
        if (null == send || send.size() != 2) {
            return false;
        }
        // Only the presence of both keys is checked here; the replace mode comes from the value
        // read below.
        final boolean isFullUpdate = send.containsKey(FULL_REPLACEMENT_KEY) && send.containsKey(DATA_NEEDED_BIND_KEY);
        if (!isFullUpdate) {
            return false;
        }
        Object param = send.get(DATA_NEEDED_BIND_KEY);
        JSONObject quickCardJsonData = null;
        // Accepts a JSONObject, or a non-empty string parsed as JSON; null or an empty string go
        // on as null data, which updateData turns into an empty object. Example: isFullReplacement
        // true with dataNeededBind "" removes every earlier data key. Any other type returns
        // false.
        if (param instanceof JSONObject) {
            quickCardJsonData = (JSONObject) param;
        } else if (param instanceof String) {
            String temp = (String) param;
            if (!TextUtils.isEmpty(temp)) {
                quickCardJsonData = JSON.parseObject(temp);
            }
        } else if (param != null) {
            return false;
        }

        // FALSE is the default passed in for a missing or unreadable flag.
        boolean isFullDataReplace =
                Attributes.getBoolean(send.get(FULL_REPLACEMENT_KEY), Boolean.FALSE);
        try {
            updateData(quickCardJsonData, isFullDataReplace);
        } catch (Exception e) {
            FastLogUtils.d(LOG_TAG, "init data error");
        }
        // Returns true even when updateData threw, since that error is only logged.
        return true;
    }

    /**
     * Hands the list data to bindingManager, which keeps its own copy of the reference.
     */
    public void setRepeatData(JSONArray data) {
        bindingManager.init(data);
    }
}
