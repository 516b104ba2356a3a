package com.jallelia.visorlibrary.interfaces;

/**
 * Listener of MapaGigapixel, told when the map has faded in.
 */
public interface IMapaGigapixelListener {
    void onReadyToDraw();
}
