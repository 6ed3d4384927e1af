/*
 * Holds one process-wide ChannelManager, built on first getInstance through the holder class,
 * which stores a client filter and a listener for channel events. init replaces both and marks the
 * manager initialized. No code here reads these fields. NameTypeFilter accepts a client only when
 * its name equals the filter name and, if a type list is given, its type is in that list.
 */
package com.huawei.fastapp.messagechannel.channel;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.ClientInfo;

public class ChannelManager {
    boolean initialized;
    MessageFilter filter;
    ChannelListener listener;

    private static class SingletonHolder {

        static ChannelManager INSTANCE = new ChannelManager();

    }

    public static ChannelManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The context is accepted but not stored; calling init again overwrites the earlier filter and
     * listener.
     */
    public void init(Context context, MessageFilter messageFilter, ChannelListener channelListener) {
        this.filter = messageFilter;
        this.listener = channelListener;
        this.initialized = true;
    }

    public interface MessageFilter {
        boolean matches(ClientInfo clientInfo);
    }

    public static class NameTypeFilter implements MessageFilter {

        private String filterName;
        private String[] filterTypes;

        public NameTypeFilter(String name, String[] types) {
            this.filterName = name;
            this.filterTypes = types;
        }

        @Override
        public boolean matches(ClientInfo clientInfo) {
            if (clientInfo == null) {
                return false;
            }
            // TextUtils.equals treats two nulls as equal, so a null filter name matches a client
            // with a null name.
            if (!TextUtils.equals(filterName, clientInfo.getName())) {
                return false;
            }
            // A null or empty type list lets every type pass once the name matches; with types
            // {"a","b"}, type "b" passes and "c" fails.
            if (filterTypes != null && filterTypes.length != 0) {
                for (String type: filterTypes) {
                    if (TextUtils.equals(clientInfo.getType(), type)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }

    /**
     * The message channel Listener
     */
    public interface ChannelListener {
        void onError(Channel channel, int code, String msg);

        void onFailure(Channel channel, int code, String msg);

        void onClosed(Channel channel);

        void onMessage(Channel channel, ChannelMessage message);
    }
}
