// Stand-in for androidx's FileProvider (not served here): makes content Uris for files in the cache dir.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class FileProvider {
    /** content://authority/cache/path-under-the-cache-dir; IllegalArgumentException for a file outside it. */
    public static Uri getUriForFile(Context context, String authority, File file) throws IOException {
        String root = context.getCacheDir().getCanonicalPath() + File.separator;
        String path = file.getCanonicalPath();
        if (!path.startsWith(root)) {
            throw new IllegalArgumentException("No configured root contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority).appendPath("cache")
                .appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
    }
}
