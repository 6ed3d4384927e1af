/*
 * Maps a flat RecyclerView position range onto an ordered list of sections laid end to end,
 * locating each position by walking the sections' item counts. A section's ref hash doubles as the
 * view type, so onCreateViewHolder can find the section and render its template node, while
 * onBindViewHolder applies per-item state. setCardContext must be called before any view is
 * created or bound, since both use the context. updateSection re-evaluates one section, shifts
 * later sections by the change in its count, and then refreshes the whole list. Any property
 * change also refreshes the whole list.
 */
package com.huawei.quickcard.views.list;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.AppRepository;
import com.huawei.fastapp.BoundValue;
import com.huawei.fastapp.CardRenderer;
import com.huawei.fastapp.CardContext;
import com.huawei.fastapp.DebugLog;
import com.huawei.fastapp.NestedMapUtils;
import com.huawei.fastapp.NodeProperties;
import com.huawei.fastapp.PropertyListener;
import com.huawei.fastapp.ViewTreeNode;

import java.util.ArrayList;
import java.util.List;

public class QListAdapter extends RecyclerView.Adapter<ListViewHolder> implements PropertyListener {
    private static final String TAG = "QListAdapter";

    private CardContext cardContext;

    /**
     * Sections in display order; the sum of their item counts is the adapter's item count.
     * setSections copies the given list, so later changes to the caller's list are not seen here.
     */
    private List<ListSection> sections;

    private QListView listView;

    public QListAdapter(QListView listView) {
        this.sections = new ArrayList<>();
        this.listView = listView;
    }

    @Override
    public void onPropertyChanged(String name, Object newValue) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int sum = 0;
        for(int i = 0; i < sections.size(); i++) {
            sum += sections.get(i).getItemCount();
        }
        return sum;
    }

    @Override
    public int getItemViewType(int position) {
        // Accumulates section counts: with sections of 2, 0 and 3 items, position 3 falls in [2,
        // 5) and returns the third section's hash; positions past the end give -1.
        int index = 0;
        for(int i = 0; i < sections.size(); i++) {
            int sectionItemCount = sections.get(i).getItemCount();
            if (position >= index && position < index + sectionItemCount) {
                return sections.get(i).getHashCode();
            }
            index += sectionItemCount;
        }
        return -1;
    }

    /**
     * Returns the first section whose hash matches, or null; two sections whose refs hash equally
     * would share a view type and resolve to the first.
     */
    public ListSection getSectionByHash(int hash) {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getHashCode() == hash) {
                return sections.get(i);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        NestedMapUtils.applyNodes(cardContext, listView);
        int index = 0;
        for(int i = 0; i < sections.size(); i++) {
            ListSection section = sections.get(i);
            int sectionItemCount = sections.get(i).getItemCount();
            if (position >= index && position < index + sectionItemCount) {
                if(section instanceof DataSection) {
                    DataSection dataSection = (DataSection) section;
                    // Converts the adapter position to a section-local one, then to the data index
                    // that passed the condition.
                    int itemIndex = dataSection.getIndexAt(position - index);
                    ViewTreeNode viewTree = NestedMapUtils.getNode(holder.itemView);
                    if (viewTree != null) {
                        // The same data index selects the entry's key, so object data binds the
                        // key while array data binds its index key.
                        viewTree.setState(itemIndex, dataSection.isArray(), dataSection.getKeys().get(itemIndex));
                        viewTree.dispatch(cardContext);
                        viewTree.updateTree(cardContext, false);
                    }
                }
                else if (section instanceof SingleItemSection) {
                    SingleItemSection singleSection = (SingleItemSection) section;
                    // A single-item section rebinds by handing the bindings recorded at view
                    // creation back to the data provider.
                    cardContext.getDataProvider().addRecords(singleSection.getItems());
                }
                break;
            }
            index += sectionItemCount;
        }
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListSection section = getSectionByHash(viewType);
        // items is passed to the data provider before rendering and released after it; the same
        // list then becomes this view's bindings below.
        ArrayList<BoundValue> items = new ArrayList<>();
        AppRepository dataProvider = cardContext.getDataProvider();
        dataProvider.removeAllRecords(items);
        CardRenderer viewRenderer = new CardRenderer(cardContext);
        View view = viewRenderer.render(section.getNode(), parent,-1);
        dataProvider.removeAll(items);
        if (section instanceof DataSection) {
            DataSection dataSection = (DataSection) section;
            NodeProperties properties = NestedMapUtils.getProperties(view);
            // A for-driven section gets a ViewTreeNode holding its data source, condition and ref,
            // installed as the view's property listener and given the collected bindings.
            ViewTreeNode listener = new ViewTreeNode(dataSection.getDataSource(), dataSection.getCondition(), dataSection.getRef());
            properties.setListener(listener);
            listener.setBindings(items);
            ViewTreeNode viewTree = ViewTreeNode.findNodeFor(view);
            if (viewTree != null) {
                viewTree.addView(view);
            }
        } else if (section instanceof SingleItemSection) {
            ViewTreeNode viewTree = ViewTreeNode.findNodeFor(view);
            if (viewTree != null) {
                viewTree.getBindings().addAll(items);
            }
            ((SingleItemSection) section).setItems(items);
        }
        else {
            DebugLog.error(TAG, "It's not supported item");
        }
        ((ViewGroup) view.getParent()).removeView(view);
        return new ListViewHolder(view);
    }

    /**
     * Finds the section by ref and refreshes it; an unknown ref does nothing.
     */
    public void updateSection(String ref) {
        ListSection section = null;
        int sectionIndex = -1;
        int sectionEntryCount;
        for(int i = 0; i < sections.size(); i++) {
            if (TextUtils.equals(ref, sections.get(i).getRef())) {
                section = sections.get(i);
                sectionIndex = i;
                break;
            }
        }
        if (section == null) {
            return;
        }
        // Counts before and after update give the delta; e.g. a section going from 3 to 5 items
        // shifts every later section forward by 2.
        sectionEntryCount = section.getItemCount();
        section.update();
        int newSectionEntryCount = section.getItemCount();
        int delta = newSectionEntryCount - sectionEntryCount;
        if (delta != 0) {
            for(int i = sectionIndex + 1; i < sections.size(); i++) {
                sections.get(i).shiftBy(delta);
            }
        }
        // Uses a full refresh rather than ranged notifications, so every visible row rebinds.
        notifyDataSetChanged();
    }

    public void setCardContext(CardContext cardContext) {
        this.cardContext = cardContext;
    }

    public void setSections(List<ListSection> sections) {
        this.sections = new ArrayList<>(sections);
    }
}
