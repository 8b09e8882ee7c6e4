/*
 * Tests the slideshow that Play starts from the family album and the screen saver the home screen
 * opens after idle time, both of which appear as ScreenSaverActivity. They use the families and
 * server set up by AlbumJobBase, seeded here by photos. Before acting, each test waits for the
 * album grid or for FamilyImageUtil's auto-image list to fill. The idle cases work by backdating
 * Constants.NOW_TIME and then letting the device idle for 61 s. The last test checks that a single
 * photo gives neither a screen saver nor a Play button.
 */
package com.chinamobile.mcloudtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.ui.album.AlbumJobBase;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J12 slideshow from Play, J13 screen saver after a minute idle on the home screen, and their two-photo rule. */
public class SlideshowJobsTest extends AlbumJobBase {

    /**
     * Counter key under which the test server records countAlbum reports with countType 01.
     */
    private static final String COUNT_ALBUM = "/yuntvserv/countAlbum countType=01";

    private void photos(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Each photo gets its own colour (0x203040 times 1, 2, …) and a timestamp 1 s after
            // the one before it, so no two are alike.
            photo("families/" + FAMILY + "/p" + i + ".png", 0x203040 * (i + 1), MAR_2024 + i * 1000L);
        }
    }

    @Test
    public void playShowsTheSlideshowAndLeavingItReportsTheTimeWatched() throws Exception {
        photos(3);
        login();
        device.open(intent(FamilyAlumActivity.class));
        // Play is checked as visible only once all three tiles are in the grid.
        until("the grid and Play", 8000, () -> grid().size() == 3 && album().mBtnPlay.getVisibility() == View.VISIBLE);
        toButton(R.id.btnPlay);
        press("DPAD_CENTER");
        ScreenSaverActivity show = device.waitFor(ScreenSaverActivity.class, 3000);
        ViewPager pager = pager(show.findViewById(R.id.viewPager));
        int first = pager.getCurrentItem();
        // Five idle seconds must move the pager to a different page.
        idle(Duration.ofSeconds(5));
        assertNotEquals(first, pager.getCurrentItem());

        // The first BACK only shows the press-again toast and leaves the slideshow open.
        press("BACK");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.click_twice_to_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof ScreenSaverActivity);
        press("BACK");
        device.waitFor(FamilyAlumActivity.class, 3000);
        // Leaving the slideshow sends exactly one countAlbum report.
        until("the countAlbum report", 5000, () -> server.counters().getOrDefault(COUNT_ALBUM, 0) == 1);
    }

    /**
     * Depth-first search that returns the first ViewPager in the view tree, or null if there is
     * none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void screenSaverStartsAfterAMinuteIdleOnTheHomeScreen() throws Exception {
        photos(2);
        login();
        device.open(intent(MainActivityTwo.class));
        until("two photos ready to show", 8000, () -> FamilyImageUtil.getInstance().getAutoImage().size() == 2);
        // With NOW_TIME set 50 s back, 61 idle seconds must leave the home screen on top.
        Constants.NOW_TIME = System.currentTimeMillis() - 50_000;
        idle(Duration.ofSeconds(61));
        assertTrue(device.screen(), device.top() instanceof MainActivityTwo);
        // With NOW_TIME set 61 s back, the same idle opens the saver, so the trigger point lies
        // between the two values.
        Constants.NOW_TIME = System.currentTimeMillis() - 61_000;
        idle(Duration.ofSeconds(61));
        device.waitFor(ScreenSaverActivity.class, 3000);
    }

    @Test
    public void withFewerThanTwoPhotosThereIsNoSlideshow() throws Exception {
        photos(1);
        login();
        device.open(intent(MainActivityTwo.class));
        until("the photo ready to show", 8000, () -> FamilyImageUtil.getInstance().getAutoImage().size() == 1);
        // Even with NOW_TIME set 61 s back, a single photo does not start the saver.
        Constants.NOW_TIME = System.currentTimeMillis() - 61_000;
        idle(Duration.ofSeconds(61));
        assertTrue(device.screen(), device.top() instanceof MainActivityTwo);

        device.open(intent(FamilyAlumActivity.class));
        until("the grid", 8000, () -> grid().size() == 1);
        // With one photo in the album, the Play button is gone.
        assertEquals(View.GONE, album().mBtnPlay.getVisibility());
    }
}
