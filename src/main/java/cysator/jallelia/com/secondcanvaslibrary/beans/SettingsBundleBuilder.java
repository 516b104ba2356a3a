/*
 * Gathers a bundle's URL and size through chained setters and passes them to the SettingsBundle
 * constructor; an unset URL is null and an unset size is 0.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Builder para SettingsBundle
 */
public class SettingsBundleBuilder {
    private String urlBundle;
    private float size;

    public SettingsBundleBuilder setUrlBundle(String urlBundle) {
        this.urlBundle = urlBundle;
        return this;
    }

    public SettingsBundleBuilder setSize(float size) {
        this.size = size;
        return this;
    }

    public SettingsBundle createSettingsBundle() {
        return new SettingsBundle(urlBundle, size);
    }
}
