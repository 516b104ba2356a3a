/*
 * One callback, called with the Modelo found for the work.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;

/**
 * Receives the result of FindModeloFichaInteractorImpl.
 */
public interface OnModeloFichaFinishedListener {
    void onModeloFichaFinished(Modelo modelo);
}
