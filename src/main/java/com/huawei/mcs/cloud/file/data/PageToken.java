/*
 * Carries paging settings: sort order, sort field, and the start and end of a range. pack turns
 * them into a pageToken XML fragment for a request body, with the four children always in that
 * order.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * 分页信息
 */
public class PageToken extends McsInput {
    public int order;

    public int orderField;

    public int startRange;

    public int endRange;

    @Override
    public String pack() throws McsException {
        // checkInput runs first, so any input check it makes happens before anything is written.
        checkInput();
        // All four values are ints, so they need no escaping. For example, order 1, orderField 0,
        // startRange 1 and endRange 50 give
        // <pageToken><order>1</order><orderField>0</orderField><startRange>1</startRange><endRange>50</endRange></pageToken>.
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<pageToken>");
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
        bodyBuffer.append("</pageToken>");

        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {

    }

    @Override
    public String toString() {
        return "PageToken [order=" + order + ", orderField=" + orderField + ", startRange=" + startRange + ", endRange=" + endRange + "]";
    }

}
