/*
 * Computes a single flag column, comprable, for one artwork. It is 1 when the artwork belongs to
 * purchases that have a market code and none of those codes is among the bought products;
 * otherwise it is 0. getQuery quotes the bought codes into the IN list and then fills in the
 * artwork id.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Clase que define una objeto Helper para las consultas a la tabla compras.
 *
 */
public class ComprasObraComprableDBHelper {


    public static final int IDX_COLUMN_COMPRABLE = 0;

    /**
     * The inner select gives each linked purchase a num of 1 if its code is in the list, else 0.
     * Example: the bought list is {'p1'} and the artwork is in p1 and p2, so nums are 1 and 0, MAX
     * is 1, and comprable is 0. With no linked purchases, the aggregate yields one row with NUM
     * null, and the result is 0.
     */
    private static String Query =  " SELECT " +
                                   "   CASE WHEN NUM IS NULL THEN 0 ELSE " +
                                   "   CASE WHEN MAX (num) > 0 THEN 0 ELSE 1 END END as comprable " +
                                   "FROM " +
                                   "   (SELECT DISTINCT" +
                                   "        (SELECT count(" + Helper.getCodFieldMarket() + ")" +
                                   "        FROM tbcompras WHERE nCodCompra=TBP.nCodCompra " +
                                   "        AND " + Helper.getCodFieldMarket() + " IN (%s)) as num" +
                                   " FROM tbobras TBO INNER JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra INNER JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra WHERE TBOG.nCodObra=%d " +
                                   "    AND " + Helper.getCodFieldMarket() + " IS NOT NULL) as Tabla";


    /**
     * Format arguments go in placeholder order: the quoted list for %s, then idObra for %d.
     */
    public static String getQuery(int idObra, String[] productosComprados) {


        // poner 'id', y luego quitar la última coma
        StringBuilder _obrasCompradasTmp = new StringBuilder();
        if(productosComprados !=null && productosComprados.length > 0) {
            for (String obra : productosComprados) {
                _obrasCompradasTmp.append("'");
                // las comillas simples se duplican para el literal SQL
                _obrasCompradasTmp.append(obra == null ? null : obra.replace("'", "''"));
                _obrasCompradasTmp.append("',");
            }
            if (_obrasCompradasTmp.length() > 0) {
                // quitar la última coma
                int index = _obrasCompradasTmp.lastIndexOf(",");
                _obrasCompradasTmp.replace(index, index + 1, "");
            }
        }
        String cCriterioBusqueda = String.format(Query, _obrasCompradasTmp.toString(), idObra);
        return cCriterioBusqueda;
    }
}
