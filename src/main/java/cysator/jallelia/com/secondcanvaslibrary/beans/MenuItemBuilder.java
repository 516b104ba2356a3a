/*
 * Gathers a menu entry's code, type and title through chained setters and passes them to the
 * MenuItem constructor in createMenuItem. The code defaults to 0, and the type and title default
 * to null, when left unset.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Builder para MenuItem
 */
public class MenuItemBuilder {
    private int nCodMenu;
    private Enumeraciones.MenuItems nCodTipo;
    private String cTitulo;

    public MenuItemBuilder setnCodMenu(int nCodMenu) {
        this.nCodMenu = nCodMenu;
        return this;
    }

    public MenuItemBuilder setnCodTipo(Enumeraciones.MenuItems nCodTipo) {
        this.nCodTipo = nCodTipo;
        return this;
    }

    public MenuItemBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    public MenuItem createMenuItem() {
        return new MenuItem(nCodMenu, nCodTipo, cTitulo);
    }
}
