/*
 * Holds one playlist channel: a display name cleaned into a canonical form, a label that carries a
 * selection marker, a guide code, index, timestamp and an ordered list of stream URLs. URLs enter
 * through addUrl, which drops entries matching a fixed block list, or through addUrlNormalized,
 * which rewrites known prefixes into short scheme forms, skips two rejected prefixes and exact
 * duplicates, and returns the new count. getUrlAt reads them back, falling back on an empty list
 * or a bad index. lastUrl is write-once: the first setLastUrl call also sets ready, and later
 * calls are ignored until setReady(false) is called.
 */
package com.minetro.channel;

import androidx.base.LogUtil;
import java.util.ArrayList;

public class Channel {
    /**
     * Position stored by setIndex and returned by getIndex; no other logic in this class uses it.
     */
    private int index = 0;
    private String name = "";
    /**
     * Starts as "a"; setSelected appends or strips "*" here, so the label itself shows whether the
     * channel is selected.
     */
    private String label = "a";
    private String epgCode = "00";
    /**
     * Guards lastUrl: false until the first setLastUrl, after which setLastUrl stores nothing
     * until this is reset to false.
     */
    private boolean ready = false;
    private String lastUrl = "";
    private long timestamp = 0;
    private boolean selected = false;
    
    /**
     * Stream URLs in insertion order; addUrl allows duplicates, addUrlNormalized does not.
     */
    private ArrayList<String> urls = new ArrayList<String>();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    /**
     * Only the first call after construction, or after setReady(false), stores the URL. Example:
     * setLastUrl("a") then setLastUrl("b") leaves "a" and ready true.
     */
    public void setLastUrl(String lastUrl) {
        if (!isReady()) {
            this.lastUrl = lastUrl;
            setReady(true);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Each true call appends another "*", so two true calls turn "a" into "a**"; one false call
     * removes every "*", including any that were in the label before selection.
     */
    public void setSelected(boolean sel) {
        if (sel) {
            label += "*";
        } else {
            label = label.replace("*", "");
        }
        
        selected = sel;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getEpgCode() {
        return epgCode;
    }

    public void setEpgCode(String epgCode) {
        this.epgCode = epgCode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }
    
    /**
     * With parseStr false, n is stored as given, null included. With parseStr true, separators and
     * bracket characters are stripped, a fixed sequence of substring replacements maps wording and
     * quality variants to one spelling, and the CCTV table runs twice; a null n then throws
     * NullPointerException at the first replace. Each replace acts on every occurrence in the
     * string, not only on whole words, so the order of the steps decides the result.
     */
    public void setName(String n, boolean parseStr) {
        if(parseStr) {        	
            name = n;
    
            // Separators go first so the later replacements and the table's exact keys see a name
            // like "CCTV-5 " as "CCTV5".
            name = name.replace(" ", "");
            name = name.replace("-", "");
            name = name.replace("[", "");
            name = name.replace("]", "");
            name = name.replace("(", "");
            name = name.replace(")", "");
            name = name.replace("·", "");
            name = name.replace(".", "");
            name = name.replace("）", "");
            name = name.replace("（", "");
            name = name.replace("》", "");
            name = name.replace("《", "");
    
            name = name.replace("电视台", "");
    
            name = name.replace("BTV", "北京");
            name = name.replace("经济", "财经");
            name = name.replace("纪录片", "中文记录");
            name = name.replace("CCTV9纪录", "CCTV9中文记录");
            // Both quality markers end up as HD, so a name ending in 720P and one ending in the
            // other marker become the same string.
            name = name.replace("高清", "HD");
            name = name.replace("720P", "HD");
            name = name.replace("频道", "");
            name = name.replace("乐视", "");
            name = name.replace("测试", "");
            name = name.replace("试播", "");
            name = name.replace("BTV", "北京");
            name = name.replace("上视", "上海");
            name = name.replace("CCTVNews", "CCTVNEWS");
            name = name.replace("CCTVnews", "CCTVNEWS");
            name = name.replace("本港HKS", "香港卫视");
            name = name.replace("记录", "纪录");
            name = name.replace("CCTV新闻", "CCTV13新闻");
            name = name.replace("中央国际", "CCTVNEWS");
            // The table's 中央 names, before 中央 becomes CCTV.
            canonicalizeCctvName();
            name = name.replace("中央", "CCTV");
            name = name.replace("央视", "CCTV");
            name = name.replace("在线直播", "");
            name = name.replace("直播", "");
            name = name.replace("吉视", "吉林");
            // Runs after the first table pass, so earlier replacements and that pass still see the
            // original character.
            name = name.replace("套", "台");
    
            name = name.replace("全系列", "");
            name = name.replace("全集", "");
            name = name.replace("系列", "");
    
            // This second pass catches names that reach a table key only after the later removals,
            // e.g. CCTV5 followed by one of the stripped words becomes CCTV5 only here and is then
            // expanded. Names already expanded in the first pass match no key, so this pass leaves
            // them as they are.
            canonicalizeCctvName();
        } else {
        	name = n;
        }
    }

    /**
     * Replaces name only on an exact whole-string match, and the first matching branch wins; any
     * other name, including near matches such as CCTV1HD, is left unchanged.
     */
    private void canonicalizeCctvName() {
        // CCTV频道名规范化
        if (name.equals("CCTV1") || name.equals("中央一台")) {
            name = "CCTV1综合";
        } else if (name.equals("CCTV2") || name.equals("中央二台")) {
            name = "CCTV2财经";
        } else if (name.equals("CCTV3") || name.equals("中央三台")) {
            name = "CCTV3综艺";
        } else if (name.equals("CCTV4") || name.equals("CCTV4中文国际亚") || name.equals("中央四台")) {
            name = "CCTV4中文国际";
        } else if (name.equals("CCTV5") || name.equals("中央五台")) {
            name = "CCTV5体育";
        } else if (name.equals("CCTV6") || name.equals("中央六台")) {
            name = "CCTV6电影";
        } else if (name.equals("CCTV7") || name.equals("中央七台")) {
            name = "CCTV7军事农业";
        } else if (name.equals("CCTV8") || name.equals("中央八台")) {
            name = "CCTV8电视剧";
        } else if (name.equals("CCTV9") || name.equals("中央九台") || name.equals("CCTV9纪录")) {
            name = "CCTV9中文记录";
        } else if (name.equals("CCTV10") || name.equals("中央十台")) {
            name = "CCTV10科教";
        } else if (name.equals("CCTV11") || name.equals("中央十一")) {
            name = "CCTV11戏曲";
        } else if (name.equals("CCTV12") || name.equals("中央十二")) {
            name = "CCTV12社会与法";
        } else if (name.equals("CCTV13") || name.equals("中央新闻")) {
            name = "CCTV13新闻";
        } else if (name.equals("CCTV14") || name.equals("中央少儿")) {
            name = "CCTV14少儿";
        } else if (name.equals("CCTV15") || name.equals("中央音乐")) {
            name = "CCTV15音乐";
        }
    }
    
    /**
     * Returns the internal list itself, so a caller that adds or removes entries changes this
     * channel's URLs directly.
     */
    public ArrayList<String> getUrls() {
    	return urls;
    }
    
    /**
     * Rejects any URL that starts with a listed prefix or contains a listed fragment, and appends
     * the rest as given, with no rewriting and no duplicate check; a null url throws
     * NullPointerException at the first startsWith.
     */
    public void addUrl(String url) {
        // filter urls
        if (url.startsWith("http://audio.live.cntv.dnion.com")
                || url.startsWith("http://scc.96396.cn")
                || url.startsWith("http://125.88.70.140")
                || url.startsWith("http://183.59.160.74")
                || url.startsWith("http://125.88.57.21")
                || url.startsWith("http://gslbserv.itv.cmvideo.cn")
                || url.startsWith("http://live.0755tv.net")
                || url.startsWith("http://chinanet.live.bestvcdn.com.cn")
                || url.startsWith("http://atclive-t70.griffinmas.com")
                || url.startsWith("http://aliyun.live.pptv.com")
                || url.startsWith("http://119.254.103.111")
                || url.startsWith("http://live.togic.com")
                || url.startsWith("http://cdn.wasu.cn")

                || url.startsWith("http6://")
                || url.startsWith("http63://")
                || url.startsWith("http51://")
                || url.startsWith("http73://")
                || url.startsWith("letv0http://")
                || url.startsWith("hqgw://")
                || url.startsWith("tvmigu")
                || url.startsWith("tvwasu")
                || url.startsWith("html")
                || url.startsWith("wotv://")
                || url.startsWith("iptv://")
                || url.startsWith("hdp://")
                || url.startsWith("pa")
                || url.startsWith("letv://")

                || url.startsWith("p2p")
                || url.startsWith("vbp2p")
                || url.startsWith("tvgd://")
                || url.startsWith("ashd://")
                || url.startsWith("tysx://")
                || url.startsWith("ashd://")
                || url.startsWith("lvb://")
                || url.startsWith("lvc://")

                || url.contains("bst1.m3u8")
                || url.contains("mudu.m3u8")
                || url.contains("hncscs.m3u8")
                || url.contains("scyx.m3u8")
                || url.contains("scyx.m3u8")
                || url.contains("hswo.m3u8")
                || url.contains("shyd.m3u8")
                || url.contains("scyx.m3u8")
                || url.contains("heczxx.m3u8")
                || url.contains("scyd.m3u8")
                || url.contains("sdqk.m3u8")
                || url.contains("bstsh.m3u8")
                || url.contains("hoge.m3u8")
                || url.contains("gdyx.m3u8")
                || url.contains("ccws1.m3u8")
                || url.contains("ccdl1.m3u8")
                || url.contains("sdqk1.m3u8")
                || url.contains("ccali1.m3u8")

                || url.contains("qq.m3u8")

                || url.contains("chinamobile.com")
                || url.contains("/PLTV/")
                || url.contains("haomaishou.com")
                || url.contains("readtv.cn")
                || url.contains(".iptv.")
                || url.contains("duolebo.com")
                || url.contains("ugo.com")
                ) {
            // A blocked URL is dropped silently; the caller gets no return value or log telling it
            // the URL was skipped.
            return;
        }

        urls.add(url);
    }

    // 返回加入后的URL的数量
    public int addUrlNormalized(String url) {
        // Url fix url
        if (url.startsWith("http://zb.v.qq.com:1863")) {
            // Only the first matching branch of this chain runs, so each URL gets at most one
            // rewrite, and each replace acts on every occurrence of its text. A URL matching no
            // branch is kept as given, and this method does not apply addUrl's block list.
            url = url.replace("http://zb.v.qq.com:1863/?progid=", "qqtv://");
            url = url.replace("&ostype=ios", "");
        } else if (url.startsWith("http://live.hunantv.com/")) {
            url = url.replace("http://live.hunantv.com/live/player_npss.html?liveId=", "hunantv://");
        } else if (url.startsWith("http://live.dispatcher.gitv.cn")) {
            url = url.replace("http://live.dispatcher.gitv.cn/gitv_live/", "js://");
            url = url.replace(".m3u8?p=GITV&area=JS_CUCC", "");
        } else if (url.startsWith("http://ivi.bupt.edu.cn")) {
            url = url.replace("http://ivi.bupt.edu.cn/hls/", "ivi://");
            url = url.replace(".m3u8", "");
        } else if (url.startsWith("http://122.96.52.11")) {
            url = url.replace("http://122.96.52.11:8080/gitv_live/", "gitv://");
            url = url.replace(".m3u8", "");
        } else if (url.startsWith("qqlive")) {
            url = url.replace("qqlive://", "qqtv://");
        } else if (url.startsWith("cntvhttp://")) {
            url = url.replace("cntvhttp://", "");
        } else if (url.startsWith("http://live.0755tv.net/b1/live.php?src=cmv&id=")) {
            url = url.replace("http://live.0755tv.net/b1/live.php?src=cmv&id=", "tvmigu://");
            url = url.replace("&pwd=yuntutv", "");
        } else if (url.startsWith("http://live.0755tv.net/index/proxy?source=migu&station=")) {
            url = url.replace(
                    "http://live.0755tv.net/index/proxy?source=migu&station=",
                    "tvmigu://");
            url = url.replace("&pwd=galaxy", "");
        } else if (url.startsWith("http://live.0755tv.net/index/proxy?source=qqlive&station=")) {
            url = url.replace("http://live.0755tv.net/index/proxy?source=qqlive&station=", "qqtv://");
            url = url.replace("&pwd=galaxy", "");
        } else if (url.startsWith("http://218.244.147.118:6389/wtvlive/migu2/")) {
            url = url.replace("http://218.244.147.118:6389/wtvlive/migu2/", "tvmigu://");
            url = url.replace("_5", "");
        } else if (url.startsWith("migu://")) {
            url = url.replace("migu://", "tvmigu://");
        } else if (url.contains("91kds.com")) {
            url = url.replace("http://hd1.91kds.com/b4/", "lvb://");
            url = url.replace("http://hd1.91kds.com/c4/", "lvc://");

            url = url.replace("http://v1.91kds.com/b/", "lvb://");
            url = url.replace("http://v1.91kds.com/c/", "lvc://");

            url = url.replace("http://v.91kds.com/b7/", "lvb://");
            url = url.replace("http://v.91kds.com/c7/", "lvc://");

            url = url.replace("&pwd=91kds", "");
        } else if (url.startsWith("p2pbak")) {
            url = url.replace("p2pbak", "p2p");
        } else if (url.startsWith("p2p")) {
            url = url.replace("p2phd://", "p2p://");
        } else if (url.startsWith("migu://")) {
            url = url.replace("migu://", "tvmigu://");
        } else if (url.startsWith("http://116.199.5.51")) {
            url = url.replace("http://116.199.5.51:8114/LIVES/index.m3u8?Fsv_otype=1&FvSeid=&Pcontent_id=&Provider_id=&Fsv_chan_hls_se_idx=", "lvzb://");
        }

        // 去掉无效URL和重复URL
        if (url.startsWith("html")
                || url.startsWith("letv://")) {
            // A rejected URL is not added but the current count is still returned, so with two
            // stored URLs the call returns 2, the same as before it.
            return urls.size();
        }

        // Linear scan with equals, so only exact matches after rewriting count as repeats; e.g.
        // with [a, b], adding b returns 2 and adding c returns 3.
        boolean repeated = false;
        for (String u : urls) {
            if (url.equals(u)) {
                repeated = true;
                break;
            }
        }

        if (!repeated) {
            urls.add(url);
        }

        return urls.size();
    }
    
    /**
     * An empty list logs and returns null; an index in range returns that URL; any other index,
     * negative included, logs and falls back to the first URL. Example: with three URLs,
     * getUrlAt(5) returns the same value as getUrlAt(0).
     */
    public String getUrlAt(int index) {
    	if(urls.size() == 0) {
        	LogUtil.error("error data error");
        	return null;
        } else if (index >= 0 && index < urls.size()) {
        	return urls.get(index);
        } else {
        	LogUtil.error("error data error , too big index");
        	return urls.get(0);
        }
    }
    
    public int getUrlCount() {
    	return urls.size();
    }
}
