/*
 * Builds the SELECT for the resources of one work in tbobras_recursos with a given resource type,
 * returning the resource id as _id followed by title, link and image.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class EnlaceFichaDBHelper {
    /**
     * Indexes start at 1 because position 0 holds nCodRecurso, aliased as _id.
     */
    public static final int IDX_COLUMN_CTITULO = 1;
    public static final int IDX_COLUMN_CENLACE = 2;
    public static final int IDX_COLUMN_CIMAGEN = 3;

    private static final String Query;
    static {

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(" SELECT DISTINCT");
        sbQuery.append(" nCodRecurso _id,");
        sbQuery.append(" cTitulo,");
        sbQuery.append(" cEnlace,");
        sbQuery.append(" cImagen");
        sbQuery.append(" FROM tbobras_recursos TBOR");
        sbQuery.append(" WHERE nCodObra=%d AND nCodTipo=%d");

        Query = sbQuery.toString();
    }

    public static String getQuery(int idObra, Enumeraciones.TipoRecursoFicha tipoRecurso) {
        // The two %d slots take the work id and the type's numeric Value(), in that order.
        String cCriterioBusqueda = String.format(Query,idObra, tipoRecurso.Value());
        return cCriterioBusqueda;
    }
}
