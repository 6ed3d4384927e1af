package com.huawei.fastapp;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The manifest's Application as a set-up phone runs it: Robolectric uses this Test-named subclass in
 * its place, and the device's first-run setup is marked done (Settings.Global.DEVICE_PROVISIONED), as
 * on a phone past its setup wizard, before FastApplication.onCreate reads it.
 * One JVM plays every process of the app here, and Robolectric installs only the providers of the
 * main process: those of the other processes (the launcher slots' startup providers, which run the
 * manifest's initializers) are installed too, before onCreate, as Android does in their processes.
 * An installed package has a native library folder (Robolectric's leaves it unset, which stops the
 * image pipeline's start).
 */
public class TestFastApplication extends FastApplication {
    @Override
    public void onCreate() {
        Settings.Global.putInt(getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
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
