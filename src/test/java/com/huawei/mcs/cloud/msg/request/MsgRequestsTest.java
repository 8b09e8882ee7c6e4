package com.huawei.mcs.cloud.msg.request;

import static com.huawei.mcs.SdkTestServer.ACCOUNT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.mcs.SdkTestServer;
import com.huawei.mcs.SdkTestServer.Done;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.cloud.msg.base.mms.pdu.EncodedStringValue;
import com.huawei.mcs.cloud.msg.base.mms.pdu.MultimediaMessagePdu;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduBody;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduComposer;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduParser;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduPart;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDOutput;
import com.huawei.mcs.util.Base64;
import com.huawei.mcs.util.XmlParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The msg calls backup and restore rest on: an SMS batch goes out as the addMultiMsg body its
 * input packs and the reply sorts the batch into added, refused and duplicate messages; a
 * getUniMsgByID reply gives the message and the MMS PDU it carries inline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgRequestsTest {

    private SdkTestServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestServer.start();
    }

    private static UniMsg sms(String oID, String snd, String ttl) {
        UniMsg msg = new UniMsg();
        msg.oID = oID;
        msg.usr = ACCOUNT;
        msg.snd = snd;
        msg.rcv = ACCOUNT;
        msg.ttl = ttl;
        msg.drct = 2;
        msg.t = "20240315101010";
        msg.ctlg = "u100100019700101000000009";
        return msg;
    }

    @Test
    public void smsBatchIsSentAsItsPackedBodyAndTheReplySortsTheBatch() throws Exception {
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\"><addMultiMsgRt>"
                + "<succMsgRtList length=\"2\"><succAddMsgRt><seq>11</seq><msgID>m11</msgID></succAddMsgRt>"
                + "<succAddMsgRt><seq>13</seq></succAddMsgRt></succMsgRtList>"
                + "<failMsgRtList length=\"0\"/>"
                + "<dupMsgRtList length=\"1\"><dupMsgRt><seq>12</seq></dupMsgRt></dupMsgRtList>"
                + "</addMultiMsgRt></result>");
        AddMultiMsgReq input = new AddMultiMsgReq();
        input.uniMsgs = new UniMsg[] { sms("11", "10086", "a < b & c"), sms("12", "10010", "second"),
            sms("13", "95588", "third") };
        Done events = new Done();
        AddMultiMsg request = new AddMultiMsg("msg0", events);
        request.input = input;

        request.send();
        events.await();

        assertEquals(McsEvent.success, events.event);
        assertEquals("/richlifeApp/devapp/IMessage", server.last().path);
        Element root = server.last().xml();
        assertEquals("addMultiMsg", root.getTagName());
        Element list = (Element) root.getElementsByTagName("msgList").item(0);
        assertEquals("3", list.getAttribute("length"));
        NodeList msgs = list.getElementsByTagName("uniMsg");
        assertEquals(3, msgs.getLength());
        Element first = (Element) msgs.item(0);
        assertEquals("11", first.getElementsByTagName("oID").item(0).getTextContent());
        assertEquals("a < b & c", first.getElementsByTagName("ttl").item(0).getTextContent());
        assertEquals("10086", first.getElementsByTagName("snd").item(0).getTextContent());
        assertEquals("0", root.getElementsByTagName("usrType").item(0).getTextContent());

        AddMultiMsgRes output = request.output;
        assertEquals(0, output.resultCode);
        assertEquals(2, output.addMultiMsgRt.succMsgRtList.length);
        assertEquals("11", output.addMultiMsgRt.succMsgRtList.succAddMsgRtList.get(0).seq);
        assertEquals("13", output.addMultiMsgRt.succMsgRtList.succAddMsgRtList.get(1).seq);
        assertEquals(0, output.addMultiMsgRt.failMsgRtList.length);
        assertNull(output.addMultiMsgRt.failMsgRtList.failMsgRtList);
        assertEquals("12", output.addMultiMsgRt.dupMsgRtList.dupMsgRtList.get(0).seq);
    }

    @Test
    public void uniMsgByIdReplyGivesTheMessageAndItsInlinePdu() throws Exception {
        MultimediaMessagePdu pdu = new MultimediaMessagePdu();
        pdu.setMessageType(0x84);
        pdu.setSubject(new EncodedStringValue("照片"));
        PduBody body = new PduBody();
        PduPart text = new PduPart();
        text.setContentType("text/plain".getBytes());
        text.setCharset(EncodedStringValue.UTF_8);
        text.setData("see you".getBytes());
        body.addPart(text);
        pdu.setBody(body);
        String att = Base64.encodeToString(new PduComposer(null, pdu).make(), 2);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\"><uniMsgDtlWithAtt>"
                + "<uniMsgDtl><uniMsg><msgID>m42</msgID><snd><![CDATA[10086]]></snd><ttl><![CDATA[照片]]></ttl>"
                + "<mType>2</mType><drct>2</drct><t>20240315101010</t><impt>1</impt>"
                + "<ctnLst length=\"1\"><msgCtn><sn>1</sn><name>mms_1</name><size>64</size><type>4</type>"
                + "<url>http://ose.mcloud.example/att/m42</url></msgCtn></ctnLst><unknown>x</unknown>"
                + "</uniMsg></uniMsgDtl><attachment>" + att + "</attachment></uniMsgDtlWithAtt></result>";

        GetUniMsgByIDOutput output = XmlParser.parseXmlString(GetUniMsgByIDOutput.class, xml);

        UniMsg msg = output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg;
        assertEquals("m42", msg.msgID);
        assertEquals("10086", msg.snd);
        assertEquals("照片", msg.ttl);
        assertEquals(2, msg.mType);
        assertEquals(1, msg.impt);
        assertEquals(1, msg.ctnLst.length);
        assertEquals("http://ose.mcloud.example/att/m42", msg.ctnLst[0].url);
        MultimediaMessagePdu parsed = (MultimediaMessagePdu) new PduParser(output.attachment).parse();
        assertEquals("照片", parsed.getSubject().getString());
        assertEquals("see you", new String(parsed.getBody().getPart(0).getData()));

        // Without the inline PDU, the restore fetches it from the first content's URL instead.
        GetUniMsgByIDOutput noAttachment = XmlParser.parseXmlString(GetUniMsgByIDOutput.class,
                xml.replace("<attachment>" + att + "</attachment>", ""));
        assertNull(noAttachment.attachment);
    }
}
