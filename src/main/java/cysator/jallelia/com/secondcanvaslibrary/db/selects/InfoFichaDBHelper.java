/*
 * Assembles the detail sheet of one work: name, author, technique, epoch, description, measures
 * and other text fields, along with URLs for its row, column, image and audio attachments. It also
 * returns the map the work appears on, plus its gigapixel, object, orientation and audio
 * visibility values. Left joins keep the work when its author, technique, epoch or map is missing,
 * leaving those columns NULL. getQuery substitutes the work id into the single %d slot.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class InfoFichaDBHelper {
    /**
     * Positions follow the SELECT order, from nCodObra at 0 to lVisibleAudio at 21.
     */
    public static final int IDX_COLUMN_NCODOBRA = 0;
    public static final int IDX_COLUMN_CNOMOBRA = 1;
    public static final int IDX_COLUMN_CNOMAUTOR = 2;
    public static final int IDX_COLUMN_CURLFILA = 3;
    public static final int IDX_COLUMN_CURLCOLUMNA = 4;
    public static final int IDX_COLUMN_NCODTIPO = 5;
    public static final int IDX_COLUMN_CDESCRIPCION = 6;
    public static final int IDX_COLUMN_CNOMTECNICA = 7;
    public static final int IDX_COLUMN_CCRONOLOGIA = 8;
    public static final int IDX_COLUMN_CNOMEPOCA = 9;
    public static final int IDX_COLUMN_CMEDIDAS = 10;
    public static final int IDX_COLUMN_CTWITTERHASHTAG = 11;
    public static final int IDX_COLUMN_CURLENLACE = 12;
    public static final int IDX_COLUMN_CURLAUDIO = 13;
    public static final int IDX_COLUMN_CURLIMAGEN = 14;
    public static final int IDX_COLUMN_CLOCALIZACIONTEXTO = 15;
    public static final int IDX_COLUMN_CTITULO = 16;
    public static final int IDX_COLUMN_NCODMAPA = 17;
    public static final int IDX_COLUMN_NCODGIGAPIXEL = 18;
    public static final int IDX_COLUMN_NCODOBJETO = 19;
    public static final int IDX_COLUMN_NORIENTACION = 20;
    public static final int IDX_COLUMN_LVISIBLEAUDIO = 21;
    private static String Query;

    static {

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append(" SELECT DISTINCT ");
        sbQuery.append(" TBO.nCodObra");
        sbQuery.append(" ,TBO.cNomObra");
        sbQuery.append(" ,TBA.cNomAutor");
        // Attachment URLs join the work's attachments with a named tbparams row and prefix its
        // value to cNomAdjunto. nCodTipo 7, 6, 3 and 4 pick the attachment behind cURLFila,
        // cURLColumna, cURLAudio and cURLImagen.
        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=7 AND cParamName='ruta_imagenes') as cURLFila");
        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=6 AND cParamName='ruta_imagenes') as cURLColumna");
        sbQuery.append(" ,TBO.nCodTipo");
        sbQuery.append(" ,TBO.cDescripcion");
        sbQuery.append(" ,cNomTecnica");
        sbQuery.append(" ,cCronologia");
        sbQuery.append(" ,cNomEpoca");
        sbQuery.append(" ,cMedidas");
        sbQuery.append(" ,cTwitterHashtag");
        sbQuery.append(" ,cUrlEnlace");
        // Audio takes the ruta_audio prefix, while the image columns take ruta_imagenes.
        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=3 AND cParamName='ruta_audio') as cURLAudio");
        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=4 AND cParamName='ruta_imagenes') as cURLImagen");
        sbQuery.append(" ,cLocalizacionTexto");
        sbQuery.append(" ,TBM.cTitulo");
        sbQuery.append(" ,TBM.nCodMapa");
        sbQuery.append(" ,TBO.nCodGigapixel");
        sbQuery.append(" ,TBO.nCodObjeto");
        sbQuery.append(" ,TBO.nOrientacion");
        sbQuery.append(" ,TBO.lVisibleAudio");

        sbQuery.append(" FROM tbobras TBO");
        // A work with icons on several maps gives one row per map; DISTINCT only merges rows that
        // match in every column.
        sbQuery.append(" LEFT JOIN tbmapas_iconos TBMI ON TBMI.nCodigo = TBO.nCodObra");
        sbQuery.append(" LEFT JOIN tbmapas TBM ON TBM.nCodMapa = TBMI.nCodMapa");
        sbQuery.append(" LEFT JOIN tbautores TBA ON TBO.nCodAutor=TBA.nCodAutor");
        sbQuery.append(" LEFT JOIN tbtecnicas TBT ON TBO.nCodTecnica=TBT.nCodTecnica");
        sbQuery.append(" LEFT JOIN tbepocas TBE ON TBO.nCodEpoca=TBE.nCodEpoca");
        sbQuery.append(" WHERE TBO.nCodObra=%d");

        Query = sbQuery.toString();
    }

    public static String getQuery(int idObra) {
        return String.format(Query,idObra);
    }
}
