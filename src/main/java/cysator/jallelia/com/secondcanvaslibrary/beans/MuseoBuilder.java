/*
 * Gathers a museum's fourteen values through chained setters, each returning this, and passes them
 * to the Museo constructor in createMuseo. Fields left unset arrive as 0 for the code and null for
 * every String. Each createMuseo call builds a new Museo from the current values, so the builder
 * can be reused.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Builder para Museo
 */
public class MuseoBuilder {
    private int nCodMuseo;
    private String cDireccion;
    private String cCP;
    private String cCiudad;
    private String cTelefono;
    private String cEmail;
    private String cMapa;
    private String cPrecio;
    private String cHorario;
    private String cDestacado;
    private String cLinkDestacado;
    /**
     * Coordinates are taken as Strings and passed on unchanged; no parsing or range check happens
     * here.
     */
    private String nLatitud;
    private String nLongitud;
    private String cWebSite;

    public MuseoBuilder setnCodMuseo(int nCodMuseo) {
        this.nCodMuseo = nCodMuseo;
        return this;
    }

    public MuseoBuilder setcDireccion(String cDireccion) {
        this.cDireccion = cDireccion;
        return this;
    }

    public MuseoBuilder setcCP(String cCP) {
        this.cCP = cCP;
        return this;
    }

    public MuseoBuilder setcCiudad(String cCiudad) {
        this.cCiudad = cCiudad;
        return this;
    }

    public MuseoBuilder setcTelefono(String cTelefono) {
        this.cTelefono = cTelefono;
        return this;
    }

    public MuseoBuilder setcEmail(String cEmail) {
        this.cEmail = cEmail;
        return this;
    }

    public MuseoBuilder setcMapa(String cMapa) {
        this.cMapa = cMapa;
        return this;
    }

    public MuseoBuilder setcPrecio(String cPrecio) {
        this.cPrecio = cPrecio;
        return this;
    }

    public MuseoBuilder setcHorario(String cHorario) {
        this.cHorario = cHorario;
        return this;
    }

    public MuseoBuilder setcDestacado(String cDestacado) {
        this.cDestacado = cDestacado;
        return this;
    }

    public MuseoBuilder setcLinkDestacado(String cLinkDestacado) {
        this.cLinkDestacado = cLinkDestacado;
        return this;
    }

    public MuseoBuilder setnLatitud(String nLatitud) {
        this.nLatitud = nLatitud;
        return this;
    }

    public MuseoBuilder setnLongitud(String nLongitud) {
        this.nLongitud = nLongitud;
        return this;
    }

    /**
     * Lo lee Museo.getcWebsite().
     */
    public MuseoBuilder setcWebSite(String cWebSite) {
        this.cWebSite = cWebSite;
        return this;
    }

    public Museo createMuseo() {
        // Argument order must match Museo's constructor exactly. All but the first argument are
        // Strings, so a swap compiles silently; for example, exchanging nLatitud and nLongitud
        // would make getnLongitud return the latitude.
        return new Museo(nCodMuseo, cDireccion, cCP, cCiudad, cTelefono, cEmail, cMapa, cPrecio, cHorario, cDestacado, cLinkDestacado, nLatitud, nLongitud, cWebSite);
    }
}
