package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Width and height of a picture or of one of its levels, in pixels
 *
 */
public class Size implements Parcelable {

    private float width, height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads width then height, the order writeToParcel writes them.
     */
    protected Size(Parcel in) {
        this.width = in.readFloat();
        this.height = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Size> CREATOR = new Parcelable.Creator<Size>() {
        public Size createFromParcel(Parcel in) {
            return new Size(in);
        }

        public Size[] newArray(int size) {
            return new Size[size];
        }
    };

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
