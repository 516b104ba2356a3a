/*
 * Builds SQL that lists map rows ordered by nOrden, each with its code aliased _id, title, order
 * and an image URL made by joining the ruta_imagenes parameter value with cFichero. A static block
 * builds the template once, with a %s slot between FROM and ORDER BY. The no-argument query fills
 * that slot with nothing. The int overload fills it with joins that keep only maps holding an
 * artwork icon for the given visible work whose category is active now.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class MapaMuseoDBHelper {

    //region ATTRIBUTES

    private static String Query;

    /**
     * Cursor column positions, in the order of the SELECT list.
     */
    public static final int IDX_COLUMN_NCODMAPA = 0;
    public static final int IDX_COLUMN_CTITULO = 1;
    public static final int IDX_COLUMN_NORDEN = 2;
    public static final int IDX_COLUMN_CURLIMAGEN = 3;

    static {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(" SELECT DISTINCT ");
        sbQuery.append(" tbmapas.nCodMapa  _id, ");
        sbQuery.append(" tbmapas.cTitulo, ");
        sbQuery.append(" tbmapas.nOrden, ");
        sbQuery.append(" (SELECT tb1.cParamValue||cFichero FROM tbparams tb1 WHERE tb1.cParamName='ruta_imagenes'  )  as cURLImagen ");
        sbQuery.append(" FROM ");
        sbQuery.append(" tbmapas ");
        sbQuery.append(" %s ");
        sbQuery.append(" ORDER BY tbmapas.nOrden ");

        Query = sbQuery.toString();
    }

    //endregion

    //region METHODS

    public static String getQuery(){

        String _query = String.format(Query, "");

        return _query;
    }

    public static String getQuery(int nCodObra){

        StringBuilder _sbQuery = new StringBuilder();

        // %1$d, %2$d and %3$d are filled by position in the format call below: work code, artwork
        // icon type, then the current time in seconds.
        _sbQuery.append(" INNER JOIN tbmapas_iconos ON tbmapas.nCodMapa = tbmapas_iconos.nCodMapa AND tbmapas_iconos.nCodigo = %1$d " +
                "AND tbmapas_iconos.nTipo = %2$d");
        _sbQuery.append(" INNER JOIN tbobras TBO ON tbmapas_iconos.nCodigo=TBO.nCodObra  AND TBO.lVisible=1");
        _sbQuery.append(" INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra ");
        _sbQuery.append(" INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria AND ((%3$d BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL))");

        // Whole seconds, compared with the category's nInicio and nFin; a category with both
        // bounds null passes the time check.
        Long _tsLongSeg = System.currentTimeMillis()/1000;

        String _query = String.format(Query, String.format(_sbQuery.toString(), nCodObra, Enumeraciones.TipoIconoPlano.Artwork.Value(), _tsLongSeg));

        return _query;
    }

    //endregion

}
