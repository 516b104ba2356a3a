/*
 * Holds settings shared across the library: fixed strings for the device-registration URL,
 * directory names, the database file name and a push extra key, plus non-final static fields that
 * start null or with a default and can be reassigned while the app runs.
 */
package cysator.jallelia.com.secondcanvaslibrary.constantes;

import java.util.LinkedHashMap;

import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;

public class Constantes {
	/**
	 * Takes four positional arguments, %1$s to %4$s, which fill the idp, token, oldtoken and lang
	 * query parameters in that order; type is always 1.
	 */
	public static final String URL_PUSH_MADGAZINE_REGISTER_DEVICE = "https://push.example:3001/addDevice?idp=%1$s&token=%2$s&oldtoken=%3$s&lang=%4$s&type=1";
	public static final String TMP_DIRNAME="TmpDir";
	public static final String PERM_DIRNAME="PermDir";
	/**
	 * The single %s takes one value, so formatting with "x" gives 2ndcanvas_x.sqlite.
	 */
	public static final String DB_NAME = "2ndcanvas_%s.sqlite";
	public static final String PARAM_EXTRA_PUSHREQUEST = "pushRequest";
	/**
	 * A LinkedHashMap keeps insertion order, so iteration returns entries in the order they were
	 * put.
	 */
	public static LinkedHashMap<String, DataBaseVersion> ASSET_DATABASE_VERSIONS = new LinkedHashMap<String, DataBaseVersion>();
	public static String AUTHORITY_CACHEDFILEPROVIDER_CONTENTPROVIDER;
	public static String SUFIX_URL_MODELO="";
	public static int ESTIMATED_SIZE_IMAGE_KB = 175;
	public static int GIGAPIXEL_LEVEL_PRELOAD = 3;
	public static final int CATEGORIA_ITEM_MISFAVORITOS = -1000;
	public static final int SOCKET_TIMEOUT_MILIS = 10000;
	public static final int CONNECT_TIMEOUT_MILIS = 10000;
	public static String GOOGLE_PROJECT_ID;
	public static String base64EncodedPublicKey;
	public static Enumeraciones.Tienda MARKETACTUAL;
	public static boolean SHOW_RESET_MENU = false;
	public static String IDIOMA_DEFAULT_APLICACION;
}
