/*
 * Produces the XML body of a delLoginRec request for one account and an optional list of ids. pack
 * validates the account first, then writes ids either as a self-closing element or as a counted
 * list of item elements.
 */
package com.huawei.mcs.cloud.setting.data.delLoginRec;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class DelLoginRecReq extends McsInput {
    public String account; //string
    public String[] ids; //array//item

    /**
     * Only account is validated here; ids may be null or empty and is handled inside pack.
     */
    private void checkInput() throws McsException {
        if(StringUtil.isNullOrEmpty(this.account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        this.checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<delLoginRec>");
        bodyBuffer.append("<delLoginRecReq>");
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        // A null or empty ids array becomes <ids/>; otherwise three ids give <ids length="3"> with
        // three item children.
        if(CommonUtil.isStrArrayNullOrEmpty(this.ids)) {
            bodyBuffer.append("<ids/>");
        } else {
            bodyBuffer.append("<ids length=\"").append(this.ids.length).append("\">");
            for(String id : this.ids) {
                bodyBuffer.append("<item>").append(id).append("</item>");
            }
            bodyBuffer.append("</ids>");
        }
        bodyBuffer.append("</delLoginRecReq>");
        bodyBuffer.append("</delLoginRec>");
        return bodyBuffer.toString();
    }
}
