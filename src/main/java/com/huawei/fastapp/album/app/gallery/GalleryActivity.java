/*
 * Shows a list of image paths one at a time and wraps around at both ends. onCreate turns the
 * KEY_INPUT_CHECKED_LIST extra into paths and builds an index label above an image view, and show
 * decodes the chosen file and updates the label. Pressing back passes a copy of paths to the
 * static result callback, clears both callbacks and finishes with RESULT_OK.
 */
package com.huawei.fastapp.album.app.gallery;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.mvp.BaseAlbumActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of KEY_INPUT_CHECKED_LIST (paths or album files) one at a time, starting at
 * KEY_INPUT_CURRENT_POSITION; a tap goes to the next one. Closing hands the list back.
 */
public class GalleryActivity extends BaseAlbumActivity {
    private static AlbumAction<ArrayList<String>> sResult;

    private static AlbumAction<String> sCancel;

    protected final List<String> paths = new ArrayList<>();

    private int position;

    private ImageView imageView;

    private TextView indexView;

    public static void setResultCallback(AlbumAction<ArrayList<String>> result) {
        sResult = result;
    }

    public static void setCancelCallback(AlbumAction<String> cancel) {
        sCancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            // The extra may be a list of strings or of parcelable album files; if reading it as
            // strings fails or gives null, it is read again as parcelables.
            ArrayList<?> list = null;
            try {
                list = extras.getStringArrayList("KEY_INPUT_CHECKED_LIST");
            } catch (ClassCastException e) {
                list = null;
            }
            if (list == null) {
                ArrayList<Parcelable> files = extras.getParcelableArrayList("KEY_INPUT_CHECKED_LIST");
                list = files;
            }
            if (list != null) {
                // Items that are neither strings nor AlbumFile are skipped, so paths can be
                // shorter than the extra's list.
                for (Object item : list) {
                    if (item instanceof String) {
                        paths.add((String) item);
                    } else if (item instanceof AlbumFile) {
                        paths.add(((AlbumFile) item).getPath());
                    }
                }
            }
            position = extras.getInt("KEY_INPUT_CURRENT_POSITION", 0);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        indexView = new TextView(this);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> show(position + 1));
        layout.addView(indexView);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        show(position);
    }

    private void show(int index) {
        // An empty list shows 0/0 and leaves the image blank, so taps change nothing.
        if (paths.isEmpty()) {
            indexView.setText("0/0");
            return;
        }
        // Wraps index into 0..size-1 even when it is negative: with 3 paths, 3 becomes 0 and -1
        // becomes ((-1 % 3) + 3) % 3 = 2.
        position = ((index % paths.size()) + paths.size()) % paths.size();
        indexView.setText((position + 1) + "/" + paths.size());
        imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
    }

    @Override
    public void onBackPressed() {
        if (sResult != null) {
            // A copy is passed, so the callback's list is not tied to this activity's field.
            sResult.onAction(new ArrayList<>(paths));
        }
        sResult = null;
        sCancel = null;
        setResult(RESULT_OK);
        finish();
    }
}
