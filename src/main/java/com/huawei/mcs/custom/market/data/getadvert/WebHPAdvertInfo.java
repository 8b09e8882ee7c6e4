/*
 * Holds one webHPAdvertInfo element, filled in by Simple XML with unknown elements ignored. Beyond
 * the common advert fields, it carries a background image URL, that image's digest, and a
 * background colour. Every element is optional: missing strings stay null, and missing id or sort
 * stays 0.
 */
package com.huawei.mcs.custom.market.data.getadvert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "webHPAdvertInfo", strict = false)
public class WebHPAdvertInfo {
	@Element(name = "id", required = false)
	public int id;
	
	@Element(name = "title", required = false)
	public String title;
	
	@Element(name = "imgUrl", required = false)
	public String imgUrl;
	
	@Element(name = "imgDigest", required = false)
	public String imgDigest;
	
	@Element(name = "bgImgUrl", required = false)
	public String bgImgUrl;
	
	@Element(name = "bgImgDigest", required = false)
	public String bgImgDigest;
	
	@Element(name = "linkUrl", required = false)
	public String linkUrl;
	
	/**
	 * Kept as the raw string from the XML; no colour parsing is done here.
	 */
	@Element(name = "bgColour", required = false)
	public String bgColour;
	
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
	 * Lists every field for logging, including the background values.
	 */
	@Override
	public String toString() {
		return "WebHPAdvertInfo [id=" + id + ", title=" + title + ", imgUrl=" + imgUrl + ", imgDigest=" + imgDigest
				+ ", bgImgUrl=" + bgImgUrl + ", bgImgDigest=" + bgImgDigest + ", linkUrl=" + linkUrl + ", bgColour="
				+ bgColour + ", tips=" + tips + ", content=" + content + ", activeTime=" + activeTime + ", endTime="
				+ endTime + ", sort=" + sort + "]";
	}
}
