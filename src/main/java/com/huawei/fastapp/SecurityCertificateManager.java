/*
 * Holds the context and the bks archive path for certificate updates behind a lazily created
 * singleton. updateCertificate checks the archive path, stores it, and passes it with the context
 * to m.b. On success it obtains a password from m.d and gives it to four further objects. Every
 * failure is logged and reported as false rather than thrown.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * 用于更新获取证书密码
 *
 */
public class SecurityCertificateManager {
    private static final String TAG = "SecurityCertificate";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SecurityCertificateManager INSTANCE;

    private String bksPath;
    private Context context;

    private SecurityCertificateManager() {
    }

    private SecurityCertificateManager(Context context) {
        setContext(context);
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument, although setContext can still replace the context.
     */
    public static SecurityCertificateManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SecurityCertificateManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SecurityCertificateManager(context);
                }
            }
        }
        return INSTANCE;
    }

    public String getCertificatePassword() {
        return com.huawei.secure.mlkit.net.common.ssl.m.d(context);
    }

    public String getBksPath() {
        return bksPath;
    }

    public Context getContext() {
        return context;
    }

    public void setBksPath(String bksPath) {
        this.bksPath = bksPath;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 更新证书
     *
     * @param bksPath bks压缩包路径
     * @return 结果
     */
    public boolean updateCertificate(String bksPath) {
        setContext(context);
        // 判断目前是否需要进行证书更新操作
        if (TextUtils.isEmpty(bksPath)) {
            Log.e(TAG, "updateSecuritCertificate: bks path is null");
            return false;
        }
        File filePath = new File(bksPath);
        if (!filePath.exists()) {
            Log.e(TAG, "updateSecuritCertificate: file not exists");
            return false;
        } else {
            // Only the file name's suffix is checked, so "certs.zip" passes while "certs.bks"
            // returns false.
            if (!filePath.getName().endsWith(".zip")) {
                Log.e(TAG, "updateSecuritCertificate: not zip");
                return false;
            } else {
                Log.i(TAG, "updateSecuritCertificate: has new bks");
            }
        }

        // Stored only after all path checks pass, so a rejected path leaves the previous bksPath
        // in place.
        setBksPath(bksPath);

        try {
            // 解压缩文件
            if (!com.huawei.secure.mlkit.net.common.ssl.m.b(context, this.bksPath)) {
                // A false result from m.b stops the update before any password is read.
                return false;
            }

            // The same password string is handed to each of the four calls below.
            String password = getCertificatePassword();
            com.huawei.secure.mlkit.net.common.ssl.g.d(context).i(password);
            com.huawei.secure.mlkit.net.common.ssl.c.d(context).i(password);
            com.huawei.secure.mlkit.net.common.ssl.f.d(null, context).k(password);
            com.huawei.secure.mlkit.net.common.ssl.b.d(null, context).k(password);
            return true;
        } catch (com.huawei.secure.mlkit.net.common.ssl.e e) {
            Log.e(TAG, "updateSecuritCertificate: unzip exception : SecurityCommonException");
        } catch (KeyManagementException | CertificateException | NoSuchAlgorithmException | KeyStoreException
            | IOException | IllegalAccessException | UnrecoverableKeyException e) {
            Log.e(TAG, "updateSecuritCertificate: updateX509TrustManager Exception" + e.getMessage());
        }
        return false;
    }

}
