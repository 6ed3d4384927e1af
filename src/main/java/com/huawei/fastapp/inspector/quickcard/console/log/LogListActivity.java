/*
 * Shows the in-memory console log as a scrolling list. onCreate hides the action bar and attaches
 * a vertical RecyclerView. It feeds that list a LogListAdapter over the collection from
 * LogManager.getLogs(), then jumps to the last position. The adapter turns each LogListBean into
 * one tab-separated line of text.
 */
package com.huawei.fastapp.inspector.quickcard.console.log;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.ItemListAdapter;
import com.huawei.fastapp.inspector.log.InspectorLogger;
import com.huawei.fastapp.inspector.quickcard.R;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class LogListActivity extends AppCompatActivity {

    private static final String TAG = "LogListActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.at_log_list);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        RecyclerView rvContent = (RecyclerView) findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        ItemListAdapter adapter = new LogListAdapter(R.layout.item_log_list, LogManager.getLogs());
        rvContent.setAdapter(adapter);
        // LogManager appends new entries at the tail, so the last index holds the most recently
        // added entry.
        rvContent.scrollToPosition(adapter.getItemCount() - 1);
        InspectorLogger.debug(TAG, "onCreate");
    }

    /**
     * Binds one log entry per row into the tv_content view of item_log_list; the date formatter
     * belongs to this adapter instance and uses the device's default locale.
     */
    static class LogListAdapter extends ItemListAdapter<LogListBean> {
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        public LogListAdapter(int layoutId, Collection<LogListBean> listData) {
            super(layoutId, listData);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView content = holder.itemView.findViewById(R.id.tv_content);
            LogListBean bean = getItem(position);
            // A null item returns before setText, so the row keeps whatever text it already had.
            if (bean == null) {
                return;
            }
            String time = dateFormat.format(new Date(bean.time));
            String tag = bean.tag;
            // The tag jsLog is blanked, so an entry with tag jsLog and msg "hi" renders as the
            // time, two tabs, then hi.
            content.setText(
                time + "\t" + ("jsLog".equals(tag) ? "" : tag) + "\t" + bean.msg);
        }
    }
}
