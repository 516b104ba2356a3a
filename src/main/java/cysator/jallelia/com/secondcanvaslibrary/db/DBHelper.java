/*
 * Builds the app's bean objects from rows of the SQLite content database and runs the lookups the
 * library needs. The static get...Obj mappers read a cursor by fixed column positions. Some expect
 * the caller to have already placed the cursor on a row; others move to the first row themselves
 * and walk the rest. Each static query method follows the same steps: resolve the database file
 * name through getDBName, construct a DBHelper around a BaseDBHelper, call openDataBase, build SQL
 * with a selects helper (often passing the purchased product ids from ComprasHelperDB), read the
 * cursor, then close the cursor and the connection in finally. Exceptions from the query are
 * logged and swallowed, so callers get an empty collection, null or false instead.
 */
package cysator.jallelia.com.secondcanvaslibrary.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.beans.AdjuntoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.AdjuntoObraBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Categoria;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.beans.CompraBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado.DestacadoBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.DetalleBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFichaBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.GigapixelBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFichaBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapIcon;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapIconBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Mapa;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapaBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapaPopUp;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapaPopUpBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlaceBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItem;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItemBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.ModeloBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Museo;
import cysator.jallelia.com.secondcanvaslibrary.beans.MuseoBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.beans.RelacionadoBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.ReturnSubItems;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBD;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBundle;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBundleBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.beans.StorytellingBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem.SubItemBuilder;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.EsquemaCategoria;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.MenuEnlaces;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.MenuItems;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.TipoAdjunto;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.TipoCompra;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.TipoDestacado;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.TipoIconoPlano;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.TipoObjeto;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.TipoOrientacion;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.TipoRecursoFicha;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.TipoTravelling;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.CampaniasDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ComprasObraComprableDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ConfigHelperBundle;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ConfigHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.EnlaceFichaDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.FavoritosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MenuItemsDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ParamsDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.RelacionadosFichaDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.SamsungAppIdDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.SubItemDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Clase para ejecutar todas las consultas a la BBDD
 */
public class DBHelper {

	/**
	 * Log tag used by every Log.e call in this class.
	 */
	private static final String TAG = DBHelper.class.getName();

	/**
	 * Objeto con nuestra base de datos
	 */
	private BaseDBHelper mDBHelper;

	/**
	 * Instancia de DBHelper
	 * 
	 * @param context
	 *            Contexto
	 * @param dbName
	 *            Nombre de la BBDD
	 * @throws IOException
	 *             IOException
	 */
	public DBHelper(Context context, String dbName) throws IOException {
		// Only builds the wrapper. The static query methods below call openDataBase right after
		// construction and before any runQuery.
		mDBHelper = new BaseDBHelper(context, dbName);
	}

	/**
	 * Método para crear un objeto del tipo Categoria
	 * 
	 * @param cursor
	 * @return objeto de tipo Categoria
	 */
	public static Categoria getCategoriaObj(Cursor cursor) {
		// Column layout read here: 0 category code, 1 title, 2 schema value, 3 row count, 5
		// description blob. Column 4 is not read.
		Categoria cat = new Categoria();

		cat.setCodigoCategoria(cursor.getInt(0));
		cat.setEsquema(EsquemaCategoria.fromValue(cursor.getInt(2)));
		cat.setFilas(cursor.getInt(3));

		// The description is stored as a blob and turned into text with new String(bytes), which
		// uses the platform default charset. A null blob leaves the description null.
		byte[] _blobs = cursor.getBlob(5);
		String _blobString = null;
		if (_blobs != null) {
			_blobString = new String(_blobs);
		}

		cat.setcDescripcion(_blobString);
		cat.setTitulo(cursor.getString(1));
		return cat;
	}

	/**
	 * Método para crear un objeto del tipo Detalle.
	 * 
	 * @param cursor
	 * @param context
	 * @param isTablet
	 * @return objeto de tipo detalle
	 */
	public static Detalle getDetalleObj(Cursor cursor, Context context,
			boolean isTablet) {
		// Columns 6, 7 and 14 may hold SQL NULL. They are read into Integer after an isNull check
		// so that a missing value stays null instead of becoming a number.
		Integer _nMilisegundo;
		if (!cursor.isNull(6)) {
			_nMilisegundo = cursor.getInt(6);
		} else {
			_nMilisegundo = null;
		}

		Integer _nDuracion;
		if (!cursor.isNull(7)) {
			_nDuracion = cursor.getInt(7);
		} else {
			_nDuracion = null;
		}

		Integer _nFrame;
		if (!cursor.isNull(14)) {
			_nFrame = cursor.getInt(14);
		} else {
			_nFrame = null;
		}

		// Column 4 feeds the width setter and column 5 the height setter, even though height is
		// set first in the chain. Column 14 is read twice: as the nullable frame and again with
		// getInt as the layer. Only the image path in column 10 goes through makeURLImagen; the
		// content URLs in 11 and 12 are stored as read.
		DetalleBuilder _detalle = new DetalleBuilder();
		_detalle.setnCodHotSpot(cursor.getInt(0))
				.setnCodTipoFormHotSpot(
						TipoTravelling.fromValue(cursor.getInt(1)))
				.setnCenterX(cursor.getFloat(2)).setnCenterY(cursor.getFloat(3))
				.setnCenterAlto(cursor.getFloat(5))
				.setnCenterAncho(cursor.getFloat(4))
				.setcTituloHotSpot(cursor.getString(8))
				.setcTextoHotSpot(cursor.getString(9))
				.setnMilisegundo(_nMilisegundo).setnDuracion(_nDuracion)
				.setnFrame(_nFrame)
				.setcURLImagen(Helper.makeURLImagen(context, cursor.getString(10), isTablet))
				.setnCapa(cursor.getInt(14))
				.setcURLImagenContent(cursor.getString(11))
				.setcURLThumbmnailImagenContent(cursor.getString(12))
				.setcTitulo(cursor.getString(13))
				.setcTextoAdjunto(cursor.getString(15));

		// The storytelling code is set only when column 16 is not NULL; otherwise the builder
		// keeps whatever default it has.
		if (!cursor.isNull(16)) {
			_detalle.setnCodStorytelling(cursor.getInt(16));
		}

		return _detalle.createDetalle();
	}

	/**
	 * Método para crear un objeto del tipo Relacionado.
	 * 
	 * @param cursor
	 * @param context
	 * @return objeto de tipo Relacionado
	 */
	private static Relacionado getRelacionadoObj(Cursor cursor,
			Context context, boolean isTablet) {
		// Columns: 0 work code, 1 work name, 2 author, 3 image path, 4 purchasable flag. The flag
		// is true only when the stored value is exactly 1. The image path is turned into a
		// device-specific URL with isTablet.
		RelacionadoBuilder _relacionadoBuilder = new RelacionadoBuilder();
		_relacionadoBuilder
				.setnCodObra(cursor.getInt(0))
				.setcNomAutor(cursor.getString(2))
				.setcNomObra(cursor.getString(1))
				.setComprable(cursor.getInt(4)==1)
				.setcUrlImagen(
						Helper.makeURLImagen(context, cursor.getString(3), isTablet));

		return _relacionadoBuilder.createRelacionado();
	}

	/**
	 * Método para crear una Ficha.
	 * 
	 * @param cursor
	 * @return objeto de tipo InfoFicha
	 */
	public static InfoFicha getInfoFichaObj(Cursor cursor, Context context,
			boolean isTablet) {
		// The work code (column 0) and the type (column 5) are the builder's constructor
		// arguments; every other field is set afterwards.
		int _ncodObra = cursor.getInt(0);
		TipoObjeto _nCodTipo = TipoObjeto.fromValue(cursor.getInt(5));

		InfoFichaBuilder _return = new InfoFichaBuilder(_ncodObra, _nCodTipo);

		// Orientation in column 20 is optional and set only when present.
		if (!cursor.isNull(20)) {
			_return.setnOrientacion(TipoOrientacion.fromValue(cursor.getInt(20)));
		}
		
		_return.setcNomObra(cursor.getString(1));
		_return.setcNomAutor(cursor.getString(2));
		// Only the row and column image paths (columns 3 and 4) go through makeURLImagen; the
		// image URL in column 14 is stored unchanged.
		_return.setcURLFila(Helper.makeURLImagen(context, cursor.getString(3), isTablet));
		_return.setcURLColumna(Helper.makeURLImagen(context, cursor.getString(4), isTablet));
		_return.setcDescripcion(cursor.getString(6));
		_return.setcNomTecnica(cursor.getString(7));
		_return.setcCronologia(cursor.getString(8));
		_return.setcNomEpoca(cursor.getString(9));
		_return.setcMedidas(cursor.getString(10));
		_return.setcTwitterHashtag(cursor.getString(11));
		_return.setcUrlEnlace(cursor.getString(12));
		_return.setcURLAudio(cursor.getString(13));
		_return.setcURLImagen(cursor.getString(14));
		_return.setcLocalizacionTexto(cursor.getString(15));
		_return.setcTitulo(cursor.getString(16));
		
		// Map, gigapixel and object codes (columns 17 to 19) are optional links, set only when not
		// NULL so the builder's unset state is kept for absent ones.
		if (!cursor.isNull(17)) {
			_return.setnCodMapa(cursor.getInt(17));
		}
		if (!cursor.isNull(18)) {
			_return.setnCodGigapixel(cursor.getInt(18));
		}
		if (!cursor.isNull(19)) {
			_return.setnCodObjeto(cursor.getInt(19));
		}
		
		// Audio is visible only when column 21 holds 1; any other value, 0 included, gives false.
		_return.setlVisibleAudio((cursor.getInt(21)==1?true:false));

		return _return.createInfoFicha();
	}

	/**
	 * Método para crear un objeto del tipo EnlaceFicha.
	 * 
	 * @param cursor
	 * @return objeto de tipo EnlaceFicha
	 */
	public static EnlaceFicha getEnlaceFichaObj(Cursor cursor) {
		// Columns: 1 title, 2 link, 3 image URL, used as read. Column 0 is not read.
		EnlaceFichaBuilder _builder = new EnlaceFichaBuilder();
		_builder.setuRLImagen(cursor.getString(3))
				.setTitulo(cursor.getString(1))
				.setEnlace(cursor.getString(2));

		return _builder.createEnlaceFicha();
	}

	/**
	 * Método para crear el objeto de tipo Destacado.
	 * 
	 * @param cursor
	 * @param context
	 * @return objeto de tipo Destacado
	 */
	public static Destacado getDestacadoObj(Cursor cursor, Context context, boolean isTablet) {

		// The required fields go to the DestacadoBuilder constructor, and the link and code are
		// added afterwards with setters. The code in column 5 is kept as a String. Both the mobile
		// (6) and tablet (7) image paths pass through makeURLImagen with the same isTablet value.
		// The flag z is true only when column 8 holds 1.
		TipoDestacado nCodTipo = TipoDestacado.fromValue(cursor.getInt(1));
		int nCodDestacado = cursor.getInt(0);
		String cTitulo = cursor.getString(3);
		String cSubtitulo = cursor.getString(4);
		boolean z = cursor.getInt(8)==1;
		String cURLMobile = Helper.makeURLImagen(context, cursor.getString(6), isTablet);
		String cURLTablet = Helper.makeURLImagen(context, cursor.getString(7), isTablet);
		String cEnlace = cursor.getString(2);
		String nCodigo = cursor.getString(5);

		DestacadoBuilder _destacadoBuilder = new DestacadoBuilder(
					nCodDestacado, nCodTipo, cTitulo, cSubtitulo, cURLMobile,
					cURLTablet, z);
		_destacadoBuilder.setcEnlace(cEnlace).setnCodigo(nCodigo);
		
		return _destacadoBuilder.createItem();
	}

	/**
	 * Método para obtener una lista de SubItem que recupera una recopilación
	 * de subitems a través de la consulta SQL necesaria para cada 
	 * tipo de categoría. 
	 * 
	 * @param context
	 * @param idCategoria
	 * @param esquema
	 * @param numfilas
	 * @return ReturnSubItems con una lista de subitems que se recuperan de 
	 * la lista getSubItemObj y el número total de filas
	 */
	public static ReturnSubItems getSubItemsCategorias(Context context,
			Integer idCategoria, EsquemaCategoria esquema, boolean isTablet,
			Integer numfilas) {

		// Returns the subitems of one category, with the total row count kept apart from the
		// possibly truncated list.
		ReturnSubItems _return = new ReturnSubItems();
                // The database name is resolved again on every call from the stored language
                // setting, so a change of language takes effect on the next query.
                String _dbName = DBHelper.getDBName(context);

                List<SubItem> _subItems = new ArrayList<SubItem>();

		// Se abre la conexion a la BBDD
                DBHelper _db;
                // If the constructor throws IOException, _db stays null and the method returns an
                // object holding an empty list with no total set.
                try {
                    _db = new DBHelper(context, _dbName);
                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

		if (_db != null) {
			SQLiteCursor cursor = null;

			// Ejecucion de la consulta
			try {
                            // The purchased product ids are passed to the query builder together
                            // with the category id.
                            String[] _productosComprados = ComprasHelperDB.getProductosComprados(context);
                            cursor = _db.runQuery(
                                    SubItemDBHelper.getQueryCategoria(idCategoria, _productosComprados));

                            // The total is the full cursor count even when numfilas cuts the list
                            // short. For example, with 25 matching rows and numfilas 10, the total
                            // is 25 and the list holds 10 SubItems.
                            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                                _return.setnFilasTotales(cursor.getCount());
                                int _idx = 0;
                                do {
                                    // A null numfilas means no limit. The check runs before the
                                    // row is read, so numfilas 0 gives an empty list while the
                                    // total is still set.
                                    if (numfilas != null && _idx == numfilas) {
                                        break;
                                    }
                                    SubItem _subItem = getSubItemObj(cursor, context, esquema, isTablet);
                                    _subItems.add(_subItem);

                                    _idx++;
                                } while (cursor.moveToNext());
                            }
			} catch (Exception e) {
				// The exception is logged with its message, or with an empty string when the
				// message is null or empty. Subitems added before the failure are still returned.
				String error = "";

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);
			} finally {

				if (cursor != null) {
					cursor.close();
				}

				// The cursor is closed first, then the connection opened at the top of this call;
				// no connection is shared between calls.
				_db.close();
			}
		}

                _return.setSubitems(_subItems);
		return _return;
	}

	/**
	 * Método que recupera la información de los subItems para montar los
	 * grid/listas
	 * 
	 * @param context
	 * @param idObras
	 * @param esquema
	 * @param numfilas
	 * @return lista con la información necesaria para montar los grid/listas
	 */
 	public static ReturnSubItems getSubItemsObras(Context context, String[] idObras,
 			EsquemaCategoria esquema, boolean isTablet, int numfilas) {

 		// Same flow as getSubItemsCategorias, but for a given set of work ids, and numfilas is a
 		// primitive int, so there is no null "no limit" case.
 		ReturnSubItems _return = new ReturnSubItems();
                String _dbName = DBHelper.getDBName(context);

                List<SubItem> _subItems = new ArrayList<SubItem>();

		// Se abre la conexion a la BBDD
                DBHelper _db;
                try {
                    _db = new DBHelper(context, _dbName);
                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

		if (_db != null) {
			SQLiteCursor cursor = null;

			// Ejecucion de la consulta
			try {
                            String[] _productosComprados = ComprasHelperDB.getProductosComprados(context);
                            cursor = _db.runQuery(
                                    SubItemDBHelper.getQueryObras(idObras, _productosComprados));
                            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                                _return.setnFilasTotales(cursor.getCount());
                                int _idx = 0;
                                do {
                                    // The loop stops when _idx reaches numfilas. A negative
                                    // numfilas is never reached, so every row is read. For
                                    // example, with numfilas -1 and 8 rows, all 8 SubItems are
                                    // returned.
                                    if (_idx==numfilas) {
                                        break;
                                    }
                                    SubItem _subItem = getSubItemObj(cursor, context, esquema, isTablet);
                                    _subItems.add(_subItem);

                                    _idx++;
                                } while (cursor.moveToNext());
                            }
			} catch (Exception e) {
				String error = "";

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);
			} finally {

				if (cursor != null) {
					cursor.close();
				}

				_db.close();
			}
		}

                _return.setSubitems(_subItems);
		return _return;
	}

	/**
	 * Método para obtener un parámetro de configuración de la BBDD.
	 * 
	 * @param context
	 * @param cParamName
	 * @return Valor del parámetro cuyo nombre se le ha pasado como parámetro
	 */
	public static String getParamValue(Context context, String cParamName) {

		// Returns null when the database can't be opened, when no row matches, or when the query
		// fails.
		String _return = null;
                String _dbName = DBHelper.getDBName(context);

		// Se abre la conexion a la BBDD
                DBHelper _db;
                try {
                    _db = new DBHelper(context, _dbName);
                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

		if (_db != null) {
			SQLiteCursor cursor = null;

			// Ejecucion de la consulta
			try {
				cursor = _db.runQuery(ParamsDBHelper.getQuery(cParamName));
				if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
					// The parameter value is in column 1 of the first matching row; any later rows
					// are ignored.
					_return = cursor.getString(1);
				}
			} catch (Exception e) {
				String error = "";

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}

				_db.close();
			}
		}
		return _return;
	}

	/**
	 * Método para recuperar los datos de las obras relacionadas.
	 * 
	 * @param context
	 * @param idObra
	 * @return listado de Relacionados
	 */
	public static List<Relacionado> getRelacionados(Context context,
			Integer idObra, boolean isTablet) {

                // Reads every related row with no limit. The purchased product ids are passed to
                // the query builder together with the work id.
                List<Relacionado> _return = new ArrayList<Relacionado>();

                String _dbName = DBHelper.getDBName(context);

		// Se abre la conexion a la BBDD
                DBHelper _db;
                try {
                    _db = new DBHelper(context, _dbName);
                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

		if (_db != null) {
			SQLiteCursor cursor = null;

			// Ejecucion de la consulta
			try {
                            String[] _productosComprados = ComprasHelperDB.getProductosComprados(context);
                            cursor = _db
                                    .runQuery(RelacionadosFichaDBHelper.getQuery(idObra, _productosComprados));
                            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                                do {
                                    Relacionado _relacionado = getRelacionadoObj(cursor,
                                            context, isTablet);
                                    _return.add(_relacionado);
                                } while (cursor.moveToNext());
                            }
			} catch (Exception e) {
				String error = "";

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);
			} finally {

				if (cursor != null) {
					cursor.close();
				}

				_db.close();
			}
		}
		return _return;
	}

	/**
	 * Método para recuperar los enlaces de una ficha.
	 * 
	 * @param context
	 * @param idObra
	 * @param tipoRecurso
	 * @return lista de EnlaceFicha con todos sus parámetros rellenos
	 */
	public static List<EnlaceFicha> getEnlaceFicha(Context context,
			Integer idObra, TipoRecursoFicha tipoRecurso) {

                // Unlike the other list lookups, no purchased product ids are passed here; the
                // query depends only on the work id and the resource type.
                List<EnlaceFicha> _return = new ArrayList<EnlaceFicha>();
                String _dbName = DBHelper.getDBName(context);

		// Se abre la conexion a la BBDD
                DBHelper _db;
                try {
                    _db = new DBHelper(context, _dbName);
                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

		if (_db != null) {
			SQLiteCursor cursor = null;

			// Ejecucion de la consulta
			try {
				cursor = _db.runQuery(EnlaceFichaDBHelper.getQuery(idObra, tipoRecurso));
				if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
					do {
						_return.add(getEnlaceFichaObj(cursor));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				String error = "";

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);
			} finally {

				if (cursor != null) {
					cursor.close();
				}

				_db.close();
			}
		}
		return _return;
	}

	/**
	 * Método para crear el objeto subitem.
	 * 
	 * @param cursor
	 * @param context
	 * @param esquema
         * @param isTablet
	 * @return objeto del tipo SubItem
	 */
	private static SubItem getSubItemObj(Cursor cursor, Context context,
			EsquemaCategoria esquema, boolean isTablet) {
		// Columns: 0 work id, 1 category id, 2 title, 3 author, 6 purchasable flag (true only for
		// 1).
		int _idCategoria = cursor.getInt(1);
		int _idObra = cursor.getInt(0);
		String _nombreAutor = cursor.getString(3);
		String _titulo = cursor.getString(2);
		boolean _isComprable = cursor.getInt(6)==1;
		String _url;
		// The row schema (Fila) uses the image path in column 4. Any other schema, null included,
		// uses column 5.
		if (esquema == EsquemaCategoria.Fila) {
			_url = Helper.makeURLImagen(context, cursor.getString(4), isTablet);
		} else {
			_url = Helper.makeURLImagen(context, cursor.getString(5), isTablet);
		}
		SubItem _subItem = new SubItemBuilder(_idCategoria, _idObra, _nombreAutor, 
                        _titulo, _isComprable).setUrl(_url).createSubItem();

		return _subItem;
	}

	/**
	 * Método para recuperar el objeto del tipo MenuItem.
	 * 
	 * @param cursor
	 * @return objeto de tipo MenuItem
	 */
	private static MenuItem getMenuItemObj(Cursor cursor) {
		// Columns: 0 menu code, 1 menu type value, 2 title.
		int _nCodMenu = cursor.getInt(0);
		MenuItems _nCodTipo = MenuItems.fromValue(cursor.getInt(1));
		String _titulo = cursor.getString(2);

		MenuItem _menuItem = new MenuItemBuilder().setnCodMenu(_nCodMenu)
				.setnCodTipo(_nCodTipo).setcTitulo(_titulo).createMenuItem();
		return _menuItem;
	}

	/**
	 * Método para recuperar el objeto del tipo MenuEnlace.
	 * 
	 * @param cursor
	 * @return objeto de tipo MenuEnlace
	 */
	public static MenuEnlace getMenuEnlaceObj(Cursor cursor) {
		// Columns: 0 link type value, 1 link text.
		MenuEnlaces _nCodTipo = MenuEnlaces.fromValue(cursor.getInt(0));
		String _enlace = cursor.getString(1);

		MenuEnlace _menuEnlace = new MenuEnlaceBuilder().setnCodTipo(_nCodTipo)
				.setcEnlace(_enlace).createMenuEnlace();

		return _menuEnlace;
	}

        /**
         * Reads the language saved in settings and delegates to the two-argument overload, which
         * handles an empty value.
         */
        public static String getDBName(Context context) {
            final String language = SettingsHelperDB.getLanguage(context);
            return getDBName(context, language);
        }

        /**
         * A non-empty language is used as given, without checking it against
         * ASSET_DATABASE_VERSIONS. When it is empty, the device locale's language is used, but
         * only if that key exists in ASSET_DATABASE_VERSIONS. For example, an explicit "en" gives
         * "2ndcanvas_en.sqlite".
         */
        public static String getDBName(Context context, String language) {
            String _language;
            if (TextUtils.isEmpty(language)) {
                Locale locale = context.getResources().getConfiguration().locale;
                _language = locale.getLanguage();
                if (!Constantes.ASSET_DATABASE_VERSIONS.containsKey(_language)) {
                    _language = null;
                }
            } else {
                _language = language;
            }
            String _dbName = null;
            // With no usable language, the name is built from the first version marked as default,
            // in the map's iteration order. If no version is marked default, the method returns
            // null.
            if (_language == null) {
                // Buscar la versión por defecto.
                for (DataBaseVersion _dbVersion : Constantes.ASSET_DATABASE_VERSIONS.values()) {
                    if (_dbVersion.isDbDefault()) {
                        _dbName = String.format("2ndcanvas_%s.sqlite", _dbVersion.getIdioma().Value());
                        break;
                    }
                }
            } else {
                _dbName = String.format("2ndcanvas_%s.sqlite", _language);
            }
            return _dbName;
        }

	/**
	 * Delegates to BaseDBHelper; the query methods here call it right after construction and
	 * ignore the returned database.
	 */
	public SQLiteDatabase openDataBase() {
		return mDBHelper.openDataBase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return mDBHelper.getReadableDatabase();
	}

	/**
	 * Closes the wrapped helper. Each static query method calls this in finally once its cursor is
	 * closed.
	 */
	public void close() {
		mDBHelper.close();
	}

	/**
	 * Runs raw SQL through the wrapped helper and returns its cursor. The callers here close that
	 * cursor themselves.
	 */
	public SQLiteCursor runQuery(String queryString) {
		return mDBHelper.runQuery(queryString);
	}

	/**
	 * Método para recuperar el listado de items del menú.
	 * 
	 * @param context
	 * @return el listado de items del menú
	 */
	public static List<MenuItem> getMenuItems(Context context) {

                // Builds the menu from every returned row, in cursor order. The list is empty when
                // the database can't be opened or the query fails.
                List<MenuItem> _return = new ArrayList<MenuItem>();
                String _dbName = DBHelper.getDBName(context);


		// Se abre la conexion a la BBDD
                DBHelper _db;

                try {
                        _db = new DBHelper(context, _dbName);

                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

		if (_db != null) {
			SQLiteCursor cursor = null;

			// Ejecucion de la consulta
			try {
				cursor = _db.runQuery(MenuItemsDBHelper.getQuery());
				if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
					do {
						MenuItem _menuItem = getMenuItemObj(cursor);
						_return.add(_menuItem);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				String error = "";

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);

			} finally {
				if (cursor != null) {
					cursor.close();
				}

				_db.close();
			}
		}
		return _return;
	}

	/**
	 * Método para recuperar el objeto del tipo Museo.
	 * 
	 * @param cursor
	 * @return objeto de tipo Museo
	 */
	public static Museo getMuseoObj(Cursor cursor) {

		// Moves the cursor to the first row itself and maps only that row. Returns null for a
		// null, closed or empty cursor. Columns 0 to 13 map in order: code, address, postcode,
		// city, phone, email, map, price, hours, featured text, featured link, latitude,
		// longitude, website.
		Museo oMuseo = null;
		if (cursor != null && 
				!cursor.isClosed() && 
				cursor.moveToFirst()) {

			MuseoBuilder _builder = new MuseoBuilder();
			_builder
			.setnCodMuseo(cursor.getInt(0))
			.setcDireccion(cursor.getString(1))
			.setcCP(cursor.getString(2))
			.setcCiudad(cursor.getString(3))
			.setcTelefono(cursor.getString(4))
			.setcEmail(cursor.getString(5))
			.setcMapa(cursor.getString(6))
			.setcPrecio(cursor.getString(7))
			.setcHorario(cursor.getString(8))
			.setcDestacado(cursor.getString(9))
                        .setcLinkDestacado(cursor.getString(10))
			.setnLatitud(cursor.getString(11))
			.setnLongitud(cursor.getString(12))
			.setcWebSite(cursor.getString(13));

			oMuseo = _builder.createMuseo();
		} 
		return oMuseo;
	}

	/**
	 * Método para recuperar el objeto del tipo Gigapixel.
	 * 
	 * @param cursor
	 * @return objeto de tipo Gigapixel
	 */
	public static Gigapixel getGigapixelObj(Cursor cursor) {
            
            // Expects the cursor to be positioned on a row already. The IR, UV and RX levels
            // (columns 8, 10, 12) are nullable and stay null when absent.
            Integer _nNivelIr = null;
            if (!cursor.isNull(8)) {
                _nNivelIr = cursor.getInt(8);
            }
            Integer _nNivelUv = null;
            if (!cursor.isNull(10)) {
                _nNivelUv = cursor.getInt(10);
            }
            Integer _nNivelRx = null;
            if (!cursor.isNull(12)) {
                _nNivelRx = cursor.getInt(12);
            }
            
		// Column 1 is the tile size, 2 the total width and 3 the total height. Column 5 goes
		// through Color.parseColor, which throws IllegalArgumentException for a string it does not
		// recognize. Audio tour and storytelling visibility are true only when their columns hold
		// 1.
		return new GigapixelBuilder()
							.setnCodGigapixel(cursor.getInt(0))
							.setnAnchoTotal(cursor.getInt(2))
							.setnAltoTotal(cursor.getInt(3))
							.setnTamanoTile(cursor.getInt(1))
							.setcBackground( Color.parseColor(cursor.getString(5)) )
							.setcURLGigapixel(cursor.getString(6))
							.setbAudioTour(cursor.getInt(4)==1)
                                                        .setcURLGigapixelIR(cursor.getString(7))
                                                        .setcURLGigapixelUV(cursor.getString(9))
                                                        .setcURLGigapixelRX(cursor.getString(11))
                                                        .setlVisibleStorytelling((cursor.getInt(13)==1?true:false))
                                                        .setnNivelIr(_nNivelIr)
                                                        .setnNivelUv(_nNivelUv)
                                                        .setnNivelRx(_nNivelRx)
									.createGigapixel();

	}

	/**
	 * Método para recuperar el objeto del tipo MapIcon.
	 * 
	 * @param cursor
	 * @return objeto de tipo MapIcon
	 */
	public static MapIcon[] getMapIconObj(Cursor cursor) {

		// Returns one MapIcon per row in an array sized by getCount, or null when the cursor is
		// null, closed or empty.
		MapIcon[] _oMapIcons = null;
		if (cursor != null && 
				!cursor.isClosed() && 
				cursor.moveToFirst()) {
                    	int _idx = 0;
		
			_oMapIcons = new MapIcon[cursor.getCount()];
			do
               {
					MapIconBuilder _oMapIconBuilder = new MapIconBuilder();
	
					_oMapIconBuilder
					.setnCodIcono(cursor.getInt(0))
					.setnCoordX(cursor.getFloat(3))
					.setnCoordY(cursor.getFloat(4))
					.setnTipo(TipoIconoPlano.fromValue(cursor.getInt(1)));

					// The code linked to an icon in column 2 is optional and set only when
					// present.
					if (!cursor.isNull(2)) {
						_oMapIconBuilder.setnCodigo(cursor.getInt(2));
					}

					// The post-increment fills slots 0 to count-1 in cursor order. For example, 3
					// rows fill indices 0, 1 and 2.
					_oMapIcons[_idx++] = _oMapIconBuilder.createMapIcon();

                                   
			   } while (cursor.moveToNext());
		}
		return _oMapIcons;
	}

	/**
	 * Método para recuperar el objeto del tipo Mapa.
	 * 
	 * @param cursor
	 * @param context
	 * @param isTablet
	 * @return objeto de tipo Mapa
	 */
	public static Mapa[] getMapObj(Cursor cursor, Context context, boolean isTablet) {

		// Builds one Mapa per row, or returns null for a null, closed or empty cursor. Only
		// columns 0, 1 and 3 are read; column 2 is skipped.
		Mapa[] _oMaps = null;
		if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
			int _idx = 0;
			_oMaps = new Mapa[cursor.getCount()];

			do {
				MapaBuilder _oMapBuilder = new MapaBuilder();
				_oMapBuilder
						.setnCodMapa(cursor.getInt(0))
						.setcUrlImagen(Helper.makeURLImagen(context, cursor.getString(3), isTablet))
						.setcTitulo(cursor.getString(1));

				_oMaps[_idx++] = _oMapBuilder.createMapa();
			} while (cursor.moveToNext());
			return _oMaps;
		} else {
			return null;
		}
	}

	/**
	 * Método para recuperar el objeto del tipo MapaPopUp.
	 * 
	 * @param cursor
	 * @param context
	 * @param isTablet
	 * @return objeto de tipo MapaPopUp
	 */
	public static MapaPopUp getMapPopUpObj(Cursor cursor, Context context, boolean isTablet) {

		// Maps only the first row. Columns: 0 work code, 1 work name, 2 thumbnail path (made into
		// a URL), 3 author name, 4 author surname, 5 location, 6 purchasable flag (true for 1).
		MapaPopUp _oMapaPopUp;
		if (cursor != null && 
				!cursor.isClosed() && 
				cursor.moveToFirst()) {
			MapaPopUpBuilder _oMapBuilder = new MapaPopUpBuilder();
			_oMapBuilder
			.setnCodObra(cursor.getInt(0))
			.setcNomObra(cursor.getString(1))
			.setcNomAutor(cursor.getString(3))
			.setcApellidoAutor(cursor.getString(4))
			.setcLocalizacion(cursor.getString(5))
			.setComprable(cursor.getInt(6)==1)
			.setURLThumbnail(Helper.makeURLImagen(context, cursor.getString(2), isTablet));

			_oMapaPopUp = _oMapBuilder.createMapaPopUp();
		} else {
			_oMapaPopUp = null;
		}
		return _oMapaPopUp;
	}

	/**
	 * Reads name/value pairs from columns 0 and 1 and recognizes two names: current version and
	 * update file. Other names are ignored. Returns null when there are no rows. The cursor is not
	 * checked for null here.
	 */
	public static SettingsBD getSettingsBDObj(Context context, Cursor cursor) {
		SettingsBD _settingsBDObj = null;

		if (cursor.moveToFirst()) {
			_settingsBDObj = new SettingsBD();

			do {
				String cParamName = cursor.getString(0);
				String cParamValue = cursor.getString(1);

				if (cParamName.equals(ConfigHelperDB.CURRENT_VERSION_FIELDNAME)) {
					// A non-numeric version value makes Integer.valueOf throw
					// NumberFormatException, which this method does not catch.
					_settingsBDObj.setVersionData(Integer.valueOf(cParamValue));
				} else if (cParamName.equals(ConfigHelperDB.UPDATE_FILE_FIELDNAME)) {
					_settingsBDObj.setUrlSqlLite(cParamValue);
				}
			} while (cursor.moveToNext());
		}

		// The app's version name comes from the PackageManager and is added only when at least one
		// row was read. On NameNotFoundException it is logged and left unset.
		if (_settingsBDObj != null) {
			try {
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				String versionName = pinfo.versionName;

				_settingsBDObj.setVersionApp(versionName);
			} catch (PackageManager.NameNotFoundException e) {

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():"", e);

			}
		}

		return _settingsBDObj;
	}

	/**
	 * Returns a SettingsBundle even when the cursor has no rows; the builder's fields then stay
	 * unset. Screen density is read once, before the loop.
	 */
	public static SettingsBundle getSettingsBundleObj(Cursor cursor, Context context, boolean isTablet) {

		SettingsBundleBuilder _settingsBundleBuilder = new SettingsBundleBuilder();
		if (cursor.moveToFirst()) {
                    int density = context.getResources().getDisplayMetrics().densityDpi;
                    do {
                        String cParamName = cursor.getString(0);
                        String cParamValue = cursor.getString(1);

                        if (cParamName.equals(ConfigHelperBundle.BUNDLE_FIELDNAME)) {
                            // The bundle path is turned into a device-specific URL by
                            // Helper.makeURLBundle.
                            _settingsBundleBuilder.setUrlBundle(Helper.makeURLBundle(context, cParamValue, isTablet));
                        } else if (cParamName.equals(ConfigHelperBundle.BUNDLE_SIZE_FIELDNAME)) {
                            // The size list is stored as text in brackets. The brackets are
                            // stripped and the text is split on commas. For example, "[10,20,40]"
                            // becomes {"10","20","40"}, and Helper.getSize picks from that using
                            // isTablet and the density.
                            String[] _sizes = cParamValue.replace("[", "").replace("]", "").split(",");
                            _settingsBundleBuilder.setSize(Helper.getSize(isTablet, _sizes, density));
                        }
                    } while (cursor.moveToNext());
		}

		return _settingsBundleBuilder.createSettingsBundle();
	}

	/**
	 * One AdjuntoObraBuilder is reused for every row. Each row overwrites only the fields it sets,
	 * and fields not set for a row keep the previous row's values.
	 */
	public static ArrayList<AdjuntoObra> getAdjuntosObj(Cursor cursor, final Context context, boolean isTablet) {

		ArrayList<AdjuntoObra> _adjuntos = new ArrayList<AdjuntoObra>();
		if (cursor.moveToFirst()) {
                    int density = context.getResources().getDisplayMetrics().densityDpi;
                    
                    AdjuntoObraBuilder _builder = new AdjuntoObraBuilder();

                    do {
                        // The attachment type comes from column 4. Rows for which fromValue gives
                        // null are skipped entirely.
                        TipoAdjunto _tipo = TipoAdjunto.fromValue(cursor.getInt(4));

                        if (_tipo != null) {
                            _builder.setnCodObra(cursor.getInt(2)).setnCodTipo(_tipo);

                            String _url = cursor.getString(0);
                            // Column 1 holds the bracketed size list, parsed the same way as the
                            // bundle sizes. A null in column 1 would throw here, before the type
                            // switch.
                            String[] _sizes = cursor.getString(1).replace("[", "").replace("]", "").split(",");

                            // Image-type attachments get a size chosen by Helper.getSize, and
                            // their URL is rebuilt with makeURLImagen. Audio, Zoom and Detalle
                            // parse only the first size as a float (for example "[2.5]" gives
                            // 2.5f) and keep the URL from column 0 unchanged.
                            switch (_tipo) {
                                case ListaPequena:
                                case ListaGrande:
                                case ThumbnailDetalle:
                                case Thumbnail: {

                                    _builder.setnPeso(Helper.getSize(isTablet, _sizes, density));
                                    _url = Helper.makeURLImagen(context, _url, isTablet);
                                    break;
                                }
                                case Audio:
                                case Zoom:
                                case Detalle: {
                                    _builder.setnPeso(Float.valueOf(_sizes[0]));
                                    break;
                                }
                            }
                            _builder.setcUrl(_url);
                            _adjuntos.add(_builder.createAdjuntoObra());
                        }
                    } while (cursor.moveToNext());
		}
		return _adjuntos;
	}

	/**
	 * The purchased product ids are read before the database is opened. The result is false when
	 * the database can't be opened, when no row is returned, or when the query fails.
	 */
	public static boolean isObraComprable(Context context, int idObra) {
		String[] productosComprados = ComprasHelperDB.getProductosComprados(context);

                boolean _isComprable = false;
                String _dbName = DBHelper.getDBName(context);

                // Se abre la conexion a la BBDD
                DBHelper _db;
                try {
                    _db = new DBHelper(context, _dbName);
                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

                if (_db != null) {

			SQLiteCursor cursor = null;
			// Ejecucion de la consulta
			try {

				cursor = _db
						.runQuery(ComprasObraComprableDBHelper.getQuery(idObra,
								productosComprados));

                                if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                                    // The work counts as purchasable only when column 0 of the
                                    // first row holds 1.
                                    _isComprable = (cursor.getInt(0)==1?true:false);
                                }
			} catch (Exception e) {
				String error = "";

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);

			} finally {

				if (cursor != null) {
					cursor.close();
				}

				_db.close();
			}
		}

		return _isComprable;
	}

	/**
	 * Returns purchase options keyed by product code in row order, or null for a null, closed or
	 * empty cursor. A repeated product code replaces the earlier value but keeps its original
	 * position in the map.
	 */
	public static LinkedHashMap<String, Compra> getCompraObj(Cursor cursor,
			final Context context, boolean isTablet) {

		LinkedHashMap<String, Compra> _oCompras;
		if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
			_oCompras = new LinkedHashMap<String, Compra>();
			// One CompraBuilder is shared across rows; each row sets all six fields again before
			// createCompra.
			CompraBuilder _oCompraBuilder = new CompraBuilder();

			do {
				_oCompraBuilder
				.setcTitulo(cursor.getString(0))
				.setcSubtitulo(cursor.getString(1))
				.setnCodTipo(TipoCompra.fromValue(cursor.getInt(2)))
				.setcCodCompraProducto(cursor.getString(3))
				.setcImagen(Helper.makeURLImagen(context, cursor.getString(4), isTablet))
				.setcDescripcion(cursor.getString(5));

				Compra _compra = _oCompraBuilder.createCompra();
				_oCompras.put(_compra.getcCodCompraProducto(), _compra);
			} while (cursor.moveToNext());
		} else {
			_oCompras = null;
		}

		return _oCompras;
	}

	/**
	 * Collects column 0 of each row. An empty result is returned as null, not as an empty list.
	 */
	public static ArrayList<String> getProductosComprables(Cursor cursor) {

		ArrayList<String> _oProductosComprables;
		if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
			_oProductosComprables = new ArrayList<String>();

			do {
				_oProductosComprables.add(cursor.getString(0));
			} while (cursor.moveToNext());
		} else {
			_oProductosComprables = null;
		}

		return _oProductosComprables;
	}

	/**
	 * The query is chosen by Constantes.MARKETACTUAL, and the id is column 0 of the first row. A
	 * null cursor would make moveToFirst throw NullPointerException, which the catch block logs,
	 * so the method returns null.
	 */
	public static String getGroupIDSamsungInApp(Context context) {

		String _ua = null;
                String _dbName = DBHelper.getDBName(context);

                DBHelper _db;
                try {
                    _db = new DBHelper(context, _dbName);
                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

		if (_db != null) {

			String query = SamsungAppIdDBHelper.getQuery(Constantes.MARKETACTUAL);
			SQLiteCursor cursor = null;

			try {
				cursor = _db.runQuery(query);
				if (cursor.moveToFirst()) {
					_ua = cursor.getString(0);
				}
			} catch (Exception e) {
				String error = "";

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);

			} finally {

				if (cursor != null) {
					cursor.close();
				}

				_db.close();
			}
		}
		return _ua;
	}

	/**
	 * Maps only the first row, or returns null for a null, closed or empty cursor. Columns: 0
	 * object code, 1 URL, 2 image pattern, 3 background, 4 frame count, 5 size, 6 storytelling
	 * visibility (true for 1).
	 */
	public static Modelo getModeloObj(Cursor cursor) {

		Modelo _modelo = null;
		if (cursor != null && 
				!cursor.isClosed() && 
				cursor.moveToFirst()) {
			ModeloBuilder _builder = new ModeloBuilder();
			_builder.setnCodObjeto(cursor.getInt(0));
			_builder.setcUrlObjeto(cursor.getString(1));
			_builder.setcPatronImagenes(cursor.getString(2));
			_builder.setcBackground(cursor.getString(3));
			_builder.setnFrames(cursor.getInt(4));
			_builder.setnTamano(cursor.getString(5));
                        _builder.setlVisibleStorytelling((cursor.getInt(6)==1?true:false));
			
			_modelo = _builder.createModelo();
		} 

		return _modelo;
	}

	/**
	 * Sends the given favorites and purchased ids to the query and returns column 0 of each result
	 * row. The result is null when nothing matches or the query fails, and an array of exactly
	 * getCount entries otherwise.
	 */
	public static String[] getFavoritosObj(Context context,
			String[] favoritos, String[] productosComprados) {

		String[] _favoritos = null;
                String _dbName = DBHelper.getDBName(context);

                DBHelper _db;
                try {
                    _db = new DBHelper(context, _dbName);
                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

		if (_db != null) {
			String query = FavoritosDBHelper.getQuery(favoritos, productosComprados);
			SQLiteCursor cursor = null;

			try {
				cursor = _db.runQuery(query);
				if (cursor != null && 
						!cursor.isClosed() && 
						cursor.moveToFirst()) {
					int _idx = 0;

					_favoritos = new String[cursor.getCount()];
					do {
						_favoritos[_idx++] = cursor.getString(0);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				String error = "";

                                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);

			} finally {
				if (cursor != null) {
					cursor.close();
				}

				_db.close();
			}
		}

		return _favoritos;
	}

	/**
	 * A null context returns null without touching the database. Otherwise this reads the "ua"
	 * parameter through ParamsDBHelper and takes its value from column 1, as getParamValue does.
	 */
	public static String getUAGoogleAnalytics(Context context) {

		String _ua = null;
		if (context != null) {
                    String _dbName = DBHelper.getDBName(context);

                    DBHelper _db;
                    try {
                        _db = new DBHelper(context, _dbName);
                        _db.openDataBase();
                    } catch (IOException e) {
                        _db = null;
                    }

                    if (_db != null) {

                        String query = ParamsDBHelper.getQuery("ua");
                        SQLiteCursor cursor = null;

                        try {
                            cursor = _db.runQuery(query);
                            if (cursor.moveToFirst()) {
                                _ua = cursor.getString(1);
                            }
                        } catch (Exception e) {
                            String error = "";

                            Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():error, e);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }

                            _db.close();
                        }
                    }
		}

		return _ua;
	}

	/**
	 * Builds a map from column 1 (name) to column 2 (value) for the given campaign type. A
	 * repeated name keeps the last row's value. The map is empty when the database can't be opened
	 * or the query fails.
	 */
	public static HashMap<String, String> getCampaniasParameters(Context context, Enumeraciones.TipoCampania tipo) {

		HashMap<String, String> _values = new HashMap<String, String>();
                String _dbName = DBHelper.getDBName(context);

                DBHelper _db;
                try {
                    _db = new DBHelper(context, _dbName);
                    _db.openDataBase();
                } catch (IOException e) {
                    _db = null;
                }

		if (_db != null) {
			String query = CampaniasDBHelper.getQuery(tipo);
                        SQLiteCursor cursor = null;

                        try {
                            cursor = _db.runQuery(query);
                            if (cursor.moveToFirst()) {
                                do {
                                    _values.put(cursor.getString(1), cursor.getString(2));
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            String error = "";
                            Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : error, e);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }

                            _db.close();
                        }
		}

		return _values;
	}

	/**
	 * Unlike the other array mappers, this one never returns null: a null or empty cursor gives a
	 * zero-length array. It also does not check isClosed.
	 */
	public static Storytelling[] getMultiStorytellingObj(Cursor cursor) {

		Storytelling[] _settingsBundleArray;
		if (cursor != null  && cursor.moveToFirst()) {
                    _settingsBundleArray = new Storytelling[cursor.getCount()];
                    
                    int _idx = 0;
                    do {
                        StorytellingBuilder _builder = new StorytellingBuilder();
                        
                        // The gigapixel and object codes (columns 5 and 6) are optional and stay
                        // null when absent. The audio guide and audio tour flags (columns 7 and 8)
                        // are true only for 1.
                        Integer _nCodGigapixel = null;
                        if (!cursor.isNull(5)) {
                            _nCodGigapixel = cursor.getInt(5);
                        }

                        Integer _nCodObjeto = null;
                        if (!cursor.isNull(6)) {
                            _nCodObjeto = cursor.getInt(6);
                        }

                        _builder.setnCodStorytelling(cursor.getInt(0)).
                                setcNomStorytelling(cursor.getString(1)).
                                setnCodTipoStorytelling(cursor.getInt(2)).
                                setcDescStorytelling(cursor.getString(3)).
                                setcAdjunto(cursor.getString(4)).
                                setnCodGigapixel(_nCodGigapixel).
                                setnCodObjeto(_nCodObjeto).
                                setAudioGuia(cursor.getInt(7)==1).
                                setAudioTour(cursor.getInt(8)==1);

                        _settingsBundleArray[_idx++] = _builder.createStorytelling();

                    } while (cursor.moveToNext());
		} else {
                    _settingsBundleArray = new Storytelling[0];
                }

		return _settingsBundleArray;
	}		
}
