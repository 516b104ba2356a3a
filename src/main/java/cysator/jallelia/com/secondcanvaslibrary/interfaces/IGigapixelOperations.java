/*
 * Lets the presenter animate the gigapixel viewer to a hotspot or to an explicit origin and scale,
 * stop the animation in progress, switch the viewer's mode and read its current transform.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.constants.Enumerations;

/**
 * Operations of the gigapixel viewer used by the ficha presenter. Durations are in milliseconds.
 */
public interface IGigapixelOperations {
    /**
     * Animates towards the hotspot, aligned on each axis as the two align values say; listener
     * receives the travelling's events.
     */
    void executeTravelling(Hotspot hotspot, int duration, Enumerations.TravellingHorizontalAlign horizontalAlign, Enumerations.TravellingVerticalAlign verticalAlign, OnActionTravellingListener listener);
    /**
     * Same animation, but the target is an origin point with a final scale instead of a hotspot.
     */
    void executeTravelling(PointF originFinal, float scaleFinal, int duration, Enumerations.TravellingHorizontalAlign horizontalAlign, Enumerations.TravellingVerticalAlign verticalAlign, OnActionTravellingListener listener);
    void stopCurrentTravelling();
    void executeMode(Mode newMode);
    /**
     * Transform the viewer currently applies.
     */
    Matrix getCurrentMatrix();
}
