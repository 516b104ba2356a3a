/*
 * Static helpers for a gigapixel tile viewer: screen and density measurements, working out which
 * tile columns and rows of the current level fall inside the view, building integer keys for
 * tiles, and caching downloaded images as files in the app cache. They also decode bitmaps from
 * assets, cache files or byte arrays, optionally shrunk to a requested size, and read zoom and
 * translation out of a Matrix. The only shared state is the cache folder on disk. Save, exists,
 * delete and get all derive the file name from url.hashCode(), so they address the same file for
 * the same URL. Sized decodes run in two passes: bounds first, then a subsampled decode.
 */
package com.jallelia.visorlibrary.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.jallelia.visorlibrary.beans.Dimension;
import com.jallelia.visorlibrary.beans.IndexDownloadParameter;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.controls.BaseGigapixelBoardView;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.regex.Pattern;

/**
 * Holds only static methods and two constants; no instance state is kept.
 */
public class Helper {
    /**
     * Subfolder under the cache root where every cached image file is written, looked up and
     * deleted.
     */
    private static final String DEFAULT_CACHE_DIR = "photos";
    private static final String TAG = Helper.class.getName();

    /**
     * Change of base: ln(x)/ln(base), so log(4, 2) gives 2. A non-positive x gives NaN or negative
     * infinity, and base 1 divides by zero.
     */
    public static double log(double x, double base) {
        return (Math.log(x) / Math.log(base));
    }


    /**
     * Looks the system dimension up by name in the "android" package; getIdentifier returns 0 when
     * no such resource exists, so the method then returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The content view's top includes both the status bar and any title bar, so subtracting the
     * status bar leaves the title bar. Before layout getTop() is 0, which would give minus the
     * status bar height.
     */
    public static int getTitleBarHeight(Activity context) {
        int viewTop = context.getWindow().findViewById(android.R.id.content).getTop();
        return (viewTop - getStatusBarHeight(context));
    }

    @SuppressLint("NewApi")
    public static int getSoftButtonsBarHeight(Activity context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            // getRealMetrics is only available with API 17 and +
            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            // Overwrites the same metrics object, which is why the usable height was copied into a
            // local first.
            context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight) {
                result = realHeight - usableHeight;
            }
        }
        return result;
    }

    /**
     * Rounds dp times density to the nearest pixel, e.g. 16 dp at density 2.625 gives 42. A null
     * context yields 0.
     */
    public static int dpToPx(Context context, float dp) {
        int px = 0;
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            return Math.round(dp * density);
        }
        return px;
    }

    /**
     * Buckets a density into 1, 2, 4 or 8: below 2 gives 1, [2, 3) gives 2, [3, 4] gives 4,
     * anything above 4 gives 8. For example 2.625 gives 2 and 3.5 gives 4. NaN fails every
     * comparison and lands in 8.
     */
    public static int getScaleDevice(float screenDensity) {
        int _screenDensity = 1;
        if (screenDensity < 2) {
            _screenDensity = 1;
        } else if (screenDensity >= 2 && screenDensity < 3) {
            _screenDensity = 2;
        } else if (screenDensity >= 3 && screenDensity <= 4) {
            _screenDensity = 4;
        } else {
            _screenDensity = 8;
        }
        return _screenDensity;
    }

    /**
     * Returns the inclusive range of visible tiles as {xMin, yMin, xMax, yMax}, clamped to the
     * level's grid. It returns null when there is no gigapixel data, or when the image's top-left
     * lies past the right or bottom edge of the control.
     */
    public static int[] getIndexToDownload(IndexDownloadParameter indexDownloadParameter) {
        // Makes the origin relative to the control's top-left corner. Zero means the image edge
        // lines up with the control edge; a negative value means the image is scrolled past that
        // edge.
        PointF _originPoint = new PointF(indexDownloadParameter.getOriginPoint().x - indexDownloadParameter.getRectPosition().left, indexDownloadParameter.getOriginPoint().y - indexDownloadParameter.getRectPosition().top);

        int[] _calcImagesMinMax = null;
        if (indexDownloadParameter.getGigapixelData() != null) {
            Integer _numImgXMin = 0;
            Integer _numImgXMax = 0;
            Integer _numImgYMin = 0;
            Integer _numImgYMax = 0;

            float _heightControl = indexDownloadParameter.getRectPosition().height();
            float _widthControl = indexDownloadParameter.getRectPosition().width();

            // Grid size (columns in X, rows in Y) of the current level; used only to clamp the
            // computed indices.
            Dimension _imagesForLevel = indexDownloadParameter.getGigapixelData().imagesForLevel(indexDownloadParameter.getCurrentLevel());
            // On-screen size of one tile at the current scale and level. The same value divides
            // both X and Y distances, so tiles are treated as square. Dividing a pixel distance by
            // it gives a tile index.
            double _sizeTile = indexDownloadParameter.getGigapixelData().sizeScale(indexDownloadParameter.getCurrentScale(), indexDownloadParameter.getCurrentLevel());
            boolean _hasResults = true;
            // Together with this test, the four branches below cover every non-NaN origin, so the
            // index variables are always set before clamping.
            if (_originPoint.y > _heightControl || _originPoint.x > _widthControl) {
                _numImgXMin = -1;
                _numImgXMax = -1;
                _numImgYMin = -1;
                _numImgYMax = -1;

                _hasResults = false;
            } else if (_originPoint.x <= 0 && _originPoint.y <= 0) {
                //las dos posiciones son negativas, entonces horizontal y vertical son visibles
                _numImgXMin = Integer.valueOf((int) Math.floor(Math.abs(_originPoint.x) / _sizeTile) + 1).intValue() - 1;
                _numImgXMax = Integer.valueOf((int) Math.floor((Math.abs(_originPoint.x) + indexDownloadParameter.getRectPosition().width()) / _sizeTile) + 1).intValue() - 1;
                _numImgYMin = Integer.valueOf((int) Math.floor(Math.abs(_originPoint.y) / _sizeTile) + 1).intValue() - 1;
                _numImgYMax = Integer.valueOf((int) Math.floor((Math.abs(_originPoint.y) + indexDownloadParameter.getRectPosition().height()) / _sizeTile) + 1).intValue() - 1;

            } else if (_originPoint.x > 0 && _originPoint.x <= _widthControl && _originPoint.y <= 0) {
                // Left edge of the image inside the control, top scrolled past. Columns start at 0
                // and span the remaining width, e.g. x = 200, width 1080, size 256 gives
                // floor(880/256) = 3. Rows are computed as in the previous branch.
                _numImgXMax = Integer.valueOf((int) Math.floor((_widthControl - _originPoint.x) / _sizeTile) + 1).intValue() - 1;
                _numImgXMin = 0;
                _numImgYMin = Integer.valueOf((int) Math.floor(Math.abs(_originPoint.y) / _sizeTile) + 1).intValue() - 1;
                _numImgYMax = Integer.valueOf((int) Math.floor((Math.abs(_originPoint.y) + indexDownloadParameter.getRectPosition().height()) / _sizeTile) + 1).intValue() - 1;

            } else if (_originPoint.y > 0 && _originPoint.y <= _heightControl && _originPoint.x > 0 && _originPoint.x <= _widthControl) {//significa que la imagen es mas pequena que la region de control
                // Image starts inside the control on both axes, so both ranges start at 0 and
                // cover only the space right of and below the origin.
                _numImgXMax = Integer.valueOf((int) Math.floor((_widthControl - _originPoint.x) / _sizeTile) + 1).intValue() - 1;
                _numImgXMin = 0;
                _numImgYMax = Integer.valueOf((int) Math.floor((_heightControl - _originPoint.y) / _sizeTile) + 1).intValue() - 1;
                _numImgYMin = 0;

            } else if (_originPoint.x <= 0 && _originPoint.y > 0 && _originPoint.y <= _heightControl) {
                // Mirror of the second branch: rows start at 0 and span the height below the
                // origin, while columns use the scrolled-past formulas.
                _numImgYMax = Integer.valueOf((int) Math.floor((_heightControl - _originPoint.y) / _sizeTile) + 1).intValue() - 1;
                _numImgYMin = 0;

                _numImgXMin = Integer.valueOf((int) Math.floor(Math.abs(_originPoint.x) / _sizeTile) + 1).intValue() - 1;
                _numImgXMax = Integer.valueOf((int) Math.floor((Math.abs(_originPoint.x) + indexDownloadParameter.getRectPosition().width()) / _sizeTile) + 1).intValue() - 1;
            }

            // Clamps each index into [0, count - 1], e.g. a max of 6 on a 5-column level becomes
            // 4. If a level had zero rows or columns, the upper bound -1 would win and the index
            // would become -1.
            if (_hasResults) {
                _calcImagesMinMax = new int[4];
                _numImgYMin = Math.min(Math.max(0, _numImgYMin), _imagesForLevel.getY() - 1);
                _numImgYMax = Math.min(Math.max(0, _numImgYMax), _imagesForLevel.getY() - 1);

                _numImgXMin = Math.min(Math.max(0, _numImgXMin), _imagesForLevel.getX() - 1);
                _numImgXMax = Math.min(Math.max(0, _numImgXMax), _imagesForLevel.getX() - 1);

                // Array order matters to callers: minimum X, minimum Y, maximum X, maximum Y, all
                // inclusive.
                _calcImagesMinMax[0] = _numImgXMin;
                _calcImagesMinMax[1] = _numImgYMin;

                _calcImagesMinMax[2] = _numImgXMax;
                _calcImagesMinMax[3] = _numImgYMax;
            }
        }

        return _calcImagesMinMax;
    }

    /**
     * Delegates using the tile's depth, coordinates and the hashCode of its mode.
     */
    public static int getKeyGraphics(Tile tile) {
        return getKeyGraphics(tile.getDeep(), tile.getX(), tile.getY(), tile.getMode().hashCode());
    }

    /**
     * Hashes the string "level-x-y-mode", e.g. "3-5-7-0". Equal inputs always give the same key,
     * but as a 32-bit String hash, different tiles are not guaranteed distinct keys.
     */
    public static int getKeyGraphics(int nivel, int numImgX, int numImgY, int mode) {
        return String.valueOf(nivel).concat("-").concat(String.valueOf(numImgX)).concat("-").concat(String.valueOf(numImgY)).concat("-").concat(String.valueOf(mode)).hashCode();
    }

    /**
     * Prefers the external cache directory and falls back to internal cache when
     * getExternalCacheDir() returns null, e.g. when storage is not mounted. The subfolder is
     * created on demand, so it reappears on the next call if the cache was cleared.
     */
    private static String getPathToSaveBitmap(Context context) {
        File _rootCache = context.getExternalCacheDir();

        if (_rootCache == null) {
            _rootCache = context.getCacheDir();
        }
        File _CacheDir = new File(_rootCache, DEFAULT_CACHE_DIR);
        if (!_CacheDir.exists()) {
            _CacheDir.mkdirs();
        }
        return _CacheDir.getAbsolutePath();
    }

    /**
     * Caches a decoded bitmap as PNG under the decimal url.hashCode(), which may be negative, e.g.
     * "-1234". PNG is lossless, so the quality of 100 has no effect. The result is whatever
     * compress reports; an existing file is truncated and rewritten.
     */
    public static boolean saveBitmaptoSD(Context context, Bitmap bmp, String url) {
        String filename = String.valueOf(url.hashCode());
        boolean _isOk = false;

        String path = getPathToSaveBitmap(context);
        File _file = new File(path, filename);
        // If creating the file throws, _exists stays false, nothing is written and the method
        // returns false.
        boolean _exists = _file.exists();
        if (!_exists) {
            try {
                _exists = _file.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        if (_exists) {
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(_file);
                _isOk = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch (FileNotFoundException fnfe) {
                Log.e(TAG, "error", fnfe);
                _isOk = false;
            } catch (Exception ex) {
                Log.e(TAG, "error", ex);
            } finally {
                // Flush and close sit in separate try blocks so a failed flush still lets the
                // stream be closed.
                if (fOut != null) {
                    try {
                        fOut.flush();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        return _isOk;
    }

    /**
     * Stores the downloaded bytes exactly as received, without decoding. Returns true only when
     * writeBytesToFile completed without throwing.
     */
    public static boolean saveBitmaptoSD(Context context, byte[] response, String url) {
        String filename = String.valueOf(url.hashCode());
        boolean _isOk = false;

        String path = getPathToSaveBitmap(context);
        File _file = new File(path, filename);
        boolean _exists = _file.exists();
        if (!_exists) {
            try {
                _exists = _file.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        if (_exists) {
            try {
                writeBytesToFile(_file, response);
                _isOk = true;
            } catch (Exception ex) {
                Log.e(TAG, "error", ex);
            }
        }
        return _isOk;
    }

    /**
     * Derives the same name and folder as the save methods, so it reports true once a save for
     * that URL has created the file.
     */
    public static boolean existsBitmapInSD(Context context, String url) {
        String filename = String.valueOf(url.hashCode());
        String path = getPathToSaveBitmap(context);
        return existsBitmapInSD(path, filename);
    }

    /**
     * Checks only that the file is present, not that it holds a decodable image.
     */
    public static boolean existsBitmapInSD(String path, String filename) {
        File file = new File(path, filename);
        return file.exists();
    }

    /**
     * Probes by opening and closing the asset stream. A missing asset makes open throw, which
     * leaves the result false, as does a null context.
     */
    public static boolean existsBitmapInAssets(Context context, String file) {
        boolean exists = false;
        if (context != null){
            AssetManager _assetManager = context.getAssets();
            try {
                InputStream _stream = _assetManager.open(file);
                if (_stream != null){
                    _stream.close();
                    exists = true;
                } else {
                    _assetManager.close();
                }
            } catch (IOException e) {
            }
        }
        return exists;
    }

    /**
     * Decodes the asset at full resolution with default options. Returns null for a null context,
     * a missing asset, or data BitmapFactory cannot decode. Exceptions are logged only when they
     * carry a non-empty message.
     */
    public static Bitmap getBitmapFromAssets(Context context, String file) {
        Bitmap bitmap = null;
        if (context != null){
            AssetManager _assetManager = context.getAssets();
            InputStream istr = null;
            try {
                istr = _assetManager.open(file);
                bitmap = BitmapFactory.decodeStream(istr, null, null);
            } catch (FileNotFoundException fe) {
                if (fe.getMessage() != null && !fe.getMessage().isEmpty()) {
                    Log.e(TAG, fe.getMessage(), fe);
                }
            } catch (IOException ie) {
                if (ie.getMessage() != null && !ie.getMessage().isEmpty()) {
                    Log.e(TAG, ie.getMessage(), ie);
                }
            } finally {
                if (istr != null) {
                    try {
                        istr.close();
                    } catch (IOException ioex) {
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * With both sizes given, decoding takes two passes over the asset; the first pass consumes the
     * stream, so the asset is opened twice. Without sizes, the first stream is closed unused and
     * the decode uses a sample size of 1.
     */
    public static Bitmap getBitmapFromAssets(Context context, String file, Integer reqWidth, Integer reqHeight) {
        Bitmap bitmap = null;
        InputStream istr = null;
        if (context != null){
            AssetManager _assetManager = context.getAssets();
            try {
                istr = _assetManager.open(file);
            }catch (FileNotFoundException fe) {
                if (fe.getMessage() != null && !fe.getMessage().isEmpty()){
                    Log.e(TAG, fe.getMessage(), fe);
                }
            }catch (IOException ie) {
                if (ie.getMessage() != null && !ie.getMessage().isEmpty()){
                    Log.e(TAG, ie.getMessage(), ie);
                }
            }

            if (istr != null) {
                // One Options object carries the computed inSampleSize from the bounds pass into
                // the real decode.
                BitmapFactory.Options options = new BitmapFactory.Options();
                int mSampleSize = 1;
                if (reqWidth != null && reqHeight != null) {
                    try {
                        // With inJustDecodeBounds set, decodeStream only fills outWidth and
                        // outHeight and allocates no pixels.
                        options.inJustDecodeBounds = true;
                        options.inSampleSize = mSampleSize;

                        BitmapFactory.decodeStream(istr, null, options);
                        mSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                        options.inSampleSize = mSampleSize;
                        // Must be reset, or the second decode would again return no bitmap.
                        options.inJustDecodeBounds = false;
                    }
                    finally {
                        if (istr != null){
                            try {
                                istr.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } else {
                    try {
                        istr.close();
                    } catch (IOException e) {
                    }
                }

                // Fresh stream for the pixel decode, since the bounds pass read the first one to
                // its end.
                try {
                    istr = _assetManager.open(file);
                }catch (FileNotFoundException fe) {
                    if (fe.getMessage() != null && !fe.getMessage().isEmpty()){
                        Log.e(TAG, fe.getMessage(), fe);
                    }
                }catch (IOException ie) {
                    if (ie.getMessage() != null && !ie.getMessage().isEmpty()){
                        Log.e(TAG, ie.getMessage(), ie);
                    }
                }

                if (istr != null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(istr, null, options);
                    }finally {
                        if (istr != null){
                            try {
                                istr.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }



        return bitmap;
    }

    /**
     * Returns false both when no cached file exists for the URL and when the delete itself fails.
     */
    public static boolean deleteBitmap(Context context, String url){
        String filename = String.valueOf(url.hashCode());
        String path = getPathToSaveBitmap(context);
        File file = new File(path, filename);

        boolean _ok = false;
        if (file.exists()) {
            _ok = file.delete();
        }
        return _ok;
    }

    /**
     * Resolves the URL to its cache file name and folder, then reads that file at full size.
     */
    public static Bitmap getBitmapFromSD(Context context, String url) {
        String filename = String.valueOf(url.hashCode());
        String path = getPathToSaveBitmap(context);
        return getBitmapFromSD(path, filename);
    }


    public static Bitmap getBitmapFromSD(String path, String filename) {
        File _file = new File(path, filename);
        return getBitmapFromSD(_file);
    }

    /**
     * Reads the whole file into memory, then decodes it at full resolution. Returns null when the
     * file is missing, cannot be read, or does not hold an image.
     */
    public static Bitmap getBitmapFromSD(File file) {
        Bitmap _bitmap = null;
        if (file.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                byte[] _byte = readBytesFromFile(file);
                _bitmap = BitmapFactory.decodeByteArray(_byte, 0, _byte.length, options);
            } catch (IOException e) {
                Log.e(TAG, "error", e);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
        }
        return _bitmap;
    }

    /**
     * A null context returns null before any file access.
     */
    public static Bitmap getBitmapFromSD(Context context, String url, Integer reqWidth, Integer reqHeight) {
        String fileName = String.valueOf(url.hashCode());
        Bitmap bitmap = null;
        if (context != null){
            bitmap = getBitmapFromSD(context, getPathToSaveBitmap(context), fileName, reqWidth, reqHeight);
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromSD(Context context, String path, String filename, Integer reqWidth, Integer reqHeight) {
        File _file = new File(path, filename);
        return getBitmapFromSD(context, _file, reqWidth, reqHeight);
    }

    /**
     * Same two-pass scheme as the asset version, using a new FileInputStream per pass. When either
     * size is null, only the second pass runs, with default options.
     */
    public static Bitmap getBitmapFromSD(Context context, File _file, Integer reqWidth, Integer reqHeight) {
        Bitmap bitmap = null;
        if (context != null){
            FileInputStream fIn = null;
            int mSampleSize = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();

            if (reqWidth != null && reqHeight != null) {
                try {
                    fIn = new FileInputStream(_file);
                    options.inJustDecodeBounds = true;
                    options.inSampleSize = mSampleSize;

                    BitmapFactory.decodeStream(fIn, null, options);
                    mSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inSampleSize = mSampleSize;
                    options.inJustDecodeBounds = false;
                }catch (FileNotFoundException fe){
                    // The constructor threw, so no stream is open and null is returned without
                    // decoding.
                    return bitmap;
                }
                finally {
                    if (fIn != null){
                        try {
                            fIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Second stream for the pixel decode, since the bounds pass consumed the first.
            try {
                fIn = new FileInputStream(_file);
                bitmap = BitmapFactory.decodeStream(fIn, null, options);
            }catch (FileNotFoundException fe){
                if (fIn != null){
                    try {
                        fIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            finally {
                if (fIn != null){
                    try {
                        fIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Picks the subsampling factor from the shorter side: height/reqHeight for landscape sources,
     * otherwise width/reqWidth, rounded, then rounded down to a power of two. BitmapFactory treats
     * inSampleSize that way. Example: 4000x3000 with req 1000x750 gives round(3000/750) = 4, and
     * log2 gives 4. A ratio of 3 becomes 2. An image no larger than requested gives 1.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }

        // Round down to a power of two
        int power = (int)Math.floor(Math.log(inSampleSize)/Math.log(2));
        int val = (int)Math.pow(2, power);
        return val;
    }

    /**
     * Creates or truncates the file and writes every byte. The nested finally makes close run even
     * when flush throws, and exceptions reach the caller.
     */
    public static void writeBytesToFile(File theFile, byte[] bytes) throws IOException {

        BufferedOutputStream bos = null;

        try {
            FileOutputStream fos = new FileOutputStream(theFile);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        }
        finally {
            if (bos != null) {
                try {
                    bos.flush();
                } finally {
                    bos.close();
                }
            }
        }
    }

    /**
     * Sizes the array from file.length() up front. Java arrays cannot exceed Integer.MAX_VALUE
     * elements, hence the guard. An empty file yields an empty array.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();

        if (length > Integer.MAX_VALUE) {
            throw new IOException("Could not completely read file " +
                    file.getName() + " as it is too long (" + length + " bytes, max supported " + Integer.MAX_VALUE + ")");
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so the loop keeps going until the array is full
        // or read returns -1 at end of file.
        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }

    /**
     * Goes through the float's shortest decimal string, so 2.675f is seen as "2.675" and rounds
     * HALF_UP to 2.68, rather than as its binary value just below 2.675. NaN or infinity makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public static float Round(float val, int decimals) {
        return new BigDecimal(String.valueOf(val)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Returns the X scale entry. It equals the zoom only when the matrix holds scale and
     * translation without rotation or skew, and it is used for both axes.
     */
    public static float getScaleFactor(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);

        return values[Matrix.MSCALE_X];
    }

    /**
     * Entries 2 and 5 are MTRANS_X and MTRANS_Y, the translation, i.e. where the image's top-left
     * corner lands.
     */
    public static PointF getOriginPoint(Matrix matrix){
        float[] _values = new float[9];
        matrix.getValues(_values);

        float globalX = _values[2];
        float globalY = _values[5];

        return new PointF(globalX, globalY);
    }

    /**
     * Display.getSize reports the usable area in the current rotation, which can exclude system
     * decoration such as a navigation bar.
     */
    public static Point getScreenDimensions(Context context) {
        WindowManager _wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display _display = _wm.getDefaultDisplay();
        Point _size = new Point();

        _display.getSize(_size);
        return _size;
    }

    /**
     * From API 17 the runtime's processor count is used; older devices count CPU entries in sysfs
     * instead.
     */
    public static int getNumberOfCores() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        } else {
            return getNumCoresOldPhones();
        }
    }

    /**
     * Counts directory entries named cpuN. Any failure, including listFiles returning null for an
     * unreadable folder, leaves the fallback of 1.
     */
    private static int getNumCoresOldPhones() {
        int _cores = 1;
        try {
            File _dir = new File("/sys/devices/system/cpu/");
            File[] _files = _dir.listFiles(new CpuFilter());
            _cores = _files.length;
        } catch(Exception e) {
        }
        return _cores;
    }

    private static class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // matches needs the whole name to fit, so "cpu0" counts while "cpufreq" and "cpuidle"
            // do not.
            if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }

    /**
     * True only when the scaled picture fits vertically and the origin y equals location[1] plus
     * half the leftover height, with both rounded to two decimals. Example: view 1000, picture 400
     * at scale 1.5 = 600, location[1] = 200 gives 400.00, so an origin of 400.004 counts as
     * centred. A picture taller than the view always gives false.
     */
    public static boolean isVerticalCentered(IGigapixelBoard view, PointF originPoint, int[] location) {
        boolean _h = true;
        float _height = (view.getScaleFactor() * view.getHeightPicture());
        if (_height <= view.getHeight()) {
            if (Math.round(originPoint.y * 100f) / 100f != Math.round(
                    ((float) location[1] + ((float) (view.getHeight() - _height) / 2f)) * 100f)
                    / 100f) {
                _h = false;
            }
        } else {
            _h = false;
        }
        return _h;
    }

    /**
     * Horizontal counterpart: uses width, getWidthPicture and location[0] in the same rounded
     * comparison.
     */
    public static boolean isHorizontalCentered(IGigapixelBoard view, PointF originPoint, int[] location) {
        boolean _w = true;
        float _width = view.getScaleFactor() * view.getWidthPicture();
        if (_width <= view.getWidth()) {
            if (Math.round(originPoint.x * 100f) / 100f != Math.round(
                    ((float) location[0] + ((float) (view.getWidth() - _width) / 2f)) * 100f)
                    / 100f) {
                _w = false;
            }
        } else {
            _w = false;
        }
        return _w;
    }

    /**
     * Same rule as the IGigapixelBoard overload for the concrete view type; keep the two in step
     * when changing either.
     */
    public static boolean isVerticalCentered(BaseGigapixelBoardView view, PointF originPoint, int[] location) {
        boolean _h = true;
        float _height = (view.getScaleFactor() * view.getHeightPicture());
        if (_height <= view.getHeight()) {
            if (Math.round(originPoint.y * 100f) / 100f != Math.round(
                    ((float) location[1] + ((float) (view.getHeight() - _height) / 2f)) * 100f)
                    / 100f) {
                _h = false;
            }
        } else {
            _h = false;
        }
        return _h;
    }

    /**
     * Concrete-view twin of the horizontal check; its logic must match the interface version.
     */
    public static boolean isHorizontalCentered(BaseGigapixelBoardView view, PointF originPoint, int[] location) {
        boolean _w = true;
        float _width = view.getScaleFactor() * view.getWidthPicture();
        if (_width <= view.getWidth()) {
            if (Math.round(originPoint.x * 100f) / 100f != Math.round(
                    ((float) location[0] + ((float) (view.getWidth() - _width) / 2f)) * 100f)
                    / 100f) {
                _w = false;
            }
        } else {
            _w = false;
        }
        return _w;
    }

    @Nullable
    public static Bitmap getBitmap(byte[] response, Integer reqWidth, Integer reqHeight) {
        boolean _retry = false;
        boolean _recycle = false;
        Bitmap _bitmap = null;
        try {
            if (reqWidth != null && reqHeight != null){
                _bitmap = decodeSampledBitmapFromResource(response, reqWidth, reqHeight);
            } else {
                _bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
            }

        } catch (OutOfMemoryError ofm) {
            Log.d(TAG, "OutOfMemoryError: " + ofm.toString());

            if (_recycle) {
                _bitmap.recycle();
                _bitmap = null;
            }
            // Both calls issue the same request, and the VM may ignore it; they only try to free
            // memory before the retry.
            System.gc();
            Runtime.getRuntime().gc();

            _retry = true;
        } catch (Exception ex) {
            Log.d(TAG, "error", ex);

            if (_recycle){
                _bitmap.recycle();
                _bitmap = null;
            }
        }

        // Only an OutOfMemoryError sets _retry, so ordinary decode exceptions end with the value
        // from the first attempt.
        if (_retry) {
            try {
                if (reqWidth != null && reqHeight != null){
                    _bitmap = decodeSampledBitmapFromResource(response, reqWidth, reqHeight);
                } else {
                    _bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                }
            } catch (OutOfMemoryError ofm) {
                Log.d(TAG, "OutOfMemoryError: " + ofm.toString());

                if (_bitmap != null) {
                    _bitmap.recycle();
                    _bitmap = null;
                }
                System.gc();
                Runtime.getRuntime().gc();

            } catch (Exception ex) {
                Log.d(TAG, "error", ex);
                if (_bitmap != null) {
                    _bitmap.recycle();
                    _bitmap = null;
                }
            }
        }

        return _bitmap;
    }

    /**
     * Bounds pass, sample size, decode, then exact fit. Example: 4000x2000 with req 1000x1000
     * samples by 2 to 2000x1000, and resizeBitmap scales that to 1000x500. Undecodable data leaves
     * outWidth and outHeight at -1, so the sample size is 1, the decode returns null, and
     * resizeBitmap skips scaling, returning null.
     */
    private static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        bitmap = resizeBitmap(bitmap, options, reqWidth, reqHeight);
        return bitmap;
    }

    /**
     * Computes the largest size with the source aspect ratio that fits the requested box. Options
     * here holds the sampled bitmap's size, since the last decode filled outWidth and outHeight.
     * Example: 2000x1000 (ratio 2) into 1280x720 gives width 1280, height 640; into 1000x1000 it
     * gives height 1000, then width 2000 is too wide, so 1000x500. Casting truncates fractions.
     */
    private static Bitmap resizeBitmap (Bitmap bitmap, BitmapFactory.Options options, int reqWidth, int reqHeight){
        int new_width;
        int new_height;

        float ratio = (float) options.outWidth / (float) options.outHeight;

        if (reqWidth > reqHeight) {
            if (ratio > 1f) {
                new_width = reqWidth;
                new_height = (int) (new_width / ratio);

                if (new_height > reqHeight) {
                    new_height = reqHeight;
                    new_width = (int) (new_height * ratio);
                }
            } else {
                new_height = reqHeight;
                new_width = (int) (new_height * ratio);
            }
        } else {
            if (ratio > 1f) {
                new_height = reqHeight;
                new_width = (int) (new_height * ratio);

                if (new_width > reqWidth) {
                    new_width = reqWidth;
                    new_height = (int) (new_width / ratio);
                }
            } else {
                new_width = reqWidth;
                new_height = (int) (new_width / ratio);

                if (new_height > reqHeight) {
                    new_height = reqHeight;
                    new_width = (int) (new_height * ratio);
                }
            }
        }

        // Scales only when the sampled bitmap is wider than requested and at least as tall;
        // otherwise the sampled bitmap is returned as decoded, which can exceed the box on one
        // side.
        if (reqWidth < options.outWidth && reqHeight <= options.outHeight) {
            // Filtered scaling into a new bitmap. The source is then recycled, so only the
            // returned bitmap may be used afterwards.
            Bitmap out = Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
            bitmap.recycle();
            bitmap = out;
        }

        return bitmap;
    }

    /**
     * Produces a new bitmap of the same size and config by copying the pixels through a
     * memory-mapped temp file on external storage. The input is then recycled. createBitmap with a
     * width, height and config returns a mutable bitmap. If mapping throws an IOException, the
     * input is returned untouched. Needs write access to external storage.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        if (imgIn != null) {
            try {
                File file = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "temp.tmp");
                RandomAccessFile RAFile;
                RAFile = new RandomAccessFile(file, "rw");
                int width = imgIn.getWidth();
                int height = imgIn.getHeight();
                Bitmap.Config type = imgIn.getConfig();
                FileChannel channel;
                channel = RAFile.getChannel();
                MappedByteBuffer map;
                map = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                        imgIn.getRowBytes() * height);
                imgIn.copyPixelsToBuffer(map);
                imgIn.recycle();
                System.gc();
                imgIn = Bitmap.createBitmap(width, height, type);
                // copyPixelsToBuffer advanced the buffer position to the end, so it is rewound
                // before reading the pixels back.
                map.position(0);
                imgIn.copyPixelsFromBuffer(map);

                channel.close();
                RAFile.close();
                file.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imgIn;
    }
}
