/*
 * Ties a FileToDownload to an optional last level and carries both through parcels, with equality
 * and hashing over the same two fields. A null last level is written as -1 and read back as null.
 * GigapixelData treats a null level as a signal to use the level computed from the image size.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mode contain the fileToDownload info and the max level allowed
 *
 */
public class Mode implements Parcelable, Cloneable {

    private FileToDownload url;
    private Integer lastLevel;

    /**
     * Reads the file first and the level second, matching writeToParcel.
     */
    protected Mode(Parcel in) {
        this.url = in.readParcelable(FileToDownload.class.getClassLoader());
        // -1 marks a missing last level
        int aux = in.readInt();
        // Because -1 is the null marker, a real last level of -1 also comes back as null.
        if (aux == -1) {
            this.lastLevel = null;
        } else {
            this.lastLevel = aux;
        }
    }

    /**
     * lastLevel may be null, which leaves the level to be derived from the image size.
     */
    public Mode(FileToDownload url, Integer lastLevel) {
        this.url = url;
        this.lastLevel = lastLevel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(url, flags);
        if (lastLevel != null) {
            dest.writeInt(lastLevel);
        } else {
            dest.writeInt(-1);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Mode> CREATOR = new Parcelable.Creator<Mode>() {
        public Mode createFromParcel(Parcel in) {
            return new Mode(in);
        }

        public Mode[] newArray(int size) {
            return new Mode[size];
        }
    };


    public FileToDownload getUrl() {
        return url;
    }

    public Integer getLastLevel() {
        return lastLevel;
    }


    /**
     * A null field adds nothing to the hash, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = 17;
        if (url != null) {
            result = 31 * result + url.hashCode();
        }
        if (lastLevel != null) {
            result = 31 * result + lastLevel;
        }

        return result;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other == this) {
            result = true;
        } else {
            if (!(other instanceof Mode)) {
                result = false;
            } else {
                Mode mode = (Mode) other;
                // The other mode's url is called directly, while the last levels compare null to
                // null as equal.
                if (mode.url.equals(this.url) && (mode.lastLevel == null ? this.lastLevel == null : mode.lastLevel.equals(this.lastLevel))) {
                    result = true;
                } else {
                    result = false;
                }
            }

        }

        return result;
    }

    /**
     * Shallow copy: the clone shares the same FileToDownload instance with the original.
     */
    @Override
    public Mode clone() {

        Mode mode = null;
        try {
            mode = (Mode) super.clone();

        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
        return mode;


    }
}
