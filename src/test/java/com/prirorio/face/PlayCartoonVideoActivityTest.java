/*
 * Drives PlayCartoonVideoActivity under Robolectric and checks the CartoonVideoPlayer inside it,
 * with the local ApiServer started before each test. Both tests open the same episode through
 * playOnline. Each then waits until the player is playing and video_witch is visible before
 * touching the controls. One test follows the next button to the following episode and checks that
 * video_play stops playback. The other pauses and resumes after four seconds of main-looper time
 * and checks that the position was kept.
 */
package com.prirorio.face;

import static com.prirorio.face.anime.AnimeTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.customviews.CartoonVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class PlayCartoonVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test, ahead of the activity being built in playOnline.
        ApiServer.start();
    }

    /** Episode 10102 opened from source 2, its player. */
    private static CartoonVideoPlayer playOnline() {
        // The activity takes its episode from these extras, so the titles asserted below hold only
        // for the server's data under these exact ids.
        Intent intent = new Intent().putExtra("playerType", 1).putExtra("sourceid", "2")
                .putExtra("zclistid", "10102").putExtra("zlistid", "101");
        PlayCartoonVideoActivity activity = Robolectric.buildActivity(PlayCartoonVideoActivity.class, intent).setup().get();
        return (CartoonVideoPlayer) activity.findViewById(R.id.cartoon_video_player);
    }

    @Test
    public void anEpisodePlaysOnlineFromItsSourceAndGoesOnToTheNext() throws Exception {
        CartoonVideoPlayer player = playOnline();
        TextView title = (TextView) player.findViewById(R.id.video_title);
        // Both conditions must hold before the title is read.
        await(() -> player.isPlaying() && player.findViewById(R.id.video_witch).getVisibility() == View.VISIBLE);
        assertEquals("星河少年 第2集", title.getText().toString());
        assertTrue(player.isPlaying());

        // The wait below needs both the new title and playback, so a title change alone does not
        // end it.
        player.findViewById(R.id.video_next).performClick();
        await(() -> title.getText().toString().equals("星河少年 第3集") && player.isPlaying());
        assertEquals("星河少年 第3集", title.getText().toString());
        assertTrue(player.isPlaying());

        player.findViewById(R.id.video_play).performClick();
        // video_play acts as a toggle, and clicking it while playing stops playback at once, with
        // no wait needed.
        assertTrue(!player.isPlaying());
    }

    @Test
    public void pausingAnOnlineEpisodeAndPlayingAgainGoesOnFromWhereItWasPaused() throws Exception {
        CartoonVideoPlayer player = playOnline();
        await(() -> player.isPlaying() && player.findViewById(R.id.video_witch).getVisibility() == View.VISIBLE);
        // Four seconds into the episode's first part (its parts last 10, 10 and 5 seconds).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        View play = player.findViewById(R.id.video_play);
        play.performClick();
        assertFalse(player.isPlaying());
        play.performClick();
        assertTrue(player.isPlaying());
        // getCurrentPosition is in milliseconds, so 4000 matches the four seconds the looper was
        // idled. The message reports the real position if it fell back.
        assertTrue("played on from " + player.getCurrentPosition() + " ms", player.getCurrentPosition() >= 4000);
    }
}
