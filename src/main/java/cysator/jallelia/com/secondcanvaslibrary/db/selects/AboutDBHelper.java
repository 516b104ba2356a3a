package cysator.jallelia.com.secondcanvaslibrary.db.selects;

/**
 * Clase que define la consulta de los créditos del museo en la base de datos local de la aplicación.
 *
 */
public class AboutDBHelper {

    public static final String COLUMN_CCREDITOS = "cCreditos";

    /**
     * Position of cCreditos in the cursor; it is the only column this query selects.
     */
    public static final int IDX_COLUMN_CCREDITOS = 0;

    private static String Query = "";
    static {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT ");
        sbQuery.append(COLUMN_CCREDITOS);
        sbQuery.append(" FROM tbmuseo");
        // Built once when the class loads, so getQuery always returns this same text.
        Query = sbQuery.toString();
    }

    public static String getQuery()
    {
        return Query;
    }
}
