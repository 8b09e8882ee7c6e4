/*
 * Uploads one file's bytes as a multipart request to a caller-given URL and method. The caller
 * first calls setParam with the upload descriptor and data. When createHttpRequest runs, getBody
 * adds the upload headers to that request and assembles the body: an upload-code part, a filename
 * part, the file part header, the raw bytes and a closing boundary. The body-string and URL hooks
 * return null because the Request object carries the URL, method and byte body directly. Each HTTP
 * client is built for the given URL with fixed default headers.
 */
package com.huawei.mcs.cloud.msg.base.mms;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.NewContent;
import com.huawei.mcs.cloud.msg.data.addmsg.Upld;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DataTransfer extends OseRequest {
    private static final String TAG = "DataTransfer";
    private String url;
    private String method;

    private byte[] datas;
    private Upld upld;

    public DataTransfer(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    /**
     * The superclass receives a null callback, and this constructor then assigns the invoker and
     * callback fields itself.
     */
    public DataTransfer(Object invoker, McsResponse callback, String url, String method) {
        super(invoker, null);
        this.invoker = invoker;
        this.url = url;
        this.method = method;
        this.callback = callback;
    }

    /**
     * Keeps references to the descriptor and the byte array; both are read later, when
     * createHttpRequest builds the body.
     */
    public void setParam(Upld tempUpld, byte[] data) {
        datas = data;
        upld = tempUpld;
    }

    /**
     * Returns null and adds no headers when either the data or the descriptor is missing. The
     * Range header covers the whole payload, so 1000 bytes give "bytes=0-999" and a contentSize of
     * 1000.
     */
    private byte[] getBody(Request request) {
        byte[] bytes = null;
        if (datas == null || upld == null) {
            return bytes;
        }
        List<NewContent> contents = upld.newContentIDList.list;
        // Only the first entry supplies the file name, so the list must hold at least one entry.
        NewContent content = contents.get(0);

        String bondary = "---------------------------7d9950509b4";
        String fileName = content.contentName;
        int length = datas.length;
        request.addRequestProperty("Content-Type", "multipart/related;" + "boundary=\"" + bondary + "\"");
        request.addRequestProperty("Range", "bytes=0-" + (length - 1));
        request.addRequestProperty("contentSize", "" + length + "");
        request.addRequestProperty("UploadtaskID", upld.uploadTaskID);
        request.addRequestProperty("Authorization", McsConfig.get("user_author_key"));

        // Part delimiters are the boundary with a "--" prefix. The closing delimiter comes after a
        // CRLF and adds a trailing "--".
        bondary = "--" + bondary;
        String endbound = "\r\n" + bondary + "--\r\n";
        String meta = bondary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n" + "Content-Type: application/octet-stream\r\n" + "\r\n";
        String fileDes = bondary + "\r\nContent-Disposition:form-data; name=\"Filename\"" + "\r\n\r\n" + fileName + "\r\n";
        String uploadCodeDescription = bondary + "\r\nContent-Disposition:form-data; name=\"uploadCode\"\r\n\r\n";
        // The upload code is the account and upload task id joined by a colon, UTF-8 encoded and
        // Base64 encoded without line wrapping.
        String uuid = McsConfig.get("user_account") + ":" + upld.uploadTaskID;
        try {
            String uploadCodeContent = Base64.encodeToString(uuid.getBytes("UTF-8"), Base64.NO_WRAP) + "\r\n";
            // The parts appear in this order: upload code, Filename, then the file part header,
            // which is followed directly by the raw bytes and the closing delimiter.
            String bodys = uploadCodeDescription + uploadCodeContent + fileDes + meta;
            bytes = getBytes(bodys.getBytes("UTF-8"), datas, endbound.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "DataTransfer String.getBytes(UTF-8) fail.");
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    protected String getRequestBody() throws McsException {
        return null;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return null;
    }

    @Override
    protected HttpClient getHttpClient() {
        return getUrlClient(url);
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    /**
     * Concatenates the three arrays in order. With lengths 10, 5 and 3, the result has 18 bytes
     * and the third array starts at offset 15.
     */
    private byte[] getBytes(byte[] parm1, byte[] parm2, byte[] parm3) {
        byte[] gb;
        int parm1Len = parm1.length;
        int parm2Len = parm2.length;
        int parm3Len = parm3.length;

        int thirdOffset = parm1.length + parm2.length;
        gb = new byte[parm1Len + parm2Len + parm3Len];
        int i = 0;
        for (i = 0; i < parm1Len; i++) {
            gb[i] = parm1[i];
        }
        for (i = 0; i < parm2Len; i++) {
            gb[i + parm1Len] = parm2[i];
        }
        for (i = 0; i < parm3Len; i++) {
            gb[i + thirdOffset] = parm3[i];
        }
        return gb;
    }

    @Override
    protected Request createHttpRequest() {
        Request uploadRequest = new Request();
        uploadRequest.setRequestUrl(url);
        uploadRequest.setRequestMethod(method);
        // getBody receives the request itself so the upload headers land on the same request that
        // carries the body.
        uploadRequest.setBody(getBody(uploadRequest));
        // Mcs_Request_SocketBuffer must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        uploadRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));

        return uploadRequest;
    }

    /**
     * A new client is created on each call. The channel header is added only when AppChannel is
     * non-empty.
     */
    private HttpClient getUrlClient(String clientUrl) {
        HttpClient urlClient = new HttpClient(clientUrl);
        urlClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
        urlClient.addDefaultHeader("Accept-Charset", "UTF-8");
        urlClient.addDefaultHeader("Connection", "keep-alive");
        urlClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));

        if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel"))) {
            urlClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
        }

        return urlClient;
    }
}
