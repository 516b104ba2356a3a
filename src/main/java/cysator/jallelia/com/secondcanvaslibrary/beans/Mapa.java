/*
 * Holds a map's code, image URL and title, set once by the constructor and read back through
 * getters; with no setters, the values cannot change after construction.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Plano del museo: código, imagen y título. Se crea con MapaBuilder.
 */
public class Mapa {
    private int nCodMapa;
    private String cUrlImagen;
    private String cTitulo;

    public Mapa(int nCodMapa, String cUrlImagen, String cTitulo) {
        this.nCodMapa = nCodMapa;
        this.cUrlImagen = cUrlImagen;
        this.cTitulo = cTitulo;
    }

    public int getnCodMapa() {
        return nCodMapa;
    }

    public String getcUrlImagen() {
        return cUrlImagen;
    }

    public String getcTitulo() {
        return cTitulo;
    }
}
