/*
 * Forwards download events from the downloader to an UpdateDialog: progress goes straight to the
 * dialog's progress bar, a failure becomes a message on the dialog's handler, and completion
 * builds the file from the stored folder and file name, keeps it in the dialog's static apkFile
 * field and hands it to installApk.
 */
package com.minetro.up.view;

import androidx.base.DownloadListener;

import java.io.File;

/**
 * Drives the update screen through a download: progress, then install, or the error message.
 */
public class DownloadCallback implements DownloadListener {
    private final UpdateDialog dialog;
    private final String path;
    private final String name;

    public DownloadCallback(UpdateDialog dialog, String path, String name) {
        this.dialog = dialog;
        this.path = path;
        this.name = name;
    }

    @Override
    public void onProgress(float percent) {
        // The cast drops the fraction, so 99.7 shows as 99 until a later call reports 100.
        dialog.progressBar.setProgress((int) percent);
    }

    @Override
    public void onError() {
        // Posting to the handler leaves the error display to the dialog's own message handling.
        dialog.handler.sendEmptyMessage(dialog.msgError);
    }

    @Override
    public void onFinished() {
        // The file is kept in a static field, so dialog code can reach it after this callback is
        // done.
        UpdateDialog.apkFile = new File(path, name);
        dialog.installApk(UpdateDialog.apkFile);
    }
}
