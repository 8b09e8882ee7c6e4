/*
 * Tests share links end to end. setUp writes a user file and a five-byte a.jpg into the phone's
 * folder, starts the server, and reads the photo's content id with the same album request the app
 * makes. Each test makes links with addLink or directLink, reads them back through list(), and
 * fetches a link's URL through status(). Every call waits on its Events object before asserting,
 * so the calls run strictly one after another. tearDown stops the server after each test.
 */
package com.chinamobile.mcloud.api.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.api.Events;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.StubSdk;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixInput;
import com.huawei.mcs.cloud.file.request.GetAllContentInfosBySuffix;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The share links of the SDK's facade (McloudShareApi) against the stand-in server: links made by addLink and
 * directLink are listed by listLink, their URLs give the file, and delLink removes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubSdk sdk;
    private byte[] photo;
    private String photoId;

    @Before
    public void setUp() throws Exception {
        // The phone's folder, its user file and the photo must exist before start, so the server
        // finds them.
        File phone = tmp.newFolder("data", "phones", "13800138000");
        Files.write(new File(phone, "user.properties").toPath(), "userid=u1\n".getBytes("UTF-8"));
        photo = new byte[] {1, 2, 3, 4, 5};
        Files.write(new File(phone, "a.jpg").toPath(), photo);
        sdk = StubSdk.start(new File(tmp.getRoot(), "data"), "13800138000");
        // The photo's content id, read as the app's album loader reads it.
        CountDownLatch listed = new CountDownLatch(1);
        // The album request answers asynchronously. The callback only counts down, and the result
        // is read from album.output after the wait.
        GetAllContentInfosBySuffix album = new GetAllContentInfosBySuffix("test", (invoker, request, event, param) -> {
            listed.countDown();
            return 0;
        });
        album.input = new GetAllContentInfosBySuffixInput();
        album.input.msisdn = "13800138000";
        album.input.catalogID = "u100019700101000000043";
        // Asks for jpg files, items 1 to 10. a.jpg is the only jpg written above.
        album.input.contentSuffix = "jpg";
        album.input.startNumber = 1;
        album.input.endNumber = 10;
        album.send();
        assertTrue(listed.await(20, TimeUnit.SECONDS));
        // Index 0 is the photo, since it is the only jpg in the folder.
        photoId = album.output.getDiskResult.contentList.list.get(0).contentID;
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
    }

    private static McloudShareApi share() {
        return McloudShareSdk.getInstance(null);
    }

    private static McloudShareNode[] list() throws Exception {
        Events list = new Events();
        // Lists pages 1 to 10 ordered by creation time. Asserting success here stops a failed
        // listing before any caller indexes into its result.
        share().listLink("test", list, 1, 10, McloudShareNode.Order.createTime).exec();
        assertEquals(McloudEvent.success, list.await().event);
        return list.links;
    }

    /**
     * The body is read only on 200, and it must equal the expected bytes. Any other code, such as
     * the 404 after delLink, is returned without reading the body.
     */
    private static int status(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() == 200) {
            try (InputStream in = c.getInputStream()) {
                assertArrayEquals(body, in.readAllBytes());
            }
        }
        return c.getResponseCode();
    }

    @Test
    public void addLinkIsListedWithItsDescAndItsUrlGivesTheFile() throws Exception {
        Events add = new Events();
        share().addLink("test", add, new String[] {photoId}, "our trip").exec();
        assertEquals(McloudEvent.success, add.await().event);
        // The reply carries one result per content id, and the single one here must report
        // success.
        assertTrue(add.links[0].isSuccess);

        McloudShareNode[] links = list();
        assertEquals(1, links.length);
        assertEquals("our trip", links[0].desc);
        assertEquals("a.jpg", links[0].file[0].name);
        assertEquals(McloudShareNode.Type.sharedFile, links[0].type);
        // Following the listed URL must return exactly the five photo bytes.
        assertEquals(200, status(links[0].url, photo));
    }

    @Test
    public void eachListedLinkCarriesOnlyItsOwnNameAFolderMadeByMkdirToo() throws Exception {
        McloudFileApi files = McloudSdk.getInstance().mCloudFileApi();
        Events mkdir = new Events();
        // The folder is created under the photo's catalog. It is then listed by name with
        // forceSync, so its id comes from the server.
        files.mkdir("test", mkdir, new String[] {"u100019700101000000043/trips"}).exec();
        assertEquals(McloudEvent.success, mkdir.await().event);
        Events listed = new Events();
        files.listDir("test", listed, "u100019700101000000043/", 0, 0, McloudFileNode.Order.name,
                McloudFileNode.SyncType.forceSync).exec();
        McloudFileNode trips = listed.await().nodes[0];
        assertEquals("trips", trips.name);

        Events add = new Events();
        // The folder's id is passed with a trailing slash, while the photo's content id is passed
        // bare.
        share().addLink("test", add, new String[] {trips.id + "/"}, "").exec();
        assertEquals(McloudEvent.success, add.await().event);
        Events addPhoto = new Events();
        share().addLink("test", addPhoto, new String[] {photoId}, "").exec();
        assertEquals(McloudEvent.success, addPhoto.await().event);
        McloudShareNode[] links = list();
        assertEquals(2, links.length);
        for (McloudShareNode link : links) {
            assertEquals(1, link.file.length);
            // Each link carries only its own item: the folder link names trips and the file link
            // names a.jpg.
            assertEquals(link.type == McloudShareNode.Type.sharedFolder ? "trips" : "a.jpg", link.file[0].name);
        }
    }

    @Test
    public void directLinksAreMadeInTurnAndAContentTheServerLacksEndsTheChain() throws Exception {
        Events direct = new Events();
        // The second id names no content on the server. The overall event is error, yet the first
        // link was already made, and the second reports failure.
        share().directLink("test", direct, new String[] {photoId, "NO0SUCH0CONTENT"}).exec();
        assertEquals(McloudEvent.error, direct.await().event);
        assertTrue(direct.links[0].isSuccess);
        assertFalse(direct.links[1].isSuccess);
        assertEquals(200, status(direct.links[0].url, photo));
        // A direct link is listed like any other, with the same URL.
        assertEquals(direct.links[0].url, list()[0].url);
    }

    @Test
    public void delLinkRemovesTheLinkAndItsUrl() throws Exception {
        Events add = new Events();
        share().addLink("test", add, new String[] {photoId}, "").exec();
        add.await();
        McloudShareNode link = list()[0];

        Events del = new Events();
        share().delLink("test", del, new String[] {link.id}).exec();
        assertEquals(McloudEvent.success, del.await().event);
        // With no links left, listLink yields null rather than an empty array.
        assertNull(list());
        // The deleted link's URL no longer serves the file.
        assertEquals(404, status(link.url, photo));
    }
}
