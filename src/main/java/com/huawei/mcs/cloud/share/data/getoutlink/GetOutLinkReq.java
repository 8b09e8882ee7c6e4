/*
 * Serializes a publish-public-link request to XML. pack() runs checkInput(), then writes account,
 * linkType, encrypt, coIDLst, caIDLst, pubType, desc, viewerLst and dedicatedName inside
 * getOutLink/getOutLinkReq. Each list becomes an element with a length attribute and one CDATA
 * item per entry. A null list is written as an empty element with length '0'. A null desc or
 * dedicatedName is replaced by "" on the object before it is written.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * @description 创建发布外链请求体
 */
public class GetOutLinkReq extends McsInput {
    /**
     * 帐号
     */
    public String account;
    /**
     * 链接类型
     */
    public int linkType;
    /**
     * 发布的外链是否加密
     */
    public int encrypt;
    /**
     * 发放外链的相册ID列表:最多50个
     */
    public String[] coIDLst;
    /**
     * 发放外链的相册项ID列表:最多50个
     */
    public String[] caIDLst;
    /**
     * 相册的公开类型：2-指定人公开
     */
    public int pubType;
    /**
     * 相册介绍
     */
    public String desc;
    /**
     * 相册指定人列表:最多50个
     */
    public String[] viewerLst;

    /**
     * 专属链接
     */
    public String dedicatedName;

    /**
     * Maximum number of entries for each of coIDLst, caIDLst and viewerLst.
     */
    private static final int LIST_MAXLENGHT = 50;

    private static final int ACCOUNT_MAXLENGHT = 128;

    @Override
    public String toString() {
        return "GetOutLinkReq [account=" + account + ", linkType=" + linkType + ", encrypt=" + encrypt + ", coIDLst="
                + Arrays.toString(coIDLst) + ", caIDLst=" + Arrays.toString(caIDLst) + ", pubType=" + pubType
                + ", desc=" + desc + ", viewerLst=" + Arrays.toString(viewerLst) + ", dedicatedName=" + dedicatedName
                + "]";
    }

    @Override
    public String pack() throws McsException {
        // Validation runs first, so the presence and size rules hold before any list is iterated
        // below.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getOutLink>");
        bodyBuffer.append("<getOutLinkReq>");
        bodyBuffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        bodyBuffer.append("<linkType>").append(linkType).append("</linkType>");
        bodyBuffer.append("<encrypt>").append(encrypt).append("</encrypt>");
        // A null list still produces an element, so the body always carries all three lists; for
        // example, a null coIDLst with a two-ID caIDLst gives coIDLst length '0' and caIDLst
        // length '2'.
        if (coIDLst != null) {
            bodyBuffer.append("<coIDLst length= '" + coIDLst.length + "'>");
            for (String coID : coIDLst) {
                bodyBuffer.append("<item>").append(CommonUtil.addCDATA(coID)).append("</item>");
            }
            bodyBuffer.append("</coIDLst >");
        } else {
            bodyBuffer.append("<coIDLst length= '0'/>");
        }
        if (caIDLst != null) {
            bodyBuffer.append("<caIDLst length= '" + caIDLst.length + "'>");
            for (String caID : caIDLst) {
                bodyBuffer.append("<item>").append(CommonUtil.addCDATA(caID)).append("</item>");
            }
            bodyBuffer.append("</caIDLst >");
        } else {
            bodyBuffer.append("<caIDLst length= '0'/>");
        }
        bodyBuffer.append("<pubType>").append(pubType).append("</pubType>");
        // Writes "" back into desc so that addCDATA gets a non-null value; the same is done for
        // dedicatedName below.
        if (desc == null)
            desc = "";
        bodyBuffer.append("<desc>").append(CommonUtil.addCDATA(desc)).append("</desc>");
        if (viewerLst != null) {
            bodyBuffer.append("<viewerLst length= '" + viewerLst.length + "'>");
            for (String viewer : viewerLst) {
                bodyBuffer.append("<item>").append(CommonUtil.addCDATA(viewer)).append("</item>");
            }
            bodyBuffer.append("</viewerLst >");
        } else {
            bodyBuffer.append("<viewerLst length= '0'/>");
        }
        if (dedicatedName == null) {
            dedicatedName = "";
        }
        bodyBuffer.append("<dedicatedName >").append(CommonUtil.addCDATA(dedicatedName)).append("</dedicatedName >");

        bodyBuffer.append("</getOutLinkReq>");
        bodyBuffer.append("</getOutLink>");
        return bodyBuffer.toString();
    }

    /**
     * desc:检查输入接口对象，保证对象满足协议规范
     *
     * @throws McsException
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() account is null or error.", 0);
        }
        // At least one of the two ID lists must have content: the request is rejected when
        // CommonUtil.isStrArrayNullOrEmpty holds for both, and either list alone is enough.
        if (CommonUtil.isStrArrayNullOrEmpty(caIDLst) && CommonUtil.isStrArrayNullOrEmpty(coIDLst)) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() CaIDLst\u3001CoIDLst is null.", 0);
        }
        // Sizes are checked only for non-null lists, since a null list is allowed here and is
        // packed with length '0'.
        if (coIDLst != null && coIDLst.length > LIST_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() CoIDLst is more than 50.", 0);
        }
        if (caIDLst != null && caIDLst.length > LIST_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() CaIDLst is more than 50.", 0);
        }
        // pubType 2 requires viewers: pubType 2 with no viewerLst throws, while other pubType
        // values accept an absent list.
        if (2 == pubType && CommonUtil.isStrArrayNullOrEmpty(viewerLst)) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() PubType==2;ViewerLst is null.", 0);
        }
        // The viewer list is capped at 50 like the ID lists, even when pubType is not 2.
        if (viewerLst != null && viewerLst.length > LIST_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() ViewerLst is more than 50.", 0);
        }

    }

}
