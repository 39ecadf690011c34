/*
 * Represents one parent row of an expandable list, with a title and its child OverviewItems,
 * decoded from JSON. Each child keeps a back reference to its group and takes its position in the
 * array as its index. The child titles are joined into a description for the collapsed row.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.ui.recyclerview.expandable.ParentListItem;
import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OverviewGroup implements ParentListItem {

    public long id;

    public String title;

    public List<OverviewItem> items = new ArrayList<>();

    /**
     * Child titles joined with "-", or "" when there are no child titles.
     */
    public String itemsDescription = new String();

    public boolean expanded;



    /**
     * Items are appended to the existing list, so decoding the same group twice duplicates them.
     */
    public void decoding(JSONObject response) {
        this.id = response.optLong("id");
        this.title = JSONUtils.getString(response, "title");
        JSONArray jsonArray = response.optJSONArray("items");
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            StringBuffer itemsNameBuff = new StringBuffer();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                if (jsonObject != null) {
                    OverviewItem item = new OverviewItem(this);
                    item.decoding(jsonObject);
                    // Set after item.decoding, so the array position replaces any "index" value
                    // that the item read from JSON.
                    item.index = i;
                    this.items.add(item);
                    itemsNameBuff.append(item.title).append("-");
                }
            }
            if (itemsNameBuff.length() > 0) {
                // Drops the trailing "-", so titles "A" and "B" give "A-B".
                itemsNameBuff.deleteCharAt(itemsNameBuff.length() - 1);
                itemsDescription = itemsNameBuff.toString();
            }
        }
    }

    public static List<OverviewGroup> decoding(JSONArray jsonArray) {
        List<OverviewGroup> overviewGroups = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            JSONObject jsonObject;
            for (int i = 0; i < length; i++) {
                try {
                    jsonObject = jsonArray.optJSONObject(i);
                    OverviewGroup group = new OverviewGroup();
                    group.decoding(jsonObject);
                    overviewGroups.add(group);
                } catch (Exception e) {
                    e.printStackTrace();
                    return overviewGroups;
                }
            }
        }
        return overviewGroups;
    }

    @Override
    public List<?> getChildItemList() {
        return items;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return expanded;
    }

    @Override
    public String getText() {
        return title;
    }

    @Override
    public long getGroupId() {
        return id;
    }

    @Override
    public String getTextDescription() {
        return itemsDescription;
    }
}
