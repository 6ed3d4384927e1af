// Stand-in for androidx.loader.content.AsyncTaskLoader (androidx.loader): runs loadInBackground on a background thread
// and delivers the result on the main thread.
package androidx.loader.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class AsyncTaskLoader<D> extends Loader<D> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile Future<?> mTask;
    private volatile int mGeneration;

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        cancelLoad();
        final int generation = ++mGeneration;
        mTask = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final D data;
                try {
                    data = loadInBackground();
                } catch (RuntimeException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == mGeneration) {
                                mTask = null;
                                onCanceled(null);
                            }
                        }
                    });
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration) {
                            onCanceled(data);
                            return;
                        }
                        mTask = null;
                        if (isAbandoned()) {
                            onCanceled(data);
                        } else {
                            deliverResult(data);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected boolean onCancelLoad() {
        Future<?> task = mTask;
        if (task == null) {
            return false;
        }
        mTask = null;
        mGeneration++;
        return task.cancel(false);
    }

    public void onCanceled(D data) {
    }

    public abstract D loadInBackground();

    public boolean isLoadInBackgroundCanceled() {
        return mTask == null;
    }
}
