/*
 * Models an incoming push request: a request type, an id, a database address and a database
 * version. A no-arg constructor plus setters fill it, and Parcelable lets it travel between
 * Android components. The type is written as its Value() string and mapped back with fromValue
 * when read. The FIELD_ constants are short key names exposed to callers.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class PushRequest implements Parcelable {
    public static final String FIELD_COMPRA = "cm";
    public static final String FIELD_EXPOSICION = "ex";
    public static final String FIELD_GYMKHANA = "gk";
    public static final String FIELD_UPDATE = "up";
    public static final String FIELD_URL_DB = "db";
    public static final String FIELD_VERSION_DB = "v";
    public static final String FIELD_TEXT = "txt";
    public static final Parcelable.Creator<PushRequest> CREATOR = new Parcelable.Creator<PushRequest>() {
        @Override
        public PushRequest createFromParcel(Parcel in) {
            return new PushRequest(in);
        }

        @Override
        public PushRequest[] newArray(int size) {
            return new PushRequest[size];
        }
    };
    /**
     * With the no-arg constructor, these defaults stand until a setter runs: null type, id and
     * address, and version 0.
     */
    private Enumeraciones.TipoRequestPush tipo = null;
    private String id = null;
    private String urlDB = null;
    private int versionDB = 0;

    public PushRequest() {
    }

    public PushRequest(Parcel in) {
        // The type is read first, as a String, to match the first write in writeToParcel.
        String _tipo = in.readString();
        // A null or empty string leaves tipo null. Any other value goes through fromValue. This
        // way a request parcelled with no type comes back with none.
        if (!TextUtils.isEmpty(_tipo)) tipo = Enumeraciones.TipoRequestPush.fromValue(_tipo);
        id = in.readString();
        urlDB = in.readString();
        versionDB = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getUrlDB() {
        return urlDB;
    }

    public Enumeraciones.TipoRequestPush getTipo() {
        return tipo;
    }

    public void setTipo(Enumeraciones.TipoRequestPush tipo) {
        this.tipo = tipo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrlDB(String urlDB) {
        this.urlDB = urlDB;
    }

    /**
     * The version is written as an int and restored by the Parcel constructor.
     */
    public void setVersionDB(int versionDB) {
        this.versionDB = versionDB;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as a null String. On read, TextUtils.isEmpty treats that as
        // empty, so the round trip keeps null.
        dest.writeString(tipo != null ? tipo.Value() : null);
        dest.writeString(id);
        dest.writeString(urlDB);
        dest.writeInt(versionDB);
    }
}
