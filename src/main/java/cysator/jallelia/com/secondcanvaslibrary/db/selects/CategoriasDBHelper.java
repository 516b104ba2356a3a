/*
 * Builds the query for the categories to show. It takes categories that are active now and hold
 * visible artworks flagged for the current market, plus categories holding artworks in purchases
 * whose market code is among the bought products. A synthetic favourites row is added to these.
 * getQuery quotes the product codes and the favourites title, then formats them into the two %s
 * placeholders in that order.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Clase que define una objeto Helper para las consultas a la tabla categorias.
 *
 */
public class CategoriasDBHelper {

    /**
     * Positions follow the select list; the category id is aliased _id, and the synthetic row uses
     * the same column order.
     */
    public static final int IDX_COLUMN_NCODCATEGORIA = 0;
    public static final int IDX_COLUMN_CTITULO = 1;
    public static final int IDX_COLUMN_NESQUEMA = 2;
    public static final int IDX_COLUMN_NFILAS = 3;
    public static final int IDX_COLUMN_NORDEN = 4;
    public static final int IDX_COLUMN_CDESCRIPCION = 5;

    /**
     * "%%s" survives String.format as %s, so SQLite's strftime('%s','now') gives the current Unix
     * time, which is compared with nInicio and nFin. A category with both bounds null is always in
     * range. The market column names come from Helper once, at class load. The synthetic row has
     * _id -1000 and nOrden 999999, so it sorts last.
     */
    private static String Query = " SELECT DISTINCT TBC.nCodCategoria as _id ,TBC.cTitulo ,TBC.nEsquema ,TBC.nFilas, TBC.nOrden, TBC.cDescripcion " +
            "FROM tbcategorias TBC " +
            "LEFT JOIN tbcategorias_obras TBCO ON TBCO.nCodCategoria=TBC.nCodCategoria " +
            "LEFT JOIN tbobras TBO ON TBO.nCodObra = TBCO.nCodObra " +
            "LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra " +
            "LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra " +
            "WHERE (" +
            "(" +
            "(strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)" +
            ") " +
            " AND TBO.".concat(Helper.getBoolFieldMarket()).concat("=1") + " AND TBC.lVisible=1  AND TBO.lVisible=1)" +
            " OR (TBP.".concat(Helper.getCodFieldMarket()).concat(" in (%s))") +
            " UNION " +
            " SELECT -1000 as _id,'%s' as cTitulo,"+
            String.valueOf(Enumeraciones.EsquemaCategoria.Fila.Value()).concat(" as nEsquema,") +
            "9999 as  nFilas, 999999 as nOrden, null as cDescripcion" +
            "  order by TBC.nOrden";


    /**
     * Example: {"a", "b'c"} becomes 'a','b''c' in the IN list. A null or empty array leaves the
     * list empty.
     */
    public static String getQuery(String textoMisFavoritos, String[] productosComprados) {


        // poner 'id', y luego quitar la última coma
        StringBuilder obrasTmp = new StringBuilder();
        if(productosComprados !=null && productosComprados.length > 0) {
            for (String obra : productosComprados) {
                obrasTmp.append("'");
                // las comillas simples se duplican para el literal SQL
                obrasTmp.append(obra == null ? null : obra.replace("'", "''"));
                obrasTmp.append("',");
            }
            if (obrasTmp.length() > 0) {
                // Drops the comma that follows the last quoted code.
                int index = obrasTmp.lastIndexOf(",");
                obrasTmp.replace(index, index + 1, "");
            }
        }
        // A null title is formatted as the text null inside the quotes.
        String textoEscapado = textoMisFavoritos == null ? null : textoMisFavoritos.replace("'", "''");
        String cCriterioBusqueda = String.format(Query, obrasTmp.toString(), textoEscapado);
        return cCriterioBusqueda;
    }
}
