/*
 * Shows the saved search history as a horizontal row of keywords with a clear action. bindCard
 * keeps the card's root view and wires the recycler and the clear button. setData rereads the
 * history through SearchHistoryPreference, gives it to the bean and the adapter, resizes the card
 * and scrolls back to the first keyword. A tap stores the keyword's index on the
 * HistorySearchCardBean and sends event 7 to the listener set through setOnClickListener. The
 * clear button opens a confirmation dialog whose clear button wipes the stored history and
 * collapses the card; reading and clearing happen only when the context is an Activity.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HistorySearchCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.HorizontalTextRecyclerView;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.SearchHistoryPreference;
import com.huawei.fastapp.BaseRecyclerAdapter;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.OnItemClickListener2;
import com.huawei.fastapp.SearchCallback;

import java.util.List;

public class HistorySearchCard extends BaseDistCard {
    private static final String TAG = "HistorySearchCard";

    /**
     * Root view from bindCard; updateLayoutParams switches its height between 0 and wrap-content,
     * and while it is still null before binding the resizing is skipped.
     */
    private View parentView; // 记录搜索卡片的父view

    private HorizontalTextRecyclerView recyclerView;

    private TextView clearButton;

    private CardEventListener eventListener;

    private KeywordAdapter adapter;

    /**
     * Null until setData reads the history; clearHistory empties it in place, and its emptiness
     * decides the card height.
     */
    private List<KeywordInfo> keywords = null;

    private View.OnClickListener clearClickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            showClearDialog();
        }
    };


    public HistorySearchCard(Context context) {
        super(context);
    }


    /**
     * Only runs with an Activity context: it wipes the stored history first, then the in-memory
     * list, then collapses the card to zero height.
     */
    private void clearHistory() {
        if (mContext instanceof Activity) {
            SearchHistoryPreference.getInstance().clearHistory((Activity) mContext);
            if (!ListUtils.isEmpty(keywords)) {
                keywords.clear();
            }
            updateLayoutParams();
        }
    }

    /**
     * Creates the adapter only once, and gives the recycler a horizontal layout manager and the
     * adapter only while it has no adapter, so a repeated bind does not replace them.
     */
    private void initRecyclerView() {
        if (adapter == null) {
            adapter = new KeywordAdapter(mContext);
            adapter.setOnItemClickListener(new OnItemClickListener2() {
                @Override
                public void onItemClick(View view, int position) {
                    if ((view == null) || (!(getBean() instanceof HistorySearchCardBean))) {
                        return;
                    }
                    CardBean cardBean = getBean();
                    if (cardBean instanceof HistorySearchCardBean) {
                        HistorySearchCardBean historysearchBean = (HistorySearchCardBean) cardBean;
                        // The tapped position is stored on the bean before event 7 is sent, so a
                        // listener reading the bean sees which keyword was chosen.
                        historysearchBean.setSelectedIndex(position);
                        eventListener.onClick(7, HistorySearchCard.this);
                    }
                }
            });
        }
        if ((recyclerView != null) && (recyclerView.getAdapter() == null)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    private void updateLayoutParams() {
        AppLogger.infoLog(TAG, "setCardLayoutParams: mParent: " + parentView);
        if (parentView != null) {
            ViewGroup.LayoutParams params = parentView.getLayoutParams();
            // Collapses the card when there is nothing to show: after a clear the list is empty
            // and the height becomes 0, while with one or more keywords it is wrap-content.
            params.height = ListUtils.isEmpty(keywords) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            parentView.setLayoutParams(params);
        }
    }

    private void showClearDialog() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // The hosting activity is told about the clear tap before the dialog appears, whether
            // or not the user later confirms.
            if (activity instanceof SearchCallback) {
                ((SearchCallback) activity).onClearHistoryClicked();
            }
            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
            String title = activity.getResources()
                .getString(R.string.is_or_not_to_clear_search_history);
            builder.setTitle(title);
            String negative = activity.getResources().getString(R.string.dialog_cancel);
            // A null listener still dismisses the dialog on cancel, leaving the history untouched.
            builder.setNegativeButton(negative, null);
            String positive = activity.getResources().getString(R.string.clear);
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    dlg.dismiss();
                    clearHistory();
                }
            });
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            // Checked after building and before show(), because showing a dialog for a destroyed
            // activity fails.
            if (ContextUtils.isActivityDestroyed(activity)) {
                return;
            }
            dialog.show();
        }
    }

    @Override
    public BaseCard bindCard(View view) {
        parentView = view;
        recyclerView = view.findViewById(R.id.history_recycler_view);
        initRecyclerView();
        clearButton = view.findViewById(R.id.clear_action_right);
        clearButton.setOnClickListener(clearClickListener);
        // Makes the root consume taps, so touches on empty card space are not passed to views
        // behind it.
        view.setClickable(true);
        setContainer(view);
        return this;
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // History is reread from storage on every setData, and the same list is handed to both
            // the bean and the adapter.
            keywords = SearchHistoryPreference.getInstance()
                    .readSearchHistory(activity);
            if (cardBean instanceof HistorySearchCardBean) {
                HistorySearchCardBean historysearchBean = (HistorySearchCardBean) cardBean;
                historysearchBean.setHistoryList(keywords);
                if (recyclerView != null) {
                    if (adapter != null) {
                        adapter.setItems(keywords);
                    }
                    updateLayoutParams();
                    // scrollToPosition only brings item 0 into view; scrollToPositionWithOffset(0,
                    // 0) also aligns its start with the list edge, so the row opens at the first
                    // keyword.
                    recyclerView.scrollToPosition(0);
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if ((manager != null) && (manager instanceof LinearLayoutManager)) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                        linearLayoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        eventListener = listener;
    }

    private static class KeywordAdapter extends BaseRecyclerAdapter<KeywordInfo, KeywordAdapter.KeywordViewHolder> {
        private int paddingPx;

        public KeywordAdapter(Context context) {
            super(context);
        }

        /**
         * Reads the padding dimension lazily and caches it; 0 means not yet read, so it retries
         * while the context is null.
         */
        private int getItemPadding() {
            if (paddingPx == 0) {
                if (context != null) {
                    paddingPx = (int) context.getResources().getDimension(com.huawei.fastapp.R.dimen.padding_m);
                }
            }
            return paddingPx;
        }

        @Override
        public void onBindViewHolder(KeywordViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.textView.setText(getItems().get(position).getKeyword_());
            // Outer edges get no padding so the row lines up with the card. With 3 items, item 0
            // gets (0, p, p, p), item 1 gets (p, p, p, p) and item 2 gets (p, p, 0, p), while a
            // single item gets no start or end padding. Relative padding follows layout direction,
            // so start is the right side in RTL.
            if (getItemCount() == 1) {
                holder.textView.setPaddingRelative(0, getItemPadding(), 0, getItemPadding());
            } else if (position == 0) {
                holder.textView.setPaddingRelative(0, getItemPadding(), getItemPadding(), getItemPadding());
            } else if (position != (getItemCount() - 1)) {
                holder.textView.setPaddingRelative(getItemPadding(), getItemPadding(), getItemPadding(), getItemPadding());
            } else {
                holder.textView.setPaddingRelative(getItemPadding(), getItemPadding(), 0, getItemPadding());
            }
        }

        @NonNull
        @Override
        public KeywordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, which gives the item the parent's
            // layout params while RecyclerView adds it itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.search_history_word_item_layout, parent, false);
            return new KeywordViewHolder(itemView);
        }

        private static class KeywordViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public KeywordViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.history_word_item);
            }
        }
    }
}
