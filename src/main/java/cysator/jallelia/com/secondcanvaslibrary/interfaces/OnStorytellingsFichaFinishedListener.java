/*
 * One callback, called with the work's Storytelling entries as an array.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;

/**
 * Receives the result of FindStoryTellingsFichaInteractorImpl.
 */
public interface OnStorytellingsFichaFinishedListener {
    void onStorytellingsFichaFinished(Storytelling[] items);
}
