/*
 * Builds the request for the store method client.getApksInfo, which describes the split bundles to
 * fetch for one package. A caller sets the package name, version code, features, languages and the
 * base or language-change flags on a Builder, then calls build(). build() asks PackageManagerUtils
 * for the package's split names and uses them to fill the BundleInfo list in the order base,
 * feature, language, and to build a DeviceSpec. It also sets an invalid flag when no feature or
 * language would remain to fetch, which callers read through isInvalidRequest.
 */
package com.huawei.appgallery.foundation.store.bean.spilt;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.basement.utils.JoinUtils;
import com.huawei.appgallery.basement.utils.PackageManagerUtils;
import com.huawei.appgallery.devicekit.api.DevUtils;
import com.huawei.appgallery.devicekit.api.DeviceSpec;
import com.huawei.appgallery.foundation.pm.PackageManager;
import com.huawei.appgallery.foundation.store.kit.StoreRequestBeanEx;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.fastapp.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetApksInfoRequest extends StoreRequestBeanEx {
    public static final String APIMETHOD = "client.getApksInfo";
    private static final String TAG = "GetApksInfoRequest";
    /**
     * Filled only by build(), with at most one base, one feature and one language entry; stays
     * empty if no flag, feature or language was set.
     */
    private List<BundleInfo> bundleInfos_ = new ArrayList<>(); // bundle的信息
    private DeviceSpec deviceSpecParams_; // 终端设备的参数
    private String pkgName_; // 应用包名
    private int versionCode_;
    /**
     * Set only in build(): true when the feature list left after removing installed ones is empty,
     * or, when only languages are requested, when the DeviceSpec reports no languages.
     */
    private boolean mInvalidRequest = false;

    /**
     * Private, so instances come only from Builder.build(); every request carries the APIMETHOD
     * name.
     */
    private GetApksInfoRequest() {
        setMethod_(APIMETHOD);
    }

    /**
     * One requested bundle: build() sets the target to base, feature or language, and the value to
     * a comma-separated list.
     */
    public static class BundleInfo extends JsonBean {

        private String bundleTarget_; // bundle的目标功能特性指标，选值feature或language
        private String featureValue_; // 功能特性的值。此处feature为下载的feature，而不是全部feature

        private BundleInfo(String bundleTarget, String featureValue) {
            this.bundleTarget_ = bundleTarget;
            this.featureValue_ = featureValue;
        }

        public String getTarget() {
            return bundleTarget_;
        }

        public String getValue() {
            return featureValue_;
        }
    }

    public String getPkgName() {
        return pkgName_;
    }

    public int getVersionCode() {
        return versionCode_;
    }

    public boolean isInvalidRequest() {
        return mInvalidRequest;
    }

    public static class Builder {

        /**
         * Sets drop repeated names, and HashSet keeps no order, so the joined feature list may
         * come out in any order.
         */
        private final Set<String> mFeatureSet = new HashSet<>();
        private final Set<String> mLanguageSet = new HashSet<>();
        private boolean mRequireBase; // base是否需要下载通知，如果包中含有base.apk，选true。
        private boolean mLanguageChanged; // 语言是否发生变化，若是，选true。
        private String mPkgName; // 应用包名
        private final Context mContext;
        private int mVersionCode;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        /**
         * Exact, case-sensitive match; a null or empty array gives false, and every element must
         * be non-null.
         */
        private static boolean hasFound(String checkStr, String[] array) {
            if (array == null || array.length == 0) {
                return false;
            }

            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(checkStr)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Joins the given names with commas and, if the app is installed, appends each installed
         * module not named base (case-insensitively) and not already in the array. Example: array
         * {a}, installed modules {base, a, b}: joined is a, builder collects "b,", featureStr
         * becomes "a,b," and then "a,b".
         */
        private static String getInstallFeatures(String[] array, Context context,
                String pkgName) {
            String joinedModule = JoinUtils.join(array, ",");

            if (PackageManager.isAppInstalled(context, pkgName)) {
                String installedModulesString[] = PackageManagerUtils.getModule(context,
                        pkgName);
                if (installedModulesString == null || installedModulesString.length == 0) {
                    return joinedModule;
                }

                StringBuilder builder = new StringBuilder();
                for (String installedModule : installedModulesString) {
                    if (!installedModule.equalsIgnoreCase("base")) {
                        // 已经安装过的feature需要保留
                        if (!hasFound(installedModule, array)) {
                            builder.append(installedModule).append(",");
                        }
                    }
                }
                String inStr = builder.toString();
                if (TextUtils.isEmpty(inStr)) {
                    return joinedModule;
                }

                String featureStr;
                if (TextUtils.isEmpty(joinedModule)) {
                    featureStr = inStr;
                } else {
                    featureStr = joinedModule + "," + inStr;
                }
                // Every appended module is followed by a comma, so featureStr always ends with one
                // here, and it is cut off.
                int index = featureStr.length() - 1;
                // 去掉featureStr最后一个逗号
                featureStr = featureStr.substring(0, index);
                return featureStr;
            }

            return joinedModule;
        }

        /**
         * Gives * for a null or empty list, otherwise * plus a comma in front, so a,b becomes
         * *,a,b.
         */
        private static String addStarPrefix(String appendStr) {
            String starPrefix = "*";
            if (TextUtils.isEmpty(appendStr)) {
                return starPrefix;
            }
            starPrefix += ",";
            appendStr = starPrefix + appendStr;
            return appendStr;
        }

        public Builder addFeature(String featureName) {
            if (!TextUtils.isEmpty(featureName)) {
                mFeatureSet.add(featureName);
            }
            return this;
        }

        public Builder addLanguage(String language) {
            if (!TextUtils.isEmpty(language)) {
                mLanguageSet.add(language);
            }
            return this;
        }

        /**
         * Keys other than feature and language are ignored without any warning.
         */
        public Builder addModule(String key, String value) {
            if ("feature".equals(key)) {
                addFeature(value);
            } else if ("language".equals(key)) {
                addLanguage(value);
            }
            return this;
        }

        @NonNull
        public GetApksInfoRequest build() {
            // An empty package name is only logged; build() goes on and uses the null or empty
            // name for every lookup below.
            if (TextUtils.isEmpty(mPkgName)) {
                AppLogger.warnLog(TAG, "mPkgName must not be empty, plz call setPkgName first.");
            }

            GetApksInfoRequest request = new GetApksInfoRequest();
            request.pkgName_ = mPkgName;
            request.versionCode_ = mVersionCode;

            // These split names feed the base entry, the feature filtering, the language entry and
            // the DeviceSpec language filter, so all of them see one view of the installed
            // package.
            String[] installedSplitsPaths = PackageManagerUtils.getSplitNames(
                    mContext, request.pkgName_);
            // The base entry asks for everything (*) plus the names from getInstallFeatures, so
            // features already on the device are kept alongside the base.
            if (mRequireBase) {
                String featureStr = getInstallFeatures(installedSplitsPaths, mContext,
                        request.pkgName_);
                featureStr = addStarPrefix(featureStr);
                request.bundleInfos_.add(new BundleInfo("base", featureStr));
            }

            if (!mFeatureSet.isEmpty()) {
                // The feature entry lists what removeInstalledFeature returns for the requested
                // set and the split names; if that list is empty, the request is marked invalid
                // even though the entry is still added.
                List<String> dynamicFeatureNames = DevUtils.removeInstalledFeature(mFeatureSet,
                        installedSplitsPaths);
                String featureStr = JoinUtils.join(dynamicFeatureNames, ",");
                request.bundleInfos_.add(new BundleInfo("feature", featureStr));
                request.mInvalidRequest = dynamicFeatureNames.isEmpty();
            }

            // The language entry always holds * plus every split name, whichever languages were
            // added; the added languages reach the server only through the DeviceSpec.
            if (mLanguageChanged || !mLanguageSet.isEmpty()) {
                // request全部语言
                String featureStr = JoinUtils.join(installedSplitsPaths, ",");
                featureStr = addStarPrefix(featureStr);
                request.bundleInfos_.add(new BundleInfo("language", featureStr));
            }

            // 如果不需要拉base,也不需要额外规格，那么就只申请当前机型支持的语言规格
            boolean onlyRequireLanguages = !mRequireBase && mFeatureSet.isEmpty();

            // The language filter is switched on only when neither base nor features were asked
            // for.
            request.deviceSpecParams_ =
                    new DeviceSpec.Builder(mContext).setRequireBase(mRequireBase)
                            .setLanguages(mLanguageSet)
                            .setFilterLanguage(onlyRequireLanguages, installedSplitsPaths)
                            .setLanguageChanged(mLanguageChanged).setPkgName(mPkgName).build();

            // This branch and the feature branch never both run, because onlyRequireLanguages
            // needs an empty feature set.
            if (onlyRequireLanguages) {
                request.mInvalidRequest = request.deviceSpecParams_.isEmptyLanguage();
            }

            return request;
        }

        /**
         * One-way flag: a Builder offers no way to clear it again.
         */
        public Builder setLanguageChanged() {
            mLanguageChanged = true;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            mPkgName = pkgName;
            return this;
        }

        /**
         * One-way flag; when set, build() adds the base entry.
         */
        public Builder setRequireBase() {
            mRequireBase = true;
            return this;
        }

        public Builder setVersionCode(int versionCode) {

            this.mVersionCode = versionCode;
            return this;
        }
    }
}
