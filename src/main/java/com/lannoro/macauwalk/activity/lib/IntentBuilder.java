/*
 * Static helpers that open the app's screens. Each one builds an explicit Intent for a single
 * target Activity, stores its arguments as extras under string keys, and starts it. Those keys are
 * the only link to the target screens, so a key or value type changed here has to change in the
 * screen that reads it. Several helpers start a screen for a result with a fixed request code. Two
 * setter methods, setCalendarResult and setSearchRecordActivityResult, send data back under the
 * same keys, using result codes 101 and 10, which match the request codes used by
 * startCalendarActivity and the Fragment form of startSearchRecordActivity.
 */
package com.lannoro.macauwalk.activity.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.ActivateActivity;
import com.lannoro.macauwalk.activity.AddressActivity;
import com.lannoro.macauwalk.activity.AskWayActivity;
import com.lannoro.macauwalk.activity.AttractionDetailActivity;
import com.lannoro.macauwalk.activity.CalendarActivity;
import com.lannoro.macauwalk.activity.ChangePasswordActivity;
import com.lannoro.macauwalk.activity.EditExpressInfoAcitivity;
import com.lannoro.macauwalk.activity.ExpressDetailActivity;
import com.lannoro.macauwalk.activity.FavoriteListActivity;
import com.lannoro.macauwalk.activity.GuideKnowActivity;
import com.lannoro.macauwalk.activity.HotelDetailActivity;
import com.lannoro.macauwalk.activity.ImagePagerActivity;
import com.lannoro.macauwalk.activity.LoginActivity;
import com.lannoro.macauwalk.activity.NewTripActivity;
import com.lannoro.macauwalk.activity.PaySuccessActivity;
import com.lannoro.macauwalk.activity.PhotoAlbumActivity;
import com.lannoro.macauwalk.activity.ProductCartActivity;
import com.lannoro.macauwalk.activity.ProductDetailActivity;
import com.lannoro.macauwalk.activity.ProductOrderActivity;
import com.lannoro.macauwalk.activity.ProductOrderDetailActivity;
import com.lannoro.macauwalk.activity.ProductOrderReviewLookActivity;
import com.lannoro.macauwalk.activity.ProductParamsActivity;
import com.lannoro.macauwalk.activity.ProductRecommendActivity;
import com.lannoro.macauwalk.activity.ProductReviewAddActivity;
import com.lannoro.macauwalk.activity.ProductReviewListActivity;
import com.lannoro.macauwalk.activity.ProductSearchListActivity;
import com.lannoro.macauwalk.activity.ProductSettleActivity;
import com.lannoro.macauwalk.activity.ProfileActivity;
import com.lannoro.macauwalk.activity.ProfileNameEditActivity;
import com.lannoro.macauwalk.activity.QRCodeActivity;
import com.lannoro.macauwalk.activity.RecommendResourceListActivity;
import com.lannoro.macauwalk.activity.ReferralDetailActivity;
import com.lannoro.macauwalk.activity.ReferralReviewListActivity;
import com.lannoro.macauwalk.activity.RegisterActivity;
import com.lannoro.macauwalk.activity.ResetPasswordActivity;
import com.lannoro.macauwalk.activity.ResourceListActivity;
import com.lannoro.macauwalk.activity.ResourceReviewActivity;
import com.lannoro.macauwalk.activity.ResourceReviewListActivity;
import com.lannoro.macauwalk.activity.ResourceSearchListActivity;
import com.lannoro.macauwalk.activity.RestaurantDetailActivity;
import com.lannoro.macauwalk.activity.SearchRecordActivity;
import com.lannoro.macauwalk.activity.SuggestTripActivity;
import com.lannoro.macauwalk.activity.SuggestTripDetailActivity;
import com.lannoro.macauwalk.activity.TripDetailActivity;
import com.lannoro.macauwalk.activity.TripEditActivity;
import com.lannoro.macauwalk.activity.TripPreviewActivity;
import com.lannoro.macauwalk.activity.TripSettingActivity;
import com.lannoro.macauwalk.activity.TripTemplateDetailActivity;
import com.lannoro.macauwalk.activity.VerificationCodeActivity;
import com.lannoro.macauwalk.activity.WebViewActivity;
import com.lannoro.macauwalk.amap.MapActivity;
import com.lannoro.macauwalk.amap.MapUtils;
import com.lannoro.macauwalk.amap.PolylineActivity;
import com.lannoro.macauwalk.amap.ShowSearchActivity;
import com.lannoro.macauwalk.amap.navi.NaviMapActivity;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AddressInfo;
import com.lannoro.macauwalk.model.BusStations;
import com.lannoro.macauwalk.model.Location;
import com.lannoro.macauwalk.model.LocationPoint;
import com.lannoro.macauwalk.model.ProductDetail;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.model.ProductSettle;
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.macauwalk.model.ResourceBundle;
import com.lannoro.macauwalk.model.Trip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 页面跳转
 */
public class IntentBuilder {

    /**
     * 跳转分享链接
     *
     * @param context
     */
    public static void startShareLink(final Context context, final String url) {
        // Any exception is caught and only printed, so if the share cannot be started the caller
        // is not told.
        try {
            Intent intent = new Intent();
            // A plain-text ACTION_SEND is wrapped in a chooser whose title comes from a string
            // resource, so the user picks the receiving app every time.
            intent.setAction(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.menu_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startSelectPicture(final Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startSelectPicture(final Fragment fragment) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Starting from the Fragment delivers the result to the Fragment's own
            // onActivityResult, not the host Activity's. It uses the same request code 5 as the
            // Activity overload.
            fragment.startActivityForResult(intent, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 过度跳转
     *
     * @param context
     */
    public static void startActivity(Context context, Object clas) {
        Intent intent = new Intent();
        // The Object argument is cast to Class<?>. Anything that is not a Class throws
        // ClassCastException, and that exception is not caught here.
        intent.setClass(context, (Class<?>) clas);
        context.startActivity(intent);
    }

    /**************************
     * 其他获取方法
     *************************************/

    /**
     * 跳转登录页面
     *
     * @param context
     */
    public static void startLoginActivity(Context context) {
        // Opens the target with no extras through the generic startActivity helper. The other
        // helpers that call it with only a class work the same way.
        startActivity(context, LoginActivity.class);
    }

    /**
     * 我的订单
     *
     * @param context
     */
    public static void startProductOrderActivity(Context context) {
        startActivity(context, ProductOrderActivity.class);
    }


    /**
     * 地址管理
     *
     * @param context
     */
    public static void startAddressActivity(Context context, long selectId) {
        Intent intent = new Intent(context, AddressActivity.class);
        // The id is stored as a long. startGuideKnowActivity uses the same key name but stores an
        // int.
        intent.putExtra("com.lannoro.macauwalk.extra.selectId", selectId);
        context.startActivity(intent);
    }

    /**
     * 添加地址管理
     *
     * @param context
     */
    public static void startAddExpressInfo(Context context) {
        // Add mode: the flag is true and no AddressInfo is sent.
        startEditExpressInfo(context, true, null);
    }

    /**
     * @param context
     * @param isAdd
     * @param addressInfo 需要修改的数据
     */
    public static void startEditExpressInfo(Context context, boolean isAdd, AddressInfo addressInfo) {
        Intent intent = new Intent(context, EditExpressInfoAcitivity.class);
        intent.putExtra("com.lannoro.macauwalk.is_address_add", isAdd);
        // The address is attached only in edit mode and only when it is non-null. In add mode the
        // target gets only the boolean flag.
        if (!isAdd && addressInfo != null) {
            intent.putExtra("com.lannoro.macauwalk.address_info", addressInfo);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转修改昵称
     *
     * @param context
     */
    public static void startChangeNameActivity(Activity context, String name) {
        Intent intent = new Intent(context, ProfileNameEditActivity.class);
        intent.putExtra("com.lannoro.macauwalk.EditProfileData", name);
        // Started for a result with request code 20, so the caller must check 20 in
        // onActivityResult.
        context.startActivityForResult(intent, 20);
    }

    /**
     * 订单详情
     *
     * @param context
     * @param orderSn
     */
    public static void startProductOrderDetailActivity(Activity context, String orderSn) {
        Intent intent = new Intent(context, ProductOrderDetailActivity.class);
        intent.putExtra("com.lannoro.macauwalk.product_orderSn", orderSn);
        context.startActivity(intent);

    }

    /**
     * 产品推荐
     */
    public static void startProductRecommendActivity(Activity context, int id, String title) {
        Intent intent = new Intent(context, ProductRecommendActivity.class);
        Bundle bundle = new Bundle();
        // This overload sends a numeric recommend id. The list overload below sends items under a
        // different key, so only one of the two is present in a given launch. Both send the shared
        // Title key.
        bundle.putInt("com.lannoro.macauwalk.recommend_id", id);
        bundle.putString("com.lannoro.macauwalk.Title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 物流详情
     */
    public static void startExpressDetailActivity(Activity context, String no) {
        Intent intent = new Intent(context, ExpressDetailActivity.class);
        // A null or empty logistics number is left out completely, so the key is absent instead of
        // holding an empty value.
        if (!TextUtils.isEmpty(no)) {
            intent.putExtra("com.lannoro.macauwalk.product_logisticsNo", no);
        }
        context.startActivity(intent);

    }

    /**
     * 产品推荐
     */
    public static void startProductRecommendActivity(Activity context, List<ProductItem> productItems, String title) {
        Intent intent = new Intent(context, ProductRecommendActivity.class);
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so the caller must pass a List implementation that is
        // Serializable, such as ArrayList. Otherwise the cast throws.
        bundle.putSerializable("com.lannoro.macauwalk.product_item", (Serializable) productItems);
        bundle.putString("com.lannoro.macauwalk.Title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 产品详情
     */
    public static void startProductDetailActivity(Activity context, long id) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("com.lannoro.macauwalk.product_id", id);
        context.startActivity(intent);
    }

    /**
     * 评论商品
     *
     * @param context
     */
    public static void startProductReviewAddActivity(Context context, String orderSn) {
        Intent intent = new Intent(context, ProductReviewAddActivity.class);
        intent.putExtra("com.lannoro.macauwalk.product_orderSn", orderSn);
        context.startActivity(intent);
    }

    /**
     * 查看订单商品评论
     *
     * @param context
     */
    public static void startProductOrderReviewLookActivity(Context context, String orderSn) {
        Intent intent = new Intent(context, ProductOrderReviewLookActivity.class);
        intent.putExtra("com.lannoro.macauwalk.product_orderSn", orderSn);
        context.startActivity(intent);
    }

    /**
     * 二维码
     *
     * @param context
     */
    public static void startQRCodeActivity(Context context, String code) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra("com.lannoro.macauwalk.product_code", code);
        context.startActivity(intent);
    }

    /**
     * 注册
     *
     * @param context
     */
    public static void startRegisterActivity(Context context) {
        startActivity(context, RegisterActivity.class);
    }

    /**
     * 注册
     *
     * @param context
     */
    public static void startRegisterActivity(Context context, boolean bindPhone, String userInfo) {
        // Unlike the no-argument overload, this one always sends both the bind-phone flag and the
        // account string, even when the string is null.
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("com.lannoro.macauwalk.bind_phone", bindPhone);
        intent.putExtra("com.lannoro.macauwalk.MemberAccount", userInfo);
        context.startActivity(intent);
    }

    /**
     * 结算
     *
     * @param context
     */
    public static void startProductSettleActivity(Context context, ProductSettle productSettle) {
        Intent intent = new Intent(context, ProductSettleActivity.class);
        // ProductSettle is passed directly to putExtra, so its type decides which Intent overload
        // stores it.
        intent.putExtra("com.lannoro.macauwalk.product_settle", productSettle);
        context.startActivity(intent);
    }

    /**
     * 个人账户
     *
     * @param context
     */
    public static void startProfileActivity(Context context) {
        startActivity(context, ProfileActivity.class);
    }

    /**
     * 指南知道
     *
     * @param context
     */
    public static void startGuideKnowActivity(Context context) {
        startActivity(context, GuideKnowActivity.class);
    }

    /**
     * 指南知道
     *
     * @param context
     */
    public static void startGuideKnowActivity(Context context,int selectItem) {
        Intent intent = new Intent(context, GuideKnowActivity.class);
        // Reuses the extra.selectId key that startAddressActivity uses, but stores an int here and
        // a long there. Each target must read it with the getter that matches its type.
        intent.putExtra("com.lannoro.macauwalk.extra.selectId", selectItem);
        context.startActivity(intent);
    }

    /**
     * 修改密码
     *
     * @param context
     */
    public static void startChangePasswordActivity(Context context) {
        startActivity(context, ChangePasswordActivity.class);
    }

    /**
     * 验证码输入
     *
     * @param context
     */
    public static void startVerificationCodeActivity(Context context) {
        startActivity(context, VerificationCodeActivity.class);
    }

    /**
     * 验证码输入
     *
     * @param context
     */
    public static void startVerificationCodeActivity(Context context, String account, int type) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        // The account and a numeric verification type are passed on unchanged. The two-argument
        // overload sends neither.
        intent.putExtra("com.lannoro.macauwalk.VerificationAccount", account);
        intent.putExtra("com.lannoro.macauwalk.VERIFICATION_TYPE", type);
        context.startActivity(intent);
    }

    /**
     * 激活会员
     *
     * @param context
     */
    public static void startActivateActivity(Activity context, String account, int verification_type) {
        Intent intent = new Intent(context, ActivateActivity.class);
        intent.putExtra("com.lannoro.macauwalk.VerificationAccount", account);
        intent.putExtra("com.lannoro.macauwalk.VERIFICATION_TYPE", verification_type);
        // Uses request code 21, the same as startResetPasswordActivity. A result handler that
        // checks 21 gets results from both screens and cannot tell them apart by the code alone.
        context.startActivityForResult(intent, 21);
    }

    /**
     * 重置密码
     *
     * @param context
     */
    public static void startResetPasswordActivity(Activity context, String accout, boolean isEmail) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        // The account and the isEmail flag are sent together or not at all. When the account is
        // empty, isEmail is dropped even if it was true.
        if (!TextUtils.isEmpty(accout)) {
            intent.putExtra("com.lannoro.macauwalk.MemberAccount", accout);
            intent.putExtra("com.lannoro.macauwalk.MemberIsEmail", isEmail);
        }
        context.startActivityForResult(intent, 21);
    }

    /**
     * 喜爱详情
     *
     * @param context
     */
    public static void startFavoriteListActivity(Context context) {
        startActivity(context, FavoriteListActivity.class);
    }

    /**
     * 问路
     *
     * @param context
     */
    public static void startAskWayActivity(Context context, String title, Location location) {
        Intent intent = new Intent(context, AskWayActivity.class);
        Bundle bundle = new Bundle();

        // The Title key and the Serializable Location key are shared with startMapActivity, so the
        // ask-way and map screens read the same argument layout.
        bundle.putString("com.lannoro.macauwalk.Title", title);
        bundle.putSerializable("com.lannoro.macauwalk.Location", location);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 发现列表
     *
     * @param context
     * @param resourceType
     */
    public static void startRecommendResourceListActivity(Context context, String resourceType) {
        Intent intent = new Intent(context, RecommendResourceListActivity.class);
        // The same ResourceType key is also used by startResourceListActivity.
        intent.putExtra("com.lannoro.macauwalk.ResourceType", resourceType);
        context.startActivity(intent);
    }

    /**
     * 商品参数详情
     *
     * @param context
     */
    public static void startProductParamsActivity(Context context, ProductDetail productDetail) {
        Intent intent = new Intent(context, ProductParamsActivity.class);
        intent.putExtra("com.lannoro.macauwalk.product_detail", productDetail);
        context.startActivity(intent);
    }

    /**
     * 商城购物车
     *
     * @param context
     */
    public static void startProductCartActivity(Context context) {
        Intent intent = new Intent(context, ProductCartActivity.class);
        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////

    /**
     * 资源列表
     *
     * @param context
     * @param resourceType
     * @param isTripEdit
     */
    public static void startResourceListActivity(Context context, String resourceType, boolean isTripEdit) {
        Intent intent = new Intent(context, ResourceListActivity.class);
        intent.putExtra("com.lannoro.macauwalk.ResourceType", resourceType);
        // The TripEdit flag uses the same key that the three resource detail screens receive.
        intent.putExtra("com.lannoro.macauwalk.TripEdit", isTripEdit);

        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////
    /**
     * 新旅程
     */
    /**
     * 根据起止日期创建新旅程页面
     *
     * @param context
     */
    public static void startNewTripActivity(Context context) {
        // Delegates with isJoinTrip false, so the TripJoin extra is always present, either false
        // or the caller's value.
        startNewTripActivity(context, false);
    }

    public static void startNewTripActivity(Context context, boolean isJoinTrip) {
        Intent intent = new Intent(context, NewTripActivity.class);
        intent.putExtra("com.lannoro.macauwalk.TripJoin", isJoinTrip);

        context.startActivity(intent);
    }

    /**
     * 智能建议页面
     *
     * @param context
     * @param trip      新建的trip
     * @param jsonStr   智能建议json数据
     */
    public static void startSuggestTripActivity(Context context, Trip trip, String jsonStr) {
        Intent intent = new Intent(context, SuggestTripActivity.class);
        Bundle bundle = new Bundle();
        // The Trip object is stored under the shared Trip key that the trip setting and trip
        // detail screens also use. The suggestion data is passed as a raw JSON string.
        bundle.putSerializable("com.lannoro.macauwalk.Trip", trip);
        bundle.putString("com.lannoro.macauwalk.SuggesTrips", jsonStr);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 所有评论
     *
     * @param context
     */
    public static void startProductReviewListActivity(Context context, long id) {
        Intent intent = new Intent(context, ProductReviewListActivity.class);
        intent.putExtra("com.lannoro.macauwalk.product_id", id);
        context.startActivity(intent);
    }

    /**
     * 支付成功
     *
     * @param context
     */
    public static void startPaySuccessActivity(Context context, String orderSn) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("com.lannoro.macauwalk.product_orderSn", orderSn);
        context.startActivity(intent);
        MyLog.i("startPaySuccessActivity", "test: context.startActivity(intent);" + orderSn);
    }

    /**
     * 旅程安排
     *
     * @param context
     * @param tripId
     * @param syncId
     * @param isOptimize 是否经过智能优化
     * @param tripJson
     */
    public static void startTripPreviewActivity(Context context, long tripId, long syncId, boolean isOptimize, String tripJson) {
        Intent intent = new Intent(context, TripPreviewActivity.class);
        // Both ids, the optimize flag and the JSON string are always sent. A null tripJson is
        // stored as a null extra.
        intent.putExtra("com.lannoro.macauwalk.TripId", tripId);
        intent.putExtra("com.lannoro.macauwalk.TripSyncId", syncId);
        intent.putExtra("com.lannoro.macauwalk.TripOptimize", isOptimize);
        intent.putExtra("com.lannoro.macauwalk.TripJsonData", tripJson);
        context.startActivity(intent);
    }

    /**
     * 智能建议详情页面
     *
     * @param context
     * @param sugges    Sugges对象
     */
    public static void startSuggestTripDetailActivity(Context context, Serializable sugges) {
        Intent intent = new Intent(context, SuggestTripDetailActivity.class);
        Bundle bundle = new Bundle();
        // Any Serializable is accepted, so type checking is left to the screen that reads it.
        bundle.putSerializable("com.lannoro.macauwalk.Sugges", sugges);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 行程详情
     *
     * @param context
     * @param templateId 项目ID
     */
    public static void startTripTemplateDetailActivity(Context context, Long templateId) {
        Intent intent = new Intent(context, TripTemplateDetailActivity.class);
        // Because templateId is a boxed Long, Java picks the putExtra(String, Serializable)
        // overload, not the putExtra(String, long) one. A null id is stored as a null extra.
        intent.putExtra("com.lannoro.macauwalk.TripTemplateId", templateId);

        context.startActivity(intent);
    }

    /**
     * 旅程设置页面
     *
     * @param context
     * @param trip        Trip实体对象
     */
    public static void startTripSettingActivity(Context context, Trip trip) {
        Intent intent = new Intent(context, TripSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.lannoro.macauwalk.Trip", trip);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////////
    /**
     * 推荐攻略详情页面（本地推荐路线）
     *
     * @param context
     * @param referralId      referralId
     * @param alias           referralAlias
     * @param referralTitle   referralTitle
     */
    public static void startReferralDetailActivity(Context context, long referralId, String alias, String referralTitle) {
        Intent intent = new Intent(context, ReferralDetailActivity.class);
        // The id is a long here. The alias and title strings are stored as given, even if null.
        intent.putExtra("com.lannoro.macauwalk.ReferralId", referralId);
        intent.putExtra("com.lannoro.macauwalk.ReferralTitle", referralTitle);
        intent.putExtra("com.lannoro.macauwalk.ReferralAlias", alias);

        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////
    /**
     * 行程信息
     */
    /**
     * 启动行程信息页面
     *
     * @param context
     * @param trip     Trip 对象
     */
    public static void startTripDetailActivity(Context context, Trip trip) {
        Intent intent = new Intent(context, TripDetailActivity.class);
        Bundle bundle = new Bundle();
        // Uses the same Trip key as startTripSettingActivity and startSuggestTripActivity.
        bundle.putSerializable("com.lannoro.macauwalk.Trip", trip);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 选择旅程日期
     *
     * @param activity
     * @param startTime  旅程开始日期
     * @param endTime    旅程结束日期
     * @param calendarMode 日历模式
     */
    public static void startCalendarActivity(Activity activity, Fragment fragment, Date startTime, Date endTime, int calendarMode) {
        // Two-date form: no minimum date and no title, so neither optional key is added to the
        // bundle.
        startCalendarActivity(activity, fragment, startTime, endTime, null, null, calendarMode);
    }
    public static void startCalendarActivity(Activity activity, Date startTime, Date minDate, String title, int calendarMode) {
        // Single-date form: no Fragment and a null end date, so the result always goes to the
        // Activity. EndTime is still put, with a null value.
        startCalendarActivity(activity, null, startTime, null, minDate, title, calendarMode);
    }
    public static void startCalendarActivity(Activity activity, Fragment fragment, Date startTime, Date endTime, Date minDate, String title, int calendarMode) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        Bundle bundle = new Bundle();
        // Start and end dates are always put, even when null. The target sees the key with a null
        // value, not a missing key.
        bundle.putSerializable("com.lannoro.macauwalk.StartTime", startTime);
        bundle.putSerializable("com.lannoro.macauwalk.EndTime", endTime);

        // MinDate and Title are added only when supplied. A null date or an empty title leaves the
        // key out.
        if (minDate != null)
            bundle.putSerializable("com.lannoro.macauwalk.MinDate", minDate);

        if (!TextUtils.isEmpty(title))
            bundle.putString("com.lannoro.macauwalk.Title", title);

        bundle.putInt("com.lannoro.macauwalk.CalendarMode", calendarMode);
        intent.putExtras(bundle);

        // 优先由 fragment 接收返回结果
        if (fragment != null) {
            // If both the Fragment and the Activity are null, nothing is started and no error is
            // raised. Results come back with request code 101, which setCalendarResult uses as its
            // result code.
            fragment.startActivityForResult(intent, 101);
        } else if (activity != null) {
            activity.startActivityForResult(intent, 101);
        }
    }

    //////////////////////////////////////////////////////////
    /**
     * 资源详情
     */
    /**
     * 启动资源详情页面
     */
    public static void startResourceDetailActivity(Context context, long resourceId, String resourceType, long operationTime) {

        // A zero or negative operation time is replaced with the current time in milliseconds. For
        // example, passing 0 sends System-now millis to the detail screen. The direct two-argument
        // detail helpers below skip this and send 0 as is.
        if (operationTime <= 0) {
            operationTime = new Date().getTime();
        }

        // The type checks run in order: attraction, hotel, restaurant, trip template. A type that
        // matches none of them starts no screen. The trip template branch does not use
        // operationTime. All branches send isTripEdit false.
        if (GlobalConsts.ResourceType.isAttr(resourceType)) {
            startAttractionDetailActivity(context, resourceId, operationTime, false);
        } else if (GlobalConsts.ResourceType.isHotel(resourceType)) {
            startHotelDetailActivity(context, resourceId, operationTime, false);
        } else if (GlobalConsts.ResourceType.isRest(resourceType)) {
            startRestaurantDetailActivity(context, resourceId, operationTime, false);
        } else if (GlobalConsts.ResourceType.isTriptemplate(resourceType)) {
            startTripTemplateDetailActivity(context, resourceId);
        }
    }

    /**
     * 景点详情页面
     *
     * @param context
     * @param resourceId 资源ID
     */
    public static void startAttractionDetailActivity(Context context, Long resourceId) {
        // The direct overload sends operation time 0 and trip-edit false.
        startAttractionDetailActivity(context, resourceId, 0L, false);
    }

    public static void startAttractionDetailActivity(Context context, Long resourceId, long operationTime, boolean isTripEdit) {
        Intent intent = new Intent(context, AttractionDetailActivity.class);
        // The boxed Long id binds to the Serializable overload of putExtra. The same is true in
        // the hotel and restaurant helpers.
        intent.putExtra("com.lannoro.macauwalk.ResourceId", resourceId);
        intent.putExtra("com.lannoro.macauwalk.TripEdit", isTripEdit);
        intent.putExtra("com.lannoro.macauwalk.Resource.OperationTime", operationTime);

        context.startActivity(intent);
    }

    /**
     * 酒店详情页面
     *
     * @param context
     * @param resourceId 资源ID
     */
    public static void startHotelDetailActivity(Context context, Long resourceId) {
        startHotelDetailActivity(context, resourceId, 0L, false);
    }

    public static void startHotelDetailActivity(Context context, Long resourceId, long operationTime, boolean isTripEdit) {
        Intent intent = new Intent(context, HotelDetailActivity.class);
        // Same extra layout as the attraction screen: ResourceId, TripEdit and
        // Resource.OperationTime.
        intent.putExtra("com.lannoro.macauwalk.ResourceId", resourceId);
        intent.putExtra("com.lannoro.macauwalk.TripEdit", isTripEdit);
        intent.putExtra("com.lannoro.macauwalk.Resource.OperationTime", operationTime);

        context.startActivity(intent);
    }

    /**
     * 餐厅详情页面
     *
     * @param context
     * @param resourceId 资源ID
     */
    public static void startRestaurantDetailActivity(Context context, Long resourceId) {
        startRestaurantDetailActivity(context, resourceId, 0L, false);
    }

    public static void startRestaurantDetailActivity(Context context, Long resourceId, long operationTime, boolean isTripEdit) {
        Intent intent = new Intent(context, RestaurantDetailActivity.class);
        // Same three keys as the attraction and hotel detail screens, so any of the three can be
        // reached from startResourceDetailActivity.
        intent.putExtra("com.lannoro.macauwalk.ResourceId", resourceId);
        intent.putExtra("com.lannoro.macauwalk.TripEdit", isTripEdit);
        intent.putExtra("com.lannoro.macauwalk.Resource.OperationTime", operationTime);

        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////
    /**
     * 资源评论列表
     *
     * @param context
     * @param resource Resource 对象
     */
    public static void startResourceReviewListActivity(Context context, Resource resource) {
        Intent intent = new Intent(context, ResourceReviewListActivity.class);
        Bundle bundle = new Bundle();
        // The Resource is wrapped in a new ResourceBundle, so this screen and the review screen
        // both get a ResourceBundle under the same key.
        bundle.putSerializable("com.lannoro.macauwalk.ResourceBundle", new ResourceBundle(resource));

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 推荐路线评论列表
     * @param context
     * @param referralId 推荐路线表Id
     */
    public static void startReferralReviewListActivity(Context context, long referralId) {
        Intent intent = new Intent(context, ReferralReviewListActivity.class);
        // Unlike resource reviews, referral reviews are identified by a long id alone.
        intent.putExtra("com.lannoro.macauwalk.ReferralId", referralId);
        context.startActivity(intent);
    }

    /**
     * 发布评论的界面，由 Resource 构造 ResourceBundle
     *
     * @param context
     * @param resource Resource 对象
     */
    public static void startResourceReviewActivity(Context context, Resource resource) {
        // Wraps the Resource the same way as startResourceReviewListActivity, then uses the
        // ResourceBundle overload.
        startResourceReviewActivity(context, new ResourceBundle(resource));
    }

    /**
     * 发布评论的界面
     *
     * @param context
     * @param resourceBundle ResourceBundle 对象
     */
    public static void startResourceReviewActivity(Context context, ResourceBundle resourceBundle) {
        Intent intent = new Intent(context, ResourceReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.lannoro.macauwalk.ResourceBundle", resourceBundle);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////
    /**
     * 地图
     */

    /**
     * 显示地图定位到制定地点的地图页面
     *
     * @param context
     * @param title    标题名
     * @param location Location 实体对象
     */
    public static void startMapActivity(Context context, String title, Location location) {
        // Delegates with no bus stations, so the BusStations key is left out.
        startMapActivity(context, title, location, null);
    }

    public static void startMapActivity(Context context, String title, Location location, List<BusStations> busStations) {
        Intent intent = new Intent(context, MapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.lannoro.macauwalk.Title", title);
        bundle.putSerializable("com.lannoro.macauwalk.Location", location);

        // Bus stations are attached only when the list is non-null and non-empty. The list is cast
        // to an ArrayList of Parcelable, so the caller must pass an ArrayList whose elements are
        // Parcelable.
        if (busStations != null && !busStations.isEmpty())
            bundle.putParcelableArrayList("com.lannoro.macauwalk.BusStations", (ArrayList<? extends Parcelable>) busStations);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 多点地图路线
     *
     * @param context
     * @param locationPoints 全部Location列表对象
     * @param tripDays       旅程总天数
     */
    public static void startPolylineActivity(Context context, ArrayList<LocationPoint> locationPoints, int tripDays) {
        Intent intent = new Intent(context, PolylineActivity.class);
        Bundle bundle = new Bundle();
        // The point list is stored as Serializable, and tripDays is stored as an int next to it.
        bundle.putSerializable("com.lannoro.macauwalk.LocationPoints", locationPoints);
        bundle.putInt("com.lannoro.macauwalk.TripDays", tripDays);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////
    /**
     * 高德导航
     */

    /**
     * 出发导航
     *
     * @param context
     * @param location Location 实体对象
     */
    public static void startNaviMapActivity(Context context, Location location) {
        // With the AMap app installed, navigation is handed on to it.
        if (MapUtils.isMiniMapInstall(context)) {
            // After the external app is launched the method returns, so the in-app navigation
            // screen is never opened in that case.
            MapUtils.startNaviMapApp(context, location);
            return;
        }
        // Fallback path: the in-app navigation screen gets the destination as a Serializable
        // Location.
        Intent intent = new Intent(context, NaviMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.lannoro.macauwalk.Location", location);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////
    /**
     * 图集查看
     */

    /**
     * 图集查看页面
     *
     * @param context
     * @param images 图片
     */
    public static void startPhotoAlbumActivity(Context context, ArrayList<String> images) {
        Intent intent = new Intent(context, PhotoAlbumActivity.class);
        // An ArrayList<String> matches no list-specific putExtra overload, so it is stored through
        // putExtra(String, Serializable).
        intent.putExtra("com.lannoro.macauwalk.Images", images);

        context.startActivity(intent);
    }

    /**
     * 单张照片和轮播查看
     *
     * @param context
     * @param images     照片名数组
     * @param imageIndex 第几张图片
     */
    public static void startImagePagerActivity(Context context, String[] images, int imageIndex) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // String[] uses the array overload. imageIndex is passed through without a bounds check
        // against the array length.
        intent.putExtra("com.lannoro.macauwalk.Images", images);
        intent.putExtra("com.lannoro.macauwalk.ImageIndex", imageIndex);

        context.startActivity(intent);
    }


    /**************************
     * 其他获取方法
     *************************************/

    /**
     * resource搜索
     *
     * @param fragment
     */
    public static void startSearchRecordActivity(Fragment fragment) {
        Intent intent = new Intent();
        // The Fragment must be attached. A detached Fragment returns null from getActivity, and
        // setClass then fails on the null context.
        intent.setClass(fragment.getActivity(), SearchRecordActivity.class);
        intent.putExtra("com.lannoro.macauwalk.SearchType", false);
        intent.putExtra("com.lannoro.macauwalk.show_undo", false);
        // searchFinshToResult is true only in this Fragment form. It is started with request code
        // 10, which setSearchRecordActivityResult returns as its result code.
        intent.putExtra("com.lannoro.macauwalk.searchFinshToResult", true);
        fragment.startActivityForResult(intent, 10);
    }

    /**
     * 发起搜索
     */
    public static void startSearchRecordActivity(Context context, boolean isSearchProduct) {
        // Delegates with showUndo false and no keyword, so only the SearchType and show_undo keys
        // are sent.
        startSearchRecordActivity(context, isSearchProduct, false, null);
    }

    /**
     * 发起搜索
     */
    public static void startSearchRecordActivity(Context context, boolean isSearchProduct, boolean showUndo, String keyword) {
        Intent intent = new Intent();
        intent.setClass(context, SearchRecordActivity.class);
        //搜索类型
        intent.putExtra("com.lannoro.macauwalk.SearchType", isSearchProduct);
        //是否显示撤销
        intent.putExtra("com.lannoro.macauwalk.show_undo", showUndo);
        // A null or empty keyword is left out, so the key is absent instead of empty.
        if (!TextUtils.isEmpty(keyword)) {
            //关键字
            intent.putExtra("com.lannoro.macauwalk.SearchKeyword", keyword);
        }
        context.startActivity(intent);
    }

    /**
     * 在地图上显示搜索到的地点
     *
     * @param activity
     * @param incomingResource
     */
    public static void startShowSearchActivity(Activity activity, ArrayList<Location> incomingResource) {
        Intent intent = new Intent();
        intent.setClass(activity, ShowSearchActivity.class);
        Bundle bundle = new Bundle();
        // The ArrayList of Location is stored under the Resource key as a Serializable.
        bundle.putSerializable("com.lannoro.macauwalk.Resource", incomingResource);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    //////////////////////////////////////////////////////////////////

    /**
     * 选择日期后返回
     *
     * @param activity
     * @param startTime 旅程开始日期
     * @param endTime   旅程结束日期
     */
    public static void setCalendarResult(Activity activity, Date startTime, Date endTime) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.lannoro.macauwalk.StartTime", startTime);
        bundle.putSerializable("com.lannoro.macauwalk.EndTime", endTime);

        intent.putExtras(bundle);
        // Result code 101 is used instead of RESULT_OK, so the receiver must compare resultCode
        // with 101. The result reaches the caller only when this Activity finishes.
        activity.setResult(101, intent);
    }

    /**
     * 旅程编辑页面
     *
     * @param context
     * @param tripId    旅程ID
     */
    public static void startTripEditActivity(Context context, Long tripId) {
        Intent intent = new Intent(context, TripEditActivity.class);
        // The boxed Long id again binds to the Serializable overload of putExtra.
        intent.putExtra("com.lannoro.macauwalk.TripId", tripId);

        context.startActivity(intent);
    }

    /**
     * resource搜索
     *
     * @param context
     * @param keyword 关键字
     */
    public static void startResourceSearchListActivity(Context context, String keyword) {
        Intent intent = new Intent(context, ResourceSearchListActivity.class);
        // setFlags replaces every flag on the Intent, leaving only NO_ANIMATION, so the list opens
        // without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("com.lannoro.macauwalk.SearchKeyword", keyword);

        context.startActivity(intent);
    }

    /**
     * 商品搜索关键字列表
     *
     * @param context
     * @param keyword 关键字
     */
    public static void startProductSearchListActivity(Context context, String keyword) {
        Intent intent = new Intent(context, ProductSearchListActivity.class);
        // Same pattern as the resource search list: no transition animation, and the keyword is
        // always sent, even when empty.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("com.lannoro.macauwalk.SearchKeyword", keyword);

        context.startActivity(intent);
    }

    /**
     * resource 搜索关键字返回
     *
     * @param activity
     * @param keyword
     */
    public static void setSearchRecordActivityResult(Activity activity, String keyword) {
        Intent intent = new Intent();
        intent.putExtra("com.lannoro.macauwalk.SearchKeyword", keyword);
        // Result code 10 matches request code 10 from the Fragment form of
        // startSearchRecordActivity. The keyword comes back under the same SearchKeyword key the
        // search screens use.
        activity.setResult(10, intent);
    }


    //////////////////////////////////////////////////////////////////

    /**
     * web 跳转
     *
     * @param context
     * @param title   title
     * @param url     地址
     */
    public static void startWebViewActivity(Context context, String title, String url, String content) {
        // Delegates with a null toolbar color, so the WebToolBarColor key is left out.
        startWebViewActivity(context, title, url, content, null);
    }

    /**
     * web 跳转
     *
     * @param context
     * @param title   title
     * @param url     地址
     * @param color   标题栏颜色
     */
    public static void startWebViewActivity(Context context, String title, String url, String content, String color) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The title, URL and content are always sent, even when null. Only the color is optional.
        intent.putExtra("com.lannoro.macauwalk.extra.WebTitle", title);
        intent.putExtra("com.lannoro.macauwalk.extra.WebUrl", url);
        intent.putExtra("com.lannoro.macauwalk.extra.WebContent", content);
        if (!TextUtils.isEmpty(color)) {
            intent.putExtra("com.lannoro.macauwalk.extra.WebToolBarColor", color);
        }

        context.startActivity(intent);
    }

    /**
     * intent打开其他Activity
     *
     * @param mContext   调用者
     * @param pkgName    目标软件包名，为空时按类名在本应用内加载
     * @param className  目标类名
     * @param intentFlag 采用哪个flag加载Activity，如果小于等于0则采用默认FLAG_ACTIVITY_NEW_TASK
     */
    public static void intentOthersActivity(Context mContext, String pkgName, String className, int intentFlag) {
        try {
            Intent intent;
            // With a package name, className must be the full class name inside that package.
            // Without one, the class is loaded by name from this app through reflection.
            if (!TextUtils.isEmpty(pkgName)) {
                intent = new Intent();
                intent.setComponent(new ComponentName(pkgName, className));
            } else {
                intent = new Intent(mContext, Class.forName(className));
            }
            // The flag is applied before startActivity. NEW_TASK is the default, which lets the
            // call work from a context that is not an Activity.
            injectIntentActivityFlag(intent, intentFlag);
            // Only a missing class or a missing activity is swallowed silently. Any other
            // exception thrown by startActivity reaches the caller.
            mContext.startActivity(intent);
        } catch (ClassNotFoundException ignored) {
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * 设置intent的启动flag，flag小于等于0时使用FLAG_ACTIVITY_NEW_TASK
     *
     * @param intent     启动意图
     * @param intentFlag 意图标识
     */
    private static void injectIntentActivityFlag(Intent intent, int intentFlag) {
        if (intent != null) {
            // setFlags replaces the whole flag set instead of adding to it. Passing a positive
            // flag, such as FLAG_ACTIVITY_CLEAR_TOP, means NEW_TASK is not set at all.
            if (intentFlag > 0) {
                intent.setFlags(intentFlag);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }

}
