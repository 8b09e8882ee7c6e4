/*
 * Checks the family and phone album screens over files laid out in the data folder: family files
 * under families/fam1/, Mom's shares in her own subfolder there, and Dad's phone photos under
 * phones/ with his number. A file's modified time places it in a month, months are listed newest
 * first and each grid shows newest first. Each test writes its files before login, which restarts
 * the stub server on the filled folder, then opens a screen and waits with until. The tests also
 * cover syncing, the empty states, edit-mode deletion and its 200-photo cap, logout on a rejected
 * token and the upload guide's QR code chosen by where it was opened from.
 */
package com.chinamobile.mcloudtv.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.ui.AddFamilyMemberActivity;
import com.chinamobile.mcloudtv.ui.LoginGuide2Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** J7 family album, J8 my phone album, J10 edit mode, J14 upload guide, and the rules they rest on. */
public class AlbumJobsTest extends AlbumJobBase {

    /**
     * A month used only for the phone album, so it can be told apart from the family months.
     */
    private static final long JAN_2024 = 1705000000000L;
    /**
     * A file directly here is shown as Dad's share, one in Mom's subfolder as hers.
     */
    private static final String FAM = "families/" + FAMILY + "/";

    @Test
    public void familyAlbumShowsMonthsPhotosVideosAndWhoShared() throws Exception {
        photo(FAM + "beach.png", 0x3366cc, MAR_2024);
        photo(FAM + "park.png", 0x33cc66, MAR_2024 + 3600000);
        // Modified two hours after beach, the video is the newest, giving the order clip, park,
        // beach.
        file(FAM + MOM + "/clip.mp4", "a small video").setLastModified(MAR_2024 + 7200000);
        photo(FAM + MOM + "/cake.png", 0xcc3333, FEB_2024);
        login();
        device.open(intent(FamilyAlumActivity.class));
        until("the March grid", 8000, () -> grid().size() == 3);
        String screen = device.screen();
        // March must come before February in the screen text.
        assertTrue(screen, screen.indexOf("2024年03月") >= 0 && screen.indexOf("2024年03月") < screen.indexOf("2024年02月"));
        assertEquals(List.of("clip.mp4", "park.png", "beach.png"), grid());
        GridView g = (GridView) album().findViewById(R.id.gridview);
        // Only the video's cell shows the play icon.
        assertEquals(View.VISIBLE, g.getChildAt(0).findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, g.getChildAt(1).findViewById(R.id.iv_play).getVisibility());
        // the paged load ends with an incremental sync, whose token is kept for the next one
        until("the sync token", 5000, () ->
                SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).get("key_last_syncToken_familyalbum", 0L) > 0);

        // Moving down the month list to February reloads the grid with Mom's cake.
        press("DPAD_DOWN");
        until("the February grid", 3000, () -> grid().equals(List.of("cake.png")));
        assertTrue(device.screen(), device.screen().contains("来自Mom的分享"));
        // Back on March and into its grid, a file from the family folder itself shows Dad as the
        // sharer.
        press("DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT");
        assertTrue(device.screen(), device.screen().contains("来自Dad的分享"));
    }

    @Test
    public void nextSyncDropsDeletedFilesAndAddsNewOnes() throws Exception {
        photo(FAM + "beach.png", 0x3366cc, MAR_2024);
        File park = photo(FAM + "park.png", 0x33cc66, MAR_2024 + 3600000);
        login();
        device.open(intent(FamilyAlumActivity.class));
        until("the first load", 8000, () -> grid().size() == 2);
        // Closing and reopening runs the next sync, which removes park and adds kite under a new
        // February month.
        press("BACK");
        assertTrue(device.closed());

        assertTrue(park.delete());
        photo(FAM + MOM + "/kite.png", 0xcccc33, FEB_2024);
        device.open(intent(FamilyAlumActivity.class));
        until("the sync", 8000, () -> device.screen().contains("2024年02月") && grid().equals(List.of("beach.png")));
    }

    @Test
    public void emptyFamilyAlbumOffersToAddAMember() throws Exception {
        login();
        device.open(intent(FamilyAlumActivity.class));
        // An empty family album hides Play and puts focus on the add-member button.
        until("the no-data state", 8000, () -> device.screen().contains("家庭相册还没有照片"));
        assertEquals(View.GONE, album().mBtnPlay.getVisibility());
        assertEquals(R.id.btn_add_member, focused().getId());
        press("DPAD_CENTER");
        device.waitFor(AddFamilyMemberActivity.class, 3000);
    }

    @Test
    public void tokenInvalidReplyLogsOut() throws Exception {
        photo(FAM + "beach.png", 0x3366cc, MAR_2024);
        login();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // The same token goes into the preferences and the SDK config, so the album request
        // carries it; the test expects the reply to that request to log the TV out.
        sp.put("token", "0123456789abcdef");
        McloudConfig.set("user_token", "0123456789abcdef");
        device.open(intent(FamilyAlumActivity.class));
        until("the logout", 8000, () -> "".equals(sp.get("token", "?")));
        device.waitFor(LoginGuide2Activity.class, 8000);
        assertEquals("", sp.get("userid", "?"));
        // The default is true, so false proves the flag was written.
        assertFalse(sp.get("hasLogin" + USERID, true));
    }

    @Test
    public void myPhoneAlbumShowsThePhonesPhotosOnly() throws Exception {
        photo("phones/" + DAD + "/sunset.png", 0xcc6633, JAN_2024);
        photo("phones/" + DAD + "/snow.png", 0xeeeeee, JAN_2024 + 86400000);
        // The video in the phone folder and the family photo both stay out: only the phone's
        // photos are listed.
        file("phones/" + DAD + "/song.mp4", "not a photo").setLastModified(JAN_2024);
        photo(FAM + "beach.png", 0x3366cc, MAR_2024);
        login();
        device.open(intent(MyAlum2Activity.class));
        until("the January grid", 8000, () -> grid().size() == 2);
        assertEquals(List.of("snow.png", "sunset.png"), grid());
        assertFalse(device.screen(), device.screen().contains("2024年03月"));
        assertFalse(device.screen(), device.screen().contains("的分享"));
    }

    @Test
    public void emptyPhoneAlbumShowsTheAppDownloadCode() throws Exception {
        login();
        device.open(intent(MyAlum2Activity.class));
        // The empty phone album shows the install tip and a QR code of the download page.
        until("the no-data state", 8000, () -> album().mLlMyAlbum.getVisibility() == View.VISIBLE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.install_tip), album().mTvNoDataTips.getText().toString());
        assertEquals("http://download.example/tv/download.jsp", qr(album().mIvApkCode));
    }

    @Test
    public void editModeDeletesTheSelectedPhotos() throws Exception {
        photo(FAM + "a.png", 0x3366cc, MAR_2024);
        photo(FAM + "b.png", 0x33cc66, MAR_2024 + 1000);
        photo(FAM + "c.png", 0xcc3366, MAR_2024 + 2000);
        login();
        device.open(intent(FamilyAlumActivity.class));
        // Play appearing is also awaited, so the title bar is ready before focus moves to it.
        until("the grid and Play", 8000, () -> grid().size() == 3 && album().mBtnPlay.getVisibility() == View.VISIBLE);
        toButton(R.id.btnDelete);
        press("DPAD_CENTER");
        TextView count = (TextView) album().findViewById(R.id.tvDeleteText);
        assertEquals("删除照片(0)", count.getText().toString());
        // Down into the grid, select c (the newest), right, select b: two are selected and a is
        // left.
        press("DPAD_DOWN", "DPAD_CENTER", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals("删除照片(2)", count.getText().toString());
        press("DPAD_UP", "DPAD_RIGHT");
        // Up and right reach the button that deletes the selection.
        assertEquals(R.id.btnDeletePhotos, focused().getId());
        press("DPAD_CENTER");
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertEquals("是否确认删除选中的2张图片?", msg.getText().toString());
        // Confirms the dialog, after which only a.png remains and a success toast shows.
        press("DPAD_CENTER");
        until("the deletion", 5000, () -> grid().equals(List.of("a.png")));
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, album().mBtnDelete.getVisibility());
    }

    @Test
    public void oneDeletionTakesAtMostTwoHundredPhotos() throws Exception {
        for (int i = 0; i < 201; i++) {
            // 201 photos one second apart, one more than a deletion may take.
            photo(FAM + "p" + i + ".png", 0x010101 * (i % 200), MAR_2024 + i * 1000L);
        }
        login();
        device.open(intent(FamilyAlumActivity.class));
        // A longer wait for the larger load.
        until("the grid and Play", 15000, () -> grid().size() == 201 && album().mBtnPlay.getVisibility() == View.VISIBLE);
        toButton(R.id.btnDelete);
        press("DPAD_CENTER", "DPAD_UP");
        assertEquals(R.id.btnSelectAll, focused().getId());
        press("DPAD_CENTER");
        // Select all stops at 200 with a toast, and the count shows 200.
        assertEquals("一次最多只能选择200张", ShadowToast.getTextOfLatestToast());
        assertEquals("删除照片(200)", ((TextView) album().findViewById(R.id.tvDeleteText)).getText().toString());
    }

    @Test
    public void uploadGuidesShowTheCodeForWhereTheyCameFrom() throws Exception {
        photo(FAM + "a.png", 0x3366cc, MAR_2024);
        photo(FAM + "b.png", 0x33cc66, MAR_2024 + 1000);
        login();
        device.open(intent(FamilyAlumActivity.class));
        until("the grid", 8000, () -> grid().size() == 2);
        toButton(R.id.btnUpload);
        press("DPAD_CENTER");
        PhotoUploadGuideActivity guide = device.waitFor(PhotoUploadGuideActivity.class, 3000);
        // Opened from the family album, the guide shows the family upload code with its content
        // layout.
        assertEquals("http://qr.example/r/family-upload", qr((ImageView) guide.findViewById(R.id.ivImage)));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.contentLayout).getVisibility());
        press("BACK");
        device.waitFor(FamilyAlumActivity.class, 3000);

        // From MyAlum2Activity the guide shows the portal address instead.
        device.open(intent(PhotoUploadGuideActivity.class).putExtra("mFromWhere", "MyAlum2Activity"));
        guide = device.waitFor(PhotoUploadGuideActivity.class, 3000);
        assertEquals("http://portal.example:7070/portal/adapter_client.jsp", qr((ImageView) guide.findViewById(R.id.ivImage)));
        press("BACK");

        // From MainActivity the content layout is hidden and the title changes, while the family
        // upload code is shown.
        device.open(intent(PhotoUploadGuideActivity.class).putExtra("mFromWhere", "MainActivity"));
        guide = device.waitFor(PhotoUploadGuideActivity.class, 3000);
        assertEquals(View.GONE, guide.findViewById(R.id.contentLayout).getVisibility());
        assertEquals("关注微信服务号", ((TextView) guide.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("http://qr.example/r/family-upload", qr((ImageView) guide.findViewById(R.id.ivImage)));
    }
}
