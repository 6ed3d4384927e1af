/*
 * Keeps recent search words, shows them as tappable items, and persists them in preferences as one
 * colon-separated string. History is loaded when the view is created and again on every resume,
 * and is edited in memory by addHistoryWord and the clear dialog. It is written back on pause only
 * when the dirty flag marks a change. Tapping a word asks the host SearchPageView to run that
 * search and reports it.
 */
package com.huawei.fastapp.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.bi.BIFactory;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.search.model.SearchPageView;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ListUtils;
import com.huawei.fastapp.dialog.DialogHelper;

import huawei.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchHistoryFragment extends BaseLoadStateFragment {

    private static final String TAG = "FragSearchHistory";

    /**
     * 存储的历史记录最大条数
     */
    private static int MAX_HISTORY_SIZE = 20;

    private LinearLayout historyLayout;
    private LinearLayout historyWordContainer;
    /**
     * Newest first, because addHistoryWord inserts at index 0.
     */
    private List<String> historyWords;
    private SearchPageView listener;

    /**
     * Set by an add or a clear and reset after onPause saves, so unchanged history is not
     * rewritten.
     */
    private boolean dirty = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Callbacks to the search screen only work when the host activity implements SearchPageView.
        // Otherwise listener stays null, and taps and clears skip it.
        if (context instanceof SearchPageView) {
            this.listener = (SearchPageView) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_search_history, container, false);
        // History is loaded here, but the word items are only built in onResume, once bindViews
        // has found the containers.
        initData();
        bindViews(view);
        applyContainerPadding(view);

        return view;
    }

    private void applyContainerPadding(View view) {
        View container = view.findViewById(R.id.llSearchContainer);
        ScreenUiHelper.setViewLayoutPadding(container);
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        HwTextView clearAction = view.findViewById(R.id.clear_action_right);
        clearAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        historyLayout = view.findViewById(R.id.llHistoryContainer);
        historyWordContainer = view.findViewById(R.id.history_search_container_ll);
    }

    private void initData() {
        historyWords = new ArrayList<>();
        loadHistory();
    }

    /**
     * Example: a stored "a:b:a:" splits into a, b, a (empty pieces are skipped), and dedupe leaves
     * [a, b]. A missing key gives no words.
     */
    private void loadHistory() {
        historyWords.clear();
        FastAppPreferences preferences = FastAppPreferences.getInstance(getActivity());
        String key = "key_fastapp_search_history";
        String historyStr = preferences.getString(key, "");
        String[] words = historyStr.split(":");
        for (String word : words) {
            if (!TextUtils.isEmpty(word)) {
                historyWords.add(word);
            }
        }
        this.dedupeHistory(historyWords);
    }

    private void showClearDialog() {
        // Results are cleared as soon as the clear action is tapped, whether or not the user then
        // confirms.
        if (listener != null) {
            listener.clearResults();
        }
        AlertDialog.Builder builder = DialogHelper.createBuilder(getActivity());
        builder.setTitle(getString(R.string.is_or_not_to_clear_search_history));
        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        builder.setPositiveButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Marks the change so the now-empty list is saved on pause; without it, onResume
                // would reload the old words.
                dirty = true;
                historyWords.clear();
                refreshWordViews();
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is built first but only shown while the host activity is still alive.
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps edits because onPause has already saved any pending
        // change.
        loadHistory();
        refreshWordViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dirty) {
            saveHistory();
            dirty = false;
        }
    }

    /**
     * Writes each word followed by a colon, so [a, b] is stored as "a:b:", which loadHistory reads
     * back as [a, b]; an empty list stores "".
     */
    private void saveHistory() {
        this.dedupeHistory(historyWords);
        StringBuilder stringBuilder = new StringBuilder();
        for (String historyWord : historyWords) {
            stringBuilder.append(historyWord);
            stringBuilder.append(":");
        }
        FastAppPreferences.getInstance(getActivity()).putString("key_fastapp_search_history", stringBuilder.toString());
    }

    /**
     * LinkedHashSet keeps the first occurrence of each word in its original order, so [b, a, b]
     * becomes [b, a] and the newest copy survives.
     */
    private void dedupeHistory(List<String> history) {
        if (ListUtils.isEmpty(history)) {
            return;
        }
        Set<String> set = new LinkedHashSet<>(history);
        history.clear();
        history.addAll(set);
    }

    /**
     * Empty words and calls after the activity is destroyed are ignored. Example: with [x, y],
     * adding y removes it and reinserts it at the front, giving [y, x], so a repeated search moves
     * to the top instead of duplicating.
     */
    public void addHistoryWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            FastAppLog.error(TAG, "activity destoryed.");
            return;
        }
        dirty = true;
        historyWords.remove(word);
        historyWords.add(0, word);
        while (historyWords.size() > MAX_HISTORY_SIZE) {
            historyWords.remove(historyWords.size() - 1);
        }
        refreshWordViews();
    }

    private void refreshWordViews() {
        // Rebuilds every item from scratch; an empty list hides the whole history section instead.
        historyWordContainer.removeAllViews();
        if (CollectionUtils.isEmpty(historyWords)) {
            historyLayout.setVisibility(View.GONE);
            return;
        } else {
            historyLayout.setVisibility(View.VISIBLE);
        }
        for (final String word : historyWords) {
            View item = getLayoutInflater().inflate(R.layout.search_history_word_item_layout, historyWordContainer, false);
            item.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            TextView wordView = item.findViewById(R.id.history_word_item);
            wordView.setText(word);
            historyWordContainer.addView(item);
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof TextView) {
                        String str = ((TextView) view).getText().toString();
                        if (listener != null) {
                            listener.showHint(str);
                            listener.setSearchSource(2);
                            listener.showSearchResult(str, 0, true, true);
                            trackSearch();
                        }
                    }
                }
            });
        }
    }

    /**
     * Skips reporting when no BI manager is available or the host is gone; the keyword reported is
     * read from the host, not taken from the tapped word.
     */
    private void trackSearch() {
        SearchBIManager searchBIManager = BIFactory.create(SearchBIManager.class);
        if (searchBIManager == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        searchBIManager.reportWithSource(getContext(), 2, 4, listener.getKeyword());
    }
}
