package com.w2893097678.zaz.utils.areachoese;

/**
 * The area chosen on the home screen (province, city and area ids), handed to the home pages.
 */
public class HomePageBean {
    private String pro;
    private String city;
    private String area;

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
