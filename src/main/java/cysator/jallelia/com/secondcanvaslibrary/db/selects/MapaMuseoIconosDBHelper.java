/*
 * Builds the SQL that lists one map's icons with their type, target code and X/Y coordinates,
 * highest type first. An icon of type 1 passes when its work is visible, has the Helper market
 * flag set to 1 and sits in a visible category active now. It also passes when a purchase of its
 * work has a market code in the given product list. Icons whose type is neither 1 nor 2 pass
 * regardless.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MapaMuseoIconosDBHelper {

    //region ATTRIBUTES

    private static String Query =
            " SELECT DISTINCT nCodIcono as _id, nTipo, nCodigo, nCoordX, nCoordY FROM tbmapas_iconos TMI " +
                    "LEFT JOIN tbobras TBO ON TBO.nCodObra = TMI.nCodigo AND nTipo=1 " +
                    "LEFT JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra " +
                    "LEFT JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria " +
                    "LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra " +
                    "LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra " +
                    "WHERE ((( (strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL) ) " +
                    "AND TBO.".concat(Helper.getBoolFieldMarket()).concat("=1") +" AND TBO.lVisible=1 AND TBC.lVisible=1) "+
                    " OR (TBP.".concat(Helper.getCodFieldMarket()).concat(" IN (%s)) ") +
                    " OR nTipo NOT IN (1,2)) AND nCodMapa = %d ORDER BY  nTipo DESC ";


    /**
     * Cursor column positions in SELECT order; _id holds nCodIcono.
     */
    public static final int IDX_COLUMN_NCODICONO = 0;
    public static final int IDX_COLUMN_NTIPO = 1;
    public static final int IDX_COLUMN_NCODIGO = 2;
    public static final int IDX_COLUMN_NCOORDX = 3;
    public static final int IDX_COLUMN_NCOORDY = 4;

    //endregion

    //region METHODS

    public static String getQuery(int idMapa,String[] productosComprados){

        // Comma-separated list of quoted product codes for the IN (%s) slot, with each embedded
        // single quote doubled; for example {"a","b'c"} gives 'a','b''c'.
        StringBuilder obrasTmp =new StringBuilder();

        if(productosComprados!=null){
            for (String s : productosComprados) {

                obrasTmp.append("'");
                obrasTmp.append(String.valueOf(s).replace("'", "''"));
                obrasTmp.append("',");
            }

            // Removes the trailing comma after the last item. With a null or empty array the list
            // stays empty, leaving IN () in the text.
            if(obrasTmp.length()>0) {
                int id = obrasTmp.lastIndexOf(",");
                obrasTmp.replace(id, id + 1, "");
            }
        }

        // The %%s inside strftime becomes a literal %s after formatting, so this call consumes
        // only the product list and then the map id, in that order.
        String _query = String.format(Query, obrasTmp.toString(), idMapa);

        return _query;
    }

    //endregion

}
