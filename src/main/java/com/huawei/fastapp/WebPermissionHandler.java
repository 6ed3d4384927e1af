/*
 * Decides how to answer a WebView PermissionRequest for one page of an app. The constructor runs
 * buildPermissionInfo, which maps the requested web resources to Android permissions still missing
 * plus a prompt message; for a protected media ID it may settle the request at once from the
 * protect-content status. checkPermissions reads the resources already saved for the page URL on a
 * background executor, then on the main thread either grants or shows a dialog. Granting goes
 * through the JS bridge's runtime permission request when Android permissions are missing, and
 * saves the resources under the page URL so later requests skip the dialog.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.huawei.fastapp.api.permission.PermissionDialogs;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.taobao.weex.WXSDKInstance;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebPermissionHandler {
    private static final String TAG = "WebPermissionHandler";

    /**
     * Labels passed to PermissionDialogs.getReasonText; any other permission looks up null.
     */
    private static final Map<String, String> PERMISSION_LABELS = new HashMap<>(2);

    static {
        PERMISSION_LABELS.put(Manifest.permission.CAMERA, "CAMERA");
        PERMISSION_LABELS.put(Manifest.permission.RECORD_AUDIO, "RECORD_AUDIO");
    }

    private final WXSDKInstance instance;
    private final Context context;
    private final String pageUrl;
    private final PermissionRequest request;
    private final JsBridgeHandler callback;
    private final String appId;

    private PermissionInfo permissionInfo;
    /**
     * Set once checkProtectContentState has granted or denied the request; checkPermissions then
     * does nothing.
     */
    private boolean stateChecked = false;

    private Dialog dialog;

    public WebPermissionHandler(WXSDKInstance instance, Context context, String appId, String url, PermissionRequest request,
                                JsBridgeHandler callback) {
        this.instance = instance;
        this.context = context;
        this.pageUrl = url;
        this.request = request;
        this.callback = callback;
        this.appId = appId;
        // Built before checkPermissions, so the protected-media branch can settle the request
        // during construction; null means no dialog can be built.
        this.permissionInfo = buildPermissionInfo(context);
    }

    /**
     * Adds the permission only when the app lacks it, so the list ends up holding only Android
     * permissions still to request.
     */
    @SuppressLint("WrongConstant")
    private void addIfNotGranted(List<String> list, String permission) {
        if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            list.add(permission);
        }
    }

    /**
     * With no info or nothing missing, grants directly; otherwise asks the JS bridge for the
     * missing permissions and grants or denies on its answer.
     */
    private void confirmAndGrant() {
        if (null == permissionInfo || permissionInfo.grantedPermissions.isEmpty()) {
            grantPermissions();
        } else {
            callback.requestPermissions(permissionInfo.grantedPermissions, new BooleanChangeListener() {
                @Override
                public void onStateChanged(boolean isGranted) {
                    if (isGranted) {
                        grantPermissions();
                    } else {
                        request.deny();
                    }
                }
            });
        }
    }

    /**
     * Instances other than FastSdkInstance are treated as allowed. Allowed grants every requested
     * resource and blocked denies; both set stateChecked. Any other status returns with the
     * request still open, so buildPermissionInfo goes on to build a prompt.
     */
    private void checkProtectContentState() {
        String protectContentState;
        if (instance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) instance;
            protectContentState = fastSdkInstance.getAdapter().getWebViewProtectStatus(context);
        } else {
            protectContentState = "value_allowed";
        }

        FastLogUtils.d(TAG, "Current web protect content state is : " + protectContentState);
        switch (protectContentState) {
            case "value_allowed":
                request.grant(request.getResources());
                break;
            case "value_blocked":
                request.deny();
                break;
            default:
                return;
        }
        stateChecked = true;
    }

    /**
     * Returns null without permission info, which showOrGrant turns into a denial.
     */
    private AlertDialog createPermissionDialog() {
        if (null == permissionInfo) {
            return null;
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.web_permission_dialog, null);
        HwTextView infoView = dialogView.findViewById(R.id.text);
        infoView.setText(permissionInfo.message);


        List<String> permission = permissionInfo.requestedPermissions;
        if (null == permission) {
            permission = Collections.emptyList();
        }
        // A reason line appears only for exactly one Android permission: the
        // camera-plus-microphone case and resources with no Android permission, such as MIDI, get
        // none.
        String reasonText = permission.size() == 1
            ? PermissionDialogs.getReasonText(PERMISSION_LABELS.get(permission.get(0)))
            : null;

        TextView reasonTextView = dialogView.findViewById(R.id.permission_reason);
        // The reason view is hidden when there is no reason text.
        if (null != reasonTextView) {
            if (TextUtils.isEmpty(reasonText))  {
                reasonTextView.setText("");
                reasonTextView.setVisibility(View.GONE);
            } else {
                reasonTextView.setText(reasonText);
            }
        }

        // setCanceledOnTouchOutside(true) below turns cancelability back on in Android's Dialog,
        // so the dialog can still be cancelled, and the cancel listener treats that as a denial.
        AlertDialog dialog = AlertDialogUtils.createAlertDialogBuilder(context)
            .setView(dialogView)
            .setCancelable(false)
            .setNegativeButton(R.string.web_dialog_permission_refuse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    request.deny();
                }
            })
            .setPositiveButton(R.string.web_dialog_permission_allow, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmAndGrant();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.deny();
                }
            }).create();

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Returns the host of the URL, or the input unchanged when it is empty or fails to parse; a
     * URL without an authority, such as a bare path, gives null from getHost.
     */
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            return new URI(url).getHost();
        } catch (URISyntaxException ignore) {
            FastLogUtils.w(TAG, "parse host from url failed:" + url);
        }
        return url;
    }

    /**
     * The request is granted at once on the calling thread while the save runs on a background
     * executor, so the save may finish later. Saved resources are merged with every requested one,
     * so earlier grants for the page are kept.
     */
    private void grantPermissions() {
        AppExecutors.execute3(new Runnable() {
            @Override
            public void run() {
                PermissionStore store = new PermissionStore(context, appId);
                Set<String> resources = store.getGrantedResources(pageUrl);
                Collections.addAll(resources, request.getResources());
                store.saveGrantedResources(pageUrl, resources);
            }
        });
        request.grant(request.getResources());
    }

    /**
     * Returns null for an empty request, an unknown first resource, or a protected-media request
     * already settled. Audio and video capture asked for together are handled as a pair; otherwise
     * only the first resource counts, so [video, MIDI] is treated as camera alone.
     */
    private PermissionInfo buildPermissionInfo(Context context) {
        if (0 == request.getResources().length) {
            return null;
        }

        List<String> grantedPermissionList = new ArrayList<>();
        List<String> requestedPermissionList = new ArrayList<>();
        List<String> webResources = Arrays.asList(request.getResources());
        String message;
        // 合并处理摄像头和麦克风权限
        if (webResources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
            && webResources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            addIfNotGranted(grantedPermissionList, Manifest.permission.RECORD_AUDIO);
            addIfNotGranted(grantedPermissionList, Manifest.permission.CAMERA);

            requestedPermissionList.add(Manifest.permission.RECORD_AUDIO);
            requestedPermissionList.add(Manifest.permission.CAMERA);
            message = context.getString(R.string.web_camera_microphone_permission, pageUrl);
            return new PermissionInfo(grantedPermissionList, requestedPermissionList, message);
        }

        switch (webResources.get(0)) {
            case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                addIfNotGranted(grantedPermissionList, Manifest.permission.CAMERA);
                requestedPermissionList.add(Manifest.permission.CAMERA);
                message = context.getString(R.string.web_camera_permission, pageUrl);
                break;
            case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                addIfNotGranted(grantedPermissionList, Manifest.permission.RECORD_AUDIO);
                requestedPermissionList.add(Manifest.permission.RECORD_AUDIO);
                message = context.getString(R.string.web_microphone_permission, pageUrl);
                break;
            case PermissionRequest.RESOURCE_MIDI_SYSEX:
                // MIDI maps to no Android permission, so both lists stay empty and confirmAndGrant
                // grants directly.
                message = context.getString(R.string.web_midi_permission, pageUrl);
                break;
            case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                // Called from the constructor; if the status settled the request, no info is built
                // and checkPermissions later returns early.
                checkProtectContentState();
                if (stateChecked) {
                    return  null;
                }
                message = context.getString(R.string.web_mediaid_permission, pageUrl);
                break;
            default:
                // unknown permission type
                return null;
        }

        return new PermissionInfo(grantedPermissionList, requestedPermissionList, message);
    }

    /**
     * Runs on the main executor. If every resource is saved, it takes the grant path without a
     * dialog; otherwise any earlier dialog is dismissed first so only one shows, and without
     * permission info the request is denied.
     */
    private void showOrGrant(boolean isAllResourcesGranted) {
        if (isAllResourcesGranted) {
            confirmAndGrant();
        } else {
            dismissDialog();
            dialog = createPermissionDialog();
            if (null != dialog) {
                dialog.show();
            } else {
                request.deny();
            }
        }
    }

    /**
     * Saved resources are read off the main thread, then the result hops to the main executor
     * because dialogs must be shown there. An empty request counts as all saved and is granted
     * with nothing to grant.
     */
    public void checkPermissions() {
        if (stateChecked) {
            return;
        }

        AppExecutors.execute3(new Runnable() {
            @Override
            public void run() {
                Set<String> resources = new PermissionStore(context, appId).getGrantedResources(pageUrl);
                String[] requestedResources = request.getResources();

                boolean isAllResourcesGranted = true;
                // A single unsaved resource is enough to need the dialog.
                for (String rc : requestedResources) {
                    if (!resources.contains(rc)) {
                        isAllResourcesGranted = false;
                        break;
                    }
                }

                final boolean finalIsAllResourcesGranted = isAllResourcesGranted;

                AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        showOrGrant(finalIsAllResourcesGranted);
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no dialog exists; clearing the reference lets showOrGrant build a fresh
     * one.
     */
    public void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * grantedPermissions holds the Android permissions still missing, requestedPermissions every
     * Android permission the request maps to, and message the dialog text.
     */
    private static class PermissionInfo {
        List<String> grantedPermissions;
        List<String> requestedPermissions;
        String message;

        PermissionInfo(List<String> grantedPermissions, List<String> requestedPermissions, String message) {
            this.grantedPermissions = grantedPermissions;
            this.requestedPermissions = requestedPermissions;
            this.message = message;
        }
    }
}
