/*
 * Carries two strings across binder: writeToParcel writes sourceApk and then sourceApkInfo, and
 * CREATOR rebuilds a message through the Parcel constructor.
 */
package com.ss.android.downloadlib.am.m2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to the market's service: the package that sends it and that package's info.
 */
public class AidlMsg implements Parcelable {

    public String sourceApk;
    public String sourceApkInfo;

    public AidlMsg() {
    }

    /**
     * Must read in the same order writeToParcel writes; swapping the two reads would swap the
     * fields on the receiving side.
     */
    protected AidlMsg(Parcel in) {
        sourceApk = in.readString();
        sourceApkInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceApk);
        dest.writeString(sourceApkInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AidlMsg> CREATOR = new Creator<AidlMsg>() {
        @Override
        public AidlMsg createFromParcel(Parcel in) {
            return new AidlMsg(in);
        }

        @Override
        public AidlMsg[] newArray(int size) {
            return new AidlMsg[size];
        }
    };
}
