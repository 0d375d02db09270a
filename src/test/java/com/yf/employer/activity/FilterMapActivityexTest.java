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
            out.add(m.getPosition().latitude + "," + m.getPosition().longitude + " " + m.getSnippet());
        }
        return out;
    }

    private FilterMapActivityex map(String action, Object data) {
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
        assertEquals("[22.5431,114.0857 null]", markers(activity).toString());
        // start, waypoints (one without a time), end
        List<String> line = markers(map(FilterMapActivityex.MAP_VIEW_DRIVE_LINE, new Gson().fromJson("{originX:22.54,originY:114.08,"
                + "origin_time:'09:00',endX:22.6,endY:114.12,end_time:'10:30',orderWay:[{x:22.56,y:114.09,way_time:'09:30'},{x:22.58,y:114.1}]}",
                DriverLineResponse.DriverLine.class)));
        assertEquals(4, line.size());
        assertTrue(line.toString(), line.containsAll(Arrays.asList("22.54,114.08 09:00", "22.56,114.09 09:30", "22.58,114.1 null", "22.6,114.12 10:30")));
    }
}
