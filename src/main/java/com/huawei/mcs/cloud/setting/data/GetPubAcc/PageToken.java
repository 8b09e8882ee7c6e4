/*
 * Packs paging parameters into a <pagetoken> fragment that GetPubAccInput places inside its
 * request.
 */
package com.huawei.mcs.cloud.setting.data.GetPubAcc;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class PageToken extends McsInput
{
    public int order;

    public int orderField;

    public int startRange;

    public int endRange;
    
    public PageToken()
    {
        super();
    }

    @Override
    public String pack() throws McsException
    {
        // Unlike the parent's optional fields, all four ints are always written, including their
        // default of 0.
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        // With order 1, orderField 2, startRange 1 and endRange 20, the result is
        // "<pagetoken><order>1</order><orderField>2</orderField><startRange>1</startRange><endRange>20</endRange></pagetoken>".
        bodyBuffer.append("<pagetoken>");
        bodyBuffer.append("<order>");
        bodyBuffer.append(order);
        bodyBuffer.append("</order>");
        bodyBuffer.append("<orderField>");
        bodyBuffer.append(orderField);
        bodyBuffer.append("</orderField>");
        bodyBuffer.append("<startRange>");
        bodyBuffer.append(startRange);
        bodyBuffer.append("</startRange>");
        bodyBuffer.append("<endRange>");
        bodyBuffer.append(endRange);
        bodyBuffer.append("</endRange>");
        bodyBuffer.append("</pagetoken>");
        return bodyBuffer.toString();

    }

    private void checkInput() throws McsException
    {
    }

    @Override
    public String toString()
    {
        // Lists all four ints in the same order pack writes them.
        return "PageToken [order=" + order + ", orderField=" + orderField + ", startRange=" + startRange
                + ", endRange=" + endRange + "]";
    }

}
