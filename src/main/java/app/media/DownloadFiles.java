/*
 * Static helpers for files that can live either on a plain path or behind a content URI or storage
 * document tree. They cover extension parsing, JSON list persistence through Moshi and Okio,
 * saving screenshots off the main thread, and deletion by path or URI. Another group finds storage
 * volume roots from the app's external cache directories and maps external storage document IDs
 * back to real File objects, caching the volume list after the first successful lookup.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.video.downloader.DBModel;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import app.core.storage.DocumentChecker;

import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;
import androidx.documentfile.provider.DocumentFile;

import com.squareup.moshi.Types;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DownloadFiles {

    /**
     * Returns the text after the last dot: "clip.mp4" gives "mp4" and ".nomedia" gives "nomedia".
     * A name with no dot (start becomes 0) or ending in a dot ("clip.", start equals the length)
     * gives null.
     */
    public static String getFileExtension(String name) {
        int start = name.lastIndexOf('.') + 1;
        String extension = null;
        if (start > 0) {
            if (name.length() > start) {
                extension = name.substring(start);
            }
        }
        return extension;
    }

    /**
     * Null or empty paths are not content URIs; otherwise only the "content" scheme counts.
     */
    public static boolean isContentUri(String path) {
        return !TextUtils.isEmpty(path) && isContentUri(Uri.parse(path));
    }

    public static String joinPath(String base, String file) {
        return new StringBuilder().append(base).append(File.separator).append(file).toString();
    }

    public static boolean isContentUri(Uri uri) {
        return "content".equals(uri.getScheme());
    }

    /**
     * An empty source means filePath is a plain file path; otherwise source is parsed as a URI and
     * the check goes through DocumentChecker.
     */
    public static boolean existsInSource(String source, String filePath) {
        if (!TextUtils.isEmpty(source)) {
            return DocumentChecker.instance.exists(Uri.parse(source), filePath);
        }
        return new File(filePath).exists();
    }

    /**
     * Serializes the list as List of the given element type and writes it as UTF-8. Write failures
     * are only reported to Crashlytics, so callers get no signal that the file was not written.
     */
    public static <T> void writeJsonList(Type type, List<T> list, File file) {
        Type listType = Types.newParameterizedType(List.class, type);
        String json = AppInitializer.moshi.adapter(listType).toJson(list);
        try (BufferedSink buffer = Okio.buffer(Okio.sink(file))) {
            buffer.writeString(json, Charset.forName("utf-8"));
            buffer.flush();
        } catch (FileNotFoundException e) {
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Reads the whole file as UTF-8 and parses it as List of the given element type. Returns null
     * when the file is missing or cannot be read, so callers must handle null.
     */
    public static <T> List<T> readJsonList(Type type, File file) {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            String json = source.readString(Charset.forName("utf-8"));
            Type listType = Types.newParameterizedType(List.class, type);
            return (List<T>) AppInitializer.moshi.adapter(listType).fromJson(json);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the app's folder under the public Downloads directory.
     */
    public static String getDownloadDirectory() {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        return dir + "/" + ("VK Videos");
    }

    public static void saveScreenshot(Bitmap bitmap) {
        File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + ("VK Screenshots/"));
        // Creates the screenshot folder if needed; if that fails nothing is saved.
        if (imageDir.exists() || imageDir.mkdirs()) {
            // A random UUID name keeps each screenshot from overwriting an earlier one.
            File imageFile = new File(imageDir.getAbsolutePath(), UUID.randomUUID() + ".jpg");
            // JPEG compression at quality 90 runs on the parse executor. Its Boolean result is
            // passed on the UI thread to BitmapSaveTask along with the file and bitmap.
            bolts.Task.call(() -> {
                String imageFilePath = imageFile.getAbsolutePath();
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(new File(imageFilePath));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }, TaskRegistry.parseExecutor, null).continueWith(new BitmapSaveTask(imageFile, bitmap), bolts.Task.UI_THREAD_EXECUTOR, null);
        }
    }

    /**
     * Expects a task whose result is a Boolean. On true it records the file as a finished database
     * entry, asks the media scanner to index it and shows a toast. The bitmap is recycled whether
     * or not the save worked, so it must not be used afterwards. Returns null only to fit the
     * continuation signature.
     */
    public static Object onScreenshotSaved(File file, Bitmap bitmap, bolts.Task task) {
        if ((Boolean) task.getResult()) {
            DBModel model = new DBModel("", file.getName(), "", 0, file.getAbsolutePath());
            model.state = "FINISHED";
            AppInitializer.database.insertEntry(model);
            // Lets the media scanner pick up the new picture.
            SelfApplication.instance.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(file)));
            Toast.makeText(SelfApplication.instance, R.string.photo_saved, Toast.LENGTH_SHORT).show();
        }
        bitmap.recycle();
        return null;
    }

    /**
     * With no source the path is treated as a local file and the result is always true, even when
     * the file was absent or the delete did not succeed. With a source, the URI is built by
     * UriResolver and deleted through deleteUri.
     */
    public static boolean deleteFile(String source, String path) {
        if (TextUtils.isEmpty(source)) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            return true;
        }
        return deleteUri(UriResolver.resolveUri(source, path));
    }

    /**
     * Content URIs are deleted through DocumentFile, while "file" or scheme-less URIs go through
     * java.io.File. Any other scheme, or a content file that does not exist, returns false.
     */
    public static boolean deleteUri(Uri uri) {
        String scheme = uri.getScheme();
        boolean deleted = false;
        if ("content".equals(scheme)) {
            DocumentFile file = DocumentFile.fromSingleUri(SelfApplication.instance, uri);
            if (file != null && file.exists()) {
                deleted = file.delete();
            }
        } else if ("file".equals(scheme) || TextUtils.isEmpty(scheme)) {
            deleted = new File(uri.getPath()).delete();
        }
        return deleted;
    }

    /**
     * Cache for getStorageVolumes. Once set it is returned for every later call, whatever value of
     * external is passed.
     */
    public static List<String> storageVolumes;

    /**
     * Each entry of getExternalCacheDirs sits on one volume, and index 0 is the primary one. With
     * a single volume, null is returned when it is missing, not mounted, or emulated while
     * external is false. The primary root is added when external is true or it is the only volume.
     * Each mounted secondary volume follows. For example, two mounted volumes with external false
     * give only the secondary root. Null results are not cached, so a later call tries again.
     */
    public static List<String> getStorageVolumes(Context context, boolean external) {
        List<String> list;
        if (storageVolumes != null) {
            return storageVolumes;
        }
        File[] volumes = ContextCompat.getExternalCacheDirs(context);
        if (volumes.length == 0) {
            return null;
        } else {
            if (volumes.length == 1) {
                File file = volumes[0];
                if (file == null) {
                    return null;
                } else if (!"mounted".equals(EnvironmentCompat.getStorageState(file))) {
                    return null;
                } else if (!external && Environment.isExternalStorageEmulated()) {
                    return null;
                }
            }
            list = new ArrayList<>();
            if (external || volumes.length == 1) {
                File file = volumes[0];
                list.add(getVolumeRoot(file));
            }
            for (int i = 1; i < volumes.length; i++) {
                File file = volumes[i];
                // Missing or unmounted secondary volumes are skipped.
                if (file == null || !"mounted".equals(EnvironmentCompat.getStorageState(file))) {
                } else {
                    list.add(getVolumeRoot(volumes[i]));
                }
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        storageVolumes = list;
        return list;
    }

    /**
     * Climbs from the given directory toward the root while each parent reports the same total
     * space. It returns the highest such directory, which is taken as the volume's mount point.
     */
    public static String getVolumeRoot(File file) {
        if (file == null) {
            return null;
        }
        long totalSpace = file.getTotalSpace();
        // Walks up while the parent still lies on the same volume.
        while (true) {
            File parentFile = file.getParentFile();
            if (parentFile == null || parentFile.getTotalSpace() != totalSpace) {
                return file.getAbsolutePath();
            }
            file = parentFile;
        }
    }

    /**
     * For external storage document trees, the tree's document ID plus the file name is mapped to
     * a File through the volume roots. Other URIs, and all URIs before KitKat, simply join the URI
     * path and the file name.
     */
    public static File resolveChildFile(Context context, Uri uri, String filename) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String documentId = new StringBuilder().append(DocumentsContract.getTreeDocumentId(uri)).append(File.separator).append(filename).toString();
                return resolveDocumentFile(context, documentId);
            } else {
                return new File(uri.getPath(), filename);
            }
        } else {
            return new File(uri.getPath(), filename);
        }
    }

    /**
     * Same mapping as resolveChildFile, but for a single document URI with no child name.
     */
    public static File resolveFile(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                return resolveDocumentFile(context, documentId);
            } else {
                return new File(uri.getPath());
            }
        } else {
            return new File(uri.getPath());
        }
    }

    /**
     * Treats the text after the first colon as a path relative to a volume root, so
     * "primary:Movies/a.mp4" looks for "Movies/a.mp4". The volume name before the colon is not
     * used. Each root is tried in turn and the last one where the path exists wins. An ID with no
     * colon resolves to the root itself. Returns null when nothing matches.
     */
    public static File resolveDocumentFile(Context context, String docId) {
        String[] split = docId.split(":");
        int partCount = split.length;
        File file = null;
        if (partCount >= 1) {
            String childrenPath;
            if (split.length == 1) {
                childrenPath = "";
            } else {
                childrenPath = split[1];
            }
            List<String> volumes = getStorageVolumes(context, false);
            if (AppUtils.isNotEmpty(volumes)) {
                for (String root : volumes) {
                    File childFile = new File(root, childrenPath);
                    if (childFile.exists()) {
                        file = childFile;
                    }
                }
            }
        }
        return file;
    }
}
