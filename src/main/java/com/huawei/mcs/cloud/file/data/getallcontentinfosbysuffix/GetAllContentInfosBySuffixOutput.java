/*
 * Maps the getAllContentInfosBySuffix reply into a result code and a body reused from the getDisk
 * listing. Callers read the matches as they would a disk listing: nodeCount gives the total and
 * contentList gives the page.
 */
package com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix;

import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to getAllContentInfosBySuffix, e.g.
 * &lt;result resultCode="0"&gt;&lt;getDiskResult&gt;&lt;nodeCount&gt;2&lt;/nodeCount&gt;&lt;contentList length="2"&gt;
 * &lt;contentInfo&gt;...&lt;/contentInfo&gt;...&lt;/contentList&gt;&lt;/getDiskResult&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class GetAllContentInfosBySuffixOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * The element is named getDiskResult, not after this operation. The field is null when the
     * reply carries no body.
     */
    @Element(name = "getDiskResult", required = false)
    public GetDiskResult getDiskResult;

    @Override
    public String toString() {
        return "GetAllContentInfosBySuffixOutput [resultCode=" + resultCode + ", getDiskResult=" + getDiskResult
                + "]";
    }
}
