/*
 * Reads information about installed packages through PackageManager: display labels, version
 * codes, split names, metadata flags, and string and XML resources of another package. Each public
 * method catches its own exceptions, logs them and returns a fallback such as the package name, 0,
 * false, an empty string or an empty collection. Resource reads go through getTargetContext, which
 * builds a package context and caches only the most recent one in a shared weak reference.
 * Repeated calls for the same package reuse that context while it is still reachable.
 */
package com.huawei.appgallery.basement.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.huawei.appgallery.basement.AppGalleryBasementLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class PackageManagerUtils
{
    public static final String TAG = "PackageManagerUtils";
    /**
     * The field is volatile so every thread sees the latest cached context. It is weak, so the
     * cache never keeps a package context alive on its own.
     */
    private static volatile WeakReference<Context> pkgContextRef;

    public static @NonNull
    String getAppLabel(@NonNull Context context,@NonNull String pkgName)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            // Flags of 0 request no extra data, since only the label is needed.
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
            return ai.loadLabel(pm).toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when reading application label: "+ e);
        }
        catch (Exception e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when reading application label: "+ e);
        }
        // On any failure the package name itself serves as the label, e.g. an uninstalled package
        // yields its own name.
        return pkgName;
    }

    /**
     * Splits the fused-modules metadata value on commas, e.g. "base,feature" gives
     * {"base","feature"}. Null arguments give an empty array, while a package without the value,
     * or one whose lookup fails, gives null.
     */
    public static String[] getModule(@Nullable Context context, @Nullable String pkgName)
    {
        if (null == context || null == pkgName)
        {
            return new String[0];
        }
        String modules = getModules(context, pkgName);
        if(!TextUtils.isEmpty(modules))
        {
           return modules.split(",");
        }
        return null;
    }

    private static String getModules(@Nullable Context context, @Nullable String pkgName)
    {
        if (null == context || null == pkgName)
        {
            return null;
        }
        String modules = null;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed here; without it appInfo.metaData is not filled in.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            if (null != appInfo.metaData)
            {
                modules = appInfo.metaData.getString("com.android.dynamic.apk.fused.modules");
                AppGalleryBasementLog.LOG.i(TAG,"modules="+modules);
            }
        }
        catch (Exception exception)
        {
            // Lookup failures are only logged, which leaves modules null so getModule returns
            // null.
            AppGalleryBasementLog.LOG.w(TAG,"catch a exception in getModules");
        }
        return modules;
    }

    /**
     * 获取应用的Split apk名称集合
     * @param context 上下文
     * @param pkgName 包名
     * @return splits
     */
    public static @NonNull String[] getSplitNames(@Nullable Context context,@Nullable String pkgName)
    {
        String splits[] = new String[0];
        if(context == null || pkgName == null) {
            return splits;
        }
        try
        {
            PackageManager pm = context.getPackageManager();
            // splitNames is null for a package with no splits, and toNonNull turns that into an
            // empty array.
            splits = NonNullUtils.toNonNull(pm.getPackageInfo(pkgName,0).splitNames);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"NameNotFoundException: " + e);
        }
        catch (Exception e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"Exception: " + e);
        }
        return splits;
    }

    /**
     * 根据包名获取splits的多语言配置
     * @param context 上下文
     * @param pkgName 包名
     */
    public static Set<String> getSplitsInfo(@Nullable Context context, @Nullable String pkgName)
    {
        Set<String> support = new HashSet<>();
        if (null == context || null == pkgName)
        {
            return support;
        }
        try
        {
            // The resource name comes from the package's split metadata. It is resolved to an XML
            // resource id in the target package and parsed by processXmlEvent, which adds language
            // codes to support in place. A failure before parsing leaves the set empty; a failure
            // during parsing keeps the entries read so far.
            Context targetContext = getTargetContext(context, pkgName);
            String str = getSplitsPath(context, pkgName);
            // If the metadata value is missing, str is empty and getIdentifier returns 0. getXml
            // then throws Resources.NotFoundException and an empty set is returned.
            int resId = targetContext.getResources().getIdentifier(str, "xml", pkgName);
            support = getSupportlanguages(support, targetContext.getResources().getXml(resId));
            return support;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when getSplitsInfo resource: "+ e.toString());
        }
        catch (Resources.NotFoundException e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when getSplitsInfo resource: "+ e.toString());
        }
        catch (Exception e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when getSplitsInfo resource: "+ e.toString());
        }
        return support;
    }

    /**
     * 获取splits 文件路径
     * @param context 上下文
     * @param pkgName 包名
     * @return 返回splits文件路径
     */
    private static String getSplitsPath(@Nullable Context context, @Nullable String pkgName)
    {

        if (null == context || null == pkgName)
        {
            return "";
        }
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (null != info.metaData)
            {
                // The value is read as an Object because the metadata entry need not be a String;
                // toString gives its text either way.
                Object obj = info.metaData.get("com.android.vending.splits");
                if (null != obj)
                {
                    return obj.toString();
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"getSplitsPath NameNotFoundException: " + e.toString());
        }
        catch (Exception e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"getSplitsPath Exception: " + e.toString());
        }
        // An empty string is the fallback for null arguments, a missing key and lookup failures
        // alike.
        return "";
    }

    /**
     * Get a string resource.
     *
     * @param context
     * Application context.
     * @param pkgName
     * The resource package name.
     * @param resId
     * The resource ID.
     * @return The resource string.
     */
    public static @NonNull
    String getStringResource(@NonNull Context context,@NonNull String pkgName,@StringRes int resId)
    {
        try
        {
           // resId is looked up in the target package's resources rather than the caller's, so it
           // must be an id from that package.
           return getTargetContext(context,pkgName).getResources().getString(resId);
        }
        catch (PackageManager.NameNotFoundException | Resources.NotFoundException e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when reading string resource: "+ e);
        }
        catch (Exception e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when reading string resource: "+ e);
        }
        return "";
    }

    private static Set<String> getSupportlanguages(@Nullable Set<String> support,@Nullable XmlResourceParser parser)
    {
        // Null inputs return support unchanged, possibly null, without parsing.
        if (null == support || null == parser)
        {
            return support;
        }
        try
        {
            // Entries are added to support in place, so on a parse error the entries read before
            // it are kept.
            processXmlEvent(support, parser);
            return support;
        }
        catch (XmlPullParserException e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when getSupportlanguages resource: "+ e.toString());
        }
        catch (IOException e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when getSupportlanguages resource: "+ e.toString());
        }
        catch (Exception e)
        {
            AppGalleryBasementLog.LOG.e(TAG,"Exception when getSupportlanguages resource: "+ e.toString());
        }

        return support;
    }

    /**
     * 获取目标的context，只缓存最近一次使用的包的context
     * @param context base-context
     * @param pkgName 目标包名
     * @return 目标包上下文环境
     * @throws PackageManager.NameNotFoundException NameNotFound
     */
    private static @NonNull Context getTargetContext(@NonNull Context context,@NonNull String pkgName) throws PackageManager.NameNotFoundException
    {
        // The cache hits only when the weakly held context is still alive and belongs to pkgName.
        // Otherwise a new context replaces it, so alternating between two packages creates a new
        // context on each call.
        if(pkgContextRef != null)
        {
            Context targetContext = pkgContextRef.get();
            if(targetContext != null)
            {
                if(pkgName.equals(targetContext.getPackageName()))
                {
                    return targetContext;
                }
            }
        }
        // Without CONTEXT_INCLUDE_CODE the new context exposes only the package's resources, which
        // is all this class reads from it.
        Context targetContext = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
        pkgContextRef = new WeakReference<>(targetContext);
        return targetContext;
    }

    public static int getVersionCode(@Nullable Context context, @Nullable String pkgName)
    {
        if(null == context || null == pkgName)
        {
            return 0;
        }
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo applicationInfo = pm.getPackageInfo(pkgName,0);
            // The int versionCode field is returned. 0 is also the result for null arguments and
            // lookup failures, so callers cannot tell those apart from a real 0.
            return applicationInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"NameNotFoundException: " + e);
        }
        catch (Exception e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"Exception: " + e);
        }
        return 0;
    }

    public static boolean isBundleApp(@Nullable Context context, @Nullable String pkgName)
    {
        if (null == context || null == pkgName)
        {
            return false;
        }
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (null != info.metaData)
            {
                // The package counts as a bundle app only when the hwouc metadata entry exists and
                // its text is non-empty.
                Object obj = info.metaData.get("hwouc");
                if (null != obj)
                {
                    return !TextUtils.isEmpty(obj.toString());
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"NameNotFoundException: " + e);
        }
        catch (Exception e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"Exception: " + e);
        }
        return false;
    }

    /**
     * 检测应用的元数据中是否声明了融合模块
     * @param context 上下文
     * @param pkgName 包名
     * @return true表示元数据中含有融合模块声明
     */
    public static boolean isUniversalApp(@Nullable Context context, @Nullable String pkgName)
    {
        if (null == context || null == pkgName)
        {
            return false;
        }
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (null != info.metaData)
            {
               // Only the key's presence matters here, so an empty value still returns true.
               // getModule, by contrast, treats an empty value as absent.
               return info.metaData.containsKey("com.android.dynamic.apk.fused.modules");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"isUniversalApp NameNotFoundException: " + e);
        }
        catch (Exception e)
        {
            AppGalleryBasementLog.LOG.w(TAG,"isUniversalApp Exception: " + e);
        }
        return false;
    }

    private static void processXmlEvent(@Nullable Set<String> support,@NonNull XmlResourceParser parser)
            throws XmlPullParserException, IOException
    {
        // bRead turns on at the first language start tag, so entry tags before it are ignored.
        boolean bRead = false;
        int event = parser.getEventType();
        while (event != XmlResourceParser.END_DOCUMENT)
        {
            // getName is null for non-tag events, which is why every name comparison sits under a
            // tag-event case.
            String strTagName = parser.getName();
            //先处理标识
            switch (event)
            {
                case XmlResourceParser.START_TAG: //开始节点
                    if (strTagName.equals("language"))
                    {
                        bRead = true;
                    }
                    if (strTagName.equals("entry") && bRead)
                    {
                        // Attributes are read by position: the first is taken as the language and
                        // the second as the split config name.
                        String lang = parser.getAttributeValue(0);
                        String config = parser.getAttributeValue(1);
                        String prefix = "config.";
                        // Only entries whose config starts with "config." count. For example,
                        // lang="fr" with config="config.fr" adds "fr", while a config of "base"
                        // adds nothing.
                        if (!TextUtils.isEmpty(lang) && !TextUtils.isEmpty(config)
                                && config.startsWith(prefix))
                        {
                            support.add(lang);
                        }
                    }
                    break;
                case XmlResourceParser.END_TAG: //结束节点
                    if (strTagName.equals("language"))
                    {
                        // Parsing stops at the first closing language tag, so any later language
                        // blocks are not read.
                        return;
                    }
                default:
                    break;
            }
            event = parser.next();
        }
    }
}
