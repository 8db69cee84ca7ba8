/*
 * Plays one video URL from the "url" extra in an ExoPlayer view, with a banner and an interstitial
 * prepared by AdManager. onCreate builds the player before attaching the event listener and
 * starting playback, so playVideo finds an existing player. The nested listener shows the spinner
 * while buffering, hides it when ready, and finishes the activity when playback ends.
 * toggleFullscreen and onBackPressed share the isFullscreen flag to switch between a 300-pixel
 * portrait player and an immersive landscape one. The player pauses in onPause, resumes in
 * onResume and is released in onDestroy.
 */
package com.milevo.share_it_series;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.milevo.share_it_series.u.AdManager;
import com.milevo.share_it_series.u.AppHelper;

import java.io.IOException;

public class exa extends AppCompatActivity {

    SimpleExoPlayer player;
    String url;
    PlayerView playerView;
    ProgressBar spinner;
    FrameLayout exoLayout;
    Intent intent;
   ImageView fullscreenIcon;
    AdManager adManager;
    RelativeLayout adPlaceholder;
    /**
     * False matches the portrait layout the activity starts in; only toggleFullscreen changes it.
     */
    boolean isFullscreen=false;

    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);



    }
    /**
     * Switches mode by the current isFullscreen value, changing icon, system UI flags, action bar,
     * orientation and player size together before flipping the flag.
     */
    private void toggleFullscreen(View v) {


            if (isFullscreen) {
                fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                if (getSupportActionBar()!= null) {
                    getSupportActionBar().show();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                // Height 300 is in pixels, as LayoutParams sizes are, so the portrait player's
                // on-screen size varies with screen density.
                params.height = 300;
                playerView.setLayoutParams(params);

                isFullscreen = false;
            } else {


                fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_exit));

                // Sticky immersive mode keeps the status and navigation bars hidden, letting them
                // reappear only briefly after a swipe.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                if (getSupportActionBar()!= null) {
                    getSupportActionBar().hide();
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                playerView.setLayoutParams(params);
                isFullscreen = true;
            }

    }

    /**
     * Setting player to null after release lets playVideo know to build a new one and keeps a
     * second call from releasing again.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * In full screen, back leaves full screen as the icon does; the next back finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {

        if (isFullscreen){
            toggleFullscreen(fullscreenIcon);
        }else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Hides the status bar for the whole activity, apart from the immersive flags
        // toggleFullscreen sets.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.aex);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adManager = new AdManager(this, this);
        adManager.init();
        // The banner is always prepared but shown only when AdMob or Facebook ads are enabled.
        adManager.prepareBanner(adPlaceholder);
        if (AppHelper.admobEnabled || AppHelper.fanEnabled) {
            adManager.showBanner(adPlaceholder);
        }
        if (AppHelper.adsEnabled) {
            adManager.loadInterstitial();
        }
        intent = getIntent();
        url = intent.getStringExtra("url");
        exoLayout = findViewById(R.id.exolayout);
        // Keeps the screen on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        spinner=findViewById(R.id.spinnerVideoDetails);


        playerView = findViewById(R.id.videoFullScreenPlayer);
        // The player must exist before the listener is added and playVideo runs.
        initPlayer();
        // The icon belongs to the player's controller layout, so it is looked up inside
        // playerView.
        fullscreenIcon = playerView.findViewById(R.id.exo_fullscreen_icon);
        player.addListener(new PlayerEventListener());
        playVideo(url);
        // The method reference fits because toggleFullscreen takes a single View, matching
        // View.OnClickListener.
        fullscreenIcon.setOnClickListener(this::toggleFullscreen);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }


    @Override
    protected void onPause() {

        // Pauses before the superclass call so playback stops as the activity leaves the
        // foreground.
        player.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Calling play only when not playing restarts playback after onPause; the player is the
        // one built in onCreate.
        if (!player.isPlaying()) {
            player.play();
        }
        super.onResume();
    }

    void playVideo(String url) {


        // A null URL queues nothing, so the player stays idle.
        if (url != null) {
            MediaItem mediaItem = MediaItem.fromUri(url);
            // Rebuilds and attaches a player when releasePlayer has already cleared it.
            if (player == null) {
                player = new SimpleExoPlayer.Builder(this).build();
                playerView.setPlayer(player);
            }

            player.setMediaItem(mediaItem);
            // prepare loads the media item; play then starts as soon as enough is buffered.
            player.prepare();
            player.play();

        }

    }
    /**
     * Drives the spinner and activity lifetime from playback state changes and logs HTTP source
     * errors.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(int state) {
            switch (state) {
                case Player.STATE_ENDED:
                    // Playback end shows a short toast and finishes the activity.
                    Toast.makeText(getApplicationContext(), "انتهى", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case Player.STATE_READY:
                    spinner.setVisibility(View.GONE);
                    Log.d("statestate","STATE_READY");
                    break;
                case Player.STATE_BUFFERING:
                    Log.d("statestate","STATE_BUFFERING");
                    spinner.setVisibility(View.VISIBLE);
                    break;
                // Idle only shows a toast; it falls through to default, which does nothing more.
                case Player.STATE_IDLE:
                    Log.d("statestate","STATE_IDLE");
                    Toast.makeText(getApplicationContext(), "not working", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }

        }


        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only source errors with an HTTP cause are logged; other errors are not handled here.
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                IOException cause = error.getSourceException();
                if (cause instanceof HttpDataSource.HttpDataSourceException) {
                    // An HTTP error occurred.
                    Log.d("onPlayerError","An HTTP error occurred");
                    HttpDataSource.HttpDataSourceException httpError = (HttpDataSource.HttpDataSourceException) cause;
                    Log.d("onPlayerError",httpError.getMessage()+" "+error.getMessage());


                }
            }

        }
    }

}
