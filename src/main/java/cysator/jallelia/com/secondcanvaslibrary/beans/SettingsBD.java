package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Versión de los datos y URL del fichero de actualización, leídos de tbParams.
 */
public class SettingsBD {
    private int versionData;
    private String urlSqlLite;
    private String versionApp;

    public int getVersionData() {
        return versionData;
    }

    public void setVersionData(int versionData) {
        this.versionData = versionData;
    }

    public String getUrlSqlLite() {
        return urlSqlLite;
    }

    public void setUrlSqlLite(String urlSqlLite) {
        this.urlSqlLite = urlSqlLite;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }
}
