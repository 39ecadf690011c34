/*
 * Holds the app's shared constants. These include intent and preference key strings, request and
 * permission codes, and the server codes for errors, resources, orders, payments, shipping and
 * trips. Several nested classes also build maps from those codes to display text when they first
 * load. All display text comes through getString, which asks CustomApplication.getInstance() for a
 * string resource, so the application instance must exist before any class with such an
 * initializer is first used. The text is resolved once, at class load, and stored as plain
 * Strings, so the maps keep the language that was active at that moment.
 */
package com.lannoro.macauwalk.consts;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.application.CustomApplication;
import com.lannoro.macauwalk.model.ImageItem;
import com.lannoro.macauwalk.util.OssUrl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Abstract, with only static members and nested classes, so callers use it without creating
 * instances.
 */
public abstract class GlobalConsts {
    public static final boolean DEBUG = true;
    public static final String API_VERSION = "1";

    public static final double DEFAULT_LATITUDE = 22.215884D;
    public static final double DEFAULT_LONGITUDE = 113.553986D;
    /**
     * 1000 * 60 evaluates to 60,000, which is one minute if read as milliseconds.
     */
    public static final int VALID_TIME = 1000 * 60;

    public static final int IMAGE_REVIEW_MAX_COUNT = 6;
    /**
     * 5000 is five seconds if read as milliseconds.
     */
    public static final int SLIDE_SHOW_VIEW_LOOPER_TIME = 5000;

    /**
     * Built during GlobalConsts static initialization, before the gender and district maps are
     * filled. It is a single shared instance, so every place that references addItem holds the
     * same object.
     */
    public static final ImageItem addItem = new ImageItem(R.drawable.ic_add_image);

    /**
     * Used by every static initializer in this file. CustomApplication.getInstance() must already
     * return the running application when those initializers run, or class loading fails with the
     * exception the call throws.
     */
    public static String getString(int resId) {
        return CustomApplication.getInstance().getString(resId);
    }

    /**
     * Maps gender codes sent as "M" and "F" to localized labels. The map is public and mutable, so
     * any caller can change the shared contents.
     */
    public static final ArrayMap<String, String> genders = new ArrayMap<>();

    static {
        // Static initializers run in textual order, so this block must stay after the declaration
        // of genders that it fills.
        genders.put("M", getString(R.string.man));
        genders.put("F", getString(R.string.female));
    }

    /**
     * Never returns null. Both a null or empty key and an unknown key give "". For example, "F"
     * gives the R.string.female text and "X" gives "".
     */
    public static String getGenderName(String genderKey) {
        if (TextUtils.isEmpty(genderKey)) {
            return "";
        }
        String name = genders.get(genderKey);
        return name == null ? "" : name;
    }

    /**
     * Maps district codes "M", "T", "CT" and "C" to localized names. There is no safe getter like
     * getGenderName, so a direct get on an unknown code returns null.
     */
    public static final ArrayMap<String, String> districts = new ArrayMap<>();

    static {
        districts.put("M", getString(R.string.macau_peninsula));
        districts.put("T", getString(R.string.taipa));
        districts.put("CT", getString(R.string.cotai));
        districts.put("C", getString(R.string.coloane));
    }

    /**
     * Joins type and id with a dot, so ("ATTR", 42) gives "ATTR.42". A null type is appended as
     * the text "null", which gives "null.42".
     */
    public static String getKey(String resourceType, long resourceId) {
        return new StringBuffer()
                .append(resourceType)
                .append('.')
                .append(resourceId)
                .toString();
    }


    /**
     * Shorthand for a 300 by 300 resize.
     */
    public static String getThumbnail(String url) {
        return getThumbnail(url, 300, 300);
    }

    /**
     * A null or empty url returns "" without touching OssUrl. Otherwise h and w go to appendResize
     * in that order, and end() produces the final string.
     */
    public static String getThumbnail(String url, int h, int w) {
        return TextUtils.isEmpty(url) ? "" : OssUrl.build(url).appendResize(h, w).end();
    }

    /**
     * Key strings for values passed between screens and stored locally. The string value is what
     * matters, not the field name: ROFILE_EDIT_DATA, for instance, holds "EditProfileData".
     * Changing a value stops the code from finding anything passed or saved under the old string.
     */
    public static class Extra {
        public final static String TRIP_JSONDATA = "com.lannoro.macauwalk.TripJsonData";
        public final static String TRIP = "com.lannoro.macauwalk.Trip";
        public final static String TRIP_ID = "com.lannoro.macauwalk.TripId";
        public final static String TRIP_SYNCID = "com.lannoro.macauwalk.TripSyncId";
        public final static String TRIP_TEMPLATE_ID = "com.lannoro.macauwalk.TripTemplateId";
        public final static String TRIP_DAYS = "com.lannoro.macauwalk.TripDays";
        public final static String TRIP_LIST = "com.lannoro.macauwalk.SuggesTrips";
        public final static String TRIP_SUGGEST = "com.lannoro.macauwalk.Sugges";
        public final static String TRIP_EDIT = "com.lannoro.macauwalk.TripEdit";
        public final static String TRIP_OPTIMIZE = "com.lannoro.macauwalk.TripOptimize";
        public final static String TRIP_JOIN = "com.lannoro.macauwalk.TripJoin";

        public final static String OVERVIEW_ID = "com.lannoro.macauwalk.OverviewId";
        public final static String RECOMMEND_ID = "com.lannoro.macauwalk.recommend_id";

        public final static String TITLE = "com.lannoro.macauwalk.Title";
        public final static String SEARCH_TYPE = "com.lannoro.macauwalk.SearchType";
        public final static String SEARCH_KEYWORD = "com.lannoro.macauwalk.SearchKeyword";
        public final static String SEARCH_HISTORY = "com.lannoro.macauwalk.SearchHistory";
        public final static String SEARCH_HISTORY_PRODUCT = "com.lannoro.macauwalk.SearchHistoryProduct";
        public final static String SEARCH_RESOURCE_HISTORY = "com.lannoro.macauwalk.SearchResourceHistory";
        public final static String RESOURCE_ID = "com.lannoro.macauwalk.ResourceId";
        public final static String RESOURCE_TYPE = "com.lannoro.macauwalk.ResourceType";
        public final static String PRODUCT_ID = "com.lannoro.macauwalk.product_id";
        public final static String PRODUCT_ITEM = "com.lannoro.macauwalk.product_item";
        public final static String PRODUCT_CODE = "com.lannoro.macauwalk.product_code";
        public final static String PRODUCT_ACTION = "com.lannoro.macauwalk.product_action";

        public final static String PRODUCT_SETTLE = "com.lannoro.macauwalk.product_settle";

        public final static String FILE_PROVIDER = "com.lannoro.macauwalk.fileProvider";

        public final static String EMAIL_SHAREDPREFERENCES = "com.lannoro.macauwalk.email";//邮箱
        public final static String SEARCH_FINSH_TO_RESULT = "com.lannoro.macauwalk.searchFinshToResult";//返回搜索结果

        public final static String IMAGES = "com.lannoro.macauwalk.Images";
        public final static String IMAGE_INDEX = "com.lannoro.macauwalk.ImageIndex";

        public final static String RESOURCE_BUNDLE = "com.lannoro.macauwalk.ResourceBundle";
        public final static String RESOURCE = "com.lannoro.macauwalk.Resource";

        public final static String RESOURCE_SINGLE_MODE = "com.lannoro.macauwalk.SingleMode";
        public final static String CALENDAR_MODE = "com.lannoro.macauwalk.CalendarMode";

        public final static String IS_ADDRESS_ADD = "com.lannoro.macauwalk.is_address_add";
        public final static String ADDRESS_INFO = "com.lannoro.macauwalk.address_info";
        public final static String BIND_PHONE = "com.lannoro.macauwalk.bind_phone";
        public final static String REFERRAL_ID = "com.lannoro.macauwalk.ReferralId";
        public final static String REFERRAL_ALIAS = "com.lannoro.macauwalk.ReferralAlias";
        public final static String REFERRAL_TITLE = "com.lannoro.macauwalk.ReferralTitle";

        public final static String SEARCH_SETRESULT = "com.lannoro.macauwalk.SearchSetResult";

        //编辑个人资料
        public final static String ROFILE_EDIT_DATA = "com.lannoro.macauwalk.EditProfileData";
        public final static String LOCATION = "com.lannoro.macauwalk.Location";

        public final static String LOCATION_POINTS = "com.lannoro.macauwalk.LocationPoints";
        public final static String LOCATION_BUSSTATIONS = "com.lannoro.macauwalk.BusStations";

        public final static String PROVICE_CACHE_KEY = "com.lannoro.macauwalk.provice_cache_key";

        public final static String PRODUCT_NOTE_KEY = "com.lannoro.macauwalk.product_note_key";

        public final static String MEMBER_ACCOUNT = "com.lannoro.macauwalk.MemberAccount";
        public final static String MEMBER_ISEMAIL = "com.lannoro.macauwalk.MemberIsEmail";

        /**
         * Its value is nested under the ".Resource." segment, unlike its neighbours.
         */
        public final static String OPERATION_TIME = "com.lannoro.macauwalk.Resource.OperationTime";

        /**
         * The four web keys share the ".extra." segment in their values.
         */
        public final static String WEB_TOOLBAR_COLOR = "com.lannoro.macauwalk.extra.WebToolBarColor";
        public final static String WEB_TITLE = "com.lannoro.macauwalk.extra.WebTitle";
        public final static String WEB_CONTENT = "com.lannoro.macauwalk.extra.WebContent";
        public final static String WEB_URL = "com.lannoro.macauwalk.extra.WebUrl";

        public final static String SELECT_ID = "com.lannoro.macauwalk.extra.selectId";

        public final static String VERIFICATION_TYPE = "com.lannoro.macauwalk.VERIFICATION_TYPE";
        public final static String VERIFICATION_ACCOUNT = "com.lannoro.macauwalk.VerificationAccount";

        public final static String START_TIME = "com.lannoro.macauwalk.StartTime";
        public final static String END_TIME = "com.lannoro.macauwalk.EndTime";
        public final static String MIN_DATE = "com.lannoro.macauwalk.MinDate";

        public final static String SHOW_UNDO = "com.lannoro.macauwalk.show_undo";

        public static final String PRODUCT_LOGISTICSNO = "com.lannoro.macauwalk.product_logisticsNo";
        public static final String PRODUCT_ORDERSN = "com.lannoro.macauwalk.product_orderSn";
        public final static String PRODUCT_ORDER_STATUS = "com.lannoro.macauwalk.product_order_status";

        //商品简介关键字
        public static final String PRODUCT_INTRODUCE_KEY = "com.lannoro.macauwalk.ProductIntroduceKey";

        public static final String PRODUCT_PRODUCT_CART_NUM = "com.lannoro.macauwalk.product_cart_num";
        public static final String PRODUCT_CATEGORY = "com.lannoro.macauwalk.product_category";

        public static final String RESOURCE_HOT_SEARCH ="com.lannoro.macauwalk.resource_hot_search";
        public static final String PRODUCT_HOT_SEARCH ="com.lannoro.macauwalk.product_hot_search";

        public static final String PRODUCT_DETAIL = "com.lannoro.macauwalk.product_detail";

        //分享信息
        public static final String SHARE_INFO_KEY ="com.lannoro.macauwalk.share_info_key";

        /**
         * Despite sitting in Extra, the PREF_ prefix marks a preference key, so its value must
         * stay stable for stored settings to be read back.
         */
        public static final String PREF_SYSTEM_NOTIFICATION = "com.lannoro.macauwalk.system_notification";

        public static final String APP_SETTING = "com.lannoro.macauwalk.extra.appSetting";

    }

    /**
     * Permission request codes, matched by number when a result comes back. None equals a
     * RequestCode value, so the two sets can be told apart by number alone.
     */
    public static class Permissions {
        public static final int REQUEST_LOCATION = 1003;
        public static final int REQUEST_CAMERA = 1004;
        public static final int REQUEST_DOWNLOAD = 1005;
        public static final int READ_PHONE_STATE = 1006;
        public static final int CHANGE_WIFI_STATE = 1007;
    }

    /**
     * Activity request codes, all different from each other: 5, 6, 10, 20, 21 and 101.
     */
    public static class RequestCode {
        public static final int SEARCH = 10;
        public static final int CALENDAR = 101;

        public static final int SELECT_PICTURE = 5;
        public static final int SELECT_CAMER = 6;

        public static final int VERIFICATION_CODE = 21;
        public static final int PROFILE_CODE = 20;
    }

    /**
     * Event codes compared as plain strings.
     */
    public static class WeChatLoginEventCode {
        public static final String UNDO = "UNDO";
        public static final String ERROR = "ERROR";
    }

    /**
     * Error codes compared against the strings the server returns. A match needs the exact text,
     * including case.
     */
    public static class ServiceErrorCode {
        public final static String ACCOUNT_NOT_EXIST = "ACCOUNT_NOT_EXIST";

        public final static String INCORRECT_LOGIN_NAME_OR_PASSWORD = "INCORRECT_LOGIN_NAME_OR_PASSWORD";
        public final static String INCORRECT_LOGIN_NAME = "INCORRECT_LOGIN_NAME";
        public final static String INCORRECT_PASSWORD = "INCORRECT_PASSWORD";
        public final static String INCORRECT_EMAIL = "INCORRECT_EMAIL";
        public final static String INCORRECT_MOBILE = "INCORRECT_MOBILE";

        public final static String INVALID_EMAIL = "INVALID_EMAIL";
        public final static String INVALID_MOBILE = "INVALID_MOBILE";
        public final static String EMAIL_OR_MOBILE_IN_USE = "EMAIL_OR_MOBILE_IN_USE";
        public final static String USED_EMAIL = "USED_EMAIL";
        public final static String USED_MOBILE = "USED_MOBILE";

        public final static String ACCESS_DENIED = "ACCESS_DENIED";
        public final static String INVALID_OPERATION = "INVALID_OPERATION";

        public final static String VERIFICATION_CODE_INCORRECT = "VERIFICATION_CODE_INCORRECT";
        public final static String VERIFICATION_CODE_EXPIRED = "VERIFICATION_CODE_EXPIRED";

        public final static String ACCOUNT_BLOCKED = "ACCOUNT_BLOCKED";
        public final static String PRODUCT_SOLDOUT = "PRODUCT_SOLDOUT";
        public static final String REQUEST_WECHAT_ERROR = "REQUEST_WECHAT_ERROR";

        public static final String NO_ENOUGH_INVENTORY = "NO_ENOUGH_INVENTORY";
    }

    /**
     * The mobile account type goes out as "EC" rather than a word containing "mobile", so compare
     * against the constant, not the field name.
     */
    public static class AccountType {
        public static final String ACCOUNT_TYPE_MOBILE = "EC";
        public static final String ACCOUNT_TYPE_WECHAT = "WECHAT";
    }

    /**
     * Verification purposes 100 to 103. EMAIL_UNBIND shares the value 101 with
     * RequestCode.CALENDAR, so these must not be mixed with request codes.
     */
    public static class VerificationCodeType {
        public static final int EMAIL_BIND = 100;
        public static final int EMAIL_UNBIND = 101;
        public static final int MOBILE_BIND = 102;
        public static final int MOBILE_UNBIND = 103;
    }

    /**
     * Calendar selection modes, spaced by ten: 10, 20 and 30.
     */
    public static class Calendar {
        public static final int SINGLE_MODE = 10;
        public static final int MULTIPLE_MODE = 20;
        public static final int RANGE_MODE = 30;
    }

    public static class ProductAction {
        public static final String PRODUCT_ACTION_JOIN_CART = "PRODUCT_ACTION_JOIN_CART";
        public static final String PRODUCT_ACTION_BUY = "PRODUCT_ACTION_BUY";
    }

    /**
     * Resource type codes as sent and received. Each is<Type> check puts the constant first in
     * equals, so a null type returns false instead of throwing.
     */
    public static class ResourceType {
        public final static String PRODUCT = "PRODUCT";//商品
        public final static String ATTR = "ATTR";//景点
        public final static String REST = "REST";//餐厅
        public final static String HOTEL = "HOTEL";//酒店
        public final static String ARTICLE = "ARTICLE";
        public final static String OVERVIEW = "OVERVIEW";
        /**
         * The field name and its value differ: the value has an underscore, so "TRIPTEMPLATE"
         * passed to isTriptemplate returns false and only "TRIP_TEMPLATE" returns true.
         */
        public final static String TRIPTEMPLATE = "TRIP_TEMPLATE";
        public final static String REFERRAL = "REFERRAL";
        public static final String APP_PAGE = "APP_PAGE";
        public static final String WEBSITE = "WEBSITE";

        public static boolean isAttr(String type) {
            return "ATTR".equals(type);
        }

        public static boolean isProduct(String type) {
            return "PRODUCT".equals(type);
        }

        public static boolean isTriptemplate(String type) {
            return TRIPTEMPLATE.equals(type);
        }

        public static boolean isRest(String type) {
            return "REST".equals(type);
        }

        public static boolean isHotel(String type) {
            return "HOTEL".equals(type);
        }
    }

    /**
     * Order status codes plus their localized labels. ALL_STATUS is a filter value that shares the
     * map with the real statuses.
     */
    public static class OrderStatus {
        public static final String ALL_STATUS = "ALL_STATUS";
        public static final String WAIT_PAY = "WAIT_PAY";
        public static final String WAIT_SEND = "WAIT_SEND";
        public static final String WAIT_RECEIVE = "WAIT_RECEIVE";
        public static final String WAIT_EVALUATE = "WAIT_EVALUATE";
        public static final String FINISHED = "FINISHED";
        public static final String CANCELED = "CANCELED";
        public static final String CLOSED = "CLOSED";
        /**
         * A LinkedHashMap keeps insertion order, so iteration yields ALL_STATUS first and CLOSED
         * last, exactly as put below.
         */
        public static final Map<String, String> orderStatusMap = new LinkedHashMap<>();

        static {
            orderStatusMap.put(ALL_STATUS, getString(R.string.all));
            orderStatusMap.put(WAIT_PAY, getString(R.string.wait_pay));
            orderStatusMap.put(WAIT_SEND, getString(R.string.wait_send));
            orderStatusMap.put(WAIT_RECEIVE, getString(R.string.wait_receive));
            orderStatusMap.put(WAIT_EVALUATE, getString(R.string.wait_evaluate));
            orderStatusMap.put(FINISHED, getString(R.string.finished));
            orderStatusMap.put(CANCELED, getString(R.string.canceled));
            orderStatusMap.put(CLOSED, getString(R.string.closed));
        }

        /**
         * Null or empty input returns false. Otherwise it is an exact, case-sensitive match
         * against "ALL_STATUS".
         */
        public static boolean isALL_STATUS(String orderStatus) {
            return !TextUtils.isEmpty(orderStatus) && orderStatus.equals("ALL_STATUS");
        }
    }

    public static class PayStatus {
        public static final String NOT_PAY = "NOT_PAY";
        public static final String PAY_SUCCESS = "PAY_SUCCESS";
    }

    /**
     * Shipment method codes and labels.
     */
    public static class ShipmentTypes {
        public static final String EXPRESS = "EXPRESS";
        public static final String TO_SHOP = "TO_SHOP";
        /**
         * A plain HashMap, so unlike orderStatusMap its iteration order is not defined. Do not
         * rely on TO_SHOP coming first.
         */
        public static final Map<String, String> shipmentTypes = new HashMap<>();

        static {
            shipmentTypes.put(TO_SHOP, getString(R.string.to_shop));
            shipmentTypes.put(EXPRESS, getString(R.string.express));
        }
    }

    /**
     * The WeChat payment code is "WEIXIN" and the Alipay code is "ALIPAY". PAY_TPE_MAP maps both
     * to localized labels.
     */
    public static class PayType {
        public static final String ALI_PAY = "ALIPAY";
        public static final String WECHAT_PAY = "WEIXIN";
        public static final ArrayMap<String, String> PAY_TPE_MAP = new ArrayMap<>();


        static {
            PAY_TPE_MAP.put(ALI_PAY, getString(R.string.alipay));
            PAY_TPE_MAP.put(WECHAT_PAY, getString(R.string.wepay));
        }

        /**
         * Null-safe: empty or null gives false. It compares against the same literal held in
         * ALI_PAY.
         */
        public static boolean isALIPAY(String payType) {
            return !TextUtils.isEmpty(payType) && payType.equals("ALIPAY");
        }

        /**
         * Null-safe in the same way, comparing against the value held in WECHAT_PAY.
         */
        public static boolean isWEIXIN(String payType) {
            return !TextUtils.isEmpty(payType) && payType.equals("WEIXIN");
        }
    }

    /**
     * Target type codes. The PRODUCT value equals ResourceType.PRODUCT, "PRODUCT".
     */
    public static class targetType {
        public static final String PRODUCT = "PRODUCT";
        public static final String DETAIL = "DETAIL";
    }

    public static class ProductStatusType {
        public static final String ONSALE = "ONSALE";
        public static final String SOLDOUT = "SOLDOUT";
    }

    /**
     * Unlike the code constants, these are localized labels read at class load. They are not
     * compile-time constants, so reading one initializes this class and calls into the
     * application.
     */
    public static class ProductSkuType {
        public static final String SKU_SIZE = getString(R.string.size_choose);
        public static final String SKU_COLOR = getString(R.string.color_choose);
    }

    public static class TripStatus {
        public static final String NO_START = "NO_START";
        public static final String UNDERWAY = "UNDERWAY";
        public static final String FINISHED = "FINISHED";

        /**
         * Private, so the only way to read it is through getStatusName.
         */
        private static final ArrayMap<String, String> tripStatus = new ArrayMap<>();

        static {
            tripStatus.put(NO_START, getString(R.string.not_start));
            tripStatus.put(UNDERWAY, getString(R.string.starting));
            tripStatus.put(FINISHED, getString(R.string.ending));
        }


        /**
         * Returns null, not "", for a null or unknown status. For example, "UNDERWAY" gives the
         * R.string.starting text and "CANCELED" gives null. Callers must handle null, unlike with
         * getGenderName.
         */
        public static String getStatusName(String status) {
            return tripStatus.get(status);
        }
    }

    /**
     * Trip-planning option codes and their labels. The default values reuse existing codes:
     * VISIT_TYPE_DEFAULT is 2, the same as VISIT_TYPE_2, and REST_COST_PER_DEFAULT is 1, the same
     * as REST_COST_PER_1.
     */
    public static class Trip {

        /**
         * A count of days, with the value 7.
         */
        public static final int LIMIT_DAY = 7;
        public static final int VISIT_TYPE_DEFAULT = 2;

        public static final int VISIT_TYPE_1 = 1;
        public static final int VISIT_TYPE_2 = 2;
        public static final int VISIT_TYPE_3 = 3;
        public static final int VISIT_TYPE_4 = 4;
        public static final int VISIT_TYPE_5 = 5;

        /**
         * Keys are the boxed VISIT_TYPE values 1 to 5. It is filled in the static block below,
         * after REST_COST_PER_MAP is declared.
         */
        public static final ArrayMap<Integer, String> VISIT_MAP = new ArrayMap<>();


        public static final int COMPACT_1 = 1;
        public static final int COMPACT_2 = 2;
        public static final int COMPACT_3 = 3;

        /**
         * -1 lies outside the 1 to 4 range of the hotel codes, so it cannot be confused with a
         * real hotel type.
         */
        public static final int HOTEL_TYPE_NOT = -1;

        public static final int HOTEL_TYPE_1 = 1;
        public static final int HOTEL_TYPE_2 = 2;
        public static final int HOTEL_TYPE_3 = 3;
        public static final int HOTEL_TYPE_4 = 4;


        /**
         * -1 lies outside the 1 to 5 range used as map keys, so REST_COST_PER_MAP.get(-1) returns
         * null.
         */
        public static final int REST_COST_PER_NOT = -1;
        public static final int REST_COST_PER_DEFAULT = 1;

        public static final int REST_COST_PER_1 = 1;
        public static final int REST_COST_PER_2 = 2;
        public static final int REST_COST_PER_3 = 3;
        public static final int REST_COST_PER_4 = 4;
        public static final int REST_COST_PER_5 = 5;

        /**
         * A string code, not a display label.
         */
        public static final String PASS_ADDRESS_DEFAULT = "GONG_BEI";

        /**
         * Keys are declared as Object but hold boxed Integers. A lookup only matches with an
         * Integer: get(2) works, while get(2L) or get("2") returns null. The linked map keeps the
         * order 1 to 5.
         */
        public static final LinkedHashMap<Object, String> REST_COST_PER_MAP = new LinkedHashMap<>();

        static {
            VISIT_MAP.put(VISIT_TYPE_1, getString(R.string.visit_type_1));
            VISIT_MAP.put(VISIT_TYPE_2, getString(R.string.visit_type_2));
            VISIT_MAP.put(VISIT_TYPE_3, getString(R.string.visit_type_3));
            VISIT_MAP.put(VISIT_TYPE_4, getString(R.string.visit_type_4));
            VISIT_MAP.put(VISIT_TYPE_5, getString(R.string.visit_type_5));

            REST_COST_PER_MAP.put(REST_COST_PER_1, getString(R.string.rest_cost_per_1));
            REST_COST_PER_MAP.put(REST_COST_PER_2, getString(R.string.rest_cost_per_2));
            REST_COST_PER_MAP.put(REST_COST_PER_3, getString(R.string.rest_cost_per_3));
            REST_COST_PER_MAP.put(REST_COST_PER_4, getString(R.string.rest_cost_per_4));
            REST_COST_PER_MAP.put(REST_COST_PER_5, getString(R.string.rest_cost_per_5));
        }
    }

    /**
     * Maps four of the ResourceType codes to localized labels.
     */
    public static class FavoriteView {
        /**
         * Declared as HashMap, but the LinkedHashMap instance keeps ATTR, REST, HOTEL, PRODUCT in insertion
         * order when iterated.
         */
        public static final HashMap<String, String> FAVORITE_VIEW_MAP = new LinkedHashMap<>();
        static {
        FAVORITE_VIEW_MAP.put(ResourceType.ATTR,getString(R.string.attraction));
        FAVORITE_VIEW_MAP.put(ResourceType.REST,getString(R.string.restaurant));
        FAVORITE_VIEW_MAP.put(ResourceType.HOTEL,getString(R.string.hotel));
        FAVORITE_VIEW_MAP.put(ResourceType.PRODUCT,getString(R.string.product));
        };
    }

    /**
     * Keyed by localized label text, not by a code, with drawable resource ids as values. A lookup
     * must pass the same translated string that getString gave when this class loaded. If two
     * labels translated to the same text, the later put would replace the earlier entry.
     */
    public static class HoweView {
        public static final HashMap<String, Integer> HOWE_VIEW_MAP = new LinkedHashMap<>();
        static {
            // Calls CustomApplication.getInstance() directly instead of through getString, but it
            // needs the same running application.
            HOWE_VIEW_MAP.put(CustomApplication.getInstance().getString(R.string.attraction),R.drawable.attractions_icon);
            HOWE_VIEW_MAP.put(CustomApplication.getInstance().getString(R.string.restaurant),R.drawable.restaurant_icon);
            HOWE_VIEW_MAP.put(CustomApplication.getInstance().getString(R.string.hotel),R.drawable.hotel_icon);
            HOWE_VIEW_MAP.put(CustomApplication.getInstance().getString(R.string.guide_know),R.drawable.notes_icon);
        };
    }

    /**
     * Result section keys in camelCase, unlike the upper-case codes elsewhere in this file.
     * Comparisons must match that case exactly.
     */
    public static class ResultType {
        public static final String ENTRYSITES = "entrySites";
        public static final String DISTRICT = "districts";
        public static final String CATEGORIES = "categories";
        public static final String TAG_GROUP = "tagGroups";
    }
}
