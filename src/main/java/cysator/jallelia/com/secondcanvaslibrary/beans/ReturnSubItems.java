package cysator.jallelia.com.secondcanvaslibrary.beans;

import java.util.List;

/**
 * Resultado de una consulta de obras: las obras leídas y el número total de filas.
 */
public class ReturnSubItems {
    private int nFilasTotales;
    private List<SubItem> subitems;

    public int getnFilasTotales() {
        return nFilasTotales;
    }

    public void setnFilasTotales(int nFilasTotales) {
        this.nFilasTotales = nFilasTotales;
    }

    public List<SubItem> getSubitems() {
        return subitems;
    }

    public void setSubitems(List<SubItem> subitems) {
        this.subitems = subitems;
    }
}
