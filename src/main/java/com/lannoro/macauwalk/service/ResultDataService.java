/*
 * Reads and writes cached lookup data kept in greenDAO as ResultData rows. Each row holds a JSON
 * array as text under a type key such as districts, tagGroups, entrySites or categories. The
 * public getters fetch one row with getResultDataByType, parse its array element by element into
 * model objects through their decoding methods, then filter the objects or turn them into a map. A
 * missing row yields an empty list or map. A parse failure is printed, and the getter returns
 * whatever it had collected before the failure.
 */
package com.lannoro.macauwalk.service;

import com.lannoro.macauwalk.greendao.GreenDaoManager;
import com.lannoro.macauwalk.greendao.ResultDataDao;
import com.lannoro.macauwalk.greendao.model.ResultData;
import com.lannoro.macauwalk.model.Categories;
import com.lannoro.macauwalk.model.District;
import com.lannoro.macauwalk.model.TagGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResultDataService {
    final static String LOG_TAG = "ResultDataService";

    private static ResultDataService instance;

    private ResultDataDao mResultDataDao;

    private ResultDataService() {
    }

    /**
     * Creates the single instance on first use and fetches the DAO from the shared greenDAO
     * session at that point, so GreenDaoManager must be ready before the first call.
     */
    public static ResultDataService getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new ResultDataService();
        instance.mResultDataDao = GreenDaoManager.getInstance().getSession().getResultDataDao();
        return instance;
    }

    /**
     * Uses unique(), so it returns null when no row has this type; the getters treat null as no
     * cached data.
     */
    public ResultData getResultDataByType(String type) {
        return mResultDataDao.queryBuilder().where(
                ResultDataDao.Properties.Type.eq(type)).unique();
    }

    /**
     * insertOrReplace overwrites an existing row with the same key, so storing a fresh response
     * replaces the old one; null is ignored.
     */
    public void storeResultData(ResultData data) {
        if (data == null) {
            return;
        }
        mResultDataDao.insertOrReplace(data);
    }

    public List<District> getDistricts() {
        List<District> list = new ArrayList<>();
        ResultData resultData = getResultDataByType("districts");
        if (resultData != null) {
            JSONArray districtArray;
            try {
                districtArray = new JSONArray(resultData.getText());
                int size = districtArray.length();
                for (int i = 0; i < size; i++) {
                    // Each element is cast to JSONObject. A non-object element throws, and the
                    // catch turns that into an early stop: for example, an array whose third
                    // element is a string returns only the first two districts.
                    JSONObject obj = (JSONObject) districtArray.get(i);
                    District district = new District();
                    district.decoding(obj);
                    list.add(district);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The theme, hotel and restaurant lists all come from the single tagGroups row, each picked by
     * the group's type code.
     */
    public List<TagGroup> getTheme() {
        return getTagGroups("ATTR");
    }

    public List<TagGroup> getHotel() {
        return getTagGroups("HOTEL");
    }

    public List<TagGroup> getRestaurant() {
        return getTagGroups("REST");
    }

    public List<TagGroup> getTagGroups(String classify) {
        List<TagGroup> list = new ArrayList<>();
        ResultData data = getResultDataByType("tagGroups");
        if (data == null) {
            return list;
        }

        JSONArray array;
        try {
            array = new JSONArray(data.getText());
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = (JSONObject) array.get(i);
                TagGroup tagGroup = new TagGroup();
                tagGroup.decoding(obj);
                // classify is the receiver of equals, so groups with no type are skipped instead
                // of throwing.
                if (classify.equals(tagGroup.type)) {
                    list.add(tagGroup);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Maps each entry site's code to its name in array order. A repeated code keeps its first
     * position but takes the later name, because LinkedHashMap does not reorder on re-insert.
     */
    public LinkedHashMap<String, String> getPassAddress() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        ResultData resultData = getResultDataByType("entrySites");
        if (resultData == null) {
            return map;
        }

        try {
            JSONArray jsonArray = new JSONArray(resultData.getText());
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                District address = new District();
                address.decoding(obj);
                map.put(address.code, address.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Keeps the categories whose resourceType exactly equals the argument; the comparison is
     * case-sensitive.
     */
    public List<Categories> findTagsByCategories(String resourceType) {
        List<Categories> result = new ArrayList<>();
        ResultData data = getResultDataByType("categories");
        if (data != null) {
            JSONArray array;
            try {
                array = new JSONArray(data.getText());
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    Categories categories = new Categories();
                    categories.decoding(obj);
                    if (categories.resourceType.equals(resourceType)) {
                        result.add(categories);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
