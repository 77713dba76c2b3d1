// Stand-in for the AMap location SDK (com.amap.api.location; needs a location service and a key):
// startLocation reports, on the main looper, a location without a fix: error code
// NO_LOCATION_SERVICE (there is no location service here).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** Stand-in constant: the error code of every location reported here. */
    public static final int NO_LOCATION_SERVICE = 12;

    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                AMapLocation location = new AMapLocation("lbs");
                location.setErrorCode(NO_LOCATION_SERVICE);
                listener.onLocationChanged(location);
            }
        });
    }

    /** A destroyed client reports nothing more. */
    public void onDestroy() {
        listener = null;
    }
}
