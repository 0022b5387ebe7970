/*
 * Collects stateless helpers that the rest of the app calls directly. Most of them go through
 * start, which launches an intent and reports false instead of throwing when no app takes it, so a
 * fallback such as the store's web page can be tried. Sharing and external playback first turn
 * file paths into content URIs through contentUri. Methods without a Context parameter use
 * SelfApplication.instance, so they need the application to exist.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.video.downloader.SelfApplication;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's static helpers: bundles and intents, sharing, store and browser links, permissions,
 * views, and what the running Android version allows.
 */
public class AppHelper {

    public static final Pattern HTTP_URL = Pattern.compile("https?://\\S+");

    public static Bundle create(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    public static Bundle create(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * The local broadcast telling that the size of the video at url is known.
     */
    public static Intent forUrl(String url) {
        // Receivers match on the "video_size" action and read the URL from the "_url" extra.
        return new Intent("video_size").putExtra("_url", url);
    }

    public static AdRequest.Builder adRequestBuilder() {
        return new AdRequest.Builder();
    }

    public static View inflate(ViewGroup parent, int layout) {
        // Not attached to parent, as adapters require, but parent still supplies the layout
        // params.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public static RecyclerView.ItemDecoration createDivider() {
        return new DividerItemDecoration(SelfApplication.instance, DividerItemDecoration.VERTICAL);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, giving 28.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * The user agent of a mobile browser, so sites serve their mobile pages.
     */
    public static String getUserAgent() {
        // Built from the device's Android release and model, so each device reports itself as a
        // phone browser.
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.106 Mobile Safari/537.36";
    }

    /**
     * A media source playing uri: http(s) is streamed with this app's user agent, file: and
     * content: are read from the device.
     */
    public static ExtractorMediaSource mediaSourceForUri(Uri uri) {
        return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(getUserAgent(), null)).createMediaSource(uri);
    }

    /**
     * path is a plain file path or a URI string.
     */
    public static ExtractorMediaSource mediaSourceForPath(String path) {
        return mediaSourceForUri(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
    }

    /**
     * The text on the clipboard, or "" when there is none.
     */
    public static CharSequence getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) SelfApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service and an empty clip both end in "".
        ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
        CharSequence text = null;
        if (clip != null && clip.getItemCount() > 0) {
            // coerceToText turns a URI or intent item into text, so a copied link arrives as a
            // string.
            text = clip.getItemAt(0).coerceToText(SelfApplication.instance);
        }
        return text != null ? text : "";
    }

    /**
     * The first http or https URL in text, e.g. "Look https://vk.com/video1_2 now" gives
     * "https://vk.com/video1_2"; "" when there is none.
     */
    public static String normalizeUrl(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = HTTP_URL.matcher(text);
        // Only the first match is returned; any later URLs in text are ignored.
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * True when permission is granted; otherwise asks for it with requestCode and returns false.
     */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer comes to the activity's onRequestPermissionsResult with requestCode, and the
        // caller acts on it there.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean checkPermission(Fragment fragment, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asking through the fragment routes the answer to the fragment's own
        // onRequestPermissionsResult rather than the activity's.
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters.
            SelfApplication.instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app, or shows it in the store when it is not installed.
     */
    public static void openApp(String packageName) {
        Context context = SelfApplication.instance;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The launch intent is null when the package is missing or has no launcher activity; both
        // cases fall back to the app's store page.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // The application context is not an activity, and starting an activity from it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /**
     * Shows the app in the store app, or on the store's web site when no store app is there.
     * referrer is already URL-encoded and may be null.
     */
    public static void openStore(Activity activity, String packageName, String referrer) {
        // Example: packageName "a.b" with referrer "x" gives "?id=a.b&referrer=x", while a null
        // referrer leaves only "?id=a.b".
        String query = "?id=" + packageName + (referrer != null ? "&referrer=" + referrer : "");
        // start returns false when no app handles market: links, and that triggers the web
        // fallback.
        if (!start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query)))) {
            start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details" + query)));
        }
    }

    public static void rateApp(Activity activity) {
        openStore(activity, activity.getPackageName(), null);
    }

    public static void openInBrowser(Activity activity, String url) {
        if (activity != null) {
            start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Hands links a web page can't show (market:, mailto:, app schemes) to the app for them and
     * returns true; http(s) links return false.
     */
    public static boolean handleSpecialUrl(Activity activity, WebView webView, String url) {
        String scheme = Uri.parse(url).getScheme();
        // A null scheme comes from a relative or malformed URL; like http(s), it is left for the
        // WebView to load.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        if (activity != null) {
            start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Returns true even without an activity, so the WebView still does not try to load the
        // link.
        return true;
    }

    /**
     * An empty page for a web request the app answers itself.
     */
    public static WebResourceResponse emptyResponse() {
        // Zero bytes of text, so the request completes with nothing to show.
        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
    }

    public static void shareLink(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default title.
        start(activity, Intent.createChooser(intent, null));
    }

    public static void shareFile(File file, String mimeType, Activity activity) {
        if (activity != null) {
            shareUri(activity, Uri.fromFile(file), mimeType);
        }
    }

    /**
     * Shares a content: URI as it is; a file: URI or a plain path goes through the FileProvider.
     */
    public static void shareUri(Activity activity, Uri uri, String mimeType) {
        Uri shared = contentUri(activity, uri);
        // No content URI means the file is outside the provider's paths, and sharing is skipped
        // without a message.
        if (shared == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, shared);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, Intent.createChooser(intent, null));
    }

    /**
     * Opens the video in another app chosen by the user.
     */
    public static void playExternally(File file, Activity activity) {
        if (file == null || activity == null) {
            return;
        }
        Uri uri = contentUri(activity, Uri.fromFile(file));
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, Intent.createChooser(intent, null));
    }

    /**
     * The content URI other apps may read uri through, or null when the FileProvider does not
     * cover the file.
     */
    public static Uri contentUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            return uri;
        }
        try {
            // The provider authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(uri.getPath()));
        } catch (IllegalArgumentException e) {
            // The failure is reported to Crashlytics and turned into null for callers to check.
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * The MIME type the file's extension stands for, or the match-all type when it is unknown.
     */
    public static String mimeTypeOf(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // Lower-casing lets "MP4" find the same type as "mp4".
        String mime = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) : null;
        return mime != null ? mime : "*/*";
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token tells the input method which window's keyboard to hide.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Marks an empty required field red; clear takes the mark away.
     */
    public static void flagEmpty(EditText editText) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(Color.RED));
        // Focus moves to the field so the user sees which one needs input.
        editText.requestFocus();
    }

    public static void clear(EditText editText) {
        // A null tint list restores the field's normal background tint.
        ViewCompat.setBackgroundTintList(editText, null);
    }

    /**
     * Storage access to an SD card folder (OPEN_DOCUMENT_TREE) came with Lollipop.
     */
    public static boolean supportsSdCard() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean getAndroid4() {
        // True only below Lollipop, the exact opposite of supportsSdCard.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Vector icons such as the toolbar's dark search icon load as compound drawables from
     * Lollipop on.
     */
    public static boolean useDarkIcons() {
        return !getAndroid4();
    }

    public static boolean isBeforeOreo() {
        // Notification channels arrived with Oreo, and useCustomNotification relies on this test.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Before Oreo a notification is built without a channel.
     */
    public static boolean useCustomNotification() {
        return isBeforeOreo();
    }

    /**
     * False when no app takes the intent.
     */
    public static boolean start(Context context, Intent intent) {
        try {
            // ActivityNotFoundException is the only failure caught; any other exception still
            // reaches the caller.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
