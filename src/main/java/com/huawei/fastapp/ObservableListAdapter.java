package com.huawei.fastapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.databinding.ObservableList;

import java.util.List;

/**
 * An adapter that supports changes to the {@code items} data source.
 * If {@code items} is an observable list, the adapter will
 * update its contents when the list data changes.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class ObservableListAdapter<T> extends BaseAdapter {

    private final Context context;

    private final LayoutInflater inflater;

    private final int itemLayoutResource;

    private final int dropDownLayoutResource;

    private final int textViewId;

    private List<T> items;

    private ObservableList.OnListChangedCallback listener;

    /**
     * Creates an adapter for the items in the list.
     *
     * @param context               The context from which to gets layout inflater.
     * @param items                 The strings to display in the spinner.
     * @param itemLayoutResource    The resource ID of the view to use when
     *                              displaying the selected spinner item.
     * @param dropDownLayoutResource The resource ID of the view to use when
     *                              the spinner's dropdown is shown.
     * @param textViewId            The resource ID of the TextView in the item
     *                              layout to receive the item text. If 0, the
     *                              root layout will be used as the TextView.
     */
    public ObservableListAdapter(
            Context context,
            List<T> items,
            int itemLayoutResource,
            int dropDownLayoutResource,
            int textViewId) {
        this.context = context;
        this.itemLayoutResource = itemLayoutResource;
        this.dropDownLayoutResource = dropDownLayoutResource;
        this.textViewId = textViewId;
        // The inflater is fetched only when either layout is nonzero; a layout of 0 builds its views
        // as plain TextViews instead.
        this.inflater = itemLayoutResource == 0 && dropDownLayoutResource == 0 ? null :
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Goes through setItems so an observable list gets its change listener registered from the
        // start.
        setItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(itemLayoutResource, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(dropDownLayoutResource, position, convertView, parent);
    }

    /**
    * Sets the list of items for this adapter to display.
     * @param items New list to set.
     */
    public void setItems(List<T> items) {
        // The same list instance is a no-op, which avoids registering the listener twice and a
        // redundant refresh.
        if (this.items == items) {
            return;
        }
        // Detach from the old observable list first so its later changes no longer refresh this
        // adapter.
        if (this.items instanceof ObservableList) {
            ((ObservableList) this.items).removeOnListChangedCallback(listener);
        }
        this.items = items;
        if (this.items instanceof ObservableList) {
            // One listener is created lazily and reused for every observable list set afterwards.
            if (listener == null) {
                // Every change kind triggers a full refresh; the position and count arguments are
                // ignored.
                listener = new ObservableList.OnListChangedCallback() {
                    @Override
                    public void onChanged(ObservableList sender) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition,
                            int itemCount) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
                        notifyDataSetChanged();
                    }
                };
            }
            ((ObservableList) this.items).addOnListChangedCallback(listener);
        }
        // Refresh even when the new list is not observable, since its contents still replace the
        // old ones.
        notifyDataSetChanged();
    }

    private View getItemView(
            int resource,
            int position,
            View convertView,
            ViewGroup parent) {

        View view;
        TextView textView;

        // A recycled view is reused as is; a new one is created only when none is passed in.
        if (convertView == null) {
            if (resource == 0) {
                view = new TextView(context);
            } else {
                view = inflater.inflate(resource, parent, false);
            }
        } else {
            view = convertView;
        }

        // With textViewId 0, the root view itself must be a TextView or the cast throws.
        if (textViewId == 0) {
            textView = (TextView) view;
        } else {
            textView = (TextView) view.findViewById(textViewId);
        }

        Object item = items.get(position);
        // CharSequence items are set directly so any styling spans survive; a null item is shown
        // as "null".
        if (item instanceof CharSequence) {
            textView.setText((CharSequence) item);
        } else {
            textView.setText(String.valueOf(item));
        }

        return view;
    }
}
