/*
 * Holds a timer's saved minute and second, its minute limit and three state flags, so a timer can
 * be carried through a Parcel and rebuilt. The booleans are written as the ints 1 or 0.
 */
package com.ralnovia.ticketpdddemo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimerParameters implements Parcelable {

    public int saveMinute;
    public int saveSecond;
    public int maxMinute;
    public boolean isRunning;
    public boolean isPaused;
    public boolean forceStoped;

    public TimerParameters() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(saveMinute);
        parcel.writeInt(saveSecond);
        parcel.writeInt(maxMinute);
        parcel.writeInt(isRunning ? 1 : 0);
        parcel.writeInt(isPaused ? 1 : 0);
        parcel.writeInt(forceStoped ? 1 : 0);
    }

    public static final Parcelable.Creator<TimerParameters> CREATOR = new Parcelable.Creator<TimerParameters>() {
        public TimerParameters createFromParcel(Parcel parcel) {
            return new TimerParameters(parcel);
        }
        public TimerParameters[] newArray(int i) {
            return new TimerParameters[i];
        }
    };

    /**
     * Must read the six values in the same order that writeToParcel writes them; any int other
     * than 1 reads back as false.
     */
    private TimerParameters(Parcel parcel) {
        saveMinute = parcel.readInt();
        saveSecond = parcel.readInt();
        maxMinute = parcel.readInt();
        isRunning = parcel.readInt() == 1;
        isPaused = parcel.readInt() == 1;
        forceStoped = parcel.readInt() == 1;
    }
}
