/*
 * Hosts a WebView with a thin progress bar and answers the page's file input requests with a
 * choice dialog whose items depend on the accept types the page asked for. Each choice leads to
 * camera, video or audio capture, an album picker or the system content chooser, and the capture
 * and album callbacks finish through deliverResult. deliverResult hands at most one Uri to the
 * stored ValueCallback and clears the request state. Capture paths check runtime permissions
 * first, store pendingAction when one is missing, and resume from
 * onRequestDynamicPermissionResult. The host must forward Activity permission results to
 * handlePermissionResult so the storage and location flows can finish.
 */
package com.huawei.fastapp.webchooser;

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

import com.huawei.fastapp.ProgressBarView;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.AlbumMetadata;
import com.huawei.fastapp.album.AlbumFilter;
import com.huawei.fastapp.album.api.widget.Widget;
import com.huawei.fastapp.ActivityClassRegistry;
import com.huawei.fastapp.AlbumUtils;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionCallback;
import com.huawei.fastapp.api.permission.PermissionUtils;
import com.huawei.fastapp.api.utils.permissionguide.PermissionGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.d.LocationGuideHelper;
import com.huawei.fastapp.RequestInterceptor;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.e0.t.o.callback.JsBridgeCallback;
import com.huawei.fastapp.e0.t.o.callback.OrientationCallback;
import com.huawei.fastapp.e0.t.o.callback.PageCallback;
import com.huawei.fastapp.e0.t.o.callback.WebChromeCallback;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.fastapp.account.UserAgentProvider;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ImageFilterUtil;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.webapp.module.WebViewModule;
import com.huawei.webapp.R;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Acts as the callback target for the chrome and view clients (WebChromeCallback), for dynamic
 * permission answers (PermissionCallback) and for page events (PageCallback), so the web content
 * and the pickers report back through this one object.
 */
public class FileChooserWebView extends FrameLayout implements WebChromeCallback, PermissionCallback, PageCallback {

    /**
     * Used as a switch label in showChooserDialog and as the suffix argument for the audio and
     * video cache paths.
     */
    private static final String EMPTY_VALUE = "";

    /**
     * Action codes kept in pendingAction while a permission request is out; -1 means no action is
     * waiting.
     */
    private static final int CAMERA_ACTION = 1;

    private static final int VIDEO_ACTION = 2;

    private static final int AUDIO_ACTION = 3;

    /**
     * Set by onShowFileChooser and cleared by deliverResult, so only the first result after a
     * request reaches the page.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private String acceptType;

    Context context;

    WebView webView = null;

    ProgressBarView progressBar = null;

    /**
     * Records which capture to restart once the permission answer arrives; deliverResult puts it
     * back to -1.
     */
    private int pendingAction = -1;

    /**
     * Counts location permission requests still waiting for an answer; showLocationGuide does
     * nothing while it is above zero.
     */
    private int permissionRequestCount = 0;

    /**
     * Created lazily by checkPermission; requestPermission does nothing while it is still null.
     */
    private DynamicPermissionManager permissionChecker;

    /**
     * URL given to setSrc; shouldOverrideUrl accepts it without a trust check.
     */
    private String currentUrl = null;

    /**
     * Created in onShowCustomView and attached to the window's decor view; destroyWebView empties
     * it and drops it.
     */
    private FrameLayout fullscreenContainer;

    private WXSDKInstance instance;

    /**
     * Set by addImageOptions; when true, picking an image goes through a filter built from
     * acceptType.
     */
    private boolean allowMultiple = false;

    /**
     * Set only by the matching switch case in showChooserDialog; VideoOptionListener reads it to
     * choose a filtered picker.
     */
    private boolean videoChooseMode = false;

    private AudioOptionListener audioOptions = new AudioOptionListener();

    private VideoOptionListener videoOptions = new VideoOptionListener();

    /**
     * Passed to openImagePicker by VideoOptionListener when videoChooseMode is set.
     */
    private AlbumFilter<String> imageFilter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String attributes) {
            return attributes.endsWith("");
        }
    };

    /**
     * Turns the captured file path into a content Uri through AlbumUtils.getUriForFile. Both
     * camera and video capture use it; with no context the request ends with null.
     */
    private AlbumAction<String> cameraImageCallback = new AlbumAction<String>() {
        @Override
        public void onAction(@NonNull String s) {
            if (context != null) {
                deliverResult(AlbumUtils.getUriForFile(context, new File(s)));
            } else {
                deliverResult(null);
            }
        }
    };

    /**
     * The audio recorder already reports a Uri, so it is passed on unchanged.
     */
    private AlbumAction<Uri> videoCallback = new AlbumAction<Uri>() {
        @Override
        public void onAction(@NonNull Uri s) {
            if (context != null) {
                deliverResult(s);
            } else {
                deliverResult(null);
            }
        }
    };

    /**
     * Shared cancel handler for the capture screens; it ends the pending request with null so the
     * page gets an answer.
     */
    private AlbumAction<String> cancelCallback = new AlbumAction<String>() {

        @Override
        public void onAction(@NonNull String s) {
            deliverResult(null);
        }
    };

    private ImageOptionListener imageOptions = new ImageOptionListener();

    private CaptureOptionListener captureOptions = new CaptureOptionListener();

    /**
     * Dialog shown when location services are off; built once and reused, then dismissed and
     * dropped once the helper no longer asks for it.
     */
    private PermissionGuideDialog locationGuide;

    /**
     * Dialog shown when location permission was refused; cached the same way as locationGuide.
     */
    private PermissionGuideDialog fineLocationGuide;

    private LocationGuideHelper locationGuideHelper;

    /**
     * Listener waiting for the location permission answer, kept from requestLocation until
     * handlePermissionResult.
     */
    private OrientationCallback pendingLocationCallback;

    /**
     * Decides for shouldOverrideUrlLoading whether a URL is handled outside the WebView.
     */
    private RequestInterceptor webViewHelper;

    JsBridgeCallback bridgeCallback;


    /**
     * Builds the view from an AppInstance; this is the only constructor that creates the WebView
     * and its clients.
     */
    public FileChooserWebView(@NonNull AppInstance instance, JsBridgeCallback bridgeCallback) {
        super(instance.getContext());
        this.context = instance.getContext();
        this.instance = instance;
        this.bridgeCallback = bridgeCallback;
        try {
            // If WebView creation throws AndroidRuntimeException, the constructor returns early,
            // leaving webView null and adding no child views.
            webView = new WebView(context);
        } catch (AndroidRuntimeException e) {
            FastAppLog.error("", "create webview wrapper failed.");
            return;
        }
        webViewHelper = new RequestInterceptor(webView);
        // The progress bar must exist before initWebView, because the chrome and view clients are
        // given that reference.
        initProgressBar(context);
        initWebView();
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (progressBar != null) {
            // Added after the WebView so it draws on top, as a strip 3 pixels high across the full
            // width.
            addView(progressBar, LayoutParams.MATCH_PARENT, 3);
        }
    }

    /**
     * 获取LocationGuidHelper
     *
     * @return LocationGuidHelper
     */
    @NonNull
    private LocationGuideHelper getLocationGuideHelper() {
        if (locationGuideHelper == null) {
            locationGuideHelper = new LocationGuideHelper();
        }
        return locationGuideHelper;
    }

    /**
     * 打开相册选择音频
     */
    private void openAlbumPicker() {
        // Opens the gallery with no mime filter, two columns and no preview. A result goes to
        // handleSingleAlbumResult, a cancel or a missing context ends the request with null.
        if (context != null) {
            // Records the current process name before the album screen starts; every album launch
            // in this class does the same.
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            Album.gallery(context).filterMimeType(null).afterFilterVisibility(false).columnCount(2)
                    .previewEnabled(false)
                    .widget(Widget.newBuilder(context).title(R.string.web_dialog_choose).build())
                    .onResult(new AlbumAction<ArrayList<AlbumMetadata>>() {
                @Override
                public void onAction(@NonNull ArrayList<AlbumMetadata> result) {
                    handleSingleAlbumResult(result);
                }
            }).onCancel(new AlbumAction<String>() {

                @Override
                public void onAction(@NonNull String s) {
                    deliverResult(null);
                }
            }).start();
        } else {
            deliverResult(null);
        }
    }

    private void showChooserDialog() {
        if (context == null) {
            // Without a context nothing is shown and the request stays open.
            return;
        }
        AlertDialog.Builder builder = DialogHelper.createBuilder(context);
        builder.setTitle(R.string.web_dialog_choose);
        boolean itemSet = false;
        if (!TextUtils.isEmpty(acceptType)) {
            switch (acceptType) {
                case EMPTY_VALUE:
                    videoChooseMode = true;
                    addVideoOptions(builder);
                    itemSet = true;
                    break;
                case "video/*":
                    addVideoOptions(builder);
                    itemSet = true;
                    break;
                case "audio/*":
                    builder.setItems(new String[]{context.getString(R.string.web_dialog_audio),
                            context.getString(R.string.web_dialog_choose_audio)}, audioOptions);
                    itemSet = true;
                    break;
                default:
                    break;
            }
            if (!itemSet) {
                itemSet = addImageOptions(builder);
            }
        }
        if (!itemSet) {
            builder.setItems(new String[]{context.getString(R.string.web_dialog_camera),
                    context.getString(R.string.web_dialog_video),
                    context.getString(R.string.web_dialog_audio),
                    context.getString(R.string.web_dialog_choose_file)}, captureOptions);
        }
        // Both the cancel button and the dialog's cancel event end the request with null. The item
        // listeners close the dialog with dismiss(), which does not fire onCancel, so the chosen
        // flow stays responsible for the result.
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deliverResult(null);
            }
        });
        AlertDialog dialog = builder.create();
        // Taps outside the dialog do not cancel it; the back key still fires onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                deliverResult(null);
            }
        });
        dialog.show();
    }

    private boolean addImageOptions(@NonNull AlertDialog.Builder builder) {
        // Matching is done on a lowercase copy, so "IMAGE/PNG" is treated like "image/png".
        String lowercaseType = acceptType.toLowerCase(Locale.getDefault());
        String[] acceptTypes = lowercaseType.split(",");
        boolean hasImage = lowercaseType.contains("image/")
                || lowercaseType.contains(".png")
                || lowercaseType.contains(".jpg")
                || lowercaseType.contains(".jpeg")
                || lowercaseType.contains(".gif");

        if (!hasImage) {
            return false;
        }

        boolean hasOtherTypes = lowercaseType.contains("image/")
                && (lowercaseType.contains(".png") || lowercaseType.contains(".jpg")
                || lowercaseType.contains(".jpeg") || lowercaseType.contains(".gif"));
        if (hasOtherTypes) {
            return false;
        }

        if (acceptTypes.length == 1) {
            allowMultiple = !acceptTypes[0].trim().equals("image/*");
        } else {
            allowMultiple = true;
        }
        builder.setItems(
                new String[]{context.getString(R.string.web_dialog_camera), context.getString(R.string.web_dialog_choose_image)},
                imageOptions);
        return true;
    }

    private void addVideoOptions(@NonNull AlertDialog.Builder builder) {
        builder.setItems(new String[]{context.getString(R.string.web_dialog_video),
                context.getString(R.string.web_dialog_choose_video)}, videoOptions);
    }

    /**
     * Asks the system for any openable content under request code 12. The cast to Activity sits
     * inside the try, so a failed cast or launch ends the request with null.
     */
    private void startFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            ((Activity) context).startActivityForResult(intent, 12);
        } catch (Exception e) {
            deliverResult(null);
            FastAppLog.error("", "showFileChooser start activity failed.");
        }
    }

    /**
     * Starts the audio recorder once RECORD_AUDIO is granted. Otherwise it asks for the permission
     * and stores AUDIO_ACTION, so onRequestDynamicPermissionResult calls this method again; that
     * second call checks the permission once more.
     */
    private void startAudioRecord() {
        if (!checkPermission("RECORD_AUDIO")) {
            requestPermission("RECORD_AUDIO");
            pendingAction = AUDIO_ACTION;
            return;
        }
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            // The recording goes to a cache path from ImageFilterUtil, and videoCallback passes
            // the returned Uri straight to the page.
            String fileName = ImageFilterUtil.getCachePath(instance, "Audio", EMPTY_VALUE);
            Album.audio(context).filePath(fileName).onResult(videoCallback).onCancel(cancelCallback).start();
        } else {
            deliverResult(null);
        }
    }

    /**
     * Takes a photo once CAMERA is granted, using the same defer-and-retry pattern as
     * startAudioRecord with CAMERA_ACTION.
     */
    private void startCameraCapture() {
        if (!checkPermission("CAMERA")) {
            requestPermission("CAMERA");
            pendingAction = CAMERA_ACTION;
            return;
        }
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            // Both an external path and a cache path with a ".jpg" suffix are handed to the album
            // builder; cameraImageCallback converts the reported path into a Uri.
            String title = ImageFilterUtil.getExternalPath(instance, "Image", ".jpg");
            String imagePath = ImageFilterUtil.getCachePath(instance, "Image", ".jpg");
            Album.album(context)
                    .image()
                    .filePath(title)
                    .cachePath(imagePath)
                    .onResult(cameraImageCallback)
                    .onCancel(cancelCallback)
                    .start();
        } else {
            deliverResult(null);
        }
    }

    /**
     * Records a video once CAMERA is granted, deferring with VIDEO_ACTION otherwise. The result
     * reuses cameraImageCallback, so the reported file path becomes a content Uri.
     */
    private void startVideoCapture() {
        if (!checkPermission("CAMERA")) {
            requestPermission("CAMERA");
            pendingAction = VIDEO_ACTION;
            return;
        }
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            String title = ImageFilterUtil.getExternalPath(instance, "Video", EMPTY_VALUE);
            String videoPath = ImageFilterUtil.getCachePath(instance, "Video", EMPTY_VALUE);
            Album.album(context)
                    .video()
                    .filePath(title)
                    .cachePath(videoPath)
                    .quality(1)
                    .onResult(cameraImageCallback)
                    .onCancel(cancelCallback)
                    .start();
        } else {
            deliverResult(null);
        }
    }

    /**
     * Handles the two image items: 0 takes a photo, 1 opens the single-choice image album.
     */
    private class ImageOptionListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                startCameraCapture();
            } else if (which == 1) {
                // With a type filter, the picker's camera tile is shown only when no extension is
                // listed. For "image/png" the picker is filtered and the camera tile is shown.
                // These contains checks run on acceptType as given, without lowercasing.
                if (allowMultiple) {
                    AlbumFilter<String> imageChecker = ImageFilterUtil.getFilterForTypes(acceptType);
                    boolean selectMenu = acceptType.contains(".png") || acceptType.contains(".gif")
                            || acceptType.contains(".jpg") || acceptType.contains(".jpeg");
                    openFilePicker(imageChecker, !selectMenu);
                } else {
                    openFilePicker(null, true);
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * Handles the two video items: 0 records a video, 1 opens the single-choice video album;
     * outside videoChooseMode that album has no filter and shows its camera tile.
     */
    private class VideoOptionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                startVideoCapture();
            } else if (which == 1) {
                if (videoChooseMode) {
                    if (acceptType.contains(EMPTY_VALUE)) {
                        openImagePicker(imageFilter, false);
                    } else {
                        FastAppLog.info("", "识别不了需要选择的格式，显示全部视频文件");
                        openImagePicker(null, true);
                    }
                } else {
                    openImagePicker(null, true);
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * Both fine and coarse location must be granted; one alone counts as missing.
     */
    private boolean hasLocationPermission() {
        return PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean hasWriteStoragePermission() {
        return ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     *
     * @param permission 权限name
     */
    private void requestPermission(String permission) {
        // Sends the request for the current instance with this view as callback, so the answer
        // arrives at onRequestDynamicPermissionResult. In every shown caller checkPermission runs
        // first and has created permissionChecker.
        if (permissionChecker != null) {
            // instance为WXSDKInstance类型
            permissionChecker.requestPermission(instance, this, permission);
        }
    }

    /**
     * With an Activity context, shows the location-services dialog while the helper says guidance
     * is needed; otherwise closes and forgets any dialog shown earlier.
     */
    private void refreshLocationGuide() {
        if (context instanceof Activity) {
            if (getLocationGuideHelper().shouldGuideLocation(context)) {
                if (locationGuide == null) {
                    locationGuide = getLocationGuideHelper().createLocationUnableDialog((Activity) context);
                }
                if (locationGuide != null) {
                    locationGuide.show();
                }
            } else {
                if (locationGuide != null) {
                    locationGuide.dismiss();
                    locationGuide = null;
                }
            }
        }
    }

    /**
     * Shows the permission-refused dialog for fine and coarse location, unless a location request
     * is still waiting; it is called after handlePermissionResult has lowered the counter.
     */
    private void showLocationGuide() {
        if (permissionRequestCount > 0) {
            return;
        }
        if (context instanceof Activity) {
            if (getLocationGuideHelper().shouldGuideLocationPermission(context,
                    Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))) {
                if (fineLocationGuide == null) {
                    fineLocationGuide = getLocationGuideHelper().createLocationNoPermissionDialog((Activity) context);
                }
                if (fineLocationGuide != null) {
                    fineLocationGuide.show();
                }
            } else {
                if (fineLocationGuide != null) {
                    fineLocationGuide.dismiss();
                    fineLocationGuide = null;
                }
            }
        }
    }

    private void requestStoragePermission() {
        // Uses request code 13, which handleStoragePermissionResult looks for to continue with
        // startFileChooser.
        ActivityCompat.requestPermissions((Activity) context, new String[]{}, 13);
    }

    /**
     * Fallback list when acceptType matched no narrower item set: 0 photo, 1 video, 2 audio
     * recording, 3 system file chooser.
     */
    private class CaptureOptionListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    startCameraCapture();
                    break;
                case 1:
                    startVideoCapture();
                    break;
                case 2:
                    startAudioRecord();
                    break;
                case 3:
                    // The file chooser needs write storage permission; without it the flow
                    // continues in handlePermissionResult once the Activity reports the answer.
                    if (hasWriteStoragePermission()) {
                        startFileChooser();
                    } else {
                        requestStoragePermission();
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Handles the audio items: 0 records audio, 1 opens the gallery through openAlbumPicker.
     */
    private class AudioOptionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                startAudioRecord();
            } else if (which == 1) {
                openAlbumPicker();
            }
            dialog.dismiss();
        }
    }

    /**
     * Opens the single-choice video album, with an optional mime filter and an optional camera
     * tile; a cancel or missing context ends the request with null.
     */
    private void openImagePicker(AlbumFilter<String> filter, boolean cameraSelect) {
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            Album.video(context).singleChoice().showCamera(cameraSelect).filterMimeType(filter)
                    .afterFilterVisibility(false).columnCount(2).previewEnabled(false)
                    .widget(Widget.newBuilder(context).title(R.string.web_dialog_choose).build())
                    .onResult(new AlbumAction<ArrayList<AlbumFile>>() {
                @Override
                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                    handleAlbumResult(result);
                }
            })
                    .onCancel(new AlbumAction<String>() {

                        @Override
                        public void onAction(@NonNull String s) {
                            deliverResult(null);
                        }
                    })
                    .start();
        } else {
            deliverResult(null);
        }
    }

    /**
     * Only the first picked file is used; an empty list or a missing context ends the request with
     * null.
     */
    private void handleAlbumResult(@NonNull ArrayList<AlbumFile> result) {
        if (context != null && result.size() > 0) {
            deliverResult(AlbumUtils.getUriForFile(context, new File(result.get(0).getPath())));
        } else {
            deliverResult(null);
        }
    }

    /**
     * Like handleAlbumResult, but builds the file from the first entry's getResolution value.
     */
    private void handleSingleAlbumResult(@NonNull ArrayList<AlbumMetadata> result) {
        if (context != null && result.size() > 0) {
            deliverResult(AlbumUtils.getUriForFile(context, new File(result.get(0).getResolution())));
        } else {
            deliverResult(null);
        }
    }

    /**
     * Opens the single-choice image album, with an optional mime filter and camera tile; results
     * go through handleAlbumResult.
     */
    private void openFilePicker(AlbumFilter<String> filter, boolean cameraSelect) {
        if (context != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(context));
            Album.image(context).singleChoice().showCamera(cameraSelect).previewEnabled(false)
                    .filterMimeType(filter).afterFilterVisibility(false).columnCount(2)
                    .widget(Widget.newBuilder(context).title(R.string.web_dialog_choose).build())
                    .onResult(new AlbumAction<ArrayList<AlbumFile>>() {
                @Override
                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                    handleAlbumResult(result);
                }
            })
                    .onCancel(new AlbumAction<String>() {

                        @Override
                        public void onAction(@NonNull String s) {
                            deliverResult(null);
                        }
                    })
                    .start();
        } else {
            deliverResult(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only non-UP back events are handled, so one key press does not navigate twice. A
        // fullscreen custom view is closed first; otherwise the WebView goes back one page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            Log.e("", "dispatchKeyEvent: " + event.getKeyCode());
            if (chromeClient.hasCustomView()) {
                Log.e("", "dispatchKeyEvent: isCustomView");
                exitCustomView();
                return true;
            } else if (webView.canGoBack()) {
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                String historyUrl = "";
                // The entry before the current one is checked. With history [about:blank, page] at
                // index 1 it is about:blank, so the event goes to the default handling instead of
                // showing the blank page.
                if (webBackForwardList.getCurrentIndex() > 0) {
                    historyUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
                }
                if (historyUrl.equals("about:blank")) {
                    return super.dispatchKeyEvent(event);
                }
                webView.goBack();
                return true;
            }
            return super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD) {
            if (webView.canGoForward()) {
                webView.goForward();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Page state comes from a FastSDKInstance; any other instance gets a fresh AppInfo, whose
     * source may be empty.
     */
    public AppInfo getPackageInfo() {
        AppInfo state = null;
        if (instance instanceof FastSDKInstance) {
            state = ((FastSDKInstance) instance).getPageState();
        } else {
            state = new AppInfo();
        }
        return state;
    }

    @Override
    public void onPageEvent(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPageTitle(String title) {
        bridgeCallback.dispatchMessage(title);
    }

    @Override
    public void onCloseFullscreen() {
        // Hides the WebView; onHideCustomView makes it visible again.
        webView.setVisibility(INVISIBLE);
    }

    @Override
    public void onError(String msg) {
        bridgeCallback.sendMessage(msg);
    }

    /**
     * Lets the chrome client hide the custom view, then locks the Activity to portrait.
     */
    public void exitCustomView() {
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Tear-down order: empty the fullscreen container, detach the WebView from its parent, stop
     * loading, drop both clients, then destroy it. Nulling webView makes getUrl and onPageEvent
     * no-ops afterwards.
     */
    public void destroyWebView() {
        if (fullscreenContainer != null) {
            fullscreenContainer.removeAllViews();
            fullscreenContainer = null;
        }
        if (webView != null) {
            ViewGroup viewGroup = IntentUtils.safeCast(webView.getParent(), ViewGroup.class, true);
            if (viewGroup != null) {
                viewGroup.removeView(webView);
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
     * The bar starts invisible; the clients given it in initWebView change its visibility.
     */
    public void initProgressBar(Context context) {
        progressBar = new ProgressBarView(context);
        progressBar.setVisibility(INVISIBLE);
        progressBar.setColor(context.getResources().getColor(R.color.progress_bar_color));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initWebView() {
        com.huawei.secure.android.common.webview.b_2.a(webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for the bridge, while file URL access is off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //支持app缓存
        webSettings.setAppCacheEnabled(true);
        // 添加dom storage API 功能
        webSettings.setDomStorageEnabled(true);
        //no support for zoom
        webSettings.setSupportZoom(false);

        // set text size is 100%
        webSettings.setTextZoom(100);

        webSettings.setLoadWithOverviewMode(false);

        //表单数据保存
        webSettings.setSaveFormData(true);
        //设置缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom through the built-in controls stays available, but the on-screen zoom buttons
        // are hidden.
        webSettings.setDisplayZoomControls(false);

        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setUseWideViewPort(true);

        // 允许定位
        webSettings.setGeolocationEnabled(true);

        UserAgentProvider provider = new UserAgentProvider();
        // The user agent is built from the system default by UserAgentProvider, then "
        // mode-quickapp" is appended so pages can tell they run inside this container.
        String userAgent = provider.getUserAgent(instance, WebSettings.getDefaultUserAgent(instance.getContext()));
        userAgent += " mode-quickapp";
        webSettings.setUserAgentString(userAgent);

        // 初始化时界面初始化大小
        webView.setInitialScale(100);

        // 布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 混合内容的方式
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // add js interface
        webView.addJavascriptInterface(new WebViewBridge(instance, this, bridgeCallback), "QaJSBridge");

        // The chrome client is kept in a field because dispatchKeyEvent, exitCustomView and
        // FullscreenContainer ask it whether a custom view is showing.
        chromeClient = new WebChromeClientImpl(progressBar, this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClientImpl(instance, progressBar, this));
    }

    private WebChromeClientImpl chromeClient;

    @Override
    public void onShowLoading() {
        // Shows or hides the fullscreen container created by onShowCustomView.
        fullscreenContainer.setVisibility(View.VISIBLE);
    }

    /**
     * On grant, re-runs the stored capture, which checks the permission again before starting. On
     * denial the request ends with null. With pendingAction at -1 it only logs.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isGranted) {
        FastAppLog.debug("", "requestDynamicPerResult");
        if (isGranted) {
            if (pendingAction == CAMERA_ACTION) {
                startCameraCapture();
            } else if (pendingAction == VIDEO_ACTION) {
                startVideoCapture();
            } else if (pendingAction == AUDIO_ACTION) {
                startAudioRecord();
            } else {
                FastAppLog.debug("", "Unknown request action:" + pendingAction);
            }
        } else {
            deliverResult(null);
        }
    }

    @Override
    public void onHideLoading() {
        fullscreenContainer.setVisibility(View.GONE);
    }

    @Override
    public void onShowCustomView(View view) {
        // The full-screen view is placed in a black container added to the Activity's decor view,
        // so it covers the whole window.
        Activity activity = IntentUtils.safeCast(context, Activity.class, false);
        View decorView = activity.getWindow().getDecorView();
        FrameLayout frameLayout = IntentUtils.safeCast(decorView, FrameLayout.class, true);
        fullscreenContainer = new FullscreenContainer(context);
        fullscreenContainer.addView(view);
        frameLayout.addView(fullscreenContainer);

    }

    @Override
    public void onHideCustomView() {
        webView.setVisibility(VISIBLE);
    }

    /**
     * Black full-window container for custom views; the back key closes the custom view instead of
     * going to the page.
     */
    class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (chromeClient.hasCustomView()) {
                    Log.e("", "dispatchKeyEvent: isCustomView");
                    exitCustomView();
                    return true;
                }
                // Back with no custom view returns false, leaving the event unconsumed.
                return false;
            }
            return super.dispatchKeyEvent(event);
        }

    }

    /**
     * Only the FrameLayout is set up here; webView, progressBar and instance stay null.
     */
    public FileChooserWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileChooserWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FrameLayout getVideoFullView() {
        // Returns null; full-screen video goes through onShowCustomView instead.
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final String url, WebResourceRequest request) {
        // Uses the page's source, or the active app's source when that is empty, and lets the
        // interceptor decide whether the WebView should not load the URL.
        String source = getPackageInfo().getSource();
        if (TextUtils.isEmpty(source)) {
            AppInfo callback = QuickAppManager.INSTANCE.getActiveCallback();
            if (callback != null) {
                source = callback.getSource();
            }
        }
        return webViewHelper.intercept(url, source, request);
    }

    @Override
    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // The URL set through setSrc is always allowed; any other URL must pass WebViewModule's
        // trust check.
        if (currentUrl.equals(url)) {
            return true;
        }
        if (!WebViewModule.checkIsTrustUrl(url)) {
            FastAppLog.error("", "this url is not permit to use js sdk");
            return false;
        }

        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        FastAppLog.info("", "requestShowFileChooser has been called with callVersion of > Android 5.0 ");
        this.filePathCallback = filePathCallback;
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            String types = Arrays.toString(fileChooserParams.getAcceptTypes());
            acceptType = types.substring(1, types.length() - 1);
            FastAppLog.info("", " mAcceptType " + acceptType
                    + " acceptTypes " + fileChooserParams.getAcceptTypes().length);
        }
        // The dialog needs an Activity context. Otherwise the request ends with null and false is
        // returned, meaning the WebView is not handling the chooser.
        if (context instanceof Activity) {
            showChooserDialog();
        } else {
            FastAppLog.info("", "requestShowFileChooser has been failed with a wrong context ");
            deliverResult(null);
            return false;
        }
        return true;
    }

    /**
     * Passes a single-element array for a Uri and null for a cancel. On SDK 21 and lower null is
     * passed even when a Uri exists. The callback, accept types and pending action are always
     * cleared, so later calls do not reach the page.
     */
    public void deliverResult(Uri uri) {
        if (filePathCallback != null) {
            if (Build.VERSION.SDK_INT > 21) {
                if (uri == null) {
                    filePathCallback.onReceiveValue(null);
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                }
            } else {
                filePathCallback.onReceiveValue(null);
            }
        }
        filePathCallback = null;
        acceptType = null;
        pendingAction = -1;
    }

    /**
     * Checks ACCESS_FINE_LOCATION for the app's package and asks for it if missing. Granted leads
     * to requestLocation; refused, or an instance that is not a FastSDKInstance, reports
     * setOrientationLocked(false).
     */
    @Override
    public void setOrientationListener(final OrientationCallback orientationListener) {
        if (instance instanceof FastSDKInstance) {
            String pkgName = ((FastSDKInstance) instance).getPageState().getPackageName();
            DynamicPermissionManager permissionManager = new DynamicPermissionManager(context);
            if (permissionManager.checkPermission(pkgName, "ACCESS_FINE_LOCATION")) {
                requestLocation(orientationListener);
            } else {
                permissionManager.requestPermission(instance, new PermissionCallback() {
                    @Override
                    public void onRequestDynamicPermissionResult(boolean isGranted) {
                        if (isGranted) {
                            requestLocation(orientationListener);
                        } else {
                            orientationListener.setOrientationLocked(false);
                        }
                    }
                }, "ACCESS_FINE_LOCATION");
            }
        } else {
            orientationListener.setOrientationLocked(false);
        }
    }

    /**
     * Three outcomes. With location services off the listener gets false and the services dialog
     * is refreshed. With both fine and coarse location granted it gets true. Otherwise, with an
     * Activity context, the listener is stored, the pending counter goes up and request code 12 is
     * issued, to be answered in handlePermissionResult.
     */
    private void requestLocation(final OrientationCallback orientationListener) {
        if (!getLocationGuideHelper().isLocationEnabled(context)) {
            if (orientationListener != null) {
                orientationListener.setOrientationLocked(false);
            }
            refreshLocationGuide();
        } else if (hasLocationPermission()) {
            orientationListener.setOrientationLocked(true);
        } else {
            if (context instanceof Activity) {
                pendingLocationCallback = orientationListener;
                adjustPermissionCount(1);
                ActivityCompat.requestPermissions(
                        (Activity) context,
                        new String[]{},
                        12);
            } else {
                orientationListener.setOrientationLocked(false);
            }
        }
    }

    @Override
    public void setRequestedOrientation(int orientation) {
        ((Activity) context).setRequestedOrientation(orientation);
    }

    /**
     * Applied as +1 in requestLocation and -1 in handlePermissionResult, keeping the count of
     * location requests in flight.
     */
    private void adjustPermissionCount(int delta) {
        permissionRequestCount += delta;
    }

    /**
     * Every result goes to the storage handler first, which acts only on code 13. Code 12 with a
     * waiting listener lowers the counter and reports the first grant result, showing the refusal
     * guide when it is not granted. The waiting listener is dropped after any result.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        handleStoragePermissionResult(requestCode, grantResults);
        if (requestCode == 12 && pendingLocationCallback != null) {
            adjustPermissionCount(-1);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingLocationCallback.setOrientationLocked(true);
            } else {
                pendingLocationCallback.setOrientationLocked(false);
                showLocationGuide();
            }
        }
        pendingLocationCallback = null;
    }

    /**
     * Request code 13 comes from requestStoragePermission: a grant continues to startFileChooser,
     * a denial or an empty result ends the file request with null.
     */
    private void handleStoragePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFileChooser();
            } else {
                deliverResult(null);
            }
        }
    }

    /**
     * currentUrl is stored before loading so shouldOverrideUrl accepts this URL.
     */
    public void setSrc(String url) {
        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * 检查权限
     *
     * @param permission 权限name
     * @return 检查结果
     */
    private boolean checkPermission(String permission) {
        // Without a FastSDKInstance the package name stays null and is passed to the checker as
        // is. The checker is created on first use and reused afterwards.
        String pkgName = null;
        if (instance instanceof FastSDKInstance) {
            pkgName = ((FastSDKInstance) instance).getPageState().getPackageName();
        }
        if (permissionChecker == null) {
            permissionChecker = new DynamicPermissionManager(instance.getContext());
        }
        return permissionChecker.checkPermission(pkgName, permission);
    }
}
