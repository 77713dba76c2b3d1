// Stand-in for the AMap location SDK (com.amap.api.location; needs a location service and a key):
// receives the location.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
