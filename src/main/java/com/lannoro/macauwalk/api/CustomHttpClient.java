/*
 * Static wrappers that turn app-level calls (trips, products, orders, reviews, favorites,
 * addresses, member accounts) into POST requests on the OkHttpUtils builders, each aimed at one
 * API endpoint constant and labelled with the caller's tag. Most methods pack their arguments into
 * an ArrayMap or into addParams calls, often encoding nested objects as JSON text, then hand the
 * built request to execute(callback), so results arrive through the Callback and the method itself
 * returns nothing. changeProductCart and orderSubmit instead call execute() and return the
 * Response, so their callers wait for it and must handle IOException. Some requests add the
 * device/app/version fields from appendPublicParameters, and a few ArrayMap-based calls go through
 * the private post helper. No state is kept between calls apart from the constant log tag.
 */
package com.lannoro.macauwalk.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.okhttp.builder.PostFileBuilder;
import com.lannoro.lib.okhttp.callback.Callback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AddressInfo;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Criteria;
import com.lannoro.macauwalk.model.ProductCriteria;
import com.lannoro.macauwalk.model.ProductReviewInfo;
import com.lannoro.macauwalk.model.ProductSkuSettle;
import com.lannoro.macauwalk.model.ReviewCriteria;
import com.lannoro.macauwalk.model.Sorting;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.util.JSONUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;

/**
 * HTTP客户端 (封装OKhttp操作)
 *
 */
public class CustomHttpClient {

    /**
     * Tag for MyLog output; only searchProductList and the two searchResource overloads log with
     * it. orderSubmit has a parameter of the same name that shadows it, so that method uses the
     * caller's value.
     */
    private static final String LOG_TAG = "CustomHttpClient";

    /**
     * This method and the similar parameterless ones below (initData, getIndexData, getTripCover,
     * getOverview, getProvince and others) post an empty form to a fixed endpoint and rely only on
     * the tag and callback.
     */
    public static void checkUpgrade(String tag, Callback callback) {
        OkHttpUtils.post().url(API.URL_CHECK_UPGRADE).tag(tag).build().execute(callback);
    }

    public static void initData(String tag, Callback callback) {
        OkHttpUtils.post().url(API.URL_INITIAL_DATA).tag(tag).build().execute(callback);
    }

    public static void getIndexData(String tag, Callback callback) {
        OkHttpUtils.post().url(API.URL_INDEX_DATA).tag(tag).build().execute(callback);
    }

    /**
     * Multipart upload: the file goes under the field name "image" with its own file name, and
     * tripId is sent as decimal text (e.g. 42 becomes "42") next to the logo string. image must be
     * non-null, because getName() is called on it before any request is built.
     */
    public static void changeTripCover(String tag, long tripId, String logo, File image, Callback callback) {
        OkHttpUtils.postFile().addImage("image", image.getName(), image)
                .addParams("tripId", tripId + "")
                .addParams("logo", logo)
                .url(API.URL_TRIP_CHANGE_COVER)
                .tag(tag)
                .build()
                .execute(callback);
    }


    public static void getTripCover(String tag, Callback callback){
        OkHttpUtils.post().url(API.URL_TRIP_GET_COVER).tag(tag).build().execute(callback);
    }

    /**
     * 获取分享攻略详情（自由行攻略）
     */
    public static void getReferralDetail(String tag, String alias, Callback callback) {
        // The alias is put in first and the shared device/version fields are added afterwards, so
        // the request carries both.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("alias", alias);

        // Its return value is ignored because appendPublicParameters adds the fields to this same
        // map rather than to a copy.
        appendPublicParameters(params);
        OkHttpUtils.post().url(API.URL_REFERRAL_DETAIL).tag(tag).params(params).build().execute(callback);
    }

    /**
     *  根据sn获取订单详情
     */
    public static void doOrderDetail(String tag, String orderSn, Callback callback) {
        OkHttpUtils.post().url(API.URL_ORDER_DETAIL).tag(tag).addParams("orderSn", orderSn).build().execute(callback);
    }

    /**
     * 取消订单
     */
    public static void doOrderCancal(String tag, String orderSn, Callback callback) {
        OkHttpUtils.post().url(API.URL_ORDER_CANCEL).tag(tag).addParams("orderSn", orderSn).build().execute(callback);
    }

    /**
     * 保存自由行
     */
    public static void saveTrip(String tag, Trip trip, Callback callback) {
        // The whole Trip is sent as one form field holding its encoded JSON text; optimizeTrip and
        // smartTrip send the same field to different endpoints.
        OkHttpUtils.post().url(API.URL_TRIP_SAVE_TRIP).tag(tag).addParams("trip", trip.encoding().toString()).build().execute(callback);
    }

    /**
     * 根据商品ID获取商品规格信息
     */
    public static void getProductSkuDetail(String tag, long id, Callback callback) {
        // The long id becomes decimal text, e.g. 1001 gives "1001". No public parameters are added
        // for this request.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("productId", "" + id);

        OkHttpUtils.post().url(API.URL_PRODUCTSKU_LIST).tag(tag).params(params).build().execute(callback);
    }

    /**
     * 发送联系表单
     */
    public static void submitContactForm(String tag, String email, String content, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A null or empty email is sent as the four-letter text "null" rather than being left out,
        // so the email key is always in the form.
        params.put("email", TextUtils.isEmpty(email) ? "null" : email);
        params.put("content", content);
        // Called after the form fields are in place; a key of the same name as one of the public
        // fields would be replaced by its public value.
        appendPublicParameters(params);

        OkHttpUtils.post().params(params).url(API.URL_CONTACT_FORM).tag(tag).build().execute(callback);
    }

    /**
     * 获取文章详情
     */
    public static void getArticleDetail(String tag, String alias, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("alias", alias);
        OkHttpUtils.post().params(params).url(API.URL_ARTICLE_DETAIL).tag(tag).build().execute(callback);
    }

    /**
     * 攻略点赞
     */
    public static void likeReferral(String tag, Long referralId, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // referralId is a boxed Long, so a null id is sent as the text "null" by string
        // concatenation instead of throwing.
        params.put("id", "" + referralId);
        appendPublicParameters(params);
        OkHttpUtils.post().params(params).url(API.URL_REFERRAL_LIKE).tag(tag).build().execute(callback);
    }

    /**
     * 自由行模板详情
     */
    public static void getTripTemplateDetail(String tag, long templateId, Callback callback){
        OkHttpUtils.post().url(API.URL_TRIP_TEMPLATE_DETAIL)
                .tag(tag)
                .addParams("id", "" + templateId)
                .build()
                .execute(callback);
    }

    /**
     * 已经阅读消息
     */
    public static void alreadyReadMessage(String tag, List<String> messageIds, Callback callback) {
        // With a null list no request is built and the callback is never called, so callers
        // waiting on it get nothing. An empty list is still posted.
        if (messageIds != null) {
            OkHttpUtils.post().url(API.URL_MEMBER_READ_MESSAGE)
                    .tag(tag)
                    .addParams("messageIds", messageIds)
                    .build()
                    .execute(callback);
        }
    }

    /**
     * 删除消息
     */
    public static void deleteMessage(String tag, List<String> messageIds, Callback callback) {
        if (messageIds != null) {
            OkHttpUtils.post().url(API.URL_MEMBER_DELETE_MESSAGE)
                    .tag(tag)
                    .addParams("messageIds", messageIds)
                    .build()
                    .execute(callback);
        }
    }

    /**
     * 获取自由行模版
     */
    public static void getTripTemplate(String tag, Callback callback) {
        // Default query: no trip type, pinned templates only, first page (0) with 5 items.
        getTripTemplate(tag, null, true, 0, 5, callback);
    }

    /**
     * Builds the criteria JSON by hand. With tripType "A" and pinned true the text is
     * {"tripType":"A","pinned":true}; with a null or empty tripType it is {"pinned":true}.
     * tripType is inserted as given, without escaping.
     */
    public static void getTripTemplate(String tag, String tripType, boolean pinned, int page, int pageSize, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        StringBuffer criteria = new StringBuffer();
        criteria.append("{");
        // The comma is written after tripType because the pinned entry always follows, so the
        // object stays well formed with or without a type.
        if (!TextUtils.isEmpty(tripType)) {
            criteria.append("\"tripType\":\"" + tripType + "\",");
        }
        criteria.append("\"pinned\":" + pinned);
        criteria.append("}");

        params.put("criteria", criteria.toString());
        // Paging is sent as a separate JSON field; page 0 and pageSize 5 give {"page":0,"size":5}.
        // The same pattern is repeated in every paged search below.
        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":").append(pageSize).append("}").toString());

        OkHttpUtils.post().url(API.URL_TRIP_TEMPLATE_SEARCH)
                .params(params)
                .tag(tag)
                .build()
                .execute(callback);
    }

    public static void getOverview(String tag, Callback callback) {
        OkHttpUtils.post().url(API.URL_NOTE_OVERVIEW_SEARCH)
                .tag(tag)
                .build()
                .execute(callback);
    }

    public static void getProvince(String tag, Callback callback) {
        OkHttpUtils.post().url(API.URL_PROVINCE_LIST)
                .tag(tag)
                .build()
                .execute(callback);
    }

    /**
     * 获取用户保存的收货地址列表
     */
    public static void doAddressList(String tag, Callback callback) {
        OkHttpUtils.post().url(API.URL_ADDRESS_LIST)
                .tag(tag)
                .build()
                .execute(callback);
    }
    /**
     * 根据商品Id获取税率备注
     */
    public static void getTagNote(String tag, String productId, Callback callback) {
        OkHttpUtils.post().url(API.URL_PRODUCT_TAX_RATE_NOTE)
                .addParams("productId", productId)
                .tag(tag)
                .build()
                .execute(callback);
    }
    /**
     * 添加收货地址
     */
    public static void addAddress(String tag, AddressInfo address, Callback callback) {
        OkHttpUtils.post().url(API.URL_ADDRESS_ADD)
                .addParams("addressInfo", address.createJson())
                .tag(tag)
                .build()
                .execute(callback);
    }
    /**
     * 修改收获地址
     */
    public static void editAddress(String tag, AddressInfo address, Callback callback) {
        OkHttpUtils.post().url(API.URL_ADDRESS_EDIT)
                .addParams("addressInfo", address.createJson())
                .tag(tag)
                .build()
                .execute(callback);
    }

    /**
     * 获取推荐项信息
     */
    public static void recommendList(String tag, Callback callback) {
        // An empty map is created so that appendPublicParameters has something to fill; the
        // request then carries only the four public fields.
        ArrayMap<String, String> params = new ArrayMap<>();
        OkHttpUtils.post().url(API.URL_RECOMMEND_LIST)
                .tag(tag)
                .params(appendPublicParameters(params))
                .build()
                .execute(callback);
    }

    /**
     * 上传用户头像
     */
    public static void uploadAvatar(String tag, String token, File image, Callback callback) {
        // Like changeTripCover, this sends the image under the field "image" with its own name.
        // The token travels as an ordinary form field beside the file.
        OkHttpUtils.postFile().addImage("image", image.getName(), image)
                .addParams("token", token)
                .url(API.URL_MEMBER_CHANGE_AVATAR)
                .tag(tag)
                .build()
                .execute(callback);
    }

    /**
     * 收藏景点/美食/活动资源
     */
    public static void submitFavorite(String tag, Long resourceId, String resourceType, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Both boxed ids in this method and in getFavoriteDetail become "null" text when the Long
        // is null.
        params.put("resourceId", "" + resourceId);
        params.put("resourceType", resourceType);
        OkHttpUtils.post().params(params).url(API.URL_FAVORITE_RESOURCE_SUBMIT).tag(tag).build().execute(callback);
    }

    /**
     * 根据会员ID/资源ID/资源类型,获取"收藏会员"的资源收藏夹
     */
    public static void getFavoriteDetail(String tag, Long resourceId, String resourceType, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("resourceId", "" + resourceId);
        params.put("resourceType", resourceType);
        OkHttpUtils.post().params(params).url(API.URL_FAVORITE_RESOURCE_DETAIL).tag(tag).build().execute(callback);
    }

    /**
     * 根据收藏夹ID删除收藏夹
     */
    public static void deleteFavorite(String tag, long favoriteId, Callback callback) {
        // Both deleteFavorite overloads use the same endpoint. This one sends only favoriteId; the
        // other sends resourceId and resourceType, so the server tells them apart by which keys
        // are present.
        OkHttpUtils.post().addParams("favoriteId", "" + favoriteId).url(API.URL_FAVORITE_RESOURCE_DELETE).tag(tag).build().execute(callback);
    }

    /**
     * 根据会员ID/资源ID/资源类型删除收藏夹
     */
    public static void deleteFavorite(String tag, Long resourceId, String resourceType, Callback callback) {
        OkHttpUtils.post().addParams("resourceId", "" + resourceId).addParams("resourceType", resourceType)
                .url(API.URL_FAVORITE_RESOURCE_DELETE).tag(tag).build().execute(callback);
    }

    /**
     * 获取资源评论信息 (攻略列表/资源列表, 包含景点/美食/活动)
     */
    public static void searchResourceReviews(String tag, Long resourceId, String resourceType, int page, int pageSize, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Criteria JSON with the id as a bare number and the type quoted, e.g. 12 and "food" give
        // {"resourceId":12,"resourceType":"food"}. StringBuffer.append writes null as the text
        // null for a missing id.
        params.put("criteria", new StringBuffer().append("{\"resourceId\":").append(resourceId).append(",\"resourceType\":\"")
                .append(resourceType).append("\"}").toString());
        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());
        OkHttpUtils.post().url(API.URL_REVIEW_RESOURCE_SEARCH).tag(tag).params(params).build().execute(callback);
    }

    /**
     * 提交资源评论 (包含景点/美食/活动)
     */
    public static void submitResourceReview(String tag, Long resourceId, String resourceType, String nickname, float score, String content, List<File> images, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("resourceId", "" + resourceId);
        params.put("resourceType", resourceType);
        params.put("nickname", nickname);
        // The float score is turned into text by concatenation, e.g. 4.5f gives "4.5" and 5f gives
        // "5.0".
        params.put("score", "" + score);
        params.put("content", content);

        // Each non-null file becomes one part named "image" and labelled image/png whatever its
        // real format. Null entries are skipped, and a null or empty list leaves this empty, so
        // the review is still posted with only its text fields.
        List<PostFileBuilder.FileInput> fileInputs = new ArrayList<PostFileBuilder.FileInput>();
        if (images != null && !images.isEmpty()) {
            for (File image : images) {
                if (image != null) {
                    fileInputs.add(new PostFileBuilder.FileInput("image", image.getName(), image, "image/png"));
                }
            }
        }
        // Uses the file builder even when fileInputs is empty, so the request body format does not
        // depend on whether images were attached.
        OkHttpUtils.postFile().files(fileInputs).params(params).url(API.URL_REVIEW_RESOURCE_SUBMIT).tag(tag).build().execute(callback);
    }

    /**
     * 获取攻略下的评论信息
     */
    public static void searchReferralReviews(String tag, Long referralId, int page, int pageSize, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The referral id is written as a bare JSON number, e.g. 7 gives {"referralId":7}.
        params.put("criteria", new StringBuffer().append("{\"referralId\":").append(referralId).append("}").toString());
        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());
        OkHttpUtils.post().url(API.URL_REVIEW_REFERRAL_SEARCH).tag(tag).params(params).build().execute(callback);
    }

    /**
     * 提交攻略评论
     */
    public static void submitReferralReview(String tag, Long referralId, String nickname, String content, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("referralId", "" + referralId);
        params.put("nickname", nickname);
        params.put("content", content);
        // Unlike searchReferralReviews, the submit call adds the public device/version fields.
        appendPublicParameters(params);
        OkHttpUtils.post().params(params).url(API.URL_REVIEW_REFERRAL_SUBMIT).tag(tag).build().execute(callback);
    }

    /**
     * 同步自由行数据
     */
    public static void syncTrips(String tag, List<Trip> trips, List<Long> deleteTripIds, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Local trips are encoded into a JSON array; the key is added only when it has at least
        // one element, so an empty sync sends no "trips" field at all.
        JSONArray tripArray = Trip.encodingSync(trips);
        if (tripArray.length() > 0) {
            params.put("trips", tripArray.toString());
        }

        // Deleted ids follow the same rule. When both arrays are empty the request goes out with
        // an empty form.
        JSONArray deleteTripArray = JSONUtils.encoding(deleteTripIds);
        if (deleteTripArray.length() > 0) {
            params.put("deletedIds", deleteTripArray.toString());
        }
        OkHttpUtils.post().params(params).url(API.URL_TRIP_SYNC).tag(tag).build().execute(callback);
    }

    /**
     * 自由行优化
     */
    public static void optimizeTrip(String tag, Trip trip, Callback callback) {
        OkHttpUtils.post().addParams("trip", trip.encoding().toString()).url(API.URL_TRIP_OPTIMIZE).tag(tag).build().execute(callback);
    }

    /**
     * 自由行智能规划
     */
    public static void smartTrip(String tag, Trip trip, Callback callback) {
        OkHttpUtils.post().addParams("trip", trip.encoding().toString()).url(API.URL_TRIP_SMART).tag(tag).build().execute(callback);
    }

    /**
     * 获取商品分类
     */
    public static void productCategoryList(String tag, boolean isParent, long parentId, Callback callback) {
        // For top-level categories the literal "-1" is sent and parentId is ignored; otherwise
        // parentId is sent as decimal text.
        if (isParent) {
            OkHttpUtils.post().addParams("parentId", "-1").url(API.URL_PRODUCT_CATEGORY_LIST).tag(tag).build().execute(callback);
        } else {
            OkHttpUtils.post().addParams("parentId", parentId + "").url(API.URL_PRODUCT_CATEGORY_LIST).tag(tag).build().execute(callback);
        }
    }

    /**
     * Shares its paging and fixed sort with searchProductList but normalizes the criteria first.
     */
    public static void productList(String tag, ProductCriteria criteria, boolean isSort, int page, int pageSize, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // An empty or null productName on a non-null criteria is set to "" before encoding. This
        // changes the caller's own ProductCriteria object, which stays changed after the call.
        if(criteria != null && TextUtils.isEmpty(criteria.productName)) {
            criteria.productName = "";
        }
        // A null criteria puts a null value under "criteria" instead of omitting the key.
        params.put("criteria", criteria == null ? null : criteria.encoding().toString());
        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());
        if(isSort) {
            // With isSort the sort order is fixed: score, descending. Otherwise no sorting key is
            // sent.
            params.put("sorting", "{\"ascending\":false, \"property\":\"score\"}");
        }

        OkHttpUtils.post().url(API.URL_PRODUCT_LIST).tag(tag).params(params).build().execute(callback);
    }

    /**
     * Same request shape as productList, but the criteria is encoded as given, without the
     * productName step, and sent to the search endpoint.
     */
    public static void searchProductList(String tag, ProductCriteria criteria, boolean isSort, int page, int pageSize, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("criteria", criteria == null ? null : criteria.encoding().toString());
        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());
        if(isSort) {
            params.put("sorting", "{\"ascending\":false, \"property\":\"score\"}");
        }
        // Logs the whole parameter map, criteria and paging included, before sending.
        MyLog.i(LOG_TAG, ": " + params.toString());
        OkHttpUtils.post().url(API.URL_PRODUCT_SEARCH).tag(tag).params(params).build().execute(callback);
    }

    /**
     * 获取推荐项下资源/商品信息
     */
    public static void recommendItemList(String tag, int id, int page, int pageSize, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("recommendId", "" + id);
        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());
        // Reassigns the returned map; it is the same object that was passed in, now with the
        // public fields added.
        params = appendPublicParameters(params);

        OkHttpUtils.post().url(API.URL_RECOMMEND_ITEM_LIST).tag(tag).params(params).build().execute(callback);
    }

    /**
     * 根据关键字查询商品名称列表
     */
    public static void searchProductSuggestList(String tag, String keyword, Callback callback) {
        OkHttpUtils.post().url(API.URL_PRODUCT_SEARCH_SUGGEST).tag(tag).addParams("keyword", keyword).build().execute(callback);
    }

    /**
     * 查询物流信息
     */
    public static void orderLogistics(String tag, String logisticsNo, Callback callback) {
        OkHttpUtils.post().url(API.URL_ORDER_LOGISTICS).tag(tag)
                .addParams("logisticsNo", logisticsNo)
                .build().execute(callback);
    }

    /**
     * 根据名称关键字查询可供选择的资源
     */
    public static void searchResourceSuggestList(String tag, String keyword, Callback callback) {
        OkHttpUtils.post().url(API.URL_RESOURCE_SEARCH_SUGGEST).tag(tag).addParams("keyword", keyword).build().execute(callback);
    }

    public static void productCartList(String tag, Callback callback) {
        OkHttpUtils.post().url(API.URL_PRODUCT_CART_LIST).tag(tag).build().execute(callback);
    }

    /**
     * 订单结算
     */
    public static void orderSettle(String tag, List<ProductSkuSettle> productSkuSettleList, Callback callback) {
        if(productSkuSettleList != null) {
            // With a null list no request is made and the callback is not called. An empty list is
            // still encoded and posted.
            JSONArray jsonArray = ProductSkuSettle.encoding(productSkuSettleList);
            OkHttpUtils.post().url(API.URL_ORDER_SETTLE).tag(tag).addParams("settleSkus", jsonArray.toString()).build().execute(callback);
        }
    }

    public static void productReview(String tag, ReviewCriteria reviewCriteria, int page, int pageSize, Callback callback){
        ArrayMap<String, String> params = new ArrayMap<>();
        // reviewCriteria must be non-null because encoding() is called on it directly.
        params.put("criteria", reviewCriteria.encoding().toString());
        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());

        OkHttpUtils.post().url(API.URL_PRODUCT_REVIEW_LIST).tag(tag).params(params).build().execute(callback);
    }

    /**
     * 支付结果查询
     */
    public static void orderPayQuery(String tag, String orderSn, Callback callback) {
        OkHttpUtils.post().url(API.URL_PAYRESULT_QUERY).tag(tag).addParams("orderSn", orderSn).build().execute(callback);
    }

    /**
     * 删除订单
     */
    public static void orderDelete(String tag, String orderSn, Callback callback) {
        OkHttpUtils.post().url(API.URL_PRODUCT_ORDER_DELETE).tag(tag).addParams("orderSn", orderSn).build().execute(callback);
    }
    /**
     * 获取订单列表
     */
    public static void doOrderList(String tag, String status, int page, int pageSize, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        if(!TextUtils.isEmpty(status)) {
            params.put("orderStatus", status);
        }
        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());

        OkHttpUtils.post().url(API.URL_ORDER_LIST).params(params).tag(tag).build().execute(callback);
    }

    /**
     * 添加商品到购物车
     */
    public static void addProductCart(String tag, long skuId, int number, Callback callback) {
        OkHttpUtils.post().url(API.URL_PRODUCT_CART_ADD).tag(tag)
                .addParams("skuId", "" + skuId)
                .addParams("num", "" + number)
                .build()
                .execute(callback);
    }

    /**
     * 修改购物车商品数量
     */
    public static Response changeProductCart(String tag, long skuId, int number) throws IOException {
        // Returns the Response itself instead of taking a callback, so the caller receives the
        // result on its own thread and must handle IOException and the response body.
        return OkHttpUtils.post().url(API.URL_PRODUCTCART_CHANGE).tag(tag)
                .addParams("skuId", "" + skuId)
                .addParams("num", "" + number)
                .build()
                .execute();
    }

    /**
     * 提交订单
     */
    public static Response orderSubmit(String LOG_TAG, String productInfo) throws IOException {
        // The parameter named LOG_TAG shadows the class constant, so the request tag is whatever
        // the caller passes. Like changeProductCart, the result comes back as a Response, and the
        // settle info is sent as given with the public fields added.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("settleInfo", productInfo);
        appendPublicParameters(params);
        return OkHttpUtils.post().url(API.URL_ORDER_SUBMIT).tag(LOG_TAG).params(params).build().execute();
    }

    /**
     * 删除购物车结算商品
     */
    public static void deleteProductCart(String tag,List<Long> ids, Callback callback){
        // Both a null and an empty id list skip the request, and the callback is then never
        // called.
        if(ids != null && !ids.isEmpty()){
            JSONArray idsJson = JSONUtils.encoding(ids);
            OkHttpUtils.post().url(API.URL_PRODUCTCART_DELETE).tag(tag).addParams("ids", idsJson.toString()).build().execute(callback);
        }
    }

    /**
     * 根据商品ID获取商品详情
     */
    public static void productDetail(String tag, long id, Callback callback){
        OkHttpUtils.post().url(API.URL_PRODUCT_DETAIL).tag(tag).addParams("id", id+"").build().execute(callback);
    }

    /**
     * 添加商品到收藏夹
     */
    public static void addProductFavourite(String tag, long productId, Callback callback){
        OkHttpUtils.post().url(API.URL_PRODUCT_FAVOURITE_ADD).tag(tag).addParams("productId", productId+"").build().execute(callback);
    }

    /**
     * 从收藏夹删除商品
     */
    public static void deleteProductFavourite(String tag, long productId, Callback callback){
        OkHttpUtils.post().url(API.URL_PRODUCT_FAVOURITE_DELETE).tag(tag).addParams("productId", productId+"").build().execute(callback);

    }

    /**
     * 获取商品收藏列表
     */
    public static void doProductFavouriteList(String tag,Callback callback){
        OkHttpUtils.post().url(API.URL_PRODUCT_FAVOURITE_LIST).tag(tag).build().execute(callback);
    }

    /**
     * 根据订单sn,确认收货
     */
    public static void doOrderReceive(String tag, String orderSn, Callback callback){
        OkHttpUtils.post().url(API.URL_ORDER_RECEIVE).addParams("orderSn",orderSn).tag(tag).build().execute(callback);
    }

    /**
     * 根据Id删除用户的收获地址列表
     */
    public static void deleteAddress(String tag, long id, Callback callback){
        // String.valueOf gives the same decimal text as the concatenation used elsewhere, e.g. 5
        // gives "5".
        OkHttpUtils.post().url(API.URL_ADDRESS_DELETE).addParams("id", String.valueOf(id)).tag(tag).build().execute(callback);
    }

    /**
     * The endpoint comes from the caller rather than an API constant, and no parameters are sent.
     */
    public static void doHotSearch(String tag, String api, Callback callback) {
        OkHttpUtils.post()
                .url(api)
                .tag(tag)
                .build()
                .execute(callback);
    }


    /*************************************** 会员 ********************************************/

    /**
     * 检查是否有最新版本, 或者索引是否有更新
     * @param tag    String
     * @param callback  Callback
     */

    public static void checkData(String tag, Callback callback){
        OkHttpUtils.post().url(API.URL_APP_DATA).tag(tag).build().execute(callback);
    }


    /**
     * 修改用户资料
     */
    public static void changeProfile(String tag, String nickname, String gender, Date birthday,Callback callback) {
        // nickname is always put, even when null; gender and birthday are only added when present,
        // so the server can tell a missing field from a changed one.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("nickname", nickname);
        if(gender != null) {
            params.put("gender", gender);
        }
        if(birthday != null) {
            // The birthday is sent as epoch milliseconds, e.g. a Date at 1000 ms past the epoch
            // gives "1000".
            params.put("birthday", "" + birthday.getTime());
        }
        OkHttpUtils.post().params(params).url(API.URL_MEMBER_CHANGE_PROFILE).tag(tag).build().execute(callback);
    }

    /**
     *  获取个人信息
     */
    public static void profileInfo(String tag, Callback callback){
        OkHttpUtils.post().url(API.URL_MEMBER_PROFILE_INFO).tag(tag).build().execute(callback);
    }

    /**
     * 登录
     */
    public static void login(String tag, String email, String password, Callback callback){
        // The email argument is sent under the key "loginName", so the same call serves whatever
        // login name the server accepts.
        OkHttpUtils.post().url(API.URL_MEMBER_LOGIN)
                .tag(tag)
                .addParams("loginName", email)
                .addParams("password", password)
                .build()
                .execute(callback);
    }

    public static void loginWechat(String tag, String code, Callback callback){
        OkHttpUtils.post().url(API.URL_MEMBER_WECHAT_LOGIN).tag(tag).addParams("code", code).build().execute(callback);
    }

    /**
     * 退出
     */
    public static void logout(String tag, Callback callback){
        OkHttpUtils.post().url(API.URL_MEMBER_LOGOUT).tag(tag).build().execute(callback);
    }

    /**
     * 注册
     */
    public static void register(String tag, String mobile, String password, String verificationCode, Callback callback){
        OkHttpUtils.post().url(API.URL_MEMBER_REGISTER)
                .tag(tag)
                .addParams("mobile", mobile)
                .addParams("password", password)
                .addParams("verificationCode", verificationCode)
                .build()
                .execute(callback);
    }

    /** 从个人信息页面更改密码
     * @param oldPassword    用户之前的密码
     * @param newPassword   用户设置的新密码
     * @param callback      Callback
     */
    public static void changePassword(String tag, String oldPassword, String newPassword, Callback callback){
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        OkHttpUtils.post().params(params).url(API.URL_MEMBER_CHANGE_PASSWORD).tag(tag).build().execute(callback);
    }

    /**
     * 忘记密码时,根据邮箱或者手机号获取验证码
     */
    public static void forgotPassword(String tag, boolean isEmail, String account, Callback callback){
        // The flag only picks the form key; the same account text is sent as "email" or as
        // "mobile" to one endpoint.
        if(isEmail) {
            OkHttpUtils.post().url(API.URL_MEMBER_FORGOT_PASSWORD)
                    .addParams("email", account)
                    .tag(tag).build().execute(callback);
        } else {
            OkHttpUtils.post().url(API.URL_MEMBER_FORGOT_PASSWORD)
                    .addParams("mobile", account)
                    .tag(tag).build().execute(callback);
        }
    }

    /**
     * 忘记密码
     */
    public static void resetPassword(String tag, boolean isEmail, String account, String newPassword, String verificationCode, Callback callback){
        ArrayMap<String, String> params = new ArrayMap<>();
        // Same key choice as forgotPassword: exactly one of email or mobile is present, followed
        // by the new password and code.
        if(isEmail) {
            params.put("email", account);
        } else {
            params.put("mobile", account);
        }
        params.put("newPassword", newPassword);
        params.put("verificationCode", verificationCode);
        OkHttpUtils.post().tag(tag).url(API.URL_MEMBER_RESET_PASSWORD).params(params).build().execute(callback);

    }

    /**
     * 重新发送账户认证邮件或验证码
     */
    public static void resendVerification(String tag, String email, boolean isEmail, boolean isBind, Callback callback){
        if(isEmail) {
            // Despite its name, the email argument holds a mobile number when isEmail is false.
            // isBind is sent as "verified" with the text "true" or "false".
            OkHttpUtils.post().url(API.URL_MEMBER_RESEND_VERIFICATION)
                    .addParams("email", email)
                    .addParams("verified", String.valueOf(isBind))
                    .tag(tag).build().execute(callback);
        } else {
            OkHttpUtils.post().url(API.URL_MEMBER_RESEND_VERIFICATION)
                    .addParams("mobile", email)
                    .addParams("verified", String.valueOf(isBind))
                    .tag(tag).build().execute(callback);
        }
    }

    /**
     * 注册时,根据邮箱或者手机号获取验证码
     */
    public static void registerVerification(String tag, String email, boolean isEmail, Callback callback){
        // As in resendVerification, the email argument is sent as "mobile" when isEmail is false.
        if(isEmail){
            OkHttpUtils.post().url(API.URL_MEMBER_REGISTER_VERIFICATION)
                    .addParams("email",email).tag(tag).build().execute(callback);
        }else{
            OkHttpUtils.post().url(API.URL_MEMBER_REGISTER_VERIFICATION)
                    .addParams("mobile",email).tag(tag).build().execute(callback);
        }
    }

    /**
     * 注册时，根据邮箱获取验证码
     */
    public static void registerVerificationToEmail(String tag, String email, Callback callback) {
        // Fixes isEmail to true; registerVerificationToMobile fixes it to false with the same
        // endpoint.
        registerVerification(tag, email, true, callback);
    }

    /**
     * 注册时, 根据手机号获取验证码
     */
    public static void registerVerificationToMobile(String tag, String mobile, Callback callback) {
        registerVerification(tag, mobile, false, callback);
    }

    /**
     * 获取会员消息
     */
    public static void getMembermMessage(String tag,Callback callback){
        OkHttpUtils.post().url(API.URL_MEMBER_MESSAGE).tag(tag).build().execute(callback);
    }

    /**
     * @param email      根据邮箱验证码解绑邮箱
     * @param verificationCode   邮箱验证码
     */
    public static void unBindEmailAndPhone(String tag,String email, String verificationCode, boolean isEmail, Callback callback){
        // Exactly one of email or mobile is sent, chosen by isEmail, together with the code.
        // activateEmailAndPhone builds the same form for the activate endpoint.
        ArrayMap<String, String> params = new ArrayMap<>();
        if(isEmail) {
            params.put("email", email);
        } else {
            params.put("mobile", email);
        }

        params.put("verificationCode", verificationCode);
        OkHttpUtils.post().tag(tag).url(API.URL_MEMBER_UNBIND_VERIFICATION).params(params).build().execute(callback);

    }

    /**
     * @param email      根据邮箱验证码绑定邮箱
     * @param verificationCode   邮箱验证码
     */
    public static void activateEmailAndPhone(String tag,String email, String verificationCode, boolean isEmail, Callback callback){
        ArrayMap<String, String> params = new ArrayMap<>();
        if(isEmail) {
            params.put("email", email);
        } else {
            params.put("mobile", email);
        }
        params.put("verificationCode", verificationCode);
        OkHttpUtils.post().tag(tag).url(API.URL_MEMBER_ACTIVATE).params(params).build().execute(callback);
    }

    /**
     * 获取"收藏会员"的资源收藏夹
     */
    public static void searchResourceFavorite(String tag, int page, int pageSize, String type, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The favorite type is wrapped in a Criteria and encoded to JSON before sending.
        params.put("criteria", new Criteria(type).encoding().toString());

        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());
        OkHttpUtils.post().url(API.URL_FAVORITE_RESOURCE_SEARCH).tag(tag).params(params).build().execute(callback);
    }

    /**
     * 获取周边的资源
     */
    public static void findResourceNearby(String tag, long resourceId, String resourceType, double latitude, double longitude, Callback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("resourceId", "" + resourceId);
        // Coordinates become text by concatenation, e.g. 22.19 gives "22.19"; very small or large
        // values would use Java's exponent form such as "1.0E-5".
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitude);
        params.put("resourceType", resourceType);
        // Goes through the private post helper, which builds the same params-based POST as the
        // inline chains.
        CustomHttpClient.post(API.URL_RESOURCE_NEARBY, tag, params, callback);
    }

    public static void getResourceDetail(String url, String tag, Long resourceId, Callback callback) {
        // The endpoint is chosen by the caller. resourceId must be non-null, since toString() is
        // called on it directly.
        OkHttpUtils.post().url(url).tag(tag).addParams("id", resourceId.toString()).build().execute(callback);
    }

    /**
     * 提交商品评论
     */
    public static void addProductReview(String tag,ProductReviewInfo reviewInfo, List<File> images,Callback callback) {
        // Same file handling as submitResourceReview: non-null files become "image" parts labelled
        // image/png, and the review itself travels as one JSON field.
        List<PostFileBuilder.FileInput> fileInputs = new ArrayList<PostFileBuilder.FileInput>();
        if (images != null && !images.isEmpty()) {
            for (File image : images) {
                if (image != null) {
                    fileInputs.add(new PostFileBuilder.FileInput("image", image.getName(), image, "image/png"));
                }
            }
        }
        OkHttpUtils.postFile().files(fileInputs).addParams("productEvaluationInfo", reviewInfo.encoding().toString()).url(API.URL_PRODUCT_REVIEW_ADD).tag(tag).build().execute(callback);
    }

    /**
     * 获取收货后评论列表
     */
    public static void loadReviewWaitList(String tag, String orderSn, Callback callback){
        OkHttpUtils.post().url(API.URL_PRODUCT_ORDERITEMS_REVIEW_WAIT).tag(tag).addParams("orderSn", orderSn).build().execute(callback);
    }

    /**
     * Picks the endpoint from the type: a hotel type goes to hotel search, otherwise a rest type
     * goes to food search, and anything else falls back to attraction search.
     */
    public static void searchResource(String tag, String type, Criteria criteria, Sorting sorting, int page, int pageSize, Callback callback) {
        String url = API.URL_ATTRACTION_SEARCH;
        if(GlobalConsts.ResourceType.isHotel(type)) {
            url = API.URL_HOTEL_SEARCH;
        } else if(GlobalConsts.ResourceType.isRest(type)) {
            url = API.URL_FOOD_SEARCH;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        // As in the product searches, a null criteria is put as a null value rather than left out.
        params.put("criteria", criteria == null ? null : criteria.encoding().toString());

        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());
        // Sorting is optional here; when null no "sorting" key is sent and the server's order
        // applies.
        if(sorting != null) {
            params.put("sorting", sorting.encoding().toString());
        }
        // Logs the whole map, the chosen type's criteria and sorting included.
        MyLog.i(LOG_TAG, ": " + params.toString());
        post(url, tag, params, callback);
    }

    /**
     * Same shape as the typed overload but always posts to the general resource search endpoint.
     */
    public static void searchResource(String tag, Criteria criteria, Sorting sorting, int page, int pageSize, Callback callback) {
        String url = API.URL_RESOURCE_SEARCH;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("criteria", criteria == null ? null : criteria.encoding().toString());

        params.put("paging", new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());
        if(sorting != null) {
            params.put("sorting", sorting.encoding().toString());
        }
        // Logs only the paging text, rebuilt from page and pageSize, not the criteria or sorting.
        MyLog.i(LOG_TAG, ": " + new StringBuffer().append("{\"page\":").append(page).append(",\"size\":")
                .append(pageSize).append("}").toString());
        post(url, tag, params, callback);
    }

    /**
     * Adds the four shared fields to the given map and returns it, so callers may use either the
     * argument or the result. Existing keys with these names are replaced.
     */
    private static ArrayMap<String, String> appendPublicParameters(ArrayMap<String, String> parameters) {
        // Only a null argument gets a new map; callers that ignore the return value therefore
        // always pass a map they created.
        if (parameters == null) {
            parameters = new ArrayMap<>();
        }
        // Device id and app version come from the AppSetting singleton at call time, so every
        // request reads the current values.
        parameters.put("device", AppSetting.getInstance().getDeviceId());
        parameters.put("appVersion", AppSetting.getInstance().getAppVersion());
        // The API version and channel are fixed texts, "1" and "android", in every request that
        // uses this helper.
        parameters.put("apiVersion", "1");
        parameters.put("channel", "android");
        return parameters;
    }

    /**
     * Shared path for requests whose parameters are already in an ArrayMap; it adds nothing of its
     * own, not even the public fields.
     */
    private static void post(String url, String tag, ArrayMap<String, String> params, Callback callback) {
        OkHttpUtils.post().url(url).tag(tag).params(params).build().execute(callback);
    }
}
