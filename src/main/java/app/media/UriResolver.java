/*
 * Turns a storage root string plus a file name into a Uri or an absolute path. It handles content
 * tree roots, file roots and bare paths. Content roots are resolved through DocumentFile lookups,
 * falling back to a File resolver. Path lookups for content roots are memoised in a shared static
 * map.
 */
package app.media;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.video.downloader.SelfApplication;

import java.io.File;
import java.util.HashMap;

/**
 * filePathCache is keyed by root and file name, so the same name under another root is looked up
 * anew.
 */
public class UriResolver {
    public static HashMap<String, String> filePathCache = new HashMap<>();

    /**
     * For a content root, it tries the document tree entry, then a resolved File, then the root's
     * path joined with the name. A file root gets the name appended as a segment. Any other root
     * is treated as a filesystem directory.
     */
    public static Uri resolveUri(String path, String file) {
        Uri root = Uri.parse(path);
        String scheme = root.getScheme();
        if ("content".equals(scheme)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DocumentFile documentTree = DocumentFile.fromTreeUri(SelfApplication.instance, root);
                if (documentTree != null) {
                    DocumentFile media = documentTree.findFile(file);
                    if (media != null) {
                        return media.getUri();
                    }
                    File fallback = DownloadFiles.resolveChildFile(SelfApplication.instance, root, file);
                    if (fallback != null) {
                        return Uri.fromFile(fallback);
                    }
                }
            }
            return Uri.fromFile(new File(root.getPath(), file));
        } else if ("file".equals(scheme)) {
            return root.buildUpon().appendPath(file).build();
        } else {
            return Uri.fromFile(new File(path, file));
        }
    }

    /**
     * A null or empty path returns the bare file name instead of a Uri string.
     */
    public static String resolveUriString(String path, String file) {
        if (!TextUtils.isEmpty(path)) {
            return resolveUri(path, file).toString();
        }
        return file;
    }

    /**
     * Returns an empty string when no path is found: for other schemes, below Lollipop, or when
     * the resolver returns null. Only successful content lookups are cached, so misses are retried
     * on each call.
     */
    public static String resolvePath(Uri root, String file) {
        String scheme = root.getScheme();
        String path = "";
        if ("content".equals(scheme)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (filePathCache.containsKey(root + File.separator + file)) {
                    return filePathCache.get(root + File.separator + file);
                }
                File fallback = DownloadFiles.resolveChildFile(SelfApplication.instance, root, file);
                if (fallback != null) {
                    filePathCache.put(root + File.separator + file, fallback.getAbsolutePath());
                    return fallback.getAbsolutePath();
                }
            }
        } else if ("file".equals(scheme)) {
            return DownloadFiles.joinPath(root.getPath(), file);
        }
        return path;
    }
}
