/*
 * Runs a share request that comes in on its launch intent through the platform share chooser, then
 * reports the outcome back as an activity result. handleIntent feeds dispatchByState, which sends
 * new requests to a type-specific validator and then to shareWithIntent. Text-like types become a
 * single text/plain message. Image shares first check the storage permission, then copy the image
 * into a cache file off the calling path and turn it into a content Uri. shareState, saved across
 * recreation, decides whether a resume, back press or relaunch waits, cancels or just finishes.
 * Each finish path returns RESULT_OK with a "__ret_code__" extra of 0 for success, 2 for cancel or
 * 1 for failure.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemShareActivity extends Activity {

    /**
     * Boolean intent extra that marks a launch as a share request; handleIntent ignores intents
     * where it is absent or false.
     */
    public static final String REQUEST_FLAG_KEY = "__is_req__";
    /**
     * shareState moves from IDLE to SHARING only once the chooser has started, and to DONE when
     * any result is reported; it is saved under STATE_KEY so a recreated activity keeps its place.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SHARING = 1;
    private static final int STATE_DONE = 2;
    /**
     * Delay handed to timeoutTimer.scheduleFinish while the chooser is outstanding: 3 * 1000 =
     * 3000 ms.
     */
    private static final int TIMEOUT_MS = 3 * 1000;
    private static final String STATE_KEY = "__state__";
    private static final String TAG = "SystemShareActivity";
    private static final String NEWLINE = "\n";
    private static final int SHARE_ERROR_CODE = 1003;
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String SHARE_FAIL_MSG = "system_share_fail";
    /**
     * Package-like marker placed in the exclusion list, so any chooser candidate reporting this
     * exact package name is left out.
     */
    private static final String CUSTOM_MORE_PACKAGE = "#WiseDist.customMore#";
    private static final String MIME_TEXT_PLAIN = "text/plain";
    private static final String MIME_IMAGE = "image/*";
    private int shareState = STATE_IDLE;
    /**
     * Cleared in onPause and armed again by waitForShareResult; it is set to null in onDestroy,
     * which waitForShareResult checks before use.
     */
    private DelayFinisher timeoutTimer = new DelayFinisher(this);
    private String appId;
    private String fastAppPackageName;
    private String instanceId;

    private String callbackId;

    /**
     * Path of the image to share. The grant callback passes it to shareImageFile, and its
     * local-or-not status picks how the temp file is named and whether the original file can serve
     * as a fallback.
     */
    private String imageTransformPath;

    /**
     * The first onResume comes straight after onCreate, while the chooser has not yet been left,
     * so that resume must not arm the timer.
     */
    private boolean firstResume = true;

    /**
     * try to finish activity.
     */
    public void tryFinish() {
        // Only acts while the chooser is outstanding; in IDLE or DONE, finishing is left to the
        // result paths, which put their own result extras.
        FastLogUtils.i(TAG, "tryFinish onState:" + shareState);
        if (shareState != STATE_SHARING) {
            return;
        }
        // 当页面已被finish时，不发送回调事件
        if (isFinishing()) {
            return;
        }
        // Plain RESULT_OK with no "__ret_code__" extra, unlike the success, cancel and failure
        // paths.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String getPackageName() {
        return super.getPackageName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps the chooser's result code: OK becomes ret code 0, CANCELED becomes 2, anything else
        // becomes failure 1003.
        if (resultCode == RESULT_OK) {
            onShareSuccess();
        } else if (resultCode == RESULT_CANCELED) {
            onShareCancel();
        } else {
            notifyShareFailed(SHARE_ERROR_CODE, SHARE_FAIL_MSG);
        }
    }

    @Override
    public void onBackPressed() {
        // Instead of finishing at once, a back press during sharing only arms the timeout; in any
        // other state it does nothing.
        waitForShareResult();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        FastLogUtils.w(TAG, " SystemShareActivity onCreate");
        final Intent intent = getIntent();
        // Restoring before handleIntent lets a recreated activity see its saved shareState, so
        // dispatchByState does not start a second share.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutTimer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending timed finish while the activity is in the background; the next onResume
        // arms it again.
        timeoutTimer.clearDeadline();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first permission in the request is checked, since checkStoragePermission
            // asks for exactly one; a denial or an empty result array counts as a user cancel (ret
            // code 2), not a failure.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareImageFile(imageTransformPath);
            } else {
                onShareCancel();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys fall back to the current values for state, app id and package name; the ids
        // and image path come back as null when absent.
        shareState = savedInstanceState.getInt(STATE_KEY, shareState);
        appId = savedInstanceState.getString("__app_id__", appId);
        fastAppPackageName = savedInstanceState.getString("__fast_app_package_name__",
                fastAppPackageName);
        instanceId = savedInstanceState.getString("__instance_id__");
        callbackId = savedInstanceState.getString("__callback_id__");
        imageTransformPath = savedInstanceState.getString("__share_image_transform_path__");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            FastLogUtils.i(TAG, "onResume, skip systemShare_firstResume at state:" + shareState);
            return;
        }
        FastLogUtils.i(TAG, "onResume, state:" + shareState);
        waitForShareResult();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onRestoreInstanceState; shareState must be written so a
        // recreated activity does not treat an outstanding share as new.
        outState.putInt(STATE_KEY, shareState);
        outState.putString("__app_id__", appId);
        outState.putString("__fast_app_package_name__", fastAppPackageName);
        outState.putString("__instance_id__", instanceId);
        outState.putString("__callback_id__", callbackId);
        outState.putString("__share_image_transform_path__", imageTransformPath);

        super.onSaveInstanceState(outState);
    }

    private void handleIntent(Intent intent) {
        FastLogUtils.i(TAG, "handleIntent on State:" + shareState);
        // Failure 200 is reported here before any callback id has been read, so the result carries
        // null instance and callback ids.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            notifyShareFailed(200, "handIntent, null intent");
            return;
        }
        boolean isRequest = intent.getBooleanExtra(REQUEST_FLAG_KEY, false);
        if (!isRequest) {
            return;
        }
        // 状态判定
        dispatchByState(intent);
    }

    /**
     * IDLE starts a new share. SHARING means the activity was rebuilt with a share already
     * outstanding, so it is reported as cancelled. DONE or any unknown value just finishes without
     * setting a new result.
     */
    private void dispatchByState(Intent intent) {
        switch (shareState) {
            case STATE_IDLE:
                handleShareRequest(intent);
                break;
            case STATE_SHARING:
                onShareCancel();
                break;
            case STATE_DONE:
            default:
                finish();
        }
    }

    private void handleShareRequest(Intent intent) {
        // The fast app package name is the only required common field; the ids and image path may
        // be null and are passed through as they are.
        fastAppPackageName = intent.getStringExtra("__fast_app_package_name__");
        if (fastAppPackageName == null) {
            notifyShareFailed(200, "null fastAppPackageName");
            return;
        }
        instanceId = intent.getStringExtra("__instance_id__");
        callbackId = intent.getStringExtra("__callback_id__");
        imageTransformPath = intent.getStringExtra("__share_image_transform_path__");
        // A missing "__share_type__" becomes -1 and falls through to the default branch as failure
        // 202.
        ShareParams shareParams = new ShareParams(
                intent.getIntExtra("__share_type__", -1),
                intent.getStringExtra("__share_title__"),
                intent.getStringExtra("__share_summary__"),
                intent.getStringExtra("__share_target_url__"),
                intent.getStringExtra("__share_image_base_path__"),
                intent.getStringExtra("__share_media_url__")
        );
        // Type codes: 0 web link, 1 text, 2 image, 3 and 4 audio; each validator checks its own
        // required fields before sharing.
        switch (shareParams.getShareType()) {
            case 0:
                shareWebLink(shareParams);
                break;
            case 1:
                shareText(shareParams);
                break;
            case 2:
                shareImage(shareParams);
                break;
            case 3:
                shareAudioMedia(shareParams);
                break;
            case 4:
                shareAudio(shareParams);
                break;
            default:
                notifyShareFailed(202,
                        "invalid shareType:" + shareParams.getShareType());
                break;
        }
    }

    private void waitForShareResult() {
        // The timer is armed only while the chooser is outstanding, so resumes and back presses in
        // IDLE or DONE leave the activity as it is.
        if (shareState != STATE_SHARING) {
            return;
        }
        if (timeoutTimer == null) {
            return;
        }
        timeoutTimer.scheduleFinish(TIMEOUT_MS);
    }

    /**
     * Success, cancel and failure all use RESULT_OK for the activity result; the caller tells them
     * apart by "__ret_code__" (0, 2 or 1) and matches them to its request through the instance and
     * callback ids.
     */
    private void onShareSuccess() {
        FastLogUtils.i(TAG, "share success");
        shareState = STATE_DONE;
        Intent intent = new Intent();
        intent.putExtra("__ret_code__", 0);
        intent.putExtra("__instance_id__", instanceId);
        intent.putExtra("__callback_id__", callbackId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onShareCancel() {
        FastLogUtils.w(TAG, "share cancel");
        shareState = STATE_DONE;
        Intent intent = new Intent();
        intent.putExtra("__ret_code__", 2);
        intent.putExtra("__instance_id__", instanceId);
        intent.putExtra("__callback_id__", callbackId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds an error code (200 bad input or load failure, 202 invalid parameters, 1003 chooser
     * failure) and a message to the shared result fields.
     */
    private void notifyShareFailed(int errorCode, String errorStr) {
        FastLogUtils.i(TAG, "share fail, errCode:" + errorCode + " errStr:" + errorStr);
        shareState = STATE_DONE;
        Intent intent = new Intent();
        intent.putExtra("__ret_code__", 1);
        intent.putExtra("__instance_id__", instanceId);
        intent.putExtra("__callback_id__", callbackId);
        intent.putExtra("__err_code__", errorCode);
        intent.putExtra("__err_str", errorStr);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A web link needs a non-empty title and target URL; summary and media URL are optional text
     * additions.
     */
    private void shareWebLink(@NonNull ShareParams shareParams) {
        if (TextUtils.isEmpty(shareParams.getTitle())) {
            notifyShareFailed(202,
                    "null title on shareType:" + shareParams.getShareType());
            return;
        }
        if (TextUtils.isEmpty(shareParams.getTargetUrl())) {
            notifyShareFailed(202,
                    "null targetUrl on shareType:" + shareParams.getShareType());
            return;
        }
        shareWithIntent(shareParams);
    }

    private void shareText(@NonNull ShareParams shareParams) {
        if (TextUtils.isEmpty(shareParams.getTitle())) {
            notifyShareFailed(202, "Text Share Failed, null title");
            return;
        }
        shareWithIntent(shareParams);
    }

    /**
     * Audio shares need title, target URL, image path and media URL, yet the message built in
     * shareWithIntent is text only and does not use the image path.
     */
    private void shareAudioMedia(@NonNull ShareParams shareParams) {
        if (TextUtils.isEmpty(shareParams.getTitle())) {
            notifyShareFailed(202, "Audio Share Failed, null title");
            return;
        }
        if (TextUtils.isEmpty(shareParams.getTargetUrl())) {
            notifyShareFailed(202, "Audio Share Failed, null targetUrl");
            return;
        }
        if (TextUtils.isEmpty(shareParams.getImageBasePath())) {
            notifyShareFailed(202, "Audio Share Failed, null imagePath");
            return;
        }
        if (TextUtils.isEmpty(shareParams.getMediaUrl())) {
            notifyShareFailed(202, "Audio Share Failed, null mediaUrl");
            return;
        }
        shareWithIntent(shareParams);
    }

    private void shareAudio(@NonNull ShareParams shareParams) {
        if (TextUtils.isEmpty(shareParams.getTitle())) {
            notifyShareFailed(202, "Audio Share Failed, null title");
            return;
        }
        if (TextUtils.isEmpty(shareParams.getTargetUrl())) {
            notifyShareFailed(202, "Audio Share Failed, null targetUrl");
            return;
        }
        if (TextUtils.isEmpty(shareParams.getImageBasePath())) {
            notifyShareFailed(202, "Audio Share Failed, null imagePath");
            return;
        }
        if (TextUtils.isEmpty(shareParams.getMediaUrl())) {
            notifyShareFailed(202, "Audio Share Failed, null mediaUrl");
            return;
        }
        shareWithIntent(shareParams);
    }

    /**
     * Only the image base path is checked here, but the file actually shared is taken from
     * imageTransformPath.
     */
    private void shareImage(@NonNull ShareParams shareParams) {
        if (TextUtils.isEmpty(shareParams.getImageBasePath())) {
            notifyShareFailed(202, "Image Share Failed, null imagePath");
            return;
        }
        shareWithIntent(shareParams);
    }

    private void shareWithIntent(ShareParams shareParams) {
        // Image shares go through the permission check. If it is not yet granted, the request
        // dialog is shown and onRequestPermissionsResult continues the share later.
        if (2 == shareParams.getShareType()) {
            if (checkStoragePermission()) {
                shareImageFile(imageTransformPath);
            }
        } else {
            Intent share = new Intent(Intent.ACTION_SEND);
            // Empty parts are dropped and each non-empty later part is put on its own line. Title
            // "Hi", summary "S", no media URL and target "u" give "Hi\nS\nu".
            String title = !TextUtils.isEmpty(shareParams.getTitle())
                    ? shareParams.getTitle()
                    : "";
            String summary = TextUtils.isEmpty(shareParams.getSummary())
                    ? ""
                    : NEWLINE + shareParams.getSummary();
            String mediaUrl = TextUtils.isEmpty(shareParams.getMediaUrl())
                    ? ""
                    : NEWLINE + shareParams.getMediaUrl();
            String url = TextUtils.isEmpty(shareParams.getTargetUrl())
                    ? ""
                    : NEWLINE + shareParams.getTargetUrl();
            String content = title + summary + mediaUrl + url;
            share.setType(MIME_TEXT_PLAIN);
            share.putExtra(Intent.EXTRA_TEXT, content);
            startShareChooser(share);
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the request with
     * PERMISSION_REQUEST_CODE and returns false, and the result comes back asynchronously.
     */
    private boolean checkStoragePermission() {
        String[] requestPermission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (ContextCompat.checkSelfPermission(SystemShareActivity.this,
                requestPermission[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SystemShareActivity.this, requestPermission,
                    PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }


    private void shareUri(final Uri uri) {
        // Show Intent for share:
        s.b.c(new Runnable() {
            @Override
            public void run() {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType(MIME_IMAGE);
                // setFlags replaces all flags, so the read grant is the only flag on this intent.
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startShareChooser(share);
            }
        });
    }

    /**
     * Splits the file name at the last dot. "photo.png" gives base "photo" and suffix ".png".
     * "photo." gives base "photo" and an empty suffix, because the dot is the last character.
     * "photo" gives an empty suffix.
     */
    private void shareImageFile(String imagePath) {
        String imageName = extractFileName(imagePath);
        if (imageName == null) {
            return;
        }
        int separatorIndex = imageName.lastIndexOf('.');
        // 可以保证文件路径不为空
        final String fileBaseName = (separatorIndex < 0) ? imageName
                : imageName.substring(0, separatorIndex);
        String baseSuffix;
        if ((separatorIndex < 0) || (separatorIndex >= (imageName.length() - 1))) {
            baseSuffix = "";
        } else {
            baseSuffix = imageName.substring(separatorIndex);
        }
        final String fileExtension = baseSuffix;
        // The download, copy and MediaStore lookups run inside a Runnable handed to s.b.a rather
        // than inline.
        s.b.a(new Runnable() {
            @Override
            public void run() {
                File tmpFile = resolveShareImage(imagePath, fastAppPackageName,
                        fileBaseName, fileExtension);
                if (tmpFile == null) {
                    notifyShareFailed(200, "load image fail");
                    return;
                }
                Uri uri = null;
                // 为了避免文件转换成Uri的时候出现程序崩溃
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(SystemShareActivity.this,
                                getPackageName() + ".fileprovider", tmpFile);
                    } else {
                        uri = Uri.fromFile(tmpFile);
                    }
                } catch (IllegalArgumentException illEx) {
                    FastLogUtils.e(TAG, "getUriForFile fail");
                }
                // A MediaStore content Uri for the temp file is preferred when one can be found or
                // inserted; otherwise the FileProvider or file Uri above is kept, which is null if
                // getUriForFile threw.
                uri = getMediaUriFromPath(SystemShareActivity.this, tmpFile.toString(), uri);
                shareUri(uri);
            }
        });
    }

    /**
     * Both callers pass imageTransformPath as imagePath. The image is copied into a fresh cache
     * file, and if that fails the original path is returned as a File only when it is local. Null
     * means nothing usable, which the caller reports as failure 200.
     */
    private File resolveShareImage(String imagePath, String fastAppPackage,
                                   String fileBaseName, String imageSuffix) {
        String cachePath = imagePath;
        try {
            File tempFile = prepareTempImage(fastAppPackage, fileBaseName, imageSuffix);
            if (tempFile == null) {
                return null;
            }
            // The canonical path is the copy target, so the copied bytes land in the file that is
            // returned.
            String tempPath = tempFile.getCanonicalPath();
            if (downloadImageTo(imagePath, tempPath, imageSuffix)) {
                return tempFile;
            }
            if (FileUriUtils.isLocalPath(imageTransformPath)) {
                return new File(cachePath);
            }
            return null;
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "share save tmp pic fail");
            if (FileUriUtils.isLocalPath(imageTransformPath)) {
                return new File(cachePath);
            }
            return null;
        }
    }

    @Nullable
    private File prepareTempImage(String fastAppPackage, String fileBaseName, String imageSuffix)
            throws IOException {
        // The temp folder is "<external cache dir for the fast app>/tmp/"; the separator is
        // appended first so that "tmp" is not glued onto the last directory name.
        File appCacheRoot = AppFileUtils.getExternalCacheDir(this, fastAppPackage, true);
        if (appCacheRoot == null) {
            return null;
        }
        String tempCacheRoot = appCacheRoot.getCanonicalPath();
        if (!tempCacheRoot.endsWith(File.separator)) {
            tempCacheRoot += File.separator;
        }
        String tmpPath = tempCacheRoot + "tmp" + File.separator;
        ensureDirExists(new File(tmpPath));
        // 可以保存的是固定的格式
        File tempFile = createTempImageFile(fileBaseName, imageSuffix, tmpPath);
        return tempFile;
    }

    private void ensureDirExists(File tmpFolder) {
        if (tmpFolder == null) {
            return;
        }
        // Also runs mkdirs when a plain file has that name, in which case mkdirs fails and only a
        // log line results; later file creation then fails instead.
        if (!tmpFolder.exists() || !tmpFolder.isDirectory()) {
            boolean result = tmpFolder.mkdirs();
            if (!result) {
                FastLogUtils.e(TAG, "saveBitmap mkdirs fail");
            }
        }
    }

    /**
     * Keeps the suffix only when it is one of the image extensions in the pattern, matched
     * case-insensitively. ".JPG" stays ".JPG" and ".bmp" becomes empty. If the loop finds several
     * matches, the last one wins.
     */
    private File createTempImageFile(String fileBaseName, String imageSuffix, String tmpPath) {
        String tmpFilePath = tmpPath;
        String tmpFileBaseNam = fileBaseName;
        String tmpFileSuffix = "";
        if (!tmpFilePath.endsWith(File.separator)) {
            tmpFilePath += File.separator;
        }
        final String testPha = "\\.jpeg|\\.jpg|\\.png|\\.gif|\\.webp";
        final int patternFlags = Pattern.CASE_INSENSITIVE;
        final Matcher matcher = Pattern.compile(testPha, patternFlags).matcher(imageSuffix);
        while (matcher.find()) {
            String key = matcher.group();
            tmpFileSuffix = key;
        }
        File tmpFile = null;
        // For a non-local source the name is the hash code of the folder path, so repeated shares
        // into the same folder reuse one name, such as "<hash>.png". A local source gets a unique
        // file whose name starts with a random UUID.
        if (!FileUriUtils.isLocalPath(imageTransformPath)) {
            // 降级处理：使用一个固定的名字，只是为了保证文件能被创建出来
            tmpFileBaseNam = String.valueOf(tmpFilePath.hashCode());
            tmpFile = new File(tmpFilePath + tmpFileBaseNam + tmpFileSuffix);
        } else {
            try {
                tmpFile = File.createTempFile(UUID.randomUUID().toString(),
                        tmpFileSuffix,
                        new File(tmpFilePath));
            } catch (IOException ioEx) {
                notifyShareFailed(200, SHARE_FAIL_MSG);
            }
        }
        return tmpFile;
    }

    private boolean downloadImageTo(String imagePath, String temPathFile, String imageSuffix) {
        try {
            // Glide resolves the path, whether remote or local, into its own cached file, and
            // get() blocks until that finishes. Any error, including interruption, returns false
            // so the caller can fall back.
            File file = Glide.with(this).downloadOnly().load(imagePath).submit().get();
            FileUriUtils.copyFile(file.getCanonicalPath(), temPathFile);
            return true;
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "load image fail");
            return false;
        }
    }

    /**
     * Backslashes become slashes before splitting, so "a\\b/c.png" gives "c.png".
     */
    private String extractFileName(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            FastLogUtils.e(TAG, "tmpUrl is null");
            return null;
        }
        String trimUrl = imagePath.trim();
        trimUrl = trimUrl.replace('\\', '/');
        String[] arrPath = trimUrl.split("/");
        int arrLen = arrPath.length;
        // split always returns at least one element for non-empty input, except when the string is
        // made only of separators, such as "/" or "//", where trailing empty strings are removed
        // and the length is 0.
        if (arrLen <= 0) {
            FastLogUtils.e(TAG, "arrPath.length = 0");
            return null;
        } else {
            return arrPath[arrLen - 1];
        }
    }

    private void startShareChooser(@NonNull Intent shareIntent) {
        PackageManager pm = getPackageManager();
        if (pm == null) {
            FastLogUtils.e(TAG, "share pm is null return");
            return;
        }
        // When no activity can handle the intent, nothing is started and shareState stays IDLE.
        List<ResolveInfo> candidates = pm.queryIntentActivities(shareIntent, 0);
        if (!candidates.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            List<String> excludedList = getExcludedPackages();
            for (ResolveInfo info : candidates) {
                ActivityInfo activityInfo = info.activityInfo;
                if (excludedList.contains(activityInfo.packageName)) {
                    continue;
                }
                // The same intent object is retargeted on each pass, and a LabeledIntent carrying
                // the target's label and icon is added for every candidate that is not excluded.
                shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
                try {
                    shareIntent.setPackage(activityInfo.packageName);
                } catch (IllegalArgumentException illEx) {
                    FastLogUtils.e(TAG, "doShare setPackage exception.");
                }
                targetedShareIntents.add(new LabeledIntent(shareIntent, activityInfo.packageName,
                        info.loadLabel(pm), info.icon));
            }
            String shareTitle = getResources().getString(R.string.share);
            try {
                // The first labeled intent becomes the chooser's main target and the rest become
                // its initial intents. If every candidate was excluded, remove(0) on the empty
                // list throws, and the catch reports failure 1003.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), shareTitle);
                if (chooserIntent == null) {
                    FastLogUtils.e(TAG, "share createChooser failed return");
                    return;
                }
                // Format the intents and start the main Intent
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));
                // shareState becomes SHARING only after the launch succeeds, so a failed start
                // never leaves the activity waiting for a result.
                startActivityForResult(chooserIntent, 21);
                shareState = STATE_SHARING;
            } catch (Exception ex) {
                notifyShareFailed(SHARE_ERROR_CODE, SHARE_FAIL_MSG);
            }
        }
    }

    /**
     * A new list is built on each call: one fixed package name plus the custom marker.
     */
    private List<String> getExcludedPackages() {
        List<String> excludedList = new ArrayList<>();
        excludedList.add("com.tencent.mm");
        excludedList.add(CUSTOM_MORE_PACKAGE);
        return excludedList;
    }

    /**
     * Looks for a MediaStore image row whose DATA column equals the path and builds "<images
     * uri>/<id>" from it. If none is found, it tries to insert a row for the path. When both fail,
     * including on a SecurityException, defaultUri is returned.
     */
    private Uri getMediaUriFromPath(Context context, String path, Uri defaultUri) {
        if (TextUtils.isEmpty(path)) {
            return defaultUri;
        }
        Uri mImageUri = null;
        Cursor cursor = null;
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            cursor = context.getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "= ?",
                            new String[]{path}, null);

            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                final int id = cursor.getInt(columnIndex);
                mImageUri = Uri.withAppendedPath(uri, String.valueOf(id));
            }
        } catch (SecurityException e) {
            FastLogUtils.e("SecurityException");
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "getMediaUriFromPath fail");
        } finally {
            // The cursor is closed whether the query succeeded, found nothing or threw.
            StreamUtils.closeQuietly(cursor);
        }
        if (mImageUri == null) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                mImageUri = context.getContentResolver().insert(uri, values);
            } catch (SecurityException e) {
                FastLogUtils.e("SecurityException");
            } catch (Exception ex) {
                FastLogUtils.e(TAG, "insert image fail");
            }
        }
        if (mImageUri != null) {
            return mImageUri;
        }
        return defaultUri;
    }
}
