/*
 * Collects the five values of a map icon through chained setters, each returning this, and hands
 * them to the MapIcon constructor in createMapIcon. An unset code or coordinate stays 0 and an
 * unset type stays null.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Builder para MapIcon. nCodigo queda null si no se llama a setnCodigo.
 */
public class MapIconBuilder {
    private int nCodIcono;
    private float nCoordX;
    private float nCoordY;
    private Enumeraciones.TipoIconoPlano nTipo;
    /**
     * Boxed so that it stays null until setnCodigo is called, and createMapIcon then passes that
     * null on.
     */
    private Integer nCodigo;

    public MapIconBuilder setnCodIcono(int nCodIcono) {
        this.nCodIcono = nCodIcono;
        return this;
    }

    public MapIconBuilder setnCoordX(float nCoordX) {
        this.nCoordX = nCoordX;
        return this;
    }

    public MapIconBuilder setnCoordY(float nCoordY) {
        this.nCoordY = nCoordY;
        return this;
    }

    public MapIconBuilder setnTipo(Enumeraciones.TipoIconoPlano nTipo) {
        this.nTipo = nTipo;
        return this;
    }

    public MapIconBuilder setnCodigo(int nCodigo) {
        this.nCodigo = nCodigo;
        return this;
    }

    public MapIcon createMapIcon() {
        return new MapIcon(nCodIcono, nCoordX, nCoordY, nTipo, nCodigo);
    }
}
