/*
 * Queries two update sources for the platform chosen by AppConfig.platformType. startDbUpdate runs
 * the Update library and reports through callback.onFailure whenever no update prompt will follow.
 * fetchDownloadUrl asks a version endpoint for a newer build's download URL. upInfo is set only
 * when fetchDownloadUrl finds a newer version, so getUpInfo is null until then; UpdateChecker
 * reads it right after a non-null result.
 */
package com.minetro.update;

import com.dangbei.update.Update;
import com.minetro.app.AppConfig;
import com.minetro.app.HttpUtils;
import com.minetro.util.Logger;
import com.minetro.util.ResultCallbacks;

import org.json.JSONObject;

/**
 *
 *软件升级检测类
 */
public class AppUpdateChecker {

    private static AppUpdateChecker instance;
    private String upInfo;

    public static AppUpdateChecker getInstance() {
        if (instance == null) {
            instance = new AppUpdateChecker();
        }
        return instance;
    }

    public void startDbUpdate(final ResultCallbacks.Callback callback) {
        try {
            String key = null;
            // Platform types 1 to 6 each have a key; any other value leaves key null, which ends
            // in onFailure below.
            switch (AppConfig.platformType) {
                case 1:
                    key = "YOUR_DANGBEI_APPKEY_1";
                    break;
                case 2:
                    key = "YOUR_DANGBEI_APPKEY_2";
                    break;
                case 3:
                    key = "YOUR_DANGBEI_APPKEY_3";
                    break;
                case 4:
                    key = "YOUR_DANGBEI_APPKEY_4";
                    break;
                case 5:
                    key = "YOUR_DANGBEI_APPKEY_5";
                    break;
                case 6:
                    key = "YOUR_DANGBEI_APPKEY_6";
                    break;
            }
            Logger.log("DBUpdate APPKey:" + key);
            // Only onFailure is ever called from here: when there is no key, when updateEnabled is
            // 0 or less, when the library reports no update, or when an exception occurs. A
            // reported update is only logged.
            if (key != null && AppConfig.updateEnabled > 0) {
                Update update = new Update(AppConfig.activity, key);
                update.showLog(Logger.debug);
                update.startUpdate(false);
                update.setUpdateLisener(new Update.UpdateCallback() {
                    @Override
                    public void whetherUpdate(boolean isUpdate) {
                        if (isUpdate) {
                            Logger.log("提示更新");
                        } else {
                            Logger.log("不提示更新（包括网络错误，后台设置不更新等情况）");
                            callback.onFailure("");
                        }
                    }
                });
                update.setInstallLinsener(new Update.InstallCallback() {
                    @Override
                    public void installSucess() {
                        Logger.log("调起安装");
                    }

                    @Override
                    public void installFail() {
                        Logger.log("安装器不存在");
                    }
                });
            } else {
                callback.onFailure("");
            }

        } catch (Exception e) {
            callback.onFailure("");
            e.printStackTrace();
            Logger.log(e.getMessage());
        }
    }

    /**
     * Blocks for the length of the GET. Returns null for unknown platform types, a failed request,
     * missing JSON fields, or a remote appcode not above verCode. For example, verCode 120 with
     * appcode 125 sets upInfo and returns downurl, while appcode 120 returns null and leaves
     * upInfo unchanged.
     */
    public String fetchDownloadUrl(int verCode) {
        try {
            int appId = 0;
            switch (AppConfig.platformType){
                case 1:
                    appId = 1961;
                    break;
                case 2:
                    appId = 5121;
                    break;
                case 3:
                    appId = 4050;
                    break;
                case 4:
                    appId = 3124;
                    break;
                case 5:
                    appId = 3220;
                    break;
                case 6:
                    appId = 5949;
                    break;
                default:
                    return null;
            }
            if (appId != 0) {
                String url = "http://api.znds.com/openapi/view.php?id=" + appId;
                String verJsonStr = HttpUtils.httpGet(url, null);
                if (verJsonStr != null) {
                    JSONObject verCfg = new JSONObject(verJsonStr);
                    int code = verCfg.getInt("appcode");
                    Logger.log("DBUpgrade getCode:" + code);
                    if (code > verCode) {
                        upInfo = verCfg.getString("upinfo");
                        return verCfg.getString("downurl");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e.getMessage());
        }
        return null;
    }

    public String getUpInfo(){
        return this.upInfo;
    }
}
