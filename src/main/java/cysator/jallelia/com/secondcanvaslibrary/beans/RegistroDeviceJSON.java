package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Respuesta JSON del registro del dispositivo en el servidor de push, leída con Gson.
 */
public class RegistroDeviceJSON {
    public int error;
}
