/*
 * Hosts the app's main screen: a ViewPager paged by a bottom navigation bar, where page 0 holds
 * the HomeFragment, page 1 the DownloadListFragment and page 2, once added, the VideoWebFragment
 * used for login and browsing. Creation sets up the toolbar search and waits for the storage
 * permission before it attaches the pager adapter and fetches remote config. When the config
 * arrives, it toggles the storage option, may start a migration, initializes DownloadTracker and
 * refreshes the menu. As a BrowserView it takes URLs, login prompts and quality dialogs from other
 * code, locating its fragments lazily through the fragment manager. On destroy it tears down the
 * shared DownloadTracker and NativeAdManager state and saves pending download ids.
 */
package com.main.downloader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.video.downloader.PrivacyActivity;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import app.video.AdBottomSheetFragment;
import app.video.AdEntry;
import app.ads.NativeAdManager;
import com.crashlytics.android.Crashlytics;
import app.download.BrowserView;
import app.download.DownloadItem;
import app.download.DownloadTracker;
import app.download.GalleryNavigator;
import app.download.HomeFragment;
import app.download.NavigationItemListener;
import app.download.TabPageChangeListener;
import app.download.TabPagerAdapter;
import app.download.VideoWebFragment;
import app.download.VkVideoResolver;
import app.media.Analytics;
import app.media.AppHelper;
import app.media.CollapsePlayerController;
import app.media.DownloadListFragment;
import app.media.DownloadFiles;
import app.media.MediaItem;
import app.media.Prefs;
import app.media.VideoFetcher;
import com.migration.MigrationHelper;

public class MainTabActivity extends AppCompatActivity implements BrowserView {
    public BottomNavigationView bottomNav;
    public TabPagerAdapter pagerAdapter;

    /**
     * Cached page fragments; each stays null until its getter finds the fragment among the
     * attached ones.
     */
    public HomeFragment downloadFragment;
    public DownloadListFragment videoFragment;
    public VideoWebFragment webFragment;

    public MenuItem userLoginItem;
    public ViewPager viewPager;
    public TextView searchButton;

    /**
     * Static accessors let code that holds only an activity reference reach the navigation bar,
     * the pager and the list fragment.
     */
    public static BottomNavigationView getBottomNav(MainTabActivity activity) {
        return activity.bottomNav;
    }

    public static void hideDownloadsBadge(MainTabActivity activity) {
        // getOrCreateBadge creates the badge if none exists yet, so hiding works even before a
        // badge was ever shown.
        activity.bottomNav.getOrCreateBadge(R.id.destination_downloads).setVisible(false);
    }

    public static ViewPager getViewPager(MainTabActivity activity) {
        return activity.viewPager;
    }

    public static DownloadListFragment getVideoFragment(MainTabActivity activity) {
        // Goes through the lazy lookup rather than the field, so it still finds the fragment when
        // the field has not been filled yet.
        return activity.getVideoFragmentInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.main_tab_layout);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        searchButton = myToolbar.findViewById(R.id.toolbar_search);
        if (AppHelper.useDarkIcons())
            searchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);
        searchButton.setOnClickListener(v -> {
            Analytics.instance.analytics.logEvent("open_search", null);
            // Request code 980 must match the check in onActivityResult, which reads the chosen
            // link back from the search screen.
            startActivityForResult(new Intent(MainTabActivity.this, SearchActivity.class), 980);
        });
        viewPager = findViewById(R.id.main_viewPager);
        // A limit of 2 keeps the pages next to the current one alive, so the fragment lookups
        // below can find fragments on pages other than the current one.
        viewPager.setOffscreenPageLimit(2);
        bottomNav = findViewById(R.id.bottom_nav);

        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        bottomNav.setOnNavigationItemSelectedListener(new NavigationItemListener(this));
        int REQUEST_CODE = 1010;
        // If the permission is already held, the adapter and config load happen now; otherwise
        // they wait for onRequestPermissionsResult with the same code, 1010.
        if (AppHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE)) {
            viewPager.setAdapter(pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this));
            loadRemoteConfig();
        }

        userLoginItem = bottomNav.getMenu().findItem(R.id.user_login);

        if (userLoginItem != null) {
            userLoginItem.setVisible(
                    Prefs.showLogin
            );
        }
        // Re-arms the one-time back-press ad for this activity instance; onDestroy sets the flag
        // back to true.
        NativeAdManager.getInstance().adShown = false;
    }

    public final void showLogin() {
        // A count of 2 means only the home and downloads pages exist, so index 2 is not there
        // until forceLogin makes the adapter add it.
        if (pagerAdapter.getCount() == 2) {
            // add the login tab to the pager before switching to it
            pagerAdapter.forceLogin = true;
            pagerAdapter.notifyDataSetChanged();

            Prefs.markLoginShown();
            if (userLoginItem != null)
                userLoginItem.setVisible(true);
            // Passing false switches pages without the slide animation.
            viewPager.setCurrentItem(2, false);
        } else {
            viewPager.setCurrentItem(2, false);
        }
    }

    @Override
    public void loadUrl(String url) {
        // When the web page is missing, showLogin adds it, but the pager may not have built the
        // fragment yet, so the second lookup can still be null and the URL is then not loaded
        // here.
        if (getWebFragment() != null) {
            getWebFragment().loadUrl(url);
            viewPager.setCurrentItem(2, false);
        } else {
            showLogin();
            if (getWebFragment()!=null)
                getWebFragment().loadUrl(url);
        }
    }

    public void migrate(View v) {
        // Taking a View lets a layout name this method as a click handler; it migrates with the
        // fixed package name and a null force flag.
        MigrationHelper.migrate(this,"com.videovk.downloader",null);
    }

    public final boolean isSearchEnabled(){
        // Reads the currently active remote value, which is the default until a fetch has been
        // activated.
        return FirebaseRemoteConfig.getInstance().getBoolean("show_search");
    }

    public void loadRemoteConfig() {
        // Takes a snapshot before fetching so the menu is rebuilt only when the fetched value
        // differs; for example, false before and true after calls invalidateOptionsMenu, and
        // onCreateOptionsMenu then shows the search button.
        boolean enabled=isSearchEnabled();
        // continueWith runs once the fetch task completes, whether or not it succeeded, so the
        // steps below use whatever values are active at that point.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().continueWith(task -> {

            if (getDownloadFragment() != null)
                getDownloadFragment().toggleStorage(FirebaseRemoteConfig.getInstance().getBoolean("show_external"));

            String data = FirebaseRemoteConfig.getInstance().getString("migrate_url");
            // A migration starts only when a non-empty migrate_url is configured, with
            // migrate_force passed through.
            if (!TextUtils.isEmpty(data)) {
                MigrationHelper.migrate(this, data, FirebaseRemoteConfig.getInstance().getBoolean("migrate_force"));

            }

            DownloadTracker.initialize(SelfApplication.appContext);
            if(enabled!=isSearchEnabled())
                invalidateOptionsMenu();
            return null;
        });
    }

    /**
     * URL that is waiting for a login; showMessage sets it and refresh replays it.
     */
    public String pendingUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Wraps the search result as a share intent with EXTRA_TEXT, so the home fragment
            // handles it the same way as a link shared from another app.
            if (requestCode == 980 && data != null) {
                String url = data.getStringExtra("video_link");
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, url);
                getDownloadFragment().onNewIntent(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each page first tries to use the back press itself: page 0 hides the guide, page 2 goes
        // back in the WebView, and page 1 closes a detail view or the gif preview.
        int pos=viewPager.getCurrentItem();
        boolean handled=false;
        HomeFragment downloadFragment = getDownloadFragment();
        if (pos == 0) {
            if(downloadFragment != null && downloadFragment.guideView != null
                    && downloadFragment.guideView.getVisibility() == View.VISIBLE){
                downloadFragment.showGuide(false);
                handled=true;
            }
        } else if (pos == 2){
            VideoWebFragment web = getWebFragment();
            if(web != null){
                WebView webView = web.webView;
                if (webView != null && webView.canGoBack()) {
                    web.webView.goBack();
                    handled=true;
                }
            }
        } else if (pos == 1){
          DownloadListFragment downloadListFragment=getVideoFragmentInstance();
          if(downloadListFragment!=null){
              // While a gallery detail fragment is added, the default back handling is left to
              // remove it, so the gif check is skipped.
              Fragment detailFragment = GalleryNavigator.galleryFragment;
              if (detailFragment != null && detailFragment.isAdded()) {
                  super.onBackPressed();
                  return;
              }
              // close the gif preview laid over the list, if one is shown
              View root = downloadListFragment.getView();
              if (root != null) {
                  ViewGroup group = (ViewGroup) root;
                  View gifView = group.findViewById(R.id.gif_view_id);
                  if (gifView != null && gifView.getParent() == group) {
                      group.removeView(gifView);
                      handled=true;
                  }
              }
          }
        }
        if(handled)
            return;
        // If the press was not used, pages 1 and 2 return to page 0. On page 0, a cached ad may be
        // shown once, but only when back_press_ad is on and playCount is above zero.
        if (downloadFragment != null){
            int nPos = viewPager.getCurrentItem();
            if(nPos!=0){
                viewPager.setCurrentItem(0);
                if(downloadFragment.guideView != null && downloadFragment.guideView.getVisibility() == View.VISIBLE)
                    downloadFragment.showGuide(false);
                return;
            }
            else if(FirebaseRemoteConfig.getInstance().getBoolean("back_press_ad") && downloadFragment.playCount>0) {
            NativeAdManager adManager = NativeAdManager.getInstance();
            AdEntry entry;
            // the back-press ad is offered only once
            if (adManager.adShown) {
                entry = null;
            } else {
                adManager.adShown = true;
                // Removing the entry from the cache means the same ad can't be offered again.
                entry = adManager.adCache.remove(NativeAdManager.adUnitIds.get("quality"));
            }
            // A missing or expired entry falls through to the default back behavior.
            if(entry!=null && !entry.expired){
                Analytics.instance.analytics.logEvent("extra_ad_show", null);
                AdBottomSheetFragment  sheetFragment=new AdBottomSheetFragment();
                sheetFragment.nativeAd = entry;
                sheetFragment.show(getSupportFragmentManager(), null);
                return;
            }
        }
        }


            // Reached when no page used the press, the home fragment is not found, or no ad was
            // shown.
            super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = SelfApplication.appContext;

        if (DownloadTracker.instance != null) {
            // Polling is stopped before its thread is quit.
            if (DownloadTracker.instance.progressThread != null) {
                DownloadTracker.instance.stopProgressPolling();
                DownloadTracker.instance.progressThread.quit();
            }

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; this is logged and not rethrown.
            try{
                context.unregisterReceiver(DownloadTracker.instance.completeReceiver);
            }catch (IllegalArgumentException e){ Crashlytics.logException(e);}


            // Each pending entry is written to the dload_state preferences, keyed by the Long id
            // as a string and holding its int value.
            if (!DownloadTracker.instance.pendingIds.isEmpty()) {
                SharedPreferences.Editor editor = context.getSharedPreferences("dload_state",MODE_PRIVATE).edit();
                for (Long key : DownloadTracker.instance.pendingIds.keySet()) {
                    editor.putInt(String.valueOf(key), DownloadTracker.instance.pendingIds.get(key));
                }
                editor.apply();
            }

            // Clearing the singleton makes the next initialize build a new tracker instead of
            // reusing this torn-down one.
            DownloadTracker.instance = null;
        }
        NativeAdManager adManager = NativeAdManager.getInstance();
        // Resets the ad manager's shared state: it blocks the back-press ad, drops cached ads and
        // listeners, logs impressions before zeroing the counters, then clears the static instance
        // and the storage volume cache.
        adManager.adShown = true;
        adManager.currentUnitId = "";
        adManager.adCache.clear();
        adManager.pendingListeners.clear();
        Analytics.logEvent("impression_out", adManager.impressions);
        adManager.impressions = 0;
        adManager.clicks = 0;
        NativeAdManager.instance = null;
        DownloadFiles.storageVolumes = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Links that arrive while the activity is running go to the home fragment, if it is
        // attached.
        if (getDownloadFragment() != null)
            getDownloadFragment().handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // setOptionalIconsVisible exists only on MenuBuilder, so overflow icons are enabled only
        // when the menu is one.
        if (menu instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) menu;
            // Search shows if remote show_search is on, or if the user was already opted in and
            // disable_search is off. Once shown, the opt-in is saved. For example, after
            // show_search is true once and later turns false, search stays visible unless
            // disable_search becomes true.
            boolean enabled=isSearchEnabled() || (Prefs.showSearch&& !FirebaseRemoteConfig.getInstance().getBoolean("disable_search"));
            searchButton.setVisibility(enabled?View.VISIBLE:View.GONE);
            if(enabled && !Prefs.showSearch) {
                Prefs.showSearch = true;
                PreferenceManager.getDefaultSharedPreferences(SelfApplication.appContext).edit().putBoolean("show_search", true)
                        .apply();
            }
            menuBuilder.setOptionalIconsVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Branches that don't return true fall through to the default handling at the end.
        int id = item.getItemId();

        if (id == R.id.action_open_ig) {
            AppHelper.openApp("com.vkontakte.android");
            return true;
        } else if (id == R.id.action_privacy) {
            Intent intent=new Intent(this,PrivacyActivity.class);
            intent.putExtra("url", "https://privacy-policy.example/vk");
            startActivity(intent);
            return true;
        }
        else if (id == R.id.action_help) {
            if (getDownloadFragment() != null) {
                ((ViewPager) findViewById(R.id.main_viewPager)).setCurrentItem(0, false);
                getDownloadFragment().showGuide(true);
            }
        } else if (id == R.id.action_rate) {
            AppHelper.rateApp(this);
        } else if (id == R.id.action_contact) {
            try {
                // Failures while starting the mail chooser are logged to Crashlytics instead of
                // crashing the activity.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                startActivity(Intent.createChooser(intent, "Email"));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } else if (id == R.id.action_share) {
            AppHelper.shareLink(this, "https://play.google.com/store/apps/details?id=com.videovk.downloader");
        }
        else if(id==R.id.action_login){
            showLogin();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A grant repeats the setup that onCreate skipped. A denial or an empty result, which
        // means the request was interrupted, closes the activity.
        if (requestCode == 1010) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ViewPager viewPager = findViewById(R.id.main_viewPager);
                viewPager.setAdapter(pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this));
                loadRemoteConfig();
            } else {
                finish();
            }
        }
    }

    /**
     * True between onStart and onStop, so other code can tell whether the activity is visible.
     */
    public boolean started;

    @Override
    public void onStart() {
        super.onStart();
        started=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started=false;
    }

    @Override
    public void showFragment(Fragment fragment) {

    }

    @Override
    public void refresh() {
        // The menu is rebuilt after one second, skipped if the activity is finishing by then.
        Analytics.instance.analytics.logEvent("user_login", null);
        viewPager.postDelayed(() -> {
            if (!isFinishing())
                invalidateOptionsMenu();
        }, 1000);
        // The pending URL is replayed once as a share intent and then cleared, so a later refresh
        // does not submit it again.
        if(!TextUtils.isEmpty(pendingUrl)) {
            String link=pendingUrl;
            Intent i=new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, link);
            getDownloadFragment().onNewIntent(i);
            pendingUrl=null;
        }
    }

    @Override
    public void showMessage(String url, boolean hasLogged) {
        // Without a session cookie, the URL is kept for refresh and the login page opens only when
        // hasLogged is set; with a cookie, hasLogged alone decides whether the URL loads in the
        // web page.
        if (!VkVideoResolver.hasSessionCookie(VkVideoResolver.getVkCookie())) {
            pendingUrl=url;
            if(hasLogged)
                showLogin();
        } else if(hasLogged){
            loadUrl(url);
        }

    }

    @Override
    public void showDialog(CollapsePlayerController helper) {
        MediaItem item=helper.item;
        DownloadItem downloadItem= DownloadItem.create(item.domain,item,"vk");
        if(getDownloadFragment()!=null){
            // Exactly one quality counts as a stream. A stream that is already loaded just
            // switches to page 1; otherwise the quality dialog opens, with a toast for streams,
            // and sizes are resolved for the item.
            boolean stream=downloadItem.qualities.size()==1;
            if(stream && getDownloadFragment().isAlreadyLoaded(downloadItem.videoUrl)){
                viewPager.setCurrentItem(1);
            }
            else {
                if(stream)
                    Toast.makeText(this, R.string.exo_download_downloading, Toast.LENGTH_SHORT).show();
                getDownloadFragment().showQualityDialog(downloadItem);
                VideoFetcher.resolveSizes(item);
            }
        }
    }

    /**
     * This does not change the selection: it only shows the downloads badge, and only when that
     * destination is not already selected.
     */
    private void selectDownloadsTab() {
        if (bottomNav.getSelectedItemId() != R.id.destination_downloads){
            bottomNav.getOrCreateBadge(R.id.destination_downloads).setVisible(true);
        }
    }

    @Override
    public void showPage(DownloadItem item) {
        selectDownloadsTab();
    }

    public final HomeFragment getDownloadFragment() {
        // Scans the attached fragments for the first HomeFragment and caches it. While none is
        // attached it returns null, and later calls scan again because the field stays null.
        if (downloadFragment == null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HomeFragment) {
                    downloadFragment = ((HomeFragment) fragment);
                    break;
                }
            }
        }
        return downloadFragment;
    }

    public final DownloadListFragment getVideoFragmentInstance() {
        if (videoFragment == null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DownloadListFragment) {
                    videoFragment = ((DownloadListFragment) fragment);
                    break;
                }
            }
        }
        return videoFragment;
    }

    public final VideoWebFragment getWebFragment() {
        if (webFragment == null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VideoWebFragment) {
                    webFragment = ((VideoWebFragment) fragment);
                    break;
                }
            }
        }
        return webFragment;
    }
}
