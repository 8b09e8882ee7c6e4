package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The upload task opened for an MMS attachment: its ID, the URL to post the bytes to and the
 * contents it creates (the first one names the file).
 */
@Root(name = "upld", strict = false)
public class Upld
{
    @Element(name = "uploadTaskID", required = false)
    public String uploadTaskID;

    @Element(name = "redirectionUrl", required = false)
    public String redirectionUrl;

    @Element(name = "newContentIDList", required = false)
    public NewContentIDList newContentIDList;

    @Override
    public String toString()
    {
        return "Upld [uploadTaskID=" + uploadTaskID + ", redirectionUrl=" + redirectionUrl + ", newContentIDList="
            + newContentIDList + "]";
    }
}
