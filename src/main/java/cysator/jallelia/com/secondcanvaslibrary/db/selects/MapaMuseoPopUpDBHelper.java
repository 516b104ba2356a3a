/*
 * Builds the SQL for the pop-up of one visible work. It selects the work's id, name, thumbnail URL
 * (ruta_imagenes value plus the type-6 attachment name), author first and last name, location text
 * and a 0/1 purchasable flag. The template is built once with a single %d for the work code, which
 * getQuery fills.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MapaMuseoPopUpDBHelper {

    //region ATTRIBUTES

    private static String Query;

    /**
     * Cursor column positions in SELECT order.
     */
    public static final int IDX_COLUMN_NCODOBRA = 0;
    public static final int IDX_COLUMN_CNOMOBRA = 1;
    public static final int IDX_COLUMN_URLTHUMBNAIL = 2;
    public static final int IDX_COLUMN_CNOMAUTOR = 3;
    public static final int IDX_COLUMN_CAPELLIDOAUTOR = 4;
    public static final int IDX_COLUMN_CLOCALIZACIONTEXTO = 5;
    public static final int IDX_COLUMN_COMPRABLE = 6;

    static {

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append(" SELECT DISTINCT  ");
        sbQuery.append(" TBO.nCodObra _id,  ");
        sbQuery.append(" TBO.cNomObra,  ");
        sbQuery.append(" TBP.cParamValue||TBOA.cNomAdjunto URLThumbnail,  ");
        sbQuery.append(" TBA.cNomAutor,  ");
        sbQuery.append(" TBA.cApellidoAutor,  ");
        sbQuery.append(" TBO.cLocalizacionTexto,  ");
        // esComprable is 1 when the subquery finds a purchase linked to this work whose market
        // code column, named by Helper, is not null; otherwise it is 0.
        sbQuery.append(" CASE WHEN (SELECT STBP.nCodCompra FROM tbcompras STBP  ");
        sbQuery.append("\t\t\tLEFT JOIN tbcompras_obras STCO ON STCO.nCodCompra=STBP.nCodCompra ");
        sbQuery.append(" \t\t\tWHERE nCodObra=TBO.nCodObra ");
        sbQuery.append(" \t\t\tAND  STBP.").append(Helper.getCodFieldMarket()).append("  IS NOT NULL ) IS NULL THEN 0  ");
        sbQuery.append("  ELSE 1 END as esComprable ");
        sbQuery.append(" FROM tbobras TBO    ");
        // The inner join drops works that have no type-6 attachment, so such a work returns no
        // row.
        sbQuery.append(" INNER JOIN tbobras_adjuntos TBOA on TBO.nCodObra=TBOA.nCodObra AND TBOA.nCodTipo=6 ");
        sbQuery.append(" LEFT JOIN tbparams TBP ON TBP.cParamName='ruta_imagenes' ");
        sbQuery.append(" LEFT JOIN tbautores TBA ON TBO.nCodAutor=TBA.nCodAutor ");
        sbQuery.append(" WHERE TBO.nCodObra = %d AND TBO.lVisible=1 ");

        Query = sbQuery.toString();

    }

    //endregion

    //region METHODS

    public static String getQuery(int nCodObra){
        String _query = String.format(Query, nCodObra);

        return _query;
    }

    //endregion

}
