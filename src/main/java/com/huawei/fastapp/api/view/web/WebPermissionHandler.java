/*
 * Decides whether a web page's camera, microphone, MIDI or media-ID request is granted, combining
 * three sources: a content-state setting for protected media IDs, per-page grants stored through
 * WebPermissionRecord, and the app's Android runtime permissions. The constructor works out which
 * Android permissions the request needs and may settle a protected-media-ID request at once.
 * loadStoredPermission then reads stored grants on a background executor and returns to the main
 * executor, where either the runtime check runs directly or a dialog asks the user. Allowing leads
 * to checkAndGrant, which requests missing runtime permissions through the checker before
 * persistAndGrant stores and grants; refusing or cancelling denies.
 */
package com.huawei.fastapp.api.view.web;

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

import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.api.permission.PermissionDialogs;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;

import huawei.widget.HwTextView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *Web permission handler
 *
 */
public class WebPermissionHandler {
    /**
     * Maps an Android permission to the label passed to PermissionDialogs.getReasonFromConfig;
     * permissions not listed yield a null label.
     */
    private static final Map<String, String> PERMISSION_LABELS = new HashMap<>(2);

    private static final String TAG = "WebPermissionHandler";

    static {
        PERMISSION_LABELS.put(Manifest.permission.CAMERA, "CAMERA");
        PERMISSION_LABELS.put(Manifest.permission.RECORD_AUDIO, "RECORD_AUDIO");
    }

    private final WebClientBase checker;
    private final String origin;
    private final String url;
    private final PermissionRequest request;
    private final WXSDKInstance instance;
    private final Context context;
    /**
     * Null when the request has no resources, when its first resource is not one of the four
     * handled ones, or when the content setting already answered a protected-media-ID request.
     */
    private PermissionInfo permissionInfo;
    /**
     * Set by applyContentSetting once the request has been granted or denied, so that
     * loadStoredPermission does nothing further.
     */
    private boolean handled = false;
    /**
     * The dialog currently on screen, kept so dismissDialog can close it.
     */
    private Dialog permissionDialog;

    public WebPermissionHandler(WXSDKInstance instance, Context context, String origin, String url,
        PermissionRequest request, WebClientBase checker) {
        this.instance = instance;
        this.context = context;
        this.url = url;
        this.request = request;
        this.checker = checker;
        this.origin = origin;
        // Must come after every other field assignment, because building the info reads request,
        // url, context and, for media IDs, instance.
        permissionInfo = buildPermissionInfo(this.context);
    }

    /**
     * Grants only when every required Android permission is held, asking the checker for the rest
     * first; a negative result denies the web request and nothing is stored.
     */
    private void checkAndGrant() {
        if (permissionInfo.missingPermissions.isEmpty()) {
            persistAndGrant();
        } else {
            checker.requestPermissions(permissionInfo.missingPermissions, new GeolocationCallback() {
                @Override
                public void onResult(boolean isAllow) {
                    if (isAllow) {
                        persistAndGrant();
                    } else {
                        request.deny();
                    }
                }
            });
        }
    }

    /**
     * Reached only for protected-media-ID requests. A non-FastSDKInstance counts as allowed,
     * "value_allowed" grants and "value_blocked" denies all requested resources, and any other
     * state leaves handled false so the dialog flow continues.
     */
    private void applyContentSetting() {
        String contentState;
        if (instance instanceof FastSDKInstance) {
            contentState = ((FastSDKInstance) instance).getNetworkAdapter().getWebProtectContentState(context);
        } else {
            contentState = "value_allowed";
        }
        FastAppLog.debug(TAG, "Current web protect content state is : " + contentState);
        switch (contentState) {
            case "value_allowed":
                request.grant(request.getResources());
                handled = true;
                break;
            case "value_blocked":
                request.deny();
                handled = true;
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when there is no permission info, which handleStoredResult turns into a denial.
     */
    private AlertDialog buildPermissionDialog() {
        if (permissionInfo == null) {
            return null;
        }

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.web_permission_dialog, null);

        HwTextView permissionText = contentView.findViewById(R.id.text);
        permissionText.setText(permissionInfo.reasonText);

        List<String> rawPermissions = permissionInfo.requiredPermissions == null
                ? Collections.emptyList() : permissionInfo.requiredPermissions;

        // A configured reason is looked up only when exactly one runtime permission is required.
        // Camera plus microphone needs two and MIDI or media ID needs none, so in those cases the
        // reason view is hidden.
        String reasonText = null;
        if (rawPermissions.size() == 1) {
            reasonText = PermissionDialogs.getReasonFromConfig(
                    PERMISSION_LABELS.get(rawPermissions.get(0)));
        }

        TextView permissionReason = contentView.findViewById(R.id.permission_reason);
        if (permissionReason != null) {
            if (TextUtils.isEmpty(reasonText)) {
                permissionReason.setText("");
                permissionReason.setVisibility(View.GONE);
            } else {
                permissionReason.setText(reasonText);
            }
        }

        AlertDialog.Builder builder = DialogHelper.createBuilder(context)
                .setView(contentView)
                .setCancelable(false);

        AlertDialog permissionDialog = builder.setNegativeButton(
                R.string.web_dialog_permission_refuse,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                }
        ).setPositiveButton(
                R.string.web_dialog_permission_allow,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkAndGrant();
                    }
                }
        ).setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.deny();
                    }
                }
        ).create();
        // An outside touch cancels the dialog and the cancel listener then denies, so dismissing
        // it this way counts as refusal.
        permissionDialog.setCanceledOnTouchOutside(true);

        return permissionDialog;
    }

    /**
     * The stored set is merged with the resources being granted, so earlier grants for the same
     * url survive: stored {video} plus a request for audio saves {video, audio}. The web grant is
     * issued at once on the calling thread while the write runs on a background executor.
     */
    private void persistAndGrant() {
        AppExecutors.execute3(new Runnable() {
            @Override
            public void run() {
                WebPermissionRecord record = new WebPermissionRecord(context, origin);
                Set<String> permissionSet = record.loadPermissions(url);
                Collections.addAll(permissionSet, request.getResources());
                record.saveRecord(url, permissionSet);
            }
        });
        request.grant(request.getResources());
    }

    /**
     * Clears the field after dismissing, so repeated calls do nothing.
     */
    public void dismissDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Call after construction; does nothing if the content setting already answered. The database
     * read runs off the main thread, and the outcome is handed to the main executor because it may
     * show a dialog.
     */
    public void loadStoredPermission() {
        if (handled) {
            return;
        }

        AppExecutors.execute3(new Runnable() {
            @Override
            public void run() {
                WebPermissionRecord record = new WebPermissionRecord(context, origin);
                Set<String> recordedPermissions = record.loadPermissions(url);

                boolean firstTimeAsk = false;
                // Every requested resource must already be stored: with stored {video} and a
                // request for video and audio, audio is missing and the user is asked.
                for (String permission : request.getResources()) {
                    if (!recordedPermissions.contains(permission)) {
                        firstTimeAsk = true;
                        break;
                    }
                }
                final boolean storedAll = !firstTimeAsk;

                AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        handleStoredResult(storedAll);
                    }
                });
            }
        });
    }

    /**
     * Even with all resources stored, checkAndGrant still checks Android runtime permissions,
     * since a stored web grant says nothing about whether the app holds them now.
     */
    private void handleStoredResult(boolean storedAll) {
        if (storedAll) {
            checkAndGrant();
        } else {
            // Closes any earlier dialog so only one is on screen.
            dismissDialog();
            permissionDialog = buildPermissionDialog();
            if (permissionDialog != null) {
                permissionDialog.show();
            } else {
                request.deny();
            }
        }
    }

    /**
     * Any PermissionChecker result other than PERMISSION_GRANTED, including an app-op denial,
     * counts as missing.
     */
    @SuppressLint("WrongConstant")
    private void addIfNotGranted(List<String> permissionList, String permission) {
        if (PermissionChecker.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
        }
    }

    /**
     * Only the first resource decides the outcome unless both audio and video capture are present.
     * For example, resources [MIDI, video] take the MIDI branch, need no Android permission and
     * show the MIDI reason.
     */
    private PermissionInfo buildPermissionInfo(Context context) {
        PermissionInfo info = null;

        if (request.getResources().length == 0) {
            return info;
        }

        ArrayList<String> missingPermissions = new ArrayList<>();
        List<String> requiredPermission = new ArrayList<>();
        List<String> resourcePermission = Arrays.asList(request.getResources());

        // Both capture resources together need microphone and camera, in that order, and use a
        // combined reason text.
        boolean isCameraAndMicro = resourcePermission.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                && resourcePermission.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE);

        String reasonText;
        if (isCameraAndMicro) {
            addIfNotGranted(missingPermissions, Manifest.permission.RECORD_AUDIO);
            addIfNotGranted(missingPermissions, Manifest.permission.CAMERA);
            requiredPermission.add(Manifest.permission.RECORD_AUDIO);
            requiredPermission.add(Manifest.permission.CAMERA);
            reasonText = context.getString(R.string.web_camera_microphone_permission, url);
            info = new PermissionInfo(missingPermissions, requiredPermission, reasonText);
            return info;
        }

        switch (resourcePermission.get(0)) {
            case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                addIfNotGranted(missingPermissions, Manifest.permission.CAMERA);
                requiredPermission.add(Manifest.permission.CAMERA);
                reasonText = context.getString(R.string.web_camera_permission, url);
                break;
            case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                addIfNotGranted(missingPermissions, Manifest.permission.RECORD_AUDIO);
                requiredPermission.add(Manifest.permission.RECORD_AUDIO);
                reasonText = context.getString(R.string.web_microphone_permission, url);
                break;
            // MIDI needs no Android permission, so both lists stay empty and checkAndGrant grants
            // straight away once the user allows.
            case PermissionRequest.RESOURCE_MIDI_SYSEX:
                reasonText = context.getString(R.string.web_midi_permission, url);
                break;
            // May be settled here by the content setting, in which case no info is built.
            case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                applyContentSetting();
                if (handled) {
                    return info;
                }
                reasonText = context.getString(R.string.web_mediaid_permission, url);
                break;
            default:
                return info;
        }
        info = new PermissionInfo(missingPermissions, requiredPermission, reasonText);
        return info;
    }

    /**
     * Returns the host part of url, or null when the URI has no host component. An empty or null
     * input is returned unchanged, and an unparsable one is logged and returned unchanged.
     */
    public static String extractHost(String url) {
        String fastAppName = url;
        if (TextUtils.isEmpty(fastAppName)) {
            return fastAppName;
        }
        try {
            fastAppName = new URI(url).getHost();
        } catch (URISyntaxException e) {
           FastAppLog.warn(TAG, "parse host from url failed:" + url);
        }
        return fastAppName;
    }

    /**
     * Carries what the constructor worked out: the runtime permissions still missing, all runtime
     * permissions required, and the reason text shown in the dialog.
     */
    private static class PermissionInfo {
        List<String> missingPermissions;
        List<String> requiredPermissions;
        String reasonText;

        PermissionInfo(List<String> missingPermissions, List<String> requiredPermissions,
            String reasonText) {
            this.missingPermissions = missingPermissions;
            this.requiredPermissions = requiredPermissions;
            this.reasonText = reasonText;
        }
    }
}
