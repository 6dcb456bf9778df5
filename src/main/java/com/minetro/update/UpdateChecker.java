/*
 * Runs one app update check in the background and carries it through to an install prompt.
 * getInstance creates the singleton and submits it to TaskScheduler. run waits three seconds, then
 * starts with the Update-library path on the dangbei model and with IFlytekUpdate otherwise; each
 * path falls back to the other. The started flags let each path run at most once, so the fallback
 * chain ends. A path that finds a URL downloads the APK through HttpUtils.putCall, then shows
 * UpdateDialog with updateDetail.
 */
package com.minetro.update;

import android.app.Activity;
import android.content.Context;

import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateInfo;
import com.iflytek.autoupdate.UpdateType;
import com.minetro.app.AppConfig;
import com.minetro.app.FileUtils;
import com.minetro.app.HttpUtils;
import com.minetro.http.callback.DownloadCallback;
import com.minetro.util.Logger;
import com.minetro.util.ResultCallbacks;
import com.minetro.util.ShellExecutor;
import com.minetro.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

public class UpdateChecker implements Runnable {

    private static UpdateChecker instance;
    private boolean dangbeiStarted = false;
    private boolean iFlytekStarted = false;
    private String apkName = "up.apk";
    private String downloadUrl = "";
    private String updateDetail = "新版本的安装包已经下载完成，是否安装？";
    private Activity activity;

    /**
     * AppConfig.activity must already be set; the APK name becomes <package name>.apk, replacing
     * the up.apk default.
     */
    public UpdateChecker() {
        this.activity = AppConfig.activity;
        this.apkName = activity.getPackageName() + ".apk";
    }

    private void downloadApk() {
        Logger.log("down url:" + downloadUrl);
        try {
            HttpUtils.putCall(downloadUrl, apkName, new DownloadCallback() {
                @Override
                public void onComplete() {
                    showInstallDialog();
                }

                @Override
                public void onError(String errorMsg) {
                    Logger.log(errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e.getMessage());
        }
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
            // Submitted only when the instance is first created, so later calls return it without
            // starting another check.
            TaskScheduler.getInstance().submit(instance);
        }
        return instance;
    }

    @Override
    public void run() {
        Logger.log("begin to checkVersion");
        // The version code is only logged here; the fallback in tryDangbeiUpdate reads it again
        // when it calls fetchDownloadUrl.
        int oldCode = getVersionCode(activity);
        Logger.log("old verInfo:" + oldCode);
        delayedCheck();
    }

    private void tryDangbeiUpdate() {
        if (!dangbeiStarted) {
            AppUpdateChecker.getInstance().startDbUpdate(new ResultCallbacks.Callback() {
                @Override
                public void onSuccess(Object object) {
                }

                @Override
                public void onFailure(Object object) {
                    // Reached when the library will show no prompt. A newer build from
                    // fetchDownloadUrl is downloaded with its upinfo as the dialog text; otherwise
                    // IFlytekUpdate is tried, which does nothing if it already ran. For example,
                    // if IFlytekUpdate already reported no update, a null URL here ends the check.
                    downloadUrl = AppUpdateChecker.getInstance().fetchDownloadUrl(getVersionCode(activity));
                    if(downloadUrl != null) {
                        Logger.log("Upgrade By DangBei");
                        updateDetail = AppUpdateChecker.getInstance().getUpInfo();
                        downloadApk();
                    }else{
                        tryIFlytekUpdate();
                    }
                }
            });
            // Set as soon as startDbUpdate returns, not when its callback fires, so a second call
            // in between is also ignored.
            dangbeiStarted = true;
        }
    }

    private void tryIFlytekUpdate() {
        if (!iFlytekStarted) {
            IFlytekUpdate iFlytek = IFlytekUpdate.getInstance(activity);
            iFlytek.setDebugMode(Logger.debug);
            iFlytek.setParameter("update_wifi", "false");

            //强制更新手动检测
            iFlytek.forceUpdate(activity, new IFlytekUpdateListener() {
                @Override
                public void onResult(int errorcode, UpdateInfo result) {

                    // errorcode 0 with a non-null result is a valid answer: NoNeed means the app
                    // is current and the other path is tried, and any other type carries a newer
                    // build.
                    if (errorcode == 0 && result != null) {
                        //errorcode=0即代表更新回调正常
                        if (result.getUpdateType() == UpdateType.NoNeed) {//errorcode=0且updateType=UpdateType.NoNeed，即代表当前是最新版本
                            Logger.log("讯飞升级：已经是最新版本！");
                            tryDangbeiUpdate();
                        } else {//否则有新版本可用
                            Logger.log("result.getDownloadUrl:" + result.getDownloadUrl());
                            Logger.log("result.getFileMd5:" + result.getFileMd5());
                            Logger.log("---result.getUpdateDetail()---" + result.getUpdateDetail());
                            Logger.log("---result.getUpdateInfo()---" + result.getUpdateInfo());
                            Logger.log("---result.getUpdateVersion()---" + result.getUpdateVersion());
                            Logger.log("---result.getUpdateVersionCode()---" + result.getUpdateVersionCode());
                            Logger.log("---result.getUpdateType()---" + result.getUpdateType());
                            //更新详情，显示在安装提示框上
                            if (result.getUpdateDetail() != null && result.getUpdateDetail().length() > 0) {
                                updateDetail = result.getUpdateDetail();
                            }
                            try {
                                // Decoded with URLDecoder before download, so percent escapes and
                                // + signs become plain characters.
                                downloadUrl = URLDecoder.decode(result.getDownloadUrl(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                Logger.log(e.getLocalizedMessage());
                                tryDangbeiUpdate();
                            }
                            downloadApk();
                        }
                    } else {
                        Logger.log("讯飞升级：请求更新失败！" + "\n" + "更新错误码：" + errorcode);
                        tryDangbeiUpdate();
                    }
                }

            });
            iFlytekStarted = true;
        }
    }

    /**
     * 延迟检测
     */
    private void delayedCheck() {
        try {
            // This runs on the scheduler thread through run, so the three-second sleep delays only
            // this check; an interrupt lands in the catch below and skips the check.
            TimeUnit.SECONDS.sleep(3);
            //当贝设备优先使用当贝升级
            if (AppConfig.deviceModel.equals("dangbei")) {
                tryDangbeiUpdate();
            } else {
                tryIFlytekUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e.getLocalizedMessage());
        }
    }

    public int getVersionCode(Context context) {
        // Stays -1 when the package info cannot be read.
        int versionCode = -1;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
            context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e.getMessage());
        }
        return versionCode;
    }

    public void showInstallDialog() {
        try {
            // Called from the download's onComplete. The path is getDownloadDir plus apkName, and
            // any exception is logged with no dialog shown.
            String downPath = FileUtils.getDownloadDir() + apkName;
            // chmod 644 makes the file at that path readable by all users before the dialog offers
            // it for install.
            ShellExecutor.getInstance().execCommand("chmod 644 " + downPath);
            //下载完成后提示用户安装
            UpdateDialog installDialog = new UpdateDialog(activity, updateDetail, downPath);
            installDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e.getMessage());
        }
    }
}
