/*
 * Groups the callback contracts through which fragments and adapters report user actions and load
 * events to whatever hosts them. Each nested interface is implicitly public and static, so a class
 * can implement it as MainInterfaces.OnX without implementing MainInterfaces itself.
 * onCloseFragmentInteraction() is declared with the same signature in five of these interfaces. A
 * class implementing several of them supplies one method that serves them all, and cannot tell
 * from the call which fragment invoked it.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.view.MotionEvent;

import java.util.LinkedHashMap;

import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeCategoriasObrasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public interface MainInterfaces {
    // region Unity
    // Storytelling.
    interface OnCategoriasAdapterListener {
        void onInfoClick(InfoObra storytellingModel, String categoria);
        void onObrasTouchMoving(boolean animated);
    }

    // Detalles.
    interface OnFichaDetallesFragmentListener {
        /**
         * Same parameters as onLinkNewModeClicked in OnFichaDetalleFragmentListener but a
         * different name, so a host implementing both interfaces keeps two separate methods.
         */
        void onFichaDetallesLinkNewModeClicked(Enumeraciones.ModoCuadro newMode, Detalle item);
        void onFichaDetallesDetalleSelected(int position, Detalle item);
        void onFichaDetallesDetalleEndOverScroll();
    }

    interface OnFichaDetallesAdapterListener {
        /**
         * Shares its parameters, but not its name, with onFichaDetallesDetalleSelected, so one
         * class can implement both the adapter and fragment listeners without the calls merging.
         */
        void onFichaDetallesAdapterDetalleSelected(int position, Detalle item);
    }

    // Detalle.
    interface OnFichaDetalleFragmentListener {
        /**
         * The first four arguments carry the names of View.onScrollChanged's parameters, and the
         * rest reuse names from View.overScrollBy, so scroll and overscroll values arrive in one
         * call.
         */
        void onDetalleOverScroll(int l, int t, int oldl, int oldt, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, boolean isTouchEvent);

        void onLinkNewModeClicked(Enumeraciones.ModoCuadro newMode, Detalle item);

        void onDetalleEndOverScroll();
    }

    interface HandlerPlayCallBack {
        void playPlayer(boolean reset);
    }

    // Gigapixel.
    interface OnVisorGigapixelFragmentListener {
        void onVisorGigapixelTapGesture();

        void onVisorGigapixelDoubleTapGesture();

        void onGigapixelInternetDownloadImagesStarted();

        void onGigapixelInternetDownloadImagesEnd();

        void onVisorGigapixelStartFullScreenAnimation();

        void onVisorGigapixelEndFullScreenAnimation();

        void onVisorGigapixelTouchDown();

        void onVisorGigapixelTouchMove();
    }

    // Imagen.
    interface OnVisorImagenFragmentListener {
        void onImagenInternetDownloadImagesStarted();
        void onImagenInternetDownloadImagesEnd();
        void onVisorImagenTapGesture();
    }

    // Modelos.
    interface OnVisorModeloFragmentListener {
        void onVisorModeloTapGesture();

        void onVisorModeloLoadFinished();

        void onVisorModeloLoadModelError();
    }

    // Audio.
    interface OnFichaAudioFragmentListener {
        void onFichaAudioTravelling(Detalle detalle);
        void onFichaAudioStart();
        void onFichaAudioStop();
        void onFichaAudioPause();
        void onFichaAudioPlay();
        void onFichaAudioExit();
        void onFichaNextAudioTravelling();
        void onFichaPreviousAudioTravelling();
    }
    // endregion

    // region Communication
    // Info Objeto
    interface OnAboutObraFragmentListener {
        void onCloseFragmentInteraction();
    }

    interface OnLoaderModeloFragmentListener {
        void onLoadedImagesInteraction();
        void onErrorLoadImagesModeloInteraction();
    }

    // SoporteExposicion
    interface OnUpdateDBFragmentListener {
        void onNoNeedUpdateDB();
        void onUpdateDBOK();
    }

    interface OnMapaFragmentListener {
        void onMapaHotSpotClick(int index);
    }

    interface OnEnlaceFragmentListener {
        void openEnlaceHotspotClick(int index);
    }

    interface OnInfoObraFragmentListener {
        void onCloseFragmentInteraction();
    }

    // Storytelling.
    interface OnCategoriasObrasAdapterListener {
        void onCategoriaClick(int categoriaId);
        void onRemoveFavoritoClick(int position);
    }

    interface OnCategoriasObrasAdapterInternalListener {
        /**
         * Passes the adapter instance along with the position, so one listener can serve several
         * HomeCategoriasObrasAdapter instances and tell them apart.
         */
        void onVerMasClick(HomeCategoriasObrasAdapter adapter, int position);
    }

    interface OnDestacadosFragmentListener {
        void onDestacadosHasItems(boolean hasItems);
    }

    interface OnDestacadoFragmentListener {
        void onDestacadoClick(Destacado destacado);
    }

    interface OnInfoFragmentListener {
        /**
         * This method and OnInfoEndSwipeLeftScroll start with a capital letter, unlike the other
         * methods; implementations must match that spelling exactly to override them.
         */
        void OnInfoEndOverScroll();
        /**
         * Receives the raw MotionEvent, so the host sees each touch action on the header, not just
         * a completed click.
         */
        void onTouchInfoHeader(MotionEvent event);
        void OnInfoEndSwipeLeftScroll();
        void OnScrollHigherChange(boolean isScrollHigher);
    }

    interface OnRelacionadosAdapterListener {
        void onRelacionadoClick(int infoId, String titulo);
    }

    interface OnEnlaceFichaAdapterListener {
        void onEnlaceFichaClick(String enlace);
    }

    interface OnLocalizacionFichaListener {
        void onLocalizacionFichaClick(int position);
    }

    interface OnSocialFichaListener {
        void onSocialFichaClick(String url);
    }

    // Compras
    interface OnComprasFragmentListener {
        /**
         * The LinkedHashMap type keeps the entries in their insertion order when the host iterates
         * them.
         */
        void updatePreciosProducts(LinkedHashMap<String, Compra> compras);
        /**
         * onCompraClick(String) is also declared in OnComprasAdapterListener, so a host of both
         * handles adapter and fragment clicks in one method.
         */
        void onCompraClick(String codigo);
        void onCloseFragmentInteraction();
    }

    interface OnComprasAdapterListener {
        void onCompraClick(String codigo);
        void onDetalleExpand();
    }

    // Region - Botonera
    interface OnBotoneraFichaFragmentListener {
        /**
         * Takes a boxed Integer here and in onAudioSelected, so callers can pass null for the code
         * or index.
         */
        void onDetailsSelected(Integer code);
        void onInfoSelected();
        void onAudioSelected(String path, Integer index);
        void onModoChanged(Enumeraciones.ModoCuadro newMode);
    }

    interface OnUpdateBundleFragmentListener {
        void onCloseFragmentInteraction();
    }

    interface OnUpdateBundleFichaFragmentListener {
        void onCloseFragmentInteraction();
    }

    interface OnMenuItemAdapterListener {
        void onMenuItemAdapterClick(Enumeraciones.MenuItems menuItem, String sectionName);
    }

    interface OnMenuIdiomasAdapterListener {
        void onMenuIdiomasAdapterIdiomaClick(Enumeraciones.Idiomas idioma);
    }

    interface OnHomeMenuFragment {
        void onMenuEndSocialScroll();
        void onMenuLanguageClick(Enumeraciones.Idiomas idioma);
        /**
         * Has the same parameters as onMenuItemAdapterClick, and onMenuLanguageClick matches
         * onMenuIdiomasAdapterIdiomaClick, but the names differ, so one class implementing these
         * interfaces keeps separate methods.
         */
        void onMenuItemClick(Enumeraciones.MenuItems menuItem, String sectionName);
        void onMenuSocialClick(MenuEnlace menuItem);
        void onMenuRestaurarCompraClick();
        void onMenuStartSocialScroll();
    }
    // endregion
}
