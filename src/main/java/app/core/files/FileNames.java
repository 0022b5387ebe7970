package app.core.files;

import android.text.TextUtils;

/**
 * Checks names used for files in the download folder.
 */
public class FileNames {

    /**
     * True for a non-empty name.
     */
    public static boolean check(String name) {
        return !TextUtils.isEmpty(name);
    }
}
