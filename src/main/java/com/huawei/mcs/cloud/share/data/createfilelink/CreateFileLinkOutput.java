/*
 * Maps the root of a createFileLink reply: the resultCode attribute and the createFileLinkRes
 * child, which holds the created link.
 */
package com.huawei.mcs.cloud.share.data.createfilelink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to createFileLink: &lt;result resultCode="0"&gt;&lt;createFileLinkRes&gt;&lt;fileLink&gt;url&lt;/fileLink&gt;
 * &lt;/createFileLinkRes&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class CreateFileLinkOutput {
    /**
     * Stays 0 when the reply has no resultCode attribute.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the reply has no createFileLinkRes element, so check it before reading fileLink.
     */
    @Element(name = "createFileLinkRes", required = false)
    public CreateFileLinkRes createFileLinkRes;

    @Override
    public String toString() {
        return "CreateFileLinkOutput [resultCode=" + resultCode + ", createFileLinkRes=" + createFileLinkRes + "]";
    }
}
