/*
 * Builds the SQL listing a work's visible storytellings in nOrden order. Each row has the name,
 * type, description, an audio URL (ruta_audio value plus the attachment), and the gigapixel and
 * object codes. Two correlated subqueries add flags from hotspot counts: IsAudioGuia is 1 for type
 * 2 with at least one gigapixel or object hotspot. IsAudioTour is 1 for type 2 with none;
 * otherwise each flag is 0. The template has one %d for the work code.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class StoryTellingDBHelper {

    //region ATTRIBUTES

    public static String Query;

    public static final int IDX_COLUMN_NCODSTORYTELLING = 0;
    public static final int IDX_COLUMN_CNOMSTORYTELLING = 1;
    public static final int IDX_COLUMN_NCODTIPOSTORYTELLING = 2;
    public static final int IDX_COLUMN_CDESCSTORYTELLING = 3;
    /**
     * Index 4 reads the column returned as cURLAudio.
     */
    public static final int IDX_COLUMN_CADJUNTO = 4;
    public static final int IDX_COLUMN_NCODGIGAPIXEL = 5;
    public static final int IDX_COLUMN_NCODOBJETO = 6;
    /**
     * Both flags need type 2, and their count tests exclude each other, so at most one of them is
     * 1 per row.
     */
    public static final int IDX_COLUMN_ISAUDIOGUIA = 7;
    public static final int IDX_COLUMN_ISAUDIOTOUR = 8;

    static {

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append(" SELECT DISTINCT");
        sbQuery.append(" 	TSTLL.nCodStorytelling as _id,");
        sbQuery.append(" 	cNomStorytelling, ");
        sbQuery.append(" 	nCodTipoStorytelling, ");
        sbQuery.append(" 	cDescStorytelling, ");
        sbQuery.append("    (SELECT cParamValue||TSTLL.cAdjunto from tbparams where cParamName='ruta_audio') as cURLAudio,");
        sbQuery.append(" 	TSTLL.nCodGigapixel, ");
        sbQuery.append(" 	TSTLL.nCodObjeto, ");
        sbQuery.append(" 	(SELECT ");
        sbQuery.append(" 	CASE (TSTLL.nCodTipoStorytelling = 2 AND (COUNT(TGH.nCodHotSpotGigapixel)>0 OR COUNT(TGO.nCodHotSpotObjeto)>0)) ");
        sbQuery.append(" 	WHEN 1 THEN 1 ");
        sbQuery.append(" 	 ELSE 0 ");
        sbQuery.append(" 	END");
        // Starting from the one-row SELECT 1 lets both hotspot tables join as LEFT JOINs, so
        // hotspots that exist in only one of the tables are still counted.
        sbQuery.append(" 	FROM (SELECT 1) BASE LEFT JOIN tbgigapixelhotspots TGH ON TGH.nCodStorytelling = TSTLL.nCodStorytelling ");
        sbQuery.append(" 	LEFT JOIN tbobjetohotspots TGO ON TGO.nCodStorytelling = TSTLL.nCodStorytelling ");
        sbQuery.append(" 	) As IsAudioGuia ");
        sbQuery.append(" 	,(SELECT ");
        sbQuery.append(" 	CASE (TSTLL.nCodTipoStorytelling = 2 AND (COUNT(TGH.nCodHotSpotGigapixel)=0 AND COUNT(TGO.nCodHotSpotObjeto)=0)) ");
        sbQuery.append(" 	WHEN 1 THEN 1 ");
        sbQuery.append(" 	 ELSE 0 ");
        sbQuery.append(" 	END ");
        sbQuery.append(" 	FROM (SELECT 1) BASE LEFT JOIN tbgigapixelhotspots TGH ON TGH.nCodStorytelling = TSTLL.nCodStorytelling ");
        sbQuery.append(" 	LEFT JOIN tbobjetohotspots TGO ON TGO.nCodStorytelling = TSTLL.nCodStorytelling ");
        sbQuery.append(" 	) As IsAudioTour ");
        sbQuery.append(" FROM tbstorytellings  TSTLL ");
        // These outer joins can repeat a storytelling once per hotspot pair. No hotspot column is
        // selected, so SELECT DISTINCT collapses those repeats.
        sbQuery.append(" LEFT JOIN tbgigapixelhotspots TGH ON TGH.nCodStorytelling = TSTLL.nCodStorytelling ");
        sbQuery.append(" LEFT JOIN tbobjetohotspots TGO ON TGO.nCodStorytelling = TSTLL.nCodStorytelling ");
        sbQuery.append(" WHERE TSTLL.nCodObra = %d ");
        sbQuery.append(" AND TSTLL.lVisible = 1");
        sbQuery.append(" ORDER BY TSTLL.nOrden ");

        Query = sbQuery.toString();
    }

    //endregion

    //region METHODS
    public static String getQuery(final int idObra){

        String _query = String.format(Query, idObra);

        return _query;
    }
    //endregion

}
