package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Builds the SQL for the visible featured items of the home carousel, in nOrden order.
 */
public class DestacadosDBHelper {

    //region ATTRIBUTES

    private static String Query;

    /**
     * Indexes follow the SELECT order read by DBHelper.getDestacadoObj.
     */
    public static final int IDX_COLUMN_NCODDESTACADO = 0;
    public static final int IDX_COLUMN_NCODTIPO = 1;
    public static final int IDX_COLUMN_CENLACE = 2;
    public static final int IDX_COLUMN_CTITULO = 3;
    public static final int IDX_COLUMN_CSUBTITULO = 4;
    public static final int IDX_COLUMN_NCODIGO = 5;
    public static final int IDX_COLUMN_CURLMOBILE = 6;
    public static final int IDX_COLUMN_CURLTABLET = 7;
    public static final int IDX_COLUMN_COMPRABLE = 8;

    static {

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append(" SELECT ");
        sbQuery.append(" TBD.nCodDestacado _id, ");
        sbQuery.append(" TBD.nCodTipo, ");
        sbQuery.append(" TBD.cEnlace, ");
        sbQuery.append(" TBD.cTitulo, ");
        sbQuery.append(" TBD.cSubtitulo, ");
        sbQuery.append(" TBD.nCodigo, ");
        sbQuery.append(" TBP.cParamValue||TBD.cImagenMovil as cURLMobile, ");
        sbQuery.append(" TBP.cParamValue||TBD.cImagenTablet as cURLTablet, ");
        // esComprable is 1 when a purchase carrying a market code holds the work (type 1, Obra)
        // or is the pack itself (type 3, Pack); nCodigo is the work or purchase code.
        sbQuery.append(" CASE WHEN (SELECT STBP.nCodCompra FROM tbcompras STBP ");
        sbQuery.append(" \t\t\tLEFT JOIN tbcompras_obras STCO ON STCO.nCodCompra=STBP.nCodCompra ");
        sbQuery.append(" \t\t\tWHERE STBP.").append(Helper.getCodFieldMarket()).append(" IS NOT NULL ");
        sbQuery.append(" \t\t\tAND ((TBD.nCodTipo=1 AND STCO.nCodObra=CAST(TBD.nCodigo AS INTEGER)) ");
        sbQuery.append(" \t\t\tOR (TBD.nCodTipo=3 AND STBP.nCodCompra=CAST(TBD.nCodigo AS INTEGER))) LIMIT 1) IS NULL THEN 0 ");
        sbQuery.append("  ELSE 1 END as esComprable ");
        sbQuery.append(" FROM tbdestacados TBD ");
        sbQuery.append(" LEFT JOIN tbparams TBP ON TBP.cParamName='ruta_imagenes' ");
        sbQuery.append(" WHERE TBD.lVisible=1 ");
        sbQuery.append(" ORDER BY TBD.nOrden ");

        Query = sbQuery.toString();
    }

    //endregion

    //region METHODS

    public static String getQuery() {
        return Query;
    }

    //endregion

}
