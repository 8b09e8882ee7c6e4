/*
 * Sends real file requests to SdkTestServer, which answers with the reply each test queues and
 * records what it receives. Each test checks both the request XML the SDK built and what it parsed
 * from the canned reply. Request objects are filled with an Input, sent, and awaited through the
 * server's Done listener. McsFileSdk calls instead return operations whose exec reports through
 * the FileEvents listener. server.last gives the latest request's path, headers and parsed XML
 * root, and text gives the text of a named element under the given one. The last test only packs a
 * search condition and uses no reply.
 */
package com.huawei.mcs.cloud.file;

import static com.huawei.mcs.SdkTestServer.ACCOUNT;
import static com.huawei.mcs.SdkTestServer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.SdkTestServer;
import com.huawei.mcs.SdkTestServer.Done;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.data.advancesearch.FileCond;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixInput;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoReq;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoRes;
import com.huawei.mcs.cloud.file.request.GetAllContentInfosBySuffix;
import com.huawei.mcs.cloud.file.request.SyncDirFileInfo;
import com.huawei.mcs.cloud.file.sdk.McsFileSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The OSE file calls the TV app makes (album page by suffix, album sync, disk size, file info of a
 * pushed share), sent to a local server: the body each Input packs, and what the app reads from
 * the reply its Output (or operation) parses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileJobsTest {

    private SdkTestServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; each test queues its reply before sending.
        server = SdkTestServer.start();
    }

    /** Collects the first success or error of a file operation. */
    private static class FileEvents implements McsFileListener {
        /**
         * Released once, on the first success or error.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile so values written by the callback are seen by the test thread,
         * whichever thread calls back.
         */
        volatile McsEvent event;
        volatile McsParam param;
        volatile McsFileNode[] nodes;
        volatile McsOperation operation;

        @Override
        public int onMcsFileEvent(Object invoker, McsOperation inOperation, McsEvent inEvent, McsParam inParam,
                McsFileNode[] inNodes) {
            // Other events, and any outcome after the first, are ignored, so a later event cannot
            // overwrite what the test checks.
            if ((inEvent == McsEvent.success || inEvent == McsEvent.error) && event == null) {
                event = inEvent;
                param = inParam;
                nodes = inNodes;
                operation = inOperation;
                done.countDown();
            }
            return 0;
        }

        void await() throws InterruptedException {
            // Fails the test when no outcome arrives within twenty seconds.
            assertTrue("no result from the operation", done.await(20, TimeUnit.SECONDS));
        }
    }

    /**
     * The id also forms the content name, with .jpg, and the ends of both thumbnail URLs, so items
     * can be told apart by their big-thumbnail URL; size, upload time and exif createTime are
     * fixed, while type, update time and tombstoned come from the caller.
     */
    private static String contentInfo(String id, int type, String updateTime, int tombstoned) {
        return "<contentInfo><contentID>" + id + "</contentID><contentName>" + id + ".jpg</contentName>"
                + "<contentSize>2048</contentSize><contentType>" + type + "</contentType>"
                + "<updateTime>" + updateTime + "</updateTime><uploadTime>20240102030405</uploadTime>"
                + "<thumbnailURL>http://thumb.example/s/" + id + "</thumbnailURL>"
                + "<bigthumbnailURL>http://thumb.example/b/" + id + "</bigthumbnailURL>"
                + "<tombstoned>" + tombstoned + "</tombstoned><exif><createTime>20231224</createTime></exif>"
                + "</contentInfo>";
    }

    /**
     * Sends one album page for startNumber to endNumber, fails unless the outcome is success, and
     * returns the request so its output can be read.
     */
    private GetAllContentInfosBySuffix sendAlbumPage(int start, int end) throws Exception {
        Done events = new Done();
        GetAllContentInfosBySuffix request = new GetAllContentInfosBySuffix("album", events);
        // As the album loader fills it for "my album".
        GetAllContentInfosBySuffixInput input = new GetAllContentInfosBySuffixInput();
        input.msisdn = ACCOUNT;
        input.contentType = 0;
        input.catalogID = "u100100019700101000000043";
        input.isSumnum = 1;
        input.startNumber = start;
        input.endNumber = end;
        input.sortDirection = 1;
        // The suffixes are sent as one pipe-separated string.
        input.contentSuffix = "jpg|png|jpeg|bmp|gif";
        request.input = input;
        request.send();
        // Blocks until the server-side listener reports an outcome, whose event is checked next.
        events.await();
        assertEquals(McsEvent.success, events.event);
        return request;
    }

    @Test
    public void albumPageAsksBySuffixAndReadsTheContentsOfThePage() throws Exception {
        // nodeCount and the list length differ, 7 against 2, and each is read as given.
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\" desc=\"ok\"><getDiskResult>"
                + "<nodeCount>7</nodeCount><contentList length=\"2\">"
                + contentInfo("c1", 1, "20240315101010", 0) + contentInfo("c2", 3, "20240201000000", 0)
                + "</contentList></getDiskResult></result>");

        GetAllContentInfosBySuffix request = sendAlbumPage(1, 400);

        assertEquals("/richlifeApp/devapp/IContent", server.last().path);
        // Only the presence of the Authorization header is checked, not its value.
        assertNotNull(server.last().headers.getFirst("Authorization"));
        Element root = server.last().xml();
        assertEquals("getAllContentInfosBySuffix", root.getTagName());
        assertEquals(ACCOUNT, text(root, "MSISDN"));
        assertEquals("jpg|png|jpeg|bmp|gif", text(root, "contentSuffix"));
        assertEquals("1", text(root, "startNumber"));
        // The page bounds are sent as element text, 1 and 400.
        assertEquals("400", text(root, "endNumber"));
        assertEquals("u100100019700101000000043", text(root, "catalogID"));

        assertEquals(0, request.output.resultCode);
        GetDiskResult result = request.output.getDiskResult;
        assertEquals(7, result.nodeCount);
        List<ContentInfo> list = result.contentList.list;
        assertEquals(2, list.size());
        assertEquals("c1", list.get(0).contentID);
        // contentType is read as an int: 1 for the first item and 3 for the second.
        assertEquals(1, list.get(0).contentType);
        assertEquals("http://thumb.example/b/c1", list.get(0).bigthumbnailURL);
        assertEquals("20240315101010", list.get(0).updateTime);
        assertEquals(3, list.get(1).contentType);
        // The exif child of an item is parsed into its own object.
        assertEquals("20231224", list.get(1).exif.createTime);
    }

    @Test
    public void albumPagePastTheEndHasNoContentListWhileAnEmptyAlbumHasAnEmptyOne() throws Exception {
        // The loader stops paging on a missing list and clears the album on a present, empty one.
        server.reply("<result resultCode=\"0\"><getDiskResult><nodeCount>2</nodeCount></getDiskResult></result>");
        // With no contentList element in the reply, the field is null.
        assertNull(sendAlbumPage(401, 800).output.getDiskResult.contentList);

        server.reply("<result resultCode=\"0\"><getDiskResult><nodeCount>0</nodeCount><contentList length=\"0\"/>"
                + "</getDiskResult></result>");
        GetDiskResult empty = sendAlbumPage(1, 400).output.getDiskResult;
        // A contentList with length 0 and no children gives a list object whose inner list is null
        // rather than empty.
        assertNotNull(empty.contentList);
        assertNull(empty.contentList.list);
    }

    @Test
    public void albumSyncSendsTheTokenAndReadsChangesWithTombstones() throws Exception {
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\"><syncDirFileInfoRsp>"
                + "<catalogInfoList length=\"0\"></catalogInfoList><contentInfoList length=\"2\">"
                + contentInfo("c1", 1, "20240315101010", 0) + contentInfo("c9", 1, "20240101000000", 1)
                + "</contentInfoList><syncToken>42</syncToken><completed>1</completed>"
                + "</syncDirFileInfoRsp></result>");
        Done events = new Done();
        SyncDirFileInfo request = new SyncDirFileInfo("album", events);
        SyncDirFileInfoReq input = new SyncDirFileInfoReq();
        input.account = ACCOUNT;
        input.catalogIDList = new String[] {"family-7"};
        // The caller's token 17 goes into the request, and the reply's 42 comes back in the
        // output.
        input.syncToken = 17;
        input.syncFlag = 1;
        // A depth of -1 is sent as the text -1.
        input.depth = -1;
        request.input = input;
        request.send();
        events.await();

        assertEquals(McsEvent.success, events.event);
        assertEquals("/richlifeApp/devapp/ICatalog", server.last().path);
        Element root = server.last().xml();
        assertEquals("syncDirFileInfo", root.getTagName());
        assertEquals(ACCOUNT, text(root, "account"));
        Element ids = (Element) root.getElementsByTagName("catalogIDList").item(0);
        // catalogIDList carries a length attribute equal to the array size, with one catalogID
        // child per entry.
        assertEquals("1", ids.getAttribute("length"));
        assertEquals("family-7", text(ids, "catalogID"));
        assertEquals("17", text(root, "syncToken"));
        assertEquals("-1", text(root, "depth"));

        SyncDirFileInfoRes res = request.output.syncDirFileInfoRes;
        // The reply's syncToken is parsed as a Long.
        assertEquals(Long.valueOf(42), res.syncToken);
        assertEquals(1, res.completed);
        assertEquals(2, res.contentInfoList.list.size());
        assertEquals(0, res.contentInfoList.list.get(0).tombstoned);
        assertEquals("c9", res.contentInfoList.list.get(1).contentID);
        // Each item keeps its own tombstoned value, 0 for the first and 1 for the second.
        assertEquals(1, res.contentInfoList.list.get(1).tombstoned);
    }

    @Test
    public void albumSyncReadsTheTagsOfATaggedContentAndTheContentsAfterIt() throws Exception {
        // Adds a two-item contentTAGList at the end of the first contentInfo.
        String tagged = contentInfo("c1", 1, "20240315101010", 0).replace("</contentInfo>",
                "<contentTAGList length=\"2\"><item>trip</item><item>sea</item></contentTAGList></contentInfo>");
        server.reply("<result resultCode=\"0\"><syncDirFileInfoRsp><contentInfoList length=\"2\">" + tagged
                + contentInfo("c2", 1, "20240101000000", 0) + "</contentInfoList><syncToken>43</syncToken>"
                + "<completed>1</completed></syncDirFileInfoRsp></result>");
        Done events = new Done();
        SyncDirFileInfo request = new SyncDirFileInfo("album", events);
        SyncDirFileInfoReq input = new SyncDirFileInfoReq();
        input.account = ACCOUNT;
        input.catalogIDList = new String[] {"family-7"};
        // Only account and catalog list are set; token, flag and depth keep their defaults.
        request.input = input;
        request.send();
        events.await();

        assertEquals(McsEvent.success, events.event);
        List<ContentInfo> list = request.output.syncDirFileInfoRes.contentInfoList.list;
        // Two items means the tag list's nested item elements were not counted among the contents,
        // and the item after the tagged one, c2, is still parsed.
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).contentTAGList.list.size());
        assertEquals("sea", list.get(0).contentTAGList.list.get(1).item);
        assertEquals("c2", list.get(1).contentID);
    }

    @Test
    public void diskSizeReportsTotalAndFreeSpace() throws Exception {
        server.reply("<result resultCode=\"0\"><diskInfo><diskSize>20480</diskSize>"
                + "<freeDiskSize>5120</freeDiskSize></diskInfo></result>");
        FileEvents events = new FileEvents();
        // getDiskSize returns an operation; exec starts it, and the outcome arrives through
        // FileEvents.
        new McsFileSdk().getDiskSize("settings", events).exec();
        events.await();

        assertEquals(McsEvent.success, events.event);
        assertEquals("/richlifeApp/devapp/IUser", server.last().path);
        Element root = server.last().xml();
        assertEquals("getDiskInfo", root.getTagName());
        assertEquals(ACCOUNT, text(root, "MSISDN"));
        // paramLong holds total space first and free space second.
        assertArrayEquals(new long[] {20480, 5120}, events.param.paramLong);
    }

    @Test
    public void diskSizeFailsOnAServerCodeAndOnAReplyWithoutDiskInfo() throws Exception {
        server.reply("<result resultCode=\"200000401\" desc=\"token invalid\"></result>");
        FileEvents events = new FileEvents();
        new McsFileSdk().getDiskSize("settings", events).exec();
        events.await();
        assertEquals(McsEvent.error, events.event);
        // The cast reaches the base operation's result, where the server code is kept.
        assertEquals("200000401", ((McsBaseOperation) events.operation).result.serverCode);

        // Code 0 with no diskInfo element still ends in error, marked IllegalOutputParam.
        server.reply("<result resultCode=\"0\"></result>");
        events = new FileEvents();
        new McsFileSdk().getDiskSize("settings", events).exec();
        events.await();
        assertEquals(McsEvent.error, events.event);
        assertEquals(McsError.IllegalOutputParam, ((McsBaseOperation) events.operation).result.mcsError);
    }

    @Test
    public void fileInfoOfPushedContentsAsksByFileIdAndGivesTheirNodes() throws Exception {
        server.reply("<result resultCode=\"0\"><multiGetCatalogFileInfosRes><catalogInfoList length=\"0\"/>"
                + "<fileInfoList length=\"2\">" + contentInfo("p1", 1, "20240510080000", 0)
                + contentInfo("p2", 3, "20240511080000", 0) + "</fileInfoList>"
                + "</multiGetCatalogFileInfosRes></result>");
        FileEvents events = new FileEvents();
        // The two ids go out in fileIDList; with these arguments no ctlgIDList element is sent.
        new McsFileSdk().getFileInfo("push", events, new String[] {"p1", "p2"}, false).exec();
        events.await();

        assertEquals(McsEvent.success, events.event);
        assertEquals("/richlifeApp/devapp/saes_nd.ICatalog", server.last().path);
        Element root = server.last().xml();
        assertEquals("multiGetCatalogFileInfos", root.getTagName());
        assertEquals(ACCOUNT, text(root, "account"));
        assertEquals(0, root.getElementsByTagName("ctlgIDList").getLength());
        Element ids = (Element) root.getElementsByTagName("fileIDList").item(0);
        assertEquals("2", ids.getAttribute("length"));
        // Each id is wrapped in a String element, in the order given.
        assertEquals("p1", ids.getElementsByTagName("String").item(0).getTextContent());
        assertEquals("p2", ids.getElementsByTagName("String").item(1).getTextContent());

        assertEquals(2, events.nodes.length);
        assertEquals("p1", events.nodes[0].id);
        // Each contentInfo becomes a node with id from contentID and isFile set, with its
        // big-thumbnail URL and update time copied.
        assertTrue(events.nodes[0].isFile);
        assertEquals("http://thumb.example/b/p1", events.nodes[0].bigThumbURL);
        assertEquals("20240510080000", events.nodes[0].updateTime);
        assertEquals("p2", events.nodes[1].id);
    }

    @Test
    public void anAdvancedSearchFileConditionCarriesItsType() throws Exception {
        FileCond cond = new FileCond();
        cond.type = "0123456789abcdef";
        String packed = cond.pack();
        // pack writes the condition's type unchanged into a type element.
        assertTrue(packed, packed.contains("<type>0123456789abcdef</type>"));
    }
}
