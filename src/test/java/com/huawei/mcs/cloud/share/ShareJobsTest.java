/*
 * Checks listShare on the share API against a local test server. A range of link indexes is split
 * into requests of at most 200 entries each. Each reply's links become McsShareNode arrays: the
 * nodes of an earlier chunk arrive with a progress event and those of the last chunk with the
 * success event. The ShareEvents listener records events, progress values and nodes in call order,
 * so the assertions read the lists by position.
 */
package com.huawei.mcs.cloud.share;

import static com.huawei.mcs.SdkTestServer.ACCOUNT;
import static com.huawei.mcs.SdkTestServer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.SdkTestServer;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The share calls of the SDK (McsApi.mcsShareApi) against a local OSE server: listing the user's
 * links in chunks (ShareLinksTest makes links against the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareJobsTest {

    private SdkTestServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestServer.start();
    }

    /** Records every event up to the first success or error. */
    private static class ShareEvents implements McsShareListener {
        /**
         * The lists are copy-on-write because the SDK thread appends while the test thread reads
         * after the latch opens.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final List<McsEvent> events = new CopyOnWriteArrayList<McsEvent>();
        final List<int[]> progress = new CopyOnWriteArrayList<int[]>();
        final List<McsShareNode[]> nodes = new CopyOnWriteArrayList<McsShareNode[]>();

        @Override
        public int onMcsShareEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param,
                McsShareNode[] shareNodes) {
            // Once the latch has opened, later callbacks are dropped, so index 0 and up in each
            // list hold only events up to the first success or error.
            if (done.getCount() == 0) {
                return 0;
            }
            events.add(event);
            // A progress entry is null when the event carries no McsParam; all three lists stay
            // the same length.
            progress.add(param == null ? null : param.paramInt);
            nodes.add(shareNodes);
            if (event == McsEvent.success || event == McsEvent.error) {
                done.countDown();
            }
            return 0;
        }

        void await() throws InterruptedException {
            assertTrue("no result from the share operation", done.await(20, TimeUnit.SECONDS));
        }
    }

    /**
     * Builds one outLink element; the name, URL, thumbnail and description all derive from the id,
     * so each asserted field can be traced to it.
     */
    private static String outLink(String id, int objType) {
        return "<outLink><linkID>" + id + "</linkID><lkName>" + id + ".jpg</lkName><objType>" + objType
                + "</objType><url>http://link.example/" + id + "</url><smallThumbnail>http://thumb.example/" + id
                + "</smallThumbnail><desc>d" + id + "</desc><dlTimes>4</dlTimes></outLink>";
    }

    @Test
    public void linkListIsFetchedInChunksOfTwoHundredAndEachChunkBecomesNodes() throws Exception {
        // One link per chunk, named after the chunk's first index.
        server.reply(request -> {
            String first = text(request.xml(), "bNum");
            return "<result resultCode=\"0\"><getOutLinkLstRes><count>250</count><outLinks length=\"1\">"
                    + outLink("L" + first, "1".equals(first) ? 2 : 1) + "</outLinks></getOutLinkLstRes></result>";
        });
        ShareEvents events = new ShareEvents();

        // Begin 1 and end 250 split into chunks 1 to 200 and 201 to 250, which gives the two
        // requests counted below.
        McsOperation operation = new McsApi().mcsShareApi().listShare("links", events, 1, 250,
                McsShareNode.Order.createTime_Reverse);
        operation.exec();
        events.await();

        assertEquals(2, server.sent().size());
        assertEquals("/richlifeApp/devapp/IOutLink", server.sent().get(0).path);
        Element first = server.sent().get(0).xml();
        assertEquals("getOutLinkLst", first.getTagName());
        assertEquals(ACCOUNT, text(first, "account"));
        // The createTime_Reverse order is sent as srt 1 with srtDr 1.
        assertEquals("1", text(first, "srt"));
        assertEquals("1", text(first, "srtDr"));
        assertEquals("200", text(first, "eNum"));
        assertEquals("201", text(server.sent().get(1).xml(), "bNum"));
        assertEquals("250", text(server.sent().get(1).xml(), "eNum"));

        // The first chunk arrives with a progress event and the last with success; its progress
        // value is {1, 250}.
        assertEquals(McsEvent.progress, events.events.get(0));
        assertEquals(McsEvent.success, events.events.get(1));
        assertArrayEquals(new int[] {1, 250}, events.progress.get(0));
        // objType 2 on L1 becomes sharedFolder and objType 1 on L201 becomes sharedFile; the
        // node's name comes from lkName.
        McsShareNode folder = events.nodes.get(0)[0];
        assertEquals("L1", folder.id);
        assertEquals(McsShareNode.Type.sharedFolder, folder.type);
        assertEquals("http://link.example/L1", folder.url);
        assertEquals("http://thumb.example/L1", folder.thumbUrl);
        assertEquals(4, folder.downloads);
        assertEquals("L1.jpg", folder.file[0].name);
        McsShareNode file = events.nodes.get(1)[0];
        assertEquals("L201", file.id);
        assertEquals(McsShareNode.Type.sharedFile, file.type);
    }

    @Test
    public void beginIndexMinusOneFetchesTheFirstPageOnly() throws Exception {
        server.reply("<result resultCode=\"0\"><getOutLinkLstRes><count>1</count><outLinks length=\"1\">"
                + outLink("L1", 1) + "</outLinks></getOutLinkLstRes></result>");
        ShareEvents events = new ShareEvents();

        new McsApi().mcsShareApi().listShare("links", events, -1, 0, McsShareNode.Order.createTime).exec();
        events.await();

        assertEquals(1, server.sent().size());
        assertEquals("1", text(server.sent().get(0).xml(), "bNum"));
        assertEquals("200", text(server.sent().get(0).xml(), "eNum"));
        assertEquals(McsEvent.success, events.events.get(0));
        assertEquals("L1", events.nodes.get(0)[0].id);
    }
}
