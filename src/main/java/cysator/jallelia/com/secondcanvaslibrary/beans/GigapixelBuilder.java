/*
 * Gathers Gigapixel values through chained setters that each store one field and return this
 * builder. createGigapixel then passes all fourteen values to the Gigapixel constructor. Fields
 * that are never set default to 0, false or null, except the storytelling flag.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Builder para Gigapixel
 */

public class GigapixelBuilder {
    /**
     * Starts as true, so createGigapixel passes true unless setlVisibleStorytelling(false) is
     * called first.
     */
    private boolean lVisibleStorytelling=true;
    private int nCodGigapixel;
    private float nAnchoTotal;
    private float nAltoTotal;
    private float nTamanoTile;
    private int cBackground;
    private String cURLGigapixel;
    private boolean bAudioTour;
    private String cURLGigapixelIR;
    /**
     * Levels left unset stay null; Gigapixel writes a null level to a Parcel as -1 and reads -1
     * back as null.
     */
    private Integer nNivelIr;
    private String cURLGigapixelUV;
    private Integer nNivelUv;
    private String cURLGigapixelRX;
    private Integer nNivelRx;

    public GigapixelBuilder setnCodGigapixel(int nCodGigapixel) {
        this.nCodGigapixel = nCodGigapixel;
        return this;
    }

    public GigapixelBuilder setnAnchoTotal(float nAnchoTotal) {
        this.nAnchoTotal = nAnchoTotal;
        return this;
    }

    public GigapixelBuilder setnAltoTotal(float nAltoTotal) {
        this.nAltoTotal = nAltoTotal;
        return this;
    }

    public GigapixelBuilder setnTamanoTile(float nTamanoTile) {
        this.nTamanoTile = nTamanoTile;
        return this;
    }

    public GigapixelBuilder setcBackground(int cBackground) {
        this.cBackground = cBackground;
        return this;
    }

    public GigapixelBuilder setcURLGigapixel(String cURLGigapixel) {
        this.cURLGigapixel = cURLGigapixel;
        return this;
    }

    public GigapixelBuilder setbAudioTour(boolean bAudioTour) {
        this.bAudioTour = bAudioTour;
        return this;
    }

    public GigapixelBuilder setcURLGigapixelIR(String cURLGigapixelIR) {
        this.cURLGigapixelIR = cURLGigapixelIR;
        return this;
    }

    public GigapixelBuilder setnNivelIr(Integer nNivelIr) {
        this.nNivelIr = nNivelIr;
        return this;
    }

    public GigapixelBuilder setcURLGigapixelUV(String cURLGigapixelUV) {
        this.cURLGigapixelUV = cURLGigapixelUV;
        return this;
    }

    public GigapixelBuilder setnNivelUv(Integer nNivelUv) {
        this.nNivelUv = nNivelUv;
        return this;
    }

    public GigapixelBuilder setcURLGigapixelRX(String cURLGigapixelRX) {
        this.cURLGigapixelRX = cURLGigapixelRX;
        return this;
    }

    public GigapixelBuilder setnNivelRx(Integer nNivelRx) {
        this.nNivelRx = nNivelRx;
        return this;
    }
    public GigapixelBuilder setlVisibleStorytelling(boolean lVisibleStorytelling) {
        this.lVisibleStorytelling = lVisibleStorytelling;
        return this;
    }

    /**
     * Each call builds a new Gigapixel from the current values without resetting them. The
     * arguments follow the Gigapixel constructor's order, so lVisibleStorytelling goes last even
     * though it is the first field here.
     */
    public Gigapixel createGigapixel() {
        return new Gigapixel(nCodGigapixel, nAnchoTotal, nAltoTotal, nTamanoTile, cBackground, cURLGigapixel, bAudioTour, cURLGigapixelIR, nNivelIr, cURLGigapixelUV, nNivelUv, cURLGigapixelRX, nNivelRx,lVisibleStorytelling);
    }
}
