/*
 * Robolectric tests of the series detail screen. Each test opens it through open, which passes a
 * series id and the flash-ad flag and waits until the content is visible. The tests cover
 * following and unfollowing, which changes the collects rows in the store and the follower count
 * shown. They also cover episode tabs in pages of twelve that open the episode page, going back
 * after a flash ad, and a guest being sent to sign in. await here is the AnimeTests version.
 */
package com.prirorio.face;

import static com.prirorio.face.anime.AnimeTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.face.anime.AnimeTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class VideoDetailActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A server is started before every test. Only the follow test keeps using it, through
        // AnimeTests.
        server = ApiServer.start();
    }

    private static VideoDetailActivity open(String seriesId, boolean flashAd) throws InterruptedException {
        // Both extras are always set, so every test states whether the screen was opened from a
        // flash ad.
        Intent intent = new Intent().putExtra("seriesId", seriesId).putExtra("isFlashAd", flashAd);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(VideoDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSeriesIsFollowedAndUnfollowed() throws Exception {
        // Signs a user in on this server and returns the id used to count that user's collects
        // rows.
        String user = AnimeTests.signIn(server);
        VideoDetailActivity activity = open("104", false);
        assertEquals("龙之旅人", text(activity, R.id.tv_title));
        // Series 104 starts with nobody following it.
        assertEquals("0人追", text(activity, R.id.tv_follow));
        assertEquals("追番", text(activity, R.id.tv_to_them));

        activity.findViewById(R.id.tv_to_them).performClick();
        await(() -> text(activity, R.id.tv_to_them).equals("追番中"));
        assertEquals("1人追", text(activity, R.id.tv_follow));
        // Following adds one collects row for this user, and the shown count goes from 0 to 1.
        assertEquals(1, AnimeTests.count(server, "collects", "userId", user));

        activity.findViewById(R.id.tv_to_them).performClick();
        await(() -> text(activity, R.id.tv_to_them).equals("追番"));
        assertEquals("0人追", text(activity, R.id.tv_follow));
        assertEquals(0, AnimeTests.count(server, "collects", "userId", user));
    }

    @Test
    public void episodesShowInPagesOfTwelveAndOpenTheEpisodePage() throws Exception {
        VideoDetailActivity activity = open("101", false);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.layout_tab_ji);
        // With twelve episodes to a tab, two tabs means 13 to 24 episodes. The second tab's label
        // "13-14" shows that this series has 14.
        assertEquals(2, tabs.getChildCount());
        assertEquals("13-14", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // The episode grid's first child holds the rows, and each row holds episode TextViews.
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.episode_grid)).getChildAt(0);
        ViewGroup row = (ViewGroup) grid.getChildAt(0);
        TextView first = (TextView) row.getChildAt(0);
        assertEquals("第13集", first.getText().toString());
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EpisodDetailActivity.class.getName(), next.getComponent().getClassName());
        // Both ids reach the episode page as String extras.
        assertEquals("10113", next.getStringExtra("episod_id"));
        assertEquals("101", next.getStringExtra("series_id"));
    }

    @Test
    public void backFromAFlashAdGoesToTheWelcomeScreen() throws Exception {
        VideoDetailActivity activity = open("102", true);
        // Back from a screen opened by a flash ad goes to WelcomActivity and also finishes this
        // screen.
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestWhoFollowsIsSentToSignIn() throws Exception {
        // With the guest id "-1", following starts the login screen instead of calling the server.
        com.prirorio.face.common.GlobleData.G_User.setId("-1");
        VideoDetailActivity activity = open("103", false);
        activity.findViewById(R.id.tv_to_them).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
