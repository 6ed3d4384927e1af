/*
 * Lists audio files in a vertical list and returns the one the user taps. onCreate reads an
 * optional Widget to pick the light or dark layout and colours, then asks for storage permissions.
 * A grant runs an AudioLoadTask over an AlbumLoader built from the static size and name filters,
 * and onLoadFinished either fills the adapter or, when nothing was found, opens the null activity
 * as a picker. A tapped row goes to the static result callback as a one-item list. A path returned
 * by the picker goes to a LoadingDialog. All static filters and callbacks must be set before
 * launch, and finish() clears them.
 */
package com.huawei.fastapp.album.api.audio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.ActivityClassRegistry;
import com.huawei.fastapp.AlbumLoader;
import com.huawei.fastapp.AlbumUtils;
import com.huawei.fastapp.LoadingDialog;
import com.huawei.fastapp.OnItemClickListener2;

import com.huawei.fastapp.SystemBarUtils;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFilter;
import com.huawei.fastapp.album.AlbumMetadata;
import com.huawei.fastapp.album.R;
import com.huawei.fastapp.album.api.widget.Widget;
import com.huawei.fastapp.album.app.album.NullActivity;
import com.huawei.fastapp.album.mvp.BaseAlbumActivity;
import com.huawei.fastapp.album.widget.ColorProgressBar;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AudioAlbumActivity extends BaseAlbumActivity implements AudioLoadTask.LoadCallback {

    private static final String TAG = "AudioAlbumActivity";

    private static final int REQUEST_CODE_ALBUM_SELECT = 1;

    /**
     * Same value as REQUEST_CODE_ALBUM_SELECT; this one keys the permission request, the other
     * keys the picker's result.
     */
    private static final int REQUEST_CODE_PICK_ALBUM = 1;

    /**
     * These statics are read when the loader is built in onPermissionGranted and reset to null in
     * finish().
     */
    private static AlbumAction<ArrayList<AlbumMetadata>> sResultCallback;

    private static AlbumAction<String> sCancelCallback;

    private static AlbumFilter<String> sNameFilter;

    private static AlbumFilter<Long> sMinSize;

    private static AlbumFilter<Long> sMaxSize;

    private Widget widget;

    private AlbumAdapter adapter;

    private AudioLoadTask loadTask;

    private LinearLayout loadingLayout;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * Assigned only when the load returns a non-empty list.
     */
    private ArrayList<AlbumMetadata> mediaItems;

    private LoadingDialog loadingDialog;

    /**
     * A missing widget or a style of 1 gives the light layout and 2 gives the dark one; any other
     * value is logged and also falls back to light.
     */
    private int getLayoutResId() {
        if (widget == null) {
            return R.layout.album_audio_activity_album_light;
        }
        switch (widget.getUiStyle()) {
            case 1:
                return R.layout.album_audio_activity_album_light;
            case 2:
                return R.layout.album_audio_activity_album_dark;
            default:
                FastLogUtils.d(TAG, "This should not be the case.");
                break;
        }
        return R.layout.album_audio_activity_album_light;
    }

    /**
     * Holds the activity weakly. inflater is set only if the activity is still reachable at
     * construction, and onCreateViewHolder depends on it.
     */
    private static class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ItemViewHolder> {

        private LayoutInflater inflater;

        private ArrayList<AlbumMetadata> items;

        private OnItemClickListener2 itemClickListener;

        private WeakReference<AudioAlbumActivity> activityRef;

        private AlbumAdapter(AudioAlbumActivity activity) {
            activityRef = new WeakReference<>(activity);
            Activity activityCompat = activityRef.get();
            if (activityCompat != null) {
                inflater = activity.getLayoutInflater();
            }
        }

        /**
         * Replaces the list and drops items whose isFavorite() is true. For example, three items
         * with one favourite give two rows, and click positions index this filtered list, not the
         * one passed in.
         */
        private void setItems(ArrayList<AlbumMetadata> metadata) {
            items = new ArrayList<>();
            for (AlbumMetadata newItem : metadata) {
                if (!newItem.isFavorite()) {
                    items.add(newItem);
                }
            }
        }

        private void setOnItemClickListener(OnItemClickListener2 listener) {
            itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.album_item_content_audio, parent, false), itemClickListener);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            if (null != items) {
                holder.bind(items.get(position));
            }
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final OnItemClickListener2 clickListener;

            private TextView nameView;

            private TextView sizeTimeView;

            ItemViewHolder(View itemView, OnItemClickListener2 listener) {
                super(itemView);
                clickListener = listener;
                nameView = itemView.findViewById(R.id.audio_name);
                sizeTimeView = itemView.findViewById(R.id.audio_size_time);
                itemView.setOnClickListener(this);
            }

            /**
             * Builds a new formatter on each call, in the default locale; the long is formatted as
             * epoch milliseconds.
             */
            private String formatDate(long timestamp){
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
                return dateFormat.format(timestamp);
            }
            private void bind(AlbumMetadata metadata) {
                nameView.setText(metadata.getDescription());
                long size=metadata.getSizeBytes();
                long date=metadata.getCreateTime();
                String sizeTime=formatDate(date)+" "+formatSize(size);
                sizeTimeView.setText(sizeTime);
            }
            /**
             * Sizes under 1024 are printed as bytes. Otherwise the size is divided by 1048576,
             * rounding up to two decimals, and shown in MB only if the result is strictly above 1.
             * For example, 5,000,000 gives "4.77MB" and 1536 gives "1.5KB". Exactly 1048576 gives
             * 1.00, which is not above 1, so it prints "1024.0KB".
             */
            private String formatSize(long size){
                if (size < 1024) {
                    return size + "Byte";
                }

                BigDecimal kb = new BigDecimal(size);
                float mb = kb.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).floatValue();
                if (mb > 1.0f) {
                    return mb + "MB";
                }

                BigDecimal bd = new BigDecimal(1024);
                return kb.divide(bd, 2, BigDecimal.ROUND_UP).floatValue() + "KB";
            }
            @Override
            public void onClick(View view) {
                // Only clicks on the row's root view are forwarded, with the holder's current
                // adapter position.
                if (view == itemView && clickListener != null) {
                    clickListener.onItemClick(view, getAdapterPosition());
                }
            }
        }
    }

    private int getResColor(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    /**
     * Portrait maps to vertical; landscape and any other value keep horizontal.
     */
    private int getGridOrientation(Configuration configuration) {
        int result = LinearLayout.HORIZONTAL;
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                result = LinearLayout.VERTICAL;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            default:
                FastLogUtils.d(TAG, "This should not be the case.");
                break;
        }
        return result;
    }

    /**
     * 获取自定义的Widget
     */
    private void readWidgetFromIntent() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        try {
            widget = bundle.getParcelable("KEY_INPUT_WIDGET");
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "get value from intent exception");
        }
    }

    /**
     * sCancel默认需要开发者手动remove，但考虑到使用AlbumActivity默认向用户提供Activity用法：
     * startActivity<br/>
     * startActivityForResult<br/>
     * 需要在Activity finish时自动remove
     *
     * @param cancel
     *     sCancel
     */
    public static void setCancelCallback(AlbumAction<String> cancel) {
        sCancelCallback = cancel;
    }

    /**
     * 设置名字过滤器
     *
     * @param nameFilter
     *     名字过滤实列
     */
    public static void setNameFilter(AlbumFilter<String> nameFilter) {
        AudioAlbumActivity.sNameFilter = nameFilter;
    }

    /**
     * 本次拍摄或录音结果回调
     *
     * @param resultCallback
     *     回调实列
     */
    public static void setResultCallback(AlbumAction<ArrayList<AlbumMetadata>> resultCallback) {
        AudioAlbumActivity.sResultCallback = resultCallback;
    }

    /**
     * 设置文件最大尺寸
     *
     * @param maxSizeFilter
     *     最大尺寸
     */
    public static void setMaxSize(AlbumFilter<Long> maxSizeFilter) {
        AudioAlbumActivity.sMaxSize = maxSizeFilter;
    }

    /**
     * 设置最小文件尺寸
     *
     * @param minSizeFilter
     *     最小尺寸
     */
    public static void setMinSize(AlbumFilter<Long> minSizeFilter) {
        AudioAlbumActivity.sMinSize = minSizeFilter;
    }

    /**
     * The callback fires before finish(), because finish() nulls sCancelCallback.
     */
    private void cancelAndFinish() {
        if (sCancelCallback != null) {
            sCancelCallback.onAction("User canceled.");
        }
        finish();
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        cancelAndFinish();
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // The loader captures the current static filters; any of them may be null. If construction
        // or execute throws, the error is only logged and the loading layout stays visible.
        try {
            AlbumLoader loader = new AlbumLoader(
                this, sMinSize, sNameFilter, sMaxSize, true);
            loadTask = new AudioLoadTask(loader, this);
            loadTask.execute();
        } catch (Exception ex) {
            FastLogUtils.e("", "get value from intent exception");
        }
    }

    /**
     * Unlike cancelAndFinish, this does not report a cancel; finish() then clears the callbacks.
     */
    private void deliverResult(ArrayList<AlbumMetadata> result) {
        if (sResultCallback != null) {
            sResultCallback.onAction(result);
        }
        finish();
    }

    /**
     * Creates the LoadingDialog lazily, once, and reuses it for every later path.
     */
    private AlbumAction<String> pathCallback = new AlbumAction<String>() {
        @Override
        public void onAction(@NonNull String path) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(AudioAlbumActivity.this);
            }
            loadingDialog.handleFile(path);
        }
    };

    @Override
    public void finish() {
        setMinSize(null);
        setNameFilter(null);
        setMaxSize(null);
        setResultCallback(null);
        setCancelCallback(null);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ALBUM_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing or unparseable result returns without finishing, leaving the activity
                // open with its current list.
                if (data == null || CommonUtils.hasParseException(data)) {
                    return;
                }
                String path = NullActivity.parsePath(data);
                // A path whose MIME type cannot be determined is ignored silently.
                if (!TextUtils.isEmpty(AlbumUtils.getMimeType(path))) {
                    pathCallback.onAction(path);
                }
            } else {
                cancelAndFinish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling the AsyncTask stops onPostExecute from running, so onLoadFinished does not
        // touch a finishing activity.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        cancelAndFinish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The first visible row is captured before the orientation changes and restored after the
        // adapter is reattached.
        int first = layoutManager.findFirstVisibleItemPosition();
        layoutManager.setOrientation(getGridOrientation(newConfig));
        // Each call adds a new divider decoration; existing ones are not removed.
        recyclerView.addItemDecoration(
            new DividerItemDecoration(this, newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                ? DividerItemDecoration.VERTICAL
                : DividerItemDecoration.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        layoutManager.scrollToPosition(first);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the layout choice depends on widget.
        this.readWidgetFromIntent();
        setContentView(getLayoutResId());
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new AlbumAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // Only positions inside the adapter's filtered list are delivered.
                if (adapter.items.size() - 1 >= position) {
                    ArrayList<AlbumMetadata> mediaItemList = new ArrayList<>();
                    mediaItemList.add(adapter.items.get(position));
                    deliverResult(mediaItemList);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadingLayout = findViewById(R.id.layout_loading);
        final ColorProgressBar progressBar = findViewById(R.id.progress_bar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });
        if (widget != null) {
            // 设置导航条颜色
            SystemBarUtils.setNavigationBarColor(this, widget.getNavigationBarColor());

            // 设置状态条颜色
            int statusColor = widget.getStatusBarColor();
            // In light style the status bar asks for dark icons. If that call returns false, a
            // black primary colour replaces the widget's status colour.
            if (widget.getUiStyle() == 1) {
                // 亮色模式
                if (!SystemBarUtils.setStatusBarDarkMode(this, true)) {
                    statusColor = ContextCompat.getColor(this, R.color.albumColorPrimaryBlack);
                }
                SystemBarUtils.setStatusBarColor(this, statusColor);
                progressBar.setColorFilter(getResColor(R.color.albumLoadingDark));
                Drawable icon = ContextCompat.getDrawable(this, R.drawable.album_ic_back_white);
                if (icon != null) {
                    AlbumUtils.setDrawableTint(icon, getResColor(R.color.albumIconDark));
                }
                toolbar.setNavigationIcon(icon);

            } else {
                // 暗色模式
                progressBar.setColorFilter(widget.getToolBarColor());
                SystemBarUtils.setStatusBarColor(this, statusColor);
                toolbar.setNavigationIcon(R.drawable.album_ic_back_white);
            }
            toolbar.setTitle(widget.getTitle());
            toolbar.setBackgroundColor(widget.getToolBarColor());
        }
        // Shown until onLoadFinished hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        requestPermission(getStoragePermissions(),REQUEST_CODE_PICK_ALBUM);
    }


    /**
     * Runs on the main thread after the background load. An empty result opens the null activity
     * with function 3 and the camera disallowed, and its answer arrives in onActivityResult under
     * REQUEST_CODE_ALBUM_SELECT. A non-empty result whose items are all favourites still takes the
     * else branch and shows zero rows.
     */
    @Override
    public void onLoadFinished(ArrayList<AlbumMetadata> mediaItems) {
        loadTask = null;
        loadingLayout.setVisibility(View.GONE);

        if (mediaItems.isEmpty()) {
            Intent intent = new Intent(this, ActivityClassRegistry.getNullActivityClass());
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_INPUT_FUNCTION", 3);
            bundle.putBoolean("KEY_INPUT_ALLOW_CAMERA", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_ALBUM_SELECT);
        } else {
            adapter.setItems(mediaItems);
            // This keeps the unfiltered list. The click listener reads the adapter's filtered copy.
            this.mediaItems = mediaItems;
            adapter.notifyDataSetChanged();
        }
    }
}
