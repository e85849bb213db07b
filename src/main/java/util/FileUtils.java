package util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Resolves a picked image Uri to a file path the app can read later. */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Whether the path lies in the folder where the app keeps its own photos (its camera captures
     * and the copies of picked images); only such files are the app's to delete.
     */
    public static boolean isOwnPhoto(Context context, String path) {
        try {
            return path != null && new File(path).getCanonicalPath().startsWith(picturesDir(context).getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The path of a file:// Uri; for any other Uri (content://) the picked stream is copied into
     * the app's external Pictures folder and the copy's path is returned. Null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(picturesDir(context), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            copy.delete();
            return null;
        }
    }

    /** The app's external Pictures folder, or its files folder when there is no external storage. */
    private static File picturesDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : context.getFilesDir();
    }
}
