/*
 * Carries the details of one work for a popup: its code, name, thumbnail address, author name and
 * surname, location and a purchasable flag. Values are set only by the constructor and read back
 * through getters.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class MapaPopUp {
    private int nCodObra;
    private String cNomObra, URLThumbnail, cNomAutor, cApellidoAutor, cLocalizacion;
    private boolean comprable;

    public String getcLocalizacion() {
        return cLocalizacion;
    }

    public int getnCodObra() {
        return nCodObra;
    }

    public String getcNomObra() {
        return cNomObra;
    }

    public String getURLThumbnail() {
        return URLThumbnail;
    }

    public String getcNomAutor() {
        return cNomAutor;
    }

    public String getcApellidoAutor() {
        return cApellidoAutor;
    }

    /**
     * Six of the seven parameters are adjacent values of the same type, five of them Strings.
     * Callers must pass them in exactly this order, because the compiler cannot catch a swap.
     */
    public MapaPopUp(int nCodObra, String cNomObra, String URLThumbnail, String cNomAutor, String cApellidoAutor, String cLocalizacion, boolean comprable) {
        this.nCodObra = nCodObra;
        this.cNomObra = cNomObra;
        this.URLThumbnail = URLThumbnail;
        this.cNomAutor = cNomAutor;
        this.cApellidoAutor = cApellidoAutor;
        this.cLocalizacion = cLocalizacion;
        this.comprable = comprable;
    }

    public boolean isComprable() {
        return comprable;
    }
}
