/*
 * Holds one marketAdvertInfo element, filled in by Simple XML with unknown elements ignored. It
 * has the same fields as AdvertInfo plus three integers: isEnd, playCount and enableShare. Every
 * element is optional, so a missing integer reads as 0 and a missing string as null. The integers
 * are stored exactly as sent, with no range check here.
 */
package com.huawei.mcs.custom.market.data.getadvert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "marketAdvertInfo", strict = false)
public class MarketAdvertInfo {
	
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
	
	/**
	 * Kept as a raw integer from the XML; absent means 0.
	 */
	@Element(name = "isEnd", required = false)
	public int isEnd;
	
	@Element(name = "playCount", required = false)
	public int playCount;
	
	@Element(name = "enableShare", required = false)
	public int enableShare;
	
	@Element(name = "activeTime", required = false)
	public String activeTime;
	
	@Element(name = "endTime", required = false)
	public String endTime;
	
	@Element(name = "sort", required = false)
	public int sort;
	
	
	
	/**
	 * Lists every field for logging, including the three extra integers.
	 */
	@Override
	public String toString() {
		return "MarketAdvertInfo [id=" + id + ", title=" + title + ", imgUrl=" + imgUrl + ", imgDigest=" + imgDigest
				+ ", linkUrl=" + linkUrl + ", tips=" + tips + ", content=" + content + ", isEnd=" + isEnd
				+ ", playCount=" + playCount + ", enableShare=" + enableShare + ", activeTime=" + activeTime
				+ ", endTime=" + endTime + ", sort=" + sort + "]";
	}
	
	
	
	
}
