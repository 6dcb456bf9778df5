/*
 * Checks Channel's name cleaning, which dropped URLs addUrl and addUrlNormalized keep, and
 * getUrlAt's fallback, using known inputs and the outputs they must give.
 */
package com.minetro.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private static String parsed(String name) {
        Channel channel = new Channel();
        // Passing true applies cleaning and completion of the name. The test's last case shows
        // that false keeps the name as given.
        channel.setName(name, true);
        return channel.getName();
    }

    @Test
    public void namesAreCleanedAndCctvNamesCompleted() {
        // Hyphens and spaces are removed and a bare CCTV number gets its suffix, so "CCTV-5"
        // becomes "CCTV5体育". Aliases map to full names, and bracketed notes are cut off.
        assertEquals("CCTV5体育", parsed("CCTV-5"));
        assertEquals("CCTVNEWS", parsed("中央国际"));
        assertEquals("CCTV13新闻", parsed("CCTV新闻"));
        assertEquals("CCTV5HD", parsed("CCTV 5 高清"));
        assertEquals("北京卫视", parsed("BTV卫视"));
        assertEquals("湖南卫视", parsed("湖南卫视 (测试)"));
        Channel raw = new Channel();
        raw.setName("CCTV-5", false);
        assertEquals("CCTV-5", raw.getName());
    }

    @Test
    public void skipListedUrlsAreDropped() {
        Channel channel = new Channel();
        channel.addUrl("p2phd://a");
        channel.addUrl("http://cdn.wasu.cn/live");
        channel.addUrl("http://x/qq.m3u8");
        channel.addUrl("http://x/PLTV/1");
        channel.addUrl("http://ok/1.m3u8");
        channel.addUrl("http://ok/1.m3u8");
        assertEquals(Arrays.asList("http://ok/1.m3u8", "http://ok/1.m3u8"), channel.getUrls());
    }

    @Test
    public void normalizedUrlsAreRewrittenAndKeptOnce() {
        Channel channel = new Channel();
        assertEquals(1, channel.addUrlNormalized("http://ivi.bupt.edu.cn/hls/cctv1.m3u8"));
        assertEquals(1, channel.addUrlNormalized("ivi://cctv1"));
        assertEquals(2, channel.addUrlNormalized("p2pbak://x"));
        assertEquals(2, channel.addUrlNormalized("p2phd://x"));
        assertEquals(3, channel.addUrlNormalized("qqlive://9"));
        assertEquals(3, channel.addUrlNormalized("letv://1"));
        assertEquals(3, channel.addUrlNormalized("html5://1"));
        assertEquals(Arrays.asList("ivi://cctv1", "p2p://x", "qqtv://9"), channel.getUrls());
    }

    @Test
    public void urlAtFallsBackToTheFirst() {
        Channel channel = new Channel();
        assertNull(channel.getUrlAt(0));
        channel.addUrl("http://a");
        channel.addUrl("http://b");
        assertEquals("http://b", channel.getUrlAt(1));
        assertEquals("http://a", channel.getUrlAt(2));
        assertEquals("http://a", channel.getUrlAt(-1));
    }
}
