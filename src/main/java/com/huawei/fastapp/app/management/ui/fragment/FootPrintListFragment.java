/*
 * Shows one kind of footprint card as a plain list of titles. Each load queries the store on
 * TaskExecutor's thread and posts the result through a main-looper handler, where it replaces the
 * adapter's whole copy. Loads run on every resume and on every switch to enabled, so two loads can
 * overlap harmlessly. A result that arrives after the fragment is detached is dropped. The adapter
 * is created with the fragment, so its rows outlive a destroyed view until the next load.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.callback.EnabledStateListener;
import com.huawei.fastapp.app.db.FootPrintDbLogic;
import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the footprint tab: the scene cards of one kind (FootPrintFragment.FRAGMENT_TYPE: 1
 * liked, 2 watched, 3 passed), newest first as the footprint store returns them. The list is read
 * again each time the page becomes enabled.
 */
public class FootPrintListFragment extends Fragment implements SceneFragmentListener, EnabledStateListener {
    /**
     * Padding of a row, in dp.
     */
    private static final int ROW_PADDING_DP = 12;

    /**
     * Bound to the main looper so results posted from the worker thread reach the adapter on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final FootPrintAdapter adapter = new FootPrintAdapter();

    private RecyclerView recyclerView;

    private int cardType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the page shows every card type.
        cardType = args == null ? FootPrintDbLogic.CARD_TYPE_ALL : args.getInt(FootPrintFragment.FRAGMENT_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFootPrints();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (enabled) {
            // Disabling does nothing; the shown rows stay until the next load.
            loadFootPrints();
        }
    }

    @Override
    public void scrollToTop() {
        // Null until onCreateView has run.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Reads the footprints off the main thread; a page that is gone by then drops the result.
     */
    private void loadFootPrints() {
        final Context context = getContext();
        // A detached fragment has no context, so no load starts.
        if (context == null) {
            return;
        }
        // The worker gets the application context rather than the activity's.
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<SceneInfo> list = new FootPrintDbLogic(appContext).queryByCardType(cardType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a result that arrives after the fragment was detached.
                        if (isAdded()) {
                            adapter.setItems(list);
                        }
                    }
                });
            }
        });
    }

    private static String titleOf(SceneInfo info) {
        // An empty scene name falls back to getSpName(), e.g. "" and "Weather" gives "Weather".
        return TextUtils.isEmpty(info.getDpSceneName()) ? info.getSpName() : info.getDpSceneName();
    }

    private static final class FootPrintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<SceneInfo> items = new ArrayList<>();

        void setItems(List<SceneInfo> list) {
            // Cleared and then copied, so a null list shows an empty page and later changes to the
            // caller's list appear only after another setItems call.
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_PADDING_DP,
                parent.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(titleOf(items.get(position)));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
