/*
 * Gets and remembers a writable SD card folder. requestSdCardAccess shows an explanation and then
 * starts the system folder picker from a fragment. The fragment must pass its onActivityResult
 * arguments to handleResult, which persists the grant and stores the folder URI both in savedPath
 * and in the default preferences. The constructor loads any earlier choice, so getSelectedUri
 * returns it across restarts.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.videovk.downloader.R;

/**
 * Asks the user for write access to the SD card through the storage access framework and keeps
 * the granted folder: the grant is persisted, and its URI is saved under "sd_card_uri".
 */
public class ActivityResultHandler {

    /**
     * Request code that marks the picker's result, so handleResult ignores the fragment's other
     * results.
     */
    public static final int REQUEST_SD_CARD = 4010;

    public final SharedPreferences prefs;
    /**
     * The folder granted last, or null when none was.
     */
    public String savedPath;

    public ActivityResultHandler(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        savedPath = prefs.getString("sd_card_uri", null);
    }

    /**
     * Explains the choice, then opens the folder picker; the result comes back to the fragment's
     * onActivityResult. Cancelling the explanation runs onCancel.
     */
    public void requestSdCardAccess(Fragment fragment, String volumePath, Runnable onCancel) {
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.sd_card)
                .setMessage(fragment.getString(R.string.sd_card_choose, volumePath))
                .setPositiveButton(R.string.action_ok, (dialog, which) -> fragment.startActivityForResult(
                        new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_CARD))
                .setNegativeButton(R.string.action_cancel, CancelClickListener.INSTANCE)
                .setOnCancelListener(new CancelRunnableListener(onCancel))
                .show();
    }

    /**
     * True when this is the picker's result and the chosen folder's grant was kept.
     */
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SD_CARD || resultCode != Activity.RESULT_OK) {
            return false;
        }
        Uri tree = data.getData();
        // Taking the persistable grant keeps read and write access to the tree after the app
        // restarts, which the saved URI depends on.
        context.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        savedPath = tree.toString();
        // apply writes asynchronously, but savedPath is already updated, so getSelectedUri sees
        // the new folder at once.
        prefs.edit().putString("sd_card_uri", savedPath).apply();
        return true;
    }

    public String getSelectedUri() {
        return savedPath;
    }
}
