/*
 * Gives one read of archive bytes kept by ArchiveRemoteAccessSupport to a caller whose package
 * equals the name from q0.a(context). openFile refuses any other caller, refuses when the
 * availability check returns non-zero, and serves only mode "r". openArchiveDescriptor then
 * matches the URI's token, takes the bytes out of the store, writes them to a file under the app's
 * files directory, opens that file read-only and deletes it. Every failing path returns null, and
 * the remaining provider methods do nothing.
 */
package com.huawei.hms.jos.games.archive;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.game.k0;
import com.huawei.hms.game.q0;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ArchiveRemoteAccessProvider extends ContentProvider {
    /**
     * Expects a path like /appId/uniqueName/token, as built by ArchiveRemoteAccessSupport. The
     * leading separator leaves an empty first part, so '/app1/slot1/AB12' splits into '', 'app1',
     * 'slot1', 'AB12'. Parts after the fourth are ignored.
     */
    private ParcelFileDescriptor openArchiveDescriptor(Uri uri) {
        HMSLog.i("ArchiveRemoteAccessProvider", "startReadArchive");
        String urlString = uri.getPath();
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }

        try {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            // The separator is used as a regex here; a backslash is escaped because alone it is
            // not a valid pattern.
            String[] segments = urlString.split(File.separatorChar == '\\' ? "\\\\" : File.separator);
            if (segments.length < 4) {
                return null;
            }

            String appId = segments[1];
            String uniqueName = segments[2];
            String randomValue = segments[3];
            String randomStr = ArchiveRemoteAccessSupport.get().readRandomValue(appId, uniqueName);
            // readRandomValue gives null for an unknown or expired token, so those requests stop
            // here.
            if (TextUtils.isEmpty(randomValue) || !randomValue.equals(randomStr)) {
                return null;
            }

            String archivePath = context.getFilesDir().getCanonicalPath();
            if (TextUtils.isEmpty(archivePath)) {
                return null;
            }

            File file = new File(archivePath, uniqueName);
            // The bytes leave the store before the checks below, so a request that fails them
            // still uses up the archive, and a repeat open of the same URI gets null.
            byte[] archiveBytes = ArchiveRemoteAccessSupport.get().takeArchiveContent(uniqueName);
            if (file.exists() || archiveBytes.length <= 0) {
                return null;
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(archiveBytes, 0, archiveBytes.length);
                fos.flush();
                // The opened descriptor stays readable after the file itself is deleted
                ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                // A failed delete is only logged; the descriptor is still returned and the file
                // stays.
                if (!file.delete()) {
                    HMSLog.e("ArchiveRemoteAccessProvider", "delete failed !");
                }
                return pfd;
            } catch (IOException e) {
                HMSLog.e("ArchiveRemoteAccessProvider", "openFile meet IOException");
                return null;
            } finally {
                // Closes only the writing stream; the returned descriptor stays open for the
                // caller.
                IOUtils.closeQuietly(fos);
            }
        } catch (RuntimeException e) {
            HMSLog.e("ArchiveRemoteAccessProvider", "openFile meet Exception");
        } catch (Exception e) {
            HMSLog.e("ArchiveRemoteAccessProvider", "openFile meet IOException");
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        Context context = null;
        if (getContext() != null) {
            context = getContext();
        } else {
            context = k0.b().a();
        }
        if (context == null) {
            HMSLog.i("ArchiveRemoteAccessProvider", "openFile failed, context is null");
            return null;
        }

        // The binder caller's package name must equal the name from q0.a(context); any other
        // caller is logged and refused.
        int callingUid = Binder.getCallingUid();
        String packageName = context.getPackageManager().getNameForUid(callingUid);
        String hmsPackageName = q0.a(context);
        if (TextUtils.isEmpty(hmsPackageName)) {
            HMSLog.e("ArchiveRemoteAccessProvider", "hmsPackageName is null.");
            return null;
        } else if (!hmsPackageName.equals(packageName)) {
            HMSLog.i("ArchiveRemoteAccessProvider", "calling appId:" + packageName);
            return null;
        }

        int retCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        if (retCode != 0) {
            HMSLog.i("ArchiveRemoteAccessProvider", "hms apk invalid, retCode:" + retCode);
            return null;
        }

        // Only the exact mode 'r' is served.
        if ("r".equals(mode)) {
            return openArchiveDescriptor(uri);
        }

        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
