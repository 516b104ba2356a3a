package cysator.jallelia.com.secondcanvaslibrary.util.compras;

/**
 * Compra de un producto en Google Play, tal como la devuelve el inventario. El código solo
 * comprueba que exista y la pasa a consumeAsync.
 */
public class PurchaseGoogle {
}
