/*
 * Describes a purchasable item: title, subtitle, type, product code, image, description, price and
 * a purchased flag. It passes between components as a Parcelable. The public constructor sets the
 * six descriptive fields; price and purchased state start as null and false and are filled later
 * through their setters. The type is sent as its int value and read back with
 * TipoCompra.fromValue.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Compra implements Parcelable {
    private String cTitulo;
    private String cSubtitulo;
    private Enumeraciones.TipoCompra nCodTipo;
    private String cCodCompraProducto;
    private String cImagen;
    private String cDescripcion;
    private String cPrecio;
    private boolean bComprado;

    public String getcPrecio() {
        return cPrecio;
    }

    public void setcPrecio(String precio) {
        this.cPrecio = precio;
    }

    public boolean isbComprado() {
        return bComprado;
    }

    public void setbComprado(boolean bComprado) {
        this.bComprado = bComprado;
    }

    /**
     * Field order must stay identical to writeToParcel. The type int comes after the description
     * here, not third as in the field declarations.
     */
    protected Compra(Parcel in) {
        cTitulo = in.readString();
        cSubtitulo = in.readString();
        cCodCompraProducto = in.readString();
        cImagen = in.readString();
        cDescripcion = in.readString();
        nCodTipo = Enumeraciones.TipoCompra.fromValue(in.readInt());
        cPrecio = in.readString();
        // The flag travels as an int. Only 1 means purchased; any other value reads as false.
        bComprado = in.readInt() == 1;
    }

    public static final Creator<Compra> CREATOR = new Creator<Compra>() {
        @Override
        public Compra createFromParcel(Parcel in) {
            return new Compra(in);
        }

        @Override
        public Compra[] newArray(int size) {
            return new Compra[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cTitulo);
        dest.writeString(cSubtitulo);
        dest.writeString(cCodCompraProducto);
        dest.writeString(cImagen);
        dest.writeString(cDescripcion);
        dest.writeInt(nCodTipo.Value());
        dest.writeString(cPrecio);

        // Written as 1 or 0 to match the == 1 test on reading.
        dest.writeInt(bComprado ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getcTitulo() {
        return cTitulo;
    }

    public String getcSubtitulo() {
        return cSubtitulo;
    }

    public Enumeraciones.TipoCompra getnCodTipo() {
        return nCodTipo;
    }

    public String getcCodCompraProducto() {
        return cCodCompraProducto;
    }

    public String getcImagen() {
        return cImagen;
    }

    public String getcDescripcion() {
        return cDescripcion;
    }

    /**
     * Price and purchased flag are not among the parameters, so they stay null and false until
     * setcPrecio and setbComprado run.
     */
    public Compra(String cTitulo, String cSubtitulo, Enumeraciones.TipoCompra nCodTipo, String cCodCompraProducto, String cImagen, String cDescripcion) {
        this.cTitulo = cTitulo;
        this.cSubtitulo = cSubtitulo;
        this.nCodTipo = nCodTipo;
        this.cCodCompraProducto = cCodCompraProducto;
        this.cImagen = cImagen;
        this.cDescripcion = cDescripcion;
    }


}
