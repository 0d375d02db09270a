/*
 * Serializable holder for a picked address: the names and ids of its province, city and district,
 * a place name, and a latitude/longitude pair. Being Serializable lets it be put into an Intent
 * extra and read back on the other side. The fields are plain values set one by one, with no
 * checks on them.
 */
package com.yf.employer.models;

import java.io.Serializable;

/**
 * 选择的地址：省、市、区（名称和id）、地点名称和坐标，经Intent的"data"传回
 */
public class ChooseAddress implements Serializable {
    /**
     * Names and ids are strings and stay null until they are set.
     */
    private String province;
    private String provinceId;
    private String city;
    private String cityId;
    private String district;
    private String districtId;
    private String address;
    /**
     * Latitude and longitude default to 0.0 when never set, so a missing coordinate cannot be told
     * apart from a real zero.
     */
    private double lat;
    private double lon;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
