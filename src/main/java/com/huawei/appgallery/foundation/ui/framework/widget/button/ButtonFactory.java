/*
 * Maps download button classes to delegate classes and builds a delegate for a button by
 * reflection. registerButtonDelegate stores pairs in a DataHolder obtained from
 * LazyLoadManager.produceData, and createDelegate reads them through consumeData, so registration
 * has to happen before a button asks for its delegate. The factory also keeps a single
 * IButtonInit, which DownloadButton reads once in its static block. It exposes DownloadButton's
 * shared list of in-progress buttons as well.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;

import com.huawei.appgallery.lazyload.LazyLoadDataRef;
import com.huawei.appgallery.lazyload.LazyLoadManager;
import com.huawei.fastapp.AppLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 维护进度条的集合
 *
 */
@LazyLoadDataRef(ButtonFactory.DataHolder.class)
public class ButtonFactory
{
    private static final String TAG = "ButtonFactory";

    private static IButtonInit buttonInit;

    public static IButtonDelegate createDelegate(
        Class<? extends BaseDownloadButton> downloadButtonClass, Context context) {
        DataHolder dataHolder = LazyLoadManager.consumeData(DataHolder.class);
        // The lookup is by exact class. DownloadButton always passes DownloadButton.class, so its
        // subclasses share the delegate registered for that key.
        Class<? extends IButtonDelegate> downloadButtonDeleatClass = dataHolder.delegates
            .get(downloadButtonClass);
        if (downloadButtonDeleatClass == null) {
            AppLogger.warnLog(TAG, "delegate do not register.");
            // An unregistered class is not treated as an error; the caller gets the no-op default
            // delegate instead.
            return new DefaultButtonDelegate(context);
        }
        IButtonDelegate downloadButtonDeleat;
        try {
            // The delegate class must declare an accessible constructor taking a single Context.
            // Any failure to find or invoke it is rethrown as the unchecked
            // ButtonConstructorException, with the cause attached.
            Constructor<?> constructor = downloadButtonDeleatClass
                .getDeclaredConstructor(Context.class);
            downloadButtonDeleat = (IButtonDelegate) constructor.newInstance(context);
        } catch (InvocationTargetException e) {
            throw new ButtonConstructorException("create Delegate failed.", e);
        } catch (NoSuchMethodException e) {
            throw new ButtonConstructorException("create Delegate failed.", e);
        } catch (InstantiationException e) {
            throw new ButtonConstructorException("create Delegate failed.", e);
        } catch (IllegalAccessException e) {
            throw new ButtonConstructorException("create Delegate failed.", e);
        }
        return downloadButtonDeleat;
    }

    public static IButtonInit getButtonInitImpl() {
        return buttonInit;
    }

    /**
     *
     * 获取进行中状态的按钮
     *
     */
    public static List<DownloadButton> getDownloadingButtons() {
        // Returns the shared list itself, so callers see buttons join and leave it as they attach,
        // detach or change status.
        return DownloadButton.DOWNLOAD_BUTTON_LIST;
    }

    public static void registerButtonDelegate(Class<? extends BaseDownloadButton> buttonClass,
        Class<? extends IButtonDelegate> deleagateClass) {

        DataHolder dataHolder = LazyLoadManager.produceData(DataHolder.class);

        // Registering the same button class again replaces the earlier delegate class.
        dataHolder.delegates.put(buttonClass, deleagateClass);
    }

    public static void registerButtonInitialization(IButtonInit iButtonInit) {
        // Must be set before DownloadButton is first loaded, because its static initializer reads
        // this value only once.
        buttonInit = iButtonInit;
    }

    public static final class ButtonConstructorException extends RuntimeException {

        public ButtonConstructorException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class DataHolder {

        private Map<Class<? extends BaseDownloadButton>, Class<? extends IButtonDelegate>> delegates =
            new ConcurrentHashMap<>();
    }
}
