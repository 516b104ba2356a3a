/*
 * Builds the SQL for reading hotspots that belong to storytellings, with one template over object
 * hotspots and one over gigapixel hotspots. Both templates share one column layout, so the
 * IDX_COLUMN_* constants index either result. Each template is assembled once at class load and
 * has three positional slots: an extra storytelling column, a WHERE condition and the list of
 * hotspot form types. getQueryObjeto and getQueryGigapixel fill those slots from their arguments
 * with String.format and return the finished statement, ordered by nMilisegundo and then
 * TG.nOrden.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class DetallesDBHelper {
    /**
     * Positions follow the SELECT order of both templates; position 0 holds the hotspot id, which
     * the object query aliases to _id.
     */
    public static final int IDX_COLUMN_NCODHOTSPOT = 0;
    public static final int IDX_COLUMN_NCODTIPOFORMHOTSPOT = 1;
    public static final int IDX_COLUMN_NCENTERX = 2;
    public static final int IDX_COLUMN_NCENTERY = 3;
    public static final int IDX_COLUMN_NCENTERANCHO = 4;
    public static final int IDX_COLUMN_NCENTERALTO = 5;
    public static final int IDX_COLUMN_NMILISEGUNDO = 6;
    public static final int IDX_COLUMN_NDURACION = 7;
    public static final int IDX_COLUMN_CTITULOHOTSPOT = 8;
    public static final int IDX_COLUMN_CTEXTOHOTSPOT = 9;
    public static final int IDX_COLUMN_CURLIMAGEN = 10;
    public static final int IDX_COLUMN_CURLIMAGENCONTENT = 11;
    public static final int IDX_COLUMN_CURLTHUMBMNAILIMAGENCONTENT =12;
    public static final int IDX_COLUMN_CTITULO =13;
    /**
     * NFRAME and NCAPA share position 14 because the object query puts nFrame there and the
     * gigapixel query puts nCapa in the same place.
     */
    public static final int IDX_COLUMN_NFRAME =14;
    public static final int IDX_COLUMN_NCAPA =14;
    public static final int IDX_COLUMN_CTEXTOADJUNTO =15;
    /**
     * Position 16 comes from the %1$s slot, which always yields a column, either the real
     * TBST.nCodStorytelling or the constant -1, so this index is valid in both cases.
     */
    public static final int IDX_COLUMN_NCODSTORYTELLING =16;

    private static final String Query;
    static {

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append(" SELECT Distinct ");
        sbQuery.append("  nCodHotSpotObjeto as _id");
        sbQuery.append(" ,nCodTipoFormHotSpot");
        sbQuery.append(" ,nCenterX");
        sbQuery.append(" ,nCenterY");
        sbQuery.append(" ,nCenterAncho");
        sbQuery.append(" ,nCenterAlto");
        sbQuery.append(" ,nMilisegundo");
        sbQuery.append(" ,nDuracion");
        sbQuery.append(" ,cTituloHotSpot");
        sbQuery.append(" ,cTextoHotSpot");

        // Each attachment subquery joins the hotspot's attachments with the tbparams row named
        // ruta_imagenes and prefixes that path to the file name. nCodTipo 2, 14 and 15 pick which
        // attachment feeds cURLImagen, cURLImagenContent and cURLThumbmnailImagenContent.
        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbobjetohotspots_adjuntos,tbparams where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=2 AND cParamName='ruta_imagenes' ) as cURLImagen");
        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbobjetohotspots_adjuntos,tbparams where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=14 AND cParamName='ruta_imagenes' ) as cURLImagenContent ");
        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbobjetohotspots_adjuntos,tbparams where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=15 AND cParamName='ruta_imagenes' ) as cURLThumbmnailImagenContent ");
        // cTitulo reads cAux2 from the same nCodTipo 15 attachment that feeds the thumbnail URL.
        sbQuery.append(" ,(SELECT cAux2 from tbobjetohotspots_adjuntos where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=15 ) as cTitulo ");

        sbQuery.append(" ,nFrame");
        sbQuery.append(" ,cTextoAdjunto");
        // %1$s receives ",TBST.nCodStorytelling" or ",-1 as nCodStorytelling"; the leading comma
        // is part of the argument, not of the template.
        sbQuery.append(" %1$s ");

        sbQuery.append(" FROM tbobjetohotspots TG");
        sbQuery.append(" INNER JOIN tbstorytellings TBST ON  TBST.nCodStorytelling = TG.nCodStorytelling ");
        sbQuery.append(" WHERE ");
        // %2$s receives the storytelling or object filter, and %3$s below receives the
        // comma-separated form type codes.
        sbQuery.append(" %2$s ");

        sbQuery.append(" AND nCodTipoFormHotSpot IN (%3$s)");
        sbQuery.append(" order by nMilisegundo, TG.nOrden");

        Query = sbQuery.toString();

    }

    /**
     * Filters by storytelling when nCodStoryTelling is given, and otherwise by the object the
     * storytelling belongs to.
     */
    public static String getQueryObjeto(Integer idObjeto, Enumeraciones.TipoTravelling[] tiposTravellings, Integer nCodStoryTelling, boolean includeFieldStoryTellings) {

        StringBuilder _tiposTmp = new StringBuilder();
        if (tiposTravellings != null) {
            // Appends each type's Value() followed by a comma; for example, types with values 1
            // and 3 give "1,3,".
            for (Enumeraciones.TipoTravelling obra : tiposTravellings) {
                _tiposTmp.append(obra.Value());
                _tiposTmp.append(",");
            }

            // Drops the trailing comma, so "1,3," becomes "1,3". A null or empty array leaves the
            // IN list empty.
            if (_tiposTmp.length() > 0) {
                int index = _tiposTmp.lastIndexOf(",");
                _tiposTmp.replace(index, (index + 1), "");
            }
        }
        String _condition="";

        // A non-null storytelling id takes precedence, and idObjeto is then ignored.
        if(nCodStoryTelling!=null)
            _condition = String.format(" TBST.nCodStorytelling = %d ", nCodStoryTelling);
        else
            _condition = String.format(" TBST.nCodObjeto = %d ", idObjeto);


        // Arguments fill %1$s, %2$s and %3$s in that order.
        return String.format(Query, (includeFieldStoryTellings)?",TBST.nCodStorytelling":",-1 as nCodStorytelling" , _condition, _tiposTmp.toString());
    }

    /**
     * Works like getQueryObjeto, but its fallback filter is TBST.nCodGigapixel and it fills
     * Query1, which reads tbgigapixelhotspots.
     */
    public static String getQueryGigapixel(Integer idGigapixel,Enumeraciones.TipoTravelling[] tiposTravellings,Integer nCodStoryTelling, boolean includeFieldStoryTellings) {

        StringBuilder _tiposTmp = new StringBuilder();
        if (tiposTravellings != null) {
            for (Enumeraciones.TipoTravelling obra : tiposTravellings) {
                _tiposTmp.append(obra.Value());
                _tiposTmp.append(",");
            }

            if (_tiposTmp.length() > 0) {
                int index = _tiposTmp.lastIndexOf(",");
                _tiposTmp.replace(index, (index + 1), "");
            }

        }

        String _condition="";

        if(nCodStoryTelling!=null)
            _condition = String.format(" TBST.nCodStorytelling = %d ", nCodStoryTelling);
        else
            _condition = String.format(" TBST.nCodGigapixel = %d ", idGigapixel);

        // Query1 is declared below this method, but its static block runs at class initialization,
        // before any call can reach this line.
        return String.format(Query1, (includeFieldStoryTellings)?",TBST.nCodStorytelling":",-1 as nCodStorytelling", _condition, _tiposTmp.toString());
    }
    private static final String Query1;
    static {

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(" SELECT Distinct ");
        sbQuery.append(" nCodHotSpotGigapixel ");
        sbQuery.append(" ,nCodTipoFormHotSpot ");
        sbQuery.append(" ,nCenterX ");
        sbQuery.append(" ,nCenterY ");
        sbQuery.append(" ,nCenterAncho ");
        sbQuery.append(" ,nCenterAlto ");
        sbQuery.append(" ,nMilisegundo ");
        sbQuery.append(" ,nDuracion ");
        sbQuery.append(" ,cTituloHotSpot ");
        sbQuery.append(" ,cTextoHotSpot ");

        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbgigapixelhotspots_adjuntos,tbparams where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=2 AND cParamName='ruta_imagenes' ) as cURLImagen ");
        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbgigapixelhotspots_adjuntos,tbparams where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=14 AND cParamName='ruta_imagenes' ) as cURLImagenContent ");
        sbQuery.append(" ,(SELECT cParamValue||cNomAdjunto from tbgigapixelhotspots_adjuntos,tbparams where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=15 AND cParamName='ruta_imagenes' ) as cURLThumbmnailImagenContent ");
        sbQuery.append(" ,(SELECT cAux2 from tbgigapixelhotspots_adjuntos where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=15 ) as cTitulo ");

        // nCapa sits at position 14, where the object query has nFrame.
        sbQuery.append(" ,nCapa");
        sbQuery.append(" ,cTextoAdjunto");
        sbQuery.append(" %1$s ");
        sbQuery.append(" FROM tbgigapixelhotspots TG ");
        sbQuery.append(" INNER JOIN tbstorytellings TBST ON  TBST.nCodStorytelling = TG.nCodStorytelling ");
        sbQuery.append(" WHERE ");
        sbQuery.append(" %2$s ");
        sbQuery.append(" AND nCodTipoFormHotSpot IN (%3$s) ");
        sbQuery.append(" order by nMilisegundo, TG.nOrden");

        Query1 = sbQuery.toString();

    }
}
