/*
 * Provides the SQL that reads the museum's contact, location and visiting details from tbmuseo. No
 * row filter is applied, so every row of the table is returned. The text is built once in a static
 * block and handed back unformatted.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class MuseoDBHelper {

    //region ATTRIBUTES

    private static String Query;

    /**
     * Cursor positions of the fourteen columns in SELECT order. Index 0 keeps the name nCodMuseo
     * rather than being aliased _id.
     */
    public static final int IDX_COLUMN_NCODMUSEO = 0;
    public static final int IDX_COLUMN_CDIRECCION = 1;
    public static final int IDX_COLUMN_CCP = 2;
    public static final int IDX_COLUMN_CCIUDAD = 3;
    public static final int IDX_COLUMN_CTELEFONO = 4;
    public static final int IDX_COLUMN_CEMAIL = 5;
    public static final int IDX_COLUMN_CMAPA = 6;
    public static final int IDX_COLUMN_CPRECIO = 7;
    public static final int IDX_COLUMN_CHORARIO = 8;
    public static final int IDX_COLUMN_CDESTACADO = 9;
    public static final int IDX_COLUMN_CLINKDESTACADO = 10;
    public static final int IDX_COLUMN_NLATITUD = 11;
    public static final int IDX_COLUMN_NLONGITUD = 12;
    public static final int IDX_COLUMN_CWEBSITE = 13;

    static {

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append("SELECT ");
        sbQuery.append(" nCodMuseo, ");
        sbQuery.append(" cDireccion, ");
        sbQuery.append(" cCP, ");
        sbQuery.append(" cCiudad, ");
        sbQuery.append(" cTelefono, ");
        sbQuery.append(" cEmail, ");
        sbQuery.append(" cMapa, ");
        sbQuery.append(" cPrecio, ");
        sbQuery.append(" cHorario, ");
        sbQuery.append(" cDestacado, ");
        sbQuery.append(" cLinkDestacado, ");
        // Tokens stay separated because the previous piece ends with a space and each of these
        // pieces ends with a comma or a space.
        sbQuery.append("nLatitud,");
        sbQuery.append("nLongitud, ");
        sbQuery.append("cWebsite ");
        sbQuery.append(" FROM tbmuseo");

        Query = sbQuery.toString();
    }

    //endregion

    //region METHODS

    public static String getQuery(){

        // The stored text is returned without String.format, so no % in it is read as a specifier.
        return Query;
    }

    //endregion

}
