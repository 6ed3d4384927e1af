package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.DataGroup;
import com.huawei.flexiblelayout.data.DataRequest;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FlexData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of the layout loaders: reads the JSON node data (each object: type, data, children, under
 * the names of its JsonKeys), builds the layout nodes and their node data through the data
 * processing chain. One entry of the top-level array is one data group (its groupId, else its
 * index).
 */
public abstract class AbstractLayoutLoader extends FlexibleLayoutLoader {
    /**
     * Type of the node data that wraps a node which cannot hold children (FLNodeView.NODE_TYPE).
     */
    static final String WRAPPER_TYPE = "flnode";

    private static final JsonKeys DEFAULT_KEYS = new JsonKeys();

    private final FlexibleLayoutEngine engine;
    private ConfigParser configParser;
    private JsonKeys jsonKeys;
    private FlexNodeTransformer nodeTransformer;

    protected AbstractLayoutLoader(FlexibleLayoutEngine engine) {
        this.engine = engine;
    }

    public FlexibleLayoutEngine getEngine() {
        return engine;
    }

    public void setConfigParser(ConfigParser configParser) {
        this.configParser = configParser;
    }

    public void setJsonKeys(JsonKeys jsonKeys) {
        this.jsonKeys = jsonKeys;
    }

    public void setNodeTransformer(FlexNodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    /**
     * The keys set on the builder, else the default ones.
     *
     * @return the json keys
     */
    protected JsonKeys getJsonKeys() {
        return jsonKeys != null ? jsonKeys : DEFAULT_KEYS;
    }

    /**
     * The layout text is the same node data as loadFromJson takes, as text: an array, or a
     * single object standing for a one-entry array. Text that is neither fails the task.
     */
    @Override
    public Task3<FlexLayoutController> load(String layoutHtml) {
        JSONArray blocks;
        try {
            Object value = new JSONTokener(layoutHtml == null ? "" : layoutHtml).nextValue();
            if (value instanceof JSONObject) {
                blocks = new JSONArray().put(value);
            } else if (value instanceof JSONArray) {
                blocks = (JSONArray) value;
            } else {
                throw new JSONException("layout is not a JSONArray or JSONObject");
            }
        } catch (JSONException e) {
            TaskSource<FlexLayoutController> source = new TaskSource<>();
            source.setException(e);
            return source.getTask();
        }
        return loadFromJson(blocks);
    }

    /**
     * The objects of the array, in order; entries that are not objects are skipped.
     */
    protected List<JSONObject> getEntries(JSONArray jsonBlocks) {
        List<JSONObject> entries = new ArrayList<>();
        if (jsonBlocks == null) {
            return entries;
        }
        for (int i = 0; i < jsonBlocks.length(); i++) {
            JSONObject entry = jsonBlocks.optJSONObject(i);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The group id of the entry at index: its groupId, else the index.
     */
    protected int getGroupId(JSONObject entry, int index) {
        return entry.optInt(getJsonKeys().getGroupIdKey(), index);
    }

    /**
     * A node with children is a container, any other a leaf carrying the entry's data.
     *
     * @param json the node's object
     * @return the layout node
     */
    protected FlexData.Node parseNode(JSONObject json) {
        JsonKeys keys = getJsonKeys();
        String type = json.optString(keys.getTypeKey());
        JSONArray children = json.optJSONArray(keys.getChildrenKey());
        if (children == null) {
            return FlexData.newLeaf(type).setData(json.opt(keys.getDataKey()));
        }
        FlexData.ContainerNode container = FlexData.newContainer(type).setName(json.optString(keys.getNameKey(), null));
        addChildren(container, children);
        return container;
    }

    protected void addChildren(FlexData.ContainerNode container, JSONArray children) {
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            if (child != null) {
                container.addChild(parseNode(child));
            }
        }
    }

    /**
     * The node data of a layout node, loaded under a request carrying the entry's data. Node data
     * that cannot hold children is wrapped in a new flnode, as NodeDataLoader does.
     *
     * @param node layout node
     * @param data the entry's data (JSON object or its text), may be null
     * @return the node data, or null when the chain gives none
     */
    protected FLNodeData buildNodeData(FlexData.Node node, Object data) {
        DataRequest request = new DataRequest.Builder().setData(JsonWrapperUtils.toJsonObject(data)).build();
        ActionEvent nodeData = new DataProcessorChain(node).process(request);
        if (nodeData == null) {
            return null;
        }
        if (nodeData instanceof FLNodeData) {
            return (FLNodeData) nodeData;
        }
        FLNodeData wrapper = new FLNodeData(WRAPPER_TYPE);
        wrapper.addChild(nodeData);
        return wrapper;
    }

    /**
     * The group of one entry, holding the entry's node data.
     */
    protected DataGroup buildGroup(JSONObject entry, int index, FlexData.Node node) {
        DataGroup group = new DataGroup(getGroupId(entry, index));
        FLNodeData nodeData = buildNodeData(node, entry.opt(getJsonKeys().getDataKey()));
        if (nodeData != null) {
            group.addNode(nodeData);
        }
        return group;
    }
}
