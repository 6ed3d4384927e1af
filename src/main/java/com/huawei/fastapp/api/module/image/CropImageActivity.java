/*
 * Shows an image passed in by Uri, lets the user rotate and crop it in a CropImageView, and hands
 * the cropped result back to the caller. onCreate reads the "uri" and "packageName" extras, loads
 * the bitmap into the view and routes every button click to onClick. The confirm path runs
 * saveBitmapToUri, which writes the crop as a JPEG into the package's cache directory and returns
 * its file Uri as the string extra "uri" with RESULT_OK. packageName must already be set by
 * onCreate, because it selects that directory.
 */
package com.huawei.fastapp.api.module.image;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.fastapp.api.module.image.view.CropImageView;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity that lets the user crop an image
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    
    private static final String TAG = "CropImageActivity";
    private CropImageView cropImageView;
    private ImageView closeButton;
    private ImageView okButton;
    private TextView rotateButton;
    private int rotation = 90;
    /**
     * Set from the intent in onCreate and stays null if the intent is missing or rejected there.
     */
    private String packageName;
    
    /**
     * transparent status and navigation bars
     *
     * @param activity activity whose system bars become transparent
     */
    private void setTransparentSystemBars(Activity activity) {
        // Below KitKat nothing is changed and the bars keep their theme colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = window.getDecorView();
                // These flags let the layout extend behind the system bars while keeping its
                // insets stable.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
                // setStatusBarColor and setNavigationBarColor only take effect while the window
                // draws the bar backgrounds itself.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                // On KitKat only the translucent status flag is available, so the navigation bar
                // is left as is.
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(localLayoutParams);
            }
        }
    }
    
    /**
     * Save the cropped drawing Bitmap to the uri path
     *
     * @param bitmap Bitmap
     * @return uri path
     */
    private Uri saveBitmapToUri(Bitmap bitmap) {
        File fileDir = AppFileUtils.getCacheEngineDir(this, packageName, true);
        // The millisecond timestamp keeps successive saves apart; a name that already exists is
        // handled by the delete below.
        String fileName = "image_" + System.currentTimeMillis() + ".jpg";
        
        File file = new File(fileDir, fileName);
        // A failed delete is only logged; the non-appending FileOutputStream below overwrites the
        // file anyway.
        if (file.exists() && !file.delete()) {
            FastLogUtils.e("delete file fail");
        }
        
        FileOutputStream fout = null;
        Uri uri = null;
        try {
            fout = new FileOutputStream(file);
            // A null bitmap throws here; the catch then leaves uri null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            
            // uri is set only after the stream has been flushed and closed, so a failed write
            // returns null.
            uri = Uri.fromFile(file.getAbsoluteFile());
        } catch (Exception e) {
            FastLogUtils.e(TAG, "Exception ");
        } finally {
            // The bitmap is recycled whether or not saving succeeded, so callers must not reuse it
            // afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // This repeats the close for the path where an exception skipped the close inside try.
            StreamUtils.closeQuietly(fout);
        }
        FastLogUtils.e("return");
        return uri;
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            finish();
        } else if (view.getId() == R.id.cropOk) {
            if (cropImageView == null) {
                return;
            }
            // A null crop makes saveBitmapToUri return null, so the activity stays open and no
            // result is set.
            Uri uri = saveBitmapToUri(cropImageView.getCroppedImage());
            if (uri == null) {
                return;
            }
            
            Intent intent = new Intent();
            intent.putExtra("uri", uri.toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.rotate) {
            if (cropImageView != null) {
                cropImageView.rotateImage();
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the system has no such style, so the theme is applied only
        // where it exists, before setContentView inflates the layout.
        int theme = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (theme != 0) {
            setTheme(theme);
        }
        
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.crop_image);
        setTransparentSystemBars(CropImageActivity.this);
        this.cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        this.closeButton = (ImageView) findViewById(R.id.close);
        this.okButton = (ImageView) findViewById(R.id.cropOk);
        
        this.rotateButton = (TextView) findViewById(R.id.rotate);
        this.rotateButton.setOnClickListener(CropImageActivity.this);
        
        this.cropImageView.setOnClickListener(CropImageActivity.this);
        this.okButton.setOnClickListener(CropImageActivity.this);
        this.closeButton.setOnClickListener(CropImageActivity.this);
        Intent intent = getIntent();
        // Returning early leaves the crop view empty and packageName null.
        if (null == intent || CommonUtils.hasParseException(intent)) {
            FastLogUtils.e(TAG, "null == intent ");
            return;
        }
        try {
            Uri uri = intent.getParcelableExtra("uri");
            this.packageName = intent.getStringExtra("packageName");
            // Any load failure, including a missing uri, is only logged and leaves the view
            // without an image.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            this.cropImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "IOException ");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "Exception ");
        }
    }
}
