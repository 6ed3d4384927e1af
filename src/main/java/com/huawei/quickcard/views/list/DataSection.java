/*
 * Represents one list section driven by a for-expression, a boolean condition, or both, on a
 * template node. update evaluates the source expression in the card context, runs the per-item or
 * per-key statements for each entry, and keeps in indexes only the positions whose condition
 * passes. getItemCount then reports that filtered count. Without a for-expression the section
 * shows one item only when the condition is enabled. With neither, update returns immediately and
 * the item count stays zero. update must run before getIndexAt, which maps an adapter-local
 * position to the original data index.
 */
package com.huawei.quickcard.views.list;

import com.huawei.fastapp.BooleanProperty;
import com.huawei.fastapp.CardContext;
import com.huawei.fastapp.ElementNode;
import com.huawei.fastapp.ForExpressionParser;
import com.huawei.fastapp.SectionSource;
import com.huawei.quickcard.base.interfaces.JsObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSection implements ListSection {

    private SectionSource source;

    private CardContext context;

    /**
     * Data indexes that passed the condition, in ascending order; e.g. 4 entries where entries 1
     * and 3 fail gives [0, 2], so local position 1 maps to data index 2.
     */
    private List<Integer> indexes;

    private List keys = new ArrayList(); // Keys of the bound data object

    private int refHashCode;

    private boolean array;

    private boolean loaded;

    public DataSection(CardContext context, SectionSource source) {
        indexes = new ArrayList<>();
        this.context = context;
        this.source = source;
        this.refHashCode = source.getNode().getRef().hashCode();
    }

    @Override
    public int getPosition() {
        return source.getCount();
    }

    @Override
    public int getHashCode() {
        return refHashCode;
    }

    @Override
    public void shiftBy(int positions) {
        source.shiftBy(positions);
    }

    @Override
    public int getItemCount() {
        // With a for-expression the count is the filtered size; otherwise it is one item when the
        // condition last evaluated true, else zero.
        if (source.getForParser() != null) {
            return indexes.size();
        }
        else if (loaded){
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public ElementNode getNode() {
        return source.getNode();
    }

    public int getIndexAt(int localPosition) {
        return indexes.get(localPosition);
    }

    public ForExpressionParser getDataSource() {
        return source.getForParser();
    }

    @Override
    public String getRef() {
        return source.getNode().getRef();
    }

    public BooleanProperty getCondition() {
        return source.getCondition();
    }

    public List getKeys() {
        return keys;
    }

    public boolean isArray() {
        return array;
    }

    @Override
    public void update() {
        ForExpressionParser dataSource = source.getForParser();
        BooleanProperty condition = source.getCondition();
        if (dataSource  == null && condition == null) {
            return;
        }
        else if (dataSource  == null) {
            loaded = condition.isEnabled(context);
            return;
        }
        // Cleared before evaluation, so a source value that is not a JsObject leaves zero items
        // while keys and array keep their previous values.
        indexes.clear();
        Object listData = context.getValue(dataSource.getSourceExpression());
        if (listData instanceof JsObject) {
            JsObject jsObject = (JsObject) listData;
            array = jsObject.isArray();
            keys = Arrays.asList((jsObject).keys());
            for (int i = 0; i < keys.size(); i++) {
                if (array) {
                    // Each run sets the loop variables in the context before the condition is
                    // checked, so the condition sees the current entry.
                    dataSource.runItemStatements(context, i);
                } else {
                    dataSource.runKeyStatements(context, keys.get(i).toString(), i);
                }
                if (condition == null || condition.isEnabled(context)) {
                    indexes.add(i);
                }
            }
        }
    }
}
