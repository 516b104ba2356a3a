package com.jallelia.visorlibrary.beans;

/**
 * Number of tiles of one level on each axis
 *
 */
public class Dimension {

    private int x, y;

    public Dimension(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
