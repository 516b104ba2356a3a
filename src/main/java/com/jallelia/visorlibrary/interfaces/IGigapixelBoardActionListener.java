package com.jallelia.visorlibrary.interfaces;

/**
 * Host of a GigapixelBoardView: hears the events of an image board, plus its full-screen and
 * scaling events, and lays out the board (paddings, minimap).
 */
public interface IGigapixelBoardActionListener extends IImageBoardActionListener {
    void onStartFullScreenAnimation();

    void onEndFullScreenAnimation();

    void onStartScalingAnimation();

    void onEndScalingAnimation();

    void setCustomPaddingBottom(int paddingBottom);

    void setCustomPaddingRight(int paddingRight);

    void removeCustomPaddingsAndCenter(float duration);

    void setVisibleMapaGigapixel(boolean isVisible);
}
