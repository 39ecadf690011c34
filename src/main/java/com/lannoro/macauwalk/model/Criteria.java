/*
 * Holds search filters and turns them into a JSON request body, adding each filter only when it is
 * set. reset clears the district, tags and id lists but keeps name, keyword, resource, location
 * and the recommended flag, so one Criteria can be reused between searches.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Criteria {

    public String name;
    public long resourceId;
    public String resourceType;
    public String district = "";
    public String keyword;
    public Double latitude;
    public Double longitude;
    public boolean recommended;
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<Long> subCategoryIds = new ArrayList<>();
    public ArrayList<Long> typeIds = new ArrayList<>();

    public Criteria() {
    }

    public Criteria(String resourceType) {
        this.resourceType = resourceType;
    }

    public Criteria(boolean recommended) {
        this.recommended = recommended;
    }

    public void reset() {
        district = "";
        tags.clear();
        typeIds.clear();
        subCategoryIds.clear();
    }

    public JSONObject encoding() {
        JSONObject jsonObject = new JSONObject();
        try {
            // name is always sent, as an empty string when unset; every other key is left out when
            // unset.
            jsonObject.put("name", TextUtils.isEmpty(name) ? "" : name);
            // A zero or negative resourceId counts as unset.
            if(resourceId > 0)
                jsonObject.put("resourceId", resourceId);
            if (!TextUtils.isEmpty(resourceType))
                jsonObject.put("resourceType", resourceType);
            // The value "ALL" means no district filter, so it is left out just like an empty
            // district.
            if (!TextUtils.isEmpty(district) && !district.equals("ALL"))
                jsonObject.put("district", district);
            if (!TextUtils.isEmpty(keyword))
                jsonObject.put("keyword", keyword);
            // The boxed Double lets null mean "no location"; 0.0 is still sent as a real
            // coordinate.
            if(latitude != null)
                jsonObject.put("latitude", latitude);
            if(longitude != null)
                jsonObject.put("longitude", longitude);
            if (recommended)
                jsonObject.put("recommended", true);
            if (!tags.isEmpty())
                jsonObject.put("tags", JSONUtils.encoding(tags));
            if (!subCategoryIds.isEmpty())
                jsonObject.put("subCategoryIds", JSONUtils.encoding((List) subCategoryIds));
            if (!typeIds.isEmpty())
                jsonObject.put("typeIds", JSONUtils.encoding((List) typeIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
