/*
 * Parses the channel file into a flat list and an ordered category map, then replaces both fields
 * together at the end of each load. All methods share the instance lock, so a getter waits while a
 * load runs. Callers get the live list and map, not copies.
 */
package base.core.channel;

import androidx.base.LogUtil;

import com.minetro.channel.Channel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import base.core.common.AppHolder;

/**
 * The channel list: tvlist.txt in the app's files folder, else the shipped asset dflist.txt.
 * A line "Category,#genre#" opens a category; a line "Name,url#url..." adds a channel to it.
 */
public class ChannelManager {
    private static final ChannelManager instance = new ChannelManager();

    /**
     * Null until the first loadChannels; afterwards it is never null, even when the file can't be
     * read.
     */
    private List<Channel> channels;
    private LinkedHashMap<String, List<Channel>> categories = new LinkedHashMap<>();

    public static ChannelManager getInstance() {
        return instance;
    }

    /** All channels, or null before the first load. */
    public synchronized List<Channel> getChannels() {
        return channels;
    }

    /** The channels of each category, in the list's order. */
    public synchronized LinkedHashMap<String, List<Channel>> getCategories() {
        return categories;
    }

    public synchronized void loadChannels(boolean parse) {
        List<Channel> all = new ArrayList<>();
        LinkedHashMap<String, List<Channel>> groups = new LinkedHashMap<>();
        // A tvlist.txt in the files folder takes precedence over the shipped default.
        File file = new File(AppHolder.context.getFilesDir(), "tvlist.txt");
        try (InputStream in = file.exists() ? new FileInputStream(file) : AppHolder.context.getAssets().open("dflist.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<Channel> group = null;
            String line;
            while ((line = reader.readLine()) != null) {
                int comma = line.indexOf(',');
                // Lines without a comma, such as blank lines, are skipped.
                if (comma < 0) {
                    continue;
                }
                String name = line.substring(0, comma).trim();
                String value = line.substring(comma + 1).trim();
                if (value.equals("#genre#")) {
                    // A repeated category name reuses its earlier list, so its later channels join
                    // the first occurrence's position in the map.
                    group = groups.computeIfAbsent(name, k -> new ArrayList<>());
                } else if (group != null) {
                    Channel channel = new Channel();
                    channel.setName(name, parse);
                    // split drops trailing empty strings, so "u1#u2#" gives two urls, while an
                    // empty value gives one empty url.
                    for (String url : value.split("#")) {
                        channel.addUrl(url);
                    }
                    // Numbers are 1-based and run across all categories in file order, so the
                    // file's third channel gets 3.
                    channel.setIndex(all.size() + 1);
                    all.add(channel);
                    group.add(channel);
                }
            }
        } catch (Exception e) {
            // A read error keeps whatever was parsed before it, because the assignments below
            // still run.
            LogUtil.error("channel list: " + e.getMessage());
        }
        channels = all;
        categories = groups;
    }
}
