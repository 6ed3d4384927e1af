// Stand-in for com.google.android.exoplayer2.source.BaseMediaSource (ExoPlayer 2.11 core): keeps a source's event
// listeners with their handlers.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediaSource implements MediaSource {
    static final class ListenerAndHandler {
        final Handler handler;
        final MediaSourceEventListener listener;

        ListenerAndHandler(Handler handler, MediaSourceEventListener listener) {
            this.handler = handler;
            this.listener = listener;
        }
    }

    final CopyOnWriteArrayList<ListenerAndHandler> listeners = new CopyOnWriteArrayList<>();

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        // A null handler or listener is silently ignored here, unlike ExoPlayer, which rejects it
        // with an IllegalArgumentException.
        if (handler == null || eventListener == null) {
            return;
        }
        listeners.add(new ListenerAndHandler(handler, eventListener));
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        for (ListenerAndHandler lh : listeners) {
            if (lh.listener == eventListener) {
                listeners.remove(lh);
            }
        }
    }

    /** Runs the action for each listener on its handler. */
    protected final void dispatch(final ListenerAction action) {
        for (final ListenerAndHandler lh : listeners) {
            Handler handler = lh.handler != null ? lh.handler : new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    action.run(lh.listener);
                }
            });
        }
    }

    protected interface ListenerAction {
        void run(MediaSourceEventListener listener);
    }
}
