/*
 * Builds an XML request body from input and turns the XML reply in mcsResponse into an
 * AdvanceSearchOutput for a call to the fixed ISearch path. The caller must set input before
 * getRequestBody runs, because checkInput throws an McsException with IllegalInputParam when it is
 * null. The body is an XML declaration followed by input.pack() inside an advanceSearch element.
 * onSuccess records a parse failure in result instead of throwing.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.advancesearch.AdvanceSearchOutput;
import com.huawei.mcs.cloud.file.data.advancesearch.AdvanceSearchReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * AdvanceSearch
 */
public class AdvanceSearch extends FileRequest {
    public AdvanceSearchReq input;
// 是输出的信息
    public AdvanceSearchOutput output;
// 用于打印信息
    private static final String TAG = "AdvanceSearch";
    /**
     * 构造函数
     *
     * @param ref
     * @param callback
     */
    public AdvanceSearch(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 解析响应的xml数据
    @Override
    protected int onSuccess() {
// 定义和创建对象作为返回数据
        try {
            // When parsing throws, this assignment is skipped, so output keeps its earlier value,
            // which is null on a fresh object.
            output = new XmlParser().parseXmlString(AdvanceSearchOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), advanceSearchOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        // An error reply leaves output untouched and still returns 0.
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/ISearch";
    }

    @Override
    protected String getRequestBody() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<advanceSearch>");
        sb.append(input.pack());
        sb.append("</advanceSearch>");
        String packedData = sb.toString();
        Logger.d(TAG, "input.pack, packedData = " + packedData);
        return packedData;
    }
// 验证输入的参数是否有效
    private void checkInput() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "AdvanceSearch pack() advanceSearchReq is null.", 0);
        }

    }

}
