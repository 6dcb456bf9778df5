/*
 * Resolves storage directories and copies bundled assets or raw resources onto files. It prefers
 * external storage when its state is MEDIA_MOUNTED and otherwise falls back to directories owned
 * by AppConfig.context. Every directory getter returns a path ending in File.separator, so callers
 * append a bare file name, as UpdateChecker does with the APK name. All methods need
 * AppConfig.context to have been set.
 */
package com.minetro.app;

import android.content.Context;
import android.os.Environment;

import com.minetro.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * On external storage the result is <external>/minetro/down/<package name>, created if absent;
     * the internal fallback is files/down, which this method does not create.
     */
    public static String getDownloadDir() {
        String dir = null;
        boolean SDCardWriteable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (SDCardWriteable) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "minetro" + File.separator + "down" + File.separator + AppConfig.context.getPackageName();
            File mDownloadsDir = new File(dir);
            if (!mDownloadsDir.exists()) {
                File parentDir = mDownloadsDir.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                mDownloadsDir.mkdirs();
            }
            return dir + File.separator;
        }
        dir = AppConfig.context.getFilesDir().getAbsolutePath() + File.separator + "down";
        return dir + File.separator;
    }

    /**
     * Same layout as getDownloadDir but with fileName directly under minetro; the internal
     * fallback uses Context.getDir with mode 0 (private), which creates app_<fileName> if needed.
     */
    public static String getDirByName(String fileName) {
        String dir = null;
        boolean SDCardWriteable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (SDCardWriteable) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "minetro" + File.separator + fileName;
            File mDownloadsDir = new File(dir);
            if (!mDownloadsDir.exists()) {
                File parentDir = mDownloadsDir.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                mDownloadsDir.mkdirs();
            }
            return dir + File.separator;
        }
        dir = AppConfig.context.getDir(fileName, 0).getAbsolutePath();
        return dir + File.separator;
    }

    /**
     * Always internal storage, whatever the external state; UrlConfig reads its cached config file
     * from this directory.
     */
    public static String getFileDir() {
        return AppConfig.context.getDir("file", 0).getAbsolutePath() + File.separator;
    }

    /**
     * Copies from the raw resource when resId is not -1, otherwise from the asset called name,
     * overwriting target. Failures are only printed, so callers cannot tell success from failure,
     * and a partly written target can remain.
     */
    public static void copyResourceTo(Context context, String name, int resId, File target) {
        InputStream inputStream = null;
        OutputStream out = null;
        try {
            if (resId != -1) {
                inputStream = context.getApplicationContext().getResources().openRawResource(resId);
            } else {
                inputStream = context.getApplicationContext().getAssets().open(name);
            }
            out = new FileOutputStream(target.getAbsolutePath());
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries the asset first, then the raw resource only if the asset could not be opened and
     * rawRes is not -1. Returns true only after a full copy, and false when no source opens or an
     * IOException occurs.
     */
    public static boolean copyAssetOrRaw(Context context, int rawRes, String assetFile, String targetFile) {
        try {
            InputStream fis = null;
            if (assetFile != null) {
                try {
                    fis = context.getAssets().open(assetFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(e.getMessage());
                }
            }
            if (fis == null && rawRes != -1) {
                try {
                    fis = context.getResources().openRawResource(rawRes);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(e.getMessage());
                }
            }
            if (fis != null) {
                // The parent directory is the text before the last separator, so /a/b/c.txt gives
                // /a/b. targetFile must contain a separator, or substring throws an unchecked
                // exception that the IOException handler does not catch.
                String dirPath = targetFile.substring(0, targetFile.lastIndexOf(File.separator));
                File targetDir = new File(dirPath);
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                File target = new File(targetFile);
                // An existing target is deleted and recreated, so the copy replaces any old
                // content.
                if (target.exists()) {
                    target.delete();
                }
                target.createNewFile();
                // fis is taken into the try-with-resources, so both streams are closed even when
                // the copy fails partway.
                try (InputStream in = fis; FileOutputStream fos = new FileOutputStream(target)) {
                    byte[] buff = new byte[10240];
                    int l;
                    while ((l = in.read(buff)) != -1) {
                        fos.write(buff, 0, l);
                    }
                    fos.flush();
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log(e.getMessage());
        }
        return false;
    }

}
