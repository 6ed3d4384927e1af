/*
 * Binds recently used app records to list rows and forwards row interactions. Each bind sets the
 * name, package and icon, then asks AppManager asynchronously whether the package is added.
 * FavoriteResultCallback applies the answer only while the context is not a destroyed activity and
 * the holder still shows the same package. It then sets the matching icon and a click listener
 * that dispatches TYPE_SECOND or TYPE_NORMAL with the holder's position at click time. Clicks on
 * the more area and long presses go to the OnRecordActionListener set through setActionListener.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The adapter of the recently used app records.
 */
public class RecentlyUsageRecordAdapter
        extends BaseRecyclerViewAdapter<AppUsageInfo, RecentlyUsageRecordAdapter.RecordViewHolder> {
    /**
     * Event types passed to dispatchEvent: TYPE_SECOND comes from a row whose package is added,
     * TYPE_NORMAL from one whose package is not, and TYPE_THIRD from binding row 0.
     */
    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_SECOND = 1;

    public static final int TYPE_THIRD = 2;

    private static final String TAG3 = "RecentlyUsageRecordAdapter";

    private OnRecordActionListener actionListener;

    /**
     * A single listener is shared by all rows. It finds the holder through the attached view's
     * tag, so it logs only when that tag is a RecordViewHolder.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            if (view.getTag() instanceof RecordViewHolder) {
                FastLogUtils.d(TAG3, "onViewAttachedToWindow： + " + ((RecordViewHolder)view.getTag()).nameView
                        .getText());
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            if (view.getTag() instanceof RecordViewHolder) {
                FastLogUtils.d(TAG3, "onViewDetachedFromWindow： " + ((RecordViewHolder)view.getTag()).nameView
                        .getText());
            }
        }
    };

    /**
     * Constructor with the context.
     *
     * @param context A context to associate with this adapter
     */
    public RecentlyUsageRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final AppUsageInfo record = getItem(position);
        holder.nameView.setText(record.getAppName());
        // The package name is stored before the callback is built because FavoriteResultCallback
        // captures it to detect a later rebind.
        holder.packageName = record.getPackageName();
        if (context instanceof Activity) {
            UsageHistoryManager.getInstance().loadAppIcon((Activity)context, record, holder.iconView);
        }
        // Holders are reused, so the answer may arrive after this holder has been bound to another
        // record. The captured package name lets the callback drop that stale result.
        final AsyncValueCallback<Boolean> callback = new FavoriteResultCallback(this, holder);
        AppManager.getInstance().isAddedAsync(context, record.getPackageName(), callback);
        // The handler captures the position from bind time, not the holder's current adapter
        // position.
        holder.moreLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (actionListener != null) {
                    actionListener.onRecordClick(view, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (actionListener != null) {
                    actionListener.onRecordLongClick();
                }
                // Returning false marks the long press as not consumed by this listener.
                return false;
            }
        });
        ImageView divider = holder.divider;
        // Only rows after the first show a divider: position 0 hides it and position 1 shows it.
        if (position > 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // Binding row 0 also dispatches TYPE_THIRD together with that row's add or remove icon.
        if (position == 0) {
            dispatchEvent(TYPE_THIRD, 0, holder.addOrRemoveIcon);
        }
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_recently_usage_record, parent, false);
        RecordViewHolder holder = new RecordViewHolder(view);
        view.setTag(holder);
        // Removing the listener before adding it keeps the shared listener from being registered
        // twice on one container.
        holder.containerLayout.removeOnAttachStateChangeListener(attachStateListener);
        holder.containerLayout.addOnAttachStateChangeListener(attachStateListener);
        return holder;
    }

    /**
     * Set the listener for click events on the record items.
     *
     * @param listener The actionListener to set
     */
    public void setActionListener(RecentlyUsageRecordAdapter.OnRecordActionListener listener) {
        actionListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items are inserted or removed
        // above it.
        return position;
    }

    /**
     * Interface defines actions associated with a record item.
     */
    public interface OnRecordActionListener {
        /**
         * Click event for item.
         *
         * @param moreButton Button on the click item
         * @param position Index of the click item
         */
        void onRecordClick(View moreButton, int position);

        /**
         * Long click event for item.
         */
        void onRecordLongClick();
    }

    /**
     * View holder for a recently used app record.
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are package-private so the adapter and its callbacks read them directly.
         * packageName is filled on each bind, not in the constructor.
         */
        ImageView iconView;
        ImageView addOrRemoveIcon;
        LinearLayout addOrRemoveLayout;
        TextView nameView;
        String packageName;
        LinearLayout containerLayout;
        ImageView divider;
        LinearLayout moreLayout;

        private RecordViewHolder(View convertView) {
            super(convertView);
            containerLayout = convertView.findViewById(R.id.llContainer);
            addOrRemoveLayout = convertView.findViewById(R.id.llAddOrRemove);
            iconView = convertView.findViewById(R.id.ivIcon);
            addOrRemoveIcon = convertView.findViewById(R.id.ivAddOrRemove);
            nameView = convertView.findViewById(R.id.tvName);
            divider = convertView.findViewById(R.id.divider);
            moreLayout = convertView.findViewById(R.id.listMore);
            // Container padding is zeroed when the holder is created. The log that follows records
            // the safe inset, the EMUI version and the resulting padding.
            containerLayout.setPadding(0, 0, 0, 0);
            FastLogUtils.d(TAG3, "getDisplaySafeInsetsStart:"
                    + HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart() + "   "
                    + "getEmuiVersion:" + EMUISupportUtil.getInstance().getEmuiVersion() + "   " + "getPaddingLeft:"
                    + containerLayout.getPaddingLeft() + "   " + "getPaddingStart:" + containerLayout
                    .getPaddingStart());
        }

        public LinearLayout getContainer() {
            return containerLayout;
        }

        public String getPackageName() {
            return packageName;
        }

        public TextView getNameView() {
            return nameView;
        }
    }

    /**
     * Carries the adapter, the holder and the package name the holder showed when the request was
     * made. Comparing that name with the holder's current one tells whether a result still
     * applies.
     */
    class FavoriteResultCallback implements AsyncValueCallback<Boolean> {
        final RecentlyUsageRecordAdapter adapter;

        final RecordViewHolder holder;

        final String packageName;

        FavoriteResultCallback(RecentlyUsageRecordAdapter adapter, RecordViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
            this.packageName = holder.packageName;
        }

        @Override
        public void onValue(Boolean value) {
            // Answers that arrive after the activity is destroyed are ignored, so views of a
            // finished screen are not touched.
            if (ContextUtils.isActivityDestroyed(adapter.context)) {
                return;
            }

            // A result for a record the holder no longer shows is dropped.
            if (!TextUtils.equals(packageName, holder.packageName)) {
                return;
            }

            // True sets the filled icon with a listener that dispatches TYPE_SECOND. False sets
            // the outline icon with one that dispatches TYPE_NORMAL.
            if (value) {
                holder.addOrRemoveIcon.setImageResource(R.drawable.ic_favorite_filled);
                holder.addOrRemoveLayout.setOnClickListener(new FavoriteClickListener(this));
            } else {
                holder.addOrRemoveIcon.setImageResource(R.drawable.ic_favorite);
                holder.addOrRemoveLayout.setOnClickListener(new UnfavoriteClickListener(this));
            }
        }

        class FavoriteClickListener implements View.OnClickListener {
            final FavoriteResultCallback callback;

            FavoriteClickListener(FavoriteResultCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so it reflects moves since binding. It
                // returns RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                callback.adapter.dispatchEvent(TYPE_SECOND, callback.holder.getAdapterPosition());
            }
        }

        class UnfavoriteClickListener implements View.OnClickListener {
            final FavoriteResultCallback callback;

            UnfavoriteClickListener(FavoriteResultCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onClick(View v) {
                // Mirrors FavoriteClickListener but dispatches TYPE_NORMAL, again using the
                // position at click time.
                callback.adapter.dispatchEvent(TYPE_NORMAL, callback.holder.getAdapterPosition());
            }
        }
    }
}
