/*
 * Attaches action strings to video view events. bindTextWithHint treats textContent as the event
 * name and hint as the action, and bindEvent installs an ActionListenerWrapper through the
 * matching listener setter. When the view reports that event, the wrapper passes the view, the
 * stored action string and the event parameters to ActionDispatcher.dispatch.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.quickcard.action.ActionDispatcher;
import com.huawei.quickcard.video.view.VideoView;

import java.util.Map;

/**
 * VideoElement event binder.
 *
 */
public class VideoEventBinder implements EventHandler {

    @Override
    public void bindText(@NonNull View view, String textContent) {
        // Goes through ViewAttrBinder with this binder as the handler.
        ViewAttrBinder.bindText(this, view, textContent);
    }

    @Override
    public void bindTextWithHint(@NonNull View view, String textContent, String hint) {
        // The cast throws ClassCastException for any view that is not a VideoView.
        VideoView videoView = (VideoView) view;
        bindEvent(videoView, textContent, hint);
    }

    public void bindEvent(@NonNull VideoView videoView, String eventType, String actionStr) {
        // Null arguments and any event name outside the cases below are ignored without error.
        // Names are case-sensitive, so "Finish" registers nothing.
        if (videoView == null || null == eventType || null == actionStr) {
            return;
        }

        switch (eventType) {
            case "finish":
                videoView.setFinishListener(new ActionListenerWrapper(actionStr));
                break;
            case "seeked":
                videoView.setSeekedListener(new ActionListenerWrapper(actionStr));
                break;
            case "networkchanged":
                videoView.setNetworkChangeListener(new ActionListenerWrapper(actionStr));
                break;
            case "pause":
                videoView.setPauseListener(new ActionListenerWrapper(actionStr));
                break;
            case "start":
                videoView.setStartListener(new ActionListenerWrapper(actionStr));
                break;
            case "playing":
                videoView.setPlayingListener(new ActionListenerWrapper(actionStr));
                break;
            case "prepared":
                videoView.setPreparedListener(new ActionListenerWrapper(actionStr));
                break;
            case "fullscreenchange":
                videoView.setFullScreenChangeListener(new ActionListenerWrapper(actionStr));
                break;
            case "error":
                videoView.setErrorListener(new ActionListenerWrapper(actionStr));
                break;
            case "seeking":
                videoView.setSeekingListener(new ActionListenerWrapper(actionStr));
                break;
            case "timeupdate":
                videoView.setTimeupdateListener(new ActionListenerWrapper(actionStr));
                break;
            default:
                break;
        }
    }

    /**
     * eventName holds the action string that bindEvent was given, and that string is what gets
     * dispatched; each registration gets its own wrapper.
     */
    static class ActionListenerWrapper implements VideoAttributeListener {
        private final String eventName;

        ActionListenerWrapper(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public void onAttributesChanged(VideoView view, @Nullable Map<String, Object> param) {
            // param may be null and is passed on as it is.
            ActionDispatcher.dispatch(view, eventName, param);
        }
    }
}
