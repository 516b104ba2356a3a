/*
 * Describes one object model: its code, address, image pattern, background, frame count, size text
 * and a storytelling-visibility flag. It is Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must keep the same field order: int, three
 * Strings, int, String, then the flag as an int. The visibility flag is the only value that can
 * change after construction.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Modelo implements Parcelable {

    private int nCodObjeto;
    private String cUrlObjeto;
    private String cPatronImagenes;
    private String cBackground;
    private int nFrames;
    private String nTamano;
    private boolean lVisibleStorytelling = true;


    /**
     * Android uses this factory to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<Modelo> CREATOR
            = new Parcelable.Creator<Modelo>() {
        @Override
        public Modelo createFromParcel(Parcel in) {
            return new Modelo(in);
        }

        @Override
        public Modelo[] newArray(int size) {
            return new Modelo[size];
        }
    };

    public Modelo(int nCodObjeto, String cUrlObjeto, String cPatronImagenes, String cBackground, int nFrames, String nTamano, boolean lVisibleStorytelling) {
        this.nCodObjeto = nCodObjeto;
        this.cUrlObjeto = cUrlObjeto;
        this.cPatronImagenes = cPatronImagenes;
        this.cBackground = cBackground;
        this.nFrames = nFrames;
        this.nTamano = nTamano;
        this.lVisibleStorytelling = lVisibleStorytelling;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any reordering on one side
     * shifts every later value.
     */
    public Modelo(Parcel in) {
        nCodObjeto = in.readInt();
        cUrlObjeto = in.readString();
        cPatronImagenes = in.readString();
        cBackground = in.readString();
        nFrames = in.readInt();
        nTamano = in.readString();
        // The flag travels as an int. Only 1 reads back as true; 0 or any other value becomes
        // false.
        lVisibleStorytelling = (in.readInt() == 1) ? true : false;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getnCodObjeto());
        dest.writeString(getcUrlObjeto());
        dest.writeString(getcPatronImagenes());
        dest.writeString(getcBackground());
        dest.writeInt(getnFrames());
        dest.writeString(getnTamano());
        // Writes true as 1 and false as 0, matching the check in the Parcel constructor.
        dest.writeInt((lVisibleStorytelling == true) ? 1 : 0);
    }


    public int getnCodObjeto() {
        return nCodObjeto;
    }

    public String getcUrlObjeto() {
        return cUrlObjeto;
    }

    public String getcPatronImagenes() {
        return cPatronImagenes;
    }

    public String getcBackground() {
        return cBackground;
    }

    public int getnFrames() {
        return nFrames;
    }

    public String getnTamano() {
        return nTamano;
    }

    public boolean islVisibleStorytelling() {
        return lVisibleStorytelling;
    }

    /**
     * The only mutator. It changes visibility without rebuilding the object.
     */
    public void setVisibleStorytelling(boolean lVisibleStorytelling) {
        this.lVisibleStorytelling = lVisibleStorytelling;
    }
}
