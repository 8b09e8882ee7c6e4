package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.util.Base64;
import com.huawei.tep.utils.StringUtil;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Reply to getUniMsgByID: &lt;result resultCode="0"&gt;&lt;uniMsgDtlWithAtt&gt;&lt;uniMsgDtl&gt;&lt;uniMsg&gt;...
 * &lt;/uniMsg&gt;&lt;/uniMsgDtl&gt;&lt;attachment&gt;Base64 of the MMS PDU&lt;/attachment&gt;&lt;/uniMsgDtlWithAtt&gt;
 * &lt;/result&gt;. When the reply carries the attachment inline, attachment holds its decoded bytes;
 * otherwise it stays null and the PDU is fetched from the URL of the first msgCtn.
 */
@Root(strict = false)
public class GetUniMsgByIDOutput
{
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "uniMsgDtlWithAtt", required = false)
    public UniMsgDtlWithAtt uniMsgDtlWithAtt;

    /**
     * The raw MMS PDU, decoded from uniMsgDtlWithAtt.attachment once the reply is read.
     */
    public byte[] attachment;

    @Commit
    private void decodeAttachment()
    {
        if (uniMsgDtlWithAtt != null && !StringUtil.isNullOrEmpty(uniMsgDtlWithAtt.attachment))
        {
            attachment = Base64.decode(uniMsgDtlWithAtt.attachment.trim(), Base64.NO_WRAP);
        }
    }

    @Override
    public String toString()
    {
        return "GetUniMsgByIDOutput [resultCode=" + resultCode + ", uniMsgDtlWithAtt=" + uniMsgDtlWithAtt
            + ", attachment length=" + (attachment == null ? 0 : attachment.length) + "]";
    }
}
