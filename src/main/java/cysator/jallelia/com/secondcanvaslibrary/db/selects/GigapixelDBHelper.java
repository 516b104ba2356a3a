/*
 * Returns the gigapixel settings of one work: tile size, full width and height, audio tour flag,
 * background, a URL for each image pattern (plain, IR, UV, RX) with its level, and the
 * storytelling visibility flag. The gigapixel is reached through the work's nCodGigapixel, so a
 * work without a matching gigapixel returns no row. getQuery only substitutes the work id.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class GigapixelDBHelper {
    /**
     * Positions follow the SELECT order, from _id at 0 to lVisibleStorytelling at 13.
     */
    public static final int IDX_COLUMN_NCODGIGAPIXEL = 0;
    public static final int IDX_COLUMN_NTAMANOTILE =1;
    public static final int IDX_COLUMN_NANCHOTOTAL =2;
    public static final int IDX_COLUMN_NALTOTOTAL=3;
    public static final int IDX_COLUMN_BAUDIOTOUR=4;
    public static final int IDX_COLUMN_CBACKGROUND=5;
    public static final int IDX_COLUMN_CURLGIGAPIXEL=6;
    public static final int IDX_COLUMN_CURLGIGAPIXELIR=7;
    public static final int IDX_COLUMN_NNIVELIR=8;
    public static final int IDX_COLUMN_CURLGIGAPIXELUV=9;
    public static final int IDX_COLUMN_NNIVELUV=10;
    public static final int IDX_COLUMN_CURLGIGAPIXELRX=11;
    public static final int IDX_COLUMN_NNIVELRX=12;
    public static final int IDX_COLUMN_LVISIBLESTORYTELLING =13;

    private static final String Query;

    static {
        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append("SELECT DISTINCT");
        sbQuery.append("  TBG.nCodGigapixel as _id");
        sbQuery.append(" ,TBG.nTamanoTile");
        sbQuery.append(" ,TBG.nAnchoTotal");
        sbQuery.append(" ,TBG.nAltoTotal");
        sbQuery.append(" ,TBG.bAudioTour");
        sbQuery.append(" ,TBG.cBackground");
        sbQuery.append(" ,CASE TBG.cPatronImagenes");
        sbQuery.append("  WHEN TBG.cPatronImagenes ISNULL THEN ");
        sbQuery.append("  NULL ");
        sbQuery.append("  ELSE ");
        // Each image URL is the gigapixel's base URL followed by its file pattern.
        sbQuery.append("  TBG.cUrlGigapixel||TBG.cPatronImagenes ");
        sbQuery.append("  END as cURLGigapixel ");

        sbQuery.append(" ,CASE TBG.cPatronImagenesIr ");
        sbQuery.append(" WHEN TBG.cPatronImagenesIr ISNULL THEN ");
        sbQuery.append(" NULL ");
        sbQuery.append("  ELSE ");
        sbQuery.append(" TBG.cUrlGigapixel||TBG.cPatronImagenesIr ");
        sbQuery.append("  END as cURLGigapixelIR ");

        sbQuery.append(" ,TBG.nNivelIr");

        sbQuery.append(" ,CASE TBG.cPatronImagenesUv ");
        sbQuery.append(" WHEN TBG.cPatronImagenesUv ISNULL THEN ");
        sbQuery.append(" NULL ");
        sbQuery.append(" ELSE ");
        sbQuery.append(" TBG.cUrlGigapixel||TBG.cPatronImagenesUv ");
        sbQuery.append("  END as cURLGigapixelUV ");

        sbQuery.append(" ,TBG.nNivelUv");
        // The RX URL is a plain concatenation; with SQLite's || it is NULL whenever cUrlGigapixel
        // or cPatronImagenesRx is NULL.
        sbQuery.append(" ,TBG.cUrlGigapixel||TBG.cPatronImagenesRx as cURLGigapixelRX");
        sbQuery.append(" ,TBG.nNivelRx");
        sbQuery.append(" ,TBG.lVisibleStorytelling");
        sbQuery.append(" FROM tbgigapixel TBG");
        sbQuery.append(" INNER JOIN tbobras TBO ON TBO.nCodGigapixel=TBG.nCodGigapixel");
        // This join adds no columns, but it needs at least one tbparams row named ruta_audio, or
        // the query returns nothing. Several such rows would repeat the row, which DISTINCT
        // collapses.
        sbQuery.append(" INNER JOIN tbparams TBP ON cParamName='ruta_audio'");
        sbQuery.append(" WHERE TBO.nCodObra=%d");

        Query = sbQuery.toString();
    }
    public static String getQuery(int idObra) {
        // idObra fills the single %d slot.
        return String.format(Query,idObra);
    }

}
