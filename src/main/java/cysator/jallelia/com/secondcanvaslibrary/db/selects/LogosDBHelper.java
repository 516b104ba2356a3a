/*
 * Returns the logo of a given type as its type code (_id) and a URL made from the ruta_imagenes
 * path prefix plus the image's file name.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class LogosDBHelper {

    public static final int IDX_COLUMN_NCODTIPO = 0;
    public static final int IDX_COLUMN_CURLIMAGEN = 1;

    private static String Query;

    static {

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append("SELECT ");
        sbQuery.append(" nCodTipo as _id ");
        sbQuery.append(" ,TBP.cParamValue||cNomAdjunto as cURLImagen");
        // tbparams is cross-joined and limited to the ruta_imagenes row, so each matching image
        // yields one row, and no row exists without that parameter.
        sbQuery.append(" FROM tbimagenes as TBI, tbparams as TBP");
        sbQuery.append(" WHERE TBI.nCodTipo = %d AND TBP.cParamName='ruta_imagenes'");

        Query = sbQuery.toString();
    }



    public static String getQuery(Enumeraciones.TipoLogo tipo) {
        // The enum's Value() fills the %d slot.
        return String.format(Query,tipo.Value());
    }
}
