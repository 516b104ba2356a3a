/*
 * Gathers the seven values of a map pop-up through chained setters and passes them, in declaration
 * order, to the MapaPopUp constructor in createMapaPopUp. Each call builds a fresh object from the
 * current values, so a reused builder keeps the earlier settings.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Builder para MapaPopUp
 */
public class MapaPopUpBuilder {
    private int nCodObra;
    private String cNomObra;
    private String URLThumbnail;
    private String cNomAutor;
    private String cApellidoAutor;
    private String cLocalizacion;
    /**
     * Defaults to false when setComprable is never called.
     */
    private boolean comprable;

    public MapaPopUpBuilder setnCodObra(int nCodObra) {
        this.nCodObra = nCodObra;
        return this;
    }

    public MapaPopUpBuilder setcNomObra(String cNomObra) {
        this.cNomObra = cNomObra;
        return this;
    }

    public MapaPopUpBuilder setURLThumbnail(String URLThumbnail) {
        this.URLThumbnail = URLThumbnail;
        return this;
    }

    public MapaPopUpBuilder setcNomAutor(String cNomAutor) {
        this.cNomAutor = cNomAutor;
        return this;
    }

    public MapaPopUpBuilder setcApellidoAutor(String cApellidoAutor) {
        this.cApellidoAutor = cApellidoAutor;
        return this;
    }

    public MapaPopUpBuilder setcLocalizacion(String cLocalizacion) {
        this.cLocalizacion = cLocalizacion;
        return this;
    }

    public MapaPopUpBuilder setComprable(boolean comprable) {
        this.comprable = comprable;
        return this;
    }

    public MapaPopUp createMapaPopUp() {
        // Five of these arguments are Strings, so swapping two of them would still compile and
        // only show up as wrong data.
        return new MapaPopUp(nCodObra, cNomObra, URLThumbnail, cNomAutor, cApellidoAutor, cLocalizacion, comprable);
    }
}
