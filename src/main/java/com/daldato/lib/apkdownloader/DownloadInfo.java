/*
 * A Parcelable record for one package download: its metadata, source and icon URLs, checksum, size
 * and local save location. The Parcel constructor and writeToParcel handle the same 13 fields in
 * the same order, so any change to one must be matched in the other. DownloadInfoOut appends its
 * own fields after this layout. serialize fills fileName from pkgName and then encodes the record
 * through DownloadInfoStore.
 */
package com.daldato.lib.apkdownloader;

import android.os.Parcel;
import android.os.Parcelable;

import ellanix.DownloadInfoCreator;
import ellanix.DownloadInfoStore;

public class DownloadInfo implements Parcelable {

    /**
     * Android unmarshals Parcelables through a public static CREATOR field, and this one is
     * supplied by DownloadInfoCreator.
     */
    public static final Parcelable.Creator CREATOR = new DownloadInfoCreator();

    public String project;
    public String pkgName;
    public String appName;
    public String versionName;
    public int versionCode;
    public long apkSize;
    public String apkUrl;
    public String iconUrl;
    public String apkChecksum;

    public String savePath;
    public String fileName;
    /**
     * Defaults to 1 unless a parcel, copyTo or the caller sets it.
     */
    public int apkType = 1;
    public String suffix;

    public DownloadInfo() {
    }

    /**
     * The read order must match writeToParcel exactly: checksum, size, type, url, app name, file
     * name, icon, package, project, save path, version code, version name, suffix.
     */
    public DownloadInfo(Parcel source) {
        apkChecksum = source.readString();
        apkSize = source.readLong();
        apkType = source.readInt();
        apkUrl = source.readString();
        appName = source.readString();
        fileName = source.readString();
        iconUrl = source.readString();
        pkgName = source.readString();
        project = source.readString();
        savePath = source.readString();
        versionCode = source.readInt();
        versionName = source.readString();
        suffix = source.readString();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DownloadInfo[");
        b.append("project=").append(project);
        b.append(", pkgName=").append(pkgName);
        b.append(", appName=").append(appName);
        b.append(", versionName=").append(versionName);
        b.append(", versionCode=").append(versionCode);
        b.append(", apkSize=").append(apkSize);
        b.append(", apkUrl=").append(apkUrl);
        b.append(", iconUrl=").append(iconUrl);
        b.append(", apkChecksum=").append(apkChecksum);
        b.append(", savePath=").append(savePath);
        b.append(", fileName=").append(fileName);
        b.append(", apkType=").append(apkType);
        b.append(", suffix=").append(suffix);
        b.append("]");
        return b.toString();
    }

    /**
     * Overwrites all 13 fields of dst with this object's values. dst must be non-null.
     */
    public void copyTo(DownloadInfo dst) {
        dst.apkChecksum = apkChecksum;
        dst.apkSize = apkSize;
        dst.apkType = apkType;
        dst.apkUrl = apkUrl;
        dst.appName = appName;
        dst.fileName = fileName;
        dst.iconUrl = iconUrl;
        dst.pkgName = pkgName;
        dst.project = project;
        dst.savePath = savePath;
        dst.versionCode = versionCode;
        dst.versionName = versionName;
        dst.suffix = suffix;
    }

    /**
     * Changes this object before encoding: fileName is always rewritten from pkgName, so any
     * fileName set earlier is lost.
     */
    public String serialize() {
        updateFileName();
        return DownloadInfoStore.encode(this);
    }

    public static void persist(DownloadInfo info) {
        DownloadInfoStore.save(info);
    }

    void updateFileName() {
        // normalize returns its input unchanged, so fileName simply becomes pkgName, and a null
        // pkgName gives a null fileName.
        fileName = normalize(pkgName);
    }

    private static String normalize(String val) {
        return val;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, because subclasses write their fields
        // right after the last entry here.
        dest.writeString(apkChecksum);
        dest.writeLong(apkSize);
        dest.writeInt(apkType);
        dest.writeString(apkUrl);
        dest.writeString(appName);
        dest.writeString(fileName);
        dest.writeString(iconUrl);
        dest.writeString(pkgName);
        dest.writeString(project);
        dest.writeString(savePath);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(suffix);
    }
}
