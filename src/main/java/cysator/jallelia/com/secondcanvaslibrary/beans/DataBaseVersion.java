/*
 * Plain holder that pairs a language with a database version number, a default-database flag and a
 * text literal. Unlike the other beans here it does not implement Parcelable, so it cannot be
 * written to a Parcel as one.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class DataBaseVersion {
    private Enumeraciones.Idiomas idioma = null;
    private int version;
    private boolean isDbDefault;
    private String literal;

    public DataBaseVersion(Enumeraciones.Idiomas idioma, int version, boolean isDbDefault, String literal) {
        this.idioma = idioma;
        this.version = version;
        // The default flag goes through its setter instead of a direct assignment; the setter only
        // stores the value.
        setIsDbDefault(isDbDefault);
        this.literal = literal;
    }

    public Enumeraciones.Idiomas getIdioma() {
        return idioma;
    }

    public void setIdioma(Enumeraciones.Idiomas idioma) {
        this.idioma = idioma;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isDbDefault() {
        return isDbDefault;
    }

    public void setIsDbDefault(boolean isDbDefault) {
        this.isDbDefault = isDbDefault;
    }

    public String getLiteral() {
        return literal;
    }

    public void setLiteral(String literal) {
        this.literal = literal;
    }
}
