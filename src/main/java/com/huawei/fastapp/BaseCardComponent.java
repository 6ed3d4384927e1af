/*
 * Renders one kind of card element: it maps style attribute names to ViewBinder handlers and turns
 * each style value into a deferred view update. The constructor fills the handler map, and
 * applyStyles and applyPseudoStyles then route each value through applyStyle, which binds
 * expression values to the card's data provider and wraps all other values into Checkable tasks
 * added to a LayoutTaskQueue. Pseudo-class values are also stored in an AttributeStateMap tag on
 * the view, where dispatchEvent later looks them up, resolves them against the CardContext and
 * runs the resulting queue either at once or after a delay on the main thread. The handler map,
 * the action handler and the view tags are the state shared by these paths.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.quickcard.core.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Defines basic rendering capabilities of a card.
 *
 * @param <T> Types of views whose styles can be modified
 */
public abstract class BaseCardComponent<T extends View> {
    /**
     * Runs delayed task queues on the main thread; messages whose obj is not a PendingMessage are
     * ignored, and dispatchEvent tags each message with this component's hashCode so that it can
     * cancel them later.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!(msg.obj instanceof PendingMessage)) {
                return;
            }
            PendingMessage pm = (PendingMessage) msg.obj;
            if (pm.collector != null) {
                pm.collector.execute(pm.context, pm.view);
            }
        }
    };
    /**
     * Keyed by attribute name; several names share one handler instance (for example, all five
     * padding names share one PaddingHandler), so the attribute name travels with each task to
     * tell them apart.
     */
    private final Map<String, ViewBinder<T>> handlers = new HashMap<>();
    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * registerEventHandlers adds the click and longpress handlers to it.
     */
    private final ActionsAttributeHandler<T> actionHandler = new ActionsAttributeHandler<>();

    /**
     * Built-in handlers are registered first; a subclass constructor runs afterwards, so its
     * registerStyleHandler calls with the same name replace the built-in handler.
     */
    public BaseCardComponent() {
        registerStyleHandlers();
        registerEventHandlers();
    }

    @NonNull
    public abstract String getTagName();

    protected abstract T newView(Context context);

    private void registerStyleHandlers() {
        registerStyleHandler("width", new WidthHandler<T>());
        registerStyleHandler("height", new HeightHandler<T>());
        // One instance serves all three background names; the same sharing applies to the padding,
        // margin, flex, border, position and direction groups below.
        BackgroundAttrHandler<T> backgroundHandler = new BackgroundAttrHandler<>();
        registerStyleHandler("backgroundColor", backgroundHandler);
        registerStyleHandler("backgroundImage", backgroundHandler);
        registerStyleHandler("background", backgroundHandler);
        // The "actions" attribute goes to the shared action handler, which holds the event
        // handlers added through registerAction.
        registerStyleHandler("actions", actionHandler);
        registerStyleHandler("show", new ShowHandler<T>());
        registerStyleHandler("tag", new TagHandler<T>());
        PaddingHandler<T> paddingHandler = new PaddingHandler<>();
        registerStyleHandler("padding", paddingHandler);
        registerStyleHandler("paddingLeft", paddingHandler);
        registerStyleHandler("paddingRight", paddingHandler);
        registerStyleHandler("paddingTop", paddingHandler);
        registerStyleHandler("paddingBottom", paddingHandler);
        MarginStyleSetter<T> marginHandler = new MarginStyleSetter<>();
        registerStyleHandler("margin", marginHandler);
        registerStyleHandler("marginLeft", marginHandler);
        registerStyleHandler("marginRight", marginHandler);
        registerStyleHandler("marginTop", marginHandler);
        registerStyleHandler("marginBottom", marginHandler);
        FlexHandler<T> flexHandler = new FlexHandler<>();
        registerStyleHandler("flex", flexHandler);
        registerStyleHandler("flexGrow", flexHandler);
        registerStyleHandler("flexShrink", flexHandler);
        registerStyleHandler("flexBasis", flexHandler);
        BorderProcessor<T> borderHandler = new BorderProcessor<>();
        registerStyleHandler("borderColor", borderHandler);
        registerStyleHandler("borderLeftColor", borderHandler);
        registerStyleHandler("borderTopColor", borderHandler);
        registerStyleHandler("borderRightColor", borderHandler);
        registerStyleHandler("borderBottomColor", borderHandler);
        registerStyleHandler("borderWidth", borderHandler);
        registerStyleHandler("borderLeftWidth", borderHandler);
        registerStyleHandler("borderTopWidth", borderHandler);
        registerStyleHandler("borderRightWidth", borderHandler);
        registerStyleHandler("borderBottomWidth", borderHandler);
        registerStyleHandler("borderStyle", borderHandler);
        registerStyleHandler("borderLeftStyle", borderHandler);
        registerStyleHandler("borderTopStyle", borderHandler);
        registerStyleHandler("borderRightStyle", borderHandler);
        registerStyleHandler("borderBottomStyle", borderHandler);
        registerStyleHandler("borderRadius", borderHandler);
        registerStyleHandler("borderBottomLeftRadius", borderHandler);
        registerStyleHandler("borderBottomRightRadius", borderHandler);
        registerStyleHandler("borderTopLeftRadius", borderHandler);
        registerStyleHandler("borderTopRightRadius", borderHandler);
        PositionHandler<T> positionHandler = new PositionHandler<>();
        registerStyleHandler("position", positionHandler);
        registerStyleHandler("top", positionHandler);
        registerStyleHandler("bottom", positionHandler);
        registerStyleHandler("right", positionHandler);
        registerStyleHandler("left", positionHandler);
        DirectionHandler<T> directionHandler = new DirectionHandler<>();
        registerStyleHandler("dir", directionHandler);
        registerStyleHandler("flexDirection", directionHandler);
        registerStyleHandler("opacity", new OpacityProcessor<T>());
        registerStyleHandler("id", new ViewRegistrar<T>());
        registerStyleHandler("disabled", new EnabledViewBinder<T>());
        registerStyleHandler("ariaLabel", new ContentDescriptionHandler<T>());
    }

    private void registerEventHandlers() {
        registerAction("click", new ClickEventProcessor<T>());
        registerAction("longpress", new LongPressHandler<T>());
    }

    /**
     * HashMap.put replaces any handler already stored under the name, so the last registration
     * wins.
     */
    protected void registerStyleHandler(String name, ViewBinder<T> propertyHandler) {
        handlers.put(name, propertyHandler);
    }

    /**
     * 注册事件，card组件监听事件，触发后调用callback
     */
    public void registerAction(String event, EventHandler<T> callback) {
        this.actionHandler.registerHandler(event, callback);
    }

    /**
     * Holds what a delayed queue needs once the main-thread handler receives its message.
     */
    private static class PendingMessage {
        private LayoutTaskQueue collector;
        private CardContext context;
        private View view;
    }

    /**
     * Acts only on expression values, creating a binding in the card's data provider with a
     * ViewWatcherCallback for this view; for any other value it returns null.
     */
    private BoundValue applyAnimation(@NonNull T view, String name, PropertyValue value) {
        CardContext context = getCardContext(view);
        AppRepository styleEngine = context.getDataProvider();
        if (value.isExpression()) {
            ViewWatcherCallback<T> callback = new ViewWatcherCallback<>(view, context);
            return styleEngine.create(name, value.getExpression(), callback);
        }
        return null;
    }

    /**
     * Non-dynamic values are ignored; dynamic ones go to the data provider's update together with
     * a watcher for this view.
     */
    private void dispatchUpdate(@NonNull T view, String name, PropertyValue value) {
        if (value.isDynamic()) {
            CardContext context = getCardContext(view);
            AppRepository styleEngine = context.getDataProvider();
            styleEngine.update(name, value, new ViewWatcherCallback<>(view, context));
        }
    }

    /**
     * Null-safe; only dynamic values reach notifyDataChanged.
     */
    private void removeStyle(@NonNull T view, PropertyValue value) {
        if (value != null && value.isDynamic()) {
            CardContext context = getCardContext(view);
            AppRepository styleEngine = context.getDataProvider();
            styleEngine.notifyDataChanged(value);
        }
    }

    /**
     * The view must carry its CardContext under quick_card_context. A missing tag gives null, and
     * the callers here then fail on getDataProvider.
     */
    private CardContext getCardContext(@NonNull T view) {
        return (CardContext) view.getTag(R.id.quick_card_context);
    }

    /**
     * No tags are set here, so the quick_card_context tag must be on the view before dynamic or
     * expression values are applied to it.
     */
    public T createView(Context context) {
        T ret = newView(context);
        return ret;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onBind(View view) {
    }

    /**
     * Expression entries, and entries whose name has no handler, add no task. Every other entry
     * adds one task marked unchecked.
     */
    public void applyStyles(@NonNull T view, @NonNull Map<String, PropertyValue> style, @NonNull LayoutTaskQueue toCollect) {
        for (Map.Entry<String, PropertyValue> entry : style.entrySet()) {
            Checkable styleUpdate = applyStyle(view, entry.getKey(), entry.getValue());
            if (styleUpdate != null) {
                styleUpdate.setChecked(false);
                toCollect.addTask(styleUpdate);
            }
        }
    }

    /**
     * The outer key is passed to applyStyle as the style name. Only inner entries keyed "normal"
     * are applied now, but every inner entry is stored. For example, with outer "width" and inner
     * "normal" and "active", both values are stored and only the "normal" one is queued.
     */
    public void applyPseudoStyles(@NonNull T view, @NonNull Map<String, Map<String, PropertyValue>> pseudoStyles,
                                  @NonNull LayoutTaskQueue toCollect) {
        for (Map.Entry<String, Map<String, PropertyValue>> entry : pseudoStyles.entrySet()) {
            Map<String, PropertyValue> values = entry.getValue();
            if (values == null) {
                continue;
            }
            for (Map.Entry<String, PropertyValue> value : values.entrySet()) {
                String attribute = value.getKey();
                String pseudoClass = entry.getKey();
                PropertyValue styleValue = value.getValue();
                // The state map is created on the first pseudo style and then reused;
                // applyPseudoClass reads the same tag.
                AttributeStateMap pseudoClassTag = (AttributeStateMap) view.getTag(R.id.quick_card_pseudo_class);
                if (pseudoClassTag == null) {
                    pseudoClassTag = new AttributeStateMap();
                    view.setTag(R.id.quick_card_pseudo_class, pseudoClassTag);
                }
                pseudoClassTag.putAttribute(attribute, pseudoClass, styleValue);
                if ("normal".equals(attribute)) {
                    Checkable styleUpdate = applyStyle(view, pseudoClass, styleValue);
                    if (styleUpdate != null) {
                        styleUpdate.setChecked(false);
                        toCollect.addTask(styleUpdate);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no handler is registered for the name, so the value is recorded but never
     * applied to the view. Subclasses may override this to change which tasks are built.
     */
    protected Checkable createStyleUpdate(@NonNull T view, String name, PropertyValue value) {
        ViewBinder<T> handler = handlers.get(name);
        if (handler == null) {
            return null;
        }
        return new ViewExposureItem<>(handler, view, name, value);
    }

    /**
     * Expression values only get a binding and no task. Other values are first handed to the data
     * provider, then recorded in the view's properties, and only then wrapped into a task.
     */
    private Checkable applyStyle(@NonNull T view, String name, PropertyValue value) {
        if (value.isExpression()) {
            applyAnimation(view, name, value);
            return null;
        }
        dispatchUpdate(view, name, value);
        // The property is recorded even when createStyleUpdate finds no handler.
        NestedMapUtils.getProperties(view).setProperty(name, value);
        return createStyleUpdate(view, name, value);
    }

    public String[] getTagNames() {
        return new String[] { getTagName() };
    }

    /**
     * Returns the backing map itself, so changes made through it affect later handler lookups.
     */
    public Map<String, ViewBinder<T>> getStyleHandlers() {
        return handlers;
    }

    /**
     * 动态绑定事件，由card组件触发调用
     *
     * @param cardView context
     * @param view view
     * @param pseudoClass 事件名称
     * @param checked 状态
     * @param delay 延时
     * @return 是否执行相关操作
     */
    public boolean dispatchEvent(CardContext cardView, T view, String pseudoClass, boolean checked,
                                 long delay) {
        // Returns false without posting anything when the view has no stored values for this
        // pseudo-class and state.
        LayoutTaskQueue taskQueue = new LayoutTaskQueue();
        applyPseudoClass(cardView, view, pseudoClass, checked, taskQueue);
        if (taskQueue.isEmpty()) {
            return false;
        }
        // A positive delay posts the queue and leaves earlier pending messages in place. A delay
        // of zero or less first cancels all pending messages of this component, then runs the
        // queue now. For example, a press posted with a 100 ms delay and followed by a release
        // with delay 0 inside those 100 ms means only the release is applied.
        if (delay > 0) {
            PendingMessage pendingMessage = new PendingMessage();
            pendingMessage.collector = taskQueue;
            pendingMessage.context = cardView;
            pendingMessage.view = view;
            Message message = mainHandler.obtainMessage();
            // The component's hashCode is the message key that removeMessages uses in the branch
            // below.
            message.what = this.hashCode();
            message.obj = pendingMessage;
            mainHandler.sendMessageDelayed(message, delay);
        } else {
            mainHandler.removeMessages(this.hashCode());
            // 直接执行
            taskQueue.execute(cardView, view);
        }
        return true;
    }

    /**
     * Produces no tasks when the view has no pseudo-class tag, or when getAttributes returns null
     * or an empty map.
     */
    private void applyPseudoClass(CardContext cardView, T view, String pseudoClass, boolean checked,
                                  @NonNull LayoutTaskQueue toCollect) {
        AttributeStateMap pseudoClassTag = (AttributeStateMap) view.getTag(R.id.quick_card_pseudo_class);
        if (pseudoClassTag == null) {
            return;
        }
        Map<String, PropertyValue> properties = pseudoClassTag.getAttributes(pseudoClass, checked);
        if (properties == null || properties.isEmpty()) {
            return;
        }
        for (Map.Entry<String, PropertyValue> value : properties.entrySet()) {
            PropertyValue styleValue = value.getValue();
            PropertyValue resolvedValue = styleValue;
            // Expression values are evaluated at event time against cardView and converted through
            // the matching style handler; other values are used as stored.
            if (styleValue != null && styleValue.getExpression() != null) {
                NestedMapUtils.applyNodes(cardView, view);
                Object result = cardView.getValue(styleValue.getExpression().getContent());
                resolvedValue = convertValue(value.getKey(), result);
            }
            // The stored value is passed to notifyDataChanged before the resolved value is sent to
            // the data provider and recorded.
            removeStyle(view, styleValue);
            dispatchUpdate(view, value.getKey(), resolvedValue);
            NestedMapUtils.getProperties(view).setProperty(value.getKey(), resolvedValue);
            Checkable styleUpdate = createStyleUpdate(view, value.getKey(), resolvedValue);
            // A task is marked checked only when the stored value was an expression; entries with
            // a null stored value add no task.
            if (styleUpdate != null && styleValue != null) {
                styleUpdate.setChecked(styleValue.isExpression());
                toCollect.addTask(styleUpdate);
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onStylesChanged(@NonNull T view, @NonNull Set<String> keys) {
    }

    /**
     * An expression result is returned unchanged. Otherwise the handler registered for the key
     * builds the value, for example WidthHandler.resolve("width", value) for "width"; keys with no
     * handler fall back to PropertyValue.from.
     */
    public PropertyValue convertValue(String key, Object value) {
        PropertyValue result = PropertyValue.from(value);
        if (result.isExpression()) {
            return result;
        }
        ViewBinder<T> attributeHandler = getStyleHandlers().get(key);
        if (attributeHandler != null) {
            return attributeHandler.resolve(key, value);
        } else {
            return PropertyValue.from(value);
        }
    }
}
