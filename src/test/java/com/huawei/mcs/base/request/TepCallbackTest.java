/*
 * Feeds hand-made replies straight into TepCallback.onResult for a request with counting hooks. It
 * checks the event the request's callback receives, the request's status, the server code and text
 * left in its result, and which hook ran. Every reply has status 200 and no headers, so only the
 * body varies. A resultCode of 0 gives success. Any other code gives error with McsError.McsError,
 * whether the code is a root attribute or a child element. A body with no code, a body that is not
 * XML, and a missing body all count as success.
 */
package com.huawei.mcs.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * How a reply body turns into the request's result: the server code and description read by
 * McsResponseResultParser decide between the success and the error event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TepCallbackTest {

    /**
     * Keeps the latest event delivered and the number of callbacks.
     */
    private static class Recorder implements McsResponse {
        McsEvent event;
        int calls;

        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
            this.event = event;
            calls++;
            return 0;
        }
    }

    /**
     * Counts calls to each hook; client, URL and body are stubs because the request is never sent,
     * only handed a reply.
     */
    private static class PlainRequest extends McsBaseRequest {
        int successHooks;
        int errorHooks;

        PlainRequest(McsResponse callback) {
            super("test", callback);
        }

        @Override
        protected int onSuccess() {
            successHooks++;
            return 0;
        }

        @Override
        protected int onError() {
            errorHooks++;
            return 0;
        }

        @Override
        protected HttpClient getHttpClient() throws McsException {
            return null;
        }

        @Override
        protected String getRequestUrl() throws McsException {
            return "/x";
        }

        @Override
        protected String getRequestBody() throws McsException {
            return "";
        }
    }

    /**
     * Builds a reply with status 200, no headers, and the body as UTF-8 bytes; a null body yields
     * null bytes, which the empty case uses.
     */
    private static IResponse reply(final String body) {
        return new IResponse() {
            @Override
            public int getResponseCode() {
                return 200;
            }

            @Override
            public Map<String, List<String>> getHeaders() {
                return Collections.emptyMap();
            }

            @Override
            public byte[] getBytes() {
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }
        };
    }

    /**
     * Wraps a new request in TepCallback and passes the reply with an empty Request, so the
     * asserts that follow see the parsed result without any network call.
     */
    private static PlainRequest deliver(Recorder recorder, String body) {
        PlainRequest request = new PlainRequest(recorder);
        new TepCallback(request).onResult(new Request(), reply(body));
        return request;
    }

    @Test
    public void resultCodeZeroIsSuccess() {
        Recorder recorder = new Recorder();
        // The code and text here are attributes on the root, after an XML declaration.
        PlainRequest request = deliver(recorder,
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\" desc=\"ok\"><getDiskResult>"
                        + "<nodeCount>0</nodeCount></getDiskResult></result>");

        assertEquals(McsEvent.success, recorder.event);
        assertEquals(McsStatus.succeed, request.status);
        assertEquals("0", request.result.serverCode);
        // The server's desc attribute ends up in mcsDesc.
        assertEquals("ok", request.result.mcsDesc);
        assertEquals(1, request.successHooks);
    }

    @Test
    public void otherResultCodeIsAnErrorWithTheServersCodeAndText() {
        Recorder recorder = new Recorder();
        // A self-closing root with a non-zero code is enough to produce the error path.
        PlainRequest request = deliver(recorder,
                "<result resultCode=\"200000401\" desc=\"token invalid\"/>");

        assertEquals(McsEvent.error, recorder.event);
        assertEquals(McsStatus.failed, request.status);
        // The server's code and text are copied into the result alongside McsError.McsError.
        assertEquals(McsError.McsError, request.result.mcsError);
        assertEquals("200000401", request.result.serverCode);
        assertEquals("token invalid", request.result.mcsDesc);
        assertEquals(1, request.errorHooks);
        // Only the error hook runs; the success hook stays at zero.
        assertEquals(0, request.successHooks);
    }

    @Test
    public void codeInChildElementsCountsLikeTheAttribute() {
        Recorder recorder = new Recorder();
        // resultCode and desc as child elements give the same outcome as attributes: code 9 is not
        // zero, so this is an error.
        PlainRequest request = deliver(recorder,
                "<getAdvertRsp><resultCode>9</resultCode><desc>no advert</desc><totalCount>0</totalCount>"
                        + "</getAdvertRsp>");

        assertEquals(McsEvent.error, recorder.event);
        assertEquals("9", request.result.serverCode);
        assertEquals("no advert", request.result.mcsDesc);
    }

    @Test
    public void bodyWithoutCodeOrNotXmlOrEmptyIsSuccess() {
        Recorder recorder = new Recorder();
        // A return element is not read as a result code, so there is no code to check, the reply
        // counts as success and serverCode stays null.
        PlainRequest plainLogin = deliver(recorder, "<root><return>0</return><token>t</token></root>");
        assertEquals(McsEvent.success, recorder.event);
        assertNull(plainLogin.result.serverCode);

        // An encrypted reply (hex text) is no XML at all.
        recorder = new Recorder();
        PlainRequest encrypted = deliver(recorder, "9F3C0A77B1D2E4F6A8C0E2F4A6B8D0F2");
        assertEquals(McsEvent.success, recorder.event);
        assertNull(encrypted.result.serverCode);
        // The success hook still runs once for a body that could not be parsed as XML.
        assertEquals(1, encrypted.successHooks);

        recorder = new Recorder();
        // A null body reaches the parser as null bytes and still ends as success with status
        // succeed.
        PlainRequest empty = deliver(recorder, null);
        assertEquals(McsEvent.success, recorder.event);
        assertEquals(McsStatus.succeed, empty.status);
    }
}
