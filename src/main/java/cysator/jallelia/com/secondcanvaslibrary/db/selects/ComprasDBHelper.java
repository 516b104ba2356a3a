/*
 * Builds three query texts once, in a static initializer, using market column names from Helper.
 * Only purchases with a non-null market code are included. getQueryByIdObra and getQueryByIdCompra
 * fill an integer id into Query and Query1. getQueryProductosComprables returns Query2 unchanged:
 * the market codes of all purchases.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Clase que define una objeto Helper para las consultas a la tabla compras.
 *
 */
public class ComprasDBHelper {


    /**
     * The first six positions apply to Query and Query1. Query also returns countObras and Tipo
     * after them. IDX_COLUMN_CCODPRODUCTOCOMPRABLE is position 0 of Query2's single column.
     */
    public static final int IDX_COLUMN_CTITULO                  = 0;
    public static final int IDX_COLUMN_CSUBTITULO               = 1;
    public static final int IDX_COLUMN_NCODTIPO                 = 2;
    public static final int IDX_COLUMN_CCODCOMPRA_PRODUCTO      = 3;
    public static final int IDX_COLUMN_CIMAGEN                  = 4;
    public static final int IDX_COLUMN_CDESCRIPCION             = 5;
    public static final int IDX_COLUMN_CCODPRODUCTOCOMPRABLE    = 0;

    private static final String Query;
    private static final String Query1;
    private static final String Query2;


    static {
        // One builder serves all three queries; setLength(0) clears it between them, otherwise
        // each text would start with the previous one.
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append( "SELECT DISTINCT ");
        sbQuery.append( " cTitulo, ");
        sbQuery.append( " cSubtitulo, ");
        sbQuery.append( " nCodTipo, ");
        sbQuery.append( Helper.getCodFieldMarket().concat(" AS cCodCompraProducto, ")) ;
        sbQuery.append( " (SELECT cParamValue||cNomAdjunto FROM tbcompras_adjuntos,tbparams WHERE nCodCompra=TBC.nCodCompra AND cParamName='ruta_imagenes' AND nCodTipo=1) as cImagen ");
        sbQuery.append( " ,cDescripcion ");
        // countObras is non-zero only for purchases that include the given artwork, so ORDER BY
        // countObras DESC lists those first. Tipo becomes 1000 when nCodTipo is 1 and the joined
        // row's artwork is the given one, and this sorts ahead under Tipo DESC.
        sbQuery.append( " ,(SELECT count(*) FROM tbcompras_obras WHERE nCodObra=%1$d AND nCodCompra=TBC.nCodCompra) AS countObras ");
        sbQuery.append( " ,CASE WHEN nCodTipo=1 AND nCodObra=%1$d THEN 1000 ELSE nCodTipo END as Tipo ");
        sbQuery.append( " from tbcompras TBC ");
        sbQuery.append( " INNER JOIN tbcompras_obras TBCG ON TBCG.nCodCompra=TBC.nCodCompra ");
        sbQuery.append( " WHERE TBC." + Helper.getCodFieldMarket() + " IS NOT NULL ");
        sbQuery.append( " AND TBC.lVisible=1 ");
        sbQuery.append( " ORDER BY countObras DESC,nOrden,Tipo Desc,cTitulo ");
        Query = sbQuery.toString();

        sbQuery.setLength(0);
        sbQuery.append( " SELECT DISTINCT ");
        sbQuery.append( " cTitulo,");
        sbQuery.append( " cSubtitulo,");
        sbQuery.append( " nCodTipo,");
        sbQuery.append( Helper.getCodFieldMarket().concat(" AS cCodCompraProducto,"));
        sbQuery.append( " (SELECT cParamValue||cNomAdjunto FROM tbcompras_adjuntos,tbparams WHERE nCodCompra=TBC.nCodCompra AND cParamName='ruta_imagenes' AND nCodTipo=1) as cImagen,");
        sbQuery.append( " cDescripcion");
        // Rows of the given purchase get nOrden 0, so they come first. ORDER BY nOrden resolves to
        // this alias, not to TBC.nOrden.
        sbQuery.append( " ,CASE WHEN TBCG.nCodCompra=%d THEN 0 ELSE TBC.nOrden  END as nOrden");
        sbQuery.append( " FROM tbcompras TBC");
        sbQuery.append( " INNER JOIN tbcompras_obras TBCG ON TBCG.nCodCompra=TBC.nCodCompra");
        sbQuery.append( " WHERE ");
        sbQuery.append( " TBC." + Helper.getCodFieldMarket() + "  IS NOT NULL  ");
        sbQuery.append( " AND TBC.lVisible=1");
        sbQuery.append( " ORDER BY nOrden,nCodTipo DESC,cTitulo");
        Query1 = sbQuery.toString();

        sbQuery.setLength(0);

        sbQuery.append( " SELECT ");
        sbQuery.append( Helper.getCodFieldMarket().concat(" AS cCodProductoComprable"));
        sbQuery.append( " from tbcompras TBC");
        // Has no DISTINCT and no lVisible filter, so every non-null code in tbcompras is returned.
        sbQuery.append( " WHERE TBC." + Helper.getCodFieldMarket() + " IS NOT NULL ");
        Query2 = sbQuery.toString();
    }

    /**
     * Example: getQueryByIdObra(7) puts 7 into both %1$d places.
     */
    public static String getQueryByIdObra(int idObra) {
        return String.format(Query, idObra);
    }

    public static String getQueryByIdCompra(int idCompra) { return String.format(Query1, idCompra); }

    public static String getQueryProductosComprables() { return Query2; }
}
