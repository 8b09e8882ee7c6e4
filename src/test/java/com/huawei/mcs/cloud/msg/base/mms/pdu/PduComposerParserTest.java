/*
 * Checks that a PDU written by PduComposer reads back through PduParser with the same contents.
 * Each test builds a PDU in memory, composes it to bytes and parses those bytes again. The first
 * test covers a send request with several headers and three body parts. The second covers a
 * delivery report. The last feeds cut-off, null and headerless data to the parser, and a PDU
 * without a message type to the composer.
 */
package com.huawei.mcs.cloud.msg.base.mms.pdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The MMS backup carries each message as the PDU PduComposer makes, and the restore rebuilds the
 * message from what PduParser reads out of it: headers, addresses and every part must come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PduComposerParserTest {

    /**
     * Builds one body part; a null content ID or location leaves that field unset rather than
     * setting empty bytes, which lets the third part later check that no content ID comes back.
     */
    private static PduPart part(String type, int charset, String contentId, String location, byte[] data) {
        PduPart part = new PduPart();
        part.setContentType(type.getBytes());
        part.setCharset(charset);
        part.setContentId(contentId == null ? null : contentId.getBytes());
        part.setContentLocation(location == null ? null : location.getBytes());
        part.setData(data);
        return part;
    }

    @Test
    public void composedMessageParsesBackWithItsHeadersAndParts() throws Exception {
        // The (byte) cast wraps i * 7 past 127 (for example i = 20 gives 140, stored as -116), so
        // the image holds high-bit bytes that a round trip must keep exactly.
        byte[] image = new byte[300];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        byte[] smil = "<smil><body><par><img src=\"a.jpg\"/><text src=\"t.txt\"/></par></body></smil>"
                .getBytes(StandardCharsets.UTF_8);
        // Multibyte UTF-8 text; it is compared after decoding as UTF-8, so no byte of any
        // character may be lost or changed.
        byte[] text = "晚上七点见，别迟到".getBytes(StandardCharsets.UTF_8);

        // The message type must be set before composing: the last test shows that a PDU without it
        // composes to null.
        MultimediaMessagePdu pdu = new MultimediaMessagePdu();
        pdu.setMessageType(PduHeaders.MESSAGE_TYPE_SEND_REQ);
        pdu.getPduHeaders().setTextString("T1234".getBytes(), PduHeaders.TRANSACTION_ID);
        pdu.getPduHeaders().setEncodedStringValue(new EncodedStringValue("insert-address-token"),
                PduHeaders.FROM);
        pdu.getPduHeaders().setTextString("application/vnd.wap.multipart.related".getBytes(),
                PduHeaders.CONTENT_TYPE);
        // Longer than 30 octets, so its value length needs the length quote.
        pdu.setSubject(new EncodedStringValue("周末聚会的照片，请查收并转给大家看看"));
        pdu.addTo(new EncodedStringValue("13800000001"));
        pdu.addTo(new EncodedStringValue("13900000002"));
        // The date is a plain long here and must come back as the same number.
        pdu.setDate(1700000000L);
        pdu.setPriority(0x81);
        PduBody body = new PduBody();
        body.addPart(part("application/smil", EncodedStringValue.UTF_8, "<smil>", "smil.xml", smil));
        // Charset 0 is passed for the image part, and no charset is asserted for it after parsing.
        PduPart jpeg = part("image/jpeg", 0, "<a>", "a.jpg", image);
        jpeg.setName("a.jpg".getBytes());
        body.addPart(jpeg);
        body.addPart(part("text/plain", EncodedStringValue.UTF_8, null, "t.txt", text));
        pdu.setBody(body);

        // The composer gets a null first argument; building the bytes here needs nothing from it.
        byte[] wire = new PduComposer(null, pdu).make();

        // Message type, transaction ID and version lead, as the encapsulation requires.
        assertEquals(0x8C, wire[0] & 0xFF);
        assertEquals(0x80, wire[1] & 0xFF);
        assertEquals(0x98, wire[2] & 0xFF);

        // The parser chooses the concrete PDU class from the message type in the bytes, so the
        // cast below relies on that type surviving the round trip.
        GenericPdu parsed = new PduParser(wire).parse();
        assertTrue(parsed instanceof MultimediaMessagePdu);
        MultimediaMessagePdu mms = (MultimediaMessagePdu) parsed;
        assertEquals(PduHeaders.MESSAGE_TYPE_SEND_REQ, mms.getMessageType());
        assertEquals("T1234", new String(mms.getPduHeaders().getTextString(PduHeaders.TRANSACTION_ID)));
        // The test never sets a version, so the 1.2 expected here must be written by the composer
        // itself.
        assertEquals(PduHeaders.MMS_VERSION_1_2, mms.getPduHeaders().getOctet(PduHeaders.MMS_VERSION));
        assertEquals("insert-address-token", mms.getPduHeaders().getEncodedStringValue(PduHeaders.FROM).getString());
        assertEquals("周末聚会的照片，请查收并转给大家看看", mms.getSubject().getString());
        assertEquals(EncodedStringValue.UTF_8, mms.getSubject().getCharacterSet());
        // Both recipients come back, in the order addTo was called.
        assertEquals(2, mms.getTo().length);
        assertEquals("13800000001", mms.getTo()[0].getString());
        assertEquals("13900000002", mms.getTo()[1].getString());
        assertEquals(1700000000L, mms.getDate());
        assertEquals(0x81, mms.getPriority());
        assertEquals("application/vnd.wap.multipart.related",
                new String(mms.getPduHeaders().getTextString(PduHeaders.CONTENT_TYPE)));

        PduBody parsedBody = mms.getBody();
        // The parts come back in the order they were added, so indexes 0 to 2 match the smil,
        // image and text parts.
        assertEquals(3, parsedBody.getPartsNum());
        PduPart first = parsedBody.getPart(0);
        assertEquals("application/smil", new String(first.getContentType()));
        assertEquals(EncodedStringValue.UTF_8, first.getCharset());
        assertEquals("<smil>", new String(first.getContentId()));
        assertEquals("smil.xml", new String(first.getContentLocation()));
        assertArrayEquals(smil, first.getData());
        PduPart second = parsedBody.getPart(1);
        assertEquals("image/jpeg", new String(second.getContentType()));
        assertEquals("a.jpg", new String(second.getName()));
        assertEquals("<a>", new String(second.getContentId()));
        assertArrayEquals(image, second.getData());
        PduPart third = parsedBody.getPart(2);
        assertEquals("text/plain", new String(third.getContentType()));
        // The third part was built with a null content ID, and the parser reports it as null
        // rather than as empty bytes.
        assertNull(third.getContentId());
        assertEquals("晚上七点见，别迟到", new String(third.getData(), StandardCharsets.UTF_8));
    }

    @Test
    public void senderAddressAndDeliveryReportComeBackAsSent() throws Exception {
        DeliveryInd report = new DeliveryInd();
        report.setMessageId("m-77".getBytes());
        report.setStatus(0x81);
        report.setDate(1700000123L);
        report.setTo(new EncodedStringValue[] { new EncodedStringValue(0, "10658000".getBytes()) });
        report.getPduHeaders().setEncodedStringValue(new EncodedStringValue("13700000003"), PduHeaders.FROM);

        GenericPdu parsed = new PduParser(new PduComposer(null, report).make()).parse();

        assertTrue(parsed instanceof DeliveryInd);
        DeliveryInd ind = (DeliveryInd) parsed;
        assertEquals("m-77", new String(ind.getMessageId()));
        assertEquals(0x81, ind.getStatus());
        assertEquals(1700000123L, ind.getDate());
        assertEquals("10658000", ind.getTo()[0].getString());
        assertEquals(0, ind.getTo()[0].getCharacterSet());
        assertEquals("13700000003", ind.getPduHeaders().getEncodedStringValue(PduHeaders.FROM).getString());
    }

    @Test
    public void brokenOrEmptyDataParsesToNull() throws Exception {
        // A retrieve-conf PDU with one text part and no other headers; the assertNotNull below
        // proves it parses when intact, so each null after it comes from the damaged input alone.
        MultimediaMessagePdu pdu = new MultimediaMessagePdu();
        pdu.setMessageType(PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF);
        PduBody body = new PduBody();
        body.addPart(part("text/plain", EncodedStringValue.UTF_8, null, null, "hello".getBytes()));
        pdu.setBody(body);
        byte[] wire = new PduComposer(null, pdu).make();
        assertNotNull(new PduParser(wire).parse());

        // Dropping the last 3 bytes cuts into the body, whose last part is the 5-byte "hello". The
        // parser then returns null instead of a partial PDU.
        assertNull(new PduParser(Arrays.copyOf(wire, wire.length - 3)).parse());
        // Null input gives a null result rather than an exception.
        assertNull(new PduParser(null).parse());
        // Headers without a message type are no PDU.
        assertNull(new PduParser(new byte[] { (byte) 0x98, 'x', 0 }).parse());
        // Nor can a PDU without a message type be composed.
        assertNull(new PduComposer(null, new MultimediaMessagePdu()).make());
    }
}
