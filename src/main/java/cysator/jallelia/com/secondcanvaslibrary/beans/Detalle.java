/*
 * Describes a hotspot on an image: its code, shape type, centre position and size as floats,
 * timing, texts, image URLs, layer, attached text and an optional storytelling code. It is built
 * with the long constructor or rebuilt from a Parcel, and can be copied with clone. Parceling
 * carries every field except nMilisegundo, nDuracion and nFrame, so an instance rebuilt from a
 * Parcel has those three as null. The two timing values can be set again through their setters;
 * nFrame has no setter. Only the title and the two timing values can change after construction.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Detalle implements Parcelable, Cloneable {
    private int nCodHotSpot;
    private Enumeraciones.TipoTravelling nCodTipoFormHotSpot;
    private float nCenterX;
    private float nCenterY;
    private float nCenterAncho;
    private float nCenterAlto;
    /**
     * Boxed Integer so these can hold null, as can nDuracion, nFrame and nCodStorytelling.
     */
    private Integer nMilisegundo;
    private Integer nDuracion;
    private String cTituloHotSpot;
    private String cTextoHotSpot;
    private String cURLImagen;
    private Integer nFrame;
    private String cURLImagenContent;
    private String cURLThumbmnailImagenContent;
    private String cTitulo;
    private int nCapa;
    private String cTextoAdjunto;
    private Integer nCodStorytelling;

    public Integer getnCodStorytelling() {
        return nCodStorytelling;
    }

    public int getnCapa() {
        return nCapa;
    }

    public void setnMilisegundo(Integer nMilisegundo) {
        this.nMilisegundo = nMilisegundo;
    }

    public void setnDuracion(Integer nDuracion) {
        this.nDuracion = nDuracion;
    }

    /**
     * Field order must match writeToParcel exactly. The shape type int is read after the three
     * hotspot strings, not at its declared position.
     */
    protected Detalle(Parcel in) {
        nCodHotSpot = in.readInt();
        nCenterX = in.readFloat();
        nCenterY = in.readFloat();
        nCenterAncho = in.readFloat();
        nCenterAlto = in.readFloat();
        cTituloHotSpot = in.readString();
        cTextoHotSpot = in.readString();
        cURLImagen = in.readString();
        nCodTipoFormHotSpot = Enumeraciones.TipoTravelling.fromValue(in.readInt());
        cURLImagenContent = in.readString();
        cURLThumbmnailImagenContent = in.readString();
        cTitulo = in.readString();
        nCapa = in.readInt();
        cTextoAdjunto = in.readString();
        // -1 marks a missing storytelling code: writeToParcel sends -1 for null, and here -1
        // leaves the field null. So 7 comes back as 7 and null comes back as null, but a real code
        // of -1 would also come back as null.
        int valorStorytelling = in.readInt();
        if(valorStorytelling != -1){
            nCodStorytelling = valorStorytelling;
        }
    }

    public static final Creator<Detalle> CREATOR = new Creator<Detalle>() {
        @Override
        public Detalle createFromParcel(Parcel in) {
            return new Detalle(in);
        }

        @Override
        public Detalle[] newArray(int size) {
            return new Detalle[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nCodHotSpot);
        dest.writeFloat(nCenterX);
        dest.writeFloat(nCenterY);
        dest.writeFloat(nCenterAncho);
        dest.writeFloat(nCenterAlto);
        dest.writeString(cTituloHotSpot);
        dest.writeString(cTextoHotSpot);
        dest.writeString(cURLImagen);
        // Sent as its int value and restored with TipoTravelling.fromValue on reading.
        dest.writeInt(nCodTipoFormHotSpot.Value());
        dest.writeString(cURLImagenContent);
        dest.writeString(cURLThumbmnailImagenContent);
        dest.writeString(cTitulo);
        dest.writeInt(nCapa);
        dest.writeString(cTextoAdjunto);
        // Unboxes the code when it is present, otherwise writes the -1 marker that the Parcel
        // constructor checks for.
        dest.writeInt(nCodStorytelling != null ? nCodStorytelling : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getnFrame() {
        return nFrame;
    }

    public int getnCodHotSpot() {
        return nCodHotSpot;
    }

    public Enumeraciones.TipoTravelling getnCodTipoFormHotSpot() {
        return nCodTipoFormHotSpot;
    }

    public float getnCenterX() {
        return nCenterX;
    }

    public float getnCenterY() {
        return nCenterY;
    }

    public float getnCenterAncho() {
        return nCenterAncho;
    }

    public float getnCenterAlto() {
        return nCenterAlto;
    }

    public Integer getnMilisegundo() {
        return nMilisegundo;
    }

    public Integer getnDuracion() {
        return nDuracion;
    }

    public String getcTituloHotSpot() {
        return cTituloHotSpot;
    }

    public String getcTextoHotSpot() {
        return cTextoHotSpot;
    }

    public String getcURLImagen() {
        return cURLImagen;
    }

    public String getcURLImagenContent() {
        return cURLImagenContent;
    }

    public String getcURLThumbmnailImagenContent() {
        return cURLThumbmnailImagenContent;
    }

    public String getcTitulo() {
        return cTitulo;
    }

    public String getcTextoAdjunto() {
        return cTextoAdjunto;
    }

    public void setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
    }

    /**
     * Stores every argument as given, with no checks, so null is accepted for each boxed, String
     * or enum parameter.
     */
    public Detalle(int nCodHotSpot, Enumeraciones.TipoTravelling nCodTipoFormHotSpot, float nCenterX, float nCenterY, float nCenterAncho, float nCenterAlto, Integer nMilisegundo, Integer nDuracion, String cTituloHotSpot, String cTextoHotSpot, String cURLImagen, Integer nFrame, String cURLImagenContent, String cURLThumbmnailImagenContent, String cTitulo, int nCapa, String cTextoAdjunto, Integer nCodStorytelling) {
        this.nCodHotSpot = nCodHotSpot;
        this.nCodTipoFormHotSpot = nCodTipoFormHotSpot;
        this.nCenterX = nCenterX;
        this.nCenterY = nCenterY;
        this.nCenterAncho = nCenterAncho;
        this.nCenterAlto = nCenterAlto;
        this.nMilisegundo = nMilisegundo;
        this.nDuracion = nDuracion;
        this.cTituloHotSpot = cTituloHotSpot;
        this.cTextoHotSpot = cTextoHotSpot;
        this.cURLImagen = cURLImagen;
        this.nFrame = nFrame;
        this.cURLImagenContent = cURLImagenContent;
        this.cURLThumbmnailImagenContent = cURLThumbmnailImagenContent;
        this.cTitulo = cTitulo;
        this.nCapa = nCapa;
        this.cTextoAdjunto = cTextoAdjunto;
        this.nCodStorytelling = nCodStorytelling;
    }

    /**
     * super.clone makes a shallow copy. That is enough here because every field is a primitive, a
     * String, an Integer or an enum constant, and none of these can be changed through a shared
     * reference. The method declares CloneNotSupportedException, but because the class implements
     * Cloneable, Object.clone does not throw it here.
     */
    @Override
    public Detalle clone() throws CloneNotSupportedException {
        return (Detalle) super.clone();
    }
}
