package com.lordavel.upgrade.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.base.DownloadListener;
import androidx.base.HttpDownloader;
import androidx.base.InstallPermission;
import androidx.base.LogUtil;
import androidx.base.PermissionRequestCallback;
import androidx.base.PermissionRequestCallbackDefaults;

import com.lordavel.lib.R;
import base.core.common.FileUtil;
import base.core.update.model.ApkUpdateInfo;
import base.core.update.util.ApkInstaller;
import com.hjq.permissions.b0;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 更新对话框
 */
public class UpdateDialog extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    private UpdateDialog dialogActivity;
    public static File apkFile;
    private ApkUpdateInfo apkInfo = new ApkUpdateInfo();

    private boolean downloaded = false;
    private int progress = 0;
    private TextView contentText;
    private UpdateProgressBar progressBar;
    private Button downButton, cancelButton;
    private final int MSG_PROGRESS_START = 1;
    private final int MSG_READY_TO_INSTALL = 2;
    private final int MSG_DOWNLOAD_ERROR = 3;
    private final int MSG_PROGRESS_UPDATE = 4;


    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_START:
                    contentText.setFocusable(false);
                    progressBar.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    break;
                case MSG_PROGRESS_UPDATE:
                    progressBar.setProgress(progress);
                    break;
                case MSG_DOWNLOAD_ERROR:
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    Toast.makeText(dialogActivity, R.string.dbup_download_err, Toast.LENGTH_SHORT).show();
                    cancelButton.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.VISIBLE);
                    downButton.setText(R.string.dbup_retry);
                    downButton.requestFocus();
                    break;
                case MSG_READY_TO_INSTALL:
                    contentText.setFocusable(true);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    cancelButton.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.VISIBLE);
                    downButton.setText(R.string.dbup_install);
                    downButton.requestFocus();
                    break;
            }
        }
    };

    private void readIntent() {
        dialogActivity = this;
        apkInfo = (ApkUpdateInfo) getIntent().getSerializableExtra("apkMessage");
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        contentText = findViewById(R.id.tv_content);
        TextView versionText = findViewById(R.id.tv_version);
        TextView sizeText = findViewById(R.id.tv_size);
        downButton = findViewById(R.id.btn_down);
        cancelButton = findViewById(R.id.btn_cancle);
        progressBar = findViewById(R.id.update_progress_bar);

        contentText.setText(apkInfo.getUpdate_log());
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentText.setOnFocusChangeListener(this);

        versionText.setText("版本：" + apkInfo.getNew_version());//版本
        sizeText.setText("大小：" + apkInfo.getSize());//大小

        downButton.setOnClickListener(this);
        downButton.setOnFocusChangeListener(this);
        cancelButton.setOnClickListener(this);
        cancelButton.setOnFocusChangeListener(this);

        downButton.setVisibility(View.VISIBLE);
        downButton.requestFocus();

        if (apkInfo.getPath() != null && apkInfo.getName() != null) {
            downloaded = true;
            apkFile = new File(apkInfo.getPath(), apkInfo.getName());
            progressBar.setVisibility(View.GONE);
            downButton.setText(R.string.dbup_install);
            downButton.requestFocus();
        } else {
            if (apkInfo.getAutoDown()) {
                startDownload();
            }
        }
    }

    private void installApk(File apkFile) {
        Message msg = new Message();
        msg.what = MSG_READY_TO_INSTALL;
        handler.sendMessage(msg);
        downloaded = true;
        try {
            if (!InstallPermission.request(dialogActivity, apkFile)) {
                ApkInstaller.install(dialogActivity, apkFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(e.getMessage());
        }
    }

    protected void startDownload() {
        try {
            String url = apkInfo.getApk_url();
            final String fileName = apkInfo.getName();
            final String dir = FileUtil.getFilePath(fileName);
            HttpDownloader.download(url, dir, fileName, new DownloadListener() {
                @Override
                public void onProgress(float percent) {
                    progress = (int) percent;
                    Message msg = new Message();
                    msg.what = MSG_PROGRESS_UPDATE;
                    handler.sendMessage(msg);
                }

                @Override
                public void onError() {
                    LogUtil.debug(fileName + "下载出错!");
                    Message msg = new Message();
                    msg.what = MSG_DOWNLOAD_ERROR;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFinished() {
                    LogUtil.debug(fileName + "下载完成!");
                    apkFile = new File(dir, fileName);
                    installApk(apkFile);
                }
            });
            Message msg = new Message();
            msg.what = MSG_PROGRESS_START;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("requestCode2:" + requestCode + "," + resultCode);
        if (resultCode == RESULT_OK && requestCode == 999) {
            if (apkFile != null) {
                try {
                    if (!InstallPermission.isMissing(dialogActivity, apkFile)) {
                        ApkInstaller.install(dialogActivity, apkFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(e.getMessage());
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_down) {
            LogUtil.debug("isDownFinish:" + downloaded);
            if (downloaded) {
                installApk(apkFile);
            } else {
                startDownload();
            }
        } else if (id == R.id.btn_cancle) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_dialog_update);
        downloaded = false;
        readIntent();
        initViews();

        b0.e(this)
                .c("android.permission.MANAGE_EXTERNAL_STORAGE")
                .c("android.permission.REQUEST_INSTALL_PACKAGES")
                .d(new PermissionRequestCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> deniedList, boolean allNever) {
                        Iterator<String> iterator = deniedList.iterator();

                        while (iterator.hasNext()) {
                            String permission = iterator.next();
                            LogUtil.debug(permission + "," + allNever);
                        }
                    }

                    @Override
                    public void onGranted(List<String> grantedList, boolean allGranted) {
                        PermissionRequestCallbackDefaults.onGranted(this, grantedList, allGranted);
                    }
                });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == downButton) {
            if (hasFocus) {
                downButton.setTextColor(Color.BLACK);
            } else {
                downButton.setTextColor(Color.WHITE);
            }
        } else if (v == cancelButton) {
            if (hasFocus) {
                cancelButton.setTextColor(Color.BLACK);
            } else {
                cancelButton.setTextColor(Color.WHITE);
            }
        } else if (v == contentText) {
            if (hasFocus) {
                contentText.setBackgroundResource(R.drawable.db_update_app_list_focus);
            } else {
                contentText.setBackgroundResource(0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
