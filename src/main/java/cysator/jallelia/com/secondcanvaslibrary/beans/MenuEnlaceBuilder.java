/*
 * Gathers a link's type and URL through chained setters and passes them to the MenuEnlace
 * constructor; either value stays null when its setter is not called.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Builder para MenuEnlace
 */
public class MenuEnlaceBuilder {
    private Enumeraciones.MenuEnlaces nCodTipo;
    private String cEnlace;

    public MenuEnlaceBuilder setnCodTipo(Enumeraciones.MenuEnlaces nCodTipo) {
        this.nCodTipo = nCodTipo;
        return this;
    }

    public MenuEnlaceBuilder setcEnlace(String cEnlace) {
        this.cEnlace = cEnlace;
        return this;
    }

    public MenuEnlace createMenuEnlace() {
        return new MenuEnlace(nCodTipo, cEnlace);
    }
}
