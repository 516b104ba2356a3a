/*
 * Builds the SQLite query text that lists the attachments of one artwork (nCodObra). It covers the
 * artwork's own attachments, the attachments of gigapixel and object hotspots in its
 * storytellings, and, when asked, the storytelling audio. Query is a format template in which
 * every %1$d is the same artwork id. QueryStorytellings appends one more UNION branch to it, and
 * getQuery fills in the id. Callers read the columns by position through the IDX constants.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

/**
 * Clase que define las consultas sobre adjuntos de la base de datos local de la aplicación.
 *
 */
public class AdjuntosDBHelper {

    /**
     * Column positions in each row, shared by all UNION branches. Tipo is 1 for the artwork's own
     * attachments and for the storytelling audio, and 2 for hotspot attachments.
     */
    public static final int IDX_COLUMN_URL = 0;
    public static final int IDX_COLUMN_CPESO = 1;
    public static final int IDX_COLUMN_NCODOBRA = 2;
    public static final int IDX_COLUMN_TIPO = 3;
    public static final int IDX_COLUMN_NCODTIPO = 4;

    /**
     * URL joins a tbparams prefix with the file name: 'ruta_audio' when nCodTipo is 3, otherwise
     * 'ruta_imagenes'. In the hotspot branches, nCodTipo 5 takes cNomAdjunto unchanged. UNION
     * removes rows that repeat across branches, and one int argument fills every %1$d.
     */
    private static String Query =  "\n\r" +
            "SELECT DISTINCT ( " +
            "\n\r    SELECT cParamValue||TBOA.cNomAdjunto " +
            "\n\r    FROM tbobras_adjuntos,tbparams " +
            "\n\r    WHERE     nCodObra= TBOA.nCodObra " +
            "\n\r          AND nCodTipo=TBOA.nCodTipo " +
            "\n\r          AND ((cParamName='ruta_imagenes' AND nCodTipo<>3) OR (cParamName='ruta_audio' AND nCodTipo=3))) as URL, " +
            "\n\r    cPeso, " +
            "\n\r    nCodObra, " +
            "\n\r    1 as Tipo, " +
            "\n\r    nCodTipo " +
            "\n\rFROM tbobras_adjuntos TBOA " +
            "\n\rWHERE nCodObra=%1$d " +
            "\n\rUNION " +
            "\n\rSELECT DISTINCT " +
            "\n\r    CASE " +
            "\n\r        WHEN nCodTipo=5 THEN cNomAdjunto " +
            "\n\r        ELSE ( " +
            "\n\r            SELECT cParamValue||TBGA.cNomAdjunto " +
            "\n\r            FROM tbgigapixelhotspots_adjuntos,tbparams " +
            "\n\r            WHERE " +
            "\n\r                    nCodHotspot=TBGA.nCodHotspot " +
            "\n\r                AND nCodTipo=TBGA.nCodTipo " +
            "\n\r                AND ((cParamName='ruta_imagenes' AND nCodTipo<>3) OR (cParamName='ruta_audio' AND nCodTipo=3))) END as URL , " +
            "\n\r    cPeso, " +
            "\n\r    %1$d as nCodObra, " +
            "\n\r    2 as Tipo, " +
            "\n\r    nCodTipo " +
            "\n\rFROM tbgigapixelhotspots_adjuntos TBGA " +
            "\n\rINNER JOIN tbgigapixelhotspots TBGH ON TBGH.nCodHotSpotGigapixel= TBGA.nCodHotspot " +
            "\n\rWHERE TBGH.nCodStoryTelling IN " +
            "\n\r    (SELECT nCodStorytelling FROM tbstorytellings TBS WHERE nCodObra=%1$d) " +
            "\n\rUNION " +
            "\n\rSELECT DISTINCT " +
            "\n\r    CASE " +
            "\n\r        WHEN nCodTipo=5 THEN cNomAdjunto " +
            "\n\r        ELSE ( " +
            "\n\r            SELECT cParamValue||TBGA.cNomAdjunto " +
            "\n\r            FROM tbobjetohotspots_adjuntos,tbparams " +
            "\n\r            WHERE " +
            "\n\r                    nCodHotspot=TBGA.nCodHotspot " +
            "\n\r                AND nCodTipo=TBGA.nCodTipo " +
            "\n\r                AND ((cParamName='ruta_imagenes' AND nCodTipo<>3) OR (cParamName='ruta_audio' AND nCodTipo=3))) END as URL , " +
            "\n\r    cPeso, " +
            "\n\r    %1$d as nCodObra, " +
            "\n\r    2 as Tipo, " +
            "\n\r    nCodTipo " +
            "\n\rFROM tbobjetohotspots_adjuntos TBGA " +
            "\n\rINNER JOIN tbobjetohotspots TBGH ON TBGH.nCodHotSpotObjeto= TBGA.nCodHotspot " +
            "\n\rWHERE TBGH.nCodStoryTelling IN " +
            "\n\r    (SELECT nCodStorytelling FROM tbstorytellings TBS WHERE nCodObra=%1$d) ";

    /**
     * Must stay declared after Query, because static fields initialize in text order and this one
     * concatenates Query. It adds the audio of storytellings with nCodTipoStoryTelling 2 that
     * share the artwork's nCodGigapixel, reported as Tipo 1 and nCodTipo 3. The ORDER BY sorts the
     * whole UNION, so only this variant has a guaranteed order.
     */
    private static String QueryStorytellings = Query +
            "\n\rUNION " +
            "\n\rSELECT DISTINCT " +
            "\n\r    TBP.cParamValue||cAdjunto as URL, " +
            "\n\r    cPeso, " +
            "\n\r    TBO.nCodObra, " +
            "\n\r    1 as Tipo, " +
            "\n\r    3 as nCodTipo " +
            "\n\rFROM tbstorytellings TBS " +
            "\n\rINNER JOIN tbobras TBO ON TBS.nCodGigapixel = TBO.nCodGigapixel " +
            "\n\rINNER JOIN tbparams TBP ON TBP.cParamName = 'ruta_audio' " +
            "\n\rWHERE " +
            "\n\r        nCodTipoStoryTelling = 2 " +
            "\n\r    AND TBO.nCodObra = %1$d " +
            "\n\rORDER BY nCodObra,Tipo ";


    /**
     * Example: getQuery(42, true) turns every %1$d in both parts into 42 and returns the ordered
     * five-branch query.
     */
    public static String getQuery(int nCodObra, boolean loadStoryTellings)
    {
        if (loadStoryTellings)
            return String.format(QueryStorytellings, nCodObra);
        else
            return String.format(Query, nCodObra);
    }
}
