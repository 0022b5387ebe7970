/*
 * Shows the saved downloads as a newest-first list and lets the user open, retry, share, delete or
 * cancel them. loadDownloads reads every row of the entry table on a background executor into a
 * SparseArray keyed by database id. The adapter walks that array backwards, so position 0 is the
 * highest key. Live changes come from three places: the database listener adds entries at the top,
 * a broadcast receiver on the intentFilter action is registered while attached, and result 121
 * from WatchActivity clears and reloads the list. Row clicks go to separate listener classes,
 * which call back through the static helpers here.
 */
package app.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.video.downloader.DBModel;
import com.video.downloader.SelfApplication;
import com.video.downloader.WatchActivity;
import com.videovk.downloader.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.video.GifView;
import app.download.AdFragment;
import app.download.BrowserView;
import app.download.DownloadIntentBuilder;
import app.download.DownloadTracker;
import app.download.GalleryNavigator;
import app.download.VkVideoResolver;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadListFragment extends AdFragment {
  public Picasso picasso;
  public ListAdapter listAdapter;
  public View loadingView;
  /**
   * Filled from the has_new_items argument; shouldShowPrompt returns false while it is false.
   */
  public boolean hasNewItems;
  public RecyclerView recyclerView;
  /**
   * Set only when a load finishes with a live activity. onResume loads only while it is false, and
   * onViewCreated resets it for each new view.
   */
  public boolean dataLoaded;
  /**
   * One builder is reused for every resume; resumeDownload sets its dbId and command before
   * building each service intent.
   */
  public DownloadIntentBuilder shareLauncher;
  public View emptyView;
  public IntentFilter intentFilter = new IntentFilter("splity.intent.action");
  /**
   * Registered in onAttach(Context) and unregistered in onDetach(), so it only receives while attached.
   */
  public BroadcastReceiver downloadReceiver = new TaskProgressReceiver(this);

  /**
   * Caches the views of one down_item row. retryButton shows a play icon for a finished type 1
   * entry and a refresh icon for an entry that is neither finished nor pending.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ProgressBar progress;
    public ImageView thumb;
    public ImageView optionButton;
    public ImageView retryButton;

    public ViewHolder(View itemView) {
      super(itemView);
      this.thumb = itemView.findViewById(R.id.video_thumb);
      this.title = itemView.findViewById(R.id.video_title);
      this.progress = itemView.findViewById(R.id.download_prog);
      this.optionButton = itemView.findViewById(R.id.option_btn);
      this.retryButton = itemView.findViewById(R.id.retry_but);
    }
  }

  /**
   * SparseArray keeps its keys, the database ids, in ascending order. Every list position is
   * reversed before indexing, so the largest id is shown first.
   */
  class ListAdapter extends RecyclerView.Adapter {
    /**
     * Adapter position of the row whose popup menu was opened last; -1 means none, and
     * MediaMenuListener ignores menu clicks then.
     */
    public int selectedPosition = -1;
    public PopupMenu.OnMenuItemClickListener menuListener = new MediaMenuListener(this);
    public SparseArray<DBModel> items = new SparseArray<>();
    // Gives the listeners in this package access to the owning fragment
    final DownloadListFragment fragment = DownloadListFragment.this;

    public ListAdapter() {
    }

    @Override
    public int getItemCount() {
      return this.items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.down_item, viewGroup, false));
      viewHolder.itemView.setOnClickListener(new DownloadItemClickListener(this, viewHolder));
      viewHolder.optionButton.setOnClickListener(new MoreButtonClickListener(this, viewHolder));
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      ViewHolder viewHolder = (ViewHolder) holder;
      if (!payloads.isEmpty()) {
        Object payload = payloads.get(0);
        if (payload instanceof Integer) {
          int progress = ((Integer) payload).intValue();
          viewHolder.progress.setIndeterminate(false);
          viewHolder.progress.setProgress(progress);
        }
      } else {
        super.onBindViewHolder(viewHolder, position, payloads);
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ViewHolder viewHolder = (ViewHolder) holder;
      // With 3 entries, position 0 reads index 2, the highest id.
      DBModel model = this.items.valueAt(reversePosition(position));
      // The file name stands in for a missing title.
      viewHolder.title.setText(!TextUtils.isEmpty(model.title) ? model.title : model.file);
      // Pending shows stop; finished with a file name shows more; anything else (failed, or
      // finished without a file) shows close.
      int iconRes = model.isPending() ? R.drawable.ic_stop_black_24dp : (!model.isFinished() || TextUtils.isEmpty(model.file)) ? R.drawable.ic_close_black_24dp : R.drawable.ic_more_button;
      viewHolder.optionButton.setImageResource(iconRes);
      // Finished entries hide the progress bar and load a thumbnail. Type 1 uses a URI with
      // MediaRequestHandler.SCHEME, which the handler added to picasso in onCreate serves; other
      // types load model.file as a File.
      if (model.isFinished()) {
        if (model.type == 1) {
          viewHolder.retryButton.setVisibility(View.VISIBLE);
          viewHolder.retryButton.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
        } else {
          viewHolder.retryButton.setVisibility(View.GONE);
        }
        viewHolder.progress.setProgress(0);
        viewHolder.progress.setVisibility(View.GONE);
        if (model.type == 1) {
          if (!TextUtils.isEmpty(model.locationUri)) {
            // With a location URI, the file is resolved against it first. The request string is
            // SCHEME, a colon, then the resolved path.
            String resolvePath = UriResolver.resolvePath(Uri.parse(model.locationUri), model.file);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(MediaRequestHandler.SCHEME);
            stringBuilder.append(":");
            stringBuilder.append(resolvePath);
            RequestCreator request = DownloadListFragment.getPicassoInstance(DownloadListFragment.this).load(stringBuilder.toString());
            request.placeholder(new ColorDrawable(Color.BLACK));
            request.into(viewHolder.thumb, null);
          } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(MediaRequestHandler.SCHEME);
            stringBuilder.append(":");
            stringBuilder.append(model.file);
            RequestCreator request = DownloadListFragment.getPicassoInstance(DownloadListFragment.this).load(stringBuilder.toString());
            request.placeholder(new ColorDrawable(Color.BLACK));
            request.into(viewHolder.thumb, null);
          }
        } else {
          RequestCreator request = DownloadListFragment.getPicassoInstance(DownloadListFragment.this).load(new File(model.file));
          request.placeholder(new ColorDrawable(Color.BLACK));
          request.into(viewHolder.thumb, null);
        }
      } else if (model.isPending()) {
        viewHolder.retryButton.setVisibility(View.GONE);
        viewHolder.progress.setVisibility(View.VISIBLE);
        // Only a bar that has no progress yet turns indeterminate; the first Integer payload
        // switches it back to determinate.
        if (viewHolder.progress.getProgress() == 0) {
          viewHolder.progress.setIndeterminate(true);
        }
        // Pending entries use their source url as the thumbnail.
        DownloadListFragment.getPicassoInstance(DownloadListFragment.this).load(model.url).into(viewHolder.thumb, null);
      } else {
        // Neither finished nor pending: grey thumbnail, no progress bar, and a refresh icon on the
        // retry button.
        viewHolder.progress.setProgress(0);
        viewHolder.progress.setVisibility(View.GONE);
        viewHolder.thumb.setImageResource(R.color.light_grey_600);
        viewHolder.retryButton.setImageResource(R.drawable.ic_refresh_black_24dp);
        viewHolder.retryButton.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Keeps the passed array itself as the backing store and logs its size before the full
     * refresh.
     */
    public void setItems(SparseArray<DBModel> entries) {
      Analytics.logEvent("list_downloaded", entries.size());
      this.items = entries;
      notifyDataSetChanged();
    }

    /**
     * id is a database id, and unknown ids are ignored. The notified position is the reversed array
     * index: with size 5, index 1 gives position 3.
     */
    public void markFailed(int id) {
      DBModel model = this.items.get(id);
      if (model != null) {
        model.state = "FAILED";
        notifyItemChanged(reversePosition(this.items.indexOfKey(id)), null);
      }
    }

    /**
     * Same as markFailed, but sets FINISHED; ids not in the array are ignored.
     */
    public void markFinished(int id) {
      DBModel model = this.items.get(id);
      if (model != null) {
        model.state = "FINISHED";
        notifyItemChanged(reversePosition(this.items.indexOfKey(id)), null);
      }
    }

    /**
     * Turns a list position into its database id and looks the entry up by that key.
     */
    public final DBModel getItem(int position) {
      return this.items.get(getItemKey(position));
    }

    // The list shows the newest entries first, so positions run backwards over the array
    public final int reversePosition(int position) {
      // With 5 entries, position 0 gives index 4 and position 4 gives index 0. The mapping is its
      // own inverse, so it also turns an array index back into a position, as markFailed uses it.
      return (this.items.size() - position) - 1;
    }

    public final int getItemKey(int position) {
      return this.items.keyAt(reversePosition(position));
    }

    /**
     * index is a list position. The row leaves the array and the list only when the database
     * delete reports success; otherwise nothing changes.
     */
    public static void removeItem(ListAdapter listAdapter, int index) {
      int key = listAdapter.getItemKey(index);
      if (AppInitializer.database.deleteEntry(key)) {
        listAdapter.items.remove(key);
        listAdapter.notifyItemRemoved(index);
      }
    }
  }

  /**
   * These static helpers give the listener classes in this package access to fragment members and
   * methods.
   */
  public static ListAdapter getListAdapter(DownloadListFragment downloadListFragment) {
    return downloadListFragment.listAdapter;
  }

  public static boolean retryFromAdapter(DownloadListFragment downloadListFragment, DBModel model) {
    return downloadListFragment.retryDownload(model);
  }

  public static RecyclerView getRecyclerView(DownloadListFragment downloadListFragment) {
    return downloadListFragment.recyclerView;
  }

  public static BrowserView getHost(DownloadListFragment downloadListFragment) {
    return downloadListFragment.host;
  }

  public static void openFromAdapter(DownloadListFragment downloadListFragment, DBModel model) {
    downloadListFragment.openMedia(model);
  }

  public static Picasso getPicassoInstance(DownloadListFragment downloadListFragment) {
    return downloadListFragment.picasso;
  }

  /**
   * Returns the value it just stored.
   */
  public static boolean setHasNewItems(DownloadListFragment downloadListFragment, boolean hasNewItems) {
    downloadListFragment.hasNewItems = hasNewItems;
    return hasNewItems;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.down_list, container, false);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Paired with the unregister in onDetach().
    LocalBroadcastManager.getInstance(SelfApplication.instance).registerReceiver(this.downloadReceiver, this.intentFilter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MediaRequestHandler mediaRequestHandler = new MediaRequestHandler();
    Context context = SelfApplication.instance;
    this.picasso = new Picasso.Builder(context).addRequestHandler(mediaRequestHandler).build();
    this.shareLauncher = new DownloadIntentBuilder(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    this.recyclerView = view.findViewById(R.id.down_list);
    this.loadingView = view.findViewById(R.id.down_loading);
    // A fresh adapter is made for each view, and dataLoaded is reset so the next onResume fills
    // it.
    this.listAdapter = new ListAdapter();
    this.dataLoaded = false;
    this.recyclerView.setAdapter(this.listAdapter);
    this.recyclerView.setHasFixedSize(true);
    // With no item animator, change notifications redraw rows in place without animation.
    this.recyclerView.setItemAnimator(null);
    // The layout is not reversed because the adapter's position mapping already
    // puts the newest entry first.
    this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    this.recyclerView.addItemDecoration(AppHelper.createDivider());
    // has_new_items is read from the bundle in getArguments() and defaults to false when it is null.
    Bundle bundle = getArguments();
    boolean newItems = false;
    if (bundle != null) {
      newItems = bundle.getBoolean("has_new_items", false);
    }
    this.hasNewItems = newItems;
    // Installs this fragment as the database's listener, which onDestroyView clears. Each reported
    // model is put under its id and announced as an insert at position 0, where the largest key
    // appears.
    AppInitializer.database.listener = model -> {
      if (DownloadListFragment.this.listAdapter != null) {
        DownloadListFragment.this.emptyView.setVisibility(View.GONE);
        ListAdapter adapter = DownloadListFragment.this.listAdapter;
        adapter.items.put(model.id, model);
        adapter.notifyItemInserted(0);
      }
    };
    this.listAdapter.registerAdapterDataObserver(new TopInsertObserver(this));
    this.emptyView = view.findViewById(R.id.empty_view_id);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 121 is the request code openMedia uses for WatchActivity. On RESULT_OK the list is emptied
    // at once and refilled by loadDownloads.
    if (requestCode == 121) {
      if (resultCode == Activity.RESULT_OK) {
        ListAdapter adapter = this.listAdapter;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        loadDownloads();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loads only once per view; later resumes keep what the adapter already holds.
    if (!this.dataLoaded) {
      loadDownloads();
    }
  }

  /**
   * Queries all columns of all rows of the entry table on TaskRegistry.parseExecutor and keys each
   * DBModel by id. The success and complete listeners, added without an executor, run on the main
   * thread.
   */
  public final void loadDownloads() {
    this.loadingView.setVisibility(View.VISIBLE);
    com.google.android.gms.tasks.Task task = Tasks.call(TaskRegistry.parseExecutor, new Callable() {
      public SparseArray call() {
        Cursor cursor = AppInitializer.database.getReadableDatabase().query("entry", null, null, null, null, null, null);
        SparseArray<DBModel> entries = new SparseArray<>();
        while (cursor.moveToNext()) {
          DBModel model = new DBModel(cursor);
          // A repeated id keeps the row read later.
          entries.put(model.id, model);
        }
        cursor.close();
        return entries;
      }
    });
    task.addOnSuccessListener((OnSuccessListener<SparseArray>) entries -> {
      FragmentActivity activity = DownloadListFragment.this.getActivity();
      boolean activityGone = false;
      // A missing or finishing activity skips the update and leaves dataLoaded false, so a later
      // onResume tries again.
      if (activity == null || DownloadListFragment.this.getActivity().isFinishing()) {
        activityGone = true;
      }
      if (!activityGone) {
        DownloadListFragment.this.dataLoaded = true;
        // An empty table only shows emptyView; the adapter keeps its current items.
        if (entries == null || entries.size() <= 0) {
          DownloadListFragment.this.emptyView.setVisibility(View.VISIBLE);
          return;
        }
        DownloadListFragment.this.listAdapter.setItems(entries);
        DownloadListFragment.this.emptyView.setVisibility(View.GONE);
      }
    });
    // Runs after success or failure, so the loading view hides either way.
    task.addOnCompleteListener((OnCompleteListener<Object>) completedTask -> {
      DownloadListFragment.this.loadingView.setVisibility(View.GONE);
    });
  }

  /**
   * True only when prompts are enabled, new items were flagged, and the newest entry (position 0)
   * is finished. Prefs.recordRateEvent then decides from the entry count.
   */
  public boolean shouldShowPrompt() {
    if (RateDialog.disabled) {
      return false;
    }
    if (!this.hasNewItems) {
      return false;
    }
    if (this.listAdapter.items.size() != 0) {
      ListAdapter adapter = this.listAdapter;
      DBModel model = adapter.items.get(adapter.getItemKey(0));
      if (model != null && "FINISHED".equals(model.state)) {
        return Prefs.recordRateEvent(this.listAdapter.items.size());
      }
    }
    return false;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the database listener so inserts stop reaching this view's adapter and emptyView.
    AppInitializer.database.listener = null;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Matches the register in onAttach(Context).
    LocalBroadcastManager.getInstance(SelfApplication.instance).unregisterReceiver(this.downloadReceiver);
  }

  /**
   * Returns true only when a download was started again. Without network it shows a toast and
   * returns false. An entry with no file name returns false. When the file already exists at its
   * location, the entry is marked finished in the list and the database instead.
   */
  public final boolean retryDownload(DBModel model) {
    if (!SelfApplication.instance.isNetworkAvailable()) {
      Toast.makeText(SelfApplication.instance, R.string.network_error, Toast.LENGTH_SHORT).show();
    } else if (!TextUtils.isEmpty(model.file)) {
      if (!DownloadFiles.existsInSource(model.locationUri, model.file)) {
        Analytics.instance.analytics.logEvent("retry_download", null);
        // Content URIs go straight to the service. Otherwise, if VK download is enabled,
        // DownloadTracker gets the first try and the service is the fallback when it returns
        // false.
        if (DownloadFiles.isContentUri(model.locationUri)) {
          resumeDownload(getActivity(), model.id);
        } else if (VkVideoResolver.isDownloadEnabled()) {
          if (!DownloadTracker.startPendingDownload(model.id)) {
            resumeDownload(getActivity(), model.id);
          }
        } else {
          resumeDownload(getActivity(), model.id);
        }
        return true;
      }
      this.listAdapter.markFinished(model.id);
      AppInitializer.database.setFinished(model.id, true);
    }
    return false;
  }

  public final void resumeDownload(Activity activity, int dbId) {
    // The state is written as PENDING on downloadExecutor first. Only after that succeeds is the
    // foreground service started, on the UI thread, with command 1 for this id. activity is the
    // one captured when the method was called.
    Task.call(() -> AppInitializer.database.updateState(dbId, "PENDING"), TaskRegistry.downloadExecutor, null).onSuccess(result -> {
      DownloadIntentBuilder builder = DownloadListFragment.this.shareLauncher;
      builder.dbId = dbId;
      builder.command = 1;
      ContextCompat.startForegroundService(activity, builder.buildIntent());
      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  /**
   * Does nothing without a live activity. Type 0 opens the gallery with one file, 1 starts
   * WatchActivity with code 121, 2 goes to hideGallery by id, and 3 shows the GIF over the view in
   * getView().
   */
  public final void openMedia(final DBModel model) {
    if (getActivity() != null && !getActivity().isFinishing()) {
      int type = model.type;
      if (type == 0) {
        GalleryNavigator.showGallery(getActivity(), Collections.singletonList(model.file));
      } else if (type == 1) {
        try {
          // Resolving the URI or starting the activity can throw; the exception is logged to
          // Crashlytics and nothing opens.
          String uriString = UriResolver.resolveUriString(model.locationUri, model.file);
          Intent intent = new Intent(getActivity(), WatchActivity.class);
          intent.putExtra("path", uriString);
          intent.putExtra("db_id", model.id);
          intent.putExtra("video_title", model.title);
          startActivityForResult(intent, 121);
        } catch (Exception e) {
          Crashlytics.logException(e);
        }
      } else if (type == 2) {
        GalleryNavigator.hideGallery(getActivity(), model.id);
      } else if (type == 3) {
        final ViewGroup viewGroup = (ViewGroup) getView();
        if (viewGroup != null) {
          // API 28 and later decode the file with ImageDecoder right here and start it if it is
          // animated. Older versions load a GifView on a background executor.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageView imageView = new ImageView(getContext());
            imageView.setId(R.id.gif_view_id);
            imageView.setBackgroundResource(R.color.black_50);
            ImageDecoder.Source source = ImageDecoder.createSource(new File(model.file));
            try {
              Drawable drawable = ImageDecoder.decodeDrawable(source);
              imageView.setImageDrawable(drawable);
              if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).start();
              }
              viewGroup.addView(imageView);
              imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                  // The parent check makes a tap after the overlay has been removed do nothing.
                  if (imageView.getParent() == viewGroup) {
                    viewGroup.removeView(imageView);
                  }
                }
              });
            } catch (IOException e2) {
              // A decode failure is logged, and the overlay is not added.
              Crashlytics.logException(e2);
            }
          } else {
            final GifView gifView = new GifView(getContext());
            gifView.setId(R.id.gif_view_id);
            // Sized to getView()'s current width and height.
            gifView.setLayoutParams(new ViewGroup.LayoutParams(getView().getWidth(), getView().getHeight()));
            this.loadingView.setVisibility(View.VISIBLE);
            // GifLoadTask runs setGifFile on downloadExecutor. The continuation on the UI thread
            // hides the loading view in every case, but adds the GifView only when no error was
            // recorded.
            Task.call(new GifLoadTask(gifView, model), TaskRegistry.downloadExecutor, null).continueWith(result -> {
              DownloadListFragment.this.loadingView.setVisibility(View.GONE);
              if (result.getError() == null) {
                viewGroup.addView(gifView);
                gifView.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View view) {
                    if (gifView.getParent() == viewGroup) {
                      viewGroup.removeView(gifView);
                    }
                  }
                });
                if (gifView.paused) {
                  gifView.paused = false;
                  // Resumes from where playback stopped by backdating the start: with uptime 10000
                  // ms and currentTime 2500 ms, startTime becomes 7500.
                  gifView.startTime = SystemClock.uptimeMillis() - gifView.currentTime;
                  gifView.invalidate();
                }
              }
              return null;
            }, Task.UI_THREAD_EXECUTOR, null);
          }
          return;
        }
        return;
      }
    }
  }

  /**
   * Background step behind GifLoadTask; returns null only because the Callable must return a
   * value.
   */
  public static Object setGifFile(GifView gifView, DBModel model) {
    gifView.setupFile(model.file);
    return null;
  }
}
