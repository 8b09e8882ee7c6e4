package com.chinamobile.mcloud.api.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;
import android.net.Uri;

import com.chinamobile.mcloud.api.Events;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.huawei.mcs.StubSdk;

import host.SmsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message calls of the SDK's facade (McloudMsgApi) against the stand-in server, which keeps backed-up messages
 * per user: sessions group them by contact, a session lists its messages, and deleted ones are gone. Restore and
 * sum work on the device's own message store, which the test host's SmsStore stands in for.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubSdk sdk;

    private SmsStore store;

    @Before
    public void setUp() throws Exception {
        sdk = StubSdk.start(tmp.newFolder("data"), "13800138000");
        // Registers the store under the sms authority.
        store = Robolectric.setupContentProvider(SmsStore.class, "sms");
        // The same store also answers mms and mms-sms, so every authority the restore uses reaches
        // one store.
        ShadowContentResolver.registerProviderInternal("mms", store);
        ShadowContentResolver.registerProviderInternal("mms-sms", store);
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
        // The provider is shut down along with the stub, after each test.
        store.shutdown();
    }

    private static McloudMsgApi msg() {
        return McloudMsgSdk.getInstance(null);
    }

    /**
     * Builds an SMS node whose direction follows its box: an outbox message is sent, from the
     * user's number to the contact, while an inbox message runs from the contact to the user. For
     * example, sms("3", "10010", outbox, ...) gives sender 13800138000 and receiver 10010.
     */
    private static McloudMsgNode sms(String id, String contact, McloudMsgNode.BoxType box, String time, String text) {
        McloudMsgNode node = new McloudMsgNode();
        node.id = id;
        node.msgType = McloudMsgNode.MsgType.sms;
        node.boxType = box;
        node.isSend = box == McloudMsgNode.BoxType.outbox;
        node.sender = node.isSend ? "13800138000" : contact;
        node.receiver = node.isSend ? contact : "13800138000";
        node.time = time;
        node.content = text;
        return node;
    }

    /** Backs up two messages from 10086, one to 10010, and the first again. */
    private static void backup() throws Exception {
        Events backup = new Events();
        // The server keeps the repeated message once: 10086's session counts 2 and the restore
        // finds 3 messages.
        msg().backupMsg("test", backup, new McloudMsgNode[] {
            sms("1", "10086", McloudMsgNode.BoxType.inbox, "20240315101010", "balance 5"),
            sms("2", "10086", McloudMsgNode.BoxType.inbox, "20240316101010", "balance 4"),
            sms("3", "10010", McloudMsgNode.BoxType.outbox, "20240317101010", "CXLL"),
            sms("4", "10086", McloudMsgNode.BoxType.inbox, "20240315101010", "balance 5")}, null).exec();
        assertEquals(McloudEvent.success, backup.await().event);
    }

    private static McloudMsgNode[] sessions() throws Exception {
        Events sessions = new Events();
        // Asks for positions 1 to 10 of the session list.
        msg().listMsgSession("test", sessions, 1, 10).exec();
        assertEquals(McloudEvent.success, sessions.await().event);
        return sessions.messages;
    }

    private static McloudMsgNode[] list(String contact) throws Exception {
        Events list = new Events();
        // Lists one contact's messages, ordered by date.
        msg().listMsg("test", list, 1, 10, McloudMsgNode.Order.date, contact).exec();
        assertEquals(McloudEvent.success, list.await().event);
        return list.messages;
    }

    @Test
    public void listMsgSessionGroupsTheMessagesByContactLatestFirst() throws Exception {
        backup();
        McloudMsgNode[] sessions = sessions();
        assertEquals(2, sessions.length);
        // 10010's one message is the latest, so its session comes first; a session's receiver
        // holds the contact even for received messages.
        assertEquals("10010", sessions[0].receiver);
        // number is how many messages the session holds.
        assertEquals(1, sessions[0].number);
        assertEquals("10086", sessions[1].receiver);
        assertEquals(2, sessions[1].number);
    }

    @Test
    public void listMsgListsOneContactsMessagesByDate() throws Exception {
        backup();
        McloudMsgNode[] messages = list("10086");
        assertEquals(2, messages.length);
        // By date the oldest comes first: "balance 5" is earlier than "balance 4".
        assertEquals("balance 5", messages[0].content);
        assertEquals("balance 4", messages[1].content);
        assertEquals("10086", messages[1].sender);
        assertEquals(McloudMsgNode.BoxType.inbox, messages[1].boxType);
    }

    @Test
    public void deleteMsgRemovesTheMessages() throws Exception {
        backup();
        Events delete = new Events();
        // Deletes the nodes exactly as the server listed them.
        msg().deleteMsg("test", delete, list("10086"), null, false).exec();
        assertEquals(McloudEvent.success, delete.await().event);

        McloudMsgNode[] sessions = sessions();
        assertEquals(1, sessions.length);
        // Deleting both of 10086's messages removes its session too.
        assertEquals("10010", sessions[0].receiver);
    }

    @Test
    public void restoreMsgWritesTheBackedUpMessagesToTheDevicesSmsStoreAndSumMsgCountsThem() throws Exception {
        backup();
        Events restore = new Events();
        // With no nodes given, restore brings back everything the server holds.
        msg().restoreMsg("test", restore, null, null).exec();
        assertEquals(McloudEvent.success, restore.await().event);
        // {total, finished, failed, duplicate, succeeded}
        assertArrayEquals(new int[] {3, 3, 0, 0, 3}, Arrays.copyOf(restore.param.paramInt, 5));
        List<String> rows = new ArrayList<>();
        List<Long> threads = new ArrayList<>();
        // Sorted by address and then body, so row 0 is 10010 and rows 1 and 2 are 10086.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms/"),
                new String[] {"address", "body", "type", "thread_id"}, null, null, "address, body")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + ":" + c.getString(1) + ":" + c.getInt(2));
                threads.add(c.getLong(3));
            }
        }
        // Type 1 is the inbox, 2 sent; one conversation thread a contact.
        assertEquals(Arrays.asList("10010:CXLL:2", "10086:balance 4:1", "10086:balance 5:1"), rows);
        // Both 10086 rows share one thread, and 10010 has a different one.
        assertEquals(threads.get(1), threads.get(2));
        assertNotEquals(threads.get(0), threads.get(1));

        Events sum = new Events();
        msg().sumMsg("test", sum, 0).exec();
        assertEquals(McloudEvent.success, sum.await().event);
        // sumMsg counts the three messages that the restore wrote into the store.
        assertArrayEquals(new int[] {3}, sum.param.paramInt);
    }
}
