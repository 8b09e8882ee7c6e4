/*
 * Checks that a getUniMsgByID XML reply parses into a GetUniMsgByIDOutput whose UniMsg fields
 * match the reply. The reply's attachment element carries a PDU that PduComposer produced and
 * Base64 encoded. PduParser must read that PDU back from the parsed output. The same reply with
 * the attachment element removed must leave the attachment null.
 */
package com.huawei.mcs.cloud.msg.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.mcs.cloud.msg.base.mms.pdu.EncodedStringValue;
import com.huawei.mcs.cloud.msg.base.mms.pdu.MultimediaMessagePdu;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduBody;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduComposer;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduParser;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduPart;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDOutput;
import com.huawei.mcs.util.Base64;
import com.huawei.mcs.util.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The msg call restore rests on: a getUniMsgByID reply gives the message and the MMS PDU it
 * carries inline (MessagesTest backs messages up against the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgRequestsTest {

    @Test
    public void uniMsgByIdReplyGivesTheMessageAndItsInlinePdu() throws Exception {
        MultimediaMessagePdu pdu = new MultimediaMessagePdu();
        // The message type is given as a raw number rather than a PduHeaders constant; the test
        // only needs the PDU to compose and parse back.
        pdu.setMessageType(0x84);
        pdu.setSubject(new EncodedStringValue("照片"));
        PduBody body = new PduBody();
        PduPart text = new PduPart();
        text.setContentType("text/plain".getBytes());
        text.setCharset(EncodedStringValue.UTF_8);
        text.setData("see you".getBytes());
        body.addPart(text);
        pdu.setBody(body);
        // The composed PDU is Base64 text so that it can sit inside the attachment element of the
        // XML reply below.
        String att = Base64.encodeToString(new PduComposer(null, pdu).make(), 2);
        // snd and ttl are wrapped in CDATA, ctnLst declares its length as an attribute, and an
        // unknown element that UniMsg does not map is included; the parse must still fill every
        // mapped field.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\"><uniMsgDtlWithAtt>"
                + "<uniMsgDtl><uniMsg><msgID>m42</msgID><snd><![CDATA[10086]]></snd><ttl><![CDATA[照片]]></ttl>"
                + "<mType>2</mType><drct>2</drct><t>20240315101010</t><impt>1</impt>"
                + "<ctnLst length=\"1\"><msgCtn><sn>1</sn><name>mms_1</name><size>64</size><type>4</type>"
                + "<url>http://ose.mcloud.example/att/m42</url></msgCtn></ctnLst><unknown>x</unknown>"
                + "</uniMsg></uniMsgDtl><attachment>" + att + "</attachment></uniMsgDtlWithAtt></result>";

        // XmlParser builds the output object straight from the XML string; no server is involved
        // in this test.
        GetUniMsgByIDOutput output = XmlParser.parseXmlString(GetUniMsgByIDOutput.class, xml);

        UniMsg msg = output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg;
        assertEquals("m42", msg.msgID);
        assertEquals("10086", msg.snd);
        assertEquals("照片", msg.ttl);
        assertEquals(2, msg.mType);
        assertEquals(1, msg.impt);
        assertEquals(1, msg.ctnLst.length);
        assertEquals("http://ose.mcloud.example/att/m42", msg.ctnLst[0].url);
        // output.attachment goes straight to PduParser, so after XML parsing the field must hold
        // the PDU bytes, not the Base64 text.
        MultimediaMessagePdu parsed = (MultimediaMessagePdu) new PduParser(output.attachment).parse();
        assertEquals("照片", parsed.getSubject().getString());
        assertEquals("see you", new String(parsed.getBody().getPart(0).getData()));

        // Without the inline PDU, the restore fetches it from the first content's URL instead.
        GetUniMsgByIDOutput noAttachment = XmlParser.parseXmlString(GetUniMsgByIDOutput.class,
                xml.replace("<attachment>" + att + "</attachment>", ""));
        // A missing element leaves the field null rather than empty.
        assertNull(noAttachment.attachment);
    }
}
