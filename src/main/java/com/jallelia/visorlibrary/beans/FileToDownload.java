/*
 * Pairs a remote URL with a local path and moves that pair through Android parcels. Either field
 * may be null: the parcel, hash and equality code each handle null separately. The parcel
 * constructor reads the two strings in the same order writeToParcel writes them.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the url for download the file and the local path where to save it
 *
 */
public class FileToDownload implements Parcelable, Cloneable {

    /**
     * Both fields are set only in the constructors, and there are no setters.
     */
    private String url, pathLocal;

    public FileToDownload(String url, String pathLocal) {
        this.url = url;
        this.pathLocal = pathLocal;
    }

    /**
     * Reads url, then pathLocal. This order must match writeToParcel, or the two strings swap.
     */
    public FileToDownload(Parcel in) {
        this.url = in.readString();
        this.pathLocal = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(pathLocal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FileToDownload> CREATOR = new Parcelable.Creator<FileToDownload>() {
        public FileToDownload createFromParcel(Parcel in) {
            return new FileToDownload(in);
        }

        public FileToDownload[] newArray(int size) {
            return new FileToDownload[size];
        }
    };


    public String getUrl() {
        return url;
    }

    public String getPathLocal() {
        return pathLocal;
    }

    /**
     * A null field is skipped rather than hashed, so two instances that equals treats as equal get
     * the same hash.
     */
    @Override
    public int hashCode() {
        int result = 17;
        if (url != null) {
            result = 31 * result + url.hashCode();
        }
        if (pathLocal != null) {
            result = 31 * result + pathLocal.hashCode();
        }

        return result;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other == this) {
            result = true;
        } else {
            if (!(other instanceof FileToDownload)) {
                result = false;
            } else {
                FileToDownload mode = (FileToDownload) other;
                // For each field, null equals null; otherwise the values are compared with
                // String.equals.
                if (mode != null && (mode.url == null ? this.url == null : mode.url.equals(this.url)) && (mode.pathLocal == null ? this.pathLocal == null : mode.pathLocal.equals(this.pathLocal))) {
                    result = true;
                } else {
                    result = false;
                }
            }

        }

        return result;
    }

    /**
     * Object.clone copies the two string references, and strings are immutable, so the copy is
     * independent. The catch cannot fire, because the class implements Cloneable.
     */
    @Override
    public FileToDownload clone() {

        FileToDownload urlCloned = null;
        try {
            urlCloned = (FileToDownload) super.clone();

        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
        return urlCloned;
    }
}
