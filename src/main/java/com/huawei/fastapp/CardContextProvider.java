/*
 * Binds a card's data onto a script context (a PropertyBag) acquired by card name, and keeps that
 * context tied to the right CardContext when providers share it. openSession acquires the context
 * on first use. It then restores this provider's global-function binding and its $data and $extra
 * values whenever the context carries another provider's marker. bindData works only after
 * openSession has acquired the context and setSource has given a non-empty name. onContextCreated,
 * when invoked, stores a new global-function object under the export key and evaluates the
 * framework's global script. release returns the context and drops the references this provider
 * held.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.quickcard.extension.global.GlobalFunctionImpl;
import com.huawei.quickcard.extension.global.api.IGlobalFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CardContextProvider extends BaseContextProvider {

    private static final String TAG = "CardContextProvider";

    private static final String EXPORT_KEY = "$Export";
    private static final String CONTEXT_ID_KEY = "$contextId";
    private static final String PROVIDER_ID_KEY = "$providerId";

    private PropertyBag card;

    private CardContext cardContext;

    private String cardName;

    private IGlobalFunction globalFunction;

    /**
     * Stamped into the context as a marker, so openSession can tell whether this provider did the
     * last setup of the shared context.
     */
    private final int providerId = hashCode();

    private Object boundData;

    private Object boundExtra;

    public CardContextProvider(CardContext cardContext) {
        this.cardContext = cardContext;
    }

    @Override
    public boolean bindData(Map<String, Object> data) {
        if (card == null || TextUtils.isEmpty(cardName)) {
            return false;
        }

        try {
            // The extra map lives inside the data map under a key built from the card name's hash,
            // so each card name gets its own slot.
            String extraKey = "$extra_" + cardName.hashCode();
            Object extra = data.get(extraKey);

            Integer contextId = card.getId();

            Map<String, Object> extraMap = null;
            if (extra instanceof Map<?, ?>) {
                Map<String, Object> extra2 = (Map<String, Object>) extra;
                // An existing extra map is reused only if it carries this card's context id;
                // otherwise a new map holding that id replaces it in data.
                if (Objects.equals(contextId, extra2.get(CONTEXT_ID_KEY))) {
                    extraMap = extra2;
                }
            }
            if (extraMap == null) {
                extraMap = new HashMap<>();
                extraMap.put(CONTEXT_ID_KEY, card.getId());
                data.put(extraKey, extraMap);
            }

            card.set("$data", data);
            card.set("$extra", extraMap);

            // The values read back from the context are kept so openSession can put them back
            // after another provider has rebound this context.
            boundData = card.getProperty("$data");
            boundExtra = card.getProperty("$extra");

            return true;
        } catch (Throwable t) {
            DebugLog.error(TAG, "data is not support to bind on card");
            return false;
        }
    }

    @Override
    public void setSource(String source) {
        this.cardName = source;
    }

    @Override
    public ViewActionListener getDefaultSession() {
        return null;
    }

    @Override
    public ScriptSession openSession(String uri) {
        if (card == null) {
            // The context is acquired once, by the cardName current at that moment; later
            // setSource calls do not swap it.
            card = acquireContext(cardName);
            loadGlobalFunction(card);
        }

        // re-bind only when the context was last bound by another provider
        Object id = card.getProperty(PROVIDER_ID_KEY);
        // A missing or non-Integer marker also counts as foreign, so the first session on a fresh
        // context always binds and stamps it.
        if (!(id instanceof Integer) || ((Integer) id) != providerId) {
            bindGlobalCardContext();
            card.setProperty(PROVIDER_ID_KEY, providerId);
            card.setProperty("$data", boundData);
            card.setProperty("$extra", boundExtra);
        }

        return card;
    }

    private void loadGlobalFunction(@NonNull PropertyBag bag) {
        if (globalFunction != null) {
            return;
        }
        // Reuses the object already stored under the export key, so providers sharing one context
        // share one global-function instance.
        Object f = bag.getProperty(EXPORT_KEY);
        if (f instanceof IGlobalFunction) {
            globalFunction = (IGlobalFunction) f;
        }
    }

    private void bindGlobalCardContext() {
        // bind global function instance
        if (globalFunction != null) {
            globalFunction.bindCardContext(cardContext);
        }
    }

    @Override
    protected void onContextCreated(@NonNull PropertyBag context) {
        DebugLog.debug(TAG, "register global function object");

        // The instance is exported into the context before the global script is evaluated; a
        // failure in either step is only logged.
        globalFunction = new GlobalFunctionImpl();
        try {
            context.setProperty(EXPORT_KEY, globalFunction);

            context.evaluate(FrameworkScripts.INSTANCE.getGlobalScript());
        } catch (Exception e) {
            DebugLog.error(TAG, "reflect global js function failed");
        }

    }

    @Override
    public void clear() {

    }

    @Override
    public void release() {
        // Once card is null, a later openSession acquires the context again and looks for a global
        // function under the export key.
        boundData = null;
        boundExtra = null;
        if (card != null) {
            releaseContext(cardName, card);
            card = null;
        }

        globalFunction = null;

        cardContext = null;
    }
}
