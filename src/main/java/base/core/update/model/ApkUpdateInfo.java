/*
 * Plain Serializable value object for an update offer. Each field has a bare getter and setter
 * with no checks, so fields stay null, and autoDown stays false, until set. Being Serializable
 * lets the whole object be put into an Intent or Bundle extra.
 */
package base.core.update.model;

import java.io.Serializable;

/**
 * An available update: its log, version, size and APK url; path and name once downloaded.
 */
public class ApkUpdateInfo implements Serializable {
    private String update_log;
    private String new_version;
    private String size;
    private String apk_url;
    private String path;
    private String name;
    /**
     * Stored and returned as given; nothing in this class acts on the flag.
     */
    private boolean autoDown;

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getAutoDown() {
        return autoDown;
    }

    public void setAutoDown(boolean autoDown) {
        this.autoDown = autoDown;
    }
}
