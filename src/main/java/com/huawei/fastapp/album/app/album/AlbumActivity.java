/*
 * Lists media-store files in a plain list, lets the user check some, and delivers them through
 * static callbacks that are set before launch. onCreate builds the list and a confirm button, then
 * asks for read-storage access; only onPermissionGranted fills the list, querying images, videos
 * or both, newest first, into files, whose order matches the list rows. confirm and cancel each
 * call at most one of the two callbacks, then clear both and finish, so the callbacks must be set
 * again before every launch.
 */
package com.huawei.fastapp.album.app.album;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.mvp.BaseAlbumActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images (KEY_INPUT_FUNCTION 0), videos (1) or both (2) from the media store, one
 * (KEY_INPUT_CHOICE_MODE 2) or up to KEY_INPUT_LIMIT_COUNT (1), and hands the chosen files back.
 */
public class AlbumActivity extends BaseAlbumActivity {
    private static final String TAG = "AlbumActivity";

    private static final int REQUEST_CODE_STORAGE = 1;

    /**
     * These callbacks are static, so they outlive the activity that uses them; both are reset to
     * null whenever a result or a cancel is delivered.
     */
    private static AlbumAction<ArrayList<AlbumFile>> sResult;

    private static AlbumAction<String> sCancel;

    private final List<AlbumFile> files = new ArrayList<>();

    private ListView listView;

    private int choiceMode;

    private int limitCount;

    public static void setResultCallback(AlbumAction<ArrayList<AlbumFile>> result) {
        sResult = result;
    }

    public static void setCancelCallback(AlbumAction<String> cancel) {
        sCancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        // Choice mode 2 means single choice; any other value, including a missing extra that
        // defaults to 1, allows several.
        choiceMode = extras == null ? 1 : extras.getInt("KEY_INPUT_CHOICE_MODE", 1);
        // Without KEY_INPUT_LIMIT_COUNT the cap is Integer.MAX_VALUE, which in effect means no
        // limit.
        limitCount = extras == null ? Integer.MAX_VALUE : extras.getInt("KEY_INPUT_LIMIT_COUNT", Integer.MAX_VALUE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(choiceMode == 2 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        layout.addView(confirm);
        setContentView(layout);
        requestPermission(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        int function = extras == null ? 0 : extras.getInt("KEY_INPUT_FUNCTION", 0);
        // Cleared first, so a repeated grant rebuilds the list instead of appending to it.
        files.clear();
        // Function 0 queries only images and 1 only videos; any other value, such as 2, queries
        // both, images first.
        if (function != 1) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AlbumFile.MEDIA_TYPE_IMAGE);
        }
        if (function != 0) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AlbumFile.MEDIA_TYPE_VIDEO);
        }
        List<String> names = new ArrayList<>();
        for (AlbumFile file : files) {
            names.add(file.getPath());
        }
        // Each row shows a file's path, and row i is files.get(i), which confirm relies on when it
        // reads the checked positions.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        cancel();
    }

    private void query(Uri uri, int mediaType) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE};
        // try-with-resources closes the cursor. A null cursor yields no rows, and a failing query
        // is logged and keeps whatever rows were already added.
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null,
            MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                AlbumFile file = new AlbumFile();
                file.setPath(cursor.getString(0));
                file.setMimeType(cursor.getString(1));
                file.setSize(cursor.getLong(2));
                files.add(file);
            }
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "query media failed");
        }
    }

    private void confirm() {
        ArrayList<AlbumFile> checked = new ArrayList<>();
        // Stops once limitCount files are taken; for example, with a limit of 2 and rows 1, 3 and
        // 5 checked, only rows 1 and 3 are returned.
        for (int i = 0; i < files.size() && checked.size() < limitCount; i++) {
            if (listView.isItemChecked(i)) {
                AlbumFile file = files.get(i);
                file.setChecked(true);
                checked.add(file);
            }
        }
        if (sResult != null) {
            sResult.onAction(checked);
        }
        sResult = null;
        sCancel = null;
        setResult(RESULT_OK);
        finish();
    }

    private void cancel() {
        if (sCancel != null) {
            sCancel.onAction("User canceled.");
        }
        sResult = null;
        sCancel = null;
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
