package com.jallelia.visorlibrary.interfaces;

/**
 * An object that releases its bitmaps, downloads and threads when it is no longer used.
 */
public interface IDisposable {
    void dispose();
}
