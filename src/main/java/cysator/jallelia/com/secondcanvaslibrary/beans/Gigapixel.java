/*
 * Holds a gigapixel record and passes it across Android Parcels. The record has a code, total
 * width and height, tile size, a background int and a main URL. It also has optional IR, UV and RX
 * URLs, each with a nullable Integer level. GigapixelBuilder creates instances through the public
 * constructor, and the Parcel constructor rebuilds them from what writeToParcel wrote. After
 * construction only the audio-tour flag and the storytelling flag can change.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Gigapixel implements Parcelable {
    private int nCodGigapixel;
    private float nAnchoTotal;
    private float nAltoTotal;
    private float nTamanoTile;
    private int cBackground;
    private String cURLGigapixel;
    private boolean bAudioTour;
    private String cURLGigapixelIR;
    private Integer nNivelIr;
    private String cURLGigapixelUV;
    private Integer nNivelUv;
    private String cURLGigapixelRX;
    private Integer nNivelRx;
    /**
     * Starts as true, but both constructors overwrite it.
     */
    private boolean lVisibleStorytelling=true;

    public Gigapixel(int nCodGigapixel, float nAnchoTotal, float nAltoTotal, float nTamanoTile, int cBackground, String cURLGigapixel, boolean bAudioTour, String cURLGigapixelIR, Integer nNivelIr, String cURLGigapixelUV, Integer nNivelUv, String cURLGigapixelRX, Integer nNivelRx, boolean lVisibleStorytelling) {
        this.nCodGigapixel = nCodGigapixel;
        this.nAnchoTotal = nAnchoTotal;
        this.nAltoTotal = nAltoTotal;
        this.nTamanoTile = nTamanoTile;
        this.cBackground = cBackground;
        this.cURLGigapixel = cURLGigapixel;
        this.bAudioTour = bAudioTour;
        this.cURLGigapixelIR = cURLGigapixelIR;
        this.nNivelIr = nNivelIr;
        this.cURLGigapixelUV = cURLGigapixelUV;
        this.nNivelUv = nNivelUv;
        this.cURLGigapixelRX = cURLGigapixelRX;
        this.nNivelRx = nNivelRx;
        this.lVisibleStorytelling = lVisibleStorytelling;
    }

    /**
     * Fields must be read in writeToParcel's order, which is not the constructor's: the three
     * extra URLs come before the three levels.
     */
    protected Gigapixel(Parcel in) {
        nCodGigapixel = in.readInt();
        nAnchoTotal = in.readFloat();
        nAltoTotal = in.readFloat();
        nTamanoTile = in.readFloat();
        cBackground = in.readInt();
        cURLGigapixel = in.readString();
        // Booleans travel as ints, so 1 reads back as true and any other value as false.
        bAudioTour = in.readInt() == 1;
        cURLGigapixelIR = in.readString();
        cURLGigapixelUV = in.readString();
        cURLGigapixelRX = in.readString();

        // -1 marks a null level, and only other values are assigned; for -1 the field keeps its
        // default null. For example, a null nNivelUv is written as -1 and reads back as null,
        // while 3 reads back as 3. A level actually stored as -1 also reads back as null.
        Integer nNivelIr = in.readInt();
        if (nNivelIr != -1) {
            this.nNivelIr = nNivelIr;
        }
        Integer nNivelUv = in.readInt();
        if (nNivelUv != -1) {
            this.nNivelUv = nNivelUv;
        }
        Integer nNivelRx = in.readInt();
        if (nNivelRx != -1) {
            this.nNivelRx = nNivelRx;
        }

        // Read last because writeToParcel writes it last.
        lVisibleStorytelling = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nCodGigapixel);
        dest.writeFloat(nAnchoTotal);
        dest.writeFloat(nAltoTotal);
        dest.writeFloat(nTamanoTile);
        dest.writeInt(cBackground);
        dest.writeString(cURLGigapixel);
        dest.writeInt(bAudioTour ? 1 : 0);
        dest.writeString(cURLGigapixelIR);
        dest.writeString(cURLGigapixelUV);
        dest.writeString(cURLGigapixelRX);
        // Parcel has no nullable int, so each null level is written as the -1 marker that the
        // Parcel constructor checks for.
        dest.writeInt(nNivelIr != null ? nNivelIr : -1);
        dest.writeInt(nNivelUv != null ? nNivelUv : -1);
        dest.writeInt(nNivelRx != null ? nNivelRx : -1);
        dest.writeInt(lVisibleStorytelling ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gigapixel> CREATOR = new Creator<Gigapixel>() {
        @Override
        public Gigapixel createFromParcel(Parcel in) {
            return new Gigapixel(in);
        }

        @Override
        public Gigapixel[] newArray(int size) {
            return new Gigapixel[size];
        }
    };

    public int getnCodGigapixel() {

        return nCodGigapixel;
    }

    public float getnAnchoTotal() {
        return nAnchoTotal;
    }

    public float getnAltoTotal() {
        return nAltoTotal;
    }

    public float getnTamanoTile() {
        return nTamanoTile;
    }

    public int getcBackground() {
        return cBackground;
    }

    public String getcURLGigapixel() {
        return cURLGigapixel;
    }

    public boolean getbAudioTour() {
        return bAudioTour;
    }

    /**
     * One of only two mutators on this class; the other is setVisibleStorytelling.
     */
    public void setbAudioTour(boolean bAudioTour) {
        this.bAudioTour = bAudioTour;
    }

    public String getcURLGigapixelIR() {
        return cURLGigapixelIR;
    }

    public Integer getnNivelIr() {
        return nNivelIr;
    }

    public String getcURLGigapixelUV() {
        return cURLGigapixelUV;
    }

    public Integer getnNivelUv() {
        return nNivelUv;
    }

    public String getcURLGigapixelRX() {
        return cURLGigapixelRX;
    }

    public Integer getnNivelRx() {
        return nNivelRx;
    }

    public boolean islVisibleStorytelling() {
        return lVisibleStorytelling;
    }
    public void setVisibleStorytelling(boolean lVisibleStorytelling){
        this.lVisibleStorytelling=lVisibleStorytelling;
    }
}
