/*
 * Sends a body made of an XML declaration and input.pack() to the fixed ICatalog path, logs that
 * body, and parses the XML reply into a GetDiskOutput. input must be set before getRequestBody
 * runs; a null input throws an McsException with IllegalInputParam before anything is appended.
 * onSuccess reports parse failures only through result and leaves output unchanged in that case.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskInput;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * GetDisk
 */
public class GetDisk extends FileRequest {
    public GetDiskInput input;
    public GetDiskOutput output;

    private static final String TAG = "GetDisk";

    /**
     * @param ref
     * @param callback
     */
    public GetDisk(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 解析响应返回的结果，并把成功后的数据封装到一个类中
    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetDiskOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), getDiskOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // Returns 0 whether or not the reply parsed.
        return 0;
    }

    @Override
    protected int onError() {
        // Error replies change nothing here.
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/ICatalog";

    }
// 转换成一定格式的字符串
    @Override
    protected String getRequestBody() throws McsException {

        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetDisk pack() getDiskInput is null.", 0);
        }
        StringBuffer sb = new StringBuffer();
// 把标签跟当前的拼接成xml标准字符串
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The packed input follows the declaration with no wrapping element, so pack() must supply
        // the root element.
        sb.append(input.pack());

        String packedData = sb.toString();
        Logger.d(TAG, "input.pack, packedData = " + packedData);
        return packedData;
    }

}
