/*
 * Keeps a key-to-URL map parsed from a text file. getInstance creates the singleton once and loads
 * the map immediately. checkAndUpdate compares a version number with the one kept in Preferences
 * and, when they differ, downloads a new file and reloads. getUrl reads the map and returns null
 * for keys never loaded.
 */
package com.minetro.app;

import com.minetro.http.callback.DownloadCallback;
import com.minetro.util.Logger;
import com.minetro.util.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * URL配置工具类
 */
public class UrlConfig {

    private static UrlConfig instance;
    private Map<String, String> urlMap = new HashMap<>();

    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
            instance.loadFromFile();
        }
        return instance;
    }

    public void checkAndUpdate(final int version) {
        int oldVersion = Preferences.getInstance().getInt(AppConfig.urlCfgVerKey, 0);
        Logger.log("URLCfg_N:" + version + ",Old:" + oldVersion);
        // Version 3 against a stored 2 starts a download, and only on completion reloads and
        // stores 3; on error the stored 2 stays, so the next call tries again. A version of 0 or
        // less is stored without download or reload, so the current map is kept.
        if (version != oldVersion) {
            if (version > 0) {
                HttpUtils.getCall(AppConfig.fileUrl + AppConfig.urlCfgFile, AppConfig.urlCfgFile, new DownloadCallback() {
                    @Override
                    public void onComplete() {
                        loadFromFile();
                        Preferences.getInstance().putInt(AppConfig.urlCfgVerKey, version);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Logger.log(errorMsg);
                    }
                });
            } else {
                Preferences.getInstance().putInt(AppConfig.urlCfgVerKey, version);
            }
        } else {
            loadFromFile();
        }
    }

    public boolean loadFromFile() {
        try {
            InputStream ins = null;
            String dir = FileUtils.getFileDir();
            File cacheFile = new File(dir, AppConfig.urlCfgFile);
            // A downloaded copy in the internal file directory takes precedence over the bundled
            // asset.
            if (cacheFile.exists()) {
                ins = new FileInputStream(cacheFile);
            } else {
                ins = AppConfig.context.getAssets().open(AppConfig.urlCfgFile);
            }
            if (ins != null) {
                // Cleared only after a source has opened, so a missing or unreadable file keeps
                // the old entries.
                urlMap.clear();
                BufferedReader reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
                String result;
                while ((result = reader.readLine()) != null) {
                    String[] sRes = result.split("-");
                    if (sRes != null && sRes.length > 0) {
                        String key = sRes[0];
                        // 跳过没有"-"分隔符的行
                        if (result.length() > key.length()) {
                            // The key is the text before the first - and the URL is everything
                            // after it, so news-abc-def maps news to abc-def. Lines without - are
                            // skipped, and a repeated key keeps its last value.
                            String url = result.substring(key.length() + 1);
                            urlMap.put(key, url);
                        }
                    }
                }
                reader.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e.getMessage());
        }
        return false;
    }

    public String getUrl(String key) {
        return urlMap.get(key);
    }
}
