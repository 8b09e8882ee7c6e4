package com.huawei.mcs.cloud.share.data.createfilelink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of a createFileLink reply: the link created for the content.
 */
@Root(name = "createFileLinkRes", strict = false)
public class CreateFileLinkRes {
    @Element(name = "fileLink", required = false)
    public String fileLink;

    @Override
    public String toString() {
        return "CreateFileLinkRes [fileLink=" + fileLink + "]";
    }
}
