/*
 * Exercises the episode detail screen against an ApiServer started before each test. It covers
 * adding and deleting one's own comment, chipping an @mention picked from the friends screen,
 * playing a source, and opening the cache choice. open builds the activity from an episode id,
 * using its first three characters as the series id, and waits until the source row has two
 * children. comments unwraps the list's header adapter, and find searches a view tree for a
 * TextView with a given text. Server effects are checked by counting store rows with
 * AnimeTests.count.
 */
package com.prirorio.face;

import static com.prirorio.face.anime.AnimeTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.anime.AnimeTests;
import com.prirorio.face.model.VideoCommentItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class EpisodDetailActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    private static EpisodDetailActivity open(String episodeId) throws InterruptedException {
        // The series id is the id's first three characters, e.g. "10502" gives "105".
        Intent intent = new Intent().putExtra("episod_id", episodeId).putExtra("series_id", episodeId.substring(0, 3))
                .putExtra("episod_no", "第1集");
        EpisodDetailActivity activity = Robolectric.buildActivity(EpisodDetailActivity.class, intent).setup().get();
        // Two source views appearing means the detail has loaded and filled the screen.
        await(() -> ((ViewGroup) activity.findViewById(R.id.ll_source_content)).getChildCount() == 2);
        return activity;
    }

    private static ListAdapter comments(EpisodDetailActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.episode_detail_listView)).getRefreshableView();
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommentIsAddedAndDeletedByItsAuthor() throws Exception {
        String user = AnimeTests.signIn(server);
        EpisodDetailActivity activity = open("10502");
        // Title and comment count sit in the list's header, so they are looked up under the list
        // view.
        assertEquals("机甲之心 第2集", text(activity.findViewById(R.id.episode_detail_listView), R.id.tv_title));
        assertEquals("0", text(activity.findViewById(R.id.episode_detail_listView), R.id.tv_comment_num));

        activity.findViewById(R.id.tv_comment).performClick();
        ((EditText) activity.findViewById(R.id.send_talk_edit)).setText("这一集真好看");
        activity.findViewById(R.id.send_talk_image).performClick();
        // The comment list reloads asynchronously after sending, hence the wait for one row.
        await(() -> comments(activity).getCount() == 1);
        assertEquals("1", text(activity.findViewById(R.id.episode_detail_listView), R.id.tv_comment_num));
        View row = comments(activity).getView(0, null, new FrameLayout(activity));
        assertEquals("这一集真好看", text(row, R.id.talking));
        // The server store must hold exactly one comment by the signed-in user.
        assertEquals(1, AnimeTests.count(server, "comments", "userId", user));

        // The author's own comment offers delete in its action sheet.
        row.findViewById(R.id.rl_content).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's delete button is found by its label in the dialog window's view tree.
        View delete = find((ViewGroup) sheet.getWindow().getDecorView(), "删除");
        assertNotNull(delete);
        delete.performClick();
        await(() -> comments(activity).getCount() == 0);
        assertEquals("0", text(activity.findViewById(R.id.episode_detail_listView), R.id.tv_comment_num));
        assertEquals(0, AnimeTests.count(server, "comments", "userId", user));
    }

    @Test
    public void pickingAFriendWhoseNickIsAlreadyTypedChipsTheMention() throws Exception {
        String user = AnimeTests.signIn(server);
        Map<String, Object> follow = new HashMap<>();
        follow.put("userId", user);
        // This single follow row makes user 30001 the one friend the picker is expected to list.
        follow.put("attentionId", 30001);
        server.store.list("follows").add(follow);
        // These lists are static and outlive activities, so they are cleared to keep picks from
        // earlier tests out.
        EpisodDetailActivity.atUserList.clear();
        EpisodDetailActivity.hadSelectIdList.clear();
        EpisodDetailActivity activity = open("10502");
        activity.findViewById(R.id.tv_comment).performClick();
        EditText edit = (EditText) activity.findViewById(R.id.send_talk_edit);
        edit.setText("小林说这集好看 ");
        // Putting the cursor at the end makes the mention go after the typed text.
        edit.setSelection(edit.length());

        activity.findViewById(R.id.at_friends).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<AtFriendsActivity> controller = Robolectric.buildActivity(AtFriendsActivity.class, pick);
        // The calling activity is set before setup so the picker's result is addressed to the
        // detail screen.
        shadowOf(controller.get()).setCallingActivity(activity.getComponentName());
        AtFriendsActivity picker = controller.setup().get();
        ListView friends = (ListView) picker.findViewById(R.id.at_friends_list);
        await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        picker.findViewById(R.id.navigation_right).performClick();
        // The picker's result intent is handed to the detail activity by hand as the reply to its
        // request.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The chip covers the picked "@小林", not the plain 小林 typed first.
        Editable text = edit.getText();
        assertEquals("小林说这集好看 @小林 ", text.toString());
        // Exactly one drawable span may exist, and it must cover the inserted "@小林", leaving the
        // earlier plain 小林 as text.
        DynamicDrawableSpan[] chips = text.getSpans(0, text.length(), DynamicDrawableSpan.class);
        assertEquals(1, chips.length);
        assertEquals("@小林", text.subSequence(text.getSpanStart(chips[0]), text.getSpanEnd(chips[0])).toString());
    }

    @Test
    public void aSourceIsReportedAndPlayed() throws Exception {
        String user = AnimeTests.signIn(server);
        EpisodDetailActivity activity = open("10303");
        ((ViewGroup) activity.findViewById(R.id.ll_source_content)).getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayCartoonVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("10303", play.getStringExtra("zclistid"));
        assertEquals("103", play.getStringExtra("zlistid"));
        assertEquals("2", play.getStringExtra("sourceid"));
        assertEquals(1, play.getIntExtra("playerType", 0));
        // The play log reaches the server asynchronously, so the test waits for it before counting
        // by episode.
        await(() -> AnimeTests.count(server, "anime_playlogs", "userId", user) == 1);
        assertEquals(1, AnimeTests.count(server, "anime_playlogs", "zclistid", "10303"));
    }

    @Test
    public void cachingAnEpisodeOpensTheClarityAndSourceChoice() throws Exception {
        AnimeTests.signIn(server);
        EpisodDetailActivity activity = open("10801");
        activity.findViewById(R.id.tv_cache).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectDownEpiseActivity.class.getName(), choose.getComponent().getClassName());
        // The whole episode detail travels as a Serializable extra, and its video info id must
        // match.
        assertEquals("10801", ((com.prirorio.face.model.EpisodDetailResult) choose
                .getSerializableExtra("video_detail_flag")).getVideoinfo().getId());
    }

    /**
     * Depth first: a TextView child is checked before its own children, the first match in child
     * order is returned, and null means no match anywhere.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
