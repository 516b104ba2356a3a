package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Icono de un plano. Las coordenadas son porcentajes del ancho y alto de la imagen del plano.
 */
public class MapIcon {
    private int nCodIcono;
    private float nCoordX;
    private float nCoordY;
    private Enumeraciones.TipoIconoPlano nTipo;
    /**
     * Código de la obra para los iconos Artwork; null si la fila no lo trae.
     */
    private Integer nCodigo;

    public MapIcon(int nCodIcono, float nCoordX, float nCoordY, Enumeraciones.TipoIconoPlano nTipo, Integer nCodigo) {
        this.nCodIcono = nCodIcono;
        this.nCoordX = nCoordX;
        this.nCoordY = nCoordY;
        this.nTipo = nTipo;
        this.nCodigo = nCodigo;
    }

    public float getnCoordX() {
        return nCoordX;
    }

    public float getnCoordY() {
        return nCoordY;
    }

    public Enumeraciones.TipoIconoPlano getnTipo() {
        return nTipo;
    }

    public Integer getnCodigo() {
        return nCodigo;
    }
}
