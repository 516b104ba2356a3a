/*
 * Holds a museum's contact data, prices, hours, featured text, location and website, all set once
 * by the 14-argument constructor and read through getters. Everything but the code is a String, so
 * callers that need numbers must parse them themselves.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Datos del museo (tbmuseo). Se crea con MuseoBuilder.
 */
public class Museo {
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
     * Latitude and longitude are kept as text exactly as supplied, and getnLatitud and
     * getnLongitud return them unparsed.
     */
    private String nLatitud;
    private String nLongitud;
    private String cWebsite;

    /**
     * Thirteen String parameters follow the code, so MuseoBuilder must pass them in this exact
     * order; a swapped pair would compile and only show up as wrong data.
     */
    public Museo(int nCodMuseo, String cDireccion, String cCP, String cCiudad, String cTelefono, String cEmail, String cMapa, String cPrecio, String cHorario, String cDestacado, String cLinkDestacado, String nLatitud, String nLongitud, String cWebsite) {
        this.nCodMuseo = nCodMuseo;
        this.cDireccion = cDireccion;
        this.cCP = cCP;
        this.cCiudad = cCiudad;
        this.cTelefono = cTelefono;
        this.cEmail = cEmail;
        this.cMapa = cMapa;
        this.cPrecio = cPrecio;
        this.cHorario = cHorario;
        this.cDestacado = cDestacado;
        this.cLinkDestacado = cLinkDestacado;
        this.nLatitud = nLatitud;
        this.nLongitud = nLongitud;
        this.cWebsite = cWebsite;
    }

    public String getcDireccion() {
        return cDireccion;
    }

    public String getcCP() {
        return cCP;
    }

    public String getcCiudad() {
        return cCiudad;
    }

    public String getcTelefono() {
        return cTelefono;
    }

    public String getcEmail() {
        return cEmail;
    }

    /**
     * URL del mapa estático, con sus parámetros tras '?'.
     */
    public String getcMapa() {
        return cMapa;
    }

    public String getcPrecio() {
        return cPrecio;
    }

    public String getcHorario() {
        return cHorario;
    }

    public String getcDestacado() {
        return cDestacado;
    }

    public String getnLatitud() {
        return nLatitud;
    }

    public String getnLongitud() {
        return nLongitud;
    }

    public String getcWebsite() {
        return cWebsite;
    }
}
