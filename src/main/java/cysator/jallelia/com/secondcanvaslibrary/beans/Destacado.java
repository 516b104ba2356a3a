/*
 * Represents a featured entry: a code, type, title, subtitle, mobile and tablet image URLs, a
 * link, a code string and a purchasable flag. Instances come only from the nested DestacadoBuilder
 * or from a Parcel. The builder's constructor takes the required fields, and its chained setters
 * add the optional link and code. Once built, the fields are exposed only through getters, so an
 * instance does not change. The type is parceled as its int value and restored with
 * TipoDestacado.fromValue.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Destacado implements Parcelable {
    private int nCodDestacado;
    private Enumeraciones.TipoDestacado nCodTipo;
    private String cTitulo;
    private String cSubtitulo;
    private String cURLMobile;
    private String cURLTablet;
    private String cEnlace;
    private String nCodigo;
    private boolean comprable;

    public boolean isComprable() {
        return comprable;
    }

    public int getnCodDestacado() {
        return nCodDestacado;
    }

    public Enumeraciones.TipoDestacado getnCodTipo() {
        return nCodTipo;
    }

    public String getcTitulo() {
        return cTitulo;
    }

    public String getcSubtitulo() {
        return cSubtitulo;
    }

    public String getcURLMobile() {
        return cURLMobile;
    }

    public String getcURLTablet() {
        return cURLTablet;
    }

    public String getcEnlace() {
        return cEnlace;
    }

    public String getnCodigo() {
        return nCodigo;
    }

    /**
     * Private, so outside of parceling createItem is the only way to get an instance. It copies
     * every builder field as it stands at that moment.
     */
    private Destacado(DestacadoBuilder builder) {
        nCodDestacado = builder.nCodDestacado;
        nCodTipo = builder.nCodTipo;
        cTitulo = builder.cTitulo;
        cSubtitulo = builder.cSubtitulo;
        cURLMobile = builder.cURLMobile;
        cURLTablet = builder.cURLTablet;
        cEnlace = builder.cEnlace;
        nCodigo = builder.nCodigo;
        comprable = builder.comprable;
    }

    /**
     * Reads in the order writeToParcel writes: two ints, six strings, then the purchasable flag as
     * an int where only 1 means true.
     */
    protected Destacado(Parcel in) {
        nCodDestacado = in.readInt();
        nCodTipo = Enumeraciones.TipoDestacado.fromValue(in.readInt());
        cTitulo = in.readString();
        cSubtitulo = in.readString();
        cURLMobile = in.readString();
        cURLTablet = in.readString();
        cEnlace = in.readString();
        nCodigo = in.readString();
        comprable = in.readInt() == 1;
    }

    public static final Creator<Destacado> CREATOR = new Creator<Destacado>() {
        @Override
        public Destacado createFromParcel(Parcel in) {
            return new Destacado(in);
        }

        @Override
        public Destacado[] newArray(int size) {
            return new Destacado[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nCodDestacado);
        dest.writeInt(nCodTipo.Value());
        dest.writeString(cTitulo);
        dest.writeString(cSubtitulo);
        dest.writeString(cURLMobile);
        dest.writeString(cURLTablet);
        dest.writeString(cEnlace);
        dest.writeString(nCodigo);
        // Stored as 1 or 0 so that the == 1 check on reading restores it.
        dest.writeInt(comprable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class DestacadoBuilder {
        private int nCodDestacado;
        private Enumeraciones.TipoDestacado nCodTipo;
        private String cTitulo;
        private String cSubtitulo;
        private String cURLMobile;
        private String cURLTablet;
        private String cEnlace;
        private String nCodigo;
        private boolean comprable;

        /**
         * Optional. If this is never called, the built Destacado has a null link.
         */
        public DestacadoBuilder setcEnlace(String cEnlace){
            this.cEnlace = cEnlace;
            return this;
        }

        /**
         * Optional like the link; left unset it stays null.
         */
        public DestacadoBuilder setnCodigo(String nCodigo){
            this.nCodigo = nCodigo;
            return this;
        }

        /**
         * Takes the seven fields every entry needs. cEnlace and nCodigo start null until their
         * setters run.
         */
        public DestacadoBuilder(int nCodDestacado, Enumeraciones.TipoDestacado nCodTipo, String cTitulo, String cSubtitulo, String cURLMobile, String cURLTablet,boolean comprable) {
            this.nCodDestacado = nCodDestacado;
            this.nCodTipo = nCodTipo;
            this.cTitulo = cTitulo;
            this.cSubtitulo = cSubtitulo;
            this.cURLMobile = cURLMobile;
            this.cURLTablet = cURLTablet;
            this.comprable = comprable;
        }

        /**
         * Each call returns a new Destacado, so one builder can produce several equal instances.
         */
        public Destacado createItem() {
            return new Destacado(this);
        }
    }

}
