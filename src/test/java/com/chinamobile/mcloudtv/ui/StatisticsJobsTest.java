/*
 * Checks that a launch saves the TV's position under key_location in the preferences (sp) and
 * sends it with the start counter, and that stored daily album counts are reported and then
 * removed. The position comes from the stub.location.* system properties: position sets them and
 * noPosition clears them after each test. saved reads the serialized Location back, and the stub
 * server's counters and lastCount give how often a request came and the parameters of its last
 * call.
 */
package com.chinamobile.mcloudtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.common.SeriaUtil;
import com.chinamobile.mcloudtv.db.AlbumCountDao;
import com.chinamobile.mcloudtv.model.Location;

import org.junit.After;
import org.junit.Test;

import java.util.Map;

/** J31 the usage counters and J32 the device location that goes with them. */
public class StatisticsJobsTest extends LoggedInJobTest {

    /**
     * Key under which server.counters and server.lastCount index the start counter request; the
     * album counter below is looked up by its path alone.
     */
    private static final String START = "stats.service.example/yuntvserv/countStart countType=";

    /** Where the location stand-in finds the TV. */
    private static void position(String lat, String lon, String city) {
        System.setProperty("stub.location.lat", lat);
        System.setProperty("stub.location.lon", lon);
        System.setProperty("stub.location.province", "北京市");
        System.setProperty("stub.location.city", city);
        System.setProperty("stub.location.district", "东城区");
    }

    @After
    public void noPosition() {
        // All five properties go, so the next test's first launch again finds no position.
        for (String p : new String[] {"lat", "lon", "province", "city", "district"}) {
            System.clearProperty("stub.location." + p);
        }
    }

    private Location saved() {
        String s = sp.get("key_location", "");
        // An empty string means nothing was saved yet and gives null, so the value is only
        // deserialized when one exists.
        return s.isEmpty() ? null : (Location) SeriaUtil.deSerializeObject(s);
    }

    @Test
    public void locationIsTakenAtLaunchAtMostEveryTwelveHoursAndSentWithTheCounts() throws Exception {
        device.launch();
        device.settle(2500);
        // With no properties set no fix is taken, yet the start counter is still sent, with an
        // empty lat.
        assertNull(saved());
        assertEquals("", server.lastCount(START).get("lat"));

        position("39.915", "116.404", "北京市");
        device.launch();
        device.settle(2500);
        assertEquals(39.915, saved().latitude, 1e-9);
        Map<String, String> sent = server.lastCount(START);
        assertEquals("39.915", sent.get("lat"));
        assertEquals("116.404", sent.get("lon"));
        assertEquals("北京市", sent.get("city"));
        assertEquals("东城区", sent.get("county"));

        position("31.230", "121.473", "上海市");
        device.launch();
        // A launch within twelve hours of the last fix keeps the Beijing latitude although
        // Shanghai is now set.
        assertEquals(39.915, saved().latitude, 1e-9);

        // Moving the last fix time back 13 hours, past the twelve-hour limit, makes the next
        // launch take the new position: 39.915 becomes 31.23.
        sp.put("key_last_location_time", System.currentTimeMillis() - 13 * 3600 * 1000L);
        device.launch();
        assertEquals(31.23, saved().latitude, 1e-9);
        assertEquals("上海市", saved().city);
        device.settle(2500);
    }

    @Test
    public void firstLaunchOfTheDayReportsTheAlbumCountsOfEachDay() throws Exception {
        logIn(PHONE);
        AlbumCountDao counts = AlbumCountDao.getInstance(app);
        // Three rows: type 02 on two days and type 05 on one.
        counts.add("2017-03-05", "02", "3");
        counts.add("2017-03-05", "05", "1");
        counts.add("2017-03-06", "02", "2");
        device.launch();
        device.settle(2500);

        assertNotNull(server.counters().get(START));
        // Type 02 is reported once per day, so twice, and the last call carries 2017-03-06 with
        // count02 equal to 2.
        assertEquals(Integer.valueOf(2), server.counters().get("/yuntvserv/countAlbum countType=02"));
        Map<String, String> sent = server.lastCount("/yuntvserv/countAlbum countType=02");
        assertEquals("2017-03-06", sent.get("date"));
        assertEquals("2", sent.get("count02"));
        assertEquals(PHONE, sent.get("phone"));
        assertEquals("520", sent.get("clientCnl"));
        // the server took every type it was sent, so none is kept
        assertEquals("", counts.query("2017-03-05", "02"));
        assertEquals("", counts.query("2017-03-05", "05"));
        assertEquals("", counts.query("2017-03-06", "02"));

        // This row is added after the day's reports, so the second launch sends nothing: the
        // counter stays at 2 and the row is kept.
        counts.add("2017-03-07", "02", "4");
        device.launch();
        device.settle(2500);
        assertEquals(Integer.valueOf(2), server.counters().get("/yuntvserv/countAlbum countType=02"));
        assertEquals("4", counts.query("2017-03-07", "02"));
    }
}
