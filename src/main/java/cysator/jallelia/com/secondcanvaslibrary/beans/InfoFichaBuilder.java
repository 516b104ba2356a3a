/*
 * Fluent builder for InfoFicha. The work code and type are required in the constructor, and every
 * other field has a setter that returns this. createInfoFicha passes all twenty-two values to the
 * InfoFicha constructor in one positional call.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Builder para InfoFicha. Los códigos de mapa, gigapixel y objeto quedan null si no se asignan.
 */
public class InfoFichaBuilder {
    private int nCodObra;
    private Enumeraciones.TipoObjeto nCodTipo;
    private String cNomObra;
    private String cNomAutor;
    private String cURLFila;
    private String cURLColumna;
    private String cDescripcion;
    private String cNomTecnica;
    private String cCronologia;
    private String cNomEpoca;
    private String cMedidas;
    private String cTwitterHashtag;
    private String cUrlEnlace;
    private String cURLAudio;
    private String cURLImagen;
    private String cLocalizacionTexto;
    private String cTitulo;
    /**
     * Boxed Integer, so a code that is never set stays null rather than 0, keeping an absent code
     * distinct from code 0.
     */
    private Integer nCodMapa;
    private Integer nCodGigapixel;
    private Integer nCodObjeto;
    /**
     * Left null when setnOrientacion is not called; lVisibleAudio likewise defaults to false.
     */
    private Enumeraciones.TipoOrientacion nOrientacion;
    private boolean lVisibleAudio;

    /**
     * The work code and type are the only values required up front; every other field may stay at
     * its default.
     */
    public InfoFichaBuilder(int nCodObra, Enumeraciones.TipoObjeto nCodTipo) {
        this.nCodObra = nCodObra;
        this.nCodTipo = nCodTipo;
    }

    public InfoFichaBuilder setcNomObra(String cNomObra) {
        this.cNomObra = cNomObra;
        return this;
    }

    public InfoFichaBuilder setcNomAutor(String cNomAutor) {
        this.cNomAutor = cNomAutor;
        return this;
    }

    public InfoFichaBuilder setcURLFila(String cURLFila) {
        this.cURLFila = cURLFila;
        return this;
    }

    public InfoFichaBuilder setcURLColumna(String cURLColumna) {
        this.cURLColumna = cURLColumna;
        return this;
    }

    public InfoFichaBuilder setcDescripcion(String cDescripcion) {
        this.cDescripcion = cDescripcion;
        return this;
    }

    public InfoFichaBuilder setcNomTecnica(String cNomTecnica) {
        this.cNomTecnica = cNomTecnica;
        return this;
    }

    public InfoFichaBuilder setcCronologia(String cCronologia) {
        this.cCronologia = cCronologia;
        return this;
    }

    public InfoFichaBuilder setcNomEpoca(String cNomEpoca) {
        this.cNomEpoca = cNomEpoca;
        return this;
    }

    public InfoFichaBuilder setcMedidas(String cMedidas) {
        this.cMedidas = cMedidas;
        return this;
    }

    public InfoFichaBuilder setcTwitterHashtag(String cTwitterHashtag) {
        this.cTwitterHashtag = cTwitterHashtag;
        return this;
    }

    public InfoFichaBuilder setcUrlEnlace(String cUrlEnlace) {
        this.cUrlEnlace = cUrlEnlace;
        return this;
    }

    public InfoFichaBuilder setcURLAudio(String cURLAudio) {
        this.cURLAudio = cURLAudio;
        return this;
    }

    public InfoFichaBuilder setcURLImagen(String cURLImagen) {
        this.cURLImagen = cURLImagen;
        return this;
    }

    public InfoFichaBuilder setcLocalizacionTexto(String cLocalizacionTexto) {
        this.cLocalizacionTexto = cLocalizacionTexto;
        return this;
    }

    public InfoFichaBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    /**
     * Takes a primitive int that is autoboxed into the Integer field, so once this is called the
     * code can no longer be null, and no setter clears it back.
     */
    public InfoFichaBuilder setnCodMapa(int nCodMapa) {
        this.nCodMapa = nCodMapa;
        return this;
    }

    public InfoFichaBuilder setnCodGigapixel(int nCodGigapixel) {
        this.nCodGigapixel = nCodGigapixel;
        return this;
    }

    public InfoFichaBuilder setnCodObjeto(int nCodObjeto) {
        this.nCodObjeto = nCodObjeto;
        return this;
    }

    public InfoFichaBuilder setnOrientacion(Enumeraciones.TipoOrientacion nOrientacion) {
        this.nOrientacion = nOrientacion;
        return this;
    }

    public InfoFichaBuilder setlVisibleAudio(boolean lVisibleAudio) {
        this.lVisibleAudio = lVisibleAudio;
        return this;
    }

    /**
     * Fifteen of the arguments are Strings passed by position, so this order must follow the
     * InfoFicha constructor exactly, since a swap compiles silently. Each call builds a new
     * InfoFicha from the current values, and the builder keeps those values for any later build.
     */
    public InfoFicha createInfoFicha() {
        return new InfoFicha(nCodObra, nCodTipo, cNomObra, cNomAutor, cURLFila, cURLColumna, cDescripcion, cNomTecnica, cCronologia, cNomEpoca, cMedidas, cTwitterHashtag, cUrlEnlace, cURLAudio, cURLImagen, cLocalizacionTexto, cTitulo, nCodMapa, nCodGigapixel, nCodObjeto, nOrientacion, lVisibleAudio);
    }
}
