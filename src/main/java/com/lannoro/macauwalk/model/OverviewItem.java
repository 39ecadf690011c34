/*
 * A child row of an OverviewGroup that holds a title and content and links back to its group. Its
 * group id and full title come from that parent.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.ui.recyclerview.expandable.ChildListItem;
import com.lannoro.macauwalk.util.JSONUtils;

import org.json.JSONObject;

public class OverviewItem implements ChildListItem {

    /**
     * Required parent: getFullTitle and getGroupId dereference it.
     */
    public OverviewGroup group;

    public int index;

    public String title;

    public String content;


    public OverviewItem(OverviewGroup group) {
        this.group = group;
    }

    public void decoding(JSONObject response) {
        // OverviewGroup.decoding overwrites this with the item's position in the array.
        this.index = response.optInt("index", 0);
        this.title = JSONUtils.getString(response, "title");
        this.content = JSONUtils.getString(response, "content");
    }

    /**
     * Example: group "Food" and item "Tea" give "Food > Tea".
     */
    public String getFullTitle() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(group.title);
        buffer.append(" > ");
        buffer.append(title);
        return buffer.toString();
    }

    @Override
    public long getGroupId() {
        return group.getGroupId();
    }

    @Override
    public String getText() {
        return title;
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public int getPos() {
        return index;
    }
}
