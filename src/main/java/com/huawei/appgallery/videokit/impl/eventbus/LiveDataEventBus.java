/*
 * Provides a process-wide event bus that maps event names to shared LiveData channels. Callers get
 * a channel through the static with methods, which route to one lazily built instance, create the
 * channel on first use and update its replay and observer-type settings on every call. Each
 * observer registered on a channel is wrapped so that delivery is gated by a per-channel flag
 * raised by setValue and postValue. A per-channel map tracks the wrappers by key so they can be
 * replaced and removed.
 */
package com.huawei.appgallery.videokit.impl.eventbus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveDataEventBus {
    /**
     * Holder idiom: DEFAULT_BUS is built when get() first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final LiveDataEventBus DEFAULT_BUS = new LiveDataEventBus();
    }

    private static LiveDataEventBus get() {
        return SingletonHolder.DEFAULT_BUS;
    }

    /**
     * Keyed by event name; once a channel is created it stays here and is returned to every later
     * caller of that name.
     */
    private final Map<String, BusLiveData<Object>> mCacheBus;

    /**
     * Under SINGLE, observing again with the same key detaches the earlier wrapper first. Under
     * NORMAL, earlier wrappers stay registered with LiveData.
     */
    public enum ObserverType {
        NORMAL,
        SINGLE
    }

    private static class ObserverWrapper<T> implements Observer<T> {

        private Observer<? super T> observer;
        private String mObserverKey;
        private volatile ObserverType mObserverType;
        private BusLiveData<T> liveData;

        private ObserverWrapper(Observer<? super T> observer, String key, BusLiveData<T> liveData,
                                ObserverType observerType) {
            this.observer = observer;
            this.liveData = liveData;
            // Building any wrapper resets the channel-wide delivery flag to the channel's replay
            // setting. With replay off, the value LiveData re-delivers to a new observer is
            // dropped until the next setValue or postValue. The flag is shared by every wrapper on
            // the channel.
            this.liveData.mIsStartChangeData = this.liveData.mNeedCurrentDataWhenFirstObserve;
            this.mObserverType = observerType;
            this.mObserverKey = key;
        }

        @Override
        public void onChanged(@Nullable T t) {
            if (liveData.mIsStartChangeData) {
                if (observer != null) {
                    observer.onChanged(t);
                }
            }
        }
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {
        private String mEventType;
        private boolean mNeedCurrentDataWhenFirstObserve;

        /**
         * Maps observer keys to their current wrapper. It is used to find an earlier registration
         * under the same key and to turn a caller's raw observer back into its wrapper on removal.
         */
        private final Map<String, ObserverWrapper<? super T>> mCacheObserver = new HashMap<>();
        private ObserverType mObserverType;
        private boolean mIsStartChangeData = false;

        private BusLiveData(String eventType, ObserverType observerType) {
            this.mEventType = eventType;
            this.mObserverType = observerType;
        }

        /**
         * Example: an owner observed while the channel was NORMAL, and a later with call switched
         * the channel to SINGLE. Observing again from that owner builds a SINGLE wrapper under the
         * same key, the types differ, and this throws. Under SINGLE with matching types, the old
         * wrapper is detached first. In every non-throwing case the map ends up holding the new
         * wrapper.
         */
        private void removeAndPutObserver(String keyForObserver, ObserverWrapper<? super T> observerWrapper) {
            if (mCacheObserver.containsKey(keyForObserver)) {
                ObserverWrapper<? super T> alreadyObserver = mCacheObserver.get(keyForObserver);
                if (alreadyObserver != null) {
                    if (alreadyObserver.mObserverType != observerWrapper.mObserverType) {
                        throw new IllegalArgumentException("Cannot add the same observer with different observerType");
                    }
                    if (mObserverType == ObserverType.SINGLE) {
                        removeObserver(alreadyObserver);
                    }
                }
            }
            mCacheObserver.put(keyForObserver, observerWrapper);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // The key joins the event name and the owner's toString, giving one entry per owner
            // per channel. observeForever uses the bare event name, so all forever observers on a
            // channel share one key.
            String keyForObserver = this.mEventType + owner.toString();
            ObserverWrapper<? super T> observerWrapper =
                    new ObserverWrapper<>(observer, keyForObserver,
                            this, this.mObserverType);
            removeAndPutObserver(keyForObserver, observerWrapper);
            super.observe(owner, observerWrapper);
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            ObserverWrapper<? super T> observerWrapper =
                    new ObserverWrapper<>(observer, mEventType,
                            this, this.mObserverType);
            removeAndPutObserver(mEventType, observerWrapper);
            super.observeForever(observerWrapper);
        }

        @Override
        public void postValue(T value) {
            // The flag is raised here on the posting thread, so the value passes the wrappers when
            // LiveData later dispatches it on the main thread.
            this.mIsStartChangeData = true;
            super.postValue(value);
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            // Callers pass the raw observer they registered, but LiveData only knows the wrapper,
            // so the wrapper is found by identity among the map's values. If none matches, the raw
            // observer goes to LiveData as is and the map is left unchanged.
            Observer<? super T> target = observer;
            if (!(observer instanceof ObserverWrapper)) {
                for (ObserverWrapper<? super T> wrapper : mCacheObserver.values()) {
                    if (wrapper.observer == observer) {
                        target = wrapper;
                        break;
                    }
                }
            }
            super.removeObserver(target);
            if (target instanceof ObserverWrapper) {
                String key = ((ObserverWrapper) target).mObserverKey;
                mCacheObserver.remove(key);
            }
        }

        @Override
        public void setValue(T value) {
            this.mIsStartChangeData = true;
            super.setValue(value);
        }
    }

    private LiveDataEventBus() {
        mCacheBus = new ConcurrentHashMap<>();
    }

    public static MutableLiveData<Object> with(@NonNull String type) {
        return get().withInfo(type, Object.class, false, ObserverType.NORMAL);
    }

    public static <T> MutableLiveData<T> with(@NonNull String type, Class<T> clazz) {
        return get().withInfo(type, clazz, false, ObserverType.NORMAL);
    }

    public static <T> MutableLiveData<T> with(@NonNull String type, Class<T> clazz, ObserverType observerType) {
        return get().withInfo(type, clazz, false, observerType);
    }

    public static <T> MutableLiveData<T> with(@NonNull String type, Class<T> clazz, boolean needCurrentDataWhenFirstObserve, ObserverType observerType) {
        return get().withInfo(type, clazz, needCurrentDataWhenFirstObserve, observerType);
    }

    /**
     * The replay setting is overwritten on every call, so the latest caller's choice governs the
     * next observe. Observer type only escalates: once any caller asks for SINGLE the channel
     * stays SINGLE, and NORMAL requests never downgrade it.
     */
    private <T> MutableLiveData<T> withInfo(@NonNull String str, Class<T> type, boolean needCurrentDataWhenFirstObserve, ObserverType observerType) {
        if (!mCacheBus.containsKey(str)) {
            //noinspection unchecked
            mCacheBus.put(str, new BusLiveData<>(str, observerType));
        }
        BusLiveData<Object> busLiveData = mCacheBus.get(str);
        busLiveData.mNeedCurrentDataWhenFirstObserve = needCurrentDataWhenFirstObserve;
        // 保持所有observerType一致
        if (observerType == ObserverType.SINGLE || busLiveData.mObserverType == ObserverType.SINGLE) {
            busLiveData.mObserverType = ObserverType.SINGLE;
        } else {
            busLiveData.mObserverType = observerType;
        }
        // Unchecked cast: the channel is stored as BusLiveData<Object> whatever type the caller
        // names.
        return (MutableLiveData<T>) mCacheBus.get(str);
    }
}
