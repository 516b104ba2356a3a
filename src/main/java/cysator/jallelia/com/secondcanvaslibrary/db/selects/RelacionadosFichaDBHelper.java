/*
 * Builds the SQL listing the works related to a given work through tbobras_relacionadas, ordered
 * by category order. Each row holds the work's name, author first name, type-6 attachment image
 * URL and a 0/1 purchasable flag. A related work is kept when it is visible, has the Helper market
 * flag and is in a visible category active now. It is also kept when one of its purchases has a
 * market code in the given product list. getQuery fills two slots in order: the work id, then the
 * quoted product list.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class RelacionadosFichaDBHelper {

    //region ATTRIBUTES

    private static String Query = " SELECT DISTINCT   TBO.nCodObra  " +
            ",TBO.cNomObra  " +
            ",TBA.cNomAutor  " +
            ",(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where " +
            "nCodObra=TBO.nCodObra and nCodTipo=6 " +
            "AND cParamName='ruta_imagenes') as cURLImagen  " +
            ",CASE WHEN (SELECT STBP.nCodCompra FROM tbcompras STBP  " +
            "\t\t\tLEFT JOIN tbcompras_obras STCO ON STCO.nCodCompra=STBP.nCodCompra  " +
            "\t\t\tWHERE nCodObra=TBO.nCodObra "+
            "            AND STBP.".concat(Helper.getCodFieldMarket()).concat("  IS NOT NULL ) IS NULL THEN 0  ") +
            "  ELSE 1 END as esComprable " +
            " FROM tbobras TBO  " +
            "LEFT JOIN tbautores TBA ON TBO.nCodAutor=TBA.nCodAutor  " +
            "INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra  " +
            "INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria  " +
            "INNER JOIN tbobras_relacionadas TBOR ON TBO.nCodObra = TBOR.nCodObraRelacionada  " +
            " LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra " +
            " LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra " +
            " WHERE TBOR.nCodObra=%s " +
            " AND ((((strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL " +
            "AND TBC.nFin IS NULL)) ".concat(" AND TBO.").concat(Helper.getBoolFieldMarket()).concat("=1") +
            " AND "+"TBO.lVisible=1  AND TBC.lVisible=1) OR "+
            " (TBP.".concat(Helper.getCodFieldMarket()).concat(" IN (%s))) ") +
            " ORDER BY TBCO.nOrden";

    /**
     * Cursor column positions in SELECT order; the id column is nCodObra, not aliased _id.
     */
    public static final int IDX_COLUMN_NCODOBRA = 0;
    public static final int IDX_COLUMN_CNOMOBRA = 1;
    public static final int IDX_COLUMN_CNOMAUTOR = 2;
    public static final int IDX_COLUMN_CURLIMAGEN = 3;
    public static final int IDX_COLUMN_COMPRABLE = 4;

    //endregion

    //region METHODS

    public static String getQuery(int idObra,String[] productosComprados){

        // Each product is wrapped in single quotes, with embedded quotes doubled, and followed by
        // a comma. For example {"x","y"} gives 'x','y' once the last comma is stripped below.
        StringBuilder obrasTmp =new StringBuilder();

        if(productosComprados!=null){
            for (String s : productosComprados) {

                obrasTmp.append("'");
                obrasTmp.append(String.valueOf(s).replace("'", "''"));
                obrasTmp.append("',");
            }

            if(obrasTmp.length()>0) {
                int id = obrasTmp.lastIndexOf(",");
                obrasTmp.replace(id, id + 1, "");
            }
        }

        // idObra fills WHERE TBOR.nCodObra=%s as its decimal text, and the %%s inside strftime
        // survives as a literal %s.
        String _query = String.format(Query, idObra,obrasTmp.toString());

        return _query;
    }

    //endregion

}
