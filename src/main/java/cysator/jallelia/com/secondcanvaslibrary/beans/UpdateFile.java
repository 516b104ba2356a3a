package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * JSON del fichero de actualización de datos (update_file), leído con Gson.
 */
public class UpdateFile {
    public int currentVersion;
    public String sqlPath;
    public String message;
}
