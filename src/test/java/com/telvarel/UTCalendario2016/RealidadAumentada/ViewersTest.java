/*
 * Starts each viewer activity on its own with Robolectric.buildActivity and the movieName extra
 * the calendar sends. The web viewer loads the URL and hides its indicator when its WebViewClient
 * reports the page finished. The video-day player loads the URL into a VideoView and returns
 * movieName on back. startFullscreen starts FullscreenPlayback on 2 s clips at a seek position and
 * fires the surface callbacks by hand, because the fake holder does not call them itself.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.telvarel.UTCalendario2016.R;
import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.FullscreenPlayback;
import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.VisorWebActivity;
import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.YoutubePlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The special-day viewers and full-screen playback of the January video. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    private static final String JANUARY_VIDEO = "videos/cafetera_audio.mp4";

    private static Intent intent(Class<? extends Activity> activity, String movieName) {
        // movieName is the extra every viewer reads its source from.
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("movieName", movieName);
    }

    @Test
    public void webDayShowsItsPageAndHidesTheIndicatorWhenLoaded() {
        String url = "https://dias.example/enero/reyes";
        VisorWebActivity visor = Robolectric.buildActivity(VisorWebActivity.class,
                intent(VisorWebActivity.class, url)).setup().get();
        WebView web = visor.findViewById(R.id.web_visor);
        View loading = visor.findViewById(R.id.loading_indicator);

        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Calls onPageFinished directly, since the shadow WebView never finishes loading a page on
        // its own.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void videoDayPlaysItsUrlAndReturnsThePositionOnBack() {
        String url = "https://dias.example/enero/video.mp4";
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class,
                intent(YoutubePlayerActivity.class, url)).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.youtube_view));

        assertEquals(url, video.getVideoURIString());
        // The player has called start on the VideoView.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // The result hands back the same URL, so the calendar can match it to the day it opened.
        assertEquals(url, shadowOf(player).getResultIntent().getStringExtra("movieName"));
    }

    @Test
    public void emptyVideoUrlShowsThePlayerError() {
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class,
                intent(YoutubePlayerActivity.class, "")).setup().get();

        // An empty URL makes the player show its error toast and finish at once.
        assertEquals(player.getString(R.string.error_player), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        // Calendario.onActivityResult compares the returned name, so it must not be null.
        assertEquals("", shadowOf(player).getResultIntent().getStringExtra("movieName"));
    }

    private FullscreenPlayback startFullscreen(int seek) {
        // Every source prepares as a 2 s clip with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent i = intent(FullscreenPlayback.class, JANUARY_VIDEO)
                .putExtra("currentSeekPosition", seek)
                .putExtra("shouldPlayImmediately", true)
                .putExtra("requestedOrientation", 0);
        FullscreenPlayback full = Robolectric.buildActivity(FullscreenPlayback.class, i).setup().get();
        SurfaceView surface = full.findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        // Creates the surface by hand through every registered callback, which lets playback
        // begin.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // Runs the queued prepare and start.
        shadowOf(Looper.getMainLooper()).idle();
        return full;
    }

    @Test
    public void fullscreenPlaysFromTheGivenPositionAndReturnsItOnBack() {
        FullscreenPlayback full = startFullscreen(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        full.onBackPressed();
        Intent result = shadowOf(full).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        assertEquals(JANUARY_VIDEO, result.getStringExtra("movieName"));
        // Seek 500 plus 300 ms of playback gives 800.
        assertEquals(800, result.getIntExtra("currentSeekPosition", -1));
        assertTrue(result.getBooleanExtra("playing", false));
        assertTrue(full.isFinishing());
    }

    @Test
    public void fullscreenAtTheEndReturnsToTheStartStopped() {
        FullscreenPlayback full = startFullscreen(1500);
        // 1500 + 600 passes the 2000 ms end. Completion finishes the activity by itself, returning
        // position 0 and not playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(full.isFinishing());
        Intent result = shadowOf(full).getResultIntent();
        assertEquals(0, result.getIntExtra("currentSeekPosition", -1));
        assertFalse(result.getBooleanExtra("playing", true));
    }
}
