/*
 * Fluent builder for Compra: each of the six setters stores one value and returns this for
 * chaining. createCompra hands the stored values to the Compra constructor in a fixed positional
 * order.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Builder para Compra
 */
public class CompraBuilder {
    private String cTitulo;
    private String cSubtitulo;
    private Enumeraciones.TipoCompra nCodTipo;
    private String cCodCompraProducto;
    private String cImagen;
    private String cDescripcion;

    public CompraBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    public CompraBuilder setcSubtitulo(String cSubtitulo) {
        this.cSubtitulo = cSubtitulo;
        return this;
    }

    public CompraBuilder setnCodTipo(Enumeraciones.TipoCompra nCodTipo) {
        this.nCodTipo = nCodTipo;
        return this;
    }

    public CompraBuilder setcCodCompraProducto(String cCodCompraProducto) {
        this.cCodCompraProducto = cCodCompraProducto;
        return this;
    }

    public CompraBuilder setcImagen(String cImagen) {
        this.cImagen = cImagen;
        return this;
    }

    public CompraBuilder setcDescripcion(String cDescripcion) {
        this.cDescripcion = cDescripcion;
        return this;
    }

    /**
     * Argument order must match the Compra constructor: title, subtitle, type, product code,
     * image, description. Five of these are Strings, so swapping two of them would still compile.
     * Fields never set are passed as null.
     */
    public Compra createCompra() {
        return new Compra(cTitulo, cSubtitulo, nCodTipo, cCodCompraProducto, cImagen, cDescripcion);
    }
}
