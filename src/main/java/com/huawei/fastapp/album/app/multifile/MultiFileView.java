/*
 * Drives the picker's file list: it keeps the current directory, the File entries for it and the
 * selected file paths, and feeds the entries to a PathAdapter. Clicks come back from the adapter
 * by position: a directory is entered, the leading null entry goes up one level, and a file
 * toggles its canonical path in the selection. The adapter asks back through a selection checker
 * whether a path is selected, so both sides compare canonical paths. The list stays empty until
 * refresh runs, and the finish menu item reports confirmation to the host.
 */
package com.huawei.fastapp.album.app.multifile;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.FileViewContract;
import com.huawei.fastapp.SystemBarUtils;
import com.huawei.fastapp.album.R;
import com.huawei.fastapp.album.widget.ColorProgressBar;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiFileView extends FileViewContract.Presenter {
    private static final String TAG = "MultiFileView";
    /**
     * Canonical paths of chosen files; getSelectedPaths hands out this same list object.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Canonical path of external storage; a listing at this path gets no parent entry.
     */
    private String rootPath;

    /**
     * The adapter holds this same list object, so the in-place changes made by loadDirectory reach
     * it once the adapter is notified.
     */
    private List<File> currentFiles = new ArrayList<>();

    private ColorProgressBar progressBar;

    private Toolbar toolbar;

    private Activity activity;

    private MenuItem finishMenuItem;

    private LinearLayout loadingView;

    /**
     * Directory being shown; it starts at rootPath.
     */
    private String currentPath;

    private TextView pathView;

    private RecyclerView recyclerView;

    private PathAdapter adapter;

    public MultiFileView(Activity activity, FileViewContract.Host host) {
        super(activity, host);
        this.activity = activity;
        progressBar = activity.findViewById(R.id.multifile_progress_bar);
        toolbar = activity.findViewById(R.id.toolbar);
        loadingView = activity.findViewById(R.id.multifile_loading);
        if(selectedPaths==null){
            selectedPaths = new ArrayList<>();
        }
        initRootPath();
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = rootPath;
        }
        pathView = activity.findViewById(R.id.multifile_path);
        recyclerView = activity.findViewById(R.id.multifile_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        adapter = new PathAdapter(activity);
        recyclerView.setAdapter(adapter);
        setupListeners();
    }

    private void navigateToParent() {
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        // getParent returns null for a path with no parent, such as "/", and then the view stays
        // unchanged.
        String parent = new File(currentPath).getParent();
        if (parent == null) {
            return;
        }
        currentPath = parent;
        loadDirectory(parent);
        adapter.updateFiles(currentFiles);
    }

    private void loadDirectory(String path) {
        // Rebuilds the list in place: for rootPath + "/Download", index 0 is null and the
        // FileLister entries follow, while at rootPath itself no such entry is added, so the list
        // offers no way above it.
        currentFiles.clear();
        // A null first entry stands for the link to the parent directory.
        if (!isRootPath(path)) {
            currentFiles.add(null);
        }

        currentFiles.addAll(FileLister.listFiles(path));
        updatePathLabel(path);
    }

    private void setupListeners() {
        adapter.setOnItemClickListener(new PathAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only a null at index 0 is the parent row; a null anywhere else is just logged.
                if (position == 0 && currentFiles.get(position) == null) {
                    navigateToParent();
                } else if (currentFiles.get(position) != null) {
                    File file = currentFiles.get(position);
                    String filePath;
                    try {
                        // The canonical form keeps selection keys equal to the ones PathAdapter
                        // checks, so the checkboxes match the selection.
                        filePath = file.getCanonicalPath();
                    } catch (IOException e) {
                        FastLogUtils.e(TAG, "get path throw");
                        return;
                    }
                    // Entering a directory rebuilds the list and notifies the adapter through
                    // updateFiles.
                    if (file.isDirectory()) {
                        currentPath = filePath;
                        loadDirectory(currentPath);
                        adapter.updateFiles(currentFiles);
                    } else {
                        if (selectedPaths == null) {
                            return;
                        }
                        // A selection toggle: the first click on a file adds it, a second click
                        // removes it.
                        if (selectedPaths.contains(filePath)) {
                            selectedPaths.remove(filePath);
                        } else {
                            selectedPaths.add(filePath);
                        }
                    }
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
            }
        });
        adapter.setSelectionChecker(new PathAdapter.PathSelectionChecker() {
            @Override
            public boolean isSelected(String path) {
                return selectedPaths != null && selectedPaths.contains(path);
            }
        });
    }

    private void initRootPath() {
        if (TextUtils.isEmpty(rootPath)) {
            try {
                // If this throws, rootPath stays empty and isRootPath never matches, so every
                // listing gets the parent entry.
                rootPath = Environment.getExternalStorageDirectory().getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.e(TAG, "get path throw");
            }
        }
    }

    private boolean isRootPath(String path) {
        // Compared ignoring case, so "/Storage/Emulated/0" counts as root for
        // "/storage/emulated/0".
        return !TextUtils.isEmpty(rootPath) && rootPath.equalsIgnoreCase(path);
    }

    private void updatePathLabel(String path) {
        if (pathView != null) {
            pathView.setText(path);
        }
    }

    @Override
    public void refresh() {
        // Reloads the current directory, rebinds the adapter and scrolls back to the top.
        loadDirectory(currentPath);
        if (adapter != null) {
            adapter.setFiles(currentFiles);
            adapter.notifyDataSetChanged();
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Set whether or not button [FINISH] is visible in options menu.
     *
     * @param visible whether the button is shown
     */
    @Override
    public void setFinishVisible(boolean visible) {
        // The item exists only after onCreateOptionsMenu has run; earlier calls have no effect.
        if (finishMenuItem != null) {
            finishMenuItem.setVisible(visible);
        }
    }

    /**
     * Set whether or not loading layout is visible.
     *
     * @param visible whether the layout is shown
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Apply theme color.
     */
    @Override
    public void applyTheme() {
        if (progressBar != null) {
            progressBar.setColorFilter(ContextCompat.getColor(activity, R.color.albumColorPrimary));
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.albumColorPrimary));
        }

        SystemBarUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.albumColorPrimaryDark));
        setNavigationIcon(R.drawable.album_ic_back_white);
    }

    /**
     * Returns the live list, not a copy, so later clicks still change what the caller holds.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    protected void onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.album_menu_album, menu);
        // Kept so that setFinishVisible can toggle the item later.
        finishMenuItem = menu.findItem(R.id.album_menu_finish);
    }

    @Override
    protected void onOptionsItemSelected(final MenuItem item) {
        super.onOptionsItemSelected(item);
        // The finish item ends the selection through the host, which delivers getSelectedPaths.
        if (item.getItemId() == R.id.album_menu_finish) {
            getHost().onSelectionConfirmed();
        }
    }
}
