package com.taobao.weex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.start.Host;
import com.taobao.weex.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * system.media takePhoto, called by name for the page of a package run to the loader screen: once
 * the user allows the camera (the app's prompt, then the system's, answered to the loader screen),
 * the camera gets a content URI of the app's file provider to write to, and the camera's result,
 * handed to the loader screen, reaches the page as the photo's internal:// URI.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoJobTest {
    @Test
    public void theCameraWritesThroughTheProviderAndThePageGetsAnInternalUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseLoaderActivity loader = Host.runPackage("com.example.snaps", "Snaps");

        ModuleCallTest.CollectingCallback callback = new ModuleCallTest.CollectingCallback();
        WXBridgeManager.getInstance().callModuleMethod(loader.getInstance().getInstanceId(),
                "system.media", "takePhoto", ModuleCallTest.args(callback));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // then the system's prompt for the camera, answered through the loader screen
        ShadowActivity.PermissionsRequest asked = shadowOf(loader).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        loader.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult camera = shadowOf(loader).getNextStartedActivityForResult();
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

        shadowOf(loader).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Result.Payload taken = (Result.Payload) callback.nextData();
        assertEquals("success", taken.getMethod());
        JSONObject photo = (JSONObject) taken.getArguments()[0];
        assertTrue(photo.getString("uri"), photo.getString("uri").startsWith("internal://"));
        assertEquals(3L, photo.getLongValue("size"));
    }
}
