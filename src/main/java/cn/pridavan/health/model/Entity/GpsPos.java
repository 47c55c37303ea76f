/*
 * Gson model for a position; the boxed Double fields stay null when a coordinate key is absent.
 */
package cn.pridavan.health.model.Entity;

import com.google.gson.Gson;

public class GpsPos {

    public Double latitude;
    public Double longitude;

    public static GpsPos objectFromData(String str) {

        return new Gson().fromJson(str, GpsPos.class);
    }

}
