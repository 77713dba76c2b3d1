// Stand-in for the AMap search SDK (com.amap.api.services; needs network and a key):
// the street and number of an address; empty here.
package com.amap.api.services.geocoder;

public class StreetNumber {

    StreetNumber() {
    }

    public String getStreet() {
        return "";
    }

    public String getNumber() {
        return "";
    }
}
