/*
 * Maps title type strings to AbsTitle subclasses and to BaseTitleBean subclasses, then builds
 * instances of them by reflection. registerTitle and registerTitleBean fill two static maps that
 * live for the process, and getTitle and getTitleBean look a type up and call a constructor. A
 * type must therefore be registered before it is looked up, or the lookup logs a warning and
 * returns null. The caught reflection exceptions are logged and turned into a null result rather
 * than thrown to the caller.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.fastapp.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class TitleRegister {
    private static final String TAG = "TitleRegister";
    /**
     * Keyed by title type; a second put for the same type replaces the earlier class, so the last
     * registration wins.
     */
    private static Map<String, Class<? extends AbsTitle>> titleMap = new HashMap<>();
    /**
     * Same keying rule as titleMap but for bean classes; the two maps are independent, so a type
     * may be present in one and absent from the other.
     */
    private static Map<String, Class<? extends BaseTitleBean>> titleBeanMap = new HashMap<>();

    /**
     * Has no check on titleType; an entry under a null or empty key can never be reached, because
     * getTitle rejects such types before looking them up.
     */
    public static void registerTitle(String titleType, Class<? extends AbsTitle> title) {
        titleMap.put(titleType, title);
    }

    /**
     * Returns a new title, or null when titleInfo is null, the type is empty, activity or bean is
     * null, the type is unregistered, or construction fails. Example: a type registered to a
     * subclass with a public (Activity, BaseTitleBean) constructor yields a fresh instance, while
     * a subclass lacking exactly that constructor yields null after a NoSuchMethodException.
     */
    public static AbsTitle getTitle(Activity activity, TitleInfo titleInfo) {
        String titleType = "";
        BaseTitleBean titleBean = null;
        if (titleInfo == null) {
            AppLogger.verboseLog(TAG, "getTitle titleInfo == null");
        } else {
            titleType = titleInfo.getTitleType();
            titleBean = titleInfo.getTitleBean();
            // All three inputs must be present, since activity and titleBean are passed straight
            // into the title's constructor.
            if (!TextUtils.isEmpty(titleType) && activity != null && titleBean != null) {
                Class titleClass = titleMap.get(titleType);
                if (titleClass != null) {

                    try {
                        // getConstructor only finds a public constructor whose parameter types are
                        // exactly Activity and BaseTitleBean, in that order.
                        return (AbsTitle) titleClass.getConstructor(new Class[] { Activity.class, BaseTitleBean.class })
                            .newInstance(new Object[] { activity, titleBean });
                    }
                    catch (NoSuchMethodException e) {
                        AppLogger.warnLog(TAG, "getTitle NoSuchMethodException, titleType: " + titleType + ", error: " + e.toString());
                    }
                    catch (InstantiationException e) {
                        AppLogger.warnLog(TAG, "getTitle InstantiationException, titleType: " + titleType + ", error: " + e.toString());
                    }
                    catch (IllegalAccessException e) {
                        AppLogger.warnLog(TAG, "getTitle IllegalAccessException, titleType: " + titleType + ", error: " + e.toString());
                    }
                    catch (IllegalArgumentException e) {
                        AppLogger.warnLog(TAG, "getTitle IllegalArgumentException, titleType: " + titleType + ", error: " + e.toString());
                    }
                    catch (InvocationTargetException e) {
                        // Wraps an exception thrown from inside the title's own constructor.
                        AppLogger.warnLog(TAG, "getTitle InvocationTargetException, titleType: " + titleType + ", error: " + e.toString());
                    }
                    // Reached only after a caught exception; returning here keeps the
                    // unregistered-type warning below from also being logged.
                    return null;
                }

                AppLogger.warnLog(TAG, "getTitle titleClass == null, titleType: " + titleType);
            }
            else {
                // Logs the type and bean so the log shows which input failed the check; a null
                // bean prints as "null", and activity is not included.
                StringBuilder bulder = new StringBuilder(32);
                bulder.append("getTitle, titleType: ");
                bulder.append(titleType);
                bulder.append(", titleBean: ");
                bulder.append(titleBean);
                AppLogger.warnLog(TAG, bulder.toString());
            }
        }
        return null;
    }

    /**
     * Same overwrite rule as registerTitle: the last class registered for a type replaces any
     * earlier one.
     */
    public static void registerTitleBean(String titleType, Class<? extends BaseTitleBean> titleBean) {
        titleBeanMap.put(titleType, titleBean);
    }

    /**
     * Returns a fresh bean on each call, so callers never share bean state; returns null when the
     * type is null or empty, unregistered, or construction fails.
     */
    public static BaseTitleBean getTitleBean(String titleType) {
        if (!TextUtils.isEmpty(titleType)) {
            Class titleClass = titleBeanMap.get(titleType);
            if (titleClass != null) {

                try {
                    // An empty parameter array selects the public no-argument constructor, which
                    // for a subclass also runs BaseTitleBean's constructor and its resource
                    // lookup.
                    return (BaseTitleBean) titleClass.getConstructor(new Class[0]).newInstance(new Object[0]);
                }
                catch (NoSuchMethodException e) {
                    AppLogger.warnLog(TAG, "getTitleBean NoSuchMethodException, titleType: " + titleType + ", error: " + e.toString());
                }
                catch (InstantiationException e) {
                    AppLogger.warnLog(TAG, "getTitleBean InstantiationException, titleType: " + titleType + ", error: " + e.toString());
                }
                catch (IllegalAccessException e) {
                    AppLogger.warnLog(TAG, "getTitleBean IllegalAccessException, titleType: " + titleType + ", error: " + e.toString());
                }
                catch (IllegalArgumentException e) {
                    AppLogger.warnLog(TAG, "getTitleBean IllegalArgumentException, titleType: " + titleType + ", error: " + e.toString());
                }
                catch (InvocationTargetException e) {
                    AppLogger.warnLog(TAG, "getTitleBean InvocationTargetException, titleType: " + titleType + ", error: " + e.toString());
                }
                // Stops after a logged exception so the unregistered-type warning below isn't
                // written as well.
                return null;
            }

            AppLogger.warnLog(TAG, "getTitleBean titleClass == null, titleType: " + titleType);
        }
        else {
            // TextUtils.isEmpty treats both null and "" as empty, so both end here.
            AppLogger.warnLog(TAG, "getTitle titleType isEmpty, titleType: " + titleType);
        }

        return null;
    }
}
