// Stand-in for the part of PRDownloader (as built into the app, in com.downloader.internal.stream) that writes
// downloads into a storage-access tree (a content:// directory URI): not served by any registry. The one instance
// holds the application context. openOutputStream(tree, name) opens name for writing (creating it),
// replace(tree, temp, name) replaces name with temp, delete(tree, name) deletes name.
package com.downloader.internal.stream;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.IOException;
import java.io.OutputStream;

public class DocumentTreeStorage {

    public static DocumentTreeStorage instance;

    public final Context context;

    public DocumentTreeStorage(Context context) {
        this.context = context;
    }

    public DocumentFile tree(String treeUri) throws IOException {
        DocumentFile dir = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        if (dir == null)
            throw new IOException("no tree " + treeUri);
        return dir;
    }

    public OutputStream openOutputStream(String treeUri, String name) throws IOException {
        DocumentFile dir = tree(treeUri);
        DocumentFile file = dir.findFile(name);
        if (file == null)
            file = dir.createFile("application/octet-stream", name);
        if (file == null)
            throw new IOException("cannot create " + name + " in " + treeUri);
        OutputStream out = context.getContentResolver().openOutputStream(file.getUri(), "wt");
        if (out == null)
            throw new IOException("cannot write " + file.getUri());
        return out;
    }

    public void replace(String treeUri, String tempName, String name) throws IOException {
        DocumentFile dir = tree(treeUri);
        DocumentFile existing = dir.findFile(name);
        if (existing != null)
            existing.delete();
        DocumentFile temp = dir.findFile(tempName);
        if (temp == null || !temp.renameTo(name))
            throw new IOException("cannot rename " + tempName + " to " + name + " in " + treeUri);
    }

    public void delete(String treeUri, String name) {
        try {
            DocumentFile file = tree(treeUri).findFile(name);
            if (file != null)
                file.delete();
        } catch (IOException | RuntimeException e) {
            // Nothing to delete.
        }
    }
}
