/*
 * Gathers a map's code, image URL and title through chained setters and passes them to the Mapa
 * constructor; an unset code becomes 0 and unset strings null.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Builder para Mapa
 */
public class MapaBuilder {
    private int nCodMapa;
    private String cUrlImagen;
    private String cTitulo;

    public MapaBuilder setnCodMapa(int nCodMapa) {
        this.nCodMapa = nCodMapa;
        return this;
    }

    public MapaBuilder setcUrlImagen(String cUrlImagen) {
        this.cUrlImagen = cUrlImagen;
        return this;
    }

    public MapaBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    public Mapa createMapa() {
        return new Mapa(nCodMapa, cUrlImagen, cTitulo);
    }
}
