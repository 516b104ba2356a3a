/*
 * Provides a fixed SQL query that lists visible menu entries (code as _id, type and title) ordered
 * by nOrden. The text is built once in a static block.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class MenuItemsDBHelper {

    //region ATTRIBUTES

    private static String Query;

    /**
     * Cursor column positions in SELECT order.
     */
    public static final int IDX_COLUMN_NCODMENU = 0;
    public static final int IDX_COLUMN_NCODTIPO = 1;
    public static final int IDX_COLUMN_CTITULO = 2;

    static{
        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append(" SELECT ");
        sbQuery.append(" nCodMenu as _id,");
        sbQuery.append(" nCodTipo,");
        sbQuery.append(" cTitulo");
        sbQuery.append(" FROM tbmenu");
        sbQuery.append(" WHERE lVisible = 1");
        sbQuery.append(" ORDER BY nOrden");

        Query = sbQuery.toString();
    }

    //endregion

    //region METHODS

    public static String getQuery(){
        // The template has no format specifiers, so this returns its text as is.
        String _query = String.format(Query);

        return _query;
    }

    //endregion

}
