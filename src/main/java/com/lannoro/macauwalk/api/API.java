/*
 * Holds the absolute endpoint URLs the app calls. Each URL is built once, when the class is
 * initialized, by appending a fixed path to one base URL. The base comes from the
 * macauwalk.api.url system property, with a built-in default when it is absent. The fields are
 * plain static strings evaluated in declaration order, so assigning a new base later leaves every
 * derived URL on the old host. The paths fall under five prefixes: travel-api, resource-api,
 * login-api, member-api and business-api.
 */
package com.lannoro.macauwalk.api;

@SuppressWarnings("unused")
public abstract class API {
    /**
     * Read only once, at class initialization, so the macauwalk.api.url property must be set
     * before the first access to API for any constant below to use it.
     */
    public static String URL_HTTPS_WEBSITE = System.getProperty("macauwalk.api.url", "https://beta.tourguide.example");

    /**
     * App system data
     */
    public static String URL_INITIAL_DATA = API.URL_HTTPS_WEBSITE + "/travel-api/initial-data";
    /**
     * Every path here starts with a slash and is appended as is, so a base ending in a slash would
     * produce a double slash in each URL.
     */
    public static String URL_INDEX_DATA = API.URL_HTTPS_WEBSITE + "/travel-api/app-index";
    public static String URL_CHECK_UPGRADE = API.URL_HTTPS_WEBSITE + "/travel-api/checkUpgrade";

    /**
     * Data Search
     */
    public static String URL_ATTRACTION_SEARCH = API.URL_HTTPS_WEBSITE + "/resource-api/attraction/search";
    /**
     * Attraction, hotel and food each get a search path and a matching detail path under
     * resource-api.
     */
    public static String URL_ATTRACTION_DETAIL = API.URL_HTTPS_WEBSITE + "/resource-api/attraction/detail";
    public static String URL_HOTEL_SEARCH = API.URL_HTTPS_WEBSITE + "/resource-api/hotel/search";
    public static String URL_HOTEL_DETAIL = API.URL_HTTPS_WEBSITE + "/resource-api/hotel/detail";
    public static String URL_FOOD_SEARCH = API.URL_HTTPS_WEBSITE + "/resource-api/food/search";
    public static String URL_FOOD_DETAIL = API.URL_HTTPS_WEBSITE + "/resource-api/food/detail";
    /**
     * The nearby search and the general search share the resource/ segment with the suggest and
     * search-hot paths further down.
     */
    public static String URL_RESOURCE_NEARBY = API.URL_HTTPS_WEBSITE + "/resource-api/resource/search-nearby";
    public static String URL_RESOURCE_SEARCH = API.URL_HTTPS_WEBSITE + "/resource-api/resource/search";

    /**
     * Referral
     */
    public static String URL_REFERRAL_DETAIL = API.URL_HTTPS_WEBSITE + "/travel-api/referral/detail";
    public static String URL_REFERRAL_LIKE = API.URL_HTTPS_WEBSITE + "/travel-api/referral/like";

    /**
     * Review
     */
    public static String URL_REVIEW_REFERRAL_SEARCH = API.URL_HTTPS_WEBSITE + "/travel-api/review/referral/search";
    /**
     * Reviews are split by target: referral and resource each have a search and a submit path
     * under travel-api, while product reviews use business-api further down.
     */
    public static String URL_REVIEW_REFERRAL_SUBMIT = API.URL_HTTPS_WEBSITE + "/travel-api/review/referral/submit";
    public static String URL_REVIEW_RESOURCE_SEARCH = API.URL_HTTPS_WEBSITE + "/travel-api/review/resource/search";
    public static String URL_REVIEW_RESOURCE_SUBMIT = API.URL_HTTPS_WEBSITE + "/travel-api/review/resource/submit";

    /**
     * Favorite
     */
    public static String URL_FAVORITE_RESOURCE_SEARCH = API.URL_HTTPS_WEBSITE + "/resource-api/favorite/resource/search";
    /**
     * Favourite resources use resource-api with search, detail, submit and delete; favourite
     * products, spelled with a u, have their own business-api paths below.
     */
    public static String URL_FAVORITE_RESOURCE_DETAIL = API.URL_HTTPS_WEBSITE + "/resource-api/favorite/resource/detail";
    public static String URL_FAVORITE_RESOURCE_SUBMIT = API.URL_HTTPS_WEBSITE + "/resource-api/favorite/resource/submit";
    public static String URL_FAVORITE_RESOURCE_DELETE = API.URL_HTTPS_WEBSITE + "/resource-api/favorite/resource/delete";

    /**
     * Contact
     */
    public static String URL_CONTACT_FORM = API.URL_HTTPS_WEBSITE + "/travel-api/form/contact";

    /**
     * Article
     */
    public static String URL_ARTICLE_DETAIL = API.URL_HTTPS_WEBSITE + "/travel-api/article/detail";

    /**
     * Member - Login
     */
    public static String URL_MEMBER_LOGIN = API.URL_HTTPS_WEBSITE + "/login-api/login";
    /**
     * All three login paths sit under login-api, apart from the member-api profile paths below.
     */
    public static String URL_MEMBER_WECHAT_LOGIN = API.URL_HTTPS_WEBSITE + "/login-api/wechat-login";
    public static String URL_MEMBER_LOGOUT = API.URL_HTTPS_WEBSITE + "/login-api/logout";

    /**
     * Member - Profile
     */
    public static String URL_MEMBER_REGISTER = API.URL_HTTPS_WEBSITE + "/member-api/mobile-register";
    public static String URL_MEMBER_PROFILE_INFO = API.URL_HTTPS_WEBSITE + "/member-api/profile-info";
    public static String URL_MEMBER_CHANGE_PROFILE = API.URL_HTTPS_WEBSITE + "/member-api/change-profile";
    public static String URL_MEMBER_CHANGE_AVATAR = API.URL_HTTPS_WEBSITE + "/member-api/change-avatar";
    public static String URL_MEMBER_FORGOT_PASSWORD = API.URL_HTTPS_WEBSITE + "/member-api/forgot-password";
    public static String URL_MEMBER_RESET_PASSWORD = API.URL_HTTPS_WEBSITE + "/member-api/reset-password";
    public static String URL_MEMBER_CHANGE_PASSWORD = API.URL_HTTPS_WEBSITE + "/member-api/change-password";
    public static String URL_MEMBER_RESEND_VERIFICATION = API.URL_HTTPS_WEBSITE + "/member-api/resend-verification";
    /**
     * Constant names and paths part ways here: this one points to resend-register, the next to
     * resend-activate and the unbind one to cancel-activate, so match server routes by the path.
     */
    public static String URL_MEMBER_REGISTER_VERIFICATION = API.URL_HTTPS_WEBSITE + "/member-api/resend-register";
    public static String URL_MEMBER_ACTIVATE_VERIFICATION = API.URL_HTTPS_WEBSITE + "/member-api/resend-activate";
    public static String URL_MEMBER_UNBIND_VERIFICATION = API.URL_HTTPS_WEBSITE + "/member-api/cancel-activate";
    public static String URL_MEMBER_ACTIVATE = API.URL_HTTPS_WEBSITE + "/member-api/activate-mobile";

    /**
     * Member - message
     */
    public static String URL_MEMBER_MESSAGE = API.URL_HTTPS_WEBSITE + "/travel-api/member/message";
    /**
     * Reading and deleting messages use their own paths beside the message list, all under
     * travel-api/member.
     */
    public static String URL_MEMBER_READ_MESSAGE = API.URL_HTTPS_WEBSITE + "/travel-api/member/read-message";
    public static String URL_MEMBER_DELETE_MESSAGE = API.URL_HTTPS_WEBSITE + "/travel-api/member/delete-message";

    /**
     * My Trip
     */
    public static String URL_TRIP_SEARCH = API.URL_HTTPS_WEBSITE + "/travel-api/trip/search-trip";
    /**
     * Trip paths mix single words such as sync with hyphenated ones such as search-trip; each
     * string must match the server route exactly.
     */
    public static String URL_TRIP_SYNC = API.URL_HTTPS_WEBSITE + "/travel-api/trip/sync";
    public static String URL_TRIP_OPTIMIZE = API.URL_HTTPS_WEBSITE + "/travel-api/trip/optimize";
    public static String URL_TRIP_SMART = API.URL_HTTPS_WEBSITE + "/travel-api/trip/smart";
    /**
     * The get and change cover paths write tripcover as one word.
     */
    public static String URL_TRIP_GET_COVER = API.URL_HTTPS_WEBSITE + "/travel-api/trip/get-tripcover";
    public static String URL_TRIP_CHANGE_COVER = API.URL_HTTPS_WEBSITE + "/travel-api/trip/change-tripcover";
    public static String URL_TRIP_TEMPLATE_SEARCH = API.URL_HTTPS_WEBSITE + "/travel-api/trip/search-templates";
    public static String URL_TRIP_TEMPLATE_DETAIL = API.URL_HTTPS_WEBSITE + "/travel-api/trip/template-detail";
    public static String URL_TRIP_SAVE_TRIP = API.URL_HTTPS_WEBSITE + "/travel-api/trip/save-trip";

    /**
     * Note
     */
    public static String URL_NOTE_OVERVIEW_SEARCH = API.URL_HTTPS_WEBSITE + "/travel-api/note/search-overview";

    /**
     * Product
     */
    public static String URL_PRODUCT_CATEGORY_LIST = API.URL_HTTPS_WEBSITE + "/business-api/product/productCategory-list";
    /**
     * Most paths in this block use business-api but mix camelCase segments such as
     * productCategory-list with hyphenated ones, so keep the casing exactly as written.
     */
    public static String URL_PRODUCT_LIST = API.URL_HTTPS_WEBSITE + "/business-api/product/product-list";
    public static String URL_PRODUCT_DETAIL = API.URL_HTTPS_WEBSITE + "/business-api/product/product-detail";
    public static String URL_PRODUCTSKU_LIST = API.URL_HTTPS_WEBSITE + "/business-api/product/productSku-list";
    public static String URL_PRODUCT_CART_LIST = API.URL_HTTPS_WEBSITE + "/business-api/product/productCart-list";
    /**
     * Settle and submit are separate order paths; the payment paths further down use payment/
     * rather than order/.
     */
    public static String URL_ORDER_SETTLE = API.URL_HTTPS_WEBSITE + "/business-api/order/order-settle";
    public static String URL_PRODUCT_CART_ADD = API.URL_HTTPS_WEBSITE + "/business-api/product/productCart-add";
    public static String URL_PRODUCTCART_CHANGE = API.URL_HTTPS_WEBSITE + "/business-api/product/productCart-change";
    public static String URL_PRODUCTCART_DELETE = API.URL_HTTPS_WEBSITE + "/business-api/product/productCart-delete";
    public static String URL_ORDER_SUBMIT = API.URL_HTTPS_WEBSITE + "/business-api/order/order-submit";
    public static String URL_ORDER_LIST = API.URL_HTTPS_WEBSITE + "/business-api/order/order-list";
    public static String URL_ORDER_DETAIL = API.URL_HTTPS_WEBSITE + "/business-api/order/order-detail";
    public static String URL_ORDER_CANCEL = API.URL_HTTPS_WEBSITE + "/business-api/order/order-cancel";
    public static String URL_PAYRESULT_QUERY = API.URL_HTTPS_WEBSITE + "/business-api/payment/payresult-query";
    public static String URL_ORDER_PAY = API.URL_HTTPS_WEBSITE + "/business-api/payment/order-pay";
    public static String URL_PRODUCT_REVIEW_ADD = API.URL_HTTPS_WEBSITE + "/business-api/product/productEvaluation-add";
    public static String URL_PRODUCT_REVIEW_LIST = API.URL_HTTPS_WEBSITE + "/business-api/product/productEvaluation-list";
    public static String URL_PRODUCT_FAVOURITE_ADD = API.URL_HTTPS_WEBSITE + "/business-api/product/productFavourite-add";
    public static String URL_PRODUCT_FAVOURITE_DELETE = API.URL_HTTPS_WEBSITE + "/business-api/product/productFavourite-delete";
    /**
     * The favourite list path is product/product-favourite, not the productFavourite- pattern that
     * the add and delete paths use.
     */
    public static String URL_PRODUCT_FAVOURITE_LIST = API.URL_HTTPS_WEBSITE + "/business-api/product/product-favourite";
    /**
     * Despite the product review name, this path is order/order-evaluation under the order
     * segment.
     */
    public static String URL_PRODUCT_ORDERITEMS_REVIEW_WAIT = API.URL_HTTPS_WEBSITE + "/business-api/order/order-evaluation";
    public static String URL_PRODUCT_SEARCH = API.URL_HTTPS_WEBSITE + "/business-api/product/product-search";
    public static String URL_PRODUCT_SEARCH_SUGGEST = API.URL_HTTPS_WEBSITE + "/business-api/product/product-suggest";
    /**
     * Listed among product constants but points at resource-api, as does the hot-search resource
     * path below.
     */
    public static String URL_RESOURCE_SEARCH_SUGGEST = API.URL_HTTPS_WEBSITE + "/resource-api/resource/suggest";
    public static String URL_PRODUCT_ORDER_DELETE = API.URL_HTTPS_WEBSITE + "/business-api/order/order-delete";
    public static String URL_PRODUCT_SEARCH_HOT = API.URL_HTTPS_WEBSITE + "/business-api/product/search-hot";
    public static String URL_RESOURCE_SEARCH_HOT = API.URL_HTTPS_WEBSITE + "/resource-api/resource/search-hot";
    /**
     * The province list and every address path sit under order/.
     */
    public static String URL_PROVINCE_LIST = API.URL_HTTPS_WEBSITE + "/business-api/order/province-list";
    public static String URL_PRODUCT_TAX_RATE_NOTE = API.URL_HTTPS_WEBSITE + "/business-api/product/product-tax-rate-note";
    public static String URL_ADDRESS_ADD = API.URL_HTTPS_WEBSITE + "/business-api/order/address-add";
    public static String URL_ADDRESS_LIST = API.URL_HTTPS_WEBSITE + "/business-api/order/address-list";
    public static String URL_ADDRESS_EDIT = API.URL_HTTPS_WEBSITE + "/business-api/order/address-edit";
    public static String URL_ORDER_RECEIVE = API.URL_HTTPS_WEBSITE + "/business-api/order/order-receive";
    public static String URL_ADDRESS_DELETE = API.URL_HTTPS_WEBSITE + "/business-api/order/address-delete";
    /**
     * The only travel-api path in this block, distinct from initial-data and app-index at the top.
     */
    public static String URL_APP_DATA = API.URL_HTTPS_WEBSITE + "/travel-api/app-data";
    public static String URL_RECOMMEND_LIST = API.URL_HTTPS_WEBSITE + "/business-api/recommend/recommend-list";
    public static String URL_RECOMMEND_ITEM_LIST = API.URL_HTTPS_WEBSITE + "/business-api/recommend/recommend-item-list";
    public static String URL_ORDER_LOGISTICS = API.URL_HTTPS_WEBSITE + "/business-api/order/order-logistics";


}
