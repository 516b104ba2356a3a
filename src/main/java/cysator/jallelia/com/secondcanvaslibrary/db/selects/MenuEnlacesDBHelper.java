/*
 * Provides a fixed SQL query that returns every menu link, with its type code aliased _id plus the
 * link text, unfiltered and unordered.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class MenuEnlacesDBHelper {

    //region ATTRIBUTES

    private static String Query;

    public static final int IDX_COLUMN_NCODTIPO = 0;
    public static final int IDX_COLUMN_CENLACE = 1;

    static{
        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append(" SELECT ");
        sbQuery.append(" nCodTipo as _id,");
        sbQuery.append(" cEnlace");
        sbQuery.append(" FROM tbmenu_enlaces");

        Query = sbQuery.toString();
    }

    //endregion

    //region METHODS

    public static String getQuery(){
        // The template has no format specifiers, so formatting returns it unchanged.
        String _query = String.format(Query);

        return _query;
    }

    //endregion

}
