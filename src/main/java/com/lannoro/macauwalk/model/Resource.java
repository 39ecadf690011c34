/*
 * Holds one place (resource) that is decoded from a server JSON object and encoded back to JSON.
 * The two-argument decoding fills every field, builds the lookup key from type and id, and can
 * also work out the distance from the user's saved position. The thumbnail is derived from the
 * logo the first time it is asked for, then cached. It is copied into the location's images while
 * decoding. The static helpers turn a JSON array into a list, stopping at the first item that
 * fails.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resource {
	public Long id;
	public String resourceType;
	public String name;
	public boolean favorited;
	public long favoriteId;
	public Location location;
	public float rating;
	public String shareUrl;
	public ArrayList<String> photos;

	public long visit;
	public long favorite;
	public long operationTime;
	public double referencePrice;
	public int duration;
	public boolean ticket;

	public List<Categories.SubCategories> subCategoriesList = new ArrayList<>();

	public boolean needed;
	public boolean recommended;
	public String recommendedReason;

	public String logo = "";
	/**
	 * Filled lazily by getThumbnail from logo; an empty value means "not yet derived".
	 */
	private String thumbnail = "";
	public String key;

	public Resource () {}

    public Resource(String resourceType) {
        this.resourceType = resourceType;
    }

	public boolean isRestaurant() {
		return TextUtils.equals(resourceType, "REST");
	}

	public boolean isHotel() {
		return TextUtils.equals(resourceType, "HOTEL");
	}

	public String getType() {
		return this.resourceType;
	}

	public boolean hasPhoto() {
		return this.photos != null && !this.photos.isEmpty();
	}

	/**
	 * Computes the thumbnail from logo only while the cached value is empty, so changing logo
	 * afterwards leaves the earlier thumbnail in place.
	 */
	public String getThumbnail() {
		if (TextUtils.isEmpty(this.thumbnail)) {
			this.thumbnail = GlobalConsts.getThumbnail(this.logo);
		}
		return this.thumbnail;
	}

	public boolean isNeeded() {
		return this.needed;
	}

	public boolean isRecommended() {
		// Derived from rating alone, not from the recommended field: a rating of 4.5 gives false
		// and 5.0 gives true.
		return this.rating >= 5;
	}

	/**
	 * Builds a lightweight Resource from a trip entry, so only the id, type, name, key, duration,
	 * logo and location are set.
	 */
	public Resource(TripItem pre) {
		id = pre.resourceId;
		resourceType = pre.resourceType;
		name = pre.resourceName;
		key = GlobalConsts.getKey(resourceType, id);

		duration = pre.duration;
		logo = pre.logo;
		location = new Location(pre);

	}

	/**
	 * Decodes without the distance step, because it passes containRange as false.
	 */
	public void decoding(JSONObject json) throws JSONException {
		decoding(json, false);
	}

	public void decoding(JSONObject json, boolean containRange) {
		this.id = json.optLong("id");
		this.resourceType = JSONUtils.getString(json, "type");
		this.referencePrice = json.optDouble("referencePrice");
		this.name = JSONUtils.getString(json, "name");
		this.rating = (float)json.optDouble("score", 0);
		// The key is built only after id and resourceType are read, since it depends on both.
		this.key = GlobalConsts.getKey(resourceType, id);

		this.operationTime = json.optLong("operationTime", 0L);
		this.ticket = json.optBoolean("ticket", false);

		JSONObject jsonObject = json.optJSONObject("location");
		if (jsonObject != null) {
			this.location = new Location();
			this.location.decoding(jsonObject);
			// Distance is worked out only on request, and only when a valid saved position exists;
			// otherwise the location keeps whatever distance it had.
			if (containRange) {
				MyLocation myLocation = AppSetting.getInstance().getLocation();
				if (myLocation != null && myLocation.validPoint()) {
					this.location.calculateDistance(myLocation.latitude, myLocation.longitude);
				}
			}
		}
		this.duration = json.optInt("duration");

		this.logo = JSONUtils.getString(json, "logo");
		// Reads logo first, then calls getThumbnail, which caches the derived value. The
		// location's images then reuse that same thumbnail.
		if (this.location != null && (!TextUtils.isEmpty(this.logo) || !TextUtils.isEmpty(this.getThumbnail()))) {
			this.location.images = this.getThumbnail();
		}

		JSONArray jsonArray = json.optJSONArray("photos");
		if (jsonArray != null && jsonArray.length() > 0) {
			this.photos = JSONUtils.decodingList(jsonArray);
		}

		this.visit = json.optInt("visit");
		this.favorite = json.optInt("favorite");
		this.favorited = json.optBoolean("favorited");
		this.favoriteId = json.optLong("favoriteId", 0);
		this.needed = json.optBoolean("needed");
		this.recommended = json.optBoolean("recommended");
		this.recommendedReason = JSONUtils.getString(json, "recommendedReason");
		this.shareUrl = JSONUtils.getString(json, "shareUrl");

		JSONArray subCategoriesArray = json.optJSONArray("subCategories");
		if (subCategoriesArray != null && subCategoriesArray.length() > 0) {
			int length = subCategoriesArray.length();
			// The list is cleared only when the JSON holds at least one subcategory; an absent or
			// empty array keeps the existing entries.
			this.subCategoriesList.clear();
			for (int i = 0; i < length; i++) {
				Categories.SubCategories item = new Categories.SubCategories();
				JSONObject itemObject = subCategoriesArray.optJSONObject(i);
				item.decoding(itemObject);
				this.subCategoriesList.add(item);
			}
		}
	}

	/**
	 * Any exception while building the object makes the method return null instead of a partial
	 * object. Location, logo, subcategories and photos are written only when present.
	 */
	public JSONObject encoding() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id", id);
			json.put("name", name);
			json.put("rating", rating);
			json.put("visit", visit);
			json.put("favorite", favorite);
			json.put("favorited", favorited);
			json.put("favoriteId", favoriteId);
			json.put("needed", needed);
			json.put("recommended", recommended);
			json.put("recommendedReason", recommendedReason);

			if (location != null) {
				json.put("location", location.encoding());
			}

			json.put("duration", duration);
			if (!TextUtils.isEmpty(logo)) {
				json.put("logo", logo);
			}

			if (subCategoriesList != null && !subCategoriesList.isEmpty()) {
				json.put("subCategories", Categories.SubCategories.encoding(subCategoriesList));
			}
			
			if (photos != null) {
				json.put("photos", JSONUtils.encoding(photos));
			}

		} catch (Exception e) {
			json = null;
		}
		return json;
	}

	/**
	 * Joins subcategory names with commas and drops the trailing comma, e.g. "Cafe" and "Bar" give
	 * "Cafe,Bar"; an empty list gives "".
	 */
	public String getSubCategoriesSting() {
		StringBuffer sb = new StringBuffer();
		for (Categories.SubCategories subCategories : subCategoriesList) {
			sb.append(subCategories.name).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * The resourceType argument is only an initial value, because decoding reassigns resourceType
	 * from the item's "type" field. On an exception the items decoded so far are returned.
	 */
	public static ArrayList<Resource> decoding(String resourceType, JSONArray jsonArray) {
		if (jsonArray == null) return new ArrayList<>();
		ArrayList<Resource> rs = new ArrayList<>();
		try {
			int length = jsonArray.length();
			JSONObject item;
			Resource o;
			for(int i = 0; i < length; i ++) {
				item = (JSONObject) jsonArray.get(i);
				o = new Resource(resourceType);
				o.decoding(item, true);
				rs.add(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rs;
	}
	
	/**
	 * Takes each item's type from its own "type" field and decodes it with the distance step.
	 */
	public static ArrayList<Resource> decodingList(JSONArray jsonArray) {
		if (jsonArray == null) return new ArrayList<>();
		ArrayList<Resource> rs = new ArrayList<>();
		try {
			int length = jsonArray.length();
			JSONObject item;
			Resource o;
			for(int i = 0; i < length; i ++) {
				item = (JSONObject) jsonArray.get(i);
				o = new Resource( JSONUtils.getString(item, "type"));
				o.decoding(item, true);
				rs.add(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rs;
	}
}
