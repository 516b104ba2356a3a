/*
 * Builds a query that reads one parameter's value from tbParams by name, with a constant 0 as _id.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class ParamsDBHelper {

    //region ATTRIBUTES

    private static String Query;

    /**
     * The value sits at index 1 because index 0 holds the constant _id.
     */
    public static final int IDX_COLUMN_CPARAMVALUE = 1;

    static{
        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append(" SELECT 0 as _id, cParamValue");
        sbQuery.append(" FROM tbParams");
        sbQuery.append(" WHERE cParamName = '%s' ");

        Query = sbQuery.toString();
    }

    //endregion

    //region METHODS

    public static String getQuery(final String paramName){
        // Single quotes are doubled so the name stays inside the SQL literal; a null name becomes
        // the text null.
        String _query = String.format(Query, String.valueOf(paramName).replace("'", "''"));

        return _query;
    }

    //endregion

}
