package cysator.jallelia.com.secondcanvaslibrary.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;

/**
 * Gestor de los ficheros de la aplicación y de su descarga.
 * Hay dos carpetas: la temporal (isTmpCache = true, &lt;cacheDir&gt;/TmpDir), donde se guardan las
 * imágenes descargadas con el hash de su URL como nombre y la imagen a compartir, y la permanente
 * (isTmpCache = false, &lt;filesDir&gt;/PermDir), donde se descargan los paquetes offline con el
 * nombre del fichero de la URL. Los assets se buscan con ese mismo nombre.
 */
public class GestorRecursos {

    private static final String TAG = GestorRecursos.class.getName();

    private static final OkHttpClient mHttpClient = new OkHttpClient();

    static {
        mHttpClient.setConnectTimeout(Constantes.CONNECT_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);
        mHttpClient.setReadTimeout(Constantes.SOCKET_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);
    }

    /**
     * Devuelve la ruta absoluta de la carpeta temporal o de la permanente, creándola si no existe.
     */
    public static String getPathDir(Context context, boolean isTmpCache) {
        File _dir;
        if (isTmpCache) {
            _dir = new File(context.getCacheDir(), Constantes.TMP_DIRNAME);
        } else {
            _dir = new File(context.getFilesDir(), Constantes.PERM_DIRNAME);
        }
        if (!_dir.exists()) {
            _dir.mkdirs();
        }
        return _dir.getAbsolutePath();
    }

    public static String getPathFile(Context context, String fileName, boolean isTmpCache) {
        return new File(getPathDir(context, isTmpCache), fileName).getAbsolutePath();
    }

    public static boolean existsFileInAssets(Context context, String fileAsset) {
        return com.jallelia.visorlibrary.util.Helper.existsBitmapInAssets(context, fileAsset);
    }

    public static boolean existsFileInSD(Context context, String fileName, boolean isTmpCache) {
        return new File(getPathFile(context, fileName, isTmpCache)).exists();
    }

    /**
     * Busca el fichero como getBitmap: fileAsset en los assets y en la carpeta permanente, y
     * fileName en la temporal. Cualquiera de los dos puede ser null.
     */
    public static boolean existsFile(Context context, String fileAsset, String fileName) {
        return (!TextUtils.isEmpty(fileAsset) && (existsFileInAssets(context, fileAsset) || existsFileInSD(context, fileAsset, false)))
                || (!TextUtils.isEmpty(fileName) && existsFileInSD(context, fileName, true));
    }

    /**
     * Lee la imagen de los assets (fileAsset), de la carpeta permanente (fileAsset) o de la
     * temporal (fileName), en ese orden. Con reqWidth y reqHeight se reduce al tamaño pedido.
     * Devuelve null si no está en ningún sitio o no se puede decodificar.
     */
    public static Bitmap getBitmap(Context context, String fileAsset, String fileName, Integer reqWidth, Integer reqHeight) {
        Bitmap _bitmap = null;
        if (!TextUtils.isEmpty(fileAsset)) {
            if (existsFileInAssets(context, fileAsset)) {
                _bitmap = com.jallelia.visorlibrary.util.Helper.getBitmapFromAssets(context, fileAsset, reqWidth, reqHeight);
            } else if (existsFileInSD(context, fileAsset, false)) {
                _bitmap = com.jallelia.visorlibrary.util.Helper.getBitmapFromSD(context, getPathDir(context, false), fileAsset, reqWidth, reqHeight);
            }
        }
        if (_bitmap == null && !TextUtils.isEmpty(fileName) && existsFileInSD(context, fileName, true)) {
            _bitmap = com.jallelia.visorlibrary.util.Helper.getBitmapFromSD(context, getPathDir(context, true), fileName, reqWidth, reqHeight);
        }
        return _bitmap;
    }

    /**
     * Descarga la URL y la guarda como fileName. Devuelve false si la respuesta no es correcta o
     * falla la descarga, y entonces no deja el fichero.
     */
    public static boolean downloadAndSaveFile(Context context, String url, String fileName, boolean isTmpCache) {
        boolean _isOk = false;
        File _file = new File(getPathFile(context, fileName, isTmpCache));
        try {
            Response _response = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();
            if (_response.isSuccessful()) {
                com.jallelia.visorlibrary.util.Helper.writeBytesToFile(_file, _response.body().bytes());
                _isOk = true;
            } else {
                _response.body().close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "", e);
            _file.delete();
        }
        return _isOk;
    }

    public static boolean saveBitmapToSD(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format, boolean isTmpCache) {
        boolean _isOk = false;
        FileOutputStream _out = null;
        try {
            _out = new FileOutputStream(getPathFile(context, fileName, isTmpCache));
            _isOk = bitmap.compress(format, 100, _out);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "", e);
        } finally {
            if (_out != null) {
                try {
                    _out.close();
                } catch (IOException e) {
                }
            }
        }
        return _isOk;
    }

    public static boolean deleteBitmap(Context context, String fileName, boolean isTmpCache) {
        return new File(getPathFile(context, fileName, isTmpCache)).delete();
    }

    /**
     * Pone en el reproductor el audio de los assets o de la carpeta permanente (fileAsset) y, si no
     * está, la URL, y lo prepara en segundo plano: el reproductor avisa con su OnPreparedListener.
     */
    public static void getMP3(Context context, String fileAsset, String url, MediaPlayer player) throws IOException {
        if (existsFileInAssets(context, fileAsset)) {
            AssetFileDescriptor _afd = context.getAssets().openFd(fileAsset);
            player.setDataSource(_afd.getFileDescriptor(), _afd.getStartOffset(), _afd.getLength());
            _afd.close();
        } else if (existsFileInSD(context, fileAsset, false)) {
            player.setDataSource(getPathFile(context, fileAsset, false));
        } else {
            player.setDataSource(url);
        }
        player.prepareAsync();
    }

    /**
     * Descarga la URL y devuelve el cuerpo de la respuesta, o null si falla.
     */
    public static String getJSON(String url) {
        String _json = null;
        try {
            Response _response = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();
            if (_response.isSuccessful()) {
                _json = _response.body().string();
            } else {
                _response.body().close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "", e);
        }
        return _json;
    }
}
