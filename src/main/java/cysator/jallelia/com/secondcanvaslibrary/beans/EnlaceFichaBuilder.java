/*
 * Fluent builder for EnlaceFicha holding a title, a link and an image URL; each setter returns
 * this.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Builder para EnlaceFicha
 */
public class EnlaceFichaBuilder {
    private String titulo;
    private String enlace;
    private String uRLImagen;

    public EnlaceFichaBuilder setTitulo(String titulo) {
        this.titulo = titulo;
        return this;
    }

    public EnlaceFichaBuilder setEnlace(String enlace) {
        this.enlace = enlace;
        return this;
    }

    public EnlaceFichaBuilder setuRLImagen(String uRLImagen) {
        this.uRLImagen = uRLImagen;
        return this;
    }

    /**
     * Fields never set reach the EnlaceFicha constructor as null. All three are Strings, so their
     * order here must match the constructor or values land in the wrong field without a compile
     * error.
     */
    public EnlaceFicha createEnlaceFicha() {
        return new EnlaceFicha(titulo, enlace, uRLImagen);
    }
}
