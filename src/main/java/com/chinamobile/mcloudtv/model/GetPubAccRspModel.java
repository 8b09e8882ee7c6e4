/*
 * XStream mapping for one getPubAccRsp element, the item type collected by GetPubAccListRspModel.
 * Each field is bound to a child element by an explicit alias and held as a String. Any numeric or
 * flag-like value therefore arrives unparsed, and an element missing from the XML leaves its field
 * null. Because the aliases are spelled out, renaming a Java field does not change the element
 * name it binds to.
 */
package com.chinamobile.mcloudtv.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("getPubAccRsp")
public class GetPubAccRspModel {

    /**
     * Alias is all lower case, unlike camelCase ones such as readStatus; XML names are
     * case-sensitive, so each alias must match the element exactly.
     */
    @XStreamAlias("pubaccount")
    private String pubaccount;

    @XStreamAlias("name")
    private String name;

    @XStreamAlias("desc")
    private String desc;

    @XStreamAlias("sharelevel")
    private String sharelevel;

    @XStreamAlias("status")
    private String status;

    @XStreamAlias("subflag")
    private String subflag;

    @XStreamAlias("recommflag")
    private String recommflag;

    @XStreamAlias("cntlabel")
    private String cntlabel;

    /**
     * The underscore is part of the element name, as in logo_s and suffix_url below.
     */
    @XStreamAlias("logo_b")
    private String logo_b;

    @XStreamAlias("logo_s")
    private String logo_s;

    @XStreamAlias("agreeflag")
    private String agreeflag;

    @XStreamAlias("fansnum")
    private String fansnum;

    @XStreamAlias("chargeType")
    private String chargeType;

    @XStreamAlias("fee")
    private String fee;

    @XStreamAlias("suffix_url")
    private String suffix_url;

    /**
     * Keeps the "catalogID" casing of the element; a differently cased element would not bind
     * here.
     */
    @XStreamAlias("catalogID")
    private String catalogID;

    @XStreamAlias("path")
    private String path;

    @XStreamAlias("hide")
    private String hide;

    @XStreamAlias("readStatus")
    private String readStatus;

    @XStreamAlias("showSeq")
    private String showSeq;

    @XStreamAlias("seqEffBegin")
    private String seqEffBegin;

    @XStreamAlias("seqEffEnd")
    private String seqEffEnd;

    @XStreamAlias("twoDimCode")
    private String twoDimCode;

    @XStreamAlias("provCode")
    private String provCode;

    @XStreamAlias("productId")
    private String productId;

    @XStreamAlias("originalPrice")
    private String originalPrice;

    @XStreamAlias("arrear")
    private String arrear;

    @XStreamAlias("gift")
    private String gift;
    @XStreamAlias("latestFolder")
    private String latestFolder;

    /**
     * Accessors below only read and write the fields, with no conversion or null handling.
     */
    public String getPubaccount() {
        return pubaccount;
    }

    public void setPubaccount(String pubaccount) {
        this.pubaccount = pubaccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSharelevel() {
        return sharelevel;
    }

    public void setSharelevel(String sharelevel) {
        this.sharelevel = sharelevel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubflag() {
        return subflag;
    }

    public void setSubflag(String subflag) {
        this.subflag = subflag;
    }

    public String getRecommflag() {
        return recommflag;
    }

    public void setRecommflag(String recommflag) {
        this.recommflag = recommflag;
    }

    public String getCntlabel() {
        return cntlabel;
    }

    public void setCntlabel(String cntlabel) {
        this.cntlabel = cntlabel;
    }

    public String getLogo_b() {
        return logo_b;
    }

    public void setLogo_b(String logo_b) {
        this.logo_b = logo_b;
    }

    public String getLogo_s() {
        return logo_s;
    }

    public void setLogo_s(String logo_s) {
        this.logo_s = logo_s;
    }

    public String getAgreeflag() {
        return agreeflag;
    }

    public void setAgreeflag(String agreeflag) {
        this.agreeflag = agreeflag;
    }

    public String getFansnum() {
        return fansnum;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getSuffix_url() {
        return suffix_url;
    }

    public void setSuffix_url(String suffix_url) {
        this.suffix_url = suffix_url;
    }

    public String getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHide() {
        return hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getShowSeq() {
        return showSeq;
    }

    public void setShowSeq(String showSeq) {
        this.showSeq = showSeq;
    }

    public String getSeqEffBegin() {
        return seqEffBegin;
    }

    public void setSeqEffBegin(String seqEffBegin) {
        this.seqEffBegin = seqEffBegin;
    }

    public String getSeqEffEnd() {
        return seqEffEnd;
    }

    public void setSeqEffEnd(String seqEffEnd) {
        this.seqEffEnd = seqEffEnd;
    }

    public String getTwoDimCode() {
        return twoDimCode;
    }

    public void setTwoDimCode(String twoDimCode) {
        this.twoDimCode = twoDimCode;
    }

    public String getProvCode() {
        return provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getArrear() {
        return arrear;
    }

    public void setArrear(String arrear) {
        this.arrear = arrear;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getLatestFolder() {
        return latestFolder;
    }

    public void setLatestFolder(String latestFolder) {
        this.latestFolder = latestFolder;
    }

}
