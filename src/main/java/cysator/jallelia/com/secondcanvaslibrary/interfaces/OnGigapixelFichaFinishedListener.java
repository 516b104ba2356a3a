/*
 * One callback, called with the Gigapixel description found for the work.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;

/**
 * Receives the result of FindGigapixelFichaInteractorImpl.
 */
public interface OnGigapixelFichaFinishedListener {
    void onGigapixelFichaFinished(Gigapixel gigapixel);
}
