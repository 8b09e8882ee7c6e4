/*
 * Holds one advertInfo element of the advert response, filled in by Simple XML. With strict set to
 * false, unknown child elements are ignored. Because every element is optional, a missing element
 * leaves its default: null for strings, 0 for id and sort. This means a missing number cannot be
 * told apart from an explicit 0.
 */
package com.huawei.mcs.custom.market.data.getadvert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "advertInfo", strict = false)
public class AdvertInfo {
    
    @Element(name = "id", required = false)
    public int id;
    
    @Element(name = "title", required = false)
    public String title;
    
    @Element(name = "imgUrl", required = false)
    public String imgUrl;
    
    @Element(name = "imgDigest", required = false)
    public String imgDigest;
    
    @Element(name = "linkUrl", required = false)
    public String linkUrl;
    
    @Element(name = "tips", required = false)
    public String tips;
    
    @Element(name = "content", required = false)
    public String content;
    
    @Element(name = "activeTime", required = false)
    public String activeTime;
    
    @Element(name = "endTime", required = false)
    public String endTime;
    
    @Element(name = "sort", required = false)
    public int sort;
    
    /**
     * Used for logging; the label text reads "AdverInfo", not the class name.
     */
    @Override
    public String toString() {
        return "AdverInfo [id = " + id + ", title = " + title + ", imgUrl = " + imgUrl + ", imgDigest = "
                + imgDigest + ", linkUrl = " + linkUrl + ", tips = " + tips + ", content = " + content
                + ", activeTime = " + activeTime + ", endTime = " + endTime + ", sort = " + sort
                + "]";
    }
}
