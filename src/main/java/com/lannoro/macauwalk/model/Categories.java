/*
 * Models a category with its ordered sub-categories, decoded from a JSON response; sub-categories
 * can also be turned back into JSON singly or as a list. Categories.decoding builds the
 * sub-category list inline rather than calling SubCategories.decoding, but it reads the same three
 * keys.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categories implements Serializable {

    public long id;
    public int index;
    public String name;
    public String resourceType;
    public List<SubCategories> subCategoriesList = new ArrayList<>();
    public void decoding(JSONObject response) {
        id = response.optLong("id");
        index = response.optInt("index");
        resourceType = response.optString("resourceType");
        name = JSONUtils.getString(response, "name");

        // Replacing the list rather than appending to it means decoding the same instance twice
        // does not duplicate entries.
        subCategoriesList = new ArrayList<>();

        // optJSONArray returns null when "subCategories" is absent, which leaves the list
        // empty.
        JSONArray subCategoryJSONArray = response.optJSONArray("subCategories");
        for (int i = 0; subCategoryJSONArray != null && i < subCategoryJSONArray.length(); i++){
            SubCategories subCategories = new SubCategories();
            JSONObject jsonObject = subCategoryJSONArray.optJSONObject(i);
            subCategories.id = jsonObject.optLong("id");
            subCategories.index = jsonObject.optInt("index");
            subCategories.name = jsonObject.optString("name");
            subCategoriesList.add(subCategories);
        }
    }
    static public class SubCategories implements Serializable{
        public long id;
        public int index;
        public String name = "";

        public void decoding(JSONObject jsonObject){
            id = jsonObject.optLong("id");
            index = jsonObject.optInt("index");
            name = jsonObject.optString("name");
        }

        /**
         * Writes all three fields unconditionally, including an empty name, and lets JSONException
         * reach the caller instead of catching it.
         */
        public JSONObject encoding() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("index", index);
            jsonObject.put("name", name);
            return jsonObject;
        }

        /**
         * Encodes the list in order; a JSONException from any element aborts the whole array.
         */
        public static JSONArray encoding(List<SubCategories> subCategoriesList) throws JSONException {
            JSONArray subCategoriesArry = new JSONArray();
            for (SubCategories subCategories : subCategoriesList){
                subCategoriesArry.put(subCategories.encoding());
            }
            return subCategoriesArry;
        }
    }
}
