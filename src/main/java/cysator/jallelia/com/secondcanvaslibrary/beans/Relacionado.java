/*
 * Describes a related work: its code, name, author, image address and a purchasable flag. Values
 * come from the public constructor or from a Parcel. writeToParcel and the protected Parcel
 * constructor share one order: int, three Strings, then the flag as an int.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Relacionado implements Parcelable {

    private int nCodObra;
    private String cNomObra;
    private String cNomAutor;
    private String cUrlImagen;
    private boolean comprable;

    /**
     * Reads in the same order writeToParcel writes. Reached through CREATOR when Android rebuilds
     * an instance.
     */
    protected Relacionado(Parcel in) {
        nCodObra = in.readInt();
        cNomObra = in.readString();
        cNomAutor = in.readString();
        cUrlImagen = in.readString();
        // Only 1 reads back as true. Every other int becomes false.
        comprable = (in.readInt() == 1) ? true : false;
    }

    /**
     * Android uses this factory to rebuild instances from a Parcel and to allocate arrays.
     */
    public static final Creator<Relacionado> CREATOR = new Creator<Relacionado>() {
        @Override
        public Relacionado createFromParcel(Parcel in) {
            return new Relacionado(in);
        }

        @Override
        public Relacionado[] newArray(int size) {
            return new Relacionado[size];
        }
    };

    public boolean isComprable() {
        return comprable;
    }

    public Relacionado(int nCodObra, String cNomObra, String cNomAutor, String cUrlImagen, boolean comprable) {
        this.nCodObra = nCodObra;
        this.cNomObra = cNomObra;
        this.cNomAutor = cNomAutor;
        this.cUrlImagen = cUrlImagen;
        this.comprable = comprable;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nCodObra);
        dest.writeString(cNomObra);
        dest.writeString(cNomAutor);
        dest.writeString(cUrlImagen);
        // Writes true as 1 and false as 0, matching the read in the Parcel constructor.
        dest.writeInt((comprable == true) ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getnCodObra() {
        return nCodObra;
    }

    public String getcNomObra() {
        return cNomObra;
    }

    public String getcNomAutor() {
        return cNomAutor;
    }

    public String getcUrlImagen() {
        return cUrlImagen;
    }
}
