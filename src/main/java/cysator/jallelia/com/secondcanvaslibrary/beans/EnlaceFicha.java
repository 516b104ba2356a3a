/*
 * Holds a title, a link and an image URL for one link entry and carries them across Android
 * Parcels; no setters exist, so the values are fixed at construction.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EnlaceFicha implements Parcelable {

    private String titulo;
    private String enlace;
    private String uRLImagen;

    public String getTitulo() {
        return titulo;
    }

    public String getEnlace() {
        return enlace;
    }

    public String getuRLImagen() {
        return uRLImagen;
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; reordering either side
     * would swap the fields.
     */
    protected EnlaceFicha(Parcel in) {
        titulo = in.readString();
        enlace = in.readString();
        uRLImagen = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
        dest.writeString(enlace);
        dest.writeString(uRLImagen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * InfoFicha passes this to createTypedArrayList to rebuild its lists of EnlaceFicha from a
     * Parcel.
     */
    public static final Creator<EnlaceFicha> CREATOR = new Creator<EnlaceFicha>() {
        @Override
        public EnlaceFicha createFromParcel(Parcel in) {
            return new EnlaceFicha(in);
        }

        @Override
        public EnlaceFicha[] newArray(int size) {
            return new EnlaceFicha[size];
        }
    };

    public EnlaceFicha(String titulo, String enlace, String uRLImagen) {
        this.titulo = titulo;
        this.enlace = enlace;
        this.uRLImagen = uRLImagen;
    }
}
