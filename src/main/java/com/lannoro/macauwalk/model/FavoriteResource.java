/*
 * Decodes a favourited resource from JSON: top-level favourite data such as id, type, resource id
 * and time, plus name, score, logo, sub-categories and location from a nested "resource" object.
 * resourceKey is derived from the type and id after both are decoded. The thumbnail is computed
 * lazily from the logo and cached. The static decoder applies the instance decoder to each array
 * element.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteResource {

    public long id;
    public Long resourceId;
    public String resourceType;
    public String resourceName;
    public float rating;
    public Date favoriteTime;
    public String logo;
    /**
     * Starts empty so that the first getThumbnail call derives it. It is private so callers go
     * through the getter.
     */
    private String thumbnail = "";
    public List<Categories.SubCategories> subCategoriesList = new ArrayList<>();
    public Location location;
    public String resourceKey;

    /**
     * Any exception ends the loop, including a ClassCastException for a non-object element;
     * favourites decoded before it are still returned.
     */
    public static ArrayList<FavoriteResource> decoding(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<>();
        }
        ArrayList<FavoriteResource> resourceItemList = new ArrayList<>();

        try {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                FavoriteResource item = new FavoriteResource();
                item.decoding(object);
                resourceItemList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resourceItemList;
    }

    /**
     * Derives the thumbnail from logo on first use and caches it. If the derived value is empty,
     * it is derived again on the next call.
     */
    public String getThumbnail() {
        if(TextUtils.isEmpty(thumbnail)){
            thumbnail = GlobalConsts.getThumbnail(logo);
        }
        return thumbnail;
    }

    public void decoding(JSONObject response) {
        id = response.optLong("id");
        resourceType = JSONUtils.getString(response, "resourceType");
        resourceId = response.optLong("resourceId");
        favoriteTime = TimeUtils.parseTime(response.optLong("favoriteTime"));
        // Must come after the assignments to resourceType and resourceId, because the key is built
        // from them.
        resourceKey = GlobalConsts.getKey(this.resourceType, this.resourceId);
        JSONObject resource = response.optJSONObject("resource");
        // Without a nested resource, name, rating, logo, sub-categories and location keep their
        // defaults.
        if (resource != null) {
            resourceName = JSONUtils.getString(resource, "name");
            // The explicit fallback makes a missing score 0 rather than NaN.
            rating = (float) resource.optDouble("score", 0);
            logo = JSONUtils.getString(resource, "logo");

            // Reads the same three sub-category keys that Categories reads.
            JSONArray subcategories = resource.optJSONArray("subCategories");
            if(subcategories != null){
                for (int i = 0; i < subcategories.length(); i++){
                    Categories.SubCategories subCategories = new Categories.SubCategories();
                    JSONObject subCategoryJs = subcategories.optJSONObject(i);
                    subCategories.id = subCategoryJs.optLong("id");
                    subCategories.index = subCategoryJs.optInt("index");
                    subCategories.name = subCategoryJs.optString("name");
                    subCategoriesList.add(subCategories);
                }
            }

            JSONObject locationJs = resource.optJSONObject("location");
            if (locationJs != null) {
                location = new Location();
                location.decoding(locationJs);
            }
        }
    }

}
