/*
 * Returns, in category order, the ids of the given favourite works that are still available. A
 * work counts as available when its category's time window includes now or has no bounds, and it
 * is visible and flagged for the current market. A work also counts when it was bought under one
 * of the given product codes. The market column names come from Helper when the class loads.
 * getQuery quotes the two string arrays into SQL lists and places them in the two %s slots.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FavoritosDBHelper {
    public static final int IDX_COLUMN_NCODOBRA = 0;

    private static final String Query =" SELECT Distinct "+
            "  TBO.nCodObra"+
            "  FROM tbobras TBO"+
            " INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra"+
            " INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria"+
            " LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra"+
            " LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra"+
            " WHERE TBO.nCodObra IN (%s) AND "+
            " ((((strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)) "+
            " AND TBO.".concat(Helper.getBoolFieldMarket()).concat("=1 AND TBO.lVisible=1)")+
            " OR (TBP.".concat(Helper.getCodFieldMarket()).concat(" IN (%s))) ")+
            " order by TBCO.nOrden";

    /**
     * Wraps each element in single quotes and joins them with commas; for example, {"12","O'K"}
     * gives '12','O''K'. A null element becomes 'null', and a null or empty array leaves its IN
     * list empty.
     */
    public static String getQuery(String []favoritos, String[] productosComprados) {
        StringBuilder obrasFavoritos= new StringBuilder();
        StringBuilder obrasCompradas=new StringBuilder();

        if(favoritos != null)
        {
            for(String obra :favoritos)
            {
                obrasFavoritos.append("'");
                // single quotes are doubled so the value stays inside the SQL literal
                obrasFavoritos.append(obra == null ? null : obra.replace("'", "''"));
                obrasFavoritos.append("',");
            }

            if(obrasFavoritos.length() > 0)
            {
                // Removes the comma after the last quoted element.
                int index = obrasFavoritos.lastIndexOf(",");
                obrasFavoritos.replace(index, (index+1), "");
            }
        }

        if(productosComprados != null)
        {
            for(String obra :productosComprados)
            {
                obrasCompradas.append("'");
                obrasCompradas.append(obra == null ? null : obra.replace("'", "''"));
                obrasCompradas.append("',");
            }

            if(obrasCompradas.length() > 0)
            {
                int index = obrasCompradas.lastIndexOf(",");
                obrasCompradas.replace(index, (index+1), "");
            }
        }

        // The favourites list fills the first %s and the purchased codes fill the second.
        String cCriterioBusqueda = String.format(Query,obrasFavoritos.toString(),obrasCompradas.toString());

        return cCriterioBusqueda;

    }

}
