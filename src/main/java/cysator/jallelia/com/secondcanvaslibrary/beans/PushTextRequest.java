/*
 * Holds a text push notification: title, text, image address, four optional numeric references, a
 * work name and a hashtag. The @SerializedName keys let Gson map it from or to JSON. It is
 * Parcelable for passing between Android components. Parcel order is three Strings, four ints,
 * then two Strings. Each null Integer travels as -1.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushTextRequest implements Parcelable {
    public static final Parcelable.Creator<PushTextRequest> CREATOR = new Parcelable.Creator<PushTextRequest>() {
        @Override
        public PushTextRequest createFromParcel(Parcel in) {
            return new PushTextRequest(in);
        }

        @Override
        public PushTextRequest[] newArray(int size) {
            return new PushTextRequest[size];
        }
    };
    @SerializedName("titulo")
    private String titulo;
    @SerializedName("texto")
    private String texto;
    @SerializedName("imagen")
    private String urlImagen;
    @SerializedName("detalle")
    private Integer idDetalle;
    @SerializedName("gigapixel")
    private Integer gigapixel;
    @SerializedName("objeto")
    private Integer objeto;

    /**
     * Bound to the JSON key "idobra". Like the other Integers it stays null when the key is
     * absent.
     */
    @SerializedName("idobra")
    private Integer idObra;

    /**
     * The only setter, so the image address is the one value that can be replaced after parsing.
     */
    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public Integer getIdObra() {
        return idObra;
    }

    /**
     * Bound to the JSON key "nombre", not "nombreObra".
     */
    @SerializedName("nombre")
    private String nombreObra;

    @SerializedName("hashtag")
    private String hashtag;

    public String getNombreObra() {
        return nombreObra;
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTexto() {
        return texto;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public Integer getIdDetalle() {
        return idDetalle;
    }


    public Integer getGigapixel() {
        return gigapixel;
    }

    public Integer getObjeto() {
        return objeto;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
        dest.writeString(texto);
        dest.writeString(urlImagen);

        // Null becomes -1 because Parcel.writeInt needs a primitive. Example: a null idDetalle is
        // written as -1 and read back as null. A real value of -1 would also read back as null.
        if (idDetalle != null) {
            dest.writeInt(idDetalle);
        } else {
            dest.writeInt(-1);
        }
        if (gigapixel != null) {
            dest.writeInt(gigapixel);
        } else {
            dest.writeInt(-1);
        }
        if (objeto != null) {
            dest.writeInt(objeto);
        } else {
            dest.writeInt(-1);
        }
        if (idObra != null) {
            dest.writeInt(idObra);
        } else {
            dest.writeInt(-1);
        }
        dest.writeString(nombreObra);
        dest.writeString(hashtag);
    }


    /**
     * A no-arg constructor lets Gson create instances before it fills fields reflectively.
     */
    public PushTextRequest() {
    }

    /**
     * Mirrors writeToParcel: three Strings, then the four ints in the order idDetalle, gigapixel,
     * objeto, idObra, then two Strings.
     */
    public PushTextRequest(Parcel in) {
        titulo = in.readString();
        texto = in.readString();
        urlImagen = in.readString();
        int _idDetalleTmp = in.readInt();
        // Turns the -1 marker back into null. Every other int, including 0, is kept.
        this.idDetalle = (_idDetalleTmp == -1) ? null : _idDetalleTmp;
        int _gigapixelTmp = in.readInt();
        this.gigapixel = (_gigapixelTmp == -1) ? null : _gigapixelTmp;
        int _objetoTmp = in.readInt();
        this.objeto = (_objetoTmp == -1) ? null : _objetoTmp;
        int _idObraTmp = in.readInt();
        this.idObra = (_idObraTmp == -1) ? null : _idObraTmp;
        nombreObra = in.readString();
        hashtag = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
