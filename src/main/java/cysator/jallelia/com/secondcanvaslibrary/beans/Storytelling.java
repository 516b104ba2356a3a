/*
 * Describes one storytelling entry: its code, name, type, description, attachment, optional
 * gigapixel and object references, and two audio flags. Instances come from the public
 * constructor, which StorytellingBuilder uses, or from a Parcel. The type crosses the Parcel as an
 * int, using Value() on write and fromValue on read. The two optional references use -1 in the
 * Parcel to stand for null.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Storytelling implements Parcelable {

    private int nCodStorytelling;
    private String cNomStorytelling;
    private Enumeraciones.TipoMultiStorytelling nCodTipoStorytelling;
    private String cDescStorytelling;
    private String cAdjunto;
    /**
     * Nullable references. When absent they stay null, and they are written to the Parcel as -1.
     */
    private Integer nCodGigapixel;
    private Integer nCodObjeto;
    private boolean isAudioGuia;
    private boolean isAudioTour;

    public int getnCodStorytelling() {
        return nCodStorytelling;
    }

    public String getcNomStorytelling() {
        return cNomStorytelling;
    }

    public Enumeraciones.TipoMultiStorytelling getnCodTipoStorytelling() {
        return nCodTipoStorytelling;
    }

    /**
     * The type is the one value that can change after construction.
     */
    public void setnCodTipoStorytelling(Enumeraciones.TipoMultiStorytelling tipo) {
        this.nCodTipoStorytelling = tipo;
    }

    public String getcDescStorytelling() {
        return cDescStorytelling;
    }

    public String getcAdjunto() {
        return cAdjunto;
    }

    /**
     * The Integer is unboxed to int, so calling this while nCodGigapixel is null throws
     * NullPointerException. The same holds for getnCodObjeto.
     */
    public int getnCodGigapixel() {
        return nCodGigapixel;
    }

    public int getnCodObjeto() {
        return nCodObjeto;
    }


    public Storytelling(int nCodStorytelling, String cNomStorytelling, Enumeraciones.TipoMultiStorytelling nCodTipoStorytelling, String cDescStorytelling, String cAdjunto, Integer nCodGigapixel, Integer nCodObjeto, boolean isAudioGuia, boolean isAudioTour) {
        this.nCodStorytelling = nCodStorytelling;
        this.cNomStorytelling = cNomStorytelling;
        this.nCodTipoStorytelling = nCodTipoStorytelling;
        this.cDescStorytelling = cDescStorytelling;
        this.cAdjunto = cAdjunto;
        this.nCodGigapixel = nCodGigapixel;
        this.nCodObjeto = nCodObjeto;
        this.isAudioGuia = isAudioGuia;
        this.isAudioTour = isAudioTour;
    }

    public static final Creator<Storytelling> CREATOR = new Creator<Storytelling>() {
        @Override
        public Storytelling createFromParcel(Parcel in) {
            return new Storytelling(in);
        }

        @Override
        public Storytelling[] newArray(int size) {
            return new Storytelling[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: int, String, type int, two Strings, two reference
     * ints, then two flag ints.
     */
    protected Storytelling(Parcel in) {
        nCodStorytelling = in.readInt();
        cNomStorytelling = in.readString();
        // The type is stored as an int and turned back into the enum by fromValue.
        nCodTipoStorytelling = Enumeraciones.TipoMultiStorytelling.fromValue(in.readInt());
        cDescStorytelling = in.readString();
        cAdjunto = in.readString();
        int nCodGigapixel_tmp = in.readInt();
        // -1 leaves the field null. Example: a null nCodGigapixel is written as -1, so it reads
        // back as null. A stored 0 stays 0.
        if (nCodGigapixel_tmp != -1) {
            this.nCodGigapixel = nCodGigapixel_tmp;
        }
        int nCodObjeto_tmp = in.readInt();
        if (nCodObjeto_tmp != -1) {
            this.nCodObjeto = nCodObjeto_tmp;
        }
        // Only 1 reads back as true for each audio flag. Any other int becomes false.
        this.isAudioGuia = (in.readInt() == 1) ? true : false;
        this.isAudioTour = (in.readInt() == 1) ? true : false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nCodStorytelling);
        dest.writeString(cNomStorytelling);
        // Calls Value() on the type, so the type must be non-null before an instance is written.
        // Otherwise this throws NullPointerException.
        dest.writeInt(nCodTipoStorytelling.Value());
        dest.writeString(cDescStorytelling);
        dest.writeString(cAdjunto);
        // A null reference is written as -1 so it can be sent with writeInt.
        if (nCodGigapixel == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(nCodGigapixel);
        }

        if (nCodObjeto == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(nCodObjeto);
        }
        // Writes true as 1 and false as 0, in the same order the Parcel constructor reads them.
        dest.writeInt((this.isAudioGuia == true) ? 1 : 0);
        dest.writeInt((this.isAudioTour == true) ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
