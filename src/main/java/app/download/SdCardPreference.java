/*
 * Keeps the download location in currentPath, switching it with a Switch between the default
 * download directory (as a file Uri) and a persisted SD card tree Uri. setupSdCardSwitch must run
 * first, since it creates the ActivityResultHandler whose savedPath findPersistedSdCardUri reads.
 * A tree Uri is accepted only when the app holds a persisted permission for it and DocumentFile
 * reports it writable. Prefs.secondaryStorage records whether the SD card choice is active.
 */
package app.download;

import android.content.ContentResolver;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.video.downloader.SelfApplication;

import app.media.Analytics;
import app.media.AppHelper;
import app.media.DownloadFiles;
import app.media.Prefs;

import java.io.File;
import java.util.List;

/**
 * Alters Switch state and the current path depending on persisted Uri or user interaction.
 */
public class SdCardPreference {

    public final Switch sdCardSwitch;
    public String currentPath;
    public final String defaultPath;
    public ActivityResultHandler permissionHelper;
    public Fragment fragment;

    public SdCardPreference(Fragment fragment, Switch sdCardSwitch) {
        this.sdCardSwitch = sdCardSwitch;
        this.fragment = fragment;

        defaultPath = Uri.fromFile(new File(DownloadFiles.getDownloadDirectory())).toString();
        currentPath = defaultPath;
    }

    public void setupSdCardSwitch() {
        List<String> volumes = DownloadFiles.getStorageVolumes(SelfApplication.instance, false);
        String sdCardPath =
                volumes != null && !volumes.isEmpty() ? volumes.get(0) : null;
        // With no SD support or no first storage volume, the switch is hidden, the default path is
        // used and permissionHelper stays null.
        if (!AppHelper.supportsSdCard() || TextUtils.isEmpty(sdCardPath)) {
            currentPath = Uri.fromFile(new File(DownloadFiles.getDownloadDirectory())).toString();
            sdCardSwitch.setVisibility(View.GONE);
            return;
        }
        Analytics.logEvent("sd_card", sdCardPath);
        permissionHelper = new ActivityResultHandler(SelfApplication.instance);

        String settingUri = null;
        // A stored SD card choice is honoured only if a writable persisted Uri is still found;
        // otherwise the preference is reset to false.
        if (Prefs.secondaryStorage) {
            settingUri = findPersistedSdCardUri();
        }
        if (!TextUtils.isEmpty(settingUri)) {
            currentPath = settingUri;
            sdCardSwitch.setChecked(true);
        } else {
            currentPath = defaultPath;
            Prefs.setSecondaryStorage(false);
        }

        sdCardSwitch.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                String uriString = findPersistedSdCardUri();

                if (!TextUtils.isEmpty(uriString)) {
                    Prefs.setSecondaryStorage(true);
                    currentPath = uriString;
                } else {
                    // With no usable grant, access is requested for the volume path. The failure
                    // callback unchecks the switch, which runs this listener again with checked
                    // false and restores the default path.
                    permissionHelper.requestSdCardAccess(fragment, sdCardPath, () -> sdCardSwitch.setChecked(false));
                }
            } else {
                Prefs.setSecondaryStorage(false);
                currentPath = defaultPath;
            }
        });
        sdCardSwitch.setVisibility(View.VISIBLE);
    }

    public final boolean canAccessUri(String uriString) {
        DocumentFile pickedDir = DocumentFile.fromTreeUri(SelfApplication.instance, Uri.parse(uriString));
        // A null document or a false canWrite() both count as inaccessible.
        return pickedDir != null && pickedDir.canWrite();
    }

    public final String findPersistedSdCardUri() {
        String savedUriString = permissionHelper.savedPath;
        ContentResolver contentResolver = SelfApplication.instance.getContentResolver();
        List<UriPermission> oldPermissions = contentResolver.getPersistedUriPermissions();
        for (UriPermission permission : oldPermissions) {
            Uri persistedUri = permission.getUri();
            // When a path was saved, a grant counts only if the saved Uri starts with the granted
            // Uri, as a folder inside the granted tree does. A match that isn't writable is
            // logged, and the scan goes on.
            if (!TextUtils.isEmpty(savedUriString)
                    && savedUriString.startsWith(persistedUri.toString())) {
                if (canAccessUri(savedUriString)) {
                    return savedUriString;
                } else {
                    Crashlytics.logException(new IllegalStateException("2 " + savedUriString));
                }
            } else if (TextUtils.isEmpty(savedUriString)) {
                // Tree ids have the form volume:path; an id ending in ':' that doesn't start with
                // primary is the root of another volume.
                String docTreeId = DocumentsContract.getTreeDocumentId(persistedUri);
                // sd card uri
                if (!docTreeId.startsWith("primary")
                        && docTreeId.endsWith(":")
                        && canAccessUri(persistedUri.toString())) {
                    return persistedUri.toString();
                }
            }
        }
        // Reached when no grant qualifies, including when there are no persisted grants at all.
        return null;
    }
}
