/*
 * Returns a query that reads the 'bundle' and 'bundle_size' rows of tbparams. The FIELDNAME fields
 * hold those same names so callers can tell the rows apart by cParamName.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

/**
 * Clase que define las consultas sobre la base de datos local de la aplicación.
 *
 */
public class ConfigHelperBundle {


    /**
     * These values must match the literals in Query's WHERE clause, or callers will not recognise
     * the returned rows.
     */
    public static String BUNDLE_FIELDNAME = "bundle";
    public static String BUNDLE_SIZE_FIELDNAME = "bundle_size";

    public static final int IDX_COLUMN_CPARAMNAME  = 0;
    public static final int IDX_COLUMN_CPARAMVALUE = 1;

    private static String Query = "SELECT\t " +
                                    " cParamName, " +
                                    "cParamValue " +
                                    "FROM " +
                                    "tbparams " +
                                    "WHERE cParamName='bundle' OR cParamName='bundle_size' ";

    public static String getQuery() {

        // Query contains no % sequences, so String.format returns it unchanged. Rows come back in
        // no set order, so callers must match them by name.
        String cCriterioBusqueda = String.format(Query);
        return cCriterioBusqueda;
    }
}
