/*
 * Debug screen that loads a plugin package from a local path and drives its service through
 * buttons. A path comes either from the "appPath" extra at creation or from a file picked with the
 * system content picker. loadPlugin turns the path into a started PluginRpk stored in the plugin
 * field, which every button handler requires. Each handler sends a JSON message with a "msgId" and
 * writes the reply into that button's own TextView. onCreate must bind all the views before any
 * load, because the launch and reply callbacks write into them.
 */
package com.huawei.fastapp.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.PluginMessage;
import com.huawei.fastapp.ReplyPlatformMessage;
import com.huawei.fastapp.RpkFileUtils;
import com.huawei.fastapp.app.plugin.LaunchServiceTask;
import com.huawei.fastapp.app.plugin.PluginRpk;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.Arrays;

public class PluginLoaderActivity extends Activity {
    private static final String TAG = PluginLoaderActivity.class.getSimpleName();
    /**
     * Null until loadPlugin reaches its start step, and replaced on every later successful load;
     * each click handler logs and does nothing while it is null.
     */
    private PluginRpk plugin;
    /**
     * Shows the loaded path, then collects one appended line per launch callback.
     */
    private TextView localLoaderResult;

    private TextView startServiceResult;
    private TextView pauseServiceResult;
    private TextView resumeServiceResult;
    private TextView stopServiceResult;
    private TextView querySceneResult;
    private TextView subscribeRecommendResult;
    private TextView unsubscribeRecommendResult;
    private TextView queryAndRecommendResult;
    /**
     * Page index for onClickQueryScene; it starts at 1, advances on every click and is never reset
     * in this class.
     */
    private int pageNumber = 1;
    /**
     * Request code for the storage permission; onRequestPermissionsResult only logs it and never
     * branches on it.
     */
    private static final int REQUEST_READ_STORAGE = 291;

    @SuppressLint("WrongConstant")
    private void requestReadStoragePermission() {
        // Asks only when the permission is not yet granted, and does not wait: onCreate goes on to
        // load the plugin whatever the user answers.
        if (PermissionChecker.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_STORAGE);
        }
    }

    /**
     * Separator used between appended launch results: the platform line separator above KITKAT,
     * otherwise " | " so the entries stay on one line.
     */
    private String getLineSeparatorText() {
        int version = Build.VERSION.SDK_INT;
        if (version > Build.VERSION_CODES.KITKAT) {
            return System.lineSeparator();
        } else {
            return " | ";
        }
    }

    private void loadPlugin(final String rpkPath) {
        if (TextUtils.isEmpty(rpkPath)) {
            FastLogUtils.d(TAG, "loadPlugin(),rpkPath is empty");
            return;
        }

        RpkAppInfo appinfo = null;
        if (rpkPath.startsWith("file://")) {
            String path = "";
            try {
                // The unpack target is a fixed "rpkUnzip" folder under the external cache; if
                // resolving it throws, path stays empty and only a log line is written.
                path = getExternalCacheDir().getCanonicalFile().getCanonicalPath()
                        + File.separator + "rpkUnzip";
            } catch (Exception e) {
                FastLogUtils.e(TAG, "");
            }
            RpkFileUtils.unzipAsset(rpkPath, path, this);
            String jsSource = WXFileUtils.loadFileOrAsset(path
                            + File.separator + "manifest.json",
                    this);
            appinfo = RpkParser.parseAppConfig(this, jsSource);
            // The temporary folder is deleted before appinfo is checked, so it is removed even
            // when parsing the manifest fails.
            RpkFileUtils.deleteRecursively(new File(path));
            if (null == appinfo) {
                FastLogUtils.e(TAG, "appinfo is null");
                return;
            }
        } else if (rpkPath.startsWith("/")) {
            // Folder form: nothing is unpacked or deleted, and the manifest is read where it lies.
            String jsSource = WXFileUtils.loadFileOrAsset(rpkPath + File.separator + "manifest.json",
                    this);
            appinfo = RpkParser.parseAppConfig(this, jsSource);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        if (appinfo == null) {
            FastLogUtils.e(TAG, "appInfo is null");
            return;
        }

        plugin = new PluginRpk(appinfo.getAppPath());
        plugin.setLoadPath(rpkPath);
        plugin.setLoadListener(new LaunchServiceTask.LaunchCallback() {
            @Override
            public void onLaunchSuccess() {
                FastLogUtils.d(TAG, "onLaunchSuccess()  ");
                localLoaderResult.setText(localLoaderResult.getText()
                        + getLineSeparatorText() + "onLaunchSuccess");
            }

            @Override
            public void onLaunchFailed(int code) {
                FastLogUtils.d(TAG, "onLaunchError()  code = " + code);
                localLoaderResult.setText(localLoaderResult.getText() +
                        getLineSeparatorText() + "onLaunchError:" + code);
            }
        });
        // The launch outcome arrives later through the listener set above, not as a return value.
        plugin.start2(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent safeIntent) {
        // The incoming result intent is wrapped in a SafeIntent; a null result stays null and
        // fails the check below.
        final Intent intent;
        if (null != safeIntent) {
            intent = new SafeIntent(safeIntent);
        } else {
            intent = null;
        }

        FastLogUtils.d(TAG, "onActivityResult(),requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Result of picking a local rpk file.
        if (Activity.RESULT_OK == resultCode &&
                9 == requestCode && null != intent
                && !CommonUtils.hasParseException(intent)) {
            // Reached only for RESULT_OK with request code 9, the code onClickLocalLoader uses,
            // and only when CommonUtils.hasParseException reports no problem with the intent.
            final Uri uri1 = intent.getData();
            String path = null;
            if (null != uri1) {
                path = uri1.toString();
            }
            if (TextUtils.isEmpty(path)) {
                return;
            }

            if (path.startsWith("content://")) {
                path = FileUriUtils.getPathFromUri(uri1, this);
                path = "file://" + path;
            }

            // The path is shown before loading so the launch callbacks append after it.
            localLoaderResult.setText(path);
            loadPlugin(path);
        }
    }


    /**
     * Stops the plugin and clears its text, but keeps the field, so the other buttons still send
     * to the stopped instance.
     */
    public void onClickClosePlugin(View view) {
        if (plugin == null) {
            FastLogUtils.e(TAG, "onClickClosePlugin(),pluginRpk is null");
        } else {
            plugin.stop();
            localLoaderResult.setText("");
        }
    }

    public void onClickLocalLoader(View view) {
        FastLogUtils.d(TAG, "onClickLocalLoader()");

        // Pick a local rpk file.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type may be picked; request code 9 must match the check in onActivityResult.
        intent.setType("*/*");
        CommonUtils.startActivityForResult(this, intent, 9);
    }

    public void onClickPauseService(View view) {
        FastLogUtils.d(TAG, "onClickPauseService()");

        if (plugin == null) {
            FastLogUtils.e(TAG, "onClickPauseService(),pluginRpk is null");
            return;
        }
        pauseServiceResult.setText("");
        JSONObject message = new JSONObject();
        // Across this class, the boolean passed to PluginMessage is true only for the
        // "open_recommend" messages; every other message passes false.
        message.put("msgId", "pause_service");

        plugin.sendPlatformMessage3(new PluginMessage(message, false), new LaunchServiceTask.ReplyCallback() {
            @Override
            public void onReply(ReplyPlatformMessage message) {
                FastLogUtils.d(TAG, "onClickPauseService()->onReplyMessage():"
                        + message.toString());
                // The reply replaces the text that was cleared before the send, so the view shows
                // only the latest reply for this button.
                pauseServiceResult.setText(message.toString());
            }
        });
    }

    public void onClickQueryAndSubscribeRecommend(View view) {
        FastLogUtils.d(TAG, "onClickQueryAndSubscribeRecommend()");
        if (plugin == null) {
            FastLogUtils.e(TAG, "onClickQueryAndSubscribeRecommend(),pluginRpk is null");
            return;
        }
        queryAndRecommendResult.setText("");
        JSONObject query = new JSONObject();
        query.put("msgId", "query_service");
        JSONObject subQuery = new JSONObject();
        subQuery.put("category", "all");
        query.put("param", subQuery);
        // The query and the subscribe message below are sent back to back without waiting, and
        // both replies write the same view, so whichever reply arrives last is the one left shown.
        plugin.sendPlatformMessage3(new PluginMessage(query, false), new LaunchServiceTask.ReplyCallback() {
            @Override
            public void onReply(ReplyPlatformMessage message) {
                FastLogUtils.d(TAG, "onClickQueryAndSubscribeRecommend()->onReplyMessage():"
                        + message.toString());
                queryAndRecommendResult.setText(message.toString());
            }
        });

        JSONObject subscribe = new JSONObject();
        subscribe.put("msgId", "open_recommend");
        JSONObject suboption = new JSONObject();
        suboption.put("category", "all");
        subscribe.put("param", suboption);
        // Same category filter as the query above, but sent as the only message in this handler
        // with a true PluginMessage flag.
        plugin.sendPlatformMessage3(new PluginMessage(subscribe, true), new LaunchServiceTask.ReplyCallback() {
            @Override
            public void onReply(ReplyPlatformMessage message) {
                FastLogUtils.d(TAG, "onClickQueryAndSubscribeRecommend()->onReplyMessage():"
                        + message.toString());
                queryAndRecommendResult.setText(message.toString());
            }
        });
    }

    public void onClickQueryScene(View view) {
        FastLogUtils.d(TAG, "onClickQueryScene()");
        if (plugin == null) {
            FastLogUtils.e(TAG, "onClickQueryScene(),pluginRpk is null");
            return;
        }
        querySceneResult.setText("");
        JSONObject query = new JSONObject();
        query.put("msgId", "query_service");
        JSONObject subQuery = new JSONObject();
        subQuery.put("sceneType", "L01");
        // Post-increment sends the current page and then advances it: the first click asks for
        // page 1 and the second for page 2, each with a page size of 10.
        subQuery.put("pageNumber", pageNumber++);
        subQuery.put("pageSize", 10);
        query.put("param", subQuery);

        plugin.sendPlatformMessage3(new PluginMessage(query, false), new LaunchServiceTask.ReplyCallback() {
            @Override
            public void onReply(ReplyPlatformMessage message) {
                FastLogUtils.d(TAG, "onClickQueryScene()->onReplyMessage():"
                        + message.toString());
                querySceneResult.setText(message.toString());
            }
        });
    }

    public void onClickResumeService(View view) {
        FastLogUtils.d(TAG, "onClickResumeService()");
        if (plugin == null) {
            FastLogUtils.e(TAG, "onClickResumeService(),pluginRpk is null");
            return;
        }
        resumeServiceResult.setText("");
        JSONObject message = new JSONObject();
        message.put("msgId", "resume_service");
        // The message has no "param" object, only the "msgId".
        plugin.sendPlatformMessage3(new PluginMessage(message, false), new LaunchServiceTask.ReplyCallback() {
            @Override
            public void onReply(ReplyPlatformMessage message) {
                FastLogUtils.d(TAG, "onClickResumeService()->onReplyMessage():"
                        + message.toString());
                resumeServiceResult.setText(message.toString());
            }
        });
    }

    public void onClickStartService(View view) {
        FastLogUtils.d(TAG, "onClickStartService()");

        if (plugin == null) {
            FastLogUtils.e(TAG, "onClickStartService(),pluginRpk is null");
        } else {
            startServiceResult.setText("");
            JSONObject message = new JSONObject();
            message.put("msgId", "start_service");
            // Uses the same clear, send and show-reply pattern as the other service buttons.
            plugin.sendPlatformMessage3(new PluginMessage(message, false), new LaunchServiceTask.ReplyCallback() {
                @Override
                public void onReply(ReplyPlatformMessage replyMsg) {
                    FastLogUtils.d(TAG, "onClickStartService()->onReplyMessage():"
                            + replyMsg.toString());
                    startServiceResult.setText(replyMsg.toString());
                }
            });
        }
    }

    public void onClickStopService(View view) {
        FastLogUtils.d(TAG, "onClickStopService()");
        if (plugin == null) {
            FastLogUtils.e(TAG, "onClickStopService(),pluginRpk is null");
            return;
        }
        JSONObject objMsg = new JSONObject();
        objMsg.put("msgId", "stop_service");

        stopServiceResult.setText("");
        // The result view is cleared only after the message is built, just before sending; the
        // reply then fills it.
        plugin.sendPlatformMessage3(new PluginMessage(objMsg, false), new LaunchServiceTask.ReplyCallback() {
            @Override
            public void onReply(ReplyPlatformMessage replyMsg) {
                FastLogUtils.d(TAG, "onClickStopService()->onReplyMessage():"
                        + replyMsg.toString());
                stopServiceResult.setText(replyMsg.toString());
            }
        });
    }

    public void onClickSubscribeRecommend(View view) {
        FastLogUtils.d(TAG, "onClickSubscribeRecommend()");
        if (plugin == null) {
            FastLogUtils.e(TAG, "onClickSubscribeRecommend(),pluginRpk is null");
            return;
        }
        subscribeRecommendResult.setText("");
        JSONObject message = new JSONObject();
        message.put("msgId", "open_recommend");
        // Unlike the combined handler above, this subscription carries no "param" object.
        plugin.sendPlatformMessage3(new PluginMessage(message, true), new LaunchServiceTask.ReplyCallback() {
            @Override
            public void onReply(ReplyPlatformMessage message) {
                final String msgInfo = message.toString();
                FastLogUtils.d(TAG, "onClickSubscribeRecommend()->onReplyMessage():"
                        + msgInfo);
                subscribeRecommendResult.setText(msgInfo);
            }
        });
    }

    public void onClickUnsubscribeRecommend(View view) {
        FastLogUtils.d(TAG, "onClickUnsubscribeRecommend()");
        if (plugin == null) {
            FastLogUtils.e(TAG, "onClickUnsubscribeRecommend(),pluginRpk is null");
            return;
        }
        unsubscribeRecommendResult.setText("");
        JSONObject dataMsg = new JSONObject();
        dataMsg.put("msgId", "close_recommend");
        // Unsubscribing passes false to PluginMessage, unlike the subscribe message.
        plugin.sendPlatformMessage3(new PluginMessage(dataMsg, false), new LaunchServiceTask.ReplyCallback() {
            @Override
            public void onReply(ReplyPlatformMessage message) {
                FastLogUtils.d(TAG, "onClickUnsubscribeRecommend()->onReplyMessage():"
                        + message.toString());
                unsubscribeRecommendResult.setText(message.toString());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        FastLogUtils.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // The theme is looked up by name and applied before setContentView so that the layout
        // inflates with it; a 0 result keeps the default theme.
        int resEmui = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (resEmui != 0) {
             setTheme(resEmui);
        }
        setContentView(R.layout.activity_plugin);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(com.huawei.fastapp.R.string.plugin_loacl_debug));
        }

        // All result views are bound before requestReadStoragePermission and loadPlugin, because
        // the launch callbacks write into localLoaderResult.
        localLoaderResult = findViewById(R.id.local_loader_result);
        startServiceResult = findViewById(R.id.start_service_result);
        pauseServiceResult = findViewById(R.id.pause_service_result);
        resumeServiceResult = findViewById(R.id.resume_service_result);
        stopServiceResult = findViewById(R.id.stop_service_result);
        querySceneResult = findViewById(R.id.query_scene_result);
        subscribeRecommendResult = findViewById(R.id.subscribe_recommend_result);
        unsubscribeRecommendResult = findViewById(R.id.unsubscribe_recommend_result);
        queryAndRecommendResult = findViewById(R.id.query_and_recommend_result);

        requestReadStoragePermission();
        Intent intent = getIntent();
        if (null != intent) {
            String appPath = intent.getStringExtra("appPath");
            // The extra is shown even when absent, in which case the view is empty, but a load is
            // attempted only for a non-empty path in one of the two forms loadPlugin accepts.
            localLoaderResult.setText(appPath);
            if (!TextUtils.isEmpty(appPath)) {
                loadPlugin(appPath);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // The result is only logged; a denial does not stop or retry any load.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FastLogUtils.d(TAG, "onRequestPermissionsResult(),requestCode=" + requestCode
                + ",permissions:" + Arrays.toString(permissions) + ",grantResults:"
                + Arrays.toString(grantResults));
    }
}
