/*
 * Drives pop-up adverts through the push channel. advert() waits until the device accepts an empty
 * push, then sends an operateType 4 message whose window is set relative to now. storedUrls()
 * reads back what the app saved in its advert table. One test checks that a current advert opens
 * over the home screen, is stored, is marked read, and opens again from the home icon. The other
 * stores an overdue advert and a current one and checks that going home removes only the overdue
 * one.
 */
package com.chinamobile.mcloudtv.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.view.ViewPager;

import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.DbUtils;
import com.chinamobile.mcloudtv.ui.AboutUsActivity;
import com.chinamobile.mcloudtv.ui.MainActivityTwo;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * J30: pop-up adverts on the home screen, from the advert push (a message with no title), its
 * picture served by the stand-in server.
 */
public class AdvertJobsTest extends LoggedInJobTest {

    /**
     * One hour in milliseconds: 3600 × 1000 = 3,600,000.
     */
    private static final long HOUR = 3600 * 1000L;

    private static String at(long fromNow) {
        // Formats a time offset from now as fixed-width yyyy-MM-dd HH:mm:ss text in the default
        // time zone. For example, at(-HOUR) gives the time one hour ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
    }

    /** Pushes an advert (operateType 4) with its picture's URL and time window, once the TV's push channel is bound. */
    private void advert(String url, long startFromNow, long endFromNow) throws Exception {
        // An empty push returns 200 only once the channel is bound. An exception counts as not yet
        // bound, so the check repeats until 10 seconds pass.
        waitUntil("the push channel", 10000, () -> {
            try {
                return device.push("{}") == 200;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(200, device.push("{\"description\":{\"operateType\":4,\"startTime\":\"" + at(startFromNow)
                + "\",\"endTime\":\"" + at(endFromNow) + "\",\"customContentObj\":{\"imgurl\":\"" + url + "\"}}}"));
    }

    private List<String> storedUrls() {
        List<String> urls = new ArrayList<>();
        // The rows are sorted by url, so the list order is fixed for the checks below.
        try (Cursor c = app.getContentResolver().query(Constants.ADVERT_URI, null, null, null, "url")) {
            while (c.moveToNext()) {
                urls.add(c.getString(c.getColumnIndexOrThrow("url")));
            }
        }
        return urls;
    }

    @Test
    public void advertPushOpensOverHomeOnceThenFromItsIcon() throws Exception {
        // The advert pushed below points at this picture's path.
        photo("pubacc/ad/spring.png", 0x33aa33, System.currentTimeMillis());
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        // The window runs from an hour ago to an hour ahead, so the advert is current when it
        // arrives.
        advert("http://ose.mcloud.example/pubacc/ad/spring.png", -HOUR, HOUR);
        waitUntil("the advert", 10000, () -> device.top() instanceof AdvertActivity);
        assertEquals(1, ((ViewPager) view(R.id.viewPager)).getAdapter().getCount());
        assertEquals(Collections.singletonList("http://ose.mcloud.example/pubacc/ad/spring.png"), storedUrls());
        // After the extra wait, the shown advert must count as read.
        device.settle(500);
        assertEquals(0, DbUtils.getUnReadAdvertisments().size());

        device.key("BACK");
        waitUntil("the advert icon", 3000, () -> device.top() instanceof MainActivityTwo && shown(view(R.id.ivAdvert)));
        // The extra wait confirms the advert does not open again by itself after BACK.
        device.settle(500);
        assertTrue(device.top() instanceof MainActivityTwo);

        select(R.id.ivAdvert);
        waitUntil("the advert again", 3000, () -> device.top() instanceof AdvertActivity);
    }

    @Test
    public void overdueAdvertsGoWhenTheAppLeavesTheForeground() throws Exception {
        logIn(PHONE);
        device.launch().waitFor(MainActivityTwo.class, 10000);
        device.open(intent(AboutUsActivity.class));
        // This window closed an hour ago, while the next one is still open. Both are stored while
        // AboutUsActivity is in front.
        advert("http://ose.mcloud.example/pubacc/ad/old.png", -2 * HOUR, -HOUR);
        advert("http://ose.mcloud.example/pubacc/ad/new.png", -HOUR, HOUR);
        waitUntil("both adverts stored", 10000, () -> storedUrls().size() == 2);

        // HOME: the TV's launcher comes up, and the app's process is no longer in the foreground
        device.home();
        // Only the advert whose end time has passed is deleted. The current one stays.
        waitUntil("the overdue advert to go", 3000, () -> storedUrls().size() == 1);
        assertEquals("http://ose.mcloud.example/pubacc/ad/new.png", storedUrls().get(0));
    }
}
