/*
 * Singleton that passes scene events on to registered SceneInfoListener objects. Each public
 * action calls a private dispatch method, which does nothing for a null scene or before any
 * listener is added, and otherwise calls the matching callback on every listener in registration
 * order. restoreFromStore replays a delete for each stored entry of card type 0 and then empties
 * that store. All callers share one plain ArrayList of listeners, with no locking.
 */
package com.huawei.fastapp.app.card.manager;

import android.content.Context;

import com.huawei.fastapp.app.callback.ItemStateCallback;
import com.huawei.fastapp.app.db.FootPrintDbLogic;
import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * common management of scene infos, used to modify or listen for state changes
 *
 */
public class SceneInfoManager implements ItemStateCallback<SceneInfo> {
    private static final String LOG_TAG = "SceneInfoManager";

    private static volatile SceneInfoManager instance;

    /**
     * Created lazily by the first addListener and null until then, which each dispatch method
     * checks. A listener added twice is called twice per event.
     */
    private List<SceneInfoListener> listeners;

    /**
     * Every callback is an empty default, so a subclass overrides only the events it needs.
     */
    public static class SceneInfoListener implements ItemStateCallback.ItemStateListener<SceneInfo> {
        @Override
        public void onDelete(SceneInfo sceneInfo) {
        }

        @Override
        public void onUpdate(SceneInfo sceneInfo, boolean defaultUpdate) {
        }

        @Override
        public void onCollect(SceneInfo sceneInfo) {
        }

        @Override
        public void onRefresh(SceneInfo sceneInfo, boolean allRefresh) {
        }

        @Override
        public void onFootPrint(SceneInfo sceneInfo) {
        }

        @Override
        public void onChange(SceneInfo sceneInfo) {
        }

        @Override
        public void onStateChanged(SceneInfo sceneInfo) {
        }
    }

    private SceneInfoManager() {
    }

    // Double-checked locking
    public static SceneInfoManager getInstance() {
        if (instance == null) {
            synchronized (SceneInfoManager.class) {
                // Second check under the lock: another thread may have created the instance while
                // this one waited.
                if (instance == null) {
                    instance = new SceneInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * collect
     *
     * @param sceneInfo sceneInfo
     * @return boolean
     */
    @Override
    public boolean collect(SceneInfo sceneInfo) {
        // Listeners receive a new SceneInfo built from the argument, not the caller's object, and
        // the return value is false in every case.
        dispatchCollect(new SceneInfo(sceneInfo));
        return false;
    }

    /**
     * add to footprinting
     *
     * @param sceneInfo sceneInfo
     */
    public void markAsFootPrint(SceneInfo sceneInfo) {
        // Changes the caller's object before dispatch, and listeners receive that same instance,
        // unlike collect and delete.
        sceneInfo.setFootPrintType(1);
        dispatchFootPrint(sceneInfo);
    }

    /**
     * delete
     * 
     * @param sceneInfo sceneInfo
     * @return boolean
     */
    @Override
    public boolean delete(SceneInfo sceneInfo) {
        dispatchDelete(new SceneInfo(sceneInfo));
        return false;
    }

    /**
     * refresh
     * 
     * @param info info
     * @param allRefresh allRefresh
     */
    public void refresh(SceneInfo info, boolean allRefresh) {
        // Passes the caller's object itself, as updateScene and notifyChange also do.
        dispatchRefresh(info, allRefresh);
    }

    /**
     * update scene
     * 
     * @param item item
     * @param defaultUpdate defaultUpdate
     */
    public void updateScene(SceneInfo item, boolean defaultUpdate) {
        dispatchUpdate(item, defaultUpdate);
    }

    /**
     * restoreFromStore
     * 
     * @param context context
     */
    public void restoreFromStore(Context context) {
        FootPrintDbLogic sceneDbLogic = new FootPrintDbLogic(context);
        // Deletes are dispatched for each type-0 row before clearAll, so listeners hear about
        // every entry while the store still holds it.
        List<SceneInfo> widgets = sceneDbLogic.queryByCardType(0);
        for (SceneInfo info : widgets) {
            dispatchDelete(info);
        }
        sceneDbLogic.clearAll();
    }

    /**
     * notifyChange
     * 
     * @param sceneInfo sceneInfo
     */
    public void notifyChange(SceneInfo sceneInfo) {
        dispatchChange(sceneInfo);
    }

    /**
     * addListener
     * 
     * @param listener listener
     */
    public void addListener(SceneInfoListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * removeListener
     * 
     * @param listener listener
     */
    public void removeListener(SceneInfoListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            return;
        }
        // Removes one occurrence, so a listener registered twice still gets each event once after
        // this.
        listeners.remove(listener);
    }

    public void onChanged(SceneInfo item) {
    }

    @Override
    public boolean isFavorite(SceneInfo item) {
        // Reports no item as a favorite.
        return false;
    }

    private void dispatchCollect(SceneInfo sceneInfo) {
        if (sceneInfo != null) {
            if (listeners != null) {
                // A listener must not add or remove listeners from inside its callback, because
                // this for-each over the ArrayList would then fail with
                // ConcurrentModificationException.
                for (SceneInfoListener listener : listeners) {
                    listener.onCollect(sceneInfo);
                }
            }
        }
    }

    private void dispatchFootPrint(SceneInfo sceneInfo) {
        if (sceneInfo != null) {
            if (listeners != null) {
                for (SceneInfoListener listener : listeners) {
                    listener.onFootPrint(sceneInfo);
                }
            }
        }
    }

    private void dispatchUpdate(SceneInfo sceneInfo, boolean defaultUpdate) {
        if (sceneInfo != null) {
            if (listeners != null) {
                for (SceneInfoListener listener : listeners) {
                    listener.onUpdate(sceneInfo, defaultUpdate);
                }
            }
        }
    }

    private void dispatchDelete(SceneInfo sceneInfo) {
        if (sceneInfo != null) {
            if (listeners != null) {
                for (SceneInfoListener listener : listeners) {
                    listener.onDelete(sceneInfo);
                }
            }
        }
    }

    private void dispatchChange(SceneInfo sceneInfo) {
        if (sceneInfo != null) {
            if (listeners != null) {
                for (SceneInfoListener listener : listeners) {
                    listener.onChange(sceneInfo);
                }
            }
        }
    }

    private void dispatchRefresh(SceneInfo sceneInfo, boolean allRefresh) {
        if (sceneInfo != null) {
            if (listeners != null) {
                for (SceneInfoListener listener : listeners) {
                    listener.onRefresh(sceneInfo, allRefresh);
                }
            }
        }
    }
}
