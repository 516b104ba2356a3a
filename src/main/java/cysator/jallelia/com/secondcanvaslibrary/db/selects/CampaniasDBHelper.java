/*
 * Builds a query for the nCodTipo, cNombre and cValor rows of tbAds that belong to one campaign
 * type. The IDX constants give the column positions.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Clase que define la query para la tbAds
 */

public class CampaniasDBHelper {

    public static final int IDX_COLUMN_NCODTIPO         = 0;
    public static final int IDX_COLUMN_CNOMBRE         = 1;
    public static final int IDX_COLUMN_CVALOR         = 2;

    private static final String Query=  " SELECT" +
                                        " nCodTipo," +
                                        " cNombre," +
                                        " cValor " +
                                        " FROM tbAds " +
                                        " WHERE nCodTipo = %1$d";




    /**
     * The enum's Value() fills %1$d; for example, a type whose Value() is 2 yields "WHERE nCodTipo
     * = 2".
     */
    public static String getQuery(Enumeraciones.TipoCampania tipoCampania) {

        return String.format(Query, tipoCampania.Value());
    }


}
