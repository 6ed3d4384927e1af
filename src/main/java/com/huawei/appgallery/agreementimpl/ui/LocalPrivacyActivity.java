package com.huawei.appgallery.agreementimpl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.utils.ProtocolService;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.oobe.helper.UnzipUtils;
import com.huawei.fastapp.ListUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state; each launch rebuilds the URL from the helper and the current locale.
 */
public class LocalPrivacyActivity extends Activity {

    private static final String TAG = "LocalPrivacyActivity";

    // 临时目录
    private static final String DIR_PRIVACY_CENTER = "DIR_PRIVACY_CENTER";

    private static final String ZH = "zh";
    private static final String HK = "hk";
    private static final String TW = "tw";

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpPrivacyPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpPrivacyPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing here closes this activity as soon as it comes to the front, so only the opened
        // protocol page stays on screen.
        finish();
    }

    private void jumpPrivacyPage() {
        boolean isOOBE = AgreementInfoManager.getHelper().isOOBE(this);
        AgreementLog.LOG.i(TAG, "isOOBE = " + isOOBE);
        if (isOOBE) {
            // getUrl returns null when the path, the unzip or the id list fails, and that null is
            // passed on as the URL.
            ProtocolService.openUserProtocol(this, getUrl(), true);
        } else {
            ProtocolService.openUserProtocol(this, AgreementInfoManager.getHelper().getPrivacyUrl());
        }
    }

    private String getUrl() {
        String tempPath;
        try {
            tempPath = new File(getCacheDir(), DIR_PRIVACY_CENTER).getCanonicalPath();
        } catch (IOException e) {
            AgreementLog.LOG.e(TAG, "getCanonicalPath throw");
            return null;
        }
        File file = UnzipUtils.doUnzip("oobe/oobe-statement.zip", tempPath, this, true);
        if (null == file || !file.exists()) {
            AgreementLog.LOG.e(TAG, "zip failed");
            return null;
        }
        // Only the first id in this list is used to pick the statement folder; an empty or missing
        // list gives a null URL.
        List<Integer> idList = AgreementInfoManager.getHelper().getPrivacyIdList(this);
        if (ListUtils.isEmpty(idList)) {
            return null;
        }
        return "file://" + tempPath + "/cn/" + idList.get(0) + "/" + getFileName();
    }

    private String getFileName() {
        // 先判断是否为中文
        if (ZH.equalsIgnoreCase(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH))) {
            String country = Locale.getDefault().getCountry();
            if (!TW.equalsIgnoreCase(country) && !HK.equalsIgnoreCase(country)) {
                return FileName.ZH_CN;
            }
        }
        String languageAndCountry = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        AgreementLog.LOG.d(TAG, "languageAndCountry = " + languageAndCountry);
        // The key is lowercased so "en_US" matches "en_us"; any pair not listed, such as fr_FR,
        // gets the default page.
        switch (languageAndCountry.toLowerCase(Locale.ENGLISH)) {
            case Language.BO_CN:
                return FileName.BO_CN;
            case Language.UG_CN:
                return FileName.UG_CN;
            case Language.ZH_CN:
                return FileName.ZH_CN;
            case Language.ZH_HK:
                return FileName.ZH_HK;
            case Language.ZH_TW:
                return FileName.ZH_TW;
            case Language.EN_US:
                return FileName.EN_US;
            default:
                return FileName.DEFAULT;
        }
    }

    /**
     * Keys are lowercase "language_country" strings, compared against the lowercased locale pair.
     */
    interface Language {
        String BO_CN = "bo_cn";
        String UG_CN = "ug_cn";
        String ZH_CN = "zh_cn";
        String ZH_HK = "zh_hk";
        String ZH_TW = "zh_tw";
        String EN_US = "en_us";
    }

    interface FileName {

        String BO_CN = "privacy-statement-bo-cn.htm";

        String UG_CN = "privacy-statement-ug-cn.htm";

        String ZH_CN = "privacy-statement-zh-cn.htm";

        String ZH_HK = "privacy-statement-zh-hk.htm";

        String ZH_TW = "privacy-statement-zh-tw.htm";

        String EN_US = "privacy-statement-en-us.htm";

        String DEFAULT = "privacy-statement.htm";

    }

}
