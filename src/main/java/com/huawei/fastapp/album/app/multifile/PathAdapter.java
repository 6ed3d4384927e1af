/*
 * Binds File entries to rows of icon, name and checkbox for the picker list. It shows the caller's
 * own List, and a null at index 0 is drawn as a ". . ." folder row standing for the parent
 * directory. Row and checkbox clicks are reported by position through OnItemClickListener. File
 * checkboxes are set from PathSelectionChecker using canonical paths, so the adapter itself stores
 * no selection.
 */
package com.huawei.fastapp.album.app.multifile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.album.R;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PathAdapter extends RecyclerView.Adapter<PathViewHolder> {
    private static final String TAG = "PathAdapter";
    private Context context;
    private List<File> files;
    private OnItemClickListener itemClickListener;
    private PathSelectionChecker selectionChecker;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface PathSelectionChecker {
        boolean isSelected(String path);
    }

    public PathAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets the icon and name and shows the checkbox only for files. A row click flips a file's
     * checkbox before reporting the position, so the box changes at once without a rebind.
     */
    private void bindItem(final PathViewHolder holder, String name, final boolean isFile, final int position) {
        if(holder==null||context==null)
            return;
        Drawable fileDrawable = context.getResources().getDrawable(isFile ? R.drawable.file_img : R.drawable.folder_img);
        holder.getIconView().setImageDrawable(fileDrawable);
        holder.getNameView().setText(name);
        holder.getCheckBox().setVisibility(isFile ? View.VISIBLE : View.GONE);

        holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFile) {
                    holder.getCheckBox().setChecked(!holder.getCheckBox().isChecked());
                }
                onItemClick(position);
            }
        });
    }

    private boolean isPathSelected(String path) {
        return (selectionChecker != null) && selectionChecker.isSelected(path);
    }

    private void onItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // With no list yet, as before setFiles, the list counts as empty.
        return files == null ? 0 : files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final PathViewHolder holder, final int position) {
        if (files == null) {
            return;
        }

        final File file = files.get(position);
        // The parent row is bound as a folder, so it shows no checkbox.
        if (file == null && position == 0) {
            bindItem(holder, ". . .", false, position);
        } else if (file == null) {
            // A null entry past index 0 is left unbound, so the row keeps whatever it last showed.
            return;
        } else {
            bindItem(holder, file.getName(), file.isFile(), position);
            if (file.isFile()) {
                try {
                    // If the canonical path cannot be read, the checkbox keeps its previous state.
                    holder.getCheckBox().setChecked(isPathSelected(file.getCanonicalPath()));
                } catch (IOException e) {
                    FastLogUtils.e(TAG, "get path throw");
                }
            }
        }
        // A direct tap toggles the checkbox by itself, so here only the position is reported.
        holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
    }

    @Override
    @NonNull
    public PathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.album_mutifile_item,parent,false);
        return new PathViewHolder(view);
    }

    public void setFiles(List<File> files) {
        // Does not notify; the caller must call notifyDataSetChanged, as refresh does.
        this.files = files;
    }

    public void updateFiles(List<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectionChecker(PathSelectionChecker checker) {
        selectionChecker = checker;
    }
}
