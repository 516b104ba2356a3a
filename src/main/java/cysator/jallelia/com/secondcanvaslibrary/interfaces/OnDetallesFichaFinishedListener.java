/*
 * One callback, called with the Detalle items found for the work as an ArrayList.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;

/**
 * Receives the result of FindDetallesFichaInteractorImpl.
 */
public interface OnDetallesFichaFinishedListener {
    void onDetallesFichaFinished(ArrayList<Detalle> items);
}
