package com.chinamobile.mcloudtv.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.ViewPager;

import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.DbUtils;
import com.chinamobile.mcloudtv.ui.AboutUsActivity;
import com.chinamobile.mcloudtv.ui.MainActivityTwo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * J30: pop-up adverts on the home screen. Nothing in the app creates adverts (the push handler that would is
 * never called), so each test stores its rows in the advert table the way that handler does.
 */
public class AdvertJobsTest extends LoggedInJobTest {

    private static final long HOUR = 3600 * 1000L;

    private static String at(long fromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
    }

    private void advert(String url, long startFromNow, long endFromNow) {
        ContentValues values = new ContentValues();
        values.put("adType", 4);
        values.put("startTime", at(startFromNow));
        values.put("endTime", at(endFromNow));
        values.put("localPath", "");
        values.put("skipUrl", "");
        values.put("state", 0);
        values.put("readState", 0);
        values.put("url", url);
        values.put("createTime", at(0));
        app.getContentResolver().insert(Constants.ADVERT_URI, values);
    }

    private List<String> storedUrls() {
        List<String> urls = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Constants.ADVERT_URI, null, null, null, "url")) {
            while (c.moveToNext()) {
                urls.add(c.getString(c.getColumnIndexOrThrow("url")));
            }
        }
        return urls;
    }

    @Test
    public void unreadAdvertOpensOverHomeOnceThenFromItsIcon() throws Exception {
        photo("pubacc/ad/spring.png", 0x33aa33, System.currentTimeMillis());
        logIn(PHONE);
        advert("http://ose.mcloud.example/pubacc/ad/spring.png", -HOUR, HOUR);
        device.open(intent(MainActivityTwo.class));
        waitUntil("the advert", 3000, () -> device.top() instanceof AdvertActivity);
        assertEquals(1, ((ViewPager) view(R.id.viewPager)).getAdapter().getCount());
        device.settle(500);
        assertEquals(0, DbUtils.getUnReadAdvertisments().size());

        device.key("BACK");
        waitUntil("the advert icon", 3000, () -> device.top() instanceof MainActivityTwo && shown(view(R.id.ivAdvert)));
        device.settle(500);
        assertTrue(device.top() instanceof MainActivityTwo);

        select(R.id.ivAdvert);
        waitUntil("the advert again", 3000, () -> device.top() instanceof AdvertActivity);
    }

    @Test
    public void overdueAdvertsGoWhenTheAppLeavesTheForeground() throws Exception {
        logIn(PHONE);
        advert("http://ose.mcloud.example/pubacc/ad/old.png", -2 * HOUR, -HOUR);
        advert("http://ose.mcloud.example/pubacc/ad/new.png", -HOUR, HOUR);
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class,
                intent(AboutUsActivity.class)).setup();
        about.pause().stop();
        device.settle(500);
        assertEquals(2, storedUrls().size());

        // the TV switched to another app: ours is no longer in the foreground
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        about.restart().start().resume();
        about.pause().stop();
        waitUntil("the overdue advert to go", 3000, () -> storedUrls().size() == 1);
        assertEquals("http://ose.mcloud.example/pubacc/ad/new.png", storedUrls().get(0));
        about.destroy();
    }
}
