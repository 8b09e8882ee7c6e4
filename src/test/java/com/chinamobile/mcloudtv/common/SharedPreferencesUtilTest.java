package com.chinamobile.mcloudtv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.mcloudtv.model.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The session and settings the app keeps between screens and launches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedPreferencesUtilTest {

    @Test
    public void valuesComeBackByTypeAndDefaultsFillTheGaps() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // nothing stored yet: the defaults the launch routing relies on
        assertEquals("", sp.get("token", ""));
        assertFalse(sp.get("device_hasLogin", false));
        assertTrue(sp.get("key_is_show_myAlbum", true));
        assertEquals(0L, sp.get("key_last_getcode_time", 0L));

        sp.put("token", "tk-1");
        sp.put("device_hasLogin", true);
        sp.put("key_last_getcode_time", 1490000000123L);
        sp.put("key_tvName", "客厅");

        // another screen (any context of the app) reads the same file
        SharedPreferencesUtil other = SharedPreferencesUtil.getInstance(new android.content.ContextWrapper(context));
        assertEquals("tk-1", other.get("token", ""));
        assertTrue(other.get("device_hasLogin", false));
        assertEquals(1490000000123L, other.get("key_last_getcode_time", 0L));
        assertEquals("客厅", other.get("key_tvName", "家庭相册"));

        // logout clears by overwriting
        other.put("token", "");
        assertEquals("", sp.get("token", "x"));
    }

    @Test
    public void savedLocationSurvivesThePreferencesString() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        Location loc = new Location(30.5, 114.3, "武汉", "218", "湖北省", "洪山区", "some street");
        sp.put("key_location", SeriaUtil.serializeObject(loc));

        Location back = (Location) SeriaUtil.deSerializeObject(sp.get("key_location", ""));
        assertEquals(30.5, back.latitude, 0);
        assertEquals(114.3, back.longtitude, 0);
        assertEquals("湖北省", back.province);
        assertEquals("洪山区", back.district);

        // no fix saved yet, or a value that is not a serialized object: no location
        assertNull(SeriaUtil.deSerializeObject(""));
        assertNull(SeriaUtil.deSerializeObject("not-a-location"));
    }
}
