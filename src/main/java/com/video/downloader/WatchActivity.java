/*
 * Full-screen host for a single VideoPlayerFragment. onCreate passes the launching intent's extras
 * to the fragment unchanged and adds the fragment over the whole content area.
 */
package com.video.downloader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.media.VideoPlayerFragment;

/**
 * Plays one video full screen in a VideoPlayerFragment. The intent's extras become the
 * fragment's arguments: "path" (a file path, content URI or stream URL), "db_id" and
 * "video_title". The fragment finishes this activity with RESULT_OK after deleting the video.
 */
public class WatchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment itself, so adding it here as well would stack a second player.
        if (savedInstanceState == null) {
            VideoPlayerFragment fragment = new VideoPlayerFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
