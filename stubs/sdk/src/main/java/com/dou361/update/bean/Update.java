// Stand-in for the dou361 update library (jjdxm-update), which no registry here serves: a small
// working replacement with only the members the app calls.
package com.dou361.update.bean;

import java.io.Serializable;

/** A version on offer, as the app's ParseData reads it from the check answer. */
public class Update implements Serializable {
    private int versionCode;
    private String versionName;
    private long apkSize;
    private String updateContent;
    private String updateUrl;
    private boolean force;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
