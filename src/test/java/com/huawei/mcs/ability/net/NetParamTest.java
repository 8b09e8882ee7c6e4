/*
 * Checks NetParam and NetInfo under Robolectric, with the SDK's runtime and config initialised
 * from the test application. Every probe and sniffer-delay key is removed before each test so the
 * built-in defaults apply. After changing a key, the tests call NetParam.reset() so the new value
 * is read. The probe model, the per-attempt sniffer delays, and the mapping from signal strength
 * and ping figures to NetSignal, NetQuality and NetState are each pinned down with worked values.
 */
package com.huawei.mcs.ability.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetQuality;
import com.huawei.mcs.ability.net.NetConstant.NetSignal;
import com.huawei.mcs.ability.net.NetConstant.NetState;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The network detection rules: which probe is used for the configured addresses, how long the
 * sniffer waits between attempts, and how signal and ping figures turn into the network state that
 * decides whether operations are resumed or hung up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetParamTest {

    @Before
    public void setUp() {
        McsRuntime.init(RuntimeEnvironment.getApplication());
        McsConfig.init(RuntimeEnvironment.getApplication());
        for (String key : new String[] {"NET_DETECT_ADDR", "NET_DETECT_PORT", "NET_DETECT_MODEL", "NET_DETECT_URL",
                "NET_SNIFFER_DELAYS", "NET_SNIFFER_DELAYS_WIFI"}) {
            McsConfig.remove(key);
        }
        // Clears what NetParam read earlier, so the removed keys take effect.
        NetParam.reset();
    }

    @Test
    public void defaultProbeIsTcpOnlyWithAnAddressAndPort() {
        // With no detect address configured, no real probe is chosen.
        assertEquals(NetModel.Dummy, NetParam.getDetectModel());

        McsConfig.setString("NET_DETECT_ADDR", "ose.mcloud.example");
        McsConfig.setString("NET_DETECT_PORT", "80");
        NetParam.reset();
        assertEquals(NetModel.Tcp, NetParam.getDetectModel());

        // HTTP needs a URL (and the magic init sets); without the URL it falls back to TCP.
        McsConfig.setString("NET_DETECT_MODEL", "http");
        NetParam.reset();
        assertEquals(NetModel.Tcp, NetParam.getDetectModel());
        McsConfig.setString("NET_DETECT_URL", "http://ose.mcloud.example/ping");
        // No reset is needed for the URL: the test expects the switch to Http on the very next
        // call.
        assertEquals(NetModel.Http, NetParam.getDetectModel());
    }

    @Test
    public void snifferWaitsLongerOnEachAttemptUpToTheLastDelay() {
        // The last argument is the attempt number, counted from 0.
        int first = NetParam.getSnifferDelay(NetType.WIFI, NetSubType.Unknow, 0);
        int second = NetParam.getSnifferDelay(NetType.WIFI, NetSubType.Unknow, 1);
        int late = NetParam.getSnifferDelay(NetType.WIFI, NetSubType.Unknow, 100);
        assertTrue(first >= 100);
        assertTrue(second > first);
        // Attempt 100 on WiFi and attempt 99 on Mobile EDGE give the same delay, so late attempts
        // settle on one final value shared by both network types.
        assertEquals(late, NetParam.getSnifferDelay(NetType.Mobile, NetSubType.EDGE, 99));
        // With no network there is nothing to sniff, so the delay is 0.
        assertEquals(0, NetParam.getSnifferDelay(NetType.None, NetSubType.Unknow, 0));

        McsConfig.setString("NET_SNIFFER_DELAYS_WIFI", "50, 300");
        NetParam.reset();
        // Worked case: the configured list is 50 then 300, yet attempt 0 waits 100, so a delay
        // below 100 is raised to 100. Attempt 5, past the end of the list, repeats its last entry,
        // 300.
        assertEquals(100, NetParam.getSnifferDelay(NetType.WIFI, NetSubType.Unknow, 0));
        assertEquals(300, NetParam.getSnifferDelay(NetType.WIFI, NetSubType.Unknow, 5));
    }

    @Test
    public void signalAndPingsGiveTheNetworkState() {
        NetInfo info = new NetInfo();
        assertTrue(info.updateNetInfo(NetType.WIFI, NetSubType.Unknow, 7, -60));
        assertEquals(NetSignal.Strong, info.netSignal);
        // Signal alone leaves the state Unknow until ping figures arrive.
        assertEquals(NetState.Unknow, info.netState);

        info.updateQuality(10, 0, 50, 80, 40);
        assertEquals(NetQuality.Fine, info.netQuality);
        assertEquals(NetState.Stable, info.netState);

        // With the second figure at 100 and the rest at 0, quality becomes Lost and the state
        // Disconnected; the call returns true here.
        assertTrue(info.updateQuality(10, 100, 0, 0, 0));
        assertEquals(NetQuality.Lost, info.netQuality);
        assertEquals(NetState.Disconnected, info.netState);

        // A poor signal keeps the state unstable however good the pings are.
        assertFalse(info.updateNetInfo(NetType.WIFI, NetSubType.Unknow, 7, -99));
        info.updateQuality(10, 0, 50, 80, 40);
        assertEquals(NetSignal.Poor, info.netSignal);
        assertEquals(NetState.Unstable, info.netState);
    }
}
