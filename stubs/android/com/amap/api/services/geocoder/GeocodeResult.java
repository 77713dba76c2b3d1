// Stand-in for the AMap search SDK (com.amap.api.services; needs network and a key):
// a geocode result (no geocode search is made here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
