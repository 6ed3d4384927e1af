package com.taobao.weex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ComponentModuleRegistrar;
import com.huawei.fastapp.core.AppInfo2;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * system.media takePhoto, called by name from a page: once the user allows the camera, the camera
 * gets a content URI of the app's file provider to write to, and the page gets the photo's
 * internal:// URI when the camera returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TakePhotoJobTest {
    @Test
    public void theCameraWritesThroughTheProviderAndThePageGetsAnInternalUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WXSDKEngine.initialize(app, new InitConfig.Builder()
                .setApiRegistryAdapter(new ComponentModuleRegistrar(false, true)).build());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FastSDKInstance instance = new FastSDKInstance(page);
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName("com.example.snaps");
        instance.setPageState(appInfo);
        AppInfo2 config = new AppInfo2();
        config.setPackageName("com.example.snaps");
        config.setName("Snaps");
        config.setPath(app.getDir("rpk", Context.MODE_PRIVATE).getPath());
        instance.setPageConfig(config);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        ModuleCallTest.CollectingCallback callback = new ModuleCallTest.CollectingCallback();
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "system.media", "takePhoto",
                ModuleCallTest.args(callback));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.huawei.fastapp.fileprovider/external_files/fastappEngine/com.example.snaps/",
                output.toString().substring(0, output.toString().indexOf("Img")));
        // the camera writes the picture through the URI (the descriptor's own close needs java.io
        // opened to Robolectric, so the stream on it is closed instead)
        try (FileOutputStream photo = new FileOutputStream(
                app.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
            photo.write(new byte[] {1, 2, 3});
        }

        WXModuleManager.findModule(instance.getInstanceId(), "system.media",
                WXModuleManager.getModuleFactory("system.media"))
                .onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Result.Payload taken = (Result.Payload) callback.nextData();
        assertEquals("success", taken.getMethod());
        JSONObject photo = (JSONObject) taken.getArguments()[0];
        assertTrue(photo.getString("uri"), photo.getString("uri").startsWith("internal://"));
        assertEquals(3L, photo.getLongValue("size"));
    }
}
