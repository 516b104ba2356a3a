/*
 * Holds a side-menu entry's code, type and title, set once by the constructor; only the type and
 * the title are read back, and nothing here changes them afterwards.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Entrada del menú lateral. Se crea con MenuItemBuilder.
 */
public class MenuItem {
    private int nCodMenu;
    private Enumeraciones.MenuItems nCodTipo;
    private String cTitulo;

    public MenuItem(int nCodMenu, Enumeraciones.MenuItems nCodTipo, String cTitulo) {
        this.nCodMenu = nCodMenu;
        this.nCodTipo = nCodTipo;
        this.cTitulo = cTitulo;
    }

    public Enumeraciones.MenuItems getnCodTipo() {
        return nCodTipo;
    }

    public String getcTitulo() {
        return cTitulo;
    }
}
