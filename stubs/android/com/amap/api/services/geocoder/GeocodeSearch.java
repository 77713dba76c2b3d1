// Stand-in for the AMap search SDK (com.amap.api.services; needs network and a key):
// getFromLocationAsyn answers, on the main looper, code 1000 and the address of the place nearest
// the queried point among those PoiSearch holds; with none held, every part is empty.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query's radius plays no part here, so the nearest held place is taken however far away
     * it is.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint at = query.getPoint();
        PoiItem nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiItem p : PoiSearch.heldPlaces()) {
            LatLonPoint q = p.getLatLonPoint();
            // east-west degrees shrink with the latitude
            double dx = (q.getLongitude() - at.getLongitude()) * Math.cos(Math.toRadians(at.getLatitude()));
            double dy = q.getLatitude() - at.getLatitude();
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = p;
            }
        }
        final RegeocodeAddress address = new RegeocodeAddress(nearest);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
            }
        });
    }
}
