/*
 * Serializes a crtSubPubAcc request into XML from an account, a list of pubaccount strings and an
 * integer subflag. The caller fills the public fields and calls pack, which runs checkInput before
 * writing anything. toString gives a one-line readable form of the same three fields, with the
 * array expanded through Arrays.toString.
 */
package com.huawei.mcs.cloud.setting.data.crtSubPubAcc;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class CrtSubPubAccReq extends McsInput {
    public String account; //string
    public String[] pubaccount; //array
    public int subflag; //int

    @Override
    public String pack() throws McsException {
        this.checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<crtSubPubAcc>");
        bodyBuffer.append("<crtSubPubAccReq>");
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        // The length attribute carries the array size, so two entries produce length="2" followed
        // by two string elements; checkInput has already rejected a null or empty array, so
        // reading pubaccount.length here cannot throw.
        bodyBuffer.append("<pubaccount length=\"").append(this.pubaccount.length).append("\">");
        for(String pubacc: this.pubaccount) {
            bodyBuffer.append("<string>").append(pubacc).append("</string>");
        }
        bodyBuffer.append("</pubaccount>");
        bodyBuffer.append("<subflag>").append(this.subflag).append("</subflag>");
        bodyBuffer.append("</crtSubPubAccReq>");
        bodyBuffer.append("</crtSubPubAcc>");
        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        if(StringUtil.isNullOrEmpty(this.account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        if(this.pubaccount == null || this.pubaccount.length == 0) {
            throw new McsException(McsError.IllegalInputParam, "pubaccount is null or empty", 0);
        }
        // subflag is an int, so only zero counts as missing; any nonzero value, negative ones
        // included, passes.
        if(this.subflag == 0) {
            throw new McsException(McsError.IllegalInputParam, "subflag is null or empty", 0);
        }
    }


    @Override
    public String toString() {
        return "CrtSubPubAccReq [account=" + account + ", pubaccount=" + Arrays.toString(pubaccount) + ", subflag="
                + subflag + "]";
    }
}
