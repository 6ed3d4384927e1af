/*
 * Hosts an Android WebView inside a FrameLayout for a quick-app web component. It configures the
 * view's settings, its JavaScript bridge, its clients and its download listener, and forwards page
 * events to a JsBridgeCallback. When the page asks for a file, the wrapper stores the WebView's
 * callback and accept types and shows a dialog whose options depend on those types. The chosen
 * option starts the camera, the recorder, an album or the system picker, and each of these flows
 * reports through onFileChosen, which answers the page and clears the pending state. Permissions
 * go either through the dynamic permission manager, which calls back
 * onRequestDynamicPermissionResult and replays pendingAction, or through Activity prompts whose
 * results the host passes to handlePermissionResult.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.account.UserAgentProvider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.AlbumFilter;
import com.huawei.fastapp.album.AlbumMetadata;
import com.huawei.fastapp.album.api.widget.Widget;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.PermissionUtils;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CastUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ImageFilterUtil;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.module.WebViewModule;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WebViewWrapper extends FrameLayout implements WebBridge, DynamicPermissionResultListener, JsWebView {
    /**
     * Values stored in pendingAction so that onRequestDynamicPermissionResult can rerun the
     * capture or recording that was waiting for a permission.
     */
    private static final int ACTION_CAPTURE_IMAGE = 1;
    private static final int ACTION_CAPTURE_VIDEO = 2;
    private static final int ACTION_RECORD_AUDIO = 3;
    /**
     * Request codes passed to ActivityCompat.requestPermissions; handlePermissionResult compares
     * the incoming code against them to choose a branch.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 12;
    private static final int REQUEST_READ_STORAGE_PERMISSION = 13;
    private static final int REQUEST_WRITE_STORAGE_PERMISSION = 27;
    /**
     * Request code for the system content chooser started by openSystemFileChooser; the result
     * goes to the hosting Activity's onActivityResult.
     */
    private static final int REQUEST_FILE_PICKER = 12;
    /**
     * Null when WebView creation failed in the AppInstance constructor, or after destroy. loadUrl,
     * getUrl and setSrc check for null; the other methods use the field directly.
     */
    WebView webView = null;
    Context context;
    ProgressBarView progressBar = null;
    JsBridgeCallback bridgeCallback;
    private FrameLayout customViewContainer;
    /**
     * The page's pending file callback. onShowFileChooser sets it, and onFileChosen answers it
     * once and clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Set by setSrc. isUrlAllowed accepts an exact match with this value without asking the trust
     * check.
     */
    private String src = null;
    private WXSDKInstance weexInstance;
    /**
     * -1 means no action is waiting for a permission; onFileChosen resets the field to -1.
     */
    private int pendingAction = -1;
    /**
     * Number of system location prompts still outstanding. It goes up by one before each prompt
     * and down by one on its result, and updatePermissionGuide does nothing while it is positive.
     */
    private int pendingPermissionRequests = 0;
    /**
     * Accept types of the current chooser request, joined with ", " by onShowFileChooser and
     * cleared by onFileChosen.
     */
    private String acceptType;
    private boolean filterByAcceptType = false;
    /**
     * Set when the accept type is exactly ".mp4"; VideoChoiceListener then limits the album to
     * files ending in mp4.
     */
    private boolean filterVideoTypes = false;
    /**
     * Listener waiting for the system location prompt. handlePermissionResult calls it and then
     * clears it.
     */
    private LocationResultListener permissionCallback;
    /**
     * Created lazily by hasPermission. requestPermission does nothing while it is still null.
     */
    private DynamicPermissionManager permissionManager;
    /**
     * The XML constructors set neither context, webView nor bridgeCallback; only the AppInstance
     * constructor builds and configures the WebView.
     */
    public WebViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public WebViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Builds the WebView with the instance's context and keeps the instance and callback for the
     * bridge and the clients. If the WebView constructor throws AndroidRuntimeException, the
     * wrapper is left with no children, webView stays null and no settings are applied.
     */
    public WebViewWrapper(@NonNull AppInstance instance, JsBridgeCallback callback) {
        super(instance.getContext());
        context = instance.getContext();
        this.weexInstance = instance;
        this.bridgeCallback = callback;
        try {
            webView = new WebView(context);
        } catch (AndroidRuntimeException e) {
            FastLogUtils.e(LOG_TAG,"create webview wrapper failed.");
            return;
        }
        requestInterceptor = new RequestInterceptor(webView);
        // The progress bar must exist before initWebSettings runs, because the chrome client and
        // the web client each receive progressBar when they are constructed.
        initProgressBar(context);
        initWebSettings();
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (progressBar != null) {
            // The bar is added after the WebView so that it is drawn on top of the page, as a
            // strip 3 pixels high across the full width.
            addView(progressBar, LayoutParams.MATCH_PARENT, 3);
        }
    }
    private static final String LOG_TAG = "WebviewWrapper";
    private AudioChoiceListener audioChoiceListener = new AudioChoiceListener();
    private VideoChoiceListener videoChoiceListener = new VideoChoiceListener();
    /**
     * Accepts album entries whose name ends in "mp4"; it is used only for the ".mp4" accept type.
     */
    private AlbumFilter<String> videoFileFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String item) {
            return item.endsWith("mp4");
        }
    };
    /**
     * Camera capture reports a file path, which is turned into a Uri through AlbumUtils before the
     * page is answered. Without a context the page gets null.
     */
    private AlbumAction<String> captureResultCallback = new AlbumAction<String>() {
        @Override
        public void onAction(@NonNull String result) {
            onFileChosen(context != null ? AlbumUtils.getUriForFile(context, new File(result)) : null);
        }
    };
    private AlbumAction<Uri> audioResultCallback = new AlbumAction<Uri>() {
        @Override
        public void onAction(@NonNull Uri result) {
            onFileChosen(context != null ? result : null);
        }
    };
    /**
     * Any cancel from the camera or the recorder answers the page with null.
     */
    private AlbumAction<String> cancelCallback = new AlbumAction<String>() {
        @Override
        public void onAction(@NonNull String result) {
            onFileChosen(null);
        }
    };
    private LocationGuideHelper locationHelper;
    private RequestInterceptor requestInterceptor;
    private ImageChoiceListener imageChoiceListener = new ImageChoiceListener();
    private MediaChoiceListener mediaChoiceListener = new MediaChoiceListener();
    private CustomViewChromeClient chromeClient;
    private WebDownloader downloadHandler;

    private PermissionsGuideDialog locationGuideDialog;

    private PermissionsGuideDialog permissionGuideDialog;

    /**
     * Asks the dynamic permission manager whether the page's package holds the named permission;
     * the package name comes from the page config. The manager is created here on first use, so
     * requestPermission only works after this method has run.
     */
    private boolean hasPermission(String type) {
        String apkName = null;
        if (weexInstance != null) {
            apkName = ((FastSdkInstance) weexInstance).getPageConfig().getPackageName();
            if (permissionManager == null) {
                permissionManager =
                    new DynamicPermissionManager(weexInstance.getContext());
            }
        }
        return permissionManager.checkPermission(apkName, type);
    }

    /**
     * Shows the location-services guide, creating it once, while the helper says it is needed.
     * Otherwise it destroys any existing dialog, so that the next time a fresh one is built.
     * Without an Activity context it does nothing.
     */
    private void updateLocationGuide() {
        if (!(context instanceof Activity)) {
            return;
        }
        LocationGuideHelper locationEnableGuideHelper = getLocationGuideHelper();
        if (locationEnableGuideHelper.shouldShowLocationGuide(context)) {
            if (locationGuideDialog == null) {
                locationGuideDialog = locationEnableGuideHelper.createLocationUnableDialog((Activity) context);
            }
            if (locationGuideDialog != null) {
                locationGuideDialog.show();
            }
        } else {
            if (locationGuideDialog != null) {
                locationGuideDialog.destroy();
                locationGuideDialog = null;
            }
        }
    }

    /**
     * Same show-or-destroy pattern as updateLocationGuide, but for the fine and coarse location
     * permission guide. It is skipped while any system location prompt is still outstanding.
     */
    private void updatePermissionGuide() {
        if (pendingPermissionRequests > 0) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        LocationGuideHelper locationEnableGuideHelper = getLocationGuideHelper();
        List<String> permissionList = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locationEnableGuideHelper.shouldShowPermissionGuide(context, permissionList)) {
            if (permissionGuideDialog == null) {
                permissionGuideDialog = locationEnableGuideHelper.createLocationPermissionDialog((Activity) context);
            }
            if (permissionGuideDialog != null) {
                permissionGuideDialog.show();
            }
        } else {
            if (permissionGuideDialog != null) {
                permissionGuideDialog.destroy();
                permissionGuideDialog = null;
            }
        }
    }

    /**
     * Checks the permission against this view's context; the download path uses the variant below,
     * which checks against the instance's context.
     */
    private boolean hasWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasWriteStoragePermissionFromInstance() {
        return ContextCompat.checkSelfPermission(weexInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A grant starts the pending download. In either case the download dialog is then dismissed,
     * and a denial is only logged.
     */
    private void onWriteStoragePermissionResult(@NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (downloadHandler != null) {
                downloadHandler.startDownload();
            }
        } else {
            FastLogUtils.e(LOG_TAG, "Cannot get permission of write storage");
        }
        if (downloadHandler != null) {
            downloadHandler.dismissDialog();
        }
    }

    /**
     * The method returns at once for any code other than REQUEST_READ_STORAGE_PERMISSION. On a
     * grant it opens the system chooser; otherwise it answers the page with null.
     */
    private void onReadStoragePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSystemFileChooser();
            } else {
                onFileChosen(null);
            }
        }
    }

    /**
     * Both fine and coarse location must be granted for this to return true.
     */
    private boolean hasLocationPermission() {
        return PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Requests the permission without a dialog and passes this wrapper as the listener, so the
     * result arrives in onRequestDynamicPermissionResult.
     */
    private void requestPermission(String type) {
        if (permissionManager != null) {
            permissionManager.requestPermissionSilently(weexInstance, this, type);
        }
    }

    /**
     * Runtime location permission is checked or requested only when isLocationEnabled returns
     * true. Otherwise the listener gets false and the location guide is refreshed.
     */
    private void requestLocationPermission(LocationResultListener callback) {
        LocationGuideHelper locationHelper = getLocationGuideHelper();
        if (locationHelper.isLocationEnabled(context)) {
            if (hasLocationPermission()) {
                callback.onResult(true);
            } else {
                if (context instanceof Activity) {
                    // The callback is stored and the pending count raised before the prompt is
                    // shown. handlePermissionResult later lowers the count and calls the callback
                    // when REQUEST_LOCATION_PERMISSION comes back.
                    this.permissionCallback = callback;
                    Activity activity = (Activity) context;
                    adjustPermissionRequestCount(1);
                    ActivityCompat.requestPermissions(activity,
                        new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                        }, REQUEST_LOCATION_PERMISSION);
                } else {
                    // Without an Activity no prompt can be shown, so the request fails at once.
                    callback.onResult(false);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
            updateLocationGuide();
        }
    }

    /**
     * Casts context to Activity. This path is reached only from the chooser dialog, and
     * onShowFileChooser opens that dialog only when context is an Activity.
     */
    private void requestReadStoragePermission() {
        ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
            REQUEST_READ_STORAGE_PERMISSION);
    }

    private void requestWriteStoragePermission() {
        ActivityCompat.requestPermissions((Activity) weexInstance.getContext(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            REQUEST_WRITE_STORAGE_PERMISSION);
    }

    /**
     * Opens the album gallery with no MIME filter. The first selected entry's resolution path goes
     * back to the page through onFilesSelected, and a cancel answers null.
     */
    private void openFilePicker() {
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            Album.gallery(context).filterMimeType(null).afterFilterVisibility(false).columnCount(2)
                .previewEnabled(false)
                .widget(Widget.newBuilder(context).title(com.huawei.webapp.R.string.web_dialog_choose).build())
                .onResult(new AlbumAction<ArrayList<AlbumMetadata>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumMetadata> result) {
                        onFilesSelected(result);
                    }
                }).onCancel(new AlbumAction<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        onFileChosen(null);
                    }
                }).start();
        } else {
            onFileChosen(null);
        }
    }

    /**
     * Opens a single-choice image album, optionally filtered. The second argument is passed to
     * showCamera; ImageChoiceListener passes false only when file extensions are listed in the
     * accept types.
     */
    private void openImagePicker(AlbumFilter<String> filter, boolean isVideo) {
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            Album.camera(context).singleChoice().showCamera(isVideo).previewEnabled(false).filterMimeType(filter).afterFilterVisibility(false).columnCount(2)
                .widget(Widget.newBuilder(context).title(com.huawei.webapp.R.string.web_dialog_choose).build())
                .onResult(new AlbumAction<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        onAlbumFilesSelected(result);
                    }
                }).onCancel(new AlbumAction<String>() {
                @Override
                public void onAction(@NonNull String result) {
                    onFileChosen(null);
                }
            }).start();
        } else {
            onFileChosen(null);
        }
    }

    /**
     * Single-choice video album. The mp4 filter is used together with false for showCamera; the
     * unfiltered album passes true.
     */
    private void openVideoPicker(AlbumFilter<String> filter, boolean isAlbum) {
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            Album.video(context).singleChoice().showCamera(isAlbum).filterMimeType(filter).afterFilterVisibility(false).columnCount(2).previewEnabled(false)
                .widget(Widget.newBuilder(context).title(com.huawei.webapp.R.string.web_dialog_choose).build())
                .onResult(new AlbumAction<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        onAlbumFilesSelected(result);
                    }
                }).onCancel(new AlbumAction<String>() {
                @Override
                public void onAction(@NonNull String result) {
                    onFileChosen(null);
                }
            }).start();
        } else {
            onFileChosen(null);
        }
    }

    /**
     * Adds two items, record video at index 0 and choose video at index 1, which match the cases
     * in VideoChoiceListener.
     */
    private void addVideoOptions(AlertDialog.Builder builder) {
        builder.setItems(new String[] {
            context.getString(com.huawei.webapp.R.string.web_dialog_video),
            context.getString(com.huawei.webapp.R.string.web_dialog_choose_video)
        }, videoChoiceListener);
    }

    private void showFileChooserDialog() {
        if (context != null) {
            AlertDialog.Builder dialogBuilder = DialogBuilderUtils.createAlertDialogBuilder(context);
            dialogBuilder.setTitle(com.huawei.webapp.R.string.web_dialog_choose);
            boolean handled = false;
            if (!TextUtils.isEmpty(acceptType)) {
                switch (acceptType) {
                    case ".mp4":
                        filterVideoTypes = true;
                        addVideoOptions(dialogBuilder);
                        handled = true;
                        break;
                    case "video/*":
                        addVideoOptions(dialogBuilder);
                        handled = true;
                        break;
                    case "audio/*":
                        dialogBuilder.setItems(new String[] {
                            context.getString(com.huawei.webapp.R.string.web_dialog_audio),
                            context.getString(com.huawei.webapp.R.string.web_dialog_choose_audio)
                        }, audioChoiceListener);
                        handled = true;
                        break;
                    default:
                        break;
                }
                if (!handled) {
                    handled = addImageOptions(dialogBuilder);
                }
            }
            if (!handled) {
                // The order of these items must match cases 0 to 3 in MediaChoiceListener.
                dialogBuilder.setItems(new String[] {
                        context.getString(com.huawei.webapp.R.string.web_dialog_camera),
                        context.getString(com.huawei.webapp.R.string.web_dialog_video),
                        context.getString(com.huawei.webapp.R.string.web_dialog_audio),
                        context.getString(com.huawei.webapp.R.string.web_dialog_choose_file)
                }, mediaChoiceListener);
            }
            // Both the cancel button and a back-key cancel answer the page with null, so the
            // pending file callback gets an answer.
            dialogBuilder.setNegativeButton(com.huawei.webapp.R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onFileChosen(null);
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            // Touching outside the dialog does not dismiss it; only the cancel button, the back
            // key or a chosen item closes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onFileChosen(null);
                }
            });
            dialog.show();
        }
    }

    private boolean addImageOptions(AlertDialog.Builder builder) {
        String typeName = acceptType.toLowerCase(Locale.getDefault());
        String[] specialTypes = typeName.split(",");
        if (typeName.contains("image/")
            || typeName.contains(".png")
            || typeName.contains(".jpg")
            || typeName.contains(".jpeg")
            || typeName.contains(".gif")) {
            boolean result = typeName.contains("image/")
                && (typeName.contains(".png") || typeName.contains(".jpg") || typeName.contains(".jpeg") || typeName.contains(
                ".gif"));
            // Mixed MIME types and extensions fall back to the generic chooser
            if (result) {
                return false;
            }
            if (specialTypes.length == 1) {
                filterByAcceptType = !specialTypes[0].trim().equals("image/*");
            } else {
                filterByAcceptType = true;
            }
            builder.setItems(new String[] {
                    context.getString(com.huawei.webapp.R.string.web_dialog_camera),
                    context.getString(com.huawei.webapp.R.string.web_dialog_choose_image)
            }, imageChoiceListener);
            return true;
        }
        return false;
    }

    /**
     * Asks for any openable content type.
     */
    private void openSystemFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Any failure to start the chooser, including a context that is not an Activity, answers
        // the page with null so the callback does not stay pending.
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_FILE_PICKER);
        } catch (Exception e) {
            onFileChosen(null);
            FastLogUtils.e(LOG_TAG, "showFileChooser start activity failed.");
        }
    }

    /**
     * Without the RECORD_AUDIO permission, the method requests it silently and records
     * ACTION_RECORD_AUDIO so the recording starts again on a grant. With the permission, it
     * records into a cache file with the .amr suffix.
     */
    private void recordAudio() {
        if (!hasPermission("RECORD_AUDIO")) {
            requestPermission("RECORD_AUDIO");
            pendingAction = ACTION_RECORD_AUDIO;
            return;
        }
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            String path = ImageFilterUtil.getCachePath(weexInstance, "Audio", ".amr");
            Album.audio(context).filePath(path).onResult(audioResultCallback).onCancel(cancelCallback).start();
        } else {
            onFileChosen(null);
        }
    }

    /**
     * A single helper is created lazily and then shared by the guide and permission code.
     */
    @NonNull
    private LocationGuideHelper getLocationGuideHelper() {
        if (locationHelper == null) {
            locationHelper = new LocationGuideHelper();
        }
        return locationHelper;
    }

    /**
     * Without the camera permission, the method requests it and records ACTION_CAPTURE_IMAGE. With
     * it, the photo goes to an external .jpg path, with a cache .jpg path given as cachePath, and
     * the result returns through captureResultCallback.
     */
    private void captureImage() {
        if (!hasPermission("CAMERA")) {
            requestPermission("CAMERA");
            pendingAction = ACTION_CAPTURE_IMAGE;
            return;
        }
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            String path = ImageFilterUtil.getExternalPath(weexInstance, "Image", ".jpg");
            String resolution = ImageFilterUtil.getCachePath(weexInstance, "Image", ".jpg");
            Album.album(context).image().filePath(path).cachePath(resolution).onResult(captureResultCallback).onCancel(cancelCallback).start();
        } else {
            onFileChosen(null);
        }
    }

    /**
     * Same flow as captureImage, but for video with .mp4 paths and quality set to 1.
     */
    private void captureVideo() {
        if (!hasPermission("CAMERA")) {
            requestPermission("CAMERA");
            pendingAction = ACTION_CAPTURE_VIDEO;
            return;
        }
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            String path = ImageFilterUtil.getExternalPath(weexInstance, "Video", ".mp4");
            String resolution = ImageFilterUtil.getCachePath(weexInstance, "Video", ".mp4");
            Album.album(context).video().filePath(path).cachePath(resolution).quality(1).onResult(captureResultCallback).onCancel(cancelCallback).start();
        } else {
            onFileChosen(null);
        }
    }

    /**
     * Called with +1 before a location prompt and with -1 when its result arrives.
     */
    private void adjustPermissionRequestCount(int augend) {
        pendingPermissionRequests += augend;
    }

    /**
     * Only the first selected entry is used, and an empty list answers null.
     */
    private void onFilesSelected(@NonNull ArrayList<AlbumMetadata> result) {
        onFileChosen(context != null && result.size() > 0 ? AlbumUtils.getUriForFile(context, new File(result.get(0).getResolution()))
            : null);
    }

    /**
     * Uses the first album file's path; an empty result or a missing context answers null.
     */
    private void onAlbumFilesSelected(@NonNull ArrayList<AlbumFile> result) {
        onFileChosen(context != null && result.size() > 0 ? AlbumUtils.getUriForFile(context, new File(result.get(0).getPath())) : null);
    }

    /**
     * Removes any full-screen container, detaches the WebView from its parent and clears its
     * clients before destroying it. Setting the field to null turns later calls to loadUrl, getUrl
     * and setSrc into no-ops.
     */
    public void destroy() {
        if (customViewContainer != null) {
            customViewContainer.removeAllViews();
            customViewContainer = null;
        }
        if (webView != null) {
            ViewGroup parent = CastUtils.castTo(webView.getParent(), ViewGroup.class, true);
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Every chooser flow ends here. The state is cleared even when no callback is pending, so a
     * second call finds the callback null and only resets the fields.
     */
    public void onFileChosen(Uri uri) {
        if (filePathCallback != null) {
            // A one-element array is delivered only from LOLLIPOP on and only with a non-null uri.
            // Any other case answers null, which the page sees as a cancel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uri != null) {
                filePathCallback.onReceiveValue(new Uri[] {
                    uri
                });
            } else {
                filePathCallback.onReceiveValue(null);
            }
        }
        filePathCallback = null;
        acceptType = null;
        pendingAction = -1;
    }

    /**
     * Hides the custom view through the chrome client and then forces portrait orientation on the
     * hosting Activity.
     */
    public void exitCustomView() {
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    public void initWebSettings() {
        com.huawei.secure.android.common.webview.b.f(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        // A text zoom of 100 keeps page text at 100 percent, independent of the device's font
        // scale setting.
        webSettings.setTextZoom(100);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        UserAgentProvider userAgentProvider = new UserAgentProvider();
        // The user agent is the provider's string, built from the platform default, with "
        // mode-quickapp" added at the end.
        webSettings.setUserAgentString(
            userAgentProvider.getUserAgent(weexInstance, WebSettings.getDefaultUserAgent(weexInstance.getContext()))
                + " mode-quickapp");

        webView.setInitialScale(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Page scripts reach the bridge object under the name QaJSBridge.
        webView.addJavascriptInterface(new WebViewBridge(weexInstance, this, bridgeCallback), "QaJSBridge");
        // The chrome client is kept in a field because exitCustomView and the back-key handling
        // both query it.
        chromeClient = new CustomViewChromeClient(progressBar, this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new FastAppWebClient(weexInstance, progressBar, this));
        webView.setDownloadListener(new WebDownloadListener());
    }

    /**
     * The bar starts invisible and takes its color from the progress_bar_color resource.
     */
    public void initProgressBar(Context context) {
        progressBar = new ProgressBarView(context);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setColor(context.getResources().getColor(com.huawei.webapp.R.color.progress_bar_color));
    }

    /**
     * Each handler checks its own request code, and the read-storage check happens inside
     * onReadStoragePermissionResult. permissionCallback is cleared after every result, including
     * results for unrelated codes.
     */
    public void handlePermissionResult(int requestType, String[] permissions, int[] result) {
        onReadStoragePermissionResult(requestType, result);
        if (REQUEST_WRITE_STORAGE_PERMISSION == requestType) {
            onWriteStoragePermissionResult(result);
        }
        // The pending count is lowered only when a location listener is waiting. A denial also
        // refreshes the permission guide.
        if (requestType == REQUEST_LOCATION_PERMISSION && permissionCallback != null) {
            adjustPermissionRequestCount(-1);
            if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallback.onResult(true);
            } else {
                permissionCallback.onResult(false);
                updatePermissionGuide();
            }
        }
        permissionCallback = null;
    }

    @Override
    public void onJsMessage(String message) {
        bridgeCallback.onMessage(message);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
        WebChromeClient.FileChooserParams fileChooserParams) {
        FastLogUtils.i(LOG_TAG, "requestShowFileChooser has been called with callVersion of > Android 5.0 ");
        this.filePathCallback = filePathCallback;
        if (fileChooserParams != null && null != fileChooserParams.getAcceptTypes()) {
            String type = Arrays.toString(fileChooserParams.getAcceptTypes());
            acceptType = type.substring(1, type.length() - 1);
            FastLogUtils.i(LOG_TAG, " mAcceptType " + acceptType + " acceptTypes " + fileChooserParams.getAcceptTypes().length);
        }
        if (context instanceof Activity) {
            showFileChooserDialog();
            return true;
        } else {
            FastLogUtils.i(LOG_TAG, "requestShowFileChooser has been failed with a wrong context ");
            onFileChosen(null);
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url, WebResourceRequest request) {
        String url2 = this.getPackageInfo().getName();
        if (TextUtils.isEmpty(url2)) {
            RuntimeAppInfo topApp = AppRuntime.INSTANCE.getTopPage();
            if (topApp != null) {
                url2 = topApp.getName();
            }
        }
        return requestInterceptor.shouldIntercept(url, url2, request);
    }

    @Override
    public void onPageFinished(String url) {
        // The page has loaded: the component fires its "load" event.
        bridgeCallback.onPageLoaded(url);
    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            Log.e("WebviewWrapper", "dispatchKeyEvent: " + event.getKeyCode());
            if (chromeClient.isCustomView()) {
                Log.e("WebviewWrapper", "dispatchKeyEvent: isCustomView");
                exitCustomView();
                return true;
            }
            if (webView.canGoBack()) {
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                String historyUrl =
                    webBackForwardList.getCurrentIndex()
                            > 0 ? webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl() : "";
                if (historyUrl.equals("about:blank")) {
                    return super.dispatchKeyEvent(event);
                }
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD) {
            if (webView.canGoForward()) {
                webView.goForward();
                return true;
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    @Override
    public boolean isUrlAllowed(String url) {
        if (src.equals(url)) {
            return true;
        } else if (!WebViewModule.checkIsTrustUrl(url)) {
            FastLogUtils.e(LOG_TAG, "this url is not permit to use js sdk");
            return false;
        }
        return true;
    }

    @Override
    public void addCustomView(View view) {
        Activity appActivity = CastUtils.castTo(context, Activity.class, false);
        FrameLayout decorView =
            CastUtils.castTo(appActivity.getWindow().getDecorView(), FrameLayout.class, true);
        customViewContainer = new CustomViewContainer(context);
        customViewContainer.addView(view);
        decorView.addView(customViewContainer);
    }

    @Override
    public void hideWebView() {
        webView.setVisibility(View.INVISIBLE);
    }

    public RuntimeAppInfo getPackageInfo() {
        // Without an instance this returns a new empty RuntimeAppInfo.
        if (weexInstance != null) {
            return ((FastSdkInstance) weexInstance).getPageConfig();
        }
        return new RuntimeAppInfo();
    }

    @Override
    public FrameLayout getVideoFullView() {
        return null;
    }

    @Override
    public void requestLocation(LocationResultListener callback) {
        if (weexInstance != null) {
            String apkName = ((FastSdkInstance) weexInstance).getPageConfig().getPackageName();
            DynamicPermissionManager permissionManager = new DynamicPermissionManager(context);
            if (permissionManager.checkPermission(apkName, "ACCESS_FINE_LOCATION")) {
                requestLocationPermission(callback);
            } else {
                permissionManager.requestPermissionSilently(weexInstance, new DynamicPermissionResultListener() {
                    @Override
                    public void onRequestDynamicPermissionResult(boolean granted) {
                        if (granted) {
                            requestLocationPermission(callback);
                        } else {
                            callback.onResult(false);
                        }
                    }
                }, "ACCESS_FINE_LOCATION");
            }
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void showCustomView() {
        customViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void hideCustomView() {
        customViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onError(String message) {
        bridgeCallback.onError(message);
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean granted) {
        FastLogUtils.d(LOG_TAG, "requestDynamicPerResult");
        if (granted) {
            if (pendingAction == ACTION_CAPTURE_IMAGE) {
                captureImage();
            } else if (pendingAction == ACTION_CAPTURE_VIDEO) {
                captureVideo();
            } else if (pendingAction == ACTION_RECORD_AUDIO) {
                recordAudio();
            } else {
                FastLogUtils.d(LOG_TAG, "Unknown request action:" + pendingAction);
            }
        } else {
            onFileChosen(null);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        ((Activity) context).setRequestedOrientation(requestedOrientation);
    }

    public void setSrc(String src) {
        // The value is kept for isUrlAllowed and loaded at once when the WebView exists.
        this.src = src;
        if (webView != null) {
            webView.loadUrl(src);
        }
    }

    /**
     * Full-screen holder for custom views such as video. Back, on any action, leaves the custom
     * view; when no custom view is active, back returns false instead of reaching the default
     * handling.
     */
    class CustomViewContainer extends FrameLayout {
        public CustomViewContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (chromeClient.isCustomView()) {
                    Log.e("WebviewWrapper", "dispatchKeyEvent: isCustomView");
                    exitCustomView();
                    return true;
                }
                return false;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Handles the generic list: camera, video, audio or file. For "choose file", the method opens
     * the system chooser when write storage is granted. Otherwise it requests read storage, and
     * the result reaches onReadStoragePermissionResult through handlePermissionResult.
     */
    private class MediaChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    captureImage();
                    break;
                case 1:
                    captureVideo();
                    break;
                case 2:
                    recordAudio();
                    break;
                case 3:
                    if (hasWriteStoragePermission()) {
                        openSystemFileChooser();
                    } else {
                        requestReadStoragePermission();
                    }
                    break;
                default:
                    break;
            }
            // dismiss does not fire the cancel listener, so the page's callback stays pending
            // until the launched flow answers it.
            dialog.dismiss();
        }
    }

    private class ImageChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    captureImage();
                    break;
                case 1:
                    if (filterByAcceptType) {
                        AlbumFilter<String> filter = ImageFilterUtil.getFilterForTypes(acceptType);
                        boolean types = acceptType.contains(".png") || acceptType.contains(".gif")
                            || acceptType.contains(".jpg") || acceptType.contains(".jpeg");
                        openImagePicker(filter, !types);
                    } else {
                        openImagePicker(null, true);
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    private class VideoChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    captureVideo();
                    break;
                case 1:
                    if (filterVideoTypes) {
                        if (acceptType.contains("mp4")) {
                            openVideoPicker(videoFileFilter, false);
                        } else {
                            FastLogUtils.i(LOG_TAG, "识别不了需要选择的格式，显示全部视频文件");
                            openVideoPicker(null, true);
                        }
                    } else {
                        openVideoPicker(null, true);
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    private class AudioChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    recordAudio();
                    break;
                case 1:
                    openFilePicker();
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    private class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
            if (TextUtils.isEmpty(url)) {
                FastLogUtils.e(LOG_TAG, "download url invalid");
            } else {
                WebDownloader.SourceType sourceType = WebDownloader.getSourceType(url);
                if (sourceType == WebDownloader.SourceType.BUTT || sourceType == WebDownloader.SourceType.BLOB) {
                    FastLogUtils.e(LOG_TAG, "Current download url format not support");
                } else {
                    if (downloadHandler != null) {
                        downloadHandler.dismissDialog();
                    }
                    downloadHandler = new WebDownloader(weexInstance.getContext());
                    downloadHandler.showDownloadDialog(url, userAgent, contentDisposition, mimetype, contentLength,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hasWriteStoragePermissionFromInstance()) {
                                    if (downloadHandler != null) {
                                        downloadHandler.startDownload();
                                        downloadHandler.dismissDialog();
                                    }
                                } else {
                                    requestWriteStoragePermission();
                                }
                            }
                        }, sourceType);
                }
            }
        }
    }
}
