package com.huawei.appgallery.lazyload;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 懒加载管理器
 * 为需要的类（DataType）关联一个持有数据（DataHolder）的类， 如果DataType没有被关联，则默认就是自身作为DataHolder。
 * 由这个DataHolder持有对应的数据。通过应用层注册懒加载任务，LazyLoadManager 会执行懒加载任务，并向外提供接口查询数据。
 * 在需要使用数据的地方通过 {@link LazyLoadManager#produceData(Class)}或者
 * {@link LazyLoadManager#consumeData(Class)}来获取数据
 * 其中 produceData 只获取数据， consumeData 先执行待执行的懒加载任务再获取数据.
 * 需要在 DataType 类上通过 {@link LazyLoadDataRef} 注册对应的 DataHolder.
 *
 * <p>
 * 注意： 为了结偶 使用层类 和 扩展层类，需要采用一个中间类 作为 DataType， 用户在订阅数据时只传对应的类型 DataType，
 * 不能传递 DataHolder, 因为 DataHolder 可能是 扩展层类， 所以传递 DataType 类 可以将 DataHolder 隐藏到扩展层中.
 *
 * <p>
 * 注意： 多线程共享变量一定要注意线程安全问题。
 * <b> 注意：禁止在lazyLoad的 Runnable 中持有Context等变量与Activity等有生命周期的对象 </b><br>
 * <b> 注意：禁止在 dataClass 中存储与Activity等有生命周期的对象 </b><br>
 */
public class LazyLoadManager {

    private static final String TAG = "LazyLoadManager";

    /**
     * key: dataClass,value:dataClass的实例
     */
    private static final Map<Class, Object> LAZY_DATA_MAP = new ConcurrentHashMap<>();

    /**
     * key: dataType, value: dataClass.
     */
    private static final Map<Class, Class> LAZY_DATA_CLASS_MAP = new ConcurrentHashMap<>();

    /**
     * key: dataClass,value:Runnable
     */
    private static final Map<Class, List<Runnable>> LAZY_LOAD_ACTION_MAP = new ConcurrentHashMap<>();

    /**
     * 追加一个懒加载任务
     *
     * @param dataType 参考 {@link LazyLoadDataRef#value()}
     * @param action 懒加载任务
     * @param <T> 数据类型
     */
    public static <T> void appendLazyLoadAction(@NonNull Class<T> dataType, @NonNull Runnable action) {
        Class dataClass = getDataClass(dataType);
        // Locks the holder class, the same monitor that getData and internalFireLazyLoad hold
        // while they remove or run this list, so the list is looked up, created and appended to
        // in one step and an action never lands in a list already taken to run.
        synchronized (dataClass) {
            List<Runnable> actionList = LAZY_LOAD_ACTION_MAP.get(dataClass);
            if (actionList == null) {
                actionList = new ArrayList<>();
                LAZY_LOAD_ACTION_MAP.put(dataClass, actionList);
            }

            actionList.add(action);
        }
    }

    /**
     * 执行指定 dataType 待执行的懒加载任务，并获取数据.
     *
     * @param dataType 参考 {@link LazyLoadDataRef#value()}
     * @param <T> 数据类型
     * @return 数据持有实例
     */
    @NonNull
    public static <T> T consumeData(@NonNull Class<T> dataType) {
        return getData(dataType, true);
    }

    /**
     * 触发数据懒加载
     *
     * @param dataType 参考 {@link LazyLoadDataRef#value()}
     * @param <T> 数据类型
     */
    public static <T> void fireLazyLoad(@NonNull Class<T> dataType) {
        Class dataClass = getDataClass(dataType);
        // The list is removed before it runs, so each queued action runs at most once. Actions
        // appended later start a new list.
        List<Runnable> actionList = LAZY_LOAD_ACTION_MAP.remove(dataClass);
        if (actionList == null || actionList.isEmpty()) {
            LazyLoadLog.LOG.i(TAG, "fireLazyLoad skipped for class: " + dataClass);
            return;
        }
        internalFireLazyLoad(dataClass, actionList);
    }

    /**
     * 获取指定 dataType 的数据，并选择是否先执行待执行的懒加载任务.
     *
     * @param dataType 参考 {@link LazyLoadDataRef#value()}
     * @param <T> 数据类型
     * @return 数据持有实例
     */
    @NonNull
    public static <T> T getData(@NonNull Class<T> dataType, boolean clear) {
        Class dataClass = getDataClass(dataType);
        // With clear set, one lock covers removing the list, running it and reading the instance.
        // The caller gets the holder only after every pending action has run.
        if (clear) {
            synchronized (dataClass) {
                List<Runnable> actionList = LAZY_LOAD_ACTION_MAP.remove(dataClass);
                if (actionList != null && !actionList.isEmpty()) {
                    internalFireLazyLoad(dataClass, actionList);
                }
                return getDataInstance(dataClass);
            }
        }
        // Fast path without a lock once an instance exists. The type check stops a stored object
        // of another class from being cast and returned.
        Object temp = LAZY_DATA_MAP.get(dataClass);
        if (temp != null && dataClass.isAssignableFrom(temp.getClass())) {
            return (T) temp;
        }

        // In the shown code, getDataInstance is only reached while holding this monitor. That
        // keeps its check-then-create step to one instance per holder class.
        synchronized (dataClass) {
            return getDataInstance(dataClass);
        }
    }

    /**
     * 通过 dataType 获取对应的 dataClass.
     *
     * @param dataType 参考 {@link LazyLoadDataRef#value()}
     * @return dataClass
     */
    @NonNull
    private static Class getDataClass(@NonNull Class dataType) {
        // The result is cached even when the type maps to itself, so the annotation is read once
        // per type. For example, A marked @LazyLoadDataRef(B.class) maps to B, and an unmarked C
        // maps to C.
        Class dataClass = LAZY_DATA_CLASS_MAP.get(dataType);
        if (dataClass != null) {
            return dataClass;
        }
        if (dataType.isAnnotationPresent(LazyLoadDataRef.class)) {
            LazyLoadDataRef dataRef = (LazyLoadDataRef) dataType.getAnnotation(LazyLoadDataRef.class);
            if (dataRef != null) {
                dataClass = dataRef.value();
                LAZY_DATA_CLASS_MAP.put(dataType, dataClass);
                return dataClass;
            }
        }
        LAZY_DATA_CLASS_MAP.put(dataType, dataType);
        return dataType;
    }

    /**
     * 通过 dataClass 来获取对应的数据持有实例.
     *
     * @param dataClass dataHolder
     * @param <T> dataType
     * @return T
     */
    private static <T> T getDataInstance(Class dataClass) {
        // The holder class needs an accessible no-arg constructor. Otherwise every lookup throws
        // LazyLoadException and nothing is cached.
        Object temp = LAZY_DATA_MAP.get(dataClass);
        if (temp != null && dataClass.isAssignableFrom(temp.getClass())) {
            return (T) temp;
        }

        try {
            temp = dataClass.newInstance();
            LAZY_DATA_MAP.put(dataClass, temp);
            return (T) temp;
        } catch (InstantiationException | IllegalAccessException e) {
            LazyLoadLog.LOG.e(TAG, "instantiation dataClass failed", e);
            throw new LazyLoadException("dataClass can not be instantiated:" + dataClass);
        }
    }

    /**
     * 触发 dataType 对应的 dataClass 的懒加载操作.
     *
     * @param dataClass dataHolder
     * @param actionList dataClass 对应的懒加载操作
     * @param <T> dataType
     */
    private static <T> void internalFireLazyLoad(@NonNull Class<T> dataClass,
        @NonNull List<Runnable> actionList) {
        // Actions run on the caller's thread, in the order they were appended, while holding the
        // holder's monitor. Java monitors are reentrant, so an action may call getData for the
        // same class without deadlocking.
        LazyLoadLog.LOG.i(TAG, "fireLazyLoad for class: " + dataClass);
        synchronized (dataClass) {
            for (Runnable action : actionList) {
                action.run();
            }
        }
    }

    /**
     * 获取指定 dataType 的数据.
     *
     * @param dataType {@link LazyLoadDataRef#value()}
     * @param <T> 数据类型
     * @return 数据持有实例
     */
    @NonNull
    public static <T> T produceData(@NonNull Class<T> dataType) {
        return getData(dataType, false);
    }
}
