/*
 * Builds the XML body for a public-account modification-record query. It validates nothing and
 * leaves out any element whose value is unset, so the body may hold only the two wrapper elements.
 */
package com.huawei.mcs.cloud.setting.data.getPubAccModRecord;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.setting.data.GetPubAcc.PageToken;
import com.huawei.tep.utils.StringUtil;

public class GetPubAccModRecordReq extends McsInput
{

    public String pubaccount;

    /**
     * Serialised by its own pack method, whose output is inserted between pubaccount and fileNum.
     */
    public PageToken pagetoken;

    public int fileNum;

    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getPubAccModRecord>");
        bodyBuffer.append("<getPubAccModRecordReq>");

        if (!StringUtil.isNullOrEmpty(this.pubaccount))
        {
            bodyBuffer.append("<pubaccount>");
            bodyBuffer.append(this.pubaccount);
            bodyBuffer.append("</pubaccount>");
        }
        if (null != this.pagetoken)
        {
            bodyBuffer.append(this.pagetoken.pack());
        }
        // -1 marks fileNum as absent; the int default 0 is not that marker, so a fresh object
        // still sends <fileNum>0</fileNum>.
        if (-1 != this.fileNum)
        {
            bodyBuffer.append("<fileNum>");
            bodyBuffer.append(this.fileNum);
            bodyBuffer.append("</fileNum>");
        }
        bodyBuffer.append("</getPubAccModRecordReq>");
        bodyBuffer.append("</getPubAccModRecord>");
        return bodyBuffer.toString();
    }

    /**
     * Shows pubaccount and fileNum only; pagetoken is left out.
     */
    @Override
    public String toString()
    {
        return "GetPubAccModRecordReq [pubaccount=" + pubaccount + ", fileNum=" + fileNum + "]";
    }

}
