/*
 * Sends two CPM message-store requests against a local test server and checks both the XML that is
 * sent and the parsed output. fetchBegin and fetchMsg share one header object that names the
 * account and folder. The send helper waits for each request's Done callback and checks that both
 * requests go to the same ICPMMsg path. Each reply puts resultCode in a child element rather than
 * an attribute.
 */
package com.huawei.mcs.structured.cpm;

import static com.huawei.mcs.SdkTestServer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.mcs.SdkTestServer;
import com.huawei.mcs.SdkTestServer.Done;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;
import com.huawei.mcs.structured.cpm.data.CPMMsgSequnceSet;
import com.huawei.mcs.structured.cpm.data.FetchReqFlagVO;
import com.huawei.mcs.structured.cpm.data.fetchbegin.CPMMsgFetchBeginReq;
import com.huawei.mcs.structured.cpm.data.fetchmsg.CPMMsgFetchReq;
import com.huawei.mcs.structured.cpm.request.CPMMsgFetch;
import com.huawei.mcs.structured.cpm.request.CPMMsgFetchBegin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

/**
 * Reading a folder of the CPM message store against a local OSE server: fetchBegin selects the
 * messages, fetchMsg reads their envelopes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CpmJobsTest {

    private SdkTestServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestServer.start();
    }

    /**
     * Sends the request, blocks until Done reports completion, then checks the path of the last
     * request the server received.
     */
    private void send(McsBaseRequest request, Done done) throws Exception {
        request.send();
        done.await();
        assertEquals("/richlifeApp/devapp/ICPMMsg", server.last().path);
    }

    @Test
    public void fetchBeginSendsOnlyTheSetPartsAndFetchMsgReadsTheEnvelopes() throws Exception {
        // Reused as-is by both requests.
        CPMMsgHeader header = new CPMMsgHeader();
        header.account = "13800000001";
        header.folderName = "Inbox";

        server.reply("<result><resultCode>0</resultCode><cPMMsgFetchBeginRes><total>2</total></cPMMsgFetchBeginRes>"
                + "</result>");
        Done begun = new Done();
        CPMMsgFetchBegin begin = new CPMMsgFetchBegin("cpm", begun);
        begin.input = new CPMMsgFetchBeginReq();
        begin.input.header = header;
        begin.input.mType = 1;
        // A FetchReqFlagVO with no field set is still sent with an envelope value of 1.
        begin.input.fetchReqFlagVO = new FetchReqFlagVO();
        begin.input.msgSS = new CPMMsgSequnceSet();
        begin.input.msgSS.begin = 1;
        begin.input.msgSS.end = 20;
        send(begin, begun);

        Element sent = server.last().xml();
        assertEquals("fetchBegin", sent.getTagName());
        assertEquals("Inbox", text(sent, "folderName"));
        assertEquals("1", text(sent, "envelope"));
        assertEquals("20", text(sent, "end"));
        // No query and no sort type were set, so neither is sent.
        assertNull(text(sent, "qryParam"));
        assertNull(text(sent, "sortType"));
        assertEquals(2, begin.output.total);

        // The first envelope has a to list of two items and a CDATA subject containing "&". The
        // second has only from, and its missing fields must not stop the list from being read.
        server.reply("<result><resultCode>0</resultCode><cPMMsgFetchRes><msgList length=\"2\">"
                + "<envelope><from>10086</from><to length=\"2\"><item>a</item><item>b</item></to>"
                + "<date>20240102</date><subject><![CDATA[hi & bye]]></subject></envelope>"
                + "<envelope><from>10010</from></envelope></msgList></cPMMsgFetchRes></result>");
        Done fetched = new Done();
        CPMMsgFetch fetch = new CPMMsgFetch("cpm", fetched);
        fetch.input = new CPMMsgFetchReq();
        fetch.input.header = header;
        // Only rangeBegin is set, so rangeEnd is absent from the request rather than sent empty.
        fetch.input.rangeBegin = 1;
        send(fetch, fetched);

        assertEquals("1", text(server.last().xml(), "rangeBegin"));
        assertNull(text(server.last().xml(), "rangeEnd"));
        assertEquals(2, fetch.output.msgList.length);
        assertEquals("10086", fetch.output.msgList[0].from);
        assertArrayEquals(new String[] {"a", "b"}, fetch.output.msgList[0].to);
        assertEquals("hi & bye", fetch.output.msgList[0].subject);
        assertEquals("10010", fetch.output.msgList[1].from);
    }
}
