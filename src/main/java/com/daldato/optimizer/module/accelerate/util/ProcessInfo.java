package com.daldato.optimizer.module.accelerate.util;

import android.os.Parcel;
import android.os.Parcelable;

import ellanix.ProcessInfoCreator;

/**
 * A running process (pid and name) passed between processes; it is parcelled in the order pid,
 * processName.
 */
public class ProcessInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ProcessInfoCreator();

    public int pid;

    public String processName;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public ProcessInfo(Parcel in) {
        pid = in.readInt();
        processName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeString(processName);
    }
}
