/*
 * Runs the family screens and the join and share pushes end to end against a StubServer on ports
 * 80 and 443, using the device, server, data, file, photo and logIn helpers from LoggedInJobTest.
 * setUp writes two families into the data folder and restarts the server so it reads them. Each
 * test logs in and opens or launches a screen. It then acts from outside: it removes a member on
 * the server, fetches the QR link, sends a push or drops a file into a member's folder. Finally
 * waitUntil polls until the screen, ShareMsgDao's unread counts, FileDao's rows or the server's
 * counters show the outcome.
 */
package com.chinamobile.mcloudtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.db.ShareMsgDao;
import com.chinamobile.mcloudtv.image.browser.ImageLocalActivity;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TimerTask;

import stubserver.StubServer;

/**
 * Family members, the invite QR and the pushes of a phone's family (J15-J20), from a TV logged in as the owner of
 * family fam1 (members Mum and Gran), against the stand-in server; pushes come through the push stand-in, shares
 * from files added to the family's folder.
 */
public class FamilyJobsTest extends LoggedInJobTest {

    /**
     * These are the phones of fam1's members Mum and Gran, as setUp writes them into the family
     * file.
     */
    private static final String MUM = "13900000001";
    private static final String GRAN = "13700000002";
    /** The owner of family fam5, which has no other members. */
    private static final String LONE = "13500000005";

    @Before
    public void setUp() throws Exception {
        // The family file names the owner, then lists members as phone:nick pairs separated by
        // commas, with the owner included as Dad.
        file("families/fam1/family.properties", "owner=" + PHONE + "\nmembers=" + PHONE + ":Dad," + MUM + ":Mum," + GRAN + ":Gran\n");
        file("families/fam5/family.properties", "owner=" + LONE + "\n");
        // The server reads the folder when it starts.
        server.stop();
        // A new StubServer on the same data folder and ports, with its keystore, picks up both
        // families.
        server = new StubServer(data, 80, 443, new File("target/stubs/server.p12"), "changeit");
        server.start();
    }

    @Test
    public void membersAreListedAndOneIsRemovedWithTwoPresses() throws Exception {
        logIn(PHONE);
        device.open(intent(FamilyMembersNewActivity.class));
        GridView grid = device.top().findViewById(R.id.grid_view);
        // There are four tiles: the add-member tile, the logged-in account and the two members.
        waitUntil(() -> grid.getCount() == 4);
        // Tiles are joined by |, and each shows its label with the phone on a second line; the add
        // tile has no phone.
        assertEquals("新增家庭成员|当前帐号\n" + PHONE + "|Mum\n" + MUM + "|Gran\n" + GRAN, tiles(grid));

        device.key("DPAD_RIGHT");
        device.key("DPAD_RIGHT");
        device.key("DPAD_CENTER");
        // Two DPAD_RIGHT moves reach position 2, Mum's tile, and the first DPAD_CENTER only shows
        // the delete overlay.
        assertEquals(2, grid.getSelectedItemPosition());
        assertEquals(View.VISIBLE, grid.getSelectedView().findViewById(R.id.iv_delete_bg).getVisibility());
        // BACK hides the overlay and leaves the screen open.
        device.key("BACK");
        assertEquals(View.GONE, grid.getSelectedView().findViewById(R.id.iv_delete_bg).getVisibility());
        assertTrue(device.top() instanceof FamilyMembersNewActivity);

        device.key("DPAD_CENTER");
        // One press arms the delete and the second confirms it; the grid then reloads without Mum.
        device.key("DPAD_CENTER");
        waitUntil(() -> grid.getCount() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新增家庭成员|当前帐号\n" + PHONE + "|Gran\n" + GRAN, tiles(grid));
        // The server's member list agrees.
        assertFalse(PushBusinessManager.getMemberInfo(PHONE, "fam1").contains(MUM));

        // Gran has meanwhile been removed from another TV.
        PushBusinessManager.delShare(app, PHONE, GRAN, "fam1", "01", "01", "01", "-001");
        // Deleting a member the server has already dropped fails, so a failure toast shows and the
        // grid keeps its three tiles.
        device.key("DPAD_CENTER");
        device.key("DPAD_CENTER");
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("删除失败,"));
        assertEquals(3, grid.getCount());
    }

    @Test
    public void membersScreenWithoutMembersOffersTheInviteAndWithoutNetworkSaysSo() throws Exception {
        logIn(LONE);
        device.open(intent(FamilyMembersNewActivity.class));
        // fam5 has only its owner, so the no-data layout shows with the invite button focused, and
        // DPAD_CENTER opens the invite screen.
        waitUntil(() -> device.top().findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertTrue(device.top().findViewById(R.id.btn_invite).isFocused());
        device.key("DPAD_CENTER");
        device.waitFor(AddFamilyMemberActivity.class, 3000);

        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both Wi-Fi and mobile are marked disconnected, so neither network type reports a
        // connection.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            net.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
                    NetworkInfo.State.DISCONNECTED));
        }
        // Coming back reloads the members screen, which then shows only the no-network layout,
        // with neither loading nor no-data.
        device.key("BACK");
        FamilyMembersNewActivity members = device.waitFor(FamilyMembersNewActivity.class, 3000);
        assertEquals(View.VISIBLE, members.findViewById(R.id.ll_no_net).getVisibility());
        assertEquals(View.GONE, members.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(View.GONE, members.findViewById(R.id.ll_no_data).getVisibility());
        // Opened offline, the invite screen hides the QR code and shows its no-network text
        // instead.
        AddFamilyMemberActivity invite = device.open(intent(AddFamilyMemberActivity.class))
                .waitFor(AddFamilyMemberActivity.class, 1000);
        assertEquals(View.GONE, invite.findViewById(R.id.iv_code).getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_add_no_net).getVisibility());
    }

    @Test
    public void inviteQrCodeLetsAPhoneJoinAndIsRenewed() throws Exception {
        logIn(PHONE);
        // The entry extra names the screen the invite was opened from.
        AddFamilyMemberActivity invite = device.open(intent(AddFamilyMemberActivity.class)
                .putExtra("entry", "FamilyMembersActivity")).waitFor(AddFamilyMemberActivity.class, 1000);
        assertEquals(PHONE, ((TextView) invite.findViewById(R.id.btn_txt_control)).getText().toString());
        // Decodes the QR bitmap itself, so the check covers what a phone would scan.
        String link = qrText(invite);
        // The link carries the family, the owner's phone and a numeric timestamp, and ends with &
        // so that parameters can be appended.
        assertTrue(link, link.matches("http://webcall\\.tvcloud\\.example/yuntvwap/yuntv/addmember\\.jsp\\?catalogId=fam1&phone="
                + PHONE + "&timestamp=\\d+&"));

        // The timer's 15-minute tick draws a new code.
        Thread.sleep(5);
        // Runs the private timer task directly through reflection instead of waiting for its tick.
        Field task = AddFamilyMemberActivity.class.getDeclaredField("task");
        task.setAccessible(true);
        ((TimerTask) task.get(invite)).run();
        device.settle(200);
        String renewed = qrText(invite);
        assertFalse(renewed.equals(link));

        // A phone scans it.
        assertEquals(200, get(renewed + "member=13600000003&nick=Uncle"));
        assertTrue(PushBusinessManager.getMemberInfo(PHONE, "fam1").contains("13600000003"));
        // Leaving the invite screen after the join finishes it, and a family count of type 01
        // reaches the server.
        device.key("BACK");
        waitUntil(() -> server.counters().containsKey("webcall.tvcloud.example/yuntvserv/countFamily countType=01"));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void memberJoinedPushShowsTheNotice() throws Exception {
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        // A T2 push names a new member of fam1, the family this TV is logged into.
        push("{\"title\":\"T2\",\"description\":{\"jid\":\"x\",\"catalogId\":\"fam1\",\"phone\":\"13600000003\",\"usernick\":\"Uncle\"}}");
        AddToFamilyMessageActivity notice = device.waitFor(AddToFamilyMessageActivity.class, 10000);
        // The notice reads the nickname, the phone in brackets and the add_msg string, separated
        // by tabs.
        assertEquals("Uncle\t(13600000003)\t" + app.getString(R.string.add_msg),
                ((TextView) notice.findViewById(R.id.tv_add_msg)).getText().toString());
        // Receiving the push is counted as countType 01.
        waitUntil(() -> server.counters().containsKey("stats.example/tvserv/countPush countType=01"));
        // DPAD_CENTER closes the notice and returns to the main screen.
        device.key("DPAD_CENTER");
        device.waitFor(MainActivityTwo.class, 3000);
    }

    @Test
    public void onePhotoSharedIsDownloadedAndShown() throws Exception {
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        // The photo must appear only after the push channel is up, or its push would have no TV to
        // reach.
        waitForPushChannel();
        // Adding a file under a member's folder makes the server send a share push from that
        // member.
        photo("families/fam1/" + MUM + "/sunset.png", 0xff0000, 1600000000000L);
        ShareMessageActivity message = device.waitFor(ShareMessageActivity.class, 15000);
        assertEquals("收到来自Mum(" + MUM + ")\n发来的分享，是否立即查看",
                ((TextView) message.findViewById(R.id.tv_share_msg_tip)).getText().toString());
        // sharedRow waits until the file info has been stored, so the nickname check runs against
        // the saved row.
        assertEquals("我", sharedRow(1).nickName);

        device.key("DPAD_CENTER");
        ImageLocalActivity image = device.waitFor(ImageLocalActivity.class, 3000);
        // Waits for the middle pixel of the red photo, with full alpha, to appear in the viewer.
        waitUntil(() -> shownPixel(image) == 0xffff0000);
        // Viewing the photo clears its unread share.
        assertEquals(0, ShareMsgDao.getCount(1, 0));
        assertTrue(server.counters().containsKey("stats.example/tvserv/countPush countType=03"));
        // The count of type 04 goes to another host and may arrive later, hence the wait.
        waitUntil(() -> server.counters().containsKey("count-push.example/tvserv/countPush countType=04"));
    }

    @Test
    public void severalPhotosSharedOpenTheFamilyAlbum() throws Exception {
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        waitForPushChannel();
        // Both appear in one scan of the data folder, so one push names both.
        photo("families/fam1/." + MUM + "/a.png", 0x0000ff, 1600000000000L);
        photo("families/fam1/." + MUM + "/b.png", 0x00ff00, 1600000001000L);
        // The rename moves both hidden files into the member's folder at once.
        assertTrue(new File(data, "families/fam1/." + MUM).renameTo(new File(data, "families/fam1/" + MUM)));
        ShareMessageActivity message = device.waitFor(ShareMessageActivity.class, 15000);
        assertEquals("收到来自Mum(" + MUM + ")\n发来的分享，是否立即查看",
                ((TextView) message.findViewById(R.id.tv_share_msg_tip)).getText().toString());
        device.key("DPAD_CENTER");
        // With several photos, DPAD_CENTER opens the family album instead of a single photo.
        device.waitFor(FamilyAlumActivity.class, 3000);
        assertEquals(0, ShareMsgDao.getCount(1, 0));
    }

    @Test
    public void videoSharedOpensThePlayer() throws Exception {
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        waitForPushChannel();
        file("families/fam1/" + MUM + "/party.mp4", "a short clip");
        ShareMessageActivity message = device.waitFor(ShareMessageActivity.class, 15000);
        assertEquals("收到来自Mum(" + MUM + ")\n发来的分享，是否立即查看",
                ((TextView) message.findViewById(R.id.tv_share_msg_tip)).getText().toString());
        // Video shares are type 3, both in the unread shares and in the files row.
        assertEquals(3, sharedRow(3).type);
        device.key("DPAD_CENTER");
        // The player receives a local path whose content is the clip the member shared.
        Video2Activity player = device.waitFor(Video2Activity.class, 10000);
        assertEquals("a short clip", new String(Files.readAllBytes(
                new File(player.getIntent().getStringExtra("path")).toPath()), "UTF-8"));
        assertEquals(0, ShareMsgDao.getCount(3, 0));
    }

    @Test
    public void shareArrivingDuringAVideoIsShownWhenItEnds() throws Exception {
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        waitForPushChannel();
        // A video is already playing when the share arrives.
        device.open(player());
        photo("families/fam1/" + MUM + "/beach.png", 0xff0000, 1600000000000L);
        // The type 03 count shows the push was handled, and the extra settle gives any prompt time
        // to appear.
        waitUntil(() -> server.counters().containsKey("stats.example/tvserv/countPush countType=03"));
        device.settle(2000);
        // No prompt covers the playing video.
        assertTrue(device.top() instanceof Video2Activity);

        // Ending the video brings up the share prompt that was held back.
        device.key("BACK");
        ShareMessageActivity message = device.waitFor(ShareMessageActivity.class, 10000);
        assertEquals("收到来自Mum(" + MUM + ")\n发来的分享，是否立即查看",
                ((TextView) message.findViewById(R.id.tv_share_msg_tip)).getText().toString());
    }

    @Test
    public void oneVideoArrivingDuringAVideoIsOfferedWhenItEndsAndPlays() throws Exception {
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        waitForPushChannel();
        device.open(player());
        file("families/fam1/" + MUM + "/party.mp4", "a short clip");
        // The video share is stored as unread while the player stays on top.
        waitUntil(() -> ShareMsgDao.getCount(3, 0) == 1);
        assertTrue(device.top() instanceof Video2Activity);

        // the player's onDestroy finds the pending video once the screen below is back on top
        device.key("BACK");
        ShareMessageActivity message = device.waitFor(ShareMessageActivity.class, 10000);
        assertEquals("收到来自Mum(" + MUM + ")\n发来的分享，是否立即查看",
                ((TextView) message.findViewById(R.id.tv_share_msg_tip)).getText().toString());
        device.key("DPAD_CENTER");
        // Confirming plays the shared clip in a new player.
        Video2Activity shared = device.waitFor(Video2Activity.class, 10000);
        assertEquals("a short clip", new String(Files.readAllBytes(
                new File(shared.getIntent().getStringExtra("path")).toPath()), "UTF-8"));
        assertEquals(0, ShareMsgDao.getCount(3, 0));
    }

    @Test
    public void severalPendingSharesAreShownAsACount() throws Exception {
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        waitForPushChannel();
        device.open(player());
        photo("families/fam1/" + MUM + "/beach.png", 0xff0000, 1600000000000L);
        // Two members each share one photo while the video plays.
        photo("families/fam1/" + GRAN + "/party.png", 0x00ff00, 1600000000000L);
        waitUntil(() -> ShareMsgDao.getCount(1, 0) == 2);
        assertTrue(device.top() instanceof Video2Activity);

        device.key("BACK");
        ShareMessageActivity message = device.waitFor(ShareMessageActivity.class, 10000);
        // With two unread shares, the prompt gives a count instead of a sender.
        assertEquals("您有2条未读消息，是否立即查看",
                ((TextView) message.findViewById(R.id.tv_share_msg_tip)).getText().toString());
        device.key("DPAD_CENTER");
        device.waitFor(FamilyAlumActivity.class, 3000);
        // Opening the album marks every pending photo and video share as read.
        assertEquals(0, ShareMsgDao.getCount(1, 0) + ShareMsgDao.getCount(3, 0));
    }

    @Test
    public void pushesForAnotherFamilyAreDropped() throws Exception {
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        // fam2 is not this TV's family.
        String other = "\"jid\":\"x\",\"catalogId\":\"fam2\",\"phone\":\"" + MUM + "\",\"usernick\":\"Mum\"";
        push("{\"title\":\"T2\",\"description\":{" + other + "}}");
        push("{\"title\":\"T3\",\"description\":{" + other + ",\"pics\":[\"A1\"]}}");
        push("{\"title\":\"T8\",\"description\":{" + other + ",\"videos\":[\"V1\"]}}");
        // One for this family after them, to know they have been handled.
        push("{\"title\":\"T2\",\"description\":{\"jid\":\"x\",\"catalogId\":\"fam1\",\"phone\":\"13600000003\",\"usernick\":\"Uncle\"}}");
        device.waitFor(AddToFamilyMessageActivity.class, 10000);
        // Only the fam1 push was counted.
        assertEquals(Integer.valueOf(1), server.counters().get("stats.example/tvserv/countPush countType=01"));
        assertNull(server.counters().get("stats.example/tvserv/countPush countType=03"));
        // The photo named in the T3 push got no files row, and no share row was stored.
        assertNull(FileDao.getInstance(app).query("A1"));
        try (Cursor shares = app.getContentResolver().query(Constants.SHARE_MSG_URI, null, null, null, null)) {
            assertEquals(0, shares.getCount());
        }
    }

    // ------------------------------------------------------------------------------------------------ helpers

    /** Waits until the TV has registered its push channel (the launch binds it): a message without a title goes through. */
    private void waitForPushChannel() throws Exception {
        waitUntil(() -> device.push("{}") == 200);
    }

    /**
     * Every push first waits for the channel, then requires the server to accept the message.
     */
    private void push(String json) throws Exception {
        waitForPushChannel();
        assertEquals(200, device.push(json));
    }

    /**
     * Unlike a BooleanSupplier, a condition may throw, so waits can call DAO and server methods
     * directly.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }

    private void waitUntil(Condition c) throws Exception {
        // Polls for up to 15 seconds, settling the device for 100 ms between checks so its work
        // moves on, and fails with a dump of the screen.
        long end = System.currentTimeMillis() + 15000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out\n" + device.screen());
            }
            device.settle(100);
        }
    }

    /**
     * Fetches a URL only for its status code.
     */
    private static int get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    /**
     * Reads the grid's child views, so only tiles that have been laid out count; each tile's
     * tv_info text is joined by |.
     */
    private static String tiles(GridView grid) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (i > 0) b.append('|');
            b.append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_info)).getText());
        }
        return b.toString();
    }

    private static String qrText(Activity a) throws Exception {
        // Reads the code bitmap's ARGB pixels for ZXing; the PURE_BARCODE hint tells the reader
        // that the image holds only the code.
        Bitmap code = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The middle pixel of the photo the viewer shows, or 0. */
    private static int shownPixel(ImageLocalActivity a) {
        // Looks only at the pager's first child; with no page or no bitmap yet the result is 0,
        // which never equals an opaque colour.
        View page = ((ViewGroup) a.findViewById(R.id.image_pager)).getChildAt(0);
        Drawable d = page == null ? null : ((ImageView) page.findViewById(R.id.imgView)).getDrawable();
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The files row of the node of the unread share of this type, once the node's file info has come. */
    private FilesModel sharedRow(int type) throws Exception {
        // Takes the first unread share of the type and waits until FileDao has a row for its node.
        String node = ShareMsgDao.getAll(type, 0).get(0).nodeIds;
        waitUntil(() -> FileDao.getInstance(app).query(node) != null);
        return FileDao.getInstance(app).query(node);
    }

    /** The player as the family album opens it for a video already downloaded. */
    private Intent player() throws Exception {
        // Writes a small clip and passes its absolute path as the path extra.
        File clip = file("clip.mp4", "a clip");
        return intent(Video2Activity.class).putExtra("path", clip.getAbsolutePath());
    }
}
