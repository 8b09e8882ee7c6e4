package com.chinamobile.mcloudtv.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.model.NodeMsgModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's tables, served through the provider's authority to every DAO, the loaders and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class DBContentProviderTest {

    /**
     * applyBatch addresses the provider by this authority rather than by a table URI.
     */
    private static final String AUTHORITY = "com.chinamobile.mcloudtv.db.DBContentProvider";

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    @Test
    public void everyTableTakesInsertQueryUpdateAndDelete() {
        // Pairs each table URI with one of that table's columns, to write and read back.
        Object[][] tables = {
                {Constants.MEMBERS_URI, "MName"}, {Constants.FILES_URI, "filesName"},
                {Constants.NODE_MSG_URI, "nickName"}, {Constants.SHARE_MSG_URI, "nickName"},
                {Constants.ALBUM_COUNT_URI, "ACcount"}, {Constants.LOCAL_BITMAP_CACHE_URI, "nodeId"},
                {Constants.SUBSCRIPTION_URI, "name"}, {Constants.ADVERT_URI, "url"}};
        for (Object[] t : tables) {
            Uri uri = (Uri) t[0];
            String column = (String) t[1];
            ContentValues cv = new ContentValues();
            cv.put(column, "one");
            Uri row = resolver.insert(uri, cv);
            // parseId takes the trailing number of the returned row URI; a positive id shows that
            // insert appended the new row's id.
            long id = ContentUris.parseId(row);
            assertTrue(uri + " gave " + row, id > 0);
            // The resolver must have been told of a change at the new row's URI.
            assertTrue(shadowOf(resolver).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(row)));

            cv.put(column, "two");
            // Updating through the row URI limits the change to that row, so exactly one row
            // counts.
            assertEquals(uri.toString(), 1, resolver.update(row, cv, null, null));
            try (Cursor c = resolver.query(row, new String[] {column}, null, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals("two", c.getString(0));
            }
            // A selection that matches nothing updates 0 rows without failing.
            assertEquals(0, resolver.update(uri, cv, column + "=?", new String[] {"none"}));
            assertEquals(1, resolver.delete(uri, column + "=?", new String[] {"two"}));
            // The table is empty again, so each pass leaves its table as it found it.
            try (Cursor c = resolver.query(uri, null, null, null, null)) {
                assertEquals(0, c.getCount());
            }
        }
    }

    @Test
    public void deleteByRowUriRemovesOnlyThatRow() {
        ContentValues cv = new ContentValues();
        cv.put("nodeId", "a");
        Uri first = resolver.insert(Constants.NODE_MSG_URI, cv);
        cv.put("nodeId", "b");
        resolver.insert(Constants.NODE_MSG_URI, cv);
        // A row URI with no selection deletes only the row whose id it carries, so b stays.
        assertEquals(1, resolver.delete(first, null, null));
        try (Cursor c = resolver.query(Constants.NODE_MSG_URI, new String[] {"nodeId"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            assertEquals("b", c.getString(0));
        }
    }

    @Test
    public void sqlSelectionRunsAsRawQueryForTheAlbumNicknames() {
        FileDao files = FileDao.getInstance(context);
        // In catalog cat1, n1 and n2 fall in November 2023 and n3 in October; n4 is also from
        // November but sits in another catalog, so it must never show up.
        files.addBatch(Arrays.asList(file("n1", "20231101120000", "cat1", "我"), file("n2", "20231102120000", "cat1", "我"),
                file("n3", "20231001120000", "cat1", "我"), file("n4", "20231101120000", "other", "我")));
        // A node_msg row gives n2 a nickname that the joined query prefers over the file's own
        // nick.
        NodeMsgDao.getInstance(context).addBatch(Arrays.asList(new NodeMsgModel(1, "n2", "cat1", "妈妈")));
        NodeMsgDao.getInstance(context).addBatch(new ArrayList<NodeMsgModel>());

        // Months come newest first, as formatted labels, each listed once although two files share
        // November.
        assertEquals(Arrays.asList("2023年11月", "2023年10月"), files.queryMonthsByGroup(1, "cat1"));
        List<FilesModel> november = files.queryByMonthWithNick("202311", 1, "cat1");
        assertEquals(2, november.size());
        // n2, created a day after n1, comes first and carries the node_msg nickname, while n1
        // keeps its own.
        assertEquals("n2", november.get(0).nodeId);
        assertEquals("妈妈", november.get(0).nickName);
        assertEquals("我", november.get(1).nickName);

        try (Cursor c = resolver.query(Constants.FILES_URI, null,
                "sql://select count(*) from files f join node_msg nm on f.nodeId = nm.nodeId", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void batchIsAllOrNothing() throws Exception {
        ArrayList<ContentProviderOperation> ok = new ArrayList<>();
        ok.add(ContentProviderOperation.newInsert(Constants.NODE_MSG_URI).withValue("nodeId", "a").build());
        ok.add(ContentProviderOperation.newInsert(Constants.NODE_MSG_URI).withValue("nodeId", "b").build());
        assertEquals(2, resolver.applyBatch(AUTHORITY, ok).length);

        ArrayList<ContentProviderOperation> failing = new ArrayList<>();
        failing.add(ContentProviderOperation.newInsert(Constants.NODE_MSG_URI).withValue("nodeId", "c").build());
        // withExpectedCount(1) on a delete that matches nothing makes the batch throw after the
        // insert of c has already run.
        failing.add(ContentProviderOperation.newDelete(Constants.NODE_MSG_URI).withSelection("nodeId=?", new String[] {"zz"})
                .withExpectedCount(1).build());
        try {
            resolver.applyBatch(AUTHORITY, failing);
            fail("a failing batch reports its error");
        } catch (OperationApplicationException expected) {
        }

        // Only a and b remain, so the insert of c was rolled back along with the failing delete.
        try (Cursor c = resolver.query(Constants.NODE_MSG_URI, new String[] {"nodeId"}, null, null, "nodeId")) {
            assertEquals(2, c.getCount());
        }
    }

    /**
     * Builds a photo row (type and fileType 1) with its own thumbnail URL, file name, creation
     * time, catalog and nickname.
     */
    private static FilesModel file(String nodeId, String time, String catalogId, String nick) {
        FilesModel f = new FilesModel("http://thumb/" + nodeId, nodeId + ".jpg");
        f.nodeId = nodeId;
        f.createTime = time;
        f.type = 1;
        f.fileType = 1;
        f.catalogId = catalogId;
        f.nickName = nick;
        return f;
    }
}
