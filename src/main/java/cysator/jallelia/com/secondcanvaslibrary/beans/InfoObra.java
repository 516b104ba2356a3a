/*
 * Pairs a title with a text and carries both across Android Parcels; the values are fixed at
 * construction because there are no setters.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoObra implements Parcelable {

    private String titulo;
    private String texto;

    public InfoObra(String titulo, String texto) {
        this.titulo = titulo;
        this.texto = texto;
    }

    /**
     * Reads titulo and then texto, matching writeToParcel's order; swapping either side would
     * exchange the two values.
     */
    protected InfoObra(Parcel in) {
        titulo = in.readString();
        texto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
        dest.writeString(texto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoObra> CREATOR = new Creator<InfoObra>() {
        @Override
        public InfoObra createFromParcel(Parcel in) {
            return new InfoObra(in);
        }

        @Override
        public InfoObra[] newArray(int size) {
            return new InfoObra[size];
        }
    };

    public String getTitulo() {
        return titulo;
    }

    public String getTexto() {
        return texto;
    }
}
