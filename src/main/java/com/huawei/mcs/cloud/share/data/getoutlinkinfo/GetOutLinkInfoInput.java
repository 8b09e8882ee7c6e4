/*
 * Serializes a request for a public link's details to XML. pack() runs checkInput(), which checks
 * account, linkID, pCaID and the bNum/eNum range. It then writes every field in a fixed order
 * inside getOutLinkInfo/getOutLinkInfoReq and logs the body length under TAG. passwd and the sort
 * fields caSrt, coSrt and srtDr are written without checks.
 */
package com.huawei.mcs.cloud.share.data.getoutlinkinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * <p>获取外链详情请求配置类</p>
 * 
 */
public class GetOutLinkInfoInput extends McsInput {
    
    private static final String TAG = "GetOutLinkInfoInput";

    /**
     * 帐号
     */
    public String account;
    /**
     * 链接表ID
     */
    public String linkID;
    /**
     * 查询外链的密码
     */
    public String passwd;
    /**
     * 父相册ID
     */
    public String pCaID;
    /**
     * 相册项排序规则
     */
    public int caSrt;
    /**
     * 相册排序规则
     */
    public int coSrt;
    /**
     * 升降序
     */
    public int srtDr;
    /**
     * 获取范围：起始
     */
    public int bNum;
    /**
     * 获取范围：结束
     */
    public int eNum;

    /**
     * Used as the maximum length of both linkID and pCaID rather than of a list; a 33-character
     * linkID is rejected.
     */
    private static final int LIST_MAXLENGHT = 32;

    private static final int ACCOUNT_MAXLENGHT = 128;

    @Override
    public String toString() {
        return "GetOutLinkInfoInput [account=" + account + ", linkID=" + linkID + ", passwd=" + passwd + ", pCaID="
                + pCaID + ", caSrt=" + caSrt + ", coSrt=" + coSrt + ", srtDr=" + srtDr + ", bNum=" + bNum + ", eNum="
                + eNum + "]";
    }

    @Override
    public String pack() throws McsException {
        // The checks run before the body is built, so invalid input throws McsException and
        // nothing is logged.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getOutLinkInfo>");
        bodyBuffer.append("<getOutLinkInfoReq>");
        bodyBuffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        bodyBuffer.append("<linkID>").append(CommonUtil.addCDATA(linkID)).append("</linkID>");
        // passwd is not checked in checkInput(), so whatever value the caller set is handed to
        // addCDATA as is.
        bodyBuffer.append("<passwd>").append(CommonUtil.addCDATA(passwd)).append("</passwd>");
        bodyBuffer.append("<pCaID>").append(CommonUtil.addCDATA(pCaID)).append("</pCaID>");
        bodyBuffer.append("<caSrt>").append(caSrt).append("</caSrt>");
        bodyBuffer.append("<coSrt>").append(coSrt).append("</coSrt>");
        bodyBuffer.append("<srtDr>").append(srtDr).append("</srtDr>");
        // bNum and eNum bound the requested range; checkInput() allows a bNum of -1 or any
        // positive value.
        bodyBuffer.append("<bNum>").append(bNum).append("</bNum>");
        bodyBuffer.append("<eNum>").append(eNum).append("</eNum>");
        bodyBuffer.append("</getOutLinkInfoReq>");
        bodyBuffer.append("</getOutLinkInfo>");
        // the packed body holds the password, so only its length is logged
        Logger.d(TAG, "input.pack, packedData length = " + bodyBuffer.length());
        return bodyBuffer.toString();
    }

    /**
     * desc:检查输入接口对象，保证对象满足协议规范
     *
     * @throws McsException
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() account is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(linkID) || linkID.length() > LIST_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() linkID is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(pCaID) || pCaID.length() > LIST_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() pCaID is null or error.", 0);
        }
        // A bNum of 0 or below -1 is rejected, which leaves -1 or 1 and up; for example, bNum = 0
        // throws, while bNum = -1 and bNum = 1 pass.
        if (bNum == 0 || bNum < -1) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLinkList pack() bNum is error.", 0);
        }
        // When bNum is -1, eNum is not checked at all; otherwise eNum must not be less than bNum.
        // For example, bNum 1 with eNum 20 passes, while bNum 5 with eNum 3 throws.
        if (bNum != -1) {
            if (eNum < bNum) {
                throw new McsException(McsError.IllegalInputParam, "GetOutLinkList pack() eNum or bNum is error.", 0);
            }
        }

    }

}
