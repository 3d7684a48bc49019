/*
 * Plays the January page video under Robolectric's ShadowMediaPlayer. january() sets how every
 * player prepares and records each player's shadow. It then opens the screen with January in view
 * and draws the two frames that create the surface, load the video and start it. The newest shadow
 * is taken as the video. failingVideo schedules an error 100 ms into playback and checks that the
 * black placeholder shows, which the placeholder-tap tests build on. idle advances the main
 * looper, which drives the shadow players' clock.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.telvarel.UTCalendario2016.Engine3D.Objects.Object3D;
import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.FullscreenPlayback;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The January video on the page and its taps. */
@RunWith(RobolectricTestRunner.class)
public class VideoOnPageTest {
    /**
     * The path the full-screen intent must carry as movieName.
     */
    private static final String VIDEO = "videos/cafetera_audio.mp4";
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
    private ArScreen screen;

    /** January in view with every video prepared as info says (null: none can be opened). */
    private void january(MediaInfo info) {
        // With null info no source can be opened, and on-page playback is then off (see the last
        // test).
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> info);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        screen = ArScreen.open().ready();
        screen.see("Enero");
        screen.frame();     // the surface is made and the video loads
        screen.frame();     // prepared and in view: it plays
    }

    /** A video that fails 100 ms into playback, leaving the black placeholder. */
    private void failingVideo() {
        // A 2 s clip prepared with no delay. At 100 ms of playback an error with what = 1 fires.
        MediaInfo info = new MediaInfo(2000, 0);
        info.scheduleErrorAtOffset(100, 1, 0);
        january(info);
        // 200 ms of looper time passes the 100 ms error, and the next frame shows the placeholder.
        idle(200);
        screen.frame();
        assertTrue(screen.activity.mRenderer.objetoVideoBlack.visibility);
    }

    private Object3D objeto(int i) {
        return screen.activity.mRenderer.scenes.get(1).objetosEscena.get(i);
    }

    private ShadowMediaPlayer video() {
        return players.get(players.size() - 1);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent fullscreenStarted() {
        // Pops the newest started activity and checks it is full-screen playback of VIDEO.
        Intent full = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(FullscreenPlayback.class.getName(), full.getComponent().getClassName());
        assertEquals(VIDEO, full.getStringExtra("movieName"));
        return full;
    }

    @Test
    public void videoPlaysOnThePageAndTheReplayButtonRestartsItAfterTheEnd() {
        january(new MediaInfo(2000, 0));
        screen.frame();
        assertTrue(screen.activity.playOnTextures);
        assertEquals(State.STARTED, video().getState());
        // In scene 1, object 0 is the video frame, 1 the loading placeholder, 2 the replay button
        // and 4 the black placeholder.
        assertTrue(objeto(0).visibility);       // the video has a frame on the page
        assertFalse(objeto(1).visibility);      // no loading placeholder

        // 2000 ms of looper time plays the 2 s clip through to completion.
        idle(2000);
        assertEquals(State.PLAYBACK_COMPLETED, video().getState());
        screen.tap(objeto(2));
        assertEquals(State.STARTED, video().getState());
        // Under 1000 ms shows it restarted near the start rather than staying at the end.
        assertTrue(video().getCurrentPositionRaw() < 1000);
    }

    @Test
    public void blackPlaceholderTapSwitchesToTheAlternateSource() {
        failingVideo();
        screen.tap(objeto(4));
        screen.frame();
        // The tap loads mMovieNameAlt[0], compared as a Robolectric DataSource.
        assertEquals(DataSource.toDataSource(screen.activity.mMovieNameAlt[0]), video().getDataSource());
        assertFalse(screen.activity.mRenderer.objetoVideoBlack.visibility);
    }

    @Test
    public void blackPlaceholderWithoutNetworkOpensFullScreenAndTheReturnResumesThere() {
        failingVideo();
        ConnectivityManager red = (ConnectivityManager) screen.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap opens full screen instead of switching source.
        shadowOf(red).setActiveNetworkInfo(null);
        screen.tap(objeto(4));
        Intent full = fullscreenStarted();

        screen.pause();
        // The result arrives between pause and resume, as it would on a device. Seek 1200 with
        // playing true must make the page video resume at 1200 ms and play.
        shadowOf(screen.activity).receiveResult(full, Activity.RESULT_OK, new Intent().putExtra("movieName", VIDEO)
                .putExtra("currentSeekPosition", 1200).putExtra("playing", true));
        screen.resume();
        screen.frame();
        assertEquals(State.STARTED, video().getState());
        assertEquals(1200, video().getCurrentPositionRaw());
    }

    @Test
    public void withoutTexturePlaybackATapOpensFullScreen() {
        january(null);
        assertFalse(screen.activity.playOnTextures);
        screen.tap(objeto(0));
        fullscreenStarted();
    }
}
