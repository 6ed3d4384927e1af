package com.huawei.fastapp;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The manifest's Application as a set-up phone runs it: Robolectric uses this Test-named subclass in
 * its place, and the device's first-run setup is marked done (Settings.Global.DEVICE_PROVISIONED), as
 * on a phone past its setup wizard, before FastApplication.onCreate reads it; its shared storage is
 * mounted, as a phone's is (Robolectric's is not, and internal://mass/ paths then lost their folder).
 * One JVM plays every process of the app here, and Robolectric installs only the providers of the
 * main process: those of the other processes (the launcher slots' startup providers, which run the
 * manifest's initializers) are installed too, before onCreate, as Android does in their processes.
 * An installed package has a native library folder (Robolectric's leaves it unset, which stops the
 * image pipeline's start).
 * Android sets up its runtime's JNI constants (the NIO buffer and FileDescriptor classes) before the app's process
 * runs; Robolectric's native runtime does it at their first use, and two threads' first use at once (the
 * loader's two icon decodes) aborts the JVM ("Class not found: java/nio/...Buffer"): one use here sets them up.
 */
public class TestFastApplication extends FastApplication {
    @Override
    public void onCreate() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Settings.Global.putInt(getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        installOtherProcessProviders();
        super.onCreate();
    }

    @SuppressWarnings("unchecked")
    private void installOtherProcessProviders() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                if (provider.processName != null && !provider.processName.equals(getPackageName())) {
                    Robolectric.setupContentProvider(
                            (Class<ContentProvider>) Class.forName(provider.name), provider.authority);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
