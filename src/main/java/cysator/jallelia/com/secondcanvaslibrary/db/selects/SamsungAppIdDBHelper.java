/*
 * Builds a query that reads the app id parameter for one of two store variants. Both name
 * conditions sit in the template, and getQuery turns one on with 1=1 and the other off with 1=0.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class SamsungAppIdDBHelper {

    //region ATTRIBUTES

    private static String Query;

    public static final String COLUMN_CUA = "_id";

    /**
     * The only column is the value aliased _id, so index 0 and COLUMN_CUA refer to the same
     * column.
     */
    public static final int IDX_COLUMN_CUA = 0;

    static{

        StringBuilder _sbQuery = new StringBuilder();

        _sbQuery.append(" SELECT tb.cParamValue as _id FROM tbparams tb WHERE (tb.cParamName = 'samsungappid'")
                .append(" AND %1$s ) ")
                .append(" OR (tb.cParamName = 'samsungappid2'")
                .append(" AND %2$s )");

        Query = _sbQuery.toString();
    }

    //endregion

    //region METHODS

    public static String getQuery(Enumeraciones.Tienda tienda){

        String _ret = null;

        if(tienda == Enumeraciones.Tienda.Samsung){
            _ret = String.format(Query, "1=1", "1=0");
        }else if(tienda == Enumeraciones.Tienda.Samsung2){
            _ret = String.format(Query, "1=0", "1=1");
        }

        // Any other store value, including null, returns null.
        return _ret;
    }

    //endregion

}
