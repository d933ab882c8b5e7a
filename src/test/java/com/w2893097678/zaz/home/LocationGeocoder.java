/*
 * Replaces Geocoder.getFromLocation in the tests that list it in @Config. It ignores the
 * coordinates and maxResults and builds at most one Address from the comma fields of the
 * zaz.location system property.
 */
package com.w2893097678.zaz.home;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoder for the tests: answers with the place of the location stand-in (zaz.location). */
@Implements(Geocoder.class)
public class LocationGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        String[] f = System.getProperty("zaz.location", "").split(",");
        List<Address> list = new ArrayList<>();
        // An unset property splits into one empty field, so the answer is an empty list.
        if (f.length < 5) return list;
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAdminArea(f[2]);
        a.setSubAdminArea(f[3]);
        a.setLocality(f[4]);
        list.add(a);
        return list;
    }
}
