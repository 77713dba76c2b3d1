// Stand-in for the AMap search SDK (com.amap.api.services; needs network and a key):
// searches the places this stand-in holds instead of AMap's servers. There are none unless a test
// gives some with setTestPlaces (nothing in the app calls it). searchPOIAsyn answers, on the main
// looper, code 1000 and the held places whose name or address contains the query's keyword.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {

    private static volatile List<PoiItem> places = Collections.emptyList();

    public static class Query {

        private final String keyword;

        /**
         * Category and city are dropped and setCityLimit does nothing, so a search never narrows
         * by type or city as the SDK's does.
         */
        public Query(String query, String ctgr, String city) {
            this.keyword = query;
        }

        public void setCityLimit(boolean limit) {
        }
    }

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    /** Test-only (not in the SDK): the places searches look in; null holds none again. */
    public static void setTestPlaces(List<PoiItem> testPlaces) {
        places = testPlaces == null ? Collections.<PoiItem>emptyList() : new ArrayList<>(testPlaces);
    }

    /** The held places (not in the SDK): GeocodeSearch answers from the same list. */
    public static List<PoiItem> heldPlaces() {
        return places;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem p : places) {
            String address = p.getAdName() + p.getBusinessArea() + p.getSnippet();
            if (p.getTitle().contains(query.keyword) || address.contains(query.keyword)) found.add(p);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(new PoiResult(query, found), 1000);
            }
        });
    }
}
