/*
 * Holds a record keyed by nCodObra and carries it across Android Parcels. The record has a type,
 * names, descriptive strings, several URLs and an optional orientation. It also has four lists
 * (relacionados, videos, signoGuias and links) and optional map, gigapixel and object codes. The
 * public constructor fills every scalar field and leaves the lists empty, and the Parcel
 * constructor rebuilds the same state from what writeToParcel wrote. The list getters return the
 * lists themselves, so callers fill and change them through those getters.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class InfoFicha implements Parcelable {

    private int nCodObra;
    private Enumeraciones.TipoObjeto nCodTipo;
    private String cNomObra;
    private String cNomAutor;
    private String cURLFila;
    private String cURLColumna;
    private String cDescripcion;
    private String cNomTecnica;
    private String cCronologia;
    private String cNomEpoca;
    private String cMedidas;
    private String cTwitterHashtag;
    private String cUrlEnlace;
    private String cURLAudio;
    private String cURLImagen;
    private String cLocalizacionTexto;
    private String cTitulo;
    /**
     * The lists start empty because no constructor argument sets them; the only way to fill them
     * is through the list objects the getters return.
     */
    private List<Relacionado> relacionados = new ArrayList<>();
    private List<EnlaceFicha> videos = new ArrayList<>();
    private List<EnlaceFicha> signoGuias = new ArrayList<>();
    private List<EnlaceFicha> links = new ArrayList<>();
    /**
     * The three Integer codes and nOrientacion may be null; in a Parcel each null is carried as
     * -1.
     */
    private Integer nCodMapa;
    private Integer nCodGigapixel = null;
    private Integer nCodObjeto = null;
    private Enumeraciones.TipoOrientacion nOrientacion = null;
    private boolean lVisibleAudio = true;

    /**
     * Sets every field except the four lists. nCodTipo must not be null if the object will be
     * parcelled, because writeToParcel calls Value() on it.
     */
    public InfoFicha(int nCodObra, Enumeraciones.TipoObjeto nCodTipo, String cNomObra, String cNomAutor, String cURLFila, String cURLColumna, String cDescripcion, String cNomTecnica, String cCronologia, String cNomEpoca, String cMedidas, String cTwitterHashtag, String cUrlEnlace, String cURLAudio, String cURLImagen, String cLocalizacionTexto, String cTitulo, Integer nCodMapa, Integer nCodGigapixel, Integer nCodObjeto, Enumeraciones.TipoOrientacion nOrientacion, boolean lVisibleAudio) {
        this.nCodObra = nCodObra;
        this.nCodTipo = nCodTipo;
        this.cNomObra = cNomObra;
        this.cNomAutor = cNomAutor;
        this.cURLFila = cURLFila;
        this.cURLColumna = cURLColumna;
        this.cDescripcion = cDescripcion;
        this.cNomTecnica = cNomTecnica;
        this.cCronologia = cCronologia;
        this.cNomEpoca = cNomEpoca;
        this.cMedidas = cMedidas;
        this.cTwitterHashtag = cTwitterHashtag;
        this.cUrlEnlace = cUrlEnlace;
        this.cURLAudio = cURLAudio;
        this.cURLImagen = cURLImagen;
        this.cLocalizacionTexto = cLocalizacionTexto;
        this.cTitulo = cTitulo;
        this.nCodMapa = nCodMapa;
        this.nCodGigapixel = nCodGigapixel;
        this.nCodObjeto = nCodObjeto;
        this.nOrientacion = nOrientacion;
        this.lVisibleAudio = lVisibleAudio;
    }

    public Enumeraciones.TipoOrientacion getnOrientacion() {
        return nOrientacion;
    }

    /**
     * Must read fields in the exact order writeToParcel writes them: the strings, then the four
     * lists, then the four nullable codes, then the audio flag.
     */
    protected InfoFicha(Parcel in) {
        nCodObra = in.readInt();
        // The type travels as its int value and is mapped back through fromValue.
        nCodTipo = Enumeraciones.TipoObjeto.fromValue(in.readInt());
        cNomObra = in.readString();
        cNomAutor = in.readString();
        cURLFila = in.readString();
        cURLColumna = in.readString();
        cDescripcion = in.readString();
        cNomTecnica = in.readString();
        cCronologia = in.readString();
        cNomEpoca = in.readString();
        cMedidas = in.readString();
        cTwitterHashtag = in.readString();
        cUrlEnlace = in.readString();
        cURLAudio = in.readString();
        cURLImagen = in.readString();
        cLocalizacionTexto = in.readString();
        cTitulo = in.readString();

        // Each list is rebuilt with the CREATOR of its element type, in the same order
        // writeTypedList wrote them, so Relacionado and EnlaceFicha must also keep their own read
        // and write orders matched.
        relacionados = in.createTypedArrayList(Relacionado.CREATOR);
        videos = in.createTypedArrayList(EnlaceFicha.CREATOR);
        signoGuias = in.createTypedArrayList(EnlaceFicha.CREATOR);
        links = in.createTypedArrayList(EnlaceFicha.CREATOR);

        // -1 is turned back into null. For example, a nCodMapa of 12 round-trips as 12, and a null
        // one is written as -1 and read back as null. A code actually stored as -1 also comes back
        // as null.
        Integer nCodMapa = in.readInt();
        this.nCodMapa = (nCodMapa != -1 ? nCodMapa : null);

        Integer nCodGigapixel = in.readInt();
        this.nCodGigapixel = (nCodGigapixel != -1 ? nCodGigapixel : null);

        Integer nCodObjeto = in.readInt();
        this.nCodObjeto = (nCodObjeto != -1 ? nCodObjeto : null);

        // fromValue is called only for values other than -1, so the null marker is never passed to
        // it.
        Integer nCodOrientacion = in.readInt();
        if (nCodOrientacion != -1) {
            this.nOrientacion = Enumeraciones.TipoOrientacion.fromValue(nCodOrientacion);
        } else {
            this.nOrientacion = null;
        }
        // Read last to match writeToParcel; 1 gives true and any other value gives false.
        lVisibleAudio = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nCodObra);
        // Throws NullPointerException if nCodTipo is null.
        dest.writeInt(nCodTipo.Value());
        dest.writeString(cNomObra);
        dest.writeString(cNomAutor);
        dest.writeString(cURLFila);
        dest.writeString(cURLColumna);
        dest.writeString(cDescripcion);
        dest.writeString(cNomTecnica);
        dest.writeString(cCronologia);
        dest.writeString(cNomEpoca);
        dest.writeString(cMedidas);
        dest.writeString(cTwitterHashtag);
        dest.writeString(cUrlEnlace);
        dest.writeString(cURLAudio);
        dest.writeString(cURLImagen);
        dest.writeString(cLocalizacionTexto);
        dest.writeString(cTitulo);

        // writeTypedList writes each element through that element's own writeToParcel.
        dest.writeTypedList(relacionados);
        dest.writeTypedList(videos);
        dest.writeTypedList(signoGuias);
        dest.writeTypedList(links);

        // Parcel has no nullable int, so each null code is written as -1, the marker the Parcel
        // constructor turns back into null.
        if (nCodMapa != null) {
            dest.writeInt(nCodMapa);
        } else {
            dest.writeInt(-1);
        }
        if (nCodGigapixel != null) {
            dest.writeInt(nCodGigapixel);
        } else {
            dest.writeInt(-1);
        }
        if (nCodObjeto != null) {
            dest.writeInt(nCodObjeto);
        } else {
            dest.writeInt(-1);
        }
        // Orientation is stored as its int value, or -1 when null, and must stay fourth after the
        // three codes to match the read order.
        if (nOrientacion != null) {
            dest.writeInt(nOrientacion.Value());
        } else {
            dest.writeInt(-1);
        }

        // Written last and read last, as 1 for true and 0 for false.
        dest.writeInt(lVisibleAudio ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoFicha> CREATOR = new Creator<InfoFicha>() {
        @Override
        public InfoFicha createFromParcel(Parcel in) {
            return new InfoFicha(in);
        }

        @Override
        public InfoFicha[] newArray(int size) {
            return new InfoFicha[size];
        }
    };

    public int getnCodObra() {
        return nCodObra;
    }

    public Enumeraciones.TipoObjeto getnCodTipo() {
        return nCodTipo;
    }

    public String getcNomObra() {
        return cNomObra;
    }

    public String getcNomAutor() {
        return cNomAutor;
    }

    public String getcURLFila() {
        return cURLFila;
    }

    public String getcURLColumna() {
        return cURLColumna;
    }

    public String getcDescripcion() {
        return cDescripcion;
    }

    public String getcNomTecnica() {
        return cNomTecnica;
    }

    public String getcCronologia() {
        return cCronologia;
    }

    public String getcNomEpoca() {
        return cNomEpoca;
    }

    public String getcMedidas() {
        return cMedidas;
    }

    public String getcTwitterHashtag() {
        return cTwitterHashtag;
    }

    public String getcUrlEnlace() {
        return cUrlEnlace;
    }

    public String getcURLAudio() {
        return cURLAudio;
    }

    public String getcURLImagen() {
        return cURLImagen;
    }

    public String getcLocalizacionTexto() {
        return cLocalizacionTexto;
    }

    public String getcTitulo() {
        return cTitulo;
    }

    public Integer getnCodMapa() {
        return nCodMapa;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it change this object and
     * what writeToParcel writes.
     */
    public List<Relacionado> getRelacionados() {
        return relacionados;
    }

    public List<EnlaceFicha> getVideos() {
        return videos;
    }

    public List<EnlaceFicha> getSignoGuias() {
        return signoGuias;
    }

    public List<EnlaceFicha> getLinks() {
        return links;
    }

    public Integer getnCodObjeto() {
        return nCodObjeto;
    }

    public Integer getnCodGigapixel() {
        return nCodGigapixel;
    }

    public boolean islVisibleAudio() {
        return lVisibleAudio;
    }
}
