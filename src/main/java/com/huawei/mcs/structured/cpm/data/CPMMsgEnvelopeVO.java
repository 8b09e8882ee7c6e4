package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Envelope of a stored message: sender, recipients, date and subject. pack() gives the content of
 * the &lt;envelope&gt; element of an appendBegin request; fetched messages come back in the same form.
 */
@Root(name = "envelope", strict = false)
public class CPMMsgEnvelopeVO extends McsInput
{
    @Element(name = "from", required = false)
    public String from;

    @ElementArray(name = "to", entry = "item", required = false)
    public String[] to;

    @Element(name = "date", required = false)
    public String date;

    @Element(name = "subject", required = false)
    public String subject;

    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append(element("from", from));
        // Every recipient is one item; none gives <to length="0"/>.
        if (CommonUtil.isStrArrayNullOrEmpty(to))
        {
            bodyBuffer.append("<to length=\"0\"/>");
        }
        else
        {
            bodyBuffer.append("<to length=\"").append(to.length).append("\">");
            for (String item : to)
            {
                bodyBuffer.append("<item>").append(item).append("</item>");
            }
            bodyBuffer.append("</to>");
        }
        bodyBuffer.append(element("date", date));
        bodyBuffer.append(element("subject", StringUtil.isNullOrEmpty(subject) ? null : CommonUtil.addCDATA(subject)));
        return bodyBuffer.toString();
    }

    /**
     * An unset value is sent as an empty element.
     */
    private static String element(String name, String value)
    {
        if (StringUtil.isNullOrEmpty(value))
        {
            return "<" + name + "/>";
        }
        return "<" + name + ">" + value + "</" + name + ">";
    }

    @Override
    public String toString()
    {
        return "CPMMsgEnvelopeVO [from=" + from + ", to=" + Arrays.toString(to) + ", date=" + date + ", subject="
                + subject + "]";
    }
}
