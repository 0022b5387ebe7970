/*
 * Runs the home screen of the downloader. A link that is typed, shared or read from the clipboard
 * is normalized and checked in parseUrl, then resolved asynchronously by one of two fetchers. A
 * resolved item is either downloaded directly or offered in a quality dialog, and downloadMedia
 * then records a database entry and starts or requests a download for each quality whose file is
 * missing. mediaById, keyed by database entry id, holds the items started here or restored as
 * pending, and currentMedia is the one whose progress and preview are on screen. onActivityCreated
 * loads pending entries into loadTask before onStart, which waits on that task before parsing the
 * clipboard. The receivers and ad views set up in onViewCreated are torn down in onDestroyView.
 */
package app.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.Task;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.video.downloader.CircleProgressBar;
import com.video.downloader.DBModel;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import app.ads.NativeAdCard;
import app.ads.NativeAdManager;
import app.core.storage.DocumentChecker;
import com.crashlytics.android.Crashlytics;
import org.jsoup.HttpStatusException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import app.video.AdHolder;
import com.squareup.picasso.Picasso;
import app.media.Analytics;
import app.media.AppInitializer;
import app.media.AppUtils;
import app.media.AppHelper;
import app.media.DialogHelper;
import app.media.DownloadFiles;
import app.media.MediaFormats;
import app.media.PlayerPool;
import app.media.Prefs;
import app.media.TaskRegistry;
import app.media.VideoUrl;
import app.video.OkRuLoader;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Main home screen: URL input, resolver, download trigger

public class HomeFragment extends AdFragment implements View.OnClickListener {

    /**
     * Log tag, read by other classes through getLogTag.
     */
    public final String tag = HomeFragment.class.getSimpleName();

    public EditText urlInput;
    public CircleProgressBar progressView;
    public View shareButton;
    public View frameGrabButton;
    /**
     * Spinner that is visible only while a resolver request is in flight.
     */
    public View indeterminateView;
    /**
     * Null until showGuide is first called with true and inflates the stub.
     */
    public View guideView;

    /**
     * True while a resolver request runs. parseUrl returns early while it is set, so only one link
     * is resolved at a time, and the native ad callback delays its card while it holds.
     */
    public boolean loading = false;
    /**
     * Row count of the entry table, read in onViewCreated; zero or less shows the guide at once.
     */
    public int entryCount;
    /**
     * Video previews played since the screen was created.
     */
    public int playCount;

    /**
     * Items keyed by their database entry id, which is also stored in each item's selectedIndex.
     * The pending-entries load replaces the whole array when it finds rows, and isAlreadyLoaded
     * scans it by link.
     */
    public SparseArray<DownloadItem> mediaById = new SparseArray<>();
    /**
     * Normalized links that failed for a reason other than timeout or lost connection. onStart
     * skips clipboard text found here, and parseUrl removes a link before it retries it.
     */
    public Set<String> failedUrls = new HashSet<>();
    /**
     * Posts UI changes to the main thread and runs the delayed native ad display.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Item whose progress bar and preview are shown. It is set by downloadMedia when it creates a
     * new entry and by the pending-entries load.
     */
    public DownloadItem currentMedia;
    /**
     * Item waiting for a choice in qualityDialog.
     */
    public DownloadItem pendingMedia;

    public QualityDialog qualityDialog;
    public FrameLayout topCard;
    /**
     * Builds the service intents sent by requestStoragePermission; created in onAttach.
     */
    public DownloadIntentBuilder chooser;

    public PlayerView playerView;
    /**
     * Taken from PlayerPool or reused from playerView. releasePlayer hands it back to the pool and
     * sets it to null.
     */
    public SimpleExoPlayer player;

    /**
     * Both receivers are registered with the local broadcast manager in onViewCreated.
     */
    public BroadcastReceiver downloadReceiver = new DownloadProgressReceiver(this);
    public BroadcastReceiver videoSizeReceiver = new UrlMatchReceiver(this);

    /**
     * Background load of pending entries, started in onActivityCreated. onStart chains clipboard
     * parsing onto it, so it must exist before onStart runs.
     */
    public Task<Void> loadTask;
    public SdCardPreference storageSwitcher;
    /**
     * Primary resolver, set in onViewCreated. Links it does not support fall back to the
     * OkRuLoader singleton.
     */
    public MediaFetcher urlParser;

    // ─── Static accessors used by the listener and receiver classes ─────────────

    public static CircleProgressBar getProgressView(HomeFragment fragment) {
        return fragment.progressView;
    }

    public static DownloadItem getCurrentMedia(HomeFragment fragment) {
        return fragment.currentMedia;
    }

    public static void refreshShareVisibility(HomeFragment fragment) {
        // Assumes currentMedia is set, because updateShareVisibility reads its kind.
        fragment.updateShareVisibility();
    }

    public static SparseArray<DownloadItem> getMediaById(HomeFragment fragment) {
        return fragment.mediaById;
    }

    public static String getLogTag(HomeFragment fragment) {
        return fragment.tag;
    }

    public static QualityDialog getQualityDialog(HomeFragment fragment) {
        return fragment.qualityDialog;
    }

    public static DownloadItem getPendingMedia(HomeFragment fragment) {
        return fragment.pendingMedia;
    }

    public static AdHolder buildBanner(HomeFragment fragment) {
        return fragment.buildAdHolder();
    }

    public static AdLoader.Builder buildNativeAdLoader(HomeFragment fragment) {
        return fragment.createNativeAdBuilder();
    }

    public static boolean isAdShowable(HomeFragment fragment) {
        return fragment.canShowAds();
    }

    public static void startDownload(HomeFragment fragment, DownloadItem media) {
        fragment.downloadMedia(media);
    }

    public static DownloadItem setPendingMedia(HomeFragment fragment, DownloadItem media) {
        // Returns the value it assigned, so a caller can use the call like an assignment
        // expression.
        fragment.pendingMedia = media;
        return media;
    }

    public static QualityDialog setQualityDialog(HomeFragment fragment, QualityDialog dialog) {
        fragment.qualityDialog = dialog;
        return dialog;
    }

    /**
     * Checks the clipboard for a new link once the pending entries are loaded.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The clipboard text is parsed only if it has not failed before and neither resolver's
        // fetchInfo already returns a result for it.
        String clip = AppHelper.getClipboardText().toString();
        if(!failedUrls.contains(AppHelper.normalizeUrl(clip)) && urlParser.fetchInfo(clip) == null && OkRuLoader.getInstance().fetchInfo(clip) == null) {
            // While the pending entries are still loading, parsing is chained onto loadTask, so
            // the duplicate check in parseUrl sees the restored mediaById.
            if(loadTask.isCompleted()) {
                parseUrl(clip);
            } else {
                loadTask.continueWith(r -> {
                    parseUrl(clip);
                    return null;
                });
            }
        }
    }

    // ─── Ads ─────────────────────────────────────────────────────────────────────

    /**
     * Builds the AdMob banner.
     */
    public final AdHolder buildAdHolder() {
        // The holder is returned while loadAd is still pending. AdViewListener receives both the
        // view and the holder for when the ad loads.
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(AppHelper.adRequestBuilder().build());
        AdHolder holder = new AdHolder();
        adView.setAdListener(new AdViewListener(this, adView, holder));
        return holder;
    }

    public final boolean canShowAds() {
        // Ad callbacks arrive asynchronously, so each one checks this before it touches the
        // activity or topCard.
        return getActivity() != null && isAdded();
    }

    /**
     * Builds the native ad loader; the ad is shown 3 seconds later while a link is loading.
     */
    public final AdLoader.Builder createNativeAdBuilder() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "YOUR_NATIVE_AD_UNIT_ID");
        // Attachment is checked when the ad arrives and again after the delay, because the
        // fragment can be detached during the wait.
        builder.forUnifiedNativeAd(nativeAd -> {
            if(!canShowAds()) return;
            if(loading) {
                mainHandler.postDelayed(() -> {
                    if(canShowAds()) {
                        NativeAdCard view = new NativeAdCard(getActivity());
                        view.setContentView(R.layout.small_native_ad);
                        view.setNativeAd(nativeAd);
                        topCard.addView(view);
                    }
                }, 3000);
            } else {
                NativeAdCard view = new NativeAdCard(getActivity());
                view.setContentView(R.layout.small_native_ad);
                view.setNativeAd(nativeAd);
                topCard.addView(view);
            }
        });
        return builder;
    }

    /**
     * Shows the share button for media kinds 0 and 1.
     */
    public final void updateShareVisibility() {
        // Kind 2 items never show the button. Posting runs the visibility change on the main
        // thread, whatever thread calls this.
        if(currentMedia.kind == 0 || currentMedia.kind == 1) {
            mainHandler.post(() -> shareButton.setVisibility(View.VISIBLE));
        }
    }

    public final void releasePlayer() {
        if(player != null) {
            // Detaches the player from the view, stops it with a reset and returns it to the pool.
            // Clearing the field makes a repeat call do nothing.
            playerView.setPlayer(null);
            player.setPlayWhenReady(false);
            player.stop(true);
            PlayerPool.instance.releasePlayer(player);
            player = null;
        }
    }

    // ─── URL parsing ─────────────────────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The frame grab button is matched by reference because it sits
        // inside playerView's layout.
        CharSequence inputText = urlInput.getText();
        if(v.getId() == R.id.download_btn) {
            if(!TextUtils.isEmpty(inputText)) {
                parseUrl(inputText.toString());
            } else {
                showGuide(true);
            }
        } else if(v.getId() == R.id.share_with) {
            // Kind 2 has nothing to share. The file name is built the same way downloadMedia
            // builds it from the first quality: pageUrl "ok" gives the link's hashCode plus
            // ".mp4", and any other pageUrl gives the name URLUtil guesses from the link.
            if(currentMedia != null && currentMedia.kind != 2) {
                String mimeType = currentMedia.kind == 1 ? "video/*" : "image/*";
                AppHelper.shareFile(new File(DownloadFiles.getDownloadDirectory(), "ok".equals(currentMedia.pageUrl) ? currentMedia.qualities.get(0).url.hashCode() + ".mp4" : URLUtil.guessFileName(currentMedia.qualities.get(0).url, null, null)), mimeType, getActivity());
            }
        } else if(v.getId() == R.id.web_btn) {
            // Only links that no MediaFormats source matches are opened in the web host.
            if(!TextUtils.isEmpty(inputText) && MediaFormats.findSource(inputText.toString()) == null) {
                Analytics.logEvent("show_in_web", inputText.toString());
                host.loadUrl(inputText.toString());
            }
        } else if(v.getId() == R.id.guide_open_vk) {
            AppHelper.openApp("com.vkontakte.android");
        } else if(v == frameGrabButton && AppHelper.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 0)) {
            // Frame grab
            Bitmap bitmap = ((TextureView) playerView.getVideoSurfaceView()).getBitmap();
            if(bitmap != null) {
                Analytics.instance.analytics.logEvent("frame_saved", null);
                DownloadFiles.saveScreenshot(bitmap);
            }
        }
    }

    /**
     * Parses the URL and starts the download.
     */
    public final void parseUrl(final String url) {
        // Ignores new links while a request runs, including taps on download_btn and shared
        // intents.
        if(loading) return;

        if(!SelfApplication.instance.isNetworkAvailable()) {
            Analytics.instance.analytics.logEvent("no_connection", null);
            Toast.makeText(SelfApplication.instance, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        String normalized = AppHelper.normalizeUrl(url);
        // An empty normalized link stops here. A link already in mediaById only puts its
        // normalized text back into the input box.
        if(TextUtils.isEmpty(normalized)) return;

        // Already loaded check
        if(isAlreadyLoaded(normalized)) {
            this.urlInput.setText(normalized);
            return;
        }

        // Check if URL is a supported site
        boolean isVkUrl = urlParser.isSupported(normalized);
        // isVkUrl decides support, which resolver runs, and which error handling applies later.
        boolean supported = isVkUrl || OkRuLoader.getInstance().isSupported(normalized);
        if(!supported) {
            // Link not handled by either resolver
            if(!TextUtils.isEmpty(normalized)) {
                CrossAppPromo.showCrossAppDialog(getActivity(), normalized);
            }
            return;
        }

        // Links ending in /feed count as supported but are never resolved.
        if(normalized.endsWith("/feed")) return;

        showGuide(false);
        urlInput.setText(normalized);
        // Selection at 0 keeps the start of a long link visible.
        urlInput.setSelection(0);

        if(guideView != null) guideView.setVisibility(View.GONE);

        // Show loading
        indeterminateView.setVisibility(View.VISIBLE);
        loading = true;
        // A retried link leaves failedUrls and goes back in only if this attempt fails again for a
        // reason other than timeout or connection.
        failedUrls.remove(normalized);

        // Choose resolver
        MediaFetcher resolver = isVkUrl ? urlParser : OkRuLoader.getInstance();

        // Both callbacks reset loading first, so the fragment does not stay locked. Only the
        // success path stops when the fragment is no longer added.
        resolver.fetchAsync(normalized, media -> {
            // Success callback — media parsed
            loading = false;
            if(!isAdded()) return;

            Analytics.logEvent("good_post_parsed", normalized + " " + media.kind);
            indeterminateView.setVisibility(View.GONE);
            showQualityDialog(media);
        }, error -> {
            // Failure callback
            loading = false;
            // A null error leaves errMsg empty. An HttpStatusException joins the status code and
            // message with no space, so status 403 with message "x" gives "403x".
            String errMsg = error != null ? error.getMessage() : "";

            if(error != null) {
                if(error instanceof HttpStatusException) {
                    HttpStatusException httpErr = (HttpStatusException) error;
                    Analytics.logEvent("http_error", httpErr.getStatusCode() + httpErr.getMessage());
                    errMsg = httpErr.getStatusCode() + httpErr.getMessage();
                } else {
                    Analytics.logEvent("http_error", error.getMessage());
                    errMsg = TextUtils.isEmpty(error.getMessage()) ? "Error" : error.getMessage();
                }
            }

            Analytics.logEvent("bad_post_parsed", normalized);
            indeterminateView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);

            // Timeout is checked before connectivity. Neither of these outcomes adds the link to
            // failedUrls, so the same clipboard link can be parsed again on a later onStart.
            if(AppUtils.isTimeoutMessage(errMsg)) {
                Toast.makeText(SelfApplication.instance, R.string.timeout, Toast.LENGTH_SHORT).show();
            } else if(!SelfApplication.instance.isNetworkAvailable()) {
                Toast.makeText(SelfApplication.instance, R.string.not_connected, Toast.LENGTH_SHORT).show();
            } else {
                // Recording the failure stops onStart from parsing the same clipboard link again.
                failedUrls.add(normalized);
                // Failures from the fallback resolver get only a generic toast.
                if(!isVkUrl) {
                    Toast.makeText(SelfApplication.instance, R.string.error_text_unknown, Toast.LENGTH_SHORT).show();
                } else {
                    // Login suggestion for error codes 403, 1403, 1404
                    if(error instanceof HttpStatusException) {
                        HttpStatusException httpErr = (HttpStatusException) error;
                        String alertMsg;
                        // Status 403 always shows the fixed account notice. 1403 and 1404 show the
                        // exception's message, or that notice when the message is empty. Any other
                        // code shows a toast, loads the link in the web host and sends a non-fatal
                        // Crashlytics report instead.
                        if(httpErr.getStatusCode() == 403) {
                            alertMsg = getResources().getString(R.string.p_account_notice);
                        } else if(httpErr.getStatusCode() != 1403) {
                            if(httpErr.getStatusCode() != 1404) {
                                Toast.makeText(SelfApplication.instance, R.string.error_text_unknown, Toast.LENGTH_SHORT).show();
                                host.loadUrl(normalized);
                                Crashlytics.logException(new Exception(errMsg));
                                return;
                            }
                            alertMsg = TextUtils.isEmpty(httpErr.getMessage()) ? getResources().getString(R.string.p_account_notice) : httpErr.getMessage();
                        } else {
                            alertMsg = TextUtils.isEmpty(httpErr.getMessage()) ? getResources().getString(R.string.p_account_notice) : httpErr.getMessage();
                        }
                        Analytics.instance.analytics.logEvent("login_suggest", null);
                        // The host gets the link with false first, and with true only when the
                        // login button in the dialog is chosen.
                        host.showMessage(normalized, false);
                        DialogHelper.showMessageDialog(getActivity(), alertMsg, R.string.gen_login, () -> host.showMessage(normalized, true));
                    } else {
                        // Non-HTTP failures on the primary resolver open the page in the web host
                        // and send a non-fatal Crashlytics report.
                        host.loadUrl(normalized);
                        Crashlytics.logException(new Exception(errMsg));
                    }
                }
            }
        });
    }

    /**
     * Checks if the URL is already loaded in mediaById.
     */
    public boolean isAlreadyLoaded(String url) {
        // Linear scan that compares each item's videoUrl to the normalized link with equals, so
        // only an exact, case-sensitive match counts. Restored pending items carry their hostUrl
        // here.
        for(int i = 0; i < mediaById.size(); i++) {
            if(mediaById.valueAt(i).videoUrl.equals(url)) return true;
        }
        return false;
    }

    /**
     * Shows or hides the guide view, inflating it on first show.
     */
    public void showGuide(boolean show) {
        // Hiding the guide before it was ever inflated does nothing, so the stub is inflated only
        // on the first show, and the guide images load once at that time. Later calls only toggle
        // visibility.
        if(guideView == null) {
            if(!show) return;
            guideView = ((ViewStub) getView().findViewById(R.id.stub_view)).inflate();
            // The open-app button is routed through onClick like the other buttons.
            guideView.findViewById(R.id.guide_open_vk).setOnClickListener(this);
            ImageView guideImg1 = guideView.findViewById(R.id.share_link_1);
            ImageView guideImg2 = guideView.findViewById(R.id.share_link_2);
            ImageView guideImg3 = guideView.findViewById(R.id.copy_link);
            Picasso.get().load("https://i.imgur.com/VGB82AC.jpg").into(guideImg1, null);
            Picasso.get().load("https://i.imgur.com/H02TZ9z.jpg").into(guideImg2, null);
            Picasso.get().load("https://i.imgur.com/hf1n9Bp.jpg").into(guideImg3, null);
            Picasso.get().load("https://i.imgur.com/AxuFm7L.jpg").into(guideView.findViewById(R.id.video_view_guide), null);
        }
        if(show) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    // ─── Fragment dispatch ───────────────────────────────────────────────────────

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the storage picker result. If permissionHelper accepts the result, its
        // selected Uri becomes the download path and secondary storage is turned on. A missing
        // helper or a rejected result turns the switch back off.
        SdCardPreference switcher = storageSwitcher;
        ActivityResultHandler helper = switcher.permissionHelper;
        boolean handled = helper != null && helper.handleResult(SelfApplication.instance, requestCode, resultCode, data);
        if(handled) {
            switcher.currentPath = switcher.permissionHelper.getSelectedUri();
            Prefs.setSecondaryStorage(true);
            Analytics.instance.analytics.logEvent("sd_first_choose", null);
        } else {
            switcher.sdCardSwitch.setChecked(false);
        }
    }

    public void toggleStorage(boolean forceToggle) {
        // Passing false does nothing.
        if(forceToggle) storageSwitcher.setupSdCardSwitch();
    }

    /**
     * Handles a newly delivered intent.
     */
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the listener first means the dialog no longer calls back into this fragment.
        // dismissAllowingStateLoss avoids the exception that dismiss throws after the state is
        // saved.
        QualityDialog dialog = this.qualityDialog;
        if(dialog != null) {
            dialog.listener = null;
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePlayer();

        // Only the first child of topCard is checked. A native ad card there has its ad destroyed,
        // and a banner view gets no call here.
        View topChild = topCard.getChildCount() > 0 ? topCard.getChildAt(0) : null;
        if(topChild != null && topChild instanceof NativeAdCard) {
            NativeAdCard nativeView = (NativeAdCard) topChild;
            UnifiedNativeAd nativeAd = nativeView.nativeAd;
            if(nativeAd != null) {
                nativeAd.destroy();
            }
        }

        LocalBroadcastManager.getInstance(SelfApplication.instance).unregisterReceiver(downloadReceiver);
        LocalBroadcastManager.getInstance(SelfApplication.instance).unregisterReceiver(videoSizeReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the download directory up front. mkdirs just returns false when the directory
        // already exists.
        new File(DownloadFiles.getDownloadDirectory()).mkdirs();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses getActivity rather than the passed context; after super.onAttach both refer to the
        // host activity.
        chooser = new DownloadIntentBuilder(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fb_main_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onStart and parseUrl depend on urlParser being set here.
        urlParser = new VkVideoResolver();

        view.findViewById(R.id.download_btn).setOnClickListener(this);
        view.findViewById(R.id.web_btn).setOnClickListener(this);
        // Storage switcher
        storageSwitcher = new SdCardPreference(this, view.findViewById(R.id.storage_switcher));
        topCard = view.findViewById(R.id.top_card);

        urlInput = view.findViewById(R.id.input_box);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            urlInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link_black_24dp, 0, 0, 0);
        }

        shareButton = view.findViewById(R.id.share_with);
        shareButton.setOnClickListener(this);

        urlInput.setOnFocusChangeListener((v, hasFocus) -> {
            urlInput.setCursorVisible(hasFocus);
        });

        playerView = view.findViewById(R.id.player_view);
        // The frame grab button is part of the player view's layout, so it is looked up through
        // playerView.
        frameGrabButton = playerView.findViewById(R.id.frame_grab);
        frameGrabButton.setOnClickListener(this);

        indeterminateView = view.findViewById(R.id.indeterminate_p);

        // Download progress bar
        progressView = view.findViewById(R.id.progress_view);

        // Counts every row, whatever its state, on the calling thread. Only a count of zero or
        // less shows the guide.
        entryCount = (int) DatabaseUtils.queryNumEntries(AppInitializer.database.getReadableDatabase(), "entry");

        if(entryCount <= 0) {
            showGuide(true);
        }

        // Remote config picks one ad. The native ad wins when both flags are true, and the banner
        // flag is then passed to AdCloseListener. With only the banner flag, a banner holder is
        // built and given an AdRequestListener for the prepared request.
        boolean remoteNative = FirebaseRemoteConfig.getInstance().getBoolean("home_native_ad");
        boolean remoteBanner = FirebaseRemoteConfig.getInstance().getBoolean("home_banner_ad");
        AdRequest adRequest = AppHelper.adRequestBuilder().build();

        if(remoteNative) {
            AdLoader.Builder nativeB = createNativeAdBuilder();
            nativeB.withAdListener(new AdCloseListener(this, remoteBanner));
            AdLoader nativeLoader = nativeB.build();
            nativeLoader.loadAd(adRequest);
        } else if(remoteBanner) {
            AdHolder adHolder = buildAdHolder();
            adHolder.loader = new AdRequestListener(this, adRequest);
        }

        // These receivers are unregistered in onDestroyView(). Register and unregister them as a pair.
        LocalBroadcastManager.getInstance(SelfApplication.instance).registerReceiver(downloadReceiver, new IntentFilter("splity.intent.action"));
        LocalBroadcastManager.getInstance(SelfApplication.instance).registerReceiver(videoSizeReceiver, new IntentFilter("video_size"));
    }

    /**
     * Starts the download of every quality not yet saved.
     */
    public final void downloadMedia(DownloadItem media) {
        // Stops if the activity is gone or finishing. Permission request code 1 stops the download
        // here while write access is not granted.
        if(getActivity() == null || getActivity().isFinishing()) return;

        // Request write permission
        if(!AppHelper.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 1)) return;

        // Show progress bar
        progressView.setVisibility(View.VISIBLE);

        // One database entry covers the whole item. It is created at the first quality whose file
        // is missing, and its id is reused for the later ones. Example: two missing qualities give
        // one row, two download attempts with the same id, and one mediaById entry. If every file
        // exists, no row is created.
        boolean dbEntryCreated = false;
        int dbId = 0;

        for(VideoUrl quality : media.qualities) {
            String downloadUrl = quality.url;
            // This naming must stay in step with the share path in onClick.
            String fileName = ("ok".equals(media.pageUrl) ? downloadUrl.hashCode() + ".mp4" : URLUtil.guessFileName(downloadUrl, null, null));

            // Existence is checked under the current storage path. Only a "file" scheme counts as
            // local; every other scheme always goes through the service command.
            Uri destination = Uri.parse(storageSwitcher.currentPath);
            boolean isLocal = "file".equals(destination.getScheme());
            boolean alreadyExists = DocumentChecker.instance.exists(destination, fileName);
            if(alreadyExists) continue;

            if(!dbEntryCreated) {
                DBModel entry = new DBModel(downloadUrl, media.title, media.videoUrl, media.kind, fileName, storageSwitcher.currentPath);
                // The new row id is also stored in media.selectedIndex, which matches how restored
                // pending items use their _id.
                dbId = media.selectedIndex = AppInitializer.database.insertEntry(entry);
                dbEntryCreated = true;
            }

            if(!isLocal) {
                requestStoragePermission(getActivity(), dbId);
            } else {
                // On local storage, a pending download that starts skips the service command. A
                // false result, or downloads being disabled, falls back to the command.
                if(VkVideoResolver.isDownloadEnabled()) {
                    Analytics.logEvent("video_save_and", media.videoUrl);
                    boolean started = DownloadTracker.startPendingDownload(dbId);
                    if(!started) requestStoragePermission(getActivity(), dbId);
                } else {
                    requestStoragePermission(getActivity(), dbId);
                }
            }
            // Putting the same dbId on each pass keeps a single mapping to this item.
            mediaById.put(dbId, media);
        }

        // Finalize download progress UI
        if(dbEntryCreated) {
            Analytics.logEvent("media_save", media.videoUrl);
            shareButton.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(0);
            currentMedia = media;
        } else {
            progressView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.allready_downloaded, Toast.LENGTH_SHORT).show();
        }

        showMediaPreview(media);
    }

    /**
     * Shows the media preview in the PlayerView.
     */
    public final void showMediaPreview(DownloadItem media) {
        // Kinds 0 and 2 hide the player and return it to the pool. Kind 1 reuses the player
        // already on the view, or takes one from PlayerPool, then prepares the first quality's
        // link and counts the play. Any other kind changes nothing.
        int mediaType = media.kind;
        if(mediaType == 0) {
            playerView.setVisibility(View.GONE);
            releasePlayer();
        } else if(mediaType == 1) {
            // Video — setup player
            playerView.setVisibility(View.VISIBLE);
            String videoUrl = media.qualities.get(0).url;
            if(playerView.getPlayer() != null) {
                player = (SimpleExoPlayer) playerView.getPlayer();
            } else {
                player = PlayerPool.instance.acquirePlayer();
            }
            player.prepare(AppHelper.mediaSourceForUri(Uri.parse(videoUrl)));
            playerView.setPlayer(player);
            playCount++;
        } else if(mediaType == 2) {
            playerView.setVisibility(View.GONE);
            releasePlayer();
        }
    }

    /**
     * Handles an incoming ACTION_SEND intent.
     */
    public final void handleIntent(Intent intent) {
        if(intent == null) return;
        // Only ACTION_SEND is handled, and its EXTRA_TEXT goes straight to parseUrl.
        if("android.intent.action.SEND".equals(intent.getAction())) {
            String url = intent.getStringExtra("android.intent.extra.TEXT");
            parseUrl(url);
        }
    }

    // ─── Helper methods ───────────────────────────────────────────────────────

    /**
     * Downloads directly when there is one quality, else shows the QualityDialog.
     */
    public void showQualityDialog(DownloadItem media) {
        // Exactly one quality skips the dialog. An empty list also opens the dialog, with no
        // options in it.
        if(media.qualities.size() == 1) {
            // Single option — download directly
            downloadMedia(media);
        } else {
            // Multiple quality options — show dialog
            NativeAdManager.getInstance().preload("quality");
            // show only queues the fragment transaction, so the dialog's adapter may not exist
            // yet. Options go to the adapter when it exists, and otherwise into the qualities
            // list.
            pendingMedia = media;
            qualityDialog = new QualityDialog();
            qualityDialog.show(getActivity().getSupportFragmentManager(), null);
            List<VideoUrl> options = media.qualities;
            SelectAdapter<VideoUrl> customAdapter = qualityDialog.qualityAdapter;
            if(customAdapter != null) {
                customAdapter.setItems(options, true);
            } else {
                qualityDialog.qualities.clear();
                qualityDialog.qualities.addAll(options);
            }
            qualityDialog.title = media.title;
            qualityDialog.site = media.pageUrl;
            // The listener holds the item the choice applies to; onPause clears it.
            qualityDialog.listener = new QualityListener(this, media);
        }
    }

    /**
     * Sends the download command for the given entry.
     */
    public final void requestStoragePermission(Activity activity, int dbId) {
        // Sends command 1 with the entry id to a foreground service. The shared builder's fields
        // are overwritten on every call.
        chooser.dbId = dbId;
        chooser.command = 1;
        Intent intent = chooser.buildIntent();
        ContextCompat.startForegroundService(activity, intent);
    }

    // ─── Permission results ───────────────────────────────────────────────────

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // ─── Lifecycle start ──────────────────────────────────────────────────────

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Load pending entries in the background, then show the first one
        loadTask = Task.call(() -> {
            Cursor cursor = AppInitializer.database.getReadableDatabase().query("entry", null, "state = ?", new String[] { "PENDING" }, null, null, null);
            SparseArray<DownloadItem> media = new SparseArray<>();
            while(cursor.moveToNext()) {
                int entryId = cursor.getInt(cursor.getColumnIndex("_id"));
                String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                String hostUrl = cursor.getString(cursor.getColumnIndexOrThrow("hostUrl"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                int mediaType = cursor.getInt(cursor.getColumnIndex("mediaType"));

                DownloadItem item = new DownloadItem();
                item.kind = mediaType;
                item.selectedIndex = entryId;
                item.title = title;
                item.videoUrl = hostUrl;
                item.qualities.add(new VideoUrl(url));
                item.pageUrl = TextUtils.isEmpty(item.videoUrl) || VkVideoResolver.vkUrlPattern.matcher(item.videoUrl).find() ? "vk" : "ok";
                media.put(entryId, item);
            }
            cursor.close();
            return media;
        }, TaskRegistry.dbExecutor, null).continueWith(t -> {
            // Runs on the UI thread. An empty result keeps the existing mediaById; otherwise the
            // first restored item becomes currentMedia, with a zeroed progress bar and its
            // preview.
            SparseArray<DownloadItem> media = t.getResult();
            if(media != null && media.size() > 0) {
                mediaById = media;
                currentMedia = mediaById.valueAt(0);
                shareButton.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(0);
                showMediaPreview(currentMedia);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR, null);

        // Handles the intent that launched the activity; later intents arrive through onNewIntent.
        if(getActivity() != null) {
            handleIntent(getActivity().getIntent());
        }
    }

    public static void addAdView(HomeFragment homeFragment, AdView adView) {
        // Lets other classes add a banner AdView to topCard.
        homeFragment.topCard.addView(adView);
    }
}
