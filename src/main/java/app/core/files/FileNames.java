package app.core.files;

import android.text.TextUtils;

/**
 * Checks names used for files in the download folder.
 */
public class FileNames {

    /**
     * True for a non-empty name that stays inside its folder: no path separator, no character a
     * FAT formatted SD card refuses, and not "." or "..".
     */
    public static boolean check(String name) {
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < ' ' || "/\\:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
