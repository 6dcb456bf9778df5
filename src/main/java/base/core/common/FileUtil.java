/*
 * Returns the download folder path, falling back to internal storage when getExternalFilesDir
 * gives null. mkdirs creates missing folders and does nothing when the folder already exists.
 */
package base.core.common;

import android.os.Environment;

import java.io.File;

/**
 * Where downloads go.
 */
public class FileUtil {
    /**
     * The folder that file {@code name} is downloaded into: the app's external downloads folder
     * (readable by the installer), or files/download without external storage.
     */
    public static String getFilePath(String name) {
        File dir = AppHolder.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(AppHolder.context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getPath();
    }
}
