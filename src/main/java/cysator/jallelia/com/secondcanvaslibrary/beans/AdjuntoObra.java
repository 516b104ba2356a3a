/*
 * Read-only value for one attachment of a work: its type, weight and URL, all set in the
 * constructor.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Fichero adjunto de una obra, con su peso para la descarga offline.
 */
public class AdjuntoObra {
    private int nCodObra;
    private Enumeraciones.TipoAdjunto nCodTipo;
    private float nPeso;
    private String cUrl;

    /**
     * No checks are made here: a null type or URL and any weight, including zero or a negative
     * value, are stored as given.
     */
    public AdjuntoObra(int nCodObra, Enumeraciones.TipoAdjunto nCodTipo, float nPeso, String cUrl) {
        this.nCodObra = nCodObra;
        this.nCodTipo = nCodTipo;
        this.nPeso = nPeso;
        this.cUrl = cUrl;
    }

    public Enumeraciones.TipoAdjunto getnCodTipo() {
        return nCodTipo;
    }

    public float getnPeso() {
        return nPeso;
    }

    public String getcUrl() {
        return cUrl;
    }
}
