/*
 * Checks three ways of reading server replies: XmlParser binds an XML reply onto a GetAdvertOutput
 * object, XmlCommonParser turns the login reply into nested maps, and DecodeUtil.decryptAES turns
 * a hex AES body back into that XML. The tests are independent. The last one chains decryption
 * into the map parser, so the decrypted text must match LOGIN_REPLY exactly.
 */
package com.huawei.mcs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.huawei.mcs.custom.market.data.getadvert.GetAdvertOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reading replies: Simple XML into the annotated Output classes, the map form of the AAS login
 * reply, and that reply's AES-encrypted hex form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmlParserTest {

    /**
     * Shared by the map test and the encryption test. The CDATA token holds & and <, which would
     * otherwise be markup, and must come back literally. serverinfo and clientVersion give
     * second-level maps. There is no desc element.
     */
    private static final String LOGIN_REPLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
            + "<return>0</return><token><![CDATA[t&1<x>]]></token><userid>u1001</userid>"
            + "<serverinfo><rifurl>http://ose.mcloud.example/</rifurl><marketurl>http://market.example/</marketurl>"
            + "</serverinfo><clientVersion><version>31</version></clientVersion></root>";

    @Test
    public void marketReplyFillsTheOutputClassAndSkipsUnknownElements() throws Exception {
        // unknownBlock and extra are extra elements the parse must step over without failing. The
        // second advertInfo has no imgUrl, and there is no webHPAdvertInfos element at all.
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><getAdvertRsp><resultCode>0</resultCode>"
                + "<desc>ok</desc><unknownBlock><x>1</x></unknownBlock><advertInfos>"
                + "<advertInfo><id>7</id><title>Spring</title><imgUrl>http://market.example/7.png</imgUrl>"
                + "<extra>ignored</extra></advertInfo>"
                + "<advertInfo><id>8</id><title>Summer</title></advertInfo></advertInfos>"
                + "<totalCount>2</totalCount></getAdvertRsp>";

        GetAdvertOutput output = new XmlParser().parseXmlString(GetAdvertOutput.class, reply);

        assertEquals("0", output.resultCode);
        assertEquals("ok", output.desc);
        // totalCount and id are compared with int literals, so the element text "2" or "7" must be
        // read as a number.
        assertEquals(2, output.totalCount);
        assertEquals(2, output.advertInfos.size());
        assertEquals(7, output.advertInfos.get(0).id);
        assertEquals("http://market.example/7.png", output.advertInfos.get(0).imgUrl);
        assertEquals("Summer", output.advertInfos.get(1).title);
        // A list whose element never appears stays null rather than becoming an empty list.
        assertNull(output.webHPAdvertInfos);
    }

    @Test
    public void brokenReplyThrows() {
        try {
            // The root is never closed and totalCount holds "x", not a number; the test accepts
            // any Exception the parse throws.
            new XmlParser().parseXmlString(GetAdvertOutput.class, "<getAdvertRsp><totalCount>x</totalCount>");
            fail("no exception for a broken reply");
        } catch (Exception expected) {
            // The requests turn this into IllegalOutputParam.
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginReplyBecomesNestedMap() throws Exception {
        // Leaf elements come back as String values, and elements with children come back as nested
        // maps.
        Map<String, Object> map = XmlCommonParser.getInstance().parse(LOGIN_REPLY);

        assertEquals("0", map.get("return"));
        assertEquals("t&1<x>", map.get("token"));
        assertEquals("u1001", map.get("userid"));
        Map<String, Object> serverInfo = (Map<String, Object>) map.get("serverinfo");
        assertEquals("http://ose.mcloud.example/", serverInfo.get("rifurl"));
        // Even a numeric leaf such as version stays the text "31", not a number.
        assertEquals("31", ((Map<String, Object>) map.get("clientVersion")).get("version"));
        assertNull(map.get("desc"));
    }

    @Test
    public void encryptedLoginReplyIsHexOfAesWithTheClientKey() throws Exception {
        // Sixteen ASCII characters make sixteen UTF-8 bytes, an AES-128 key. Encryption uses the
        // bare "AES" transformation, so decryptAES must use the same mode and padding.
        String key = "0123456789ABCDEF";
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        String body = DecodeUtil.bytes2Hex(cipher.doFinal(LOGIN_REPLY.getBytes(StandardCharsets.UTF_8)));

        // The hex is upper-cased here but passed unchanged to the wrong-key call below, so
        // decryptAES is fed both forms.
        String plain = DecodeUtil.decryptAES(body.toUpperCase(), key);

        assertEquals("u1001", XmlCommonParser.getInstance().parse(plain).get("userid"));
        try {
            // The wrong key has the same length, so the failure comes from decryption and not from
            // the key size.
            DecodeUtil.decryptAES(body, "FEDCBA9876543210");
            fail("decrypted with the wrong key");
        } catch (Exception expected) {
            // A wrong key fails the padding check; Login reports it as IllegalOutputParam.
        }
    }
}
