/*
 * Holds a rectangle on an image as an origin and a size, plus a second width and height pair, and
 * carries all six floats through Android parcels. The class has only getters, so no value changes
 * once construction is done.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Create a hotspot on a dynamic image
 *
 */
public class Hotspot implements Parcelable {

    /**
     * All six floats are written to and read from a parcel in declaration order.
     */
    private float origin0X, origin0Y, width0, height0, widthFinal, heightFinal;

    public float getOrigin0X() {
        return origin0X;
    }

    public float getOrigin0Y() {
        return origin0Y;
    }

    public float getWidth0() {
        return width0;
    }

    public float getHeight0() {
        return height0;
    }

    public float getWidthFinal() {
        return widthFinal;
    }

    public float getHeightFinal() {
        return heightFinal;
    }

    public Hotspot(float origin0X, float origin0Y, float width0, float height0) {
        this.origin0X = origin0X;
        this.origin0Y = origin0Y;
        this.width0 = width0;
        this.height0 = height0;
        this.widthFinal = widthFinal;
        this.heightFinal = heightFinal;
    }

    /**
     * Full form that sets all six values directly from its arguments.
     */
    public Hotspot(float origin0X, float origin0Y, float width0, float height0,float widthFinal, float heightFinal) {
        this.origin0X = origin0X;
        this.origin0Y = origin0Y;
        this.width0 = width0;
        this.height0 = height0;
        this.widthFinal = widthFinal;
        this.heightFinal = heightFinal;
    }

    /**
     * Reads the six floats in the same order writeToParcel writes them. Reordering either side
     * would swap values between fields without any error.
     */
    protected Hotspot(Parcel in) {
        origin0X = in.readFloat();
        origin0Y = in.readFloat();
        width0 = in.readFloat();
        height0 = in.readFloat();
        widthFinal = in.readFloat();
        heightFinal = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(origin0X);
        dest.writeFloat(origin0Y);
        dest.writeFloat(width0);
        dest.writeFloat(height0);
        dest.writeFloat(widthFinal);
        dest.writeFloat(heightFinal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this creator to rebuild single hotspots and typed arrays of them from
     * parcels.
     */
    public static final Parcelable.Creator<Hotspot> CREATOR = new Parcelable.Creator<Hotspot>() {
        public Hotspot createFromParcel(Parcel in) {
            return new Hotspot(in);
        }

        public Hotspot[] newArray(int size) {
            return new Hotspot[size];
        }
    };
}
