/*
 * Shows an update prompt as a title-less, fixed-size activity filled from an ApkUpdateInfo in the
 * launching intent, then runs a download-then-install flow. onCreate must call initWindow before
 * initViews, because initWindow captures dialogInstance and apkMessage, which the view setup and
 * getLocalizedString read. The left button starts a DownloadManager task on the first click and
 * installs apkFile once downloadFinished is set; the right and hidden buttons, and the Back key,
 * close the screen. Every stage change goes through handler messages, so each stage's button and
 * progress visibility is set in one place. onActivityResult retries the install once install
 * permission can be requested.
 */
package com.minetro.up.view;

import base.core.update.model.ApkUpdateInfo;
import base.core.update.util.ApkInstaller;
import base.core.update.util.LayoutParamsUtil;
import base.core.update.util.ResourceUtil;
import base.core.download.DownloadManager;
import androidx.base.LogUtil;
import base.core.common.FileUtil;
import base.core.common.ScreenAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class UpdateDialog extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set to this activity in initWindow and then used as the Context for ApkInstaller and for
     * string lookup, so it is null until onCreate has run initWindow.
     */
    UpdateDialog dialogInstance;
    UpdateProgressBar progressBar;
    Button leftButton;
    Button rightButton;
    Button goneButton;
    TextView contentView;
    /**
     * These are the what codes for handler messages; each one selects a visibility layout for the
     * two buttons and the progress bar.
     */
    private final int msgStart = 1, msgFinish = 2;
    final int msgInstall = 3, msgError = 4;
    /**
     * Nothing in this class changes it, so initViews always shows and focuses the left button.
     */
    Boolean leftFirst = true;
    private ApkUpdateInfo apkMessage = new ApkUpdateInfo();
    private boolean downloadFinished = false;//下载是否完成
    int downloadState = 0;
    /**
     * Static, so it is shared by every instance and outlives the activity; this class never
     * assigns it, yet both the left button and onActivityResult install whatever it holds.
     */
    public static File apkFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, which is why it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getIdentifier(
                getApplicationContext(), "layout", "db_update_dialog_update"));
        // Reset on every creation, so the left button starts in download mode even when the static
        // apkFile still holds a file from an earlier run.
        downloadFinished = false;
        initWindow();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by resource name on each click rather than through R constants, so
        // these names must match the ids in the db_update_dialog_update layout.
        if (id == ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "btn_left")) {//左边按钮
            LogUtil.debug("isDownFinish:" + downloadFinished);
            // downloadFinished becomes true only inside installApk, so the first click always
            // downloads and later clicks reinstall apkFile.
            if (downloadFinished) {//下载完成 点击安装
                installApk(apkFile);
            } else {//点击开始下载
                startDownload();
            }
        } else if (id == ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "btn_gone")) {
            // The hidden button and the right button both just close the screen.
            finish();
        } else if (id == ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "btn_right")) {
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // While downloading, only the progress bar is shown, so neither button can be
                // pressed again mid-download.
                case msgStart:
                    progressBar.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    break;
                // Ready to install: the left button becomes the install action, the right button
                // declines, and focus returns to the left button so the next confirm key lands on
                // it.
                case msgFinish:
                    progressBar.setVisibility(View.GONE);
                    leftButton.setText(getLocalizedString("dbup_install"));
                    LogUtil.debug("is enabled..." + leftButton.isEnabled());
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setText(getLocalizedString("dbup_no_install"));
                    rightButton.setVisibility(View.VISIBLE);

                    leftButton.requestFocus();
                    break;
                // Gives the same download-error label and layout as msgError; only the order of
                // the visibility calls differs.
                case msgInstall:
                    leftButton.setText(getLocalizedString("dbup_download_error"));
                    leftButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    break;
                case msgError:
                    progressBar.setVisibility(View.GONE);
                    leftButton.setText(getLocalizedString("dbup_download_error"));
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * Focused buttons get black text and unfocused ones white; the content view shows a highlight
     * drawable while focused.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == leftButton) {
            if (hasFocus) {
                leftButton.setTextColor(Color.BLACK);
            } else {
                leftButton.setTextColor(Color.WHITE);
            }
        } else if (v == rightButton) {
            if (hasFocus) {
                rightButton.setTextColor(Color.BLACK);
            } else {
                rightButton.setTextColor(Color.WHITE);
            }
        } else if (v == goneButton) {
            if (hasFocus) {
                goneButton.setTextColor(Color.BLACK);
            } else {
                goneButton.setTextColor(Color.WHITE);
            }
        } else if (v == contentView) {
            if (hasFocus) {
                contentView.setBackgroundResource(ResourceUtil.getIdentifier(
                        getApplicationContext(), "drawable", "db_update_app_list_focus"));
            } else {
                // Resource 0 removes the background entirely rather than selecting a drawable.
                contentView.setBackgroundResource(0x00000000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press closes the screen; auto-repeat events from a held key
        // (repeat count above 0) fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//拦截返回键

            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //startActivityForResult 的回调
    @Override
    @TargetApi(Build.VERSION_CODES.O)
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("requestCode2:" + requestCode + "," + resultCode);
        // All four conditions must hold: result OK, request code 10012, a non-null apkFile, and
        // canRequestPackageInstalls returning true, an API 26 call, which is why the method
        // carries the TargetApi annotation.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 10012
                && apkFile != null && getPackageManager().canRequestPackageInstalls()) {
            ApkInstaller.install(dialogInstance, apkFile);//跳转安装界面安装APK
        }
    }

    private void initWindow() {
        // Sizes are given in design units and scaled by ScreenAdapter, so 672 by 730 is the window
        // size on the reference screen.
        getWindow().setLayout(ScreenAdapter.scaleWidth(672), ScreenAdapter.scaleHeight(730));
        dialogInstance = UpdateDialog.this;
        // Replaces the default ApkUpdateInfo with the intent extra; a cast of a missing extra
        // yields null, so the launching intent must carry an ApkUpdateInfo under "apkMessage" or
        // initViews fails at its first use.
        apkMessage = (ApkUpdateInfo) getIntent().getSerializableExtra("apkMessage");
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        RelativeLayout rl_top = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "rl_top"));
        LinearLayout rl_bottom = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "rl_bottom"));
        LinearLayout tv_divider = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "tv_divider"));
        TextView tv_title = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "tv_title"));
        TextView content_title = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "content_title"));

        contentView = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "tv_content"));
        TextView tv_version = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "tv_version"));
        TextView tv_size = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "tv_size"));
        TextView tv_ts = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "tv_ts"));
        goneButton = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "btn_gone"));
        leftButton = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "btn_left"));
        rightButton = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "btn_right"));
        progressBar = findViewById(ResourceUtil.getIdentifier(
                getApplicationContext(), "id", "update_progress_bar"));

        rl_top.setLayoutParams(LayoutParamsUtil.create(0, 0,
                RelativeLayout.LayoutParams.WRAP_CONTENT, 596));

        // The bottom bar sits below rl_top at full width, with a scaled height of 163.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenAdapter.scaleHeight(163));
        params.addRule(RelativeLayout.BELOW, rl_top.getId());
        rl_bottom.setLayoutParams(params);

        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_title.setTextSize(ScreenAdapter.scaleTextSize(39));
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ScreenAdapter.scaleHeight(36), 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_title.setLayoutParams(params);
        //分割线
        params = new RelativeLayout.LayoutParams(ScreenAdapter.scaleWidth(548), 1);
        params.addRule(RelativeLayout.BELOW, tv_title.getId());
        params.setMargins(0, 10, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 80 of 255 leaves the divider about 31 percent opaque; this requires tv_divider to have a
        // background in the layout, since getBackground is dereferenced directly.
        tv_divider.getBackground().setAlpha(80);//透明度0~255透明度值
        tv_divider.setLayoutParams(params);


        content_title.setTextSize(ScreenAdapter.scaleTextSize(31));
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, tv_divider.getId());
        params.setMargins(ScreenAdapter.scaleWidth(54),  ScreenAdapter.scaleHeight(22), ScreenAdapter.scaleWidth(54), 0);
        content_title.setLayoutParams(params);
        // Labels are looked up by resource name through getLocalizedString, which depends on
        // dialogInstance already being set.
        content_title.setText(getLocalizedString("dbup_details"));

        contentView.setTextSize(ScreenAdapter.scaleTextSize(31));
        params = new RelativeLayout.LayoutParams(
                ScreenAdapter.scaleWidth(548), ScreenAdapter.scaleHeight(255));
        params.addRule(RelativeLayout.BELOW, content_title.getId());
        params.setMargins(ScreenAdapter.scaleWidth(54), ScreenAdapter.scaleHeight(5), ScreenAdapter.scaleWidth(54), 0);
        contentView.setLayoutParams(params);
        // The update log comes straight from apkMessage; the scrolling movement method combined
        // with focusability lets the user move focus onto a long log and scroll it with the keys.
        contentView.setText(apkMessage.getUpdate_log());
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setPadding(ScreenAdapter.scaleWidth(18), ScreenAdapter.scaleHeight(10), ScreenAdapter.scaleWidth(22), ScreenAdapter.scaleHeight(10));
        contentView.setFocusable(true);
        contentView.setOnFocusChangeListener(this);

        tv_version.setTextSize(ScreenAdapter.scaleTextSize(30));
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, contentView.getId());
        params.setMargins(ScreenAdapter.scaleWidth(54), ScreenAdapter.scaleHeight(5), ScreenAdapter.scaleWidth(45), 0);
        tv_version.setLayoutParams(params);
        // The version and size values are appended to their localized labels after a full-width
        // colon, just as received in ApkUpdateInfo.
        tv_version.setText(getLocalizedString("dbup_version") + "：" + apkMessage.getNew_version());

        tv_size.setTextSize(ScreenAdapter.scaleTextSize(30));
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, tv_version.getId());
        params.setMargins(ScreenAdapter.scaleWidth(54), 0, ScreenAdapter.scaleWidth(45), 0);
        tv_size.setLayoutParams(params);
        tv_size.setText(getLocalizedString("dbup_size") + "：" + apkMessage.getSize());

        goneButton.setTextSize(ScreenAdapter.scaleTextSize(26));
        params = new RelativeLayout.LayoutParams(
                ScreenAdapter.scaleWidth(226), ScreenAdapter.scaleHeight(114));
        params.addRule(RelativeLayout.BELOW, tv_size.getId());
        // The negative top margin pulls the button 13 scaled units up over tv_size; because it
        // starts hidden, the overlap matters only if the button is later made visible.
        params.setMargins(ScreenAdapter.scaleWidth(31), ScreenAdapter.scaleHeight(-13), ScreenAdapter.scaleWidth(45), 0);
        goneButton.setLayoutParams(params);
        goneButton.setOnClickListener(this);
        goneButton.setOnFocusChangeListener(this);
        goneButton.setVisibility(View.GONE);

        tv_ts.setTextSize(ScreenAdapter.scaleTextSize(26));
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored below tv_size like goneButton; bringToFront keeps it drawn above the button
        // where they overlap, and it also starts hidden.
        params.addRule(RelativeLayout.BELOW, tv_size.getId());
        params.setMargins(0, ScreenAdapter.scaleHeight(48), 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_ts.setLayoutParams(params);
        tv_ts.setText(getLocalizedString("dbup_up_to_newest"));
        tv_ts.bringToFront();
        tv_ts.setVisibility(View.GONE);

        leftButton.setTextSize(ScreenAdapter.scaleTextSize(30));
        // Both buttons get the same 318 by 126 scaled size.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ScreenAdapter.scaleWidth(318), ScreenAdapter.scaleHeight(126));
        leftButton.setLayoutParams(btnParams);
        leftButton.setOnClickListener(this);
        leftButton.setOnFocusChangeListener(this);

        rightButton.setTextSize(ScreenAdapter.scaleTextSize(30));
        LinearLayout.LayoutParams btnParamsRight = new LinearLayout.LayoutParams(
                ScreenAdapter.scaleWidth(318), ScreenAdapter.scaleHeight(126));
        rightButton.setLayoutParams(btnParamsRight);
        rightButton.setOnClickListener(this);
        rightButton.setOnFocusChangeListener(this);
        rightButton.setVisibility(View.VISIBLE);

        // In the right-first branch the left button would be hidden and the right one focused;
        // with leftFirst always true, only the first branch runs.
        if (leftFirst) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.requestFocus();
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.requestFocus();
        }
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ScreenAdapter.scaleWidth(568), ScreenAdapter.scaleHeight(28));
        progressBar.setLayoutParams(progressParams);
        // Sets the same scaled size of 30 that UpdateProgressBar already uses by default, applied
        // after the view is in place.
        progressBar.setProgressTextSize(ScreenAdapter.scaleTextSize(30));
    }


    /**
     * Goes through dialogInstance, so it only works after initWindow; the key is a string resource
     * name resolved at runtime, and an unknown name returns no valid id.
     */
    private String getLocalizedString(String key) {
        return dialogInstance.getResources().getString(ResourceUtil.getIdentifier(
                getApplicationContext(), "string", key));
    }


    //开始下载
    protected void startDownload() {
        String url = null;
        try {
            // The APK name is the package name with its dots removed; for example, a.b.c becomes
            // abc.apk.
            String apkName = getPackageName().replace(".", "") + ".apk";//得到apk名称
            url = apkMessage.getApk_url();
            String path = FileUtil.getFilePath(apkName);
            DownloadManager downloadManager = DownloadManager.getInstance();
            // The url goes to both addTask and start; the callback receives this activity along
            // with the path and name, which gives download completion a way back into this screen.
            downloadManager.addTask(url, path, apkName, new DownloadCallback(this, path, apkName));
            downloadManager.start(new String[]{url});
            // Posted only if both DownloadManager calls return normally; if anything throws, the
            // exception is logged and the buttons stay as they were, so the user can click again.
            Message msg = new Message();
            msg.what = msgStart;   //设置该Message的what变量。
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(e.getMessage());
        }
    }

    /**
     * 安装apk文件
     *
     * @param targetFile 目标文件
     */
    void installApk(File targetFile) {
        // The install-ready layout is queued before ApkInstaller runs, and downloadFinished is set
        // so that the next left-button click goes straight to installing rather than starting
        // another download.
        Message msg = new Message();
        msg.what = msgFinish;   //设置该Message的what变量。
        handler.sendMessage(msg);

        downloadFinished = true;
        ApkInstaller.install(dialogInstance, targetFile);
    }


}
