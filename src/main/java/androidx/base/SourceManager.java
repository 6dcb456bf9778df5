/*
 * Finds a channel by exact name with a linear scan of ChannelManager's flat list; the first match
 * wins, and null means none matched. A load has to have run first, since the list is null before
 * it.
 */
package androidx.base;

import com.minetro.channel.Channel;

import base.core.channel.ChannelManager;

/**
 * The stream sources of the channels: a channel's urls, by its name.
 */
public class SourceManager {
    private static final SourceManager instance = new SourceManager();

    public static SourceManager getInstance() {
        return instance;
    }

    public Channel getSource(String name) {
        for (Channel channel : ChannelManager.getInstance().getChannels()) {
            if (channel.getName().equals(name)) {
                return channel;
            }
        }
        return null;
    }
}
