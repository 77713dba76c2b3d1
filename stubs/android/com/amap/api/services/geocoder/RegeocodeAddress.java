// Stand-in for the AMap search SDK (com.amap.api.services; needs network and a key):
// the address of a held place (district and street address; its business area as township),
// or one whose parts are all empty when no place is held.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private final PoiItem place;

    RegeocodeAddress(PoiItem place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place == null ? "" : place.getAdName() + place.getSnippet();
    }

    /**
     * Province, city, neighborhood and building are empty even for a held place, while the SDK
     * fills them from its servers.
     */
    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getTownship() {
        return place == null ? "" : place.getBusinessArea();
    }

    public String getNeighborhood() {
        return "";
    }

    public String getBuilding() {
        return "";
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber();
    }

    public List<PoiItem> getPois() {
        List<PoiItem> pois = new ArrayList<>();
        if (place != null) pois.add(place);
        return pois;
    }
}
