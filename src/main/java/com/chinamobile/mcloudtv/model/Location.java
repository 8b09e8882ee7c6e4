/*
 * Serializable location value holding coordinates and place names, filled either field by field or
 * through the all-arguments constructor.
 */
package com.chinamobile.mcloudtv.model;

import java.io.Serializable;

public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    public double latitude;  //纬度
    public double longtitude;  //经度
    public String city;
    public String cityCode;  //城市编码
    public String province;  //  省
    public String district;  //县（区）--
    public String address; //地址信息

    public Location(){

    }

    /**
     * Arguments go latitude, longtitude, city, cityCode, province, district, address; the
     * no-argument constructor leaves both doubles at 0.0 and the strings null.
     */
    public Location(double latitude, double longtitude, String city, String cityCode, String proviince, String district, String address) {
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.city = city;
        this.cityCode = cityCode;
        this.province = proviince;
        this.district = district;
        this.address = address;
    }

    @Override
    public String toString() {
        // Labels are joined with no separators, so fields run together, e.g.
        // "latitude:1.0longtitude:2.0city:...".
        return "Location {"
                + "latitude:" + latitude
                + "longtitude:" + longtitude
                + "city:" + city
                + "cityCode:" + cityCode
                + "province:" + province
                + "district:" + district
                + "address:" + address
                + "}";
    }

}
