/*
 * Declares what the screen of one work asks of its presenter. It covers loading the work by its
 * id, the favourite flag, the resume and dispose lifecycle, audio and its navigation, detail
 * travellings, gestures, full-screen animations, sharing, closing the info, details and audio
 * panels, and load events from the gigapixel and 3D viewers. The viewers and the touch receiver
 * are handed in through the three set...Listener methods rather than passed on each call.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Presenter of the ficha (work) screen.
 */
public interface IFichaPresenter {
    void findItems(int idObra);
    void setFavorito(boolean isFavourite);
    void dispose();
    void onResume();
    void onAudioSelected(String url, Integer nCodStoryTelling);
    void onInfoSelected();
    void onDetailsSelected(Integer nCodStoryTelling);
    void OnScrollHigherChange(boolean isHigher);
    void setOnTouchInfoListener(OnTouchInfoListener onTouchInfoListener);
    /**
     * Register the viewer the presenter drives, as IGigapixelOperations or IModelo3dOperations.
     */
    void setGigapixelOperationsListener(IGigapixelOperations gigapixelOperations);
    void setModelo3dOperationsListener(IModelo3dOperations modelo3dOperations);
    void dispatchVisorTouchEvent(MotionEvent motionEvent);
    void changeGigapixelNewModeLink(Enumeraciones.ModoCuadro newMode, Detalle item);
    void changeGigapixelMode(Enumeraciones.ModoCuadro mode);
    /**
     * Audio controls: playAudio, startAudio, pauseAudio, stopAudio and clearAudio are separate
     * calls, and the interface does not say how they differ.
     */
    void playAudio();
    void startAudio();
    void pauseAudio();
    void onNextPreviousAudio();
    void executeTravellingFichaDetallesDetalle(Detalle item);
    void executeTravellingFichaAudio(Detalle item);
    void stopAudio();
    void clearAudio();
    void startFullScreenAnimation();
    void endFullScreenAnimation();
    void doTapGesture();
    void doDoubleTapGesture();
    void doVisorGigapixelTouchMove();
    void setCurrentPageDetail(int currentPageDetalle);
    void doVisorGigapixelTouchDown();
    /**
     * Sharing takes a screenshot bitmap in openSocial, and the result comes back as an Intent
     * through returnFromSocial.
     */
    void returnFromSocial(Intent intent);
    void openSocial(Bitmap screenShot);
    void onFichaAudioExit();
    void removeFichaDetallesFragment();
    void removeFichaInfoFragment();
    void onErrorLoadImagesModeloInteraction();
    void onLoadedImagesInteraction();
    void onVisorModeloTapGesture();
    void onVisorModeloLoadModelError();
    void onVisorModeloLoadFinished();
    void onGigapixelInternetDownloadImagesStarted();
    void onGigapixelInternetDownloadImagesEnd();
}
