/*
 * Maps the getAdvert response root. It has a result code, a description, three optional lists (one
 * per advert kind) and a total count. Any list missing from the XML stays null rather than empty,
 * so callers must check for null. totalCount is 0 when absent.
 */
package com.huawei.mcs.custom.market.data.getadvert;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetAdvertOutput {
   
    @Element(name = "desc", required = false)
    public String desc;
    
    @Element(name = "resultCode", required = false)
    public String resultCode;
    
    @ElementList(entry = "advertInfo", name = "advertInfos", required = false)
    public List<AdvertInfo> advertInfos;
    
    @ElementList(entry = "webHPAdvertInfo", name = "webHPAdvertInfos", required = false)
    public List<WebHPAdvertInfo> webHPAdvertInfos;
    
    @ElementList(entry = "marketAdvertInfo", name = "marketAdvertInfos", required = false)
    public List<MarketAdvertInfo> marketAdvertInfos;
   
    @Element(name = "totalCount", required = false)
    public int totalCount;
    
    
}
