/*
 * Holds the live screen's selection state over ChannelManager's shared category map: a category
 * index, a copy of that category's channels, a channel index into that copy, and the source to
 * play. Callers select a category, call refreshChannels to fill the copy, then select a channel.
 * getCurrentChannel reads the copy, so it needs a refresh after each category change. The
 * constructor loads the channel list on the calling thread when no load has run yet.
 */
package androidx.base;

import com.minetro.channel.Channel;

import java.util.ArrayList;
import java.util.List;

import base.core.channel.ChannelManager;

/**
 * What the live screen shows: the categories, the selected category's channels, the selected
 * channel and the source being played.
 */
public class ChannelData {
    /**
     * One list object for the screen's lifetime: refreshChannels changes its contents in place, so
     * an adapter built on it sees each refresh.
     */
    private final List<Channel> channels = new ArrayList<>();
    private int categoryIndex;
    private int channelIndex;
    private Channel source;

    public ChannelData() {
        if (ChannelManager.getInstance().getChannels() == null) {
            ChannelManager.getInstance().loadChannels(true);
        }
    }

    public List<String> getCategories() {
        // Keys come in the map's insertion order, which is the file's order, so an index here
        // matches the category counter in selectChannel(String).
        return new ArrayList<>(ChannelManager.getInstance().getCategories().keySet());
    }

    public void selectCategory(int index) {
        categoryIndex = index;
    }

    /** Fills the channel list with the selected category's channels; true when it changed. */
    public boolean refreshChannels() {
        List<String> categories = getCategories();
        // An index past the last category gives an empty list, so the channel list is emptied
        // rather than failing.
        List<Channel> list = categoryIndex < categories.size()
                ? ChannelManager.getInstance().getCategories().get(categories.get(categoryIndex)) : new ArrayList<>();
        // List.equals compares element by element with each Channel's equals, so the same channels
        // in the same order count as no change and the list is left alone.
        if (channels.equals(list)) {
            return false;
        }
        channels.clear();
        channels.addAll(list);
        return true;
    }

    public void selectChannel(int index) {
        channelIndex = index;
    }

    /** Selects the category and the channel of this name; false when there is none. */
    public boolean selectChannel(String name) {
        // i counts categories in the map's iteration order, the same order getCategories gives;
        // when a name occurs twice, the first match in that order wins.
        int i = 0;
        for (List<Channel> list : ChannelManager.getInstance().getCategories().values()) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getName().equals(name)) {
                    selectCategory(i);
                    refreshChannels();
                    selectChannel(j);
                    return true;
                }
            }
            i++;
        }
        return false;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    /** The selected category's channels: the same list object each time. */
    public List<Channel> getCurrentChannelList() {
        return channels;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public Channel getCurrentChannel() {
        return channels.get(channelIndex);
    }

    public void setSource(Channel source) {
        this.source = source;
    }

    public Channel getSource() {
        return source;
    }
}
