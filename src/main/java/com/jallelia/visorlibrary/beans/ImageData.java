/*
 * Bundles the file to download for a single image with an integer download method, and carries
 * both through Android parcels. Both fields are final and set once in either constructor.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the data for an image
 *
 */
public class ImageData implements Parcelable, Cloneable {

    private final FileToDownload url;
    private final int methodToDownload;

    public ImageData(FileToDownload url, int methodToDownload) {
        this.url = url;
        this.methodToDownload = methodToDownload;
    }

    /**
     * Reads the nested FileToDownload with its own class loader, then the int, matching the write
     * order.
     */
    protected ImageData(Parcel in) {
        this.url = in.readParcelable(FileToDownload.class.getClassLoader());
        this.methodToDownload = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(url, flags);
        dest.writeInt(methodToDownload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds ImageData from a parcel; newArray serves typed arrays.
     */
    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };


    public FileToDownload getUrl() {
        return url;
    }

    public int getMethodToDownload() {
        return methodToDownload;
    }
}
