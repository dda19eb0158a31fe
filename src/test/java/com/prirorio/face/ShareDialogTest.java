/*
 * Exercises the share panel from DialogUtil.showShareDialog and the older MyShareHelper panel. A
 * listener records each success, failure or cancel into outcomes in call order. WeChat requests
 * are read back from WXAPIFactory.SENT. For signed-in users, each share is expected to appear in
 * the server store's "shares" list, tagged with the user id and a share type. The tests also check
 * which buttons each panel mode shows and where each tap sends the work. A guest's share must
 * leave no record. Every test hosts the panel on a freshly built plain Activity.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiLoginResult;
import com.prirorio.face.sns.ShareContent;
import com.prirorio.face.sns.ShareResultListener;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.yxapi.YXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class ShareDialogTest {

    /**
     * The server handle is kept so that tests can seed users and count the shares recorded in its
     * store.
     */
    private ApiServer server;
    private Activity activity;
    /**
     * Filled by the share listener and by the action handlers in the second test, so assertions
     * can read callbacks in the order they came.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final ShareResultListener listener = new ShareResultListener() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onFail() {
            outcomes.add("fail");
        }

        @Override
        public void onCancel() {
            outcomes.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the content for one video; the web page and audio URLs both end in the id, so
     * work(31) gives ".../v/31", which the assertions later match on.
     */
    private ShareContent work(int videoId) {
        ShareContent content = new ShareContent();
        content.setTitle("我在锋绘动漫APP里发现一个很棒的视频《猫》，推荐给你看看。");
        content.setContent("猫");
        content.setWebpageUrl("http://share.studio.example/v/" + videoId);
        content.setAudioUrl("http://share.studio.example/v/" + videoId);
        content.setImageUrl("http://api.studio.example/img/" + videoId + ".jpg");
        content.setBitmap(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888));
        // The Sina text is the class template with "#content" replaced by the work's title.
        content.setSinaShareContent(ShareContent.shareSinaContent.replace("#content", "猫"));
        content.setVideoId(videoId);
        return content;
    }

    /**
     * Replaces the global user with a new one of this id and adds a matching row to the server's
     * users list.
     */
    private void signIn(String id) {
        GlobleData.G_User = new FenghuiLoginResult.FenghuiLoginResult_User();
        GlobleData.G_User.setId(id);
        List<Map<String, Object>> users = server.store.list("users");
        Map<String, Object> user = new java.util.HashMap<>();
        user.put("id", id);
        users.add(user);
    }

    /**
     * Counts recorded shares by user and type. It iterates over a copy of the list, so rows the
     * server adds during the loop cannot break the iteration.
     */
    private int sharesOf(String userId, String shareType) {
        int n = 0;
        for (Map<String, Object> s : new ArrayList<>(server.store.list("shares"))) {
            if (userId.equals(s.get("userId")) && shareType.equals(s.get("shareType"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void sharingAWorkToWeChatQqAndSinaSendsItAndRecordsEachShare() throws Exception {
        signIn("7001");
        // Mode 1 is the panel for someone else's work; the null actions mean no delete, edit or
        // collect handler is passed.
        Dialog panel = DialogUtil.showShareDialog(activity, work(31), listener, 1, null, null, null, false, "");
        assertTrue(panel.isShowing());
        panel.findViewById(R.id.share_wechat).performClick();
        // A tap on an item dismisses the panel as it sends.
        assertFalse(panel.isShowing());
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals("http://share.studio.example/v/31", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        // Scene 0 in the WeChat request is the chat scene rather than the timeline.
        assertEquals(0, sent.scene);

        DialogUtil.showShareDialog(activity, work(31), listener, 1, null, null, null, false, "")
                .findViewById(R.id.share_qq).performClick();
        DialogUtil.showShareDialog(activity, work(31), listener, 1, null, null, null, false, "")
                .findViewById(R.id.share_sina).performClick();
        // Each of the three taps reports to the listener once; only the third, the Sina result, is
        // checked for success.
        assertEquals(3, outcomes.size());
        assertEquals("success", outcomes.get(2));
        // Shares are recorded asynchronously, so the test polls until the user has exactly one
        // share each of types 5, 6 and 1.
        LoginActivityTest.await(() -> sharesOf("7001", "5") == 1 && sharesOf("7001", "6") == 1
                && sharesOf("7001", "1") == 1);
    }

    @Test
    public void theActionsFollowTheDeleteTypeAndAGuestsShareIsNotRecorded() throws Exception {
        GlobleData.G_User = new FenghuiLoginResult.FenghuiLoginResult_User();
        // User id "-1" is the guest, whose copy share must not be recorded later.
        GlobleData.G_User.setId("-1");
        View.OnClickListener action = v -> outcomes.add("action " + v.getId());
        // Mode 0 is the caller's own work: delete and edit show and report is hidden. This
        // overload takes no boolean before the last argument.
        Dialog own = DialogUtil.showShareDialog(activity, work(32), listener, 0, action, action, action, "");
        assertEquals(View.VISIBLE, own.findViewById(R.id.share_delete).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.share_edit).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.share_report).getVisibility());
        // In mode 1 the collect button shows, and a tap on it reaches the action passed in.
        Dialog others = DialogUtil.showShareDialog(activity, work(32), listener, 1, action, action, action, "");
        // On someone else's work the delete slot holds the caller's report.
        assertEquals("举报", ((android.widget.TextView) others.findViewById(R.id.share_delete)).getText().toString());
        assertEquals(View.VISIBLE, others.findViewById(R.id.share_collcet).getVisibility());
        others.findViewById(R.id.share_collcet).performClick();
        // The shared action logs the id of the tapped view, which shows that it was the collect
        // tap.
        assertEquals("action " + R.id.share_collcet, outcomes.get(0));

        // Yixin answers through the app's YXEntryActivity.
        own.findViewById(R.id.share_yixin).performClick();
        // The Yixin share answers by starting YXEntryActivity; building that activity with the
        // intent plays the reply back, which toasts and finishes it.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(YXEntryActivity.class.getName(), answer.getComponent().getClassName());
        YXEntryActivity entry = Robolectric.buildActivity(YXEntryActivity.class, answer).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // The mode 2 panel offers copy, and the copied text ends with the share URL.
        Dialog copy = DialogUtil.showShareDialog(activity, work(32), listener, 2, null, null, null, "");
        copy.findViewById(R.id.share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().endsWith("http://share.studio.example/v/32"));
        // The pause gives any record request started by the copy time to reach the server before
        // the test checks that the guest has no type 8 share.
        Thread.sleep(300);
        assertEquals(0, sharesOf("-1", "8"));
    }

    @Test
    public void tencentWeiboAndRenrenSignInOnTheFirstShareAndSmsOpensTheChooser() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("7002");
        DialogUtil.showShareDialog(activity, work(33), listener, 1, null, null, null, false, "")
                .findViewById(R.id.share_qqweibo).performClick();
        DialogUtil.showShareDialog(activity, work(33), listener, 1, null, null, null, false, "")
                .findViewById(R.id.share_renren).performClick();
        // Both of these shares sign in first, and each then reports once to the listener.
        assertEquals(2, outcomes.size());
        LoginActivityTest.await(() -> sharesOf("7002", "2") == 1 && sharesOf("7002", "3") == 1);

        // A resolvable SMS app is registered for an image send intent, so the chooser has a target
        // to list.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "ComposeMessageActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, sms);
        DialogUtil.showShareDialog(activity, work(33), listener, 1, null, null, null, false, "")
                .findViewById(R.id.share_sms).performClick();
        // The panel starts a chooser that wraps the send intent, and the intent's sms_body ends
        // with the work's URL.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra("sms_body").endsWith("http://share.studio.example/v/33"));
    }

    @Test
    public void theOlderPanelSendsACardPictureToWeChat() {
        // SENT is shared across tests, so its size is taken first and only the request this tap
        // adds is read.
        int before = WXAPIFactory.SENT.size();
        com.prirorio.face.utils.MyShareHelper.getInstance(activity)
                .showPanel(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888), null, 5, "一张卡片", true);
        // MyShareHelper builds its own dialog, which is found as the latest one shown.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The panel numbers its items by position; WeChat is the third.
        panel.findViewById(2).performClick();
        assertFalse(panel.isShowing());
        assertEquals(before + 1, WXAPIFactory.SENT.size());
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(before);
        assertEquals("一张卡片", sent.message.description);
    }

    @Test
    public void theOlderPanelSendsAHeadPictureToQZoneAndNotToAQqChat() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.prirorio.face.utils.MyShareHelper helper = com.prirorio.face.utils.MyShareHelper.getInstance(activity);
        // The QQ chat sender, watched.
        Field chat = android.tools.socialshare.ShareHelper.class.getDeclaredField("mQQShare");
        chat.setAccessible(true);
        // The original QQ sender is saved so it can be put back after the tap and later tests see
        // the real one.
        Object before = chat.get(helper.getShareHelper());
        // The subclass logs any QQ chat share and then forwards to the real call, so the test sees
        // whether the QZone item went through it.
        chat.set(helper.getShareHelper(), new QQShare(activity, null) {
            @Override
            public void shareToQQ(Activity a, Bundle params, IUiListener l) {
                outcomes.add("qq chat");
                super.shareToQQ(a, params, l);
            }
        });
        helper.showPanel(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888), null, 5, "一个头像", true);
        // QZone is the panel's first item.
        ShadowDialog.getLatestDialog().findViewById(0).performClick();
        chat.set(helper.getShareHelper(), before);
        // Nothing else writes to outcomes in this test, so an empty list means the QZone tap never
        // called shareToQQ.
        assertTrue(outcomes.isEmpty());
    }
}
