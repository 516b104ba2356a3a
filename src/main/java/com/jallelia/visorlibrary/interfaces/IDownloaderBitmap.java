package com.jallelia.visorlibrary.interfaces;

import com.jallelia.visorlibrary.beans.FileToDownload;

/**
 * Supplied by the host: builds the file of one tile from the mode's base file, the level and the
 * tile indices. A null result skips the tile.
 */
public interface IDownloaderBitmap {
    FileToDownload getUrlBitmap(FileToDownload fileToDownload, int level, int indexX, int indexY);
}
