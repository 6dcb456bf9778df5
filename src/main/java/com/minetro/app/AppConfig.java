/*
 * Holds process-wide settings as mutable public static fields: preference keys, file names,
 * endpoint templates, region filters, and the Android context and activity that other classes
 * dereference. The three matching methods decide whether content applies to the device's region.
 * They read the province and city from RegionProvider and test two-way substring containment
 * against a string of accepted place names, extended per Build.MODEL. Fields are read directly
 * with no locking. Whatever sets context, activity or the filters must do so before FileUtils,
 * HttpUtils, UrlConfig or UpdateChecker run.
 */
package com.minetro.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.minetro.region.RegionProvider;

/**
 *
 * 基本配置类
 */
public class AppConfig {

    //配置KEY
    public static String onlineKey = "onl";
    //app名称key
    public static String appNameKey = "appn";
    public static String baiduKey = "bd";
    public static String awKey = "aw";
    public static String gdtKey = "gdt";
    public static String adViewKey = "adview";
    public static String adServiceKey = "adsv";

    public static String gwnKey = "gwn";
    public static String limitKey = "lmt";
    //广告配置
    public static String adConfigKey = "adcfg";

    //文件版本控制KEY
    public static String tvListVerKey = "tvlist_ver";//频道列表文件
    /**
     * Preferences key under which UrlConfig.checkAndUpdate stores the last applied URL-config
     * version number.
     */
    public static String urlCfgVerKey = "urlcfg_ver";//URL配置文件
    public static String pushAppVerKey = "pushapp_ver";//推荐应用
    public static String pushAppVerOldKey = "pushapp_ver_old";//推荐应用
    public static String limitVerKey = "limit_ver";//限制过滤文件
    public static String pluginVerKey = "plugin_ver";//插件配置信息版本
    public static String pluginMd5Key = "plugin_md5";//插件文件MD5
    public static String pluginLocalVerKey = "pluginLocal_ver";
    public static String parserLibVerKey = "parserLIB_ver";//解析库版本
    public static String parserLocalLibVerKey = "parserLocalLIB_ver";//本地解析库版本

    //文件名称
    public static String tvListFile = "tvlist.txt";//频道列表文件
    public static String dfListFile = "dflist.txt";//默认频道列表文件
    /**
     * Used both as the save name for the downloaded config and as the asset name
     * UrlConfig.loadFromFile falls back to when no cached copy exists.
     */
    public static String urlCfgFile = "urlcfg.txt";//URL配置文件
    public static String pushAppFile = "pushapp.txt";//推荐应用
    public static String limitFile = "limit.txt";//过滤限制文件
    public static String pluginJarFile = "plugin.jar";//插件文件
    public static String parserJarFile = "parser.jar";//解析库文件

    public static String bpVerKey = "bp_ver";
    public static String spVerKey = "sp_ver";
    public static String spPosKey = "sp_pos";

    public static Application application;//应用上下文

    /**
     * 解析库JAR包下载接口(带参数:jarVerCode,encryption)
     */
    public static String jarConfigUrl = "http://api.idianshijia.com/api/v1/jar/config?jarVerCode=%d&encryption=off";

    /**
     * 插件配置下载URL
     */
    public static String pluginDexUrl = "http://islive.ishanghd.com/v1/pluginDex.json";

    public static String bobTvChannelsUrl = "http://api.bobopos.com/api/v1/channels";

    public static String eagleChannelsUrl = "http://data.eagleapp.cn/?service=DataService.channels";
    public static String liveApiUrl = "http://7xp5y1.com1.z0.glb.clouddn.com/liveapi.json";
    public static String liveCategoriesUrl = "http://live.sz-cloudmedia.com:5555/v1/categories";
    public static String liveChannelsUrl = "http://live.sz-cloudmedia.com:5555/v1/channels";

    public static String tv0755ChannelUrl = "http://live.0755tv.net/index.php/index/channel";
    public static String bukayiChannelUrl = "http://api.bukayi.cn/channel";

    public static String miguLiveListUrl = "http://m.miguvideo.com/wap/resource/migu/live/live-list.jsp";

    /**
     * Format templates for String.format: this one takes an int page number through %d, the next
     * one a string id through %s.
     */
    public static String vdFeatureSearchUrl = "http://api.tv5201314.com/vdanapi/vdfeaturesearch?cid=XEVK&pageNo=%d&type=2";
    public static String vdVolumeUrl = "http://api.tv5201314.com/vdanapi/vdvolume.action?vdId=%s";

    /**
     * Dereferenced without a null check by FileUtils, HttpUtils and UrlConfig, so it must be
     * assigned before any of them is called.
     */
    public static Context context;
    /**
     * UpdateChecker's constructor reads this and calls getPackageName on it, so it must be set
     * before UpdateChecker.getInstance is first called.
     */
    public static Activity activity;
    public static int retryCount = 5;

    //省份过滤
    public static String provinceFilter = "*";
    //城市过滤
    public static String cityFilter = "*";
    //本地化级别
    public static int levelFilter = 1;
    //是否加载
    public static boolean loaded = false;
    //默认行数
    public static int rowLimit = 4;
    //默认分页大小
    public static int pageSize = 6;
    public static String extra = "";
    public static int mode = 1;
    public static int launchCount = 0;
    public static int retryTimes = 0;
    public static int lastVersion = 0;

    //自动更新是否生效
    public static int updateEnabled = 1;
    public static boolean useCache = true;
    //隐藏的频道列表
    public static String hiddenChannelCodes = "hqg,jyg,ugw,ssg,klg,byl,fsg,cng,dkg,jjg";
    /**
     * Marker for an unknown region: isLocalProvince treats a province or city as unknown when
     * either string contains the other, so a value of exactly 无 matches.
     */
    public static String noneText = "无";

    public static String appToken = "YOUR_APP_TOKEN";

    public static String zeroId = "0000000000000";

    /**
     * AppUpdateChecker maps values 1 to 6 to an update key and an app id; any other value makes
     * startDbUpdate report failure and fetchDownloadUrl return null.
     */
    public static int platformType = 1;//平台类型

    public static String baseUrl = "https://raw.githubusercontent.com/example-user/example-repo/master";

    /**
     * Read once when the class loads; the region methods and UpdateChecker compare it by exact,
     * case-sensitive equals against fixed model strings.
     */
    public static String deviceModel = Build.MODEL;

    /**
     * Built once during static initialization, so assigning baseUrl later does not change fileUrl
     * or pushUrl; they would have to be reassigned as well.
     */
    public static String fileUrl = baseUrl + "/file/";
    public static String pushUrl = baseUrl + "/push/";

    /**
     * 省份或城市是否未知（与noneText匹配）
     * @return
     */
    public static boolean isLocalProvince() {
        // Province is checked first and the method returns on the first unknown value; for
        // example, province 广东 with city 无 gives true from the city test. Both values go straight
        // into contains, which throws on a null argument.
        String localProvince = RegionProvider.getInstance().getRegion().getProvince();
        if (localProvince.contains(noneText) || noneText.contains(localProvince)) {
            return true;
        }
        String localCity = RegionProvider.getInstance().getRegion().getCity();
        if (localCity.contains(noneText) || noneText.contains(localCity)) {
            return true;
        }
        return false;
    }

    /**
     * 是否适用于本地化
     * @param dfLevel
     * @return
     */
    public static boolean isAllowedForLevel(int dfLevel) {
        boolean isLocal = false;
        // Level 1 returns false and any level of 0 or below returns true without looking at the
        // region; only levels above 1 consult the device model and the region.
        if (dfLevel != 1) {
            if (dfLevel > 0) {
                String cities = "";
                // Each recognised model maps to one city; any other model ends the check here with
                // false.
                if (AppConfig.deviceModel.equals("dangbei")) {
                    cities = "杭州";
                    isLocal = true;
                } else if (AppConfig.deviceModel.equals("shafa")) {
                    cities = "上海";
                    isLocal = true;
                } else if (AppConfig.deviceModel.equals("mifeng")) {
                    cities = "深圳";
                    isLocal = true;
                } else if (AppConfig.deviceModel.equals("huansw")) {
                    cities = "深圳";
                    isLocal = true;
                }
                if (!isLocal) {
                    return isLocal;
                }
                isLocal = false;
                String sProvince = RegionProvider.getInstance().getRegion().getProvince();
                if (cities.contains(sProvince) || sProvince.contains(cities)) {
                    isLocal = true;
                }
                // With a recognised model the city decides: a city match in either direction gives
                // true, otherwise the province match is returned. For example, city 深圳 on a model
                // mapped to 深圳 gives true, while province 广东 with city 广州 gives false.
                String localCity = RegionProvider.getInstance().getRegion().getCity();
                if (!cities.contains(localCity) && !localCity.contains(cities)) {
                    return isLocal;
                }
            }
            isLocal = true;
        }
        return isLocal;
    }

    /**
     * 判断城市是否匹配
     *
     * @return
     */
    public static boolean isCityMatched() {
        boolean ret = false;
        // levelFilter of 0 or below gives false, 1 accepts every region, and higher levels require
        // the province or city to match 北京上海 plus the model's extra city.
        if (levelFilter > 0) {//判断省市级别
            if (levelFilter == 1) {//全国
                ret = true;
            } else {
                String cities = "北京上海";
                if (AppConfig.deviceModel.equals("dangbei")) {
                    cities = "北京上海" + "杭州";
                } else if (AppConfig.deviceModel.equals("shafa")) {
                    cities = "北京上海";
                } else if (AppConfig.deviceModel.equals("mifeng")) {
                    cities = "北京上海" + "深圳";
                } else if (AppConfig.deviceModel.equals("huansw")) {
                    cities = "北京上海" + "深圳";
                }
                String sProvince = RegionProvider.getInstance().getRegion().getProvince();
                // Containment runs both ways: province 北京 matches because the list contains it,
                // while the reverse test only holds when the region string includes the whole
                // list.
                if (cities.contains(sProvince) || sProvince.contains(cities)) {
                    ret = true;
                }
                String localCity = RegionProvider.getInstance().getRegion().getCity();
                if (cities.contains(localCity) || localCity.contains(cities)) {
                    ret = true;
                }
            }
            // A region that did not match but is unknown, in the isLocalProvince sense, is still
            // accepted.
            if (!ret) {
                ret = AppConfig.isLocalProvince();
            }
        }
        return ret;
    }

    /**
     * 频道是否适用
     * @param name
     * @return
     */
    public static boolean isChannelMatched(String name) {

        String cities;
        // Only the cctv test ignores case, and name must be non-null because toLowerCase is called
        // on it. Other channels append their own name to the list, so a region named inside the
        // channel name matches: 湖南卫视 with province 湖南 gives true.
        if (name.toLowerCase().contains("cctv")) {
            cities = "北京上海";
        } else if (name.contains("东方")) {
            cities = "北京上海";
        } else if (name.contains("东南")) {
            cities = "北京上海" + "福建";
        } else {
            cities = "北京上海" + name;
        }

        String sProvince = RegionProvider.getInstance().getRegion().getProvince();
        if (cities.contains(sProvince) || sProvince.contains(cities)) {
            return true;
        }
        String localCity = RegionProvider.getInstance().getRegion().getCity();
        if (cities.contains(localCity) || localCity.contains(cities)) {
            return true;
        }
        return false;
    }
}
