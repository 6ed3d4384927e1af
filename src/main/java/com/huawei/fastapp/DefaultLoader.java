package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.data.DataGroup;
import com.huawei.flexiblelayout.data.FlexData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The default loader builds all node data before its task completes. An entry whose type names a
 * card provider ("local", "quickcard") stands for the card of its name: the provider loads it,
 * and the entry becomes a container of the card's type named after the card. A card that is not
 * found fails the task.
 */
public class DefaultLoader extends AbstractLayoutLoader {
    private Map<String,FastAppProvider> providers;

    public DefaultLoader(FlexibleLayoutEngine engine) {
        super(engine);
    }

    public void setProviders(Map<String,FastAppProvider> providers) {
        this.providers = providers;
    }

    @Override
    public Task3<FlexLayoutController> loadFromJson(JSONArray jsonBlocks) {
        final TaskSource<FlexLayoutController> source = new TaskSource<>();
        final List<JSONObject> entries = getEntries(jsonBlocks);
        final DataGroup[] groups = new DataGroup[entries.size()];
        final AtomicInteger pending = new AtomicInteger(entries.size() + 1);
        final AtomicBoolean failed = new AtomicBoolean(false);
        final JsonKeys keys = getJsonKeys();
        for (int i = 0; i < entries.size(); i++) {
            final JSONObject entry = entries.get(i);
            final int index = i;
            FastAppProvider provider = providers == null ? null : providers.get(entry.optString(keys.getTypeKey()));
            if (provider == null) {
                groups[index] = buildGroup(entry, index, parseNode(entry));
                complete(source, groups, pending, failed);
                continue;
            }
            final String cardName = entry.optString(keys.getNameKey());
            provider.loadCard(cardName, null, new FastAppProvider.LoadCardCallback() {
                @Override
                public void onResult(String xpath, ComboCard card) {
                    if (card == null) {
                        if (failed.compareAndSet(false, true)) {
                            source.setException(new IllegalStateException("card not found: " + cardName));
                        }
                        return;
                    }
                    FlexData.ContainerNode node = FlexData.newContainer(card.getType()).setName(card.getName());
                    addChildren(node, entry.optJSONArray(keys.getChildrenKey()));
                    groups[index] = buildGroup(entry, index, node);
                    complete(source, groups, pending, failed);
                }
            });
        }
        complete(source, groups, pending, failed);
        return source.getTask();
    }

    /**
     * Counts one part done; the last one completes the task with the controller of all groups.
     */
    private static void complete(TaskSource<FlexLayoutController> source, DataGroup[] groups, AtomicInteger pending,
            AtomicBoolean failed) {
        if (pending.decrementAndGet() != 0 || failed.get()) {
            return;
        }
        final List<DataGroup> result = new ArrayList<>(Arrays.asList(groups));
        source.setResult(new JsonLayoutController() {
            @Override
            protected List<DataGroup> getGroups() {
                return result;
            }
        });
    }

}
