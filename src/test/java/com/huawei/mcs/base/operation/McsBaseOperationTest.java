/*
 * Drives McsBaseOperation.doNotRetry with a stub operation and a request that only counts its
 * sends. setUp shortens both retry delays so that the scheduled resends arrive within the test's
 * wait. Each test calls exec first, then fills result with an error before asking. A false answer
 * means the operation has taken charge of the request and reported retry for each resend. Once
 * three resends are used up, a listed server code ends in error and failed, and a socket error
 * ends in pendding. A true answer raises no event.
 */
package com.huawei.mcs.base.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The retry rule of the operations: server codes from Mcs_Service_RetryCode and socket errors are
 * sent again after the configured delay, three times, then end as an error or as pendding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class McsBaseOperationTest {

    /**
     * The stub records every callback's event and param in order, and its exec, cancel and pause
     * only run the base pre-steps, so the tests can inspect status and result directly.
     */
    private static class Op extends McsBaseOperation {
        final List<McsEvent> events = new ArrayList<McsEvent>();
        final List<McsParam> params = new ArrayList<McsParam>();

        @Override
        protected void callback(McsEvent event, McsError mcsError, String desc, McsParam param) {
            events.add(event);
            params.add(param);
        }

        @Override
        public void exec() {
            preExec();
        }

        @Override
        public void cancel() {
            preCancel();
        }

        @Override
        public void pause() {
            prePause();
        }

        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
            return 0;
        }
    }

    /**
     * Counts sends on a latch so a test can wait for the delayed resends; status is always running
     * and result is null.
     */
    private static class CountingRequest implements McsRequest {
        final CountDownLatch sent;

        CountingRequest(int expected) {
            sent = new CountDownLatch(expected);
        }

        @Override
        public void send() {
            sent.countDown();
        }

        @Override
        public void cancel() {
        }

        @Override
        public McsStatus status() {
            return McsStatus.running;
        }

        @Override
        public McsResult result() {
            return null;
        }
    }

    @Before
    public void setUp() {
        McsRuntime.init(RuntimeEnvironment.getApplication());
        McsConfig.init(RuntimeEnvironment.getApplication());
        // Both delays are set to 10; the first retry event carries this value.
        McsConfig.setInt(McsConfig.MCS_SERVICE_RETRYDELAY, 10);
        McsConfig.setInt(McsConfig.MCS_NETWORK_RETRYDELAY, 10);
    }

    @Test
    public void listedServerCodeIsSentAgainThreeTimesThenFails() throws Exception {
        Op op = new Op();
        op.exec();
        op.result.mcsError = McsError.McsError;
        // 9400 is at the start of the default retry-code list, so this error qualifies for a
        // resend.
        op.result.serverCode = "9400";
        CountingRequest request = new CountingRequest(3);

        // Each of the first three calls answers false and schedules one resend.
        for (int i = 0; i < 3; i++) {
            assertFalse(op.doNotRetry(request, true));
        }
        // Resends come after the delay, so the test waits on the latch until all three have been
        // sent.
        assertTrue("request not sent again", request.sent.await(5, TimeUnit.SECONDS));
        assertEquals(McsEvent.retry, op.events.get(0));
        // The retry event's paramInt holds the delay as a one-element array.
        assertArrayEquals(new int[] {10}, op.params.get(0).paramInt);

        // A fourth call still answers false, but the resends are used up: event index 3, after
        // three retry events, is error, and the status is failed.
        assertFalse(op.doNotRetry(request, true));
        assertEquals(McsEvent.error, op.events.get(3));
        assertEquals(McsStatus.failed, op.status);
    }

    @Test
    public void unlistedCodeOrUncheckedServiceNeedsNoRetry() {
        Op op = new Op();
        op.exec();
        op.result.mcsError = McsError.McsError;
        op.result.serverCode = "200000401";
        // 200000401 is not in the list, so no retry is needed.
        assertTrue(op.doNotRetry(null, true));

        op.result.serverCode = "9400";
        // When the second argument is false, even the listed 9400 needs no retry.
        assertTrue(op.doNotRetry(null, false));
        assertTrue(op.events.isEmpty());
    }

    @Test
    public void socketErrorsEndPendingNotFailed() throws Exception {
        Op op = new Op();
        op.exec();
        op.result.mcsError = McsError.SocketError;
        CountingRequest request = new CountingRequest(3);

        // Three calls schedule the three resends, and the fourth ends the run, so the latch
        // expects only three sends.
        for (int i = 0; i < 4; i++) {
            assertFalse(op.doNotRetry(request, true));
        }
        assertTrue(request.sent.await(5, TimeUnit.SECONDS));
        // A socket error ends as pendding rather than failed, and pendding is the last event
        // raised.
        assertEquals(McsStatus.pendding, op.status);
        assertEquals(McsEvent.pendding, op.events.get(op.events.size() - 1));
    }
}
