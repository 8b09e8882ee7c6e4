/*
 * Checks GetFile, which first asks the server for a download link and then fetches the file from
 * that link into a local path. The test server answers the link request with a URL on its own
 * "/dl/" route, which serves a fixed 20-byte content. One test resumes a partly written file with
 * a Range request; the other makes the link request fail and checks that the file is never
 * requested.
 */
package com.huawei.mcs.cloud.trans.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.SdkTestServer;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Download of a cloud file as the TV app does it for photos and videos: the download request asks
 * for the file's link, then the file behind the link is written to the local path (from the last
 * local byte on RESUME).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetFileTest {

    /**
     * 20 ASCII bytes, so any offset or length in a range can be checked by hand.
     */
    private static final byte[] CONTENT = "0123456789abcdefghij".getBytes(StandardCharsets.US_ASCII);

    /**
     * Written by the HTTP handler thread and read by the test; volatile so the test sees the
     * values, and reset in setUp so nothing carries over between tests.
     */
    private static volatile String fileRange;
    private static volatile int fileRequests;

    private SdkTestServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        server = SdkTestServer.start();
        // The download URL points back at this server, so the second step of GetFile lands on
        // answerFile.
        server.reply("<result resultCode=\"0\"><downloadURL>" + server.url()
                + "dl/c1?sig=abc</downloadURL></result>");
        server.route("/dl/", GetFileTest::answerFile);
        fileRange = null;
        fileRequests = 0;
    }

    /** Serves CONTENT, or its tail as 206 for "Range: bytes=N-". */
    private static void answerFile(HttpExchange ex) throws java.io.IOException {
        fileRequests++;
        fileRange = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int status = 200;
        if (fileRange != null) {
            from = Integer.parseInt(fileRange.substring("bytes=".length(), fileRange.indexOf('-')));
            status = 206;
            ex.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (CONTENT.length - 1) + "/" + CONTENT.length);
        }
        byte[] out = Arrays.copyOfRange(CONTENT, from, CONTENT.length);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Collects the first success or error of the operation. */
    private static class Events implements McsTransListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile McsEvent event;
        volatile McsOperation operation;

        @Override
        public int onMcsTransEvent(Object invoker, McsOperation inOperation, McsEvent inEvent, McsParam inParam,
                McsTransNode[] inNodes) {
            if ((inEvent == McsEvent.success || inEvent == McsEvent.error) && event == null) {
                event = inEvent;
                operation = inOperation;
                done.countDown();
            }
            return 0;
        }

        void await() throws InterruptedException {
            assertTrue("no result from the download", done.await(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void resumeFetchesFromTheLastLocalByteAndCompletesTheFile() throws Exception {
        // The local file holds the first 5 bytes, indexes 0 to 4.
        File local = new File(folder.getRoot(), "c1.png");
        Files.write(local.toPath(), Arrays.copyOf(CONTENT, 5));
        Events events = new Events();
        new GetFile("viewer", events, "c1", local.getPath(), McsTransNode.Oper.RESUME).exec();
        events.await();

        assertEquals(McsEvent.success, events.event);
        // The resume asks from index 4, the last byte already stored, not from 5. The file still
        // ends up equal to CONTENT, so the fetched tail is written from offset 4 and byte 4 is
        // written again with the same value.
        assertEquals("bytes=4-", fileRange);
        assertArrayEquals(CONTENT, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void serverCodeOnTheLinkRequestEndsInAnErrorWithoutFetchingTheFile() throws Exception {
        // Replaces the link reply queued in setUp with a non-zero result code.
        server.reply("<result resultCode=\"200000401\" desc=\"token invalid\"></result>");
        File local = new File(folder.getRoot(), "c1.png");
        Events events = new Events();
        new GetFile("viewer", events, "c1", local.getPath(), McsTransNode.Oper.NEW).exec();
        events.await();

        assertEquals(McsEvent.error, events.event);
        // The server's code is kept on the operation's result, which requires casting the
        // operation to McsBaseOperation.
        assertEquals("200000401", ((McsBaseOperation) events.operation).result.serverCode);
        // No request reached "/dl/", so an error on the link step stops the operation before any
        // download.
        assertEquals(0, fileRequests);
    }
}
