/*
 * Robolectric tests for the filter map screen. The `map` helper pushes an action and its init data
 * onto the app's value stack and then starts the activity. `markers` flattens every marker on the
 * map to "lat,lng snippet", so that whole sets of markers can be compared as strings.
 */
package com.yf.employer.activity;

import static org.junit.Assert.*;

import com.amap.api.maps2d.model.Marker;
import com.google.gson.Gson;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.net.http.response.DriverLineResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FilterMapActivityexTest extends AppTestBase {

    /** The markers the map holds, as "lat,lng snippet". */
    static List<String> markers(MapActivity activity) {
        List<String> out = new ArrayList<>();
        for (Marker m : activity.aMap.getMapScreenMarkers()) {
            // A marker without a snippet prints as "null". For example, the single given point
            // becomes "22.5431,114.0857 null".
            out.add(m.getPosition().latitude + "," + m.getPosition().longitude + " " + m.getSnippet());
        }
        return out;
    }

    private FilterMapActivityex map(String action, Object data) {
        // Both values are pushed before `start`, so they are in place when the activity is
        // created.
        app().putValue2Stack(FilterMapActivityex.MAP_ACTION_KEY, action);
        app().putValue2Stack(FilterMapActivityex.MAP_INIT_DATA, data);
        return start(FilterMapActivityex.class);
    }

    @Test
    public void showsTheGivenLocationOrTheDriveLine() {
        FilterMapActivityex.MapPoint point = new FilterMapActivityex.MapPoint();
        point.x = "22.5431";
        point.y = "114.0857";
        FilterMapActivityex activity = map(FilterMapActivityex.MAP_VIEW_GIVEN_LOCATION, point);
        assertTrue(texts(activity.findViewById(R.id.top)).contains(activity.getString(R.string.location_view_name)));
        // The point's x is shown as latitude and its y as longitude, and the marker carries no
        // snippet.
        assertEquals("[22.5431,114.0857 null]", markers(activity).toString());
        // start, waypoints (one without a time), end: a 51 km line, all of it in view
        List<String> line = markers(map(FilterMapActivityex.MAP_VIEW_DRIVE_LINE, new Gson().fromJson("{originX:22.48,originY:113.91,"
                + "origin_time:'09:00',endX:22.7,endY:114.35,end_time:'10:30',orderWay:[{x:22.54,y:114.05,way_time:'09:30'},{x:22.6,y:114.2}]}",
                DriverLineResponse.DriverLine.class)));
        // `containsAll` ignores marker order and any extra markers. Each stop's time becomes its
        // snippet, so the waypoint without `way_time` shows "null".
        assertTrue(line.toString(), line.containsAll(Arrays.asList("22.48,113.91 09:00", "22.54,114.05 09:30", "22.6,114.2 null", "22.7,114.35 10:30")));
    }
}
