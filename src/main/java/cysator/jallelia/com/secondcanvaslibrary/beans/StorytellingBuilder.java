/*
 * Collects storytelling values through chained setters, each of which returns this, then
 * createStorytelling builds a Storytelling from them. Any setter not called leaves the Java
 * default: 0 for ints, null for Strings and Integers, and false for booleans. The type is kept as
 * a raw int and converted with fromValue only when the Storytelling is built.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class StorytellingBuilder {

    private int nCodStorytelling;
    private String cNomStorytelling;
    /**
     * Kept as an int. The enum is resolved only in createStorytelling, so a code that fromValue
     * cannot map only takes effect there.
     */
    private int nCodTipoStorytelling;
    private String cDescStorytelling;
    private String cAdjunto;
    private Integer nCodGigapixel;
    private Integer nCodObjeto;
    private boolean isAudioGuia;
    private boolean isAudioTour;


    public StorytellingBuilder setAudioGuia(boolean audioGuia) {
        isAudioGuia = audioGuia;
        return this;
    }

    public StorytellingBuilder setAudioTour(boolean audioTour) {
        isAudioTour = audioTour;
        return this;
    }

    public StorytellingBuilder setnCodStorytelling(int nCodStorytelling) {
        this.nCodStorytelling = nCodStorytelling;
        return this;
    }

    public StorytellingBuilder setcNomStorytelling(String cNomStorytelling) {
        this.cNomStorytelling = cNomStorytelling;
        return this;
    }

    public StorytellingBuilder setnCodTipoStorytelling(int nCodTipoStorytelling) {
        this.nCodTipoStorytelling = nCodTipoStorytelling;
        return this;
    }

    public StorytellingBuilder setcDescStorytelling(String cDescStorytelling) {
        this.cDescStorytelling = cDescStorytelling;
        return this;
    }

    public StorytellingBuilder setcAdjunto(String cAdjunto) {
        this.cAdjunto = cAdjunto;
        return this;
    }

    /**
     * Null is allowed. The resulting Storytelling then writes -1 for this reference to a Parcel.
     */
    public StorytellingBuilder setnCodGigapixel(Integer nCodGigapixel) {
        this.nCodGigapixel = nCodGigapixel;
        return this;
    }

    public StorytellingBuilder setnCodObjeto(Integer nCodObjeto) {
        this.nCodObjeto = nCodObjeto;
        return this;
    }

    /**
     * Each call makes a new Storytelling from the builder's current values. The builder can be
     * changed and reused for further instances.
     */
    public Storytelling createStorytelling() {
        return new Storytelling(this.nCodStorytelling, this.cNomStorytelling, Enumeraciones.TipoMultiStorytelling.fromValue(this.nCodTipoStorytelling), this.cDescStorytelling, this.cAdjunto, this.nCodGigapixel, this.nCodObjeto, this.isAudioGuia, this.isAudioTour);
    }
}
