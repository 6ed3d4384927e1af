/*
 * Receives package transfer callbacks over Binder and routes each delivered package either to the
 * preload manager or to an RpkLoader. The three notify methods copy timing data from the
 * extra-info map into LoadProfiler and wrap the package details in a MediaResource. They send it
 * to a new PreloadManager when the package is a preload, otherwise to the loader given at
 * construction; with neither, they only log. The other download callbacks do nothing. onTransact
 * reports any RuntimeException thrown while dispatching a call and then rethrows it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.RpkLoader;
import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hbs2.framework.ShareDataListener;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.utils.Trace;

import java.util.List;
import java.util.Map;

public class PackageTransferListener extends ShareDataListener.Stub {
    private static final String TAG = "ShareDataListener";

    /**
     * Null when built from a Context; such a listener routes only preload packages.
     */
    private final RpkLoader loaderInfo;

    /**
     * Set only by the Context constructor and left null by the loader constructor; passed to
     * PreloadManager for preload packages.
     */
    private Context context;

    public PackageTransferListener(Context context) {
        loaderInfo = null;
        this.context = context;
    }

    public PackageTransferListener(@NonNull RpkLoader loader) {
        loaderInfo = loader;
    }

    /**
     * Copies start, download and prefetch timestamps and the package size from the map into the
     * LoadProfiler singleton, and stamps the receive time with the current clock. The map is read
     * directly, so callers must pass a non-null map.
     */
    private void recordTimings(Map extraInfo) {
        LoadProfiler.getInstance().activityReceivePrefetchTime = System.currentTimeMillis();
        LoadProfiler.getInstance().startTime = CommonUtils.castTo(extraInfo.get("startHbsService"), Long.class, true);
        LoadProfiler.getInstance().onStartCommandTime = CommonUtils.castTo(extraInfo.get("onStartCommand"), Long.class, true);
        LoadProfiler.getInstance().downloadStartTime = CommonUtils.castTo(extraInfo.get("selfPackageStartDownload"), Long.class, true);
        LoadProfiler.getInstance().downloadResponseTime = CommonUtils.castTo(extraInfo.get("selfPackageDownloadResponse"), Long.class, true);
        LoadProfiler.getInstance().downloadEndTime = CommonUtils.castTo(extraInfo.get("selfPackageEndDownload"), Long.class, true);
        LoadProfiler.getInstance().packSize = CommonUtils.castTo(extraInfo.get("selfPackageSize"), Long.class, true);
        LoadProfiler.getInstance().prefetchStartTime = CommonUtils.castTo(extraInfo.get("prefetchStart"), Long.class, true);
        LoadProfiler.getInstance().prefetchResponseTime = CommonUtils.castTo(extraInfo.get("prefetchResponse"), Long.class, true);
        LoadProfiler.getInstance().prefetchEndTime = CommonUtils.castTo(extraInfo.get("prefetchEnd"), Long.class, true);
    }

    @Override
    public void onDownloadStart(String packageName) {
    }

    @Override
    public void onFileReady(String packageName, ParcelFileDescriptor fileDescriptor, int signatureStatus) {
    }

    @Override
    public void notifyPackageStatus(int code, String packageHash, int versionCode, String fileName, String packageName, Map extraInfo, boolean isFastSign, boolean isPreloadPackage) {
        // The trace section opened here is closed at the end, so the whole dispatch is measured as
        // one section.
        Trace.beginSection("onTransferStreamPackage receive");
        FastLogUtils.iF(TAG, "onTransferStreamPackage, code:" + code);
        recordTimings(extraInfo);
        // Preload wins: a preload package goes to PreloadManager even when a loader is set.
        if (isPreloadPackage) {
            FastLogUtils.i(TAG, "onTransferStreamPackage, isPreloadPackage:true");
            // The stream variant carries package name, version, hash and file name.
            new PreloadManager().onDownloadCallback(context, MediaResource.createStream(code, packageName,
                versionCode, packageHash, fileName, isFastSign));
        } else if (loaderInfo != null) {
            loaderInfo.informSubPackage(MediaResource.createStream(code, packageName,
                versionCode, packageHash, fileName, isFastSign));
        } else {
            FastLogUtils.eF(TAG, "loader info is null.");
        }
        Trace.endSection();
    }

    @Override
    public void onDownloadError(String packageName, String error) {
    }

    @Override
    public void onDownloadComplete(String packageName, String version, String platform, Map extraInfo, boolean isFastSign) {
    }

    @Override
    public void notifyPackageNames(List<String> fileName) {
    }

    @Override
    public void notifyPackageInfo(int code, String packageHash, int versionCode, List<String> certificates, String packageName, Map info, boolean isFastSign, boolean isPreloadPackage) {
        Trace.beginSection("onTransferStreamPackageWithCertificates receive");
        FastLogUtils.iF(TAG, "onTransferStreamPackageWithCertificates , code:" + code);
        recordTimings(info);
        // Timings are already recorded when this check rejects the call. At least two entries are
        // needed because the first two are passed to createStreamWithTag. The early return closes
        // the trace section itself so it stays balanced.
        if (certificates == null || certificates.size() < 2) {
            FastLogUtils.e(TAG, "certificates is null or size less than two");
            Trace.endSection();
            return;
        }
        if (isPreloadPackage) {
            FastLogUtils.i(TAG, "onTransferStreamPackageWithCertificates, isPreloadPackage:true");
            new PreloadManager().onDownloadCallback(context, MediaResource.createStreamWithTag(code, packageName,
                versionCode, packageHash, certificates.get(0), certificates.get(1), isFastSign));
        } else if (loaderInfo != null) {
            loaderInfo.informSubPackage(MediaResource.createStreamWithTag(code, packageName,
                versionCode, packageHash, certificates.get(0), certificates.get(1), isFastSign));
        } else {
            FastLogUtils.eF(TAG, "loader info is null.");
        }
        Trace.endSection();
    }

    @Override
    public void notifyResourceStatus(int code, String packageHash, Map info, boolean isFastSign, boolean isPreloadPackage) {
        Trace.beginSection("onTransferPackage receive");
        FastLogUtils.iF(TAG, "onTransferPackage, code:" + code);
        recordTimings(info);
        if (isPreloadPackage) {
            FastLogUtils.i(TAG, "onTransferPackage, isPreloadPackage:true");
            // The normal variant carries only the code, the hash and the sign flag.
            new PreloadManager().onDownloadCallback(context, MediaResource.createNormal(code, packageHash, isFastSign));
        } else if (loaderInfo != null) {
            loaderInfo.informSubPackage(MediaResource.createNormal(code, packageHash, isFastSign));
        } else {
            FastLogUtils.eF(TAG, "loader info is null.");
        }
        FastLogUtils.i(TAG, "onTransferPackage setDownloadFinishTime");
        // The download finish time is stored as a millisecond string on every call, whichever
        // branch ran, even when no loader was found.
        OperationDataReporter.getInstance().setDownloadFinishTime(System.currentTimeMillis() + "");

        Trace.endSection();
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        try {
            return super.onTransact(code, data, reply, flags);
        } catch (RuntimeException e) {
            MaintainDataReporter.getInstance().reportTransactException(QuickAppManager.getInstance().getApplication(), e);
            throw e;
        }
    }
}
