package cysator.jallelia.com.secondcanvaslibrary.interfaces;

/**
 * A download task that tells which URL it loads.
 */
public interface ThumbnailDownloadable {
    String getUrl();
}
