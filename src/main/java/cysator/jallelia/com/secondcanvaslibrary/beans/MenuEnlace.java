package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Enlace a una red social del museo. Se crea con MenuEnlaceBuilder.
 */
public class MenuEnlace {
    private Enumeraciones.MenuEnlaces nCodTipo;
    private String cEnlace;

    public MenuEnlace(Enumeraciones.MenuEnlaces nCodTipo, String cEnlace) {
        this.nCodTipo = nCodTipo;
        this.cEnlace = cEnlace;
    }

    public Enumeraciones.MenuEnlaces getnCodTipo() {
        return nCodTipo;
    }

    public String getcEnlace() {
        return cEnlace;
    }
}
