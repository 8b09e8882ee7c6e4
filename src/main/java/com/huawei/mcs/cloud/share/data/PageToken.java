/*
 * Writes the paging fields as a pageToken XML element. All four ints are written exactly as
 * stored, with no validation.
 */
package com.huawei.mcs.cloud.share.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class PageToken extends McsInput {
    public int order;

    public int orderField;

    /**
     * Neither range field is checked, so negative values or startRange greater than endRange pass
     * through unchanged.
     */
    public int startRange;

    public int endRange;

    @Override
    public String pack() throws McsException {
        checkInput();

        // For example, order 1, orderField 0, startRange 1 and endRange 50 produce
        // <pageToken><order>1</order><orderField>0</orderField><startRange>1</startRange><endRange>50</endRange></pageToken>.
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<pageToken>");

        {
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
        }

        bodyBuffer.append("</pageToken>");

        return bodyBuffer.toString();
    }

    /**
     * Accepts every combination of values, including the all-zero defaults.
     */
    private void checkInput() throws McsException {
        // nothing to check
    }

    @Override
    public String toString() {
        return "PageToken [order=" + order + ", orderField=" + orderField + ", startRange=" + startRange + ", endRange="
                + endRange + "]";
    }
}
