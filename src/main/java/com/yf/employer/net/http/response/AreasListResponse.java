/*
 * Wraps a list of areas, each with string name, id and pid, and prints an area as JSON through
 * Gson.
 */
package com.yf.employer.net.http.response;

import com.google.gson.Gson;

import java.util.List;

public class AreasListResponse extends BaseHttpResponse {

    public List<Area> data;

    public static class Area extends BaseModel{
        public String name;
        public String id;
        public String pid;
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

}
