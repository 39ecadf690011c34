/*
 * Holds one bus stop and the routes serving it, converts it to and from org.json objects, and
 * passes it between Android components as a Parcelable. A station's decoding fills its scalar
 * fields and hands the "routes" array to the nested Routes decoder. Encoding does the reverse,
 * writing only non-empty strings and valid coordinates. The static list helpers apply the
 * per-object methods to each array element, and the Parcel form nests routes through
 * Routes.CREATOR.
 */
package com.lannoro.macauwalk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStations implements Parcelable {

    public String code;
    public String description;
    public String name;
    public long id;
    public double longitude;
    public double latitude;
    public List<Routes> routesList;

    /**
     * Overwrites every field from the given object, so missing keys take the org.json fallbacks:
     * "" for strings, 0 for id and NaN for an absent latitude or longitude, which isLatLongErr
     * then reports. routesList is never null afterwards, because Routes.decoding returns an empty
     * list for a missing array.
     */
    public void decoding(JSONObject jsonObject){
        code = jsonObject.optString("code");
        description = jsonObject.optString("description");
        name = jsonObject.optString("name");
        id = jsonObject.optLong("id");
        latitude = jsonObject.optDouble("latitude");
        longitude = jsonObject.optDouble("longitude");
        routesList = Routes.decoding(jsonObject.optJSONArray("routes"));
    }

    /**
     * Treats zero, negative or NaN latitude or longitude as invalid.
     */
    public boolean isLatLongErr() {
        return !(latitude > 0) || !(longitude > 0);
    }

    /**
     * Builds the JSON form of the station. id is always present and empty strings are left out. A
     * JSONException from put is printed, and the object filled so far is still returned.
     */
    public JSONObject encoding(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            if (!TextUtils.isEmpty(code))             jsonObject.put("code", code);
            if (!TextUtils.isEmpty(description))      jsonObject.put("description", description);
            if (!TextUtils.isEmpty(name))             jsonObject.put("name", name);
            // Coordinates go in only when both are positive, so NaN from a failed decode never
            // reaches put, which rejects non-finite numbers.
            if (!isLatLongErr()){
                jsonObject.put("longitude", longitude);
                jsonObject.put("latitude", latitude);
            }
            // Routes.encoding returns an empty array for an empty list, so an empty routes list is
            // still written as "routes": [].
            if (routesList != null)  jsonObject.put("routes", Routes.encoding((ArrayList<Routes>) routesList));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Decodes each element on its own. An element that is not an object throws inside the loop, is
     * printed and skipped, and the remaining elements are still read. A null array gives an empty
     * list, never null.
     */
    public static ArrayList<BusStations> decoding(JSONArray array){
        ArrayList<BusStations> stationsArrayList = new ArrayList<>();
        if (array == null)
            return stationsArrayList;
        for (int i = 0; i < array.length(); i++){
            try {
                BusStations stations = new BusStations();
                stations.decoding(array.getJSONObject(i));
                stationsArrayList.add(stations);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return stationsArrayList;
    }

    /**
     * Inverse of the array decoder: null gives an empty array, and each station adds one object in
     * list order.
     */
    public static JSONArray encoding(ArrayList<BusStations> busStationsList){
        JSONArray jsonArray = new JSONArray();
        if (busStationsList == null)
            return  jsonArray;
        for (int i = 0; i < busStationsList.size(); i++){
            BusStations busStations = busStationsList.get(i);
            jsonArray.put(busStations.encoding());
        }
        return jsonArray;
    }

    public BusStations() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because Parcel reads values
        // back by position. For example, swapping longitude and latitude in only one place would
        // silently swap the coordinates.
        dest.writeString(this.code);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeLong(this.id);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeTypedList(this.routesList);
    }

    protected BusStations(Parcel in) {
        this.code = in.readString();
        this.description = in.readString();
        this.name = in.readString();
        this.id = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        // Rebuilds each route through Routes.CREATOR, which reads the two strings in the order
        // Routes.writeToParcel wrote them.
        this.routesList = in.createTypedArrayList(Routes.CREATOR);
    }

    public static final Parcelable.Creator<BusStations> CREATOR = new Parcelable.Creator<BusStations>() {
        @Override
        public BusStations createFromParcel(Parcel source) {
            return new BusStations(source);
        }

        @Override
        public BusStations[] newArray(int size) {
            return new BusStations[size];
        }
    };

    /**
     * One route serving the station, given by its code and company. It has its own JSON and Parcel
     * forms so it can be nested in both forms of the station.
     */
    public static class Routes implements Parcelable{
        String code;
        String company;

        public void decoding(JSONObject jsonObject){
            code = jsonObject.optString("code");
            company = jsonObject.optString("company");
        }

        public JSONObject encoding(){
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(code))     jsonObject.put("code", code);
                if (!TextUtils.isEmpty(company))  jsonObject.put("company", company);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * Returns an empty array for null or empty input. Each route becomes one object, with an
         * empty code or company left out.
         */
        public static JSONArray encoding(ArrayList<Routes> routesArrayList){
            JSONArray routesJArry = new JSONArray();
            if (routesArrayList == null || routesArrayList.isEmpty())
                return routesJArry;
            for (int i = 0; i < routesArrayList.size(); i++){
                Routes routes = routesArrayList.get(i);
                routesJArry.put(routes.encoding());
            }
            return routesJArry;
        }

        /**
         * Skips elements the same way as the station decoder: a non-object element is printed and
         * dropped, and later ones are still read.
         */
        public static ArrayList<Routes> decoding(JSONArray array){
            ArrayList<Routes> routesArrayList = new ArrayList<>();
            if(array == null)
                return routesArrayList;
            for (int i = 0; i < array.length(); i++){
                try {
                    Routes routes = new Routes();
                    routes.decoding(array.getJSONObject(i));
                    routesArrayList.add(routes);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
            return routesArrayList;
        }

        public Routes() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.company);
        }

        protected Routes(Parcel in) {
            this.code = in.readString();
            this.company = in.readString();
        }

        public static final Parcelable.Creator<Routes> CREATOR = new Parcelable.Creator<Routes>() {
            @Override
            public Routes createFromParcel(Parcel source) {
                return new Routes(source);
            }

            @Override
            public Routes[] newArray(int size) {
                return new Routes[size];
            }
        };
    }
}
