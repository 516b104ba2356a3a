package cysator.jallelia.com.secondcanvaslibrary.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;

/**
 * Serves, read-only, the share image that FichaPresenterImpl writes to the temporary folder of
 * GestorRecursos: content://AUTHORITY_CACHEDFILEPROVIDER_CONTENTPROVIDER/ShareImage.png. The last
 * path segment is the file name. Nothing can be inserted, updated or deleted.
 */
public class CachedFileProvider extends ContentProvider {

    private static final String MIME_TYPE = "image/png";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Only the name is kept from the last segment, so no file outside that folder can be named.
     */
    private File getFile(Uri uri) {
        String _fileName = new File(uri.getLastPathSegment()).getName();
        return new File(GestorRecursos.getPathFile(getContext(), _fileName, true));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File _file = getFile(uri);
        MatrixCursor _cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        _cursor.addRow(new Object[]{_file.getName(), _file.length()});
        return _cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
