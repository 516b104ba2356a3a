/*
 * Lists the operations a ficha screen exposes to the code that drives it. These cover drawing and
 * removing its detail, info, audio and update-bundle fragments, showing, hiding or tinting the
 * toolbar and its buttons, and controlling the audio player. They also open the gigapixel, image,
 * 3D model and browser viewers. Callers get a value back only from getModoActual, which reports
 * the current ModoCuadro, and from the four remove or hide fragment methods, which return a
 * boolean.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.ImageData;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfig;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public interface OnFichaViewListener {
    void hideVelo();
    void showVelo(boolean animated);
    Enumeraciones.ModoCuadro getModoActual();
    void drawAudioFicha(String codigoObra, ArrayList<Detalle> detalles);
    boolean removeFichaDetallesFragment();
    boolean removeFichaInfoFragment();
    boolean removeFichaAudioFragment();
    void drawInfoFicha(InfoFicha infoFicha);
    /**
     * Takes a start position and a flag for animating in and out. drawAudioFicha takes the same
     * Detalle list type with an obra code instead.
     */
    void drawDetails(ArrayList<Detalle> detalles, int position, boolean animateInAndOut);
    void showAllElementsLessVisor(boolean animated);
    void hideAllElementsLessVisor(boolean animated);
    void createFragmentInfo(InfoFicha infoFicha);
    void showButtonsFragmentAudio();
    void hideButtonsFragmentAudio();
    boolean hideFichaAudioFragment();
    /**
     * Takes a boxed Boolean, so callers may pass null as well as true or false.
     */
    void finish(Boolean showSplash);
    void setBackAtras();
    void setBackCerrar();
    void setFavouriteHightlighted(boolean favouriteHightlighted);
    void setBackVisibility(int visibility);
    void showFavorito();
    void hideFavorito();
    void showCompartir();
    void hideCompartir();
    void tintToolbar(int toolbarTintColor);
    void tintButtonsToolbar(int backButtonsTintColor);
    void showBotonera();
    void pauseAudioPlayer();
    void playAudioPlayer();
    void stopAudioPlayer();
    void showVisorModelo3D(Modelo modelo, int posicion);
    void setBotoneraNewMode(Enumeraciones.ModoCuadro newMode);
    void drawBotonera(BotoneraConfig botoneraConfig, String titulo, Storytelling[] storytellings);
    void drawUpdateBundle(ArrayList<String> untrustedBundleList);
    void removeUpdateBundle();
    void onEndSideProgress();
    void onStartSideProgress();
    void unTintButtonsToolbar();
    /**
     * Like showVisorModelo3D, this takes a position with its data, whereas showVisorImagen takes
     * only the ImageData.
     */
    void showVisorGigapixel(GigapixelData gigapixelData, int position, boolean ariasAr);
    void unpaddingRightToolbar();
    void endFichaOverScroll();
    void reduceWidthToobarBackground();
    void showToolbarAlpha();
    void hideBotonera();
    void paddingRightToolbar();
    void enlargeWidthToobarBackground();
    void showVisorImagen(ImageData imageData);
    void setVisibleMapaGigapixel(boolean visible);
    void setPaddingsGigapixel(int left, int right);
    void removePaddingsGigapixel();
    void showToolbar();
    void locateVisorUnderActionBar();
    void unTintToolbar();
    void hideToolbar();
    void unTintBackButtonToolbar();
    void showNavegador(String url, Enumeraciones.TipoOrientacion orientacion);
}
