/*
 * Version check result: an update flag, version strings and the update URL.
 */
package com.altavex.troila.zf.bean;

/**
 * 检测新版本升级
 */
public class AppCheckVersion {
    public boolean needUpdate;
    public String version;
    public String updateUrl;
    public String versionCode;
}
