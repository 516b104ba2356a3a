package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * URL y tamaño del paquete offline general. Se crea con SettingsBundleBuilder.
 */
public class SettingsBundle {
    private String urlBundle;
    private float size;

    public SettingsBundle(String urlBundle, float size) {
        this.urlBundle = urlBundle;
        this.size = size;
    }

    public String getUrlBundle() {
        return urlBundle;
    }

    public float getSize() {
        return size;
    }
}
