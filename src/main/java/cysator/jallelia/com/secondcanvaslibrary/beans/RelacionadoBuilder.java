/*
 * Gathers a related work's code, name, author, image URL and purchasable flag through chained
 * setters and passes them to the Relacionado constructor in createRelacionado.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Builder para Relacionado
 */
public class RelacionadoBuilder {
    private int nCodObra;
    private String cNomObra;
    private String cNomAutor;
    private String cUrlImagen;
    /**
     * False unless setComprable is called; the code defaults to 0 and the strings to null.
     */
    private boolean comprable;

    public RelacionadoBuilder setnCodObra(int nCodObra) {
        this.nCodObra = nCodObra;
        return this;
    }

    public RelacionadoBuilder setcNomObra(String cNomObra) {
        this.cNomObra = cNomObra;
        return this;
    }

    public RelacionadoBuilder setcNomAutor(String cNomAutor) {
        this.cNomAutor = cNomAutor;
        return this;
    }

    public RelacionadoBuilder setcUrlImagen(String cUrlImagen) {
        this.cUrlImagen = cUrlImagen;
        return this;
    }

    public RelacionadoBuilder setComprable(boolean comprable) {
        this.comprable = comprable;
        return this;
    }

    public Relacionado createRelacionado() {
        // Three adjacent String arguments, so their order must match the constructor's.
        return new Relacionado(nCodObra, cNomObra, cNomAutor, cUrlImagen, comprable);
    }
}
