/*
 * Builds the SQL that fetches the object linked to a work through tbobras.nCodObjeto: its id, URL,
 * image name pattern, background, frame count, size and storytelling visibility flag. The template
 * is built once with one %d for the work code. It is public and not final, so any reassignment
 * changes what getQuery formats.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class ModeloDBHelper {

    //region ATTRIBUTES

    public static String Query;

    /**
     * Cursor column positions matching the SELECT order.
     */
    public static final int IDX_COLUMN_NCODOBJETO = 0;
    public static final int IDX_COLUMN_CURLOBJETO = 1;
    public static final int IDX_COLUMN_CPATRONIMAGENES = 2;
    public static final int IDX_COLUMN_CBACKGROUND = 3;
    public static final int IDX_COLUMN_NFRAMES = 4;
    public static final int IDX_COLUMN_NTAMANO = 5;
    public static final int IDX_COLUMN_LVISIBLESTORYTELLING = 6;

    static {

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append(" SELECT ");
        sbQuery.append(" 	TOBJ.nCodObjeto as _id, ");
        sbQuery.append(" 	TOBJ.cUrlObjeto, ");
        sbQuery.append(" 	TOBJ.cPatronImagenes, ");
        sbQuery.append(" 	TOBJ.cBackground, ");
        sbQuery.append(" 	TOBJ.nFrames, ");
        sbQuery.append(" 	TOBJ.nTamano, ");
        sbQuery.append("    TOBJ.lVisibleStorytelling");
        sbQuery.append(" FROM tbobjetos  TOBJ ");
        sbQuery.append(" INNER JOIN tbobras TBO ON TBO.nCodObjeto = TOBJ.nCodObjeto ");
        sbQuery.append(" WHERE TBO.nCodObra = %d ");

        Query = sbQuery.toString();
    }
    //endregion

    //region METHODS
    public static String getQuery(final int idObra){

        // Because of the inner join, a work whose nCodObjeto matches no object yields no rows.
        String _query = String.format(Query, idObra);

        return _query;
    }
    //endregion

}
