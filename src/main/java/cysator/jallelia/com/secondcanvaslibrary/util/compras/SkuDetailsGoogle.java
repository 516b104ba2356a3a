package cysator.jallelia.com.secondcanvaslibrary.util.compras;

/**
 * Datos de un producto que se vende en Google Play; el código lee su precio ya formateado.
 */
public class SkuDetailsGoogle {

    private String mPrice;

    public String getPrice() {
        return mPrice;
    }
}
