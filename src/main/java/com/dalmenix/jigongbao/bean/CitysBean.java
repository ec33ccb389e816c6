/*
 * Data holder for one entry of the province, city and area lists; ProvinceAdapter shows the name
 * that matches type.
 */
package com.dalmenix.jigongbao.bean;

/**
 * One row of the hometown lists; type 0 is a province, 1 a city and 2 an area.
 */
public class CitysBean {
    private String province;
    private String provinceId;
    private String cityName;
    private String cityId;
    private String areaName;
    private String areaId;
    /**
     * Defaults to 0, so a bean whose type is never set counts as a province; ProvinceAdapter shows
     * cityName for 1, areaName for 2 and province for any other value.
     */
    private int type;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
