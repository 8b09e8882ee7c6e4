/*
 * Maps the XML reply to a getOutLinkLst request onto fields with the Simple XML framework; strict
 * = false lets unknown elements pass, and every mapped part is optional, so a missing part leaves
 * its Java default.
 */
package com.huawei.mcs.cloud.share.data.getoutlinklist;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to getOutLinkLst: &lt;result resultCode="0"&gt;&lt;getOutLinkLstRes&gt;&lt;count&gt;n&lt;/count&gt;
 * &lt;outLinks length="k"&gt;&lt;outLink&gt;...&lt;/outLink&gt;...&lt;/outLinks&gt;
 * &lt;/getOutLinkLstRes&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class GetOutLinkListOutput {
    /**
     * Stays 0 when the reply has no resultCode attribute.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the reply has no getOutLinkLstRes element.
     */
    @Element(name = "getOutLinkLstRes", required = false)
    public GetOutLinkLstRes getOutLinkLstRes;

    @Override
    public String toString() {
        return "GetOutLinkListOutput [resultCode=" + resultCode + ", getOutLinkLstRes=" + getOutLinkLstRes + "]";
    }
}
