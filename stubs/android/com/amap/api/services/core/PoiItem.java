// Stand-in for the old AMap search SDK (the served versions no longer have this API): one place found.
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** the place's name */
    public String getTitle() {
        return title;
    }

    /** the place's address */
    public String getSnippet() {
        return snippet;
    }
}
