/*
 * Tests the exa activity under Robolectric. Each test builds it through start with a "url" extra.
 * The tests then check the ExoPlayer instance, the spinner as playback state changes, the
 * fullscreen toggle, back handling and pause/resume.
 */
package com.milevo.share_it_series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** exa as ea starts it, with a "url" extra on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ExaTest {

    static ActivityController<exa> start(String url) {
        // Reset comes first so that server overrides and AppHelper values left by an earlier test
        // cannot reach this activity.
        TestSupport.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), exa.class).putExtra("url", url);
        // setup() runs create, start and resume, so when get() returns the player already exists
        // and is set to play.
        return Robolectric.buildActivity(exa.class, intent).setup();
    }

    @Test
    public void playsTheUrlAndTheSpinnerFollowsItsStates() throws Exception {
        String url = StubServer.start().url() + "videos/missing.mp4";
        exa a = start(url).get();
        assertEquals(url, a.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(a.player.getPlayWhenReady());
        // The player reaches buffering asynchronously, so the check loops the main looper until it
        // sees that state. Only then is the spinner expected to be visible.
        TestSupport.waitFor(() -> a.player.getPlaybackState() == Player.STATE_BUFFERING);
        assertEquals(View.VISIBLE, a.spinner.getVisibility());

        // The nested listener is built by reflection. Its constructor is looked up with exa.class
        // as the parameter type and called with the activity, the way an inner class receives its
        // enclosing instance.
        Constructor<?> c = Class.forName(exa.class.getName() + "$PlayerEventListener").getDeclaredConstructor(exa.class);
        c.setAccessible(true);
        Player.EventListener listener = (Player.EventListener) c.newInstance(a);
        // Calling the callback directly, instead of waiting for the player to reach READY and
        // ENDED, makes both states deterministic.
        listener.onPlaybackStateChanged(Player.STATE_READY);
        assertEquals(View.GONE, a.spinner.getVisibility());
        assertFalse(a.isFinishing());
        listener.onPlaybackStateChanged(Player.STATE_ENDED);
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullscreenIconAndBackSwitchTheView() {
        // The URL only has to be set; none of the checks below wait on playback.
        exa a = start("https://127.0.0.1:1/v.mp4").get();
        // The first tap sets landscape and makes the player view fill its parent. The second tap
        // goes back to portrait and a height of 300.
        a.fullscreenIcon.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, a.playerView.getLayoutParams().height);
        a.fullscreenIcon.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(300, a.playerView.getLayoutParams().height);

        // While in fullscreen, the first back press only leaves fullscreen; the second one
        // finishes the activity.
        a.fullscreenIcon.performClick();
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pauseAndResume() {
        ActivityController<exa> controller = start("https://127.0.0.1:1/v.mp4");
        // pause() is expected to clear play-when-ready, and resume() to set it again.
        controller.pause();
        assertFalse(controller.get().player.getPlayWhenReady());
        controller.resume();
        assertTrue(controller.get().player.getPlayWhenReady());
    }
}
