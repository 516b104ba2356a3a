/*
 * Collects the values for a Detalle through chained setters and then passes all eighteen of them
 * to the Detalle constructor in a single createDetalle call. Each setter stores one field and
 * returns the same builder. Setters may be called in any order and more than once, and the last
 * value set is the one used.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Builder para Detalle
 */

public class DetalleBuilder {
    /**
     * Primitive fields that are never set reach createDetalle as 0, so an unset nCapa or
     * nCodHotSpot cannot be told apart from one set to 0.
     */
    private int nCapa;
    private String cURLImagenContent;
    private String cURLThumbmnailImagenContent;
    private String cTitulo;
    private int nCodHotSpot;
    /**
     * Stays null unless setnCodTipoFormHotSpot is called, and is forwarded to the constructor
     * unchanged.
     */
    private Enumeraciones.TipoTravelling nCodTipoFormHotSpot;
    /**
     * The center coordinates and the width and height values default to 0.0f when not set.
     */
    private float nCenterX;
    private float nCenterY;
    private float nCenterAncho;
    private float nCenterAlto;
    /**
     * The Integer and String fields start as null, so values that are never set reach the Detalle
     * constructor as null rather than as 0 or text.
     */
    private Integer nMilisegundo = null;
    private Integer nDuracion = null;
    private String cTituloHotSpot = null;
    private String cTextoHotSpot = null;
    private String cURLImagen = null;
    private Integer nFrame = null;
    private String cTextoAdjunto = null;
    private Integer nCodStorytelling = null;

    /**
     * Stores the code and returns this builder so calls can be chained; null is passed to the
     * constructor unchanged.
     */
    public DetalleBuilder setnCodStorytelling(Integer nCodStorytelling) {
        this.nCodStorytelling = nCodStorytelling;
        return this;
    }

    public DetalleBuilder setnCapa(int nCapa) {
        this.nCapa = nCapa;
        return this;
    }

    public DetalleBuilder setcURLImagenContent(String cURLImagenContent) {
        this.cURLImagenContent = cURLImagenContent;
        return this;
    }

    public DetalleBuilder setcURLThumbmnailImagenContent(String cURLThumbmnailImagenContent) {
        this.cURLThumbmnailImagenContent = cURLThumbmnailImagenContent;
        return this;
    }

    public DetalleBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    public DetalleBuilder setnCodHotSpot(int nCodHotSpot) {
        this.nCodHotSpot = nCodHotSpot;
        return this;
    }

    public DetalleBuilder setnCodTipoFormHotSpot(Enumeraciones.TipoTravelling nCodTipoFormHotSpot) {
        this.nCodTipoFormHotSpot = nCodTipoFormHotSpot;
        return this;
    }

    public DetalleBuilder setnCenterX(float nCenterX) {
        this.nCenterX = nCenterX;
        return this;
    }

    public DetalleBuilder setnCenterY(float nCenterY) {
        this.nCenterY = nCenterY;
        return this;
    }

    public DetalleBuilder setnCenterAncho(float nCenterAncho) {
        this.nCenterAncho = nCenterAncho;
        return this;
    }

    public DetalleBuilder setnCenterAlto(float nCenterAlto) {
        this.nCenterAlto = nCenterAlto;
        return this;
    }

    public DetalleBuilder setnMilisegundo(Integer nMilisegundo) {
        this.nMilisegundo = nMilisegundo;
        return this;
    }

    public DetalleBuilder setnDuracion(Integer nDuracion) {
        this.nDuracion = nDuracion;
        return this;
    }

    public DetalleBuilder setcTituloHotSpot(String cTituloHotSpot) {
        this.cTituloHotSpot = cTituloHotSpot;
        return this;
    }

    public DetalleBuilder setcTextoHotSpot(String cTextoHotSpot) {
        this.cTextoHotSpot = cTextoHotSpot;
        return this;
    }

    public DetalleBuilder setcURLImagen(String cURLImagen) {
        this.cURLImagen = cURLImagen;
        return this;
    }

    public DetalleBuilder setnFrame(Integer nFrame) {
        this.nFrame = nFrame;
        return this;
    }

    public DetalleBuilder setcTextoAdjunto(String cTextoAdjunto) {
        this.cTextoAdjunto = cTextoAdjunto;
        return this;
    }

    /**
     * Builds a new Detalle from the current values on each call without clearing them, so one
     * builder can produce several objects that share what was set so far. The arguments follow the
     * constructor's order, not the field order here: the hotspot code and shape come first and
     * nCapa sits near the end. A new field must go in at the matching position.
     */
    public Detalle createDetalle() {
        return new Detalle(nCodHotSpot, nCodTipoFormHotSpot, nCenterX, nCenterY, nCenterAncho, nCenterAlto, nMilisegundo, nDuracion, cTituloHotSpot, cTextoHotSpot, cURLImagen, nFrame, cURLImagenContent, cURLThumbmnailImagenContent, cTitulo, nCapa, cTextoAdjunto, nCodStorytelling);
    }
}
