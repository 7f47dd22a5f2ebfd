/*
 * Maps a device registration record to and from org.json objects: uuid, user id, a numeric type, a
 * device token and a list of locations. The outer parseData reads the scalar keys and then hands
 * each element of the "location" array to a new Location, whose parseData fills an id, coordinates
 * and place names. getData does the reverse, nesting each Location's JSON inside a fresh array.
 * Both directions print and swallow JSONException instead of passing it on.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTokenEntity extends BaseEntity<JSONObject>
{
    private static final long serialVersionUID = 1L;
    private String uuid = "";
    private int user_id = 0;
    private int type = 0;
    private String device_token = "";
    /**
     * Filled from the JSON key "location" (singular), which getData writes back under the same
     * name.
     */
    private List<Location> locations = new ArrayList<Location>();
    
    /**
     * Appends to locations without clearing, so repeated calls on one instance accumulate entries.
     * A missing scalar key aborts before the array is read, leaving the list untouched.
     */
    @Override
    public void parseData(JSONObject model)
    {
        try
        {
            uuid = model.getString("uuid");
            user_id = model.getInt("user_id");
            type = model.getInt("type");
            device_token = model.getString("device_token");
            
            JSONArray array = model.getJSONArray("location");
            for (int i = 0; i < array.length(); i++)
            {
                // Location catches its own errors, so a partly readable element is still added,
                // with the fields it could not read left at their defaults.
                Location location = new Location();
                location.parseData(array.getJSONObject(i));
                locations.add(location);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Each call returns a new object, built by asking every Location for its own fresh JSON.
     */
    @Override
    public JSONObject getData()
    {
        JSONObject model = new JSONObject();
        try
        {
            model.put("uuid", uuid);
            model.put("user_id", user_id);
            model.put("type", type);
            model.put("device_token", device_token);
            
            JSONArray array = new JSONArray();
            for (int i = 0; i < locations.size(); i++)
            {
                array.put(locations.get(i).getData());
            }
            model.put("location", array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return model;
    }
    
    /**
     * One location record.
     */
    public static class Location extends BaseEntity<JSONObject>
    {
        
        private static final long serialVersionUID = 1L;
        private int location_id = 0;
        /**
         * Coordinates default to 0 and are read with getDouble, so a whole-number JSON value such
         * as 116 is accepted and stored as 116.0.
         */
        private double longitude = 0;
        private double latitude = 0;
        private String country = "";
        private String province = "";
        private String city = "";
        private String landmark = "";
        /**
         * Reads keys in a fixed order. A missing "province" leaves province, city and landmark at
         * their previous values, while location_id, the coordinates and country are already
         * updated.
         */
        @Override
        public void parseData(JSONObject model)
        {
            try
            {
                location_id = model.getInt("location_id");
                longitude = model.getDouble("longitude");
                latitude = model.getDouble("latitude");
                country = model.getString("country");
                province = model.getString("province");
                city = model.getString("city");
                landmark = model.getString("landmark");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        /**
         * Writes all seven fields under the same keys parseData reads, into a new object on each
         * call.
         */
        @Override
        public JSONObject getData()
        {
            JSONObject model = new JSONObject();
            try
            {
                model.put("location_id", location_id);
                model.put("longitude", longitude);
                model.put("latitude", latitude);
                model.put("country", country);
                model.put("province", province);
                model.put("city", city);
                model.put("landmark", landmark);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return model;
        }
        public int getLocation_id()
        {
            return location_id;
        }
        public void setLocation_id(int location_id)
        {
            this.location_id = location_id;
        }
        public double getLongitude()
        {
            return longitude;
        }
        public void setLongitude(double longitude)
        {
            this.longitude = longitude;
        }
        public double getLatitude()
        {
            return latitude;
        }
        public void setLatitude(double latitude)
        {
            this.latitude = latitude;
        }
        public String getCountry()
        {
            return country;
        }
        public void setCountry(String country)
        {
            this.country = country;
        }
        public String getProvince()
        {
            return province;
        }
        public void setProvince(String province)
        {
            this.province = province;
        }
        public String getCity()
        {
            return city;
        }
        public void setCity(String city)
        {
            this.city = city;
        }
        public String getLandmark()
        {
            return landmark;
        }
        public void setLandmark(String landmark)
        {
            this.landmark = landmark;
        }
        public static long getSerialversionuid()
        {
            return serialVersionUID;
        }
    }
}
