/*
 * Builds the XML body of a request to delete public links. checkInput() requires an account of 1
 * to 128 characters and between 1 and 50 link IDs. pack() then writes the account, followed by a
 * linkIDs element whose length attribute equals the array size, with one item per ID.
 */
package com.huawei.mcs.cloud.share.data.deloutlink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * <p>删除外链请求体</p>
 */
public class DelOutLinkReq extends McsInput {
    /**
     * 帐号
     */
    public String account;
    /**
     * 链接表ID列表 一次最多50条
     */
    public String[] linkIDs;


    private static final int LIST_MAXLENGHT = 50;

    private static final int ACCOUNT_MAXLENGHT = 128;

    @Override
    public String pack() throws McsException {
        // The check runs before building, because linkIDs.length below would throw a
        // NullPointerException on a null array.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<delOutLink>");
        bodyBuffer.append("<delOutLinkReq>");
        bodyBuffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");

        // The attribute mirrors the array: three IDs give length= '3' and three item elements, in
        // array order.
        bodyBuffer.append("<linkIDs length= '").append(linkIDs.length).append("'>");
        for (String linkID : linkIDs) {
            bodyBuffer.append("<item>").append(CommonUtil.addCDATA(linkID)).append("</item>");
        }
        bodyBuffer.append("</linkIDs>");
        bodyBuffer.append("</delOutLinkReq>");
        bodyBuffer.append("</delOutLink>");
        return bodyBuffer.toString();
    }

    /**
     * desc:检查输入接口对象，保证对象满足协议规范
     *
     * @throws McsException
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() Account is null or error.", 0);
        }
        if (linkIDs == null || linkIDs.length < 1) {
            throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() LinkIDs is null.", 0);
        }
        // Exactly 50 IDs pass; 51 throw IllegalInputParam.
        if (linkIDs.length > LIST_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() LinkIDs is more than 50.", 0);
        }

    }
}
