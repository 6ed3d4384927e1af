package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.data.DataGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lazy loader: completes at once with a controller that builds the node data only when it is
 * bound (each bind builds it anew). It has no card providers, so node types stay as written.
 */
public class LazyLoaderImpl extends AbstractLayoutLoader {
    public LazyLoaderImpl(FlexibleLayoutEngine engine) {
        super(engine);
    }

    @Override
    public Task3<FlexLayoutController> loadFromJson(JSONArray jsonBlocks) {
        final List<JSONObject> entries = getEntries(jsonBlocks);
        TaskSource<FlexLayoutController> source = new TaskSource<>();
        source.setResult(new JsonLayoutController() {
            @Override
            protected List<DataGroup> getGroups() {
                List<DataGroup> groups = new ArrayList<>(entries.size());
                for (int i = 0; i < entries.size(); i++) {
                    JSONObject entry = entries.get(i);
                    groups.add(buildGroup(entry, i, parseNode(entry)));
                }
                return groups;
            }
        });
        return source.getTask();
    }

}
