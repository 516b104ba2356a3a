/*
 * Gathers the seven values of a model through chained setters and passes them, in declaration
 * order, to the Modelo constructor in createModelo. Unset ints give 0, unset strings give null and
 * the storytelling flag gives false.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Builder para Modelo
 */
public class ModeloBuilder {
    private int nCodObjeto;
    private String cUrlObjeto;
    private String cPatronImagenes;
    private String cBackground;
    private int nFrames;
    /**
     * Kept as a String despite its prefix, so it reaches Modelo unparsed.
     */
    private String nTamano;
    private boolean lVisibleStorytelling;

    public ModeloBuilder setnCodObjeto(int nCodObjeto) {
        this.nCodObjeto = nCodObjeto;
        return this;
    }

    public ModeloBuilder setcUrlObjeto(String cUrlObjeto) {
        this.cUrlObjeto = cUrlObjeto;
        return this;
    }

    public ModeloBuilder setcPatronImagenes(String cPatronImagenes) {
        this.cPatronImagenes = cPatronImagenes;
        return this;
    }

    public ModeloBuilder setcBackground(String cBackground) {
        this.cBackground = cBackground;
        return this;
    }

    public ModeloBuilder setnFrames(int nFrames) {
        this.nFrames = nFrames;
        return this;
    }

    public ModeloBuilder setnTamano(String nTamano) {
        this.nTamano = nTamano;
        return this;
    }

    public ModeloBuilder setlVisibleStorytelling(boolean lVisibleStorytelling) {
        this.lVisibleStorytelling = lVisibleStorytelling;
        return this;
    }

    public Modelo createModelo() {
        // Three String arguments sit side by side here, so their order must match the Modelo
        // constructor; a swap would still compile.
        return new Modelo(nCodObjeto, cUrlObjeto, cPatronImagenes, cBackground, nFrames, nTamano, lVisibleStorytelling);
    }
}
