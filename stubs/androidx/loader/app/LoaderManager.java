// Stand-in for androidx.loader.app.LoaderManager (androidx.loader): keeps an activity's loaders by id, starts them and
// hands their results to the callbacks.
package androidx.loader.app;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.content.Loader;

public abstract class LoaderManager {
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager getInstance(T owner) {
        return new ViewModelProvider(owner).get(LoaderViewModel.class).impl;
    }

    /** Keeps one owner's loaders in its ViewModelStore, destroying them when the store is cleared. */
    public static class LoaderViewModel extends ViewModel {
        final Impl impl = new Impl();

        @Override
        protected void onCleared() {
            impl.destroyAll();
        }
    }

    public abstract <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback);

    public abstract <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback);

    public abstract void destroyLoader(int id);

    public abstract <D> Loader<D> getLoader(int id);

    public boolean hasRunningLoaders() {
        return false;
    }

    /** The manager of one host: loaders by id with their callbacks. */
    public static final class Impl extends LoaderManager {
        private final SparseArray<Entry<?>> entries = new SparseArray<>();

        private static final class Entry<D> implements Loader.OnLoadCompleteListener<D> {
            final Loader<D> loader;
            final LoaderCallbacks<D> callbacks;

            Entry(Loader<D> loader, LoaderCallbacks<D> callbacks) {
                this.loader = loader;
                this.callbacks = callbacks;
            }

            @Override
            public void onLoadComplete(Loader<D> loader, D data) {
                callbacks.onLoadFinished(loader, data);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
            Entry<D> entry = (Entry<D>) entries.get(id);
            if (entry != null) {
                return entry.loader;
            }
            return create(id, args, callback);
        }

        @Override
        public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
            destroyLoader(id);
            return create(id, args, callback);
        }

        private <D> Loader<D> create(int id, Bundle args, LoaderCallbacks<D> callback) {
            Loader<D> loader = callback.onCreateLoader(id, args);
            if (loader == null) {
                throw new IllegalArgumentException("Object returned from onCreateLoader must not be null");
            }
            Entry<D> entry = new Entry<>(loader, callback);
            entries.put(id, entry);
            loader.registerListener(id, entry);
            loader.startLoading();
            return loader;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void destroyLoader(int id) {
            Entry<Object> entry = (Entry<Object>) entries.get(id);
            if (entry != null) {
                entries.remove(id);
                entry.loader.cancelLoad();
                entry.loader.stopLoading();
                entry.callbacks.onLoaderReset(entry.loader);
                entry.loader.unregisterListener(entry);
                entry.loader.reset();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <D> Loader<D> getLoader(int id) {
            Entry<D> entry = (Entry<D>) entries.get(id);
            return entry == null ? null : entry.loader;
        }

        public void destroyAll() {
            for (int i = entries.size() - 1; i >= 0; i--) {
                destroyLoader(entries.keyAt(i));
            }
        }
    }
}
