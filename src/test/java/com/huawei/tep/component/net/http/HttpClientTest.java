/*
 * Sends a MultiGetCatalogFileInfos request through the SDK to a local SdkTestServer, then checks
 * both what arrived and the state the request ends in. Before each test, setUp starts a fresh
 * server and turns on gzipped replies. Each test queues its reply first; send then builds the
 * request, sends it, and blocks on Done until the callback's event arrives, so every later
 * assertion sees a finished request.
 */
package com.huawei.tep.component.net.http;

import static org.junit.Assert.assertEquals;

import com.huawei.mcs.SdkTestServer;
import com.huawei.mcs.SdkTestServer.Done;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** HTTP round trips of an SDK request (McsBaseRequest, McsClient's OSE client, TepCallback) against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

    private SdkTestServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestServer.start();
        // McsConfig's default: requests ask for gzipped replies.
        McsConfig.set("Mcs_GZip_Response", true);
    }

    @Test
    public void largeBodyGoesGzippedAndTheGzippedReplyReachesTheRequest() throws Exception {
        String reply = "<result resultCode=\"0\"><multiGetCatalogFileInfosRes/></result>";
        // The reply must be queued before send, because send does not return until the request has
        // completed.
        server.reply(reply);
        Done events = new Done();
        MultiGetCatalogFileInfos request = send(events);

        SdkTestServer.Sent seen = server.last();
        assertEquals("/richlifeApp/devapp/saes_nd.ICatalog", seen.path);
        assertEquals("POST", seen.method);
        // seen.body still equals pack() even though the header says gzip, so the server hands over
        // the body already decompressed.
        assertEquals("gzip", seen.headers.getFirst("Content-Encoding"));
        assertEquals("text/xml; charset=UTF-8", seen.headers.getFirst("Content-Type"));
        assertEquals(McsConfig.get("hiCloud_X_UserAgent"), seen.headers.getFirst("x-UserAgent"));
        assertEquals(request.input.pack(), new String(seen.body, StandardCharsets.UTF_8));
        assertEquals(McsEvent.success, events.event);
        assertEquals(McsStatus.succeed, request.status);
        // mcsResponse equals the plain reply text, so any compression on the reply is undone
        // before the request stores it.
        assertEquals(reply, request.mcsResponse);
        // serverCode comes from the resultCode attribute of the root element.
        assertEquals("0", request.result.serverCode);
    }

    @Test
    public void errorStatusFailsTheRequestWithItsHttpCode() throws Exception {
        // The body reports resultCode 0, but the 500 status still fails the request: the HTTP
        // status is checked on its own.
        server.reply(500, "<result resultCode=\"0\"/>");
        Done events = new Done();
        MultiGetCatalogFileInfos request = send(events);

        assertEquals(McsEvent.error, events.event);
        assertEquals(McsStatus.failed, request.status);
        assertEquals(McsError.HttpError, request.result.mcsError);
        // The HTTP code is kept as a string, "500".
        assertEquals("500", request.result.httpCode);
    }

    /** Sends a request for 50 files, a body over the 2048 bytes from which requests are gzipped, and waits for its event. */
    private MultiGetCatalogFileInfos send(Done events) throws InterruptedException {
        MultiGetCatalogFileInfos request = new MultiGetCatalogFileInfos("test", events);
        request.input = new MultiGetCatalogInfosReq();
        request.input.account = "13800000001";
        // Fifty IDs of equal length, each ending in a zero-padded index, make the packed body long
        // enough to cross the gzip threshold.
        request.input.fileIDList = new String[50];
        for (int i = 0; i < 50; i++) {
            // %03d gives 000 to 049, so every ID is distinct.
            request.input.fileIDList[i] = String.format("1a2b3c4d5e6f00000000000000000%03d", i);
        }
        request.send();
        // send returns at once; await blocks until the callback has delivered its event.
        events.await();
        return request;
    }
}
