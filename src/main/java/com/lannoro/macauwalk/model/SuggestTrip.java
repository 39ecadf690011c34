/*
 * Trip enriched with reviews, tag percentages, a description and thumbnails. The description and
 * thumbnails are both built from the trip's "ATTR" items after the base trip is decoded. The
 * static helper drops trips that have no items.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestTrip extends Trip {

	public String description = "";
	public ArrayList<ResourceReview> reviews;
	public ArrayList<TagItem> tagItems;
	public ArrayList<String> thumbnails;


	/**
	 * Non-static inner class, so each TagItem holds a reference to its enclosing SuggestTrip.
	 */
	public class TagItem implements Serializable {
		public String tag;
		public double percent;

		public TagItem(String tag, double percent) {
			this.tag = tag;
			this.percent = percent;
		}
	}

	/**
	 * Returns at most five entries, as a view of the first five rather than a copy. thumbnails is
	 * set only when the trip has items.
	 */
	public List<String> getThumbnails() {
		return thumbnails.size() > 5 ? thumbnails.subList(0, 5) : thumbnails;
	}

	@Override
	public void decoding(JSONObject json) {
		super.decoding(json);
		
		JSONArray jsonArray = json.optJSONArray("reviews");
		if (jsonArray != null) {
			this.reviews = ResourceReview.decoding(jsonArray);
		}

		JSONObject tagObject = json.optJSONObject("tagPercents");
		if (tagObject != null) {
			this.tagItems = new ArrayList<>();
			// Every key of "tagPercents" becomes one TagItem with its number; a value that is not
			// numeric gives NaN.
			for (Iterator it = tagObject.keys(); it.hasNext();) {
				String key = (String)it.next();
				TagItem obj = new TagItem(key, tagObject.optDouble(key));
				this.tagItems.add(obj);
			}
		}

		// The description and thumbnails are rebuilt only when items exist; otherwise description
		// keeps its "" default and thumbnails stays null.
		if (this.items != null && !this.items.isEmpty()) {
			this.thumbnails = new ArrayList<>();

			StringBuffer sb = new StringBuffer();
			for (TripItem obj : this.items) {
				// Each item's resourceType must be non-null here. Only "ATTR" items count, e.g.
				// two such items "A" and "B" give the description "A>B".
				if (obj.resourceType.equals("ATTR")) {
					sb.append(obj.resourceName).append(">");
					String url = obj.getThumbnail();
					if (!TextUtils.isEmpty(url)) {
						this.thumbnails.add(url);
					}
				}
			}

			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			this.description = sb.toString();
		}
	}

	public static ArrayList<SuggestTrip> decoding(JSONArray jsonArray) {
		if (jsonArray == null) return new ArrayList<>();
		ArrayList<SuggestTrip> rs = new ArrayList<>();
		try {
			int length = jsonArray.length();
			for(int i = 0; i < length; i ++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				SuggestTrip item = new SuggestTrip();
				item.decoding(jsonObject);
				// Trips whose items are null after decoding are left out of the result.
				if (item.items != null) {
					rs.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rs;
	}

}
