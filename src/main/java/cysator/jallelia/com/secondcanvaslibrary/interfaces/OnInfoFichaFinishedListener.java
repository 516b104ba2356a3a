/*
 * One callback, called with the InfoFicha found for the work.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;

/**
 * Receives the result of FindInfoFichaInteractorImpl.
 */
public interface OnInfoFichaFinishedListener {
    void onInfoFichaFinished(InfoFicha infoFicha);
}
