/*
 * Describes a category with a code, title, layout scheme, row count and description. It is filled
 * either through the no-argument constructor and the setters, or rebuilt from a Parcel. The scheme
 * travels as the int from Value() and comes back through EsquemaCategoria.fromValue, so both ends
 * depend on that mapping staying the same.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Categoria implements Parcelable {
    private int codigoCategoria;
    private String titulo = null;
    private Enumeraciones.EsquemaCategoria nEsquema;
    private int nFilas;
    private String cDescripcion;

    /**
     * Leaves every field at its default (0 or null) until the setters are called.
     */
    public Categoria(){}

    /**
     * Reads in the same order writeToParcel writes: int, string, scheme int, int, string.
     * Reordering either side breaks the other.
     */
    public Categoria(Parcel in){
        codigoCategoria = in.readInt();
        titulo = in.readString();
        nEsquema = Enumeraciones.EsquemaCategoria.fromValue(in.readInt());
        nFilas = in.readInt();
        cDescripcion = in.readString();
    }

    public static final Creator<Categoria> CREATOR = new Creator<Categoria>() {
        @Override
        public Categoria createFromParcel(Parcel in) {
            return new Categoria(in);
        }

        @Override
        public Categoria[] newArray(int size) {
            return new Categoria[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(codigoCategoria);
        dest.writeString(titulo);
        // Stores the scheme as its int value. nEsquema must be set before parceling because
        // Value() is called on it.
        dest.writeInt(nEsquema.Value());
        dest.writeInt(nFilas);
        dest.writeString(cDescripcion);
    }

    public int getFilas() {
        return nFilas;
    }

    public void setFilas(int nFilas) {
        this.nFilas = nFilas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCodigoCategoria() {
        return codigoCategoria;
    }

    public void setCodigoCategoria(int codigoCategoria) {
        this.codigoCategoria = codigoCategoria;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public Enumeraciones.EsquemaCategoria getEsquema() {
        return nEsquema;
    }

    public void setEsquema(Enumeraciones.EsquemaCategoria nEsquema) {
        this.nEsquema = nEsquema;
    }

    public String getcDescripcion() {
        return cDescripcion;
    }

    public void setcDescripcion(String cDescripcion) {
        this.cDescripcion = cDescripcion;
    }
}
