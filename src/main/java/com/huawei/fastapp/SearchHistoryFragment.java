/*
 * Shows the user's recent search keywords as a horizontal list and keeps them in app preferences
 * between visits. The list is read from one colon-joined preference string when the view is
 * created and again on each resume. addHistory and the clear dialog edit only the in-memory list,
 * and onPause writes it back only when the changed flag is set. Clicking an entry asks the host
 * activity, if it implements SearchCallback, to run that search and report an analytics event.
 * addHistory relies on the list and container built in onCreateView.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.HorizontalTextRecyclerView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ListUtils;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchHistoryFragment extends BaseLoadStateFragment {
    private static final String TAG = "FragSearchHistory";

    /**
     * Cap enforced only when addHistory inserts a keyword; a longer stored string is loaded in
     * full.
     */
    private static int MAX_HISTORY_SIZE = 20;

    private SearchCallback listener;
    private LinearLayout historyContainer;
    private HorizontalTextRecyclerView historyRecyclerView;
    private SearchHistoryAdapter adapter;
    private List<String> historyList;
    /**
     * Set by addHistory and the clear action; onPause saves only while it is true and then resets
     * it, so unmodified history is not rewritten.
     */
    private boolean historyChanged = false;

    private void applyContainerPadding(View rootView) {
        View container = rootView.findViewById(R.id.llSearchContainer);
        ScreenUiHelper.setViewLayoutPadding(container);
    }

    /**
     * The listener is notified before the dialog is built, so it hears about the request even when
     * the dialog is never shown.
     */
    private void showClearDialog() {
        if (listener != null) {
            listener.onClearHistoryClicked();
        }
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(this.getActivity());
        builder.setTitle(this.getString(R.string.is_or_not_to_clear_search_history));
        builder.setNegativeButton(this.getString(R.string.dialog_cancel), null);
        builder.setPositiveButton(this.getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                dia.dismiss();
                // Confirming clears the in-memory list only; the stored string is emptied at the
                // next pause through historyChanged.
                historyChanged = true;
                historyList.clear();
                refreshVisibility();
            }
        });

        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The dialog is not shown once the activity is gone, since showing a dialog needs a live
        // window.
        if (ContextUtils.isActivityDestroyed(this.getActivity())) {
            return;
        }
        alertDialog.show();
    }

    /**
     * Rebuilds the list from preferences, dropping empty pieces and duplicates; for example
     * "a:b::a:" splits to a, b, "", a and ends as [a, b].
     */
    private void loadHistory() {
        historyList.clear();
        // history entries are stored as one ':'-separated string
        String strHistory = FastAppPreferences.getInstance(this.getActivity()).getString(
                "key_fastapp_search_history", "");

        for (String str : strHistory.split(":")) {
            if (!TextUtils.isEmpty(str)) {
                historyList.add(str);
            }
        }
        removeDuplicates(historyList);
    }

    /**
     * The adapter is created once and reused; its click handler reads the keyword from the row's
     * text view rather than from the list by position.
     */
    private void setupRecyclerView() {
        if (adapter == null) {
            adapter = new SearchHistoryAdapter(this.getActivity());
            adapter.setOnItemClickListener(new OnItemClickListener2() {
                @Override
                public void onItemClick(View view, int position) {
                    View tv = view.findViewById(R.id.history_word_item);
                    if (tv != null && tv instanceof TextView) {
                        String text = ((TextView) tv).getText().toString();
                        if (listener != null) {
                            listener.setQueryText(text);
                            listener.setSearchSrc(2);
                            listener.search(text, 0, true, true);
                            reportSearchBi();
                        }
                    }
                }
            });
        }
        // Wires the view only while it has no adapter, so repeated calls do not replace the layout
        // manager.
        if (historyRecyclerView != null && historyRecyclerView.getAdapter() == null) {
            historyRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.HORIZONTAL, false));
            historyRecyclerView.setAdapter(adapter);
        }
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }

        HwTextView clearAll = (HwTextView) view.findViewById(R.id.clear_action_right);
        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearDialog();
            }
        });

        historyContainer = (LinearLayout) view.findViewById(R.id.llHistoryContainer);
        historyRecyclerView = (HorizontalTextRecyclerView) view.findViewById(R.id.history_recycler_view);
        setupRecyclerView();
    }

    private void reportSearchBi() {
        SearchBIManager reporter = BiFactory.createBiReporter(SearchBIManager.class);
        if (reporter != null && listener != null) {
            reporter.reportEvent(this.getContext(), 2, 4,
                    this.listener.getQueryText());
        }
    }

    /**
     * Each entry is followed by a colon, so [a, b] is stored as "a:b:"; loadHistory skips the
     * empty piece after the last colon.
     */
    private void saveHistory() {
        removeDuplicates(historyList);

        StringBuilder builder = new StringBuilder();
        for (String str : historyList) {
            builder.append(str).append(':');
        }
        FastAppPreferences.getInstance(this.getActivity()).putString2(
                "key_fastapp_search_history", builder.toString());
    }

    private void removeDuplicates(List<String> list) {
        if (ListUtils.isNullOrEmpty(list)) {
            return;
        }

        // LinkedHashSet keeps the first occurrence of each keyword in its original order, so the
        // newest-first order survives.
        Set<String> set = new LinkedHashSet<String>(list);
        list.clear();
        list.addAll(set);
    }

    private void initData() {
        historyList = new ArrayList<String>();
        loadHistory();
    }

    /**
     * Hides the whole section when the list is empty; otherwise it hands the list to the adapter
     * and scrolls back to index 0, where the newest keyword sits.
     */
    private void refreshVisibility() {
        if (CollectionUtils.isListEmpty(historyList)) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            if(historyRecyclerView!=null)
            {
                if(adapter!=null){
                    adapter.setItems(historyList);
                }
                historyRecyclerView.scrollToPosition(0);

                RecyclerView.LayoutManager lm = historyRecyclerView.getLayoutManager();
                if(lm!=null && lm instanceof androidx.recyclerview.widget.LinearLayoutManager)
                {
                    ((LinearLayoutManager)lm).scrollToPositionWithOffset(0,0);
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // When the host does not implement SearchCallback, listener stays null and clicks and
        // clear notifications do nothing beyond the local effects.
        if (context instanceof SearchCallback) {
            listener = (SearchCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mResultView = inflater.inflate(R.layout.frag_search_history, container, false);
        initData();
        initViews(mResultView);
        applyContainerPadding(mResultView);
        return mResultView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (historyChanged) {
            saveHistory();
            historyChanged = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from preferences on each resume, so the list matches what was saved at the last
        // pause.
        loadHistory();
        refreshVisibility();
    }

    /**
     * Moves the keyword to the front: [x, y, z] plus "y" becomes [y, x, z]. Empty keywords and
     * calls after the activity is destroyed are ignored.
     */
    public void addHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)){ return; }
        if (ContextUtils.isActivityDestroyed(this.getActivity())) {
            FastLogUtils.e(TAG, "activity destoryed.");
            return;
        }

        historyChanged = true;
        historyList.remove(keyword);
        historyList.add(0, keyword);

        // Trims from the end, so the oldest entries go first; with 20 stored, a new keyword makes
        // 21 and the last is removed.
        while (historyList.size() > MAX_HISTORY_SIZE) {
            historyList.remove(historyList.size() - 1);
        }
        refreshVisibility();
    }
}
