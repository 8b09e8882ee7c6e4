/*
 * Posts input.pack() to the fixed IUser path and parses the XML reply into a GetDiskInfoOutput.
 * getRequestBody throws an McsException with IllegalInputParam when input is null, so input must
 * be assigned before the body is built. A parse failure is caught in onSuccess and stored in
 * result, and output then keeps its earlier value.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoInput;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetDiskInfo extends FileRequest {

    public GetDiskInfoInput input;//输入的参数
    public GetDiskInfoOutput output;//作为输出的参数
// 打印用的常量
    private static final String TAG = "GetDiskInfo";
    public GetDiskInfo(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 解析后把成功的数据封装进output
    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetDiskInfoOutput.class, mcsResponse);
            Logger.d(TAG, "parse(),  getDiskInfoOutput=" + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // 0 is returned on both paths; result is the only sign of a parse error.
        return 0;
    }
//解析错误时要处理的
    @Override
    protected int onError() {
        return 0;
    }
// 获取请求的地址
    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IUser";
    }
// 发送的字符串内容
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetDiskInfo pack() input is null.", 0);
        }
        // The body is the output of pack() as it is, with no XML declaration added.
        return input.pack();
    }

}
