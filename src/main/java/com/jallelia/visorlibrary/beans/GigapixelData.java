/*
 * Describes a tiled gigapixel image by its full size, tile size and a Mode, and derives the zoom
 * pyramid from them. lastLevel turns the larger tile count into a level number. sizeForLevel and
 * imagesForLevel divide the full size by a power of two for each level below that. levelScale maps
 * a zoom scale to the nearest level, capped by the mode's last level when it has one and by
 * lastLevel otherwise. The object moves between components as a Parcelable.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallelia.visorlibrary.util.Helper;

/**
 * Contains the main data to initialize a visor
 *
 */
public class GigapixelData implements Parcelable, Cloneable {

    private Size gigapixelSize;
    private float tileSize;
    private Mode mode;


    public GigapixelData(Size gigapixelSize, float tileSize, Mode mode) {
        this.gigapixelSize = gigapixelSize;
        this.tileSize = tileSize;
        this.mode = mode;
    }

    /**
     * Fields are read in the order they are written: size, tile size, mode.
     */
    protected GigapixelData(Parcel in) {
        gigapixelSize = in.readParcelable(Size.class.getClassLoader());
        tileSize = in.readFloat();
        mode = in.readParcelable(Mode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gigapixelSize, flags);
        dest.writeFloat(tileSize);
        dest.writeParcelable(mode, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GigapixelData> CREATOR = new Parcelable.Creator<GigapixelData>() {
        public GigapixelData createFromParcel(Parcel in) {
            return new GigapixelData(in);
        }

        public GigapixelData[] newArray(int size) {
            return new GigapixelData[size];
        }
    };

    public Size getGigapixelSize() {
        return gigapixelSize;
    }

    public float getTileSize() {
        return tileSize;
    }

    /**
     * A null mode, or a mode without a last level, falls back to the level computed from the image
     * size.
     */
    private int getLastLevel(Mode mode) {
        if (mode == null || mode.getLastLevel() == null) {
            return this.lastLevel();
        } else {
            return mode.getLastLevel();
        }
    }

    /**
     * floor(log2(scaleDevice)) adds whole device-scale steps. For example, a last level of 8 and
     * scaleDevice 3 give floor(1.58) = 1, so the result is 2^(8 + 1) = 512. The mode's last level
     * is unboxed directly, so the mode must carry one.
     */
    public static float getMaxScale(Mode mode, int scaleDevice) {

        double positionEnteros = Math.floor(Math.log(scaleDevice) / Math.log(2));
        return (float) Math.pow(2, mode.getLastLevel() + positionEnteros);
    }

    /**
     * Level count for the larger side: the bigger of width / tileSize and height / tileSize goes
     * through Helper.log with base 2 and is rounded up.
     */
    public int lastLevel() {

        double large = gigapixelSize.getWidth() / tileSize;
        double medium = gigapixelSize.getHeight() / tileSize;
        double logEscala = Helper.log(Math.max(large, medium), 2);
        return (int) Math.ceil(logEscala);

    }

    /**
     * Same computation as lastLevel(), for a size and tile size not stored in an instance.
     */
    public static int lastLevel(Size gigapixelSize, float tileSize) {

        double large = gigapixelSize.getWidth() / tileSize;
        double medium = gigapixelSize.getHeight() / tileSize;
        double logEscala = Helper.log(Math.max(large, medium), 2);
        return (int) Math.ceil(logEscala);

    }

    /**
     * Each level below lastLevel() halves both sides. At level last - 2, a 90608 x 70303 image
     * becomes 22652 x 17575.75.
     */
    public Size sizeForLevel(int level) {
        int last = lastLevel();
        return new Size((float) (gigapixelSize.getWidth() / Math.pow(2, (last - level))), (float) (gigapixelSize.getHeight() / Math.pow(2, (last - level))));
    }

    public Dimension imagesForLevel(int level) {

        Size size = sizeForLevel(level);

        // Partial tiles at the edges count as whole ones. At full size with 512-pixel tiles, 90608
        // x 70303 needs 177 x 138 tiles.
        return new Dimension((int) Math.ceil(size.getWidth() / tileSize), (int) Math.ceil(size.getHeight() / tileSize));
    }

    /**
     * Example: tile 512, scale 4 and depth 3 give 512 * 4 / 8 = 256.
     */
    public double sizeScale(float currnetScale, int depth) {
        return (tileSize * currnetScale / Math.pow(2, depth));
    }

    public int levelScale(float scale, Mode mode) {
        double logEscala = Helper.log(scale, 2);
        int maxNivel = getLastLevel(mode);
        int nivelSup = (int) (Math.floor(logEscala) + 1);
        nivelSup = Math.min(nivelSup, maxNivel);
        int nivelInf = nivelSup - 1;
        double escalaSup = Math.pow(2, nivelSup);
        double escalaInf = Math.pow(2, nivelInf);
        // escalaMedia is the midpoint of the two neighbouring powers of two. With nivelSup 3 it is
        // (4 + 8) / 2 = 6, so a scale of 5 picks level 2 and a scale of 7 picks level 3.
        double escalaMedia = escalaInf - ((escalaInf - escalaSup) / 2);
        int nivelADevolver = scale < escalaMedia ? nivelInf : nivelSup;
        nivelADevolver = Math.min(nivelADevolver, getLastLevel(mode));
        return nivelADevolver;
    }

    public Mode getMode() {
        return mode;
    }


    /**
     * Shallow copy: the clone shares the same Size and Mode instances with the original.
     */
    @Override
    public GigapixelData clone() {

        GigapixelData result = null;
        try {
            result = (GigapixelData) super.clone();

        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
        return result;


    }
}
