/*
 * Checks for a named file inside a folder, using DocumentFile lookups for a granted content: tree
 * and java.io.File for anything else.
 */
package app.core.storage;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.video.downloader.SelfApplication;

import java.io.File;

/**
 * Tells whether a folder holds a file of a given name. The folder is a file: URI (or a plain
 * path) or a content: document tree granted through the storage access framework.
 */
public class DocumentChecker {

    public static final DocumentChecker instance = new DocumentChecker();

    public boolean exists(Uri dir, String name) {
        if ("content".equals(dir.getScheme())) {
            DocumentFile tree = DocumentFile.fromTreeUri(SelfApplication.instance, dir);
            // A null tree and a missing child of that name both read as absent.
            DocumentFile file = tree != null ? tree.findFile(name) : null;
            return file != null && file.exists();
        }
        return new File(dir.getPath(), name).exists();
    }
}
