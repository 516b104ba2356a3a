package com.jallelia.visorlibrary.beans;

import android.graphics.Bitmap;

/**
 * One tile of a gigapixel level: its level (deep), its position in the level's grid, its mode and
 * the bitmap loaded for it
 *
 */
public class Tile {

    private int deep, x, y;
    private Mode mode;
    /**
     * Volatile because the download threads set it while the UI thread draws it.
     */
    private volatile Bitmap foreground;

    public Tile(int deep, int x, int y, Mode mode) {
        this.deep = deep;
        this.x = x;
        this.y = y;
        this.mode = mode;
    }

    public int getDeep() {
        return deep;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Mode getMode() {
        return mode;
    }

    public Bitmap getForeground() {
        return foreground;
    }

    public void setForeground(Bitmap foreground) {
        this.foreground = foreground;
    }
}
