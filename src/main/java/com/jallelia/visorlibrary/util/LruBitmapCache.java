package com.jallelia.visorlibrary.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache keyed by URL. maxSize is the number of bitmaps kept: each entry counts
 * one, and the least recently used bitmap is dropped first.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> {

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }
}
