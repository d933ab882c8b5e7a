// Stand-in for Baidu LocSDK's BDLocation: one fix. locType 161 is a fix; 167 is no fix, with latitude and longitude
// 4.9E-324 and no address.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;
    int locType = TypeServerError;
    double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
    String addrStr, country, province, city, district, street;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
