/*
 * Models a travel itinerary that moves between JSON and Java fields and also serves as a workspace
 * while resources are being picked for it. decoding fills the public fields and a list of
 * TripItem. encoding(boolean) writes the server form, which uses syncId as "id" and includes the
 * items, or the cache form, which uses the local id and leaves the items out. getJsonData then
 * appends the items in their own cache form. The selection methods share selectedResourceMap,
 * resourceCount, selectedHotelKey and tripDuration. initContainer must run before any of them,
 * because those maps start out null. The display helpers format dates, titles and totals through
 * the app's string resources.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.application.CustomApplication;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.OssUrl;
import com.lannoro.macauwalk.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程
 */
@SuppressWarnings("unused")
public class Trip implements Serializable {

    private final static String LOG_TAG = "Trip";

    private static final long serialVersionUID = 4836759021391103531L;

    public long id;    // 标识

    /**
     * Server-side id. It is written as "id" in the server form, and decoding only fills it while
     * it is still 0.
     */
    public long syncId = 0;

    public String uid = "";    // 用户标识

    /**
     * Starts as "NO_START" and is overwritten by whatever "status" decoding reads.
     */
    public String status = "NO_START";    // 行程状态

    public String title;    // 标题

    public Date updateTime;    // 更新时间

    public Date startTime; // 开始时间

    public int days = 0;    // 天数

    public int persons;    // 多少人出行

    public int rooms;    // 多少间房

    public int compact;    // 紧凑度

    public String remark;    // 备注

    public String logo = "";    // logo

    public String userLogo;    // 用户logo

    public String shareUrl;

    public String entrySite = "";    // 起始游览点

    public int itemCount;

    public int attrHeat = 2;  // 热门度

    /**
     * A value of -1 means no level is chosen; encoding then leaves out restChoice.
     */
    public int restLevel = -1;  // 用餐等级

    /**
     * A value of -1 means no hotel type is chosen; encoding then leaves out hotelChoice.
     */
    public int hotelType = -1;    // 酒店类型

    public String restChoice;

    public String hotelChoice = "";    // 酒店因子

    public List<String> theme = new ArrayList<>();   // 行程主题集合

    public TimeRange playTime;  // 每日游玩时间

    public ArrayList<TripItem> items;  // 行程项

    /**
     * Planned minutes, computed by initContainer as days times the daily play minutes.
     */
    private int planDuration;   // 计划时间

    /**
     * Running total of the durations of the selected resources. addResource and removeResource
     * change it, and checkPlayTime and calculateCompact read it.
     */
    private int tripDuration;  // 游玩时间

    private LinkedHashMap<String, Resource> selectedResourceMap;    // 已选资源Map

    /**
     * For "HOTEL" the count is held at 1, because only one hotel stays selected.
     */
    private LinkedHashMap<String, Integer> resourceCount;   // 已选资源数量 key: HOTEL REST ATTR, value: count

    private String selectedHotelKey;    // 已选酒店

    /**
     * decoding(String) clears this so that one decode does not copy the JSON "id" into syncId.
     * decoding(JSONObject) sets it back to true afterwards.
     */
    private boolean isSetSyncId = true;

    private String signature;
    private String userThumbnail = "";
    private String thumbnail = "";

    public Trip() {
    }

    public Trip(Date start, Date end, int _persons, int _rooms, String _entrySite) {
        startTime = start;
        // The number of days comes from TimeUtils.daysOfTwo on the two dates, so the end date
        // itself is not stored.
        days = TimeUtils.daysOfTwo(start, end);
        persons = _persons;
        rooms = _rooms;
        entrySite = _entrySite;
    }

    public String getDarkLogo() {
        // Builds an OSS image URL with contrast lowered by 50, or returns "" when there is no
        // logo.
        return TextUtils.isEmpty(logo) ? "" : OssUrl.build(logo).appendContrast(-50).end();
    }

    public static void sortById(List<Trip> data) {
        if (data != null) {
            Collections.sort(data, new Comparator<Trip>() {
                @Override
                public int compare(Trip lhs, Trip rhs) {
                    // Sorts in descending id order. Comparing instead of subtracting keeps long
                    // ids from overflowing the int result.
                    return (lhs.id > rhs.id) ? -1 : ((lhs.id < rhs.id) ? 1 : 0);
                }
            });
        }
    }

    /**
     * 生成 行程时间段 字符串
     */
    public static String formatTripTime(Date startTime, Date endTime) {
        if (startTime == null) return "";

        StringBuffer sb = new StringBuffer();
        sb.append(TimeUtils.formatDate(startTime));
        // A null end, or an end on the same day as the start, yields the start date alone.
        if(endTime != null && !TimeUtils.isSameDay(startTime, endTime)) {
            sb.append(" ～ ");
            sb.append(TimeUtils.formatDate(endTime));
        }

        return sb.toString();
    }

    public static ArrayList<Trip> decodingList(JSONArray array) {
        if(array == null) return new ArrayList<>();

        ArrayList<Trip> list = new ArrayList<>();
        JSONObject object;
        try {
            for (int i = 0, len = array.length(); i < len; i++) {
                // A non-object element throws here. The catch below then ends the loop and returns
                // the trips parsed so far.
                object = (JSONObject) array.get(i);
                Trip trip = new Trip();
                trip.decoding(object);
                list.add(trip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

	/*
     * 用于向服务器申请同步时
	 */
	public static JSONArray encodingSync(List<Trip> trips) {
		JSONArray array = new JSONArray();
		if (trips == null || trips.isEmpty()) {
			return array;
		}
		try {
			for (int i = 0, len = trips.size(); i < len; i++) {
				// Uses the server form, so each entry carries syncId as "id" together with its
				// trip items.
				array.put(i, trips.get(i).encoding());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

    private JSONObject encoding(boolean isCache) {
        JSONObject object = new JSONObject();
        try {
            // The cache form keeps the local id, and the server form sends syncId under the same
            // key.
            object.put("id", isCache ? id : syncId);
            object.put("status", status);
            object.put("uid", uid);
            object.put("title", title);
            // A null date makes the value null, and org.json then leaves the key out.
            object.put("updateTime", updateTime != null ? updateTime.getTime() : null);
            object.put("startTime", startTime != null ? startTime.getTime() : null);
            object.put("days", days);
            object.put("persons", persons);
            object.put("rooms", rooms);
            object.put("compact", compact);
            object.put("remark", remark);
            object.put("logo", logo);
            object.put("userLogo", userLogo);
            object.put("shareUrl", shareUrl);
            object.put("attrHeat", attrHeat);
            object.put("themes", JSONUtils.encoding((ArrayList<String>) theme));

            object.put("restLevel", restLevel);
            // restChoice is only sent when a level is set and the choice is not empty. hotelChoice
            // below follows the same rule.
            if (restLevel != -1 && !TextUtils.isEmpty(restChoice)) {
                object.put("restChoice", restChoice);
            }

            object.put("hotelType", hotelType);
            if (hotelType != -1 && !TextUtils.isEmpty(hotelChoice)) {
                object.put("hotelChoice", hotelChoice);
            }
            if (!TextUtils.isEmpty(entrySite)) {
                object.put("entrySite", entrySite);
            }
            if (playTime != null) {
                object.put("playTime", playTime.encoding());
            }
            // The server form embeds the items in their server form. The cache form leaves them
            // out here, and getJsonData adds them.
            if (!isCache && items != null && !items.isEmpty()) {
                JSONArray array = new JSONArray();
                for (int i = 0, len = items.size(); i < len; i++) {
                    array.put(i, items.get(i).encoding(false));
                }
                object.put("tripItems", array);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Callers treat null as an encoding failure.
            return null;
        }
        return object;
    }

    /**
     * 解析Json
     */
    public void decoding(JSONObject object) {
        // With syncId still 0 and the flag set, the JSON "id" becomes syncId. Otherwise syncId is
        // kept and the flag is restored to true.
        if (syncId == 0 && isSetSyncId) {
            syncId = object.optLong("id", 0);
        } else {
            isSetSyncId = true;
        }
        status = JSONUtils.getString(object, "status");
        uid = JSONUtils.getString(object, "uid");
        title = JSONUtils.getString(object, "title");
        updateTime = TimeUtils.parseTime(object.optLong("updateTime"));
        startTime = TimeUtils.parseTime(object.optLong("startTime"));
        days = object.optInt("days", 0);
        persons = object.optInt("persons", 0);
        rooms = object.optInt("rooms", 0);
        compact = object.optInt("compact", 0);    // 紧凑度
        itemCount = object.optInt("itemCount", 0);
        remark = JSONUtils.getString(object, "remark");
        logo = JSONUtils.getString(object, "logo");
        shareUrl = JSONUtils.getString(object, "shareUrl");
        userLogo = JSONUtils.getString(object, "userLogo");
        // These defaults of -1 and 2 match the field initialisers, so missing keys give the same
        // state as a new Trip.
        hotelType = object.optInt("hotelType", -1);
        restLevel = object.optInt("restLevel", -1);
        restChoice = JSONUtils.getString(object, "restChoice");
        hotelChoice = JSONUtils.getString(object, "hotelChoice");
        attrHeat = object.optInt("attrHeat", 2);
        theme = JSONUtils.decodingList(object.optJSONArray("themes"));
        JSONObject playObject = object.optJSONObject("playTime");
        if (playObject != null) {
            playTime = new TimeRange();
            playTime.decoding(playObject);
        }

        // items is only replaced when the array has entries. A missing or empty array keeps the
        // previous list.
        JSONArray array = object.optJSONArray("tripItems");
        if (array != null && array.length() > 0) {
            items = new ArrayList<>();
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject itemObject = (JSONObject) array.opt(i);
                if (itemObject != null) {
                    TripItem item = new TripItem();
                    item.decoding(itemObject);
                    // Items without a positive resourceId or without a resourceType are dropped.
                    if (item.resourceId > 0 && !TextUtils.isEmpty(item.resourceType)) {
                        items.add(item);
                    }
                }
            }
        }

        // 当服务器未返回 logo 时，尝试使用 item 中的 logo 作为封面。
        if(TextUtils.isEmpty(logo) && !EmptyUtils.isEmptyList(items)) {
            // The first item that has a logo becomes the cover. Returning here is safe because
            // this is the last step of decoding.
            for(TripItem item : items) {
                if(!TextUtils.isEmpty(item.logo)) {
                    logo = item.logo;
                    return;
                }
            }
        }
    }

    public boolean decoding(String tripJson) {
        try {
            // Cleared before parsing so that the nested decode keeps the current syncId.
            isSetSyncId = false;
            decoding(new JSONObject(tripJson));
        } catch (JSONException e) {
            // Restored on a parse failure, since the nested decode never ran to reset it.
            isSetSyncId = true;
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void initContainer() {
        selectedResourceMap = new LinkedHashMap<>();
        resourceCount = new LinkedHashMap<>();

        // 未设置每日游玩时间时，默认每日 720 分钟
        int daylyMinutes = playTime != null ? playTime.getDistanceMinute() : 720;
        // For example, days 3 with no playTime gives 3 × 720 = 2160 minutes. tripDuration is not
        // reset here.
        planDuration = getDays() * daylyMinutes;
    }

    /**
     * 取出缩略图
     */
    public String getUserThumbnail() {
        // Cached after the first non-empty result, so a later change to userLogo does not refresh
        // it. getThumbnail caches logo the same way.
        if(TextUtils.isEmpty(userThumbnail)) {
            userThumbnail = GlobalConsts.getThumbnail(userLogo);
        }
        return userThumbnail;
    }

    public String getThumbnail() {
        if(TextUtils.isEmpty(thumbnail)) {
            thumbnail = GlobalConsts.getThumbnail(logo);
        }
        return thumbnail;
    }

    public String getThumbnail(int h, int w) {
        return GlobalConsts.getThumbnail(logo, h ,w);
    }

    public int getDays() {
        return days;
    }

    /**
     * 获取结束日期
     */
    public Date getEndTime() {
        // For example, days 3 gives start plus 2 days. When days is 1 or less, the start date is
        // returned.
        return (startTime == null) ? null :((days > 1) ? TimeUtils.addDay(startTime, days - 1) : startTime);
    }

    public LinkedHashMap<String, Resource> getResourceMap() {
        return selectedResourceMap;
    }

    /**
     * 添加资源时，判断时间是否超过
     */
    public boolean checkPlayTime(Resource resource) {
        // Returns true when adding would exceed the plan. For example, 600 + 150 = 750 > 720 gives
        // true.
        return (tripDuration + resource.duration) > planDuration;
    }

    public int getTripDuration() {
        return tripDuration;
    }

    public int getPlanDuration() {
        return planDuration;
    }

    /**
     * 取出计划时间整数
     */
    public int getPlanHour() {
        // Rounds half up, so 150 minutes gives 2.5, which becomes 3.
        double dft = getPlanDuration() / 60d;
        return (int) Math.round(dft);
    }

    /**
     * 取出游玩时间
     */
    public int getPlayHour() {
        double dft = getTripDuration() / 60d;
        return (int) Math.round(dft);
    }

    /**
     * 计算行程紧凑度
     *
     * @return 1 : 放松舒展
     * 2 : 紧凑饱满
     * 3 : 比较紧凑
     */
    public int calculateCompact() {
        double totalTime = tripDuration * 1d;
        double full = planDuration;
        // For example, 1200 / 2160 ≈ 0.56 gives 2. A planDuration of 0 gives Infinity or NaN, and
        // both fall through to 3.
        double ratio = totalTime / full;
        if (ratio <= 0.5) {
            return 1;
        } else if (ratio <= 0.8) {
            return 2;
        } else {
            return 3;
        }
    }

    public boolean isSelectedResource(Resource resource) {
        return isSelectedResource(resource.key);
    }

    public boolean isSelectedResource(String key) {
        // Requires initContainer first, otherwise selectedResourceMap is null.
        Resource exist = selectedResourceMap.get(key);
        return exist != null;
    }

    private void addResourceCount(String type) {
        Integer count = resourceCount.get(type);
        // A hotel always resets the count to 1, because the previous hotel is replaced rather than
        // added to.
        if (type.equals("HOTEL")) {
            resourceCount.put(type, 1);
        } else {
            resourceCount.put(type, (count != null) ? (count + 1) : 1);
        }
    }

    private void subtractResourceCount(String type) {
        Integer count = resourceCount.get(type);
        // Never lets the count drop below zero.
        if (count != null && count != 0) {
            resourceCount.put(type, count - 1);
        }
    }

    /**
     * 根据类型获取已选资源的数量
     */
    public int getSelectionCount(String type) {
        return (resourceCount.get(type) == null) ? 0 : resourceCount.get(type);
    }

    private void addDuration(int duration) {
        tripDuration += duration;
    }

    private void subtractDuration(int duration) {
        tripDuration -= duration;
    }

    /**
     * 添加资源到已选列表中，如果成功添加，返回1
     */
    public int addResource(Resource resource) {
        // A duplicate key returns 0 and changes nothing.
        if (isSelectedResource(resource.key)) {
            return 0;
        }
        addDuration(resource.duration); // 时间叠加
        addResourceCount(resource.resourceType);  // 资源数量叠加
        if (resource.resourceType.equals("HOTEL")) {    // 当资源为酒店时，删除原酒店并标记新酒店的key
            if (!TextUtils.isEmpty(selectedHotelKey)) {
                // The old hotel's duration is subtracted and its map entry removed; the hotel
                // count stays pinned.
                subtractDuration(selectedResourceMap.get(selectedHotelKey).duration);
                // removeResource(String) clears selectedHotelKey, so the new key is set only after
                // this call.
                removeResource(selectedHotelKey);
            }
            selectedHotelKey = resource.key;
        }
        // Stored in insertion order, because the map is a LinkedHashMap.
        selectedResourceMap.put(resource.key, resource);
        return 1;
    }

    /**
     * Same steps as the Resource overload, but the map stores a new Resource built from the item,
     * and nothing is returned.
     */
    public void addResource(TripItem item) {
        if (isSelectedResource(item.getKey())) {
            return;
        }
        addDuration(item.duration); // 时间叠加
        addResourceCount(item.resourceType);  // 资源数量叠加
        if (item.resourceType.equals("HOTEL")) {    // 当资源为酒店时，删除原酒店并标记新酒店的key
            if (!TextUtils.isEmpty(selectedHotelKey)) {
                subtractDuration(selectedResourceMap.get(selectedHotelKey).duration);
                removeResource(selectedHotelKey);
            }
            selectedHotelKey = item.getKey();
        }
        selectedResourceMap.put(item.getKey(), new Resource(item));
    }

    /**
     * 从已选资源列表中删除资源
     */
    public void removeResource(Resource resource) {
        // Duration and count are only reduced for a selected resource. The key is removed either
        // way.
        if (isSelectedResource(resource)) {
            subtractDuration(resource.duration);
            subtractResourceCount(resource.getType());  // 资源数量递减
        }
        removeResource(resource.key);
    }

    public void removeResource(String key) {
        // Forgets the hotel key when the hotel itself is removed, so a later hotel add does not
        // subtract it again.
        if (key.equals(selectedHotelKey)) {
            selectedHotelKey = null;
        }
        selectedResourceMap.remove(key);
    }

    public String getSelectedHotelKey() {
        return selectedHotelKey;
    }

    public String getSignature() {
        return getSignature(true);
    }

    /**
     * Without isReset, an existing signature is reused. The no-arg overload always makes a new
     * UUID.
     */
    public String getSignature(boolean isReset) {
        if (!TextUtils.isEmpty(signature) && !isReset) {
            return signature;
        }

        signature = UUID.randomUUID().toString();
        return signature;
    }

    /**
     * 获取行程的天数集合
     */
    public List<Date> getDayList() {
        // An empty list is returned when there is no start date or days is 0.
        return (startTime == null || days == 0) ? new ArrayList<Date>() : TimeUtils.getDays(startTime, days);
    }

    /**
     * 获取一条长标签（日期，天数）
     */
    public String getTriptimeLabel() {
        if(startTime == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append(TimeUtils.formatDate(startTime, CustomApplication.getInstance().getString(R.string.month_format)));
        // The range and the day count are only added for trips longer than one day.
        if(days > 1) {
            Date end = getEndTime();
            sb.append(" - ");
            sb.append(TimeUtils.formatDate(end, CustomApplication.getInstance().getString(R.string.month_format)));
            sb.append(", ");
            sb.append(CustomApplication.getInstance().getString(R.string.trip_days, getDays()));
        }

        return sb.toString();
    }

    /**
     * 获取行程文字
     */
    public String getTripText() {
        if(startTime == null) {
            return "";
        }

        // Uses month_format when the start falls in the current year, and trip_date_format
        // otherwise.
        boolean self = TimeUtils.isSameYear(new Date(), startTime);
        return CustomApplication.getInstance().getString(R.string.trip_text_label,
                getDays(), itemCount, TimeUtils.formatDate(startTime, CustomApplication.getInstance().getString((self ? R.string.month_format : R.string.trip_date_format))));
    }

    public String getDefaultTripTitle() {
        // Picks the singular string for 1 day, the plural for more, and "" for 0 or fewer.
        // getTripDefaultTitle repeats the same logic.
        return (days == 1) ? CustomApplication.getInstance().getString(R.string.trip_title_day, "" + days) : ((days > 1) ? CustomApplication.getInstance().getString(R.string.trip_title_days, "" + days) : "");
    }

    /**
     * 获取行程时间段字符串
     */
    public String getTripTimeFormat() {
        if(startTime == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append(TimeUtils.formatDate(startTime));
        // Unlike formatTripTime, the end here is derived from days rather than passed in.
        if(days > 1) {
            Date end = getEndTime();
            sb.append(" ～ ");
            sb.append(TimeUtils.formatDate(end));
        }

        return sb.toString();
    }

    public boolean tripItemIsEmpty() {
        return (items == null || items.isEmpty());
    }

    /**
     * 追加行程子项名称
     */
    public String appendResourceName() {
        if(tripItemIsEmpty()) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        for(TripItem item : items) {
            sb.append(item.resourceName).append(">");
        }
        // Drops the trailing '>', so the names A and B give "A>B".
        sb.deleteCharAt(sb.length() -1);

        return sb.toString();
    }

    /**
     * 获取行程 的费用
     */
    public double getTripExpenses() {
        return getExpenses(null);
    }

    public double getHotelExpenses() {
        return getExpenses("HOTEL");
    }

    public double getRestExpenses() {
        return getExpenses("REST");
    }

    public double getAttrExpenses() {
        return getExpenses("ATTR");
    }

    private double getExpenses(String resourceType) {
        if(tripItemIsEmpty()) {
            return 0;
        }

        double total = 0;
        // A null or empty type sums the expenses of every item. Otherwise only items of that type
        // are summed.
        if(TextUtils.isEmpty(resourceType)) {
            for(TripItem item : items) {
                total += item.expenses;
            }
        } else {
            for(TripItem item : items) {
                if(TextUtils.equals(item.resourceType, resourceType)) {
                    total += item.expenses;
                }
            }
        }

        return total;
    }

    public String getTripDefaultTitle() {
        return (days == 1) ? CustomApplication.getInstance()
                                    .getString(R.string.trip_title_day, "" + days) :
                            ((days > 1) ? CustomApplication.getInstance()
                                                    .getString(R.string.trip_title_days, "" + days) : "");
    }

    public JSONObject encoding() {
        return encoding(false);
    }

    public String getJsonData() {
        JSONObject object = encoding(true);
        // Returns "" when the trip has no items, even though the trip fields encoded.
        if (object == null || items == null || items.isEmpty()) {
            return "";
        }
        try {
            JSONArray array = new JSONArray();
            for (int i = 0, len = items.size(); i < len; i++) {
                array.put(i, items.get(i).encoding(true));
            }
            object.put("tripItems", array);
        } catch (Exception e) {
            // 行程项编码失败时返回不含行程项的数据
        }

        return object.toString();
    }

    public String getCacheData() {
        // Cache form of the trip fields alone, without items.
        JSONObject object = encoding(true);
        if(object == null) {
            return "";
        }
        return object.toString();
    }
}
