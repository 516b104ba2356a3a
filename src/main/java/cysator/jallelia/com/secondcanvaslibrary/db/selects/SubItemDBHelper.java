/*
 * Builds raw SQL strings that list works with their author, two image paths and a purchasable
 * flag, either for one category or for a set of work ids. Both templates are concatenated when the
 * class is initialized, so the column names returned by Helper.getCodFieldMarket and
 * Helper.getBoolFieldMarket are fixed from then on. Each public method turns string arrays into a
 * quoted, comma separated list and fills a template with String.format; the IDX constants give the
 * column positions of the resulting cursor.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class SubItemDBHelper {

    /**
     * Cursor column positions; they follow the order of the SELECT list in both templates, so a
     * column added or moved there must be renumbered here.
     */
    public static final int IDX_COLUMN_NCODOBRA = 0;
    public static final int IDX_COLUMN_NCODCATEGORIA = 1;
    public static final int IDX_COLUMN_CNOMOBRA = 2;
    public static final int IDX_COLUMN_CNOMAUTOR = 3;
    public static final int IDX_COLUMN_CURLFILA = 4;
    public static final int IDX_COLUMN_CURLCOLUMNA = 5;
    public static final int IDX_COLUMN_ESCOMPRABLE = 6;

    //Query de las obras de una categoria
    private static final String Query =" SELECT Distinct "
            + " TBO.nCodObra as _id "//IDX_COLUMN_NCODOBRA
            + " ,TBC.nCodCategoria "//IDX_COLUMN_NCODCATEGORIA
            + " ,TBO.cNomObra "//IDX_COLUMN_CNOMOBRA
            + " ,TBA.cNomAutor "//IDX_COLUMN_CNOMAUTOR
            + " ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=7 AND cParamName='ruta_imagenes') as cURLFila "//IDX_COLUMN_CURLFILA
            + " ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=6 AND cParamName='ruta_imagenes') as cURLColumna "//IDX_COLUMN_CURLCOLUMNA
            + " ,CASE WHEN (SELECT STBP.nCodCompra FROM tbcompras STBP " +
            " \t\t\tLEFT JOIN tbcompras_obras STCO ON STCO.nCodCompra=STBP.nCodCompra " +
            " \t\t\tWHERE nCodObra=TBO.nCodObra AND STBP."+ Helper.getCodFieldMarket() +" IS NOT NULL ) IS NULL THEN 0" //IDX_COLUMN_ESCOMPRABLE
            + " ELSE 1"
            + " END as esComprable"
            + " FROM tbobras TBO "
            + " LEFT JOIN tbautores TBA ON TBO.nCodAutor=TBA.nCodAutor "
            + " INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra "
            + " INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria "
            + " LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra"
            + " LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra"
            + " WHERE TBCO.nCodCategoria=%d"
            + " AND "
            + " ((((strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)) "
            + " AND TBO."+Helper.getBoolFieldMarket()+"=1" //Campo booleano de la tienda
            + " AND TBO.lVisible=1"
            + " AND TBC.lVisible=1"
            + ")"//fin query 1
            + " OR TBP."+ Helper.getCodFieldMarket()+" IN (%s)"//%s productos comprados
            + ") " //fin query 2
            + " ORDER BY TBCO.nOrden "; //Order By Orden Categoria

    //Query de obras a partir de una lista de ids
    private static final String Query1 = " SELECT Distinct "
            + " TBO.nCodObra as _id "
            + " , -1000 as nCodCategoria "
            + " ,TBO.cNomObra "
            + " ,TBA.cNomAutor "
            + " ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=7 AND cParamName='ruta_imagenes') as cURLFila "//IDX_COLUMN_CURLFILA
            + " ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=6 AND cParamName='ruta_imagenes') as cURLColumna "//IDX_COLUMN_CURLCOLUMNA
            + " ,0 as esComprable"//Nunca se pueden comprar
            + " FROM tbobras TBO "
            + " LEFT JOIN tbautores TBA ON TBO.nCodAutor=TBA.nCodAutor "
            + " INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra "
            + " INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria "
            + " LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra"
            + " LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra"
            + " WHERE TBO.nCodObra IN (%s)"
            + " AND "
            + " ((((strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)) "
            + " AND TBO."+Helper.getBoolFieldMarket()+"=1" //Campo booleano de la tienda
            + " AND TBO.lVisible=1"
            + " AND TBC.lVisible=1"
            + ")"//fin query 1
            + " OR TBP."+ Helper.getCodFieldMarket()+" IN (%s)"//Parametro de productos comprados
            + ") " //fin query 2
            + " ORDER BY TBCO.nOrden ";

    /**
     * Fills the category template, with %d taking idCategoria and %s the purchase list. A work is
     * kept when it is in that category and either the category's nInicio..nFin range holds the
     * current Unix time (strftime('%s','now'), written %%s so String.format keeps the sign) or
     * both bounds are null, with the market flag, the work and the category all visible, or when a
     * purchase joined to it has its market code in the list. esComprable is 1 when some purchase
     * of the work has a non-null market code, else 0.
     */
    public static String getQueryCategoria(int idCategoria, String[] productosComprados){
        StringBuilder _obrasCompradasTmp = new StringBuilder();
        // A null array leaves the builder empty, so the clause is filled as IN ().
        if(productosComprados!=null) {
            for (String obra : productosComprados) {
                // Example: {"a", "b'c"} builds 'a','b''c', and the trailing comma is cut below.
                _obrasCompradasTmp.append("'");
                //Escapar comillas simples para el literal SQL
                _obrasCompradasTmp.append(String.valueOf(obra).replace("'", "''"));
                _obrasCompradasTmp.append("',");
            }

            //Ahora quitar el último
            if (_obrasCompradasTmp.length() > 0) {
                // The last comma is always the one appended after the final element, even when an
                // element holds commas itself.
                int index = _obrasCompradasTmp.lastIndexOf(",");
                _obrasCompradasTmp.replace(index, index + 1, "");
            }
        }

        return String.format(Query,idCategoria,_obrasCompradasTmp.toString());
    }

    /**
     * Works like getQueryCategoria but keeps rows whose TBO.nCodObra is in idObras rather than in
     * one category. nCodCategoria is fixed at -1000 and esComprable at 0. The first %s takes the
     * work ids and the second the purchase codes, in that order.
     */
    public static String getQueryObras(String[] idObras, String[] productosComprados){
        /************************* IDOBRAS COMPRADAS *************************/
        //Lista de productos comprados entre comillas y separada por comas
        StringBuilder _obrasCompradasTmp = new StringBuilder();
        // Same quoting and trimming as in getQueryCategoria; null gives an empty list.
        if(productosComprados!=null) {
            for (String _idObra : productosComprados) {
                _obrasCompradasTmp.append("'");
                //Escapar comillas simples para el literal SQL
                _obrasCompradasTmp.append(String.valueOf(_idObra).replace("'", "''"));
                _obrasCompradasTmp.append("',");
            }

            //Ahora quitar el último
            if (_obrasCompradasTmp.length() > 0) {
                int index = _obrasCompradasTmp.lastIndexOf(",");
                _obrasCompradasTmp.replace(index, index + 1, "");
            }
        }

        /************************* IDOBRAS *************************/
        StringBuilder _obrasTmp = new StringBuilder();
        // Work ids are quoted and escaped the same way, so they reach the IN clause as string
        // literals.
        if(idObras!=null) {
            for (String _idObra : idObras) {
                _obrasTmp.append("'");
                //Escapar comillas simples para el literal SQL
                _obrasTmp.append(String.valueOf(_idObra).replace("'", "''"));
                _obrasTmp.append("',");
            }

            //Ahora quitar el último
            if (_obrasTmp.length() > 0) {
                int index = _obrasTmp.lastIndexOf(",");
                _obrasTmp.replace(index, index + 1, "");
            }
        }

        /************************* HACER LA QUERY *************************/

        return String.format(Query1,_obrasTmp.toString(),_obrasCompradasTmp.toString());
    }



}
