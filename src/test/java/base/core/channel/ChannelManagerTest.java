/*
 * Checks channel list parsing: loadList writes a list file into the app's files folder and reloads
 * the ChannelManager singleton, so other tests use it to set up channels. The first test reads
 * categories, names, URLs and numbering from that file, then reloads with name cleaning off. The
 * second test loads with no file present and gets the shipped list instead.
 */
package base.core.channel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.minetro.channel.Channel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    /** Writes the channel list file and loads it, as the start-up load does. */
    public static void loadList(String... lines) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lines are joined with newlines and written as UTF-8 to tvlist.txt, the file the load
        // reads; an earlier file is replaced.
        Files.write(new File(app.getFilesDir(), "tvlist.txt").toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        ChannelManager.getInstance().loadChannels(true);
    }

    @Test
    public void readsTheListFileFromTheFilesFolder() throws Exception {
        // A line ending in ",#genre#" starts a category, and the channel lines after it belong to
        // that category until the next one. The line with no comma yields no channel, so only two
        // are asserted.
        loadList("News,#genre#",
                "CCTV-13,http://a/13.m3u8#p2p://x#http://b/13.m3u8",
                "Sports,#genre#",
                "CCTV 5,http://a/5.m3u8",
                "no comma here");
        ChannelManager manager = ChannelManager.getInstance();

        assertEquals(Arrays.asList("News", "Sports"), new ArrayList<>(manager.getCategories().keySet()));
        List<Channel> all = manager.getChannels();
        assertEquals(2, all.size());
        assertEquals("CCTV13新闻", all.get(0).getName());
        assertEquals(Arrays.asList("http://a/13.m3u8", "http://b/13.m3u8"), all.get(0).getUrls());
        // Numbers count from 1 across all categories, so the Sports channel gets 2 and not 1.
        assertEquals(1, all.get(0).getIndex());
        assertEquals("CCTV5体育", manager.getCategories().get("Sports").get(0).getName());
        assertEquals(2, all.get(1).getIndex());

        // With false the names are kept as written, so "CCTV 5" is no longer rewritten.
        manager.loadChannels(false);
        assertEquals("CCTV 5", manager.getChannels().get(1).getName());
    }

    @Test
    public void usesTheShippedListWithoutAFile() {
        ChannelManager manager = ChannelManager.getInstance();
        manager.loadChannels(true);
        assertEquals(Arrays.asList("央视", "卫视"), new ArrayList<>(manager.getCategories().keySet()));
        assertEquals("CCTV1综合", manager.getChannels().get(0).getName());
    }
}
