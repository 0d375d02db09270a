// Stand-in for the old AMap search SDK (the served versions no longer have this API): a keyword search
// for places in a city, asked over HTTP of the place search service (http://restapi.amap.com/v3/place/text,
// which the hosts setting points at the stand-in server), answered on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {
    private static final String URL = "http://restapi.amap.com/v3/place/text";
    /** rCode of a search that got its answer */
    private static final int CODE_OK = 0;
    /** rCode of a search that failed (no answer, or a refused one); the result is then null */
    private static final int CODE_FAILED = 21;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    /** keyword, category ("" for any) and city name; pages count from 0 */
    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches on a worker thread; the listener hears the result on the main thread. */
    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                try {
                    result = search();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final PoiResult found = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(found, found == null ? CODE_FAILED : CODE_OK);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private PoiResult search() throws Exception {
        String url = Uri.parse(URL).buildUpon()
                .appendQueryParameter("keywords", query.query)
                .appendQueryParameter("types", query.category)
                .appendQueryParameter("city", query.city)
                .appendQueryParameter("offset", String.valueOf(query.pageSize))
                .appendQueryParameter("page", String.valueOf(query.pageNum + 1))
                .appendQueryParameter("output", "json")
                .build().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject reply = new JSONObject(out.toString("UTF-8"));
            if (!"1".equals(reply.optString("status"))) {
                return null;
            }
            ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
            JSONArray list = reply.getJSONArray("pois");
            for (int i = 0; i < list.length(); i++) {
                JSONObject poi = list.getJSONObject(i);
                // "longitude,latitude"
                String[] location = poi.getString("location").split(",");
                pois.add(new PoiItem(new LatLonPoint(Double.parseDouble(location[1]), Double.parseDouble(location[0])),
                        poi.getString("name"), poi.getString("address")));
            }
            return new PoiResult(pois);
        } finally {
            connection.disconnect();
        }
    }
}
