/*
 * A plain holder of one advert's fields. Only some of them can be changed from outside: adId has
 * only a getter, while skipUrl, localPath, state and readState have only setters. The fixed
 * serialVersionUID lets an advert written into an intent extra be read back even when the class is
 * rebuilt, as long as its fields stay compatible. toString prints a subset of the fields for
 * logging.
 */
package com.chinamobile.mcloudtv.model;

import java.io.Serializable;

/**
 * One row of the advert table. Times are "yyyy-MM-dd HH:mm:ss"; advertType 3 is the launch
 * picture, 4 the pop-up advert. Serializable, since lists of adverts travel as intent extras.
 */
public class Advertisment implements Serializable {

    /**
     * Kept constant so serialization does not compute a new id each time the class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * There is no setter, so an Advertisment created with new keeps adId null.
     */
    private String adId;
    private String url;
    private String skipUrl;
    private String localPath;
    private String startTime;
    private String endTime;
    private String createTime;
    private int advertType;
    /**
     * state and readState default to 0 until they are set.
     */
    private int state;
    private int readState;

    public String getAdId() {
        return adId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getAdvertType() {
        return advertType;
    }

    public void setAdvertType(int advertType) {
        this.advertType = advertType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    @Override
    public String toString() {
        // skipUrl and localPath are left out of this text.
        return "Advertisment{" +
                "adId='" + adId + '\'' +
                ", url='" + url + '\'' +
                ", advertType=" + advertType +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", state=" + state +
                ", readState=" + readState +
                '}';
    }
}
