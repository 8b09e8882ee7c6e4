/*
 * Runs the file and transfer calls of the facade against a stub server seeded from a temporary
 * data folder: setUp writes a phone album and a family catalog owned by PHONE, starts StubSdk for
 * that user and empties the SDK's folder cache. Every call goes through call, which hands a fresh
 * Events listener to the operation, runs it, waits, and asserts that it succeeded. The helpers
 * list, names and id read a catalog anew with forceSync, so each check sees the server's state
 * after the changes before it. download fetches a content into the temporary folder by id, so
 * copies and uploads can be checked byte for byte.
 */
package com.chinamobile.mcloud.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.huawei.mcs.StubSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A caller's file and transfer calls through McloudSdk, against the stand-in server on a data folder: a phone
 * album (a.jpg) and a family catalog "fam1" (b.jpg, c.mp4) of the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileCallsTest {

    /**
     * The signed-in user: the folder name under phones/ and the owner written into
     * family.properties.
     */
    private static final String PHONE = "13800138000";
    /**
     * The bytes of b.jpg, compared later with the download of its copy.
     */
    private static final byte[] B = "b-photo".getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubSdk sdk;
    private McloudFileApi files;

    @Before
    public void setUp() throws Exception {
        File data = folder.newFolder("data");
        File phone = new File(data, "phones/" + PHONE);
        File fam = new File(data, "families/fam1");
        // mkdirs returns false if a folder already exists or cannot be made, so the assertion
        // needs both catalogs newly created.
        assertTrue(phone.mkdirs() && fam.mkdirs());
        Files.write(new File(phone, "a.jpg").toPath(), "a-photo".getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(fam, "b.jpg").toPath(), B);
        Files.write(new File(fam, "c.mp4").toPath(), "c-video".getBytes(StandardCharsets.US_ASCII));
        // Names PHONE as the owner of fam1, so the family catalog belongs to the signed-in user.
        Files.write(new File(fam, "family.properties").toPath(), ("owner=" + PHONE).getBytes(StandardCharsets.US_ASCII));
        sdk = StubSdk.start(data, PHONE);
        // The file API is fetched only after the stub has started.
        files = McloudSdk.getInstance().mCloudFileApi();
        // The SDK's folder cache outlives a test in this JVM; a caller starting over on a new server empties it.
        files.emptyCache();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the stub server so each test starts with a fresh one.
        sdk.stop();
    }

    /** Runs the call made with a new listener and checks that it succeeds. */
    private static Events call(Function<Events, McloudOperation> call) throws InterruptedException {
        Events e = new Events();
        call.apply(e).exec();
        e.await();
        // The failure message carries the operation's description and server code, or is empty if
        // the listener was handed no operation.
        assertEquals(e.operation == null ? "" : e.operation.result().mcloudDesc + " " + e.operation.result().serverCode,
                McloudEvent.success, e.event);
        return e;
    }

    /** The nodes listed in the catalog path ("" is the root), fetched anew. */
    private McloudFileNode[] list(String path) throws InterruptedException {
        // Positions 0 and 0 list the whole catalog, and forceSync asks the server rather than the
        // cache.
        return call(x -> files.listDir("caller", x, path, 0, 0, McloudFileNode.Order.name,
                McloudFileNode.SyncType.forceSync)).nodes;
    }

    private List<String> names(String path) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (McloudFileNode n : list(path)) {
            names.add(n.name);
        }
        return names;
    }

    /** The id of the named node in the catalog path. */
    private String id(String path, String name) throws InterruptedException {
        // Returns the first node with that name, so a duplicated name yields the earlier one in
        // listing order.
        for (McloudFileNode n : list(path)) {
            if (n.name.equals(name)) {
                return n.id;
            }
        }
        // Fails the test with both the name and the path when the name is absent.
        throw new AssertionError(name + " not in " + path);
    }

    private byte[] download(String contentId) throws Exception {
        // The download target is named after the content id inside the test's temporary root.
        File local = new File(folder.getRoot(), contentId);
        call(x -> McloudSdk.getInstance().mCloudTransApi().getFile("caller", x, contentId, local.getPath(),
                McloudTransNode.Oper.NEW));
        // The file is read only after call has seen success, so the transfer is complete.
        return Files.readAllBytes(local.toPath());
    }

    @Test
    public void listDirGivesTheRootsCatalogsAndMkdirAFolderListedAfterwards() throws Exception {
        // The root holds the two catalogs, in this order.
        assertEquals(List.of("家庭相册", "我的相册"), names(""));
        // mkdir takes a path inside a catalog: fam1 is the catalog and trips the new folder.
        call(x -> files.mkdir("caller", x, new String[] {"fam1/trips"}));
        // The folder comes before the files even though "trips" sorts after "c.mp4" by name.
        assertEquals(List.of("trips", "b.jpg", "c.mp4"), names("fam1/"));
    }

    @Test
    public void aListDirPagePastTheFoldersStartsAtTheFirstFile() throws Exception {
        call(x -> files.mkdir("caller", x, new String[] {"fam1/trips"}));
        List<String> page = new ArrayList<>();
        // Positions are 1-based and inclusive: in trips, b.jpg, c.mp4, positions 2 to 3 are the
        // two files.
        for (McloudFileNode n : call(x -> files.listDir("caller", x, "fam1/", 2, 3, McloudFileNode.Order.name,
                McloudFileNode.SyncType.forceSync)).nodes) {
            page.add(n.name);
        }
        assertEquals(List.of("b.jpg", "c.mp4"), page);
    }

    @Test
    public void copyMakesANewContentWithTheSameBytesMoveChangesItsParentRenameItsName() throws Exception {
        call(x -> files.mkdir("caller", x, new String[] {"fam1/trips"}));
        String trips = id("fam1/", "trips");
        String b = id("fam1/", "b.jpg");
        // A folder id with a trailing "/" names the target folder; plain ids name files.
        call(x -> files.copy("caller", x, new String[] {b}, trips + "/"));
        String copy = id(trips + "/", "b.jpg");
        // The copy gets a new content id.
        assertNotEquals(b, copy);
        assertArrayEquals(B, download(copy));

        String c = id("fam1/", "c.mp4");
        call(x -> files.move("caller", x, new String[] {c}, trips + "/"));
        call(x -> files.mkdir("caller", x, new String[] {"fam1/old"}));
        String old = id("fam1/", "old");
        // A folder being moved is also named by its id plus "/", and the reply holds one node for
        // it.
        McloudFileNode[] moved = call(x -> files.move("caller", x, new String[] {old + "/"}, trips + "/")).nodes;
        assertEquals(1, moved.length);
        assertEquals("old", moved[0].name);
        assertFalse(moved[0].isFile);
        // Renames the original b.jpg in fam1, not the copy in trips.
        call(x -> files.rename("caller", x, new String[] {b}, new String[] {"beach.jpg"}));
        assertEquals(List.of("trips", "beach.jpg"), names("fam1/"));
        // trips now holds the moved folder, the copy and the moved video, with the folder first.
        assertEquals(List.of("old", "b.jpg", "c.mp4"), names(trips + "/"));
    }

    @Test
    public void deletedContentsAndFoldersAreGoneFromListDirAndFileInfo() throws Exception {
        call(x -> files.mkdir("caller", x, new String[] {"fam1/trips"}));
        String b = id("fam1/", "b.jpg");
        String trips = id("fam1/", "trips");
        // One delete takes file ids and folder ids together.
        call(x -> files.delete("caller", x, new String[] {b, trips + "/"}));

        assertEquals(List.of("c.mp4"), names("fam1/"));
        // The facade hands over no node array for none.
        assertNull(call(x -> files.getFileInfo("caller", x, new String[] {b, trips + "/"}, false)).nodes);
    }

    @Test
    public void searchByTypeGivesTheUsersPhotosAndByNameTheMatchesUnderTheRoot() throws Exception {
        List<String> photos = new ArrayList<>();
        // An empty path with no name and Type.photo searches every catalog of the user, so a.jpg
        // from the phone album and b.jpg from fam1 are found, but not c.mp4.
        for (McloudFileNode n : call(x -> files.search("caller", x, "", null, 1, 10, McloudFileNode.Type.photo,
                McloudFileNode.Order.name)).nodes) {
            photos.add(n.name);
        }
        // The results are sorted before comparing because the test does not check their order.
        assertEquals(List.of("a.jpg", "b.jpg"), photos.stream().sorted().collect(Collectors.toList()));

        // By name from the root (no path), with no user_nduid set, as after the app's login.
        McloudFileNode[] found = call(x -> files.search("caller", x, "", "MP4", 1, 10,
                McloudFileNode.Type.searchByName, McloudFileNode.Order.name)).nodes;
        // "MP4" finds c.mp4, so the name match ignores case.
        assertEquals(1, found.length);
        assertEquals("c.mp4", found[0].name);
    }

    @Test
    public void putFileUploadsTheBytesThatGetFileThenGives() throws Exception {
        byte[] bytes = "a new photo".getBytes(StandardCharsets.US_ASCII);
        File local = folder.newFile("new.jpg");
        Files.write(local.toPath(), bytes);
        // fam1 is listed once before the upload, which then names that catalog by path.
        names("fam1/");
        call(x -> McloudSdk.getInstance().mCloudTransApi().putFile("caller", x, "fam1/", local.getPath(),
                McloudTransNode.Oper.NEW));

        // The upload keeps the local name new.jpg, and downloading it gives back the same bytes.
        assertArrayEquals(bytes, download(id("fam1/", "new.jpg")));
    }
}
