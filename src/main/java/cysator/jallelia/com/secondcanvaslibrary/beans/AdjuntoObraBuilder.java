/*
 * Fluent builder for AdjuntoObra: each setter stores one value and returns this, so calls can be
 * chained. createAdjuntoObra passes the current values to a new AdjuntoObra.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Builder para AdjuntoObra. Se reutiliza para todas las filas: cada createAdjuntoObra devuelve
 * un objeto nuevo.
 */
public class AdjuntoObraBuilder {
    private int nCodObra;
    private Enumeraciones.TipoAdjunto nCodTipo;
    private float nPeso;
    private String cUrl;

    public AdjuntoObraBuilder setnCodObra(int nCodObra) {
        this.nCodObra = nCodObra;
        return this;
    }

    public AdjuntoObraBuilder setnCodTipo(Enumeraciones.TipoAdjunto nCodTipo) {
        this.nCodTipo = nCodTipo;
        return this;
    }

    public AdjuntoObraBuilder setnPeso(float nPeso) {
        this.nPeso = nPeso;
        return this;
    }

    public AdjuntoObraBuilder setcUrl(String cUrl) {
        this.cUrl = cUrl;
        return this;
    }

    /**
     * Values stay in the builder after creation. A later build that does not set a field again
     * repeats its previous value, and fields never set give 0, 0f or null.
     */
    public AdjuntoObra createAdjuntoObra() {
        return new AdjuntoObra(nCodObra, nCodTipo, nPeso, cUrl);
    }
}
