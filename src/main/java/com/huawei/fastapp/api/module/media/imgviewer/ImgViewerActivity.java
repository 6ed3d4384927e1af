/*
 * Full-screen viewer that pages through image URLs from the launching intent, shows a position
 * indicator and offers share or save through an action dialog. Each choice registers a permission
 * callback in AsyncEventRegistry under the storage request code. That callback's onActive asks for
 * write-storage permission, and onRequestPermissionsResult dispatches the answer under the same
 * key. The callbacks' tasks then call saveShareTempFile and shareFile, or saveImageToPictures.
 * Both paths download through Glide and copy the cached file to a destination named by hashing the
 * original name. onDestroy dismisses dialogs, deletes temporary share files and clears the key.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.AsyncEventRegistry;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * image Viewer
 */
public class ImgViewerActivity extends Activity implements ImageActionListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "ImgViewerActivity";
    /**
     * Serves both as the permission request code and, as a string, as the AsyncEventRegistry key.
     * That key links the share and save callbacks to onRequestPermissionsResult and to the cleanup
     * in onDestroy.
     */
    private static final int REQUEST_CODE_STORAGE = 4864861;
    public static final String EXTRA_IMAGE_ARRAY_KEY = "image_array_key";
    public static final String EXTRA_CURRENT_ITEM_KEY = "current_item_key";
    public static final String EXTRA_PACKAGE_NAME = "package_name";

    private static final String SDCARD_PATH = "/sdcard/";
    private static final String IMAGE_DIR_NAME = "QuickApp/images/";
    private static final String DEFAULT_SUB_DIR = "quick";

    /**
     * Replaced in onCreate by the intent's list; the viewer finishes if that list is missing or
     * empty, so later lookups by position always have at least one entry.
     */
    private List<String> imageUrls = new ArrayList<>();
    private String currentUrl = null;
    private TextView hintView;
    private ImageViewerAdapter pagerAdapter;
    /**
     * Package name taken from the intent; it selects the per-package temp directory for shares and
     * names the subfolder under Pictures for saves.
     */
    String packageName = null;
    /**
     * Temporary share files that onDestroy deletes; ShareFileTask appends whatever
     * saveShareTempFile returned, so entries may be null.
     */
    List<File> tempFiles = new ArrayList<>();
    /**
     * Held as weak references so the activity does not keep closed dialogs alive; onDestroy
     * dismisses the ones that still exist.
     */
    private List<WeakReference<DialogInterface>> dialogRefs = new ArrayList<>();

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            // Re-renders the indicator each time the hint view is laid out, so the separator
            // follows the layout direction the view reports at that moment.
            updateIndicator(currentIndex);
        }
    };
    private int currentIndex = 0;

    private void requestShareImage(String tmpUrl, String strTmp, String extTmp, String menuTitle) {
        AsyncEventRegistry.instance.register(String.valueOf(REQUEST_CODE_STORAGE),
                new SharePermissionCallback(this, tmpUrl, strTmp, extTmp, menuTitle));
    }

    final void shareFile(File file, String menuTitle) {
        s.b.c(new Runnable() {
            @Override
            public void run() {
                // saveShareTempFile returns null on any failure, so a failed download ends here
                // and no chooser opens.
                if (file == null || !file.exists()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                Uri uri;
                // From API 24 a file: URI may not be handed to another app, so the file is exposed
                // through the FileProvider with authority "<app package>.fileprovider" and a read
                // grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(ImgViewerActivity.this,
                            ImgViewerActivity.this.getPackageName() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                uri = FileUriUtils.getOrInsertMediaUri(ImgViewerActivity.this, file.toString(), uri);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                Intent chooser = Intent.createChooser(intent, menuTitle);
                // A missing share target or a refused URI grant is only logged; the user sees no
                // message.
                try {
                    ImgViewerActivity.this.startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    FastLogUtils.e(TAG, "start activity throw");
                } catch (SecurityException e) {
                    FastLogUtils.e(TAG, "startActivity failed, have no read uri permission");
                }
            }
        });
    }

    private void updateIndicator(int index) {
        currentIndex = index;
        if (hintView != null) {
            // The position is shown 1-based with locale digits: index 2 of 5 images gives "3/5".
            String tmpCurrent = NumberFormat.getIntegerInstance().format(index + 1);
            String tmpTotal = NumberFormat.getIntegerInstance().format(imageUrls.size());
            // for pic hint RTL
            if (hintView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                hintView.setText(tmpCurrent + "/" + tmpTotal);
            } else {
                // In right-to-left layouts a right-to-left mark is placed between the current
                // number and the slash, so bidi ordering treats the slash as right-to-left text.
                hintView.setText(tmpCurrent + "\u200F" + "/" + tmpTotal);
            }
        }
    }

    private void trackDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        dialogRefs.add(new WeakReference<>(dialog));
    }

    private String uniqueFileName(String strTmp, String tmpUrl, String absDeviceDir) {
        Matcher matcher;
        String strExt = "";
        int nameCount = 0;
        if (!absDeviceDir.endsWith(File.separator)) {
            absDeviceDir += File.separator;
        }
        // Keeps the last image extension found in tmpUrl, ignoring case. Callers pass only the
        // extension here, so ".PNG" is kept as is, while ".bmp" matches nothing and the file gets
        // no extension.
        matcher = Pattern.compile("\\.jpeg|\\.jpg|\\.png|\\.gif|\\.webp", Pattern.CASE_INSENSITIVE).matcher(tmpUrl);
        while (matcher.find()) {
            strExt = matcher.group();
        }
        String destFileName = strTmp + strExt;
        String destFilePath = absDeviceDir + destFileName;
        // Probes names until one is free: if abc.png exists it tries abc_0.png, then abc_1.png and
        // so on; the file itself is not created.
        while (new File(destFilePath).exists()) {
            destFileName = strTmp + "_" + nameCount + strExt;
            destFilePath = absDeviceDir + destFileName;
            nameCount++;
        }
        return destFilePath;
    }

    @Nullable
    private File createTempFile(String packageName, String strTmp, String extName) throws IOException {
        // Returns null when the engine's external files directory is unavailable; getCanonicalPath
        // may throw IOException, which saveShareTempFile catches.
        File absFileDir = AppFileUtils.getExternalFilesEngineDir(this, packageName, true);
        if (absFileDir == null) {
            return null;
        }
        String absDeviceDir = absFileDir.getCanonicalPath();
        if (!absDeviceDir.endsWith(File.separator)) {
            absDeviceDir = absDeviceDir + File.separator;
        }
        absDeviceDir = absDeviceDir + "tmp" + File.separator;
        // extName serves as both the extension source and the suffix, so the file path becomes
        // <engine dir>/tmp/<hashed name><ext>.
        String destFilePath = uniqueFileName(strTmp, extName, absDeviceDir);
        File destFile = new File(destFilePath);
        ensureDirectory(destFile.getParentFile());
        return destFile;
    }

    private void ensureDirectory(File arquivosTmp) {
        // Creates missing parents, even when the path exists as a plain file; a failed mkdirs is
        // only logged and the caller goes on to the download and copy.
        if (arquivosTmp != null && (!arquivosTmp.exists() || !arquivosTmp.isDirectory())) {
            boolean success = arquivosTmp.mkdirs();
            if (!success) {
                FastLogUtils.e(TAG, "saveBitmap mkdirs fail");
            }
        }
    }

    private void showSaveFailed() {
        s.b.c(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeResToast(ImgViewerActivity.this, R.string.save_fail, 0, true).show();
            }
        });
    }

    private void notifyMediaScanner(String path) {
        s.b.c(new Runnable() {
            @Override
            public void run() {
                try {
                    // KitKat and later scan through MediaScannerConnection; older releases fall
                    // back to the scan-file broadcast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String[] paths = new String[] {path};
                        MediaScannerConnection.scanFile(ImgViewerActivity.this, paths,
                                null, null);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path));
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "saveImgToAlbum scan failed.");
                }
                // The success toast appears even if scanning throws, because the file has already
                // been written by then.
                ToastUtils.makeResToast(ImgViewerActivity.this, R.string.save_success_to_library,
                        1, true).show();
            }
        });
    }

    private void makeWindowTransparent() {
        try {
            // Runs in onCreate before setContentView, because requestWindowFeature must be called
            // before content is added; any failure is logged and the viewer still opens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception e) {
            FastLogUtils.w("requestActivityTransparent failed.");
        }
    }

    final void requestStoragePermission() {
        // The answer arrives in onRequestPermissionsResult under this same request code, which
        // forwards it to the registered callback.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_STORAGE);
    }

    private static void dismissQuietly(DialogInterface dia) {
        if (dia == null) {
            return;
        }
        try {
            dia.dismiss();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "dismiss dialog fail");
        }
    }

    /**
     * Called from ShareFileTask. Returns the downloaded temp file, or null if the directory is
     * unavailable, the download or copy fails, or anything throws.
     */
    final File saveShareTempFile(String tmpUrl, String packageName, String strTmp, String extName) {
        File file;
        try {
            String totalName = strTmp + extName;
            // obscure the original file name
            String newName = FontTypeFaceUtils.sha256Hex(totalName);
            file = createTempFile(packageName, newName, extName);
            if (file == null) {
                return null;
            }
            String destFilePath = file.getCanonicalPath();
            boolean saveSuccess = downloadImage(tmpUrl, destFilePath, extName);
            return saveSuccess ? file : null;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "share save tmp pic fail");
            return null;
        }
    }

    final void saveImageToPictures(String strTmp, String extTmp, String tmpUrl) {
        // The destination is <public Pictures>/<packageName>/<hashed name><ext>; an empty
        // directory path ends with the failure toast.
        File picFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String absDeviceDir = picFile.getPath();
        if (TextUtils.isEmpty(absDeviceDir)) {
            showSaveFailed();
            return;
        }

        if (!absDeviceDir.endsWith(File.separator)) {
            absDeviceDir = absDeviceDir + File.separator;
        }
        absDeviceDir = absDeviceDir + packageName + File.separator;
        String totalName = strTmp + extTmp;
        // obscure the original file name
        String newName = FontTypeFaceUtils.sha256Hex(totalName);
        String destFilePath = uniqueFileName(newName, extTmp, absDeviceDir);
        ensureDirectory(new File(destFilePath).getParentFile());
        // On success the file is sent to the media scanner, which also shows the success toast;
        // any download or copy failure shows the failure toast instead.
        boolean saveSuccess = downloadImage(tmpUrl, destFilePath, extTmp);
        if (saveSuccess) {
            notifyMediaScanner(destFilePath);
        } else {
            showSaveFailed();
        }
    }

    private void requestSaveImage(String tmpUrl, String strTmp, String extTmp) {
        AsyncEventRegistry.instance.register(String.valueOf(REQUEST_CODE_STORAGE),
                new SavePermissionCallback(this, strTmp, extTmp, tmpUrl));
    }

    private boolean downloadImage(String tmpUrl, String destFilePath, String extTmp) {
        try {
            // downloadOnly fetches the image into Glide's disk cache, and submit().get() blocks
            // the calling thread until the cached file is ready.
            File tmpFile = Glide.with(this).downloadOnly().load(tmpUrl).submit().get();
            String absoluteCacheDir = tmpFile.getCanonicalPath();
            FileUriUtils.copyFile(absoluteCacheDir, destFilePath);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "saveImgToAlbum failed with special subfix.");
            return false;
        }
        return true;
    }

    @Override
    public void showActionDialog(final int position, final String tmpUrl) {
        final String[] items = new String[]{getResources().getString(R.string.share),
            getResources().getString(R.string.save_pic)};
        AlertDialog.Builder builder = new AlertDialog.Builder(ImgViewerActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strTmp;
                String extTmp;
                String tmpPath = null;
                // A null tmpUrl falls back to the URL at the pager position.
                if (tmpUrl == null) {
                    tmpPath = imageUrls.get(position);
                } else {
                    tmpPath = tmpUrl;
                }
                if (tmpPath == null) {
                    FastLogUtils.e(TAG, "tmpUrl is null");
                    return;
                }
                String[] arrPath = tmpPath.trim().replace('\\', '/').split("/");
                // split drops trailing empty strings, so a path made only of slashes, such as
                // "///", yields no segments and the choice is abandoned.
                if (arrPath.length > 0) {
                    String tmpStr = arrPath[arrPath.length - 1];
                    int index = tmpStr.lastIndexOf('.');
                    if (index >= 0) {
                        strTmp = tmpStr.substring(0, index);
                    } else { // No extension found
                        strTmp = tmpStr;
                    }
                    if (index >= 0 && index < tmpStr.length() - 1) {
                        extTmp = tmpStr.substring(index);
                    } else {
                        extTmp = "";
                    }
                } else {
                    FastLogUtils.e(TAG, "arrPath.length = 0");
                    return;
                }

                // Item 0 shares the image and uses its own label as the chooser title; item 1
                // saves it.
                if (which == 0) {
                    requestShareImage(tmpPath, strTmp, extTmp, items[0]);
                } else if (which == 1) {
                    requestSaveImage(tmpPath, strTmp, extTmp);
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
            }
        });

        Dialog dia = builder.create();
        // Tracked so that onDestroy can dismiss the dialog if the activity goes away while it is
        // showing.
        trackDialog(dia);
        dia.show();
    }

    @Override
    public void onDismiss(int position, String tmpUrl) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeWindowTransparent();
        setContentView(R.layout.activity_image_viewer);
        Intent intent = getIntent();
        // A missing intent, or one whose extras fail to parse, closes the viewer at once.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            FastLogUtils.e(TAG, "intent is invalid");
            return;
        }
        packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        imageUrls = intent.getStringArrayListExtra(EXTRA_IMAGE_ARRAY_KEY);
        if (imageUrls == null || imageUrls.isEmpty()) {
            FastLogUtils.e(TAG, "img uris is empty");
            CommonUtils.finishActivity(this);
            return;
        }
        currentUrl = intent.getStringExtra(EXTRA_CURRENT_ITEM_KEY);
        if (currentUrl == null) {
            currentUrl = imageUrls.get(0);
        }
        // If the current URL is not in the list, the viewer opens on the first page.
        int pos = imageUrls.indexOf(currentUrl);
        if (pos < 0) {
            pos = 0;
        }
        hintView = (TextView) findViewById(R.id.hint);
        final CustomViewPager pager = findViewById(R.id.viewPager);
        pager.setOverScrollMode(CustomViewPager.OVER_SCROLL_ALWAYS);
        // set adapter
        pagerAdapter = new ImageViewerAdapter(this, imageUrls, this);
        pager.setAdapter(pagerAdapter);
        // set current item
        pager.setCurrentItem(pos);
        // add pager listener
        pager.addOnPageChangeListener(this);

        // The page listener is added only after setCurrentItem, so the initial page never reaches
        // onPageSelected; the indicator is set here instead.
        updateIndicator(pos);
        if (hintView != null) {
            hintView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hintView != null) {
            hintView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        // release resources
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
        // for dialogReferences
        for (WeakReference<DialogInterface> reference : dialogRefs) {
            // A dialog that has already been garbage-collected yields null, which dismissQuietly
            // ignores.
            dismissQuietly(reference.get());
        }
        dialogRefs.clear();
        // delete tmp files
        for (File file: tempFiles) {
            if (file != null && file.exists()) {
                boolean deleteRet = file.delete();
                if (!deleteRet) {
                    FastLogUtils.e(TAG, "tmpUrl delete fail");
                }
            }
        }
        tempFiles.clear();
        // Clears the storage key that requestShareImage and requestSaveImage registered callbacks
        // under.
        AsyncEventRegistry.instance.clearKey(String.valueOf(REQUEST_CODE_STORAGE));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            // An empty result array, as when the request is interrupted, counts as denied; only
            // the first entry is checked because a single permission is requested.
            boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            AsyncEventRegistry.instance.dispatch(String.valueOf(REQUEST_CODE_STORAGE), result);
        }
    }
}
