/*
 * Robolectric tests that drive the shop's checkout, payment, address, order list, shipment and
 * review screens through their real views, then check the effect in the test server's JSON store.
 * Each test logs in through the member tab, reaches a product page, and moves between activities
 * by catching the intent the app started and building that activity from it with open(). Store
 * reads lock on server.store(), since the app's requests change that store while a test waits on
 * it. Tests that change shared state (a static payment flag, stock, carts) put it back in a
 * finally block so later tests start from the same data.
 */
package com.lannoro.macauwalk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.lannoro.macauwalk.activity.AddressActivity;
import com.lannoro.macauwalk.activity.CalendarActivity;
import com.lannoro.macauwalk.activity.EditExpressInfoAcitivity;
import com.lannoro.macauwalk.activity.ExpressDetailActivity;
import com.lannoro.macauwalk.activity.LoginActivity;
import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.activity.PaySuccessActivity;
import com.lannoro.macauwalk.activity.ProductCartActivity;
import com.lannoro.macauwalk.activity.ProductDetailActivity;
import com.lannoro.macauwalk.activity.ProductOrderActivity;
import com.lannoro.macauwalk.activity.ProductOrderDetailActivity;
import com.lannoro.macauwalk.activity.ProductOrderReviewLookActivity;
import com.lannoro.macauwalk.activity.ProductReviewAddActivity;
import com.lannoro.macauwalk.activity.ProductReviewListActivity;
import com.lannoro.macauwalk.activity.ProductSettleActivity;
import com.lannoro.macauwalk.activity.QRCodeActivity;
import com.lannoro.macauwalk.amap.MapActivity;
import com.lannoro.macauwalk.dialog.PictureDialog;
import com.lannoro.macauwalk.dialog.ProductPayDialog;
import com.lannoro.macauwalk.dialog.SelectAddressDialog;
import com.lannoro.macauwalk.fragment.ProductOrderFragment;
import com.lannoro.macauwalk.wxapi.WXPayEntryActivity;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.timessquare.CalendarPickerView;
import com.tencent.mm.opensdk.modelpay.PayResp;

import cn.finalteam.galleryfinal.GalleryPickActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop jobs, part 2: checkout, payment, addresses, my orders, shipment tracking, order reviews. */
public class OrderJobsTest extends AppTestBase {

    /**
     * Maps each activity built by open() to its controller, so backTo can drive that activity's
     * lifecycle later.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /**
     * Orders the cart line by express delivery with a memo, then buys one more with pickup at the
     * shop on a date from the calendar screen. Stock and cart are checked after each order.
     */
    @Test
    public void checkoutFromCartByDeliveryAndBuyNowForShopPickup() {
        MainActivity main = loggedIn("13800000000", "123456");
        // Baselines taken before any tap, because later checks compare the order count and the
        // stock against them.
        int orders = ordersOf("M10001").size(), stock = server.store().sku(201).optInt("inventory");
        // One join-cart tap adds one unit, so an existing line of 2 means the cart should reach 3.
        int volume = cartVolume("M10001", 201) + 1;
        ProductDetailActivity detail = openProduct(main, "澳门手信", "手工蛋卷");
        tap(detail, R.id.btn_join_cart);
        waitFor("cart add", () -> cartVolume("M10001", 201) == volume);
        ProductSettleActivity settle = settleCart(detail, "手工蛋卷");
        assertTrue(shows(settle, "张三") && shows(settle, "情侣中路1号"));
        type(settle, R.id.et_memo, "请下午送达");
        tap(settle, R.id.btn_submit);
        // Pay with Alipay in the dialog is expected to fail, yet the order already exists on the
        // server. That is why the order count is read afterwards.
        payInDialog(settle, R.string.message_pay_fail);
        JSONObject order = waitForOrder("M10001", orders + 1);
        assertEquals("EXPRESS", order.optString("shipmentType"));
        assertEquals("请下午送达", order.optString("memo"));
        assertEquals("张三", order.optJSONObject("orderDeliveryView").optString("receiver"));
        // Stock drops when the order is submitted, not when it is paid: with stock 50 and a cart
        // volume of 3, 47 is expected even though payment failed.
        assertEquals(stock - volume, server.store().sku(201).optInt("inventory"));
        // Settling the whole cart empties its line for this sku.
        assertEquals(0, cartVolume("M10001", 201));

        // Reuses the same detail page, which is still alive under the finished settle flow.
        ProductSettleActivity buy = buyNow(detail, true);
        assertTrue(shows(buy, "澳门新马路100号手信自提点"));
        tap(buy, R.id.tv_pick_up_time);
        // The intent is taken from the settle activity's own shadow, not through open(). The same
        // intent object must be handed back to receiveResult later.
        Intent asked = shadowOf(buy).getNextStartedActivity();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, asked).setup().visible().get();
        Calendar day = Calendar.getInstance();
        // Five days ahead, so the date can be picked in the calendar.
        day.add(Calendar.DAY_OF_MONTH, 5);
        ((CalendarPickerView) view(calendar, R.id.calendar_view)).selectDate(day.getTime());
        calendar.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Robolectric does not pass a result between separately built activities. The calendar's
        // result code and intent are delivered to the settle screen by hand.
        shadowOf(buy).receiveResult(asked, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        tap(buy, R.id.btn_submit);
        payInDialog(buy, R.string.message_pay_fail);
        JSONObject pickup = waitForOrder("M10001", orders + 2);
        assertEquals("TO_SHOP", pickup.optString("shipmentType"));
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(pickup.optLong("predictReceiptTime"));
        // Only the day of the year is compared, because the stored time may carry any hour of that
        // day.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
        // Buy now orders a single unit, so one more comes off the stock after the cart order.
        assertEquals(stock - volume - 1, server.store().sku(201).optInt("inventory"));
    }

    /**
     * Pays an unpaid order from its detail screen: Alipay fails, WeChat is missing and then
     * answers with an undo code, and finally Alipay succeeds and the paid order leaves the to-pay
     * tab.
     */
    @Test
    public void payByAlipayAndWeChatFromTheOrderDetail() throws Exception {
        MainActivity main = loggedIn("13800000000", "123456");
        ProductDetailActivity detail = openProduct(main, "澳门手信", "手工蛋卷");
        // Ordered by delivery, so the order waits for payment at the server.
        String sn = placeOrder(detail, "M10001", false);
        assertEquals("WAIT_PAY", server.store().order(sn).optString("orderStatus"));
        ProductOrderActivity orders = myOrders(main);
        // Tab 1 of the order screen is the to-pay list.
        tab(orders, 1);
        waitFor("to pay tab", () -> listShows(orders, str(R.string.go_pay)));
        ProductOrderDetailActivity order = openOrder(orders, R.string.wait_pay, sn);
        tap(order, R.id.btn_pay_or_evaluate);
        ProductPayDialog pay = payInDialog(order, R.string.message_pay_fail);
        // The failed Alipay attempt must not change the store's payment status.
        assertEquals("NOT_PAY", server.store().order(sn).optString("_payStatus"));

        pay.dialog.findViewById(R.id.product_wechat_layout).performClick();
        // WeChat is reported as not installed, but the test still sends the reply that WeChat
        // would send.
        waitForToast(str(R.string.login_wechat_noinstalled));
        // An answer carrying this error code must give the undo toast and leave the dialog open.
        wechatAnswersPayment(-2);
        waitForToast(str(R.string.message_pay_undo));
        assertTrue(pay.isAdded());

        // Row count before payment, for the check at 152.
        int rows = rows(orders);
        Failures failures = new Failures();
        // Any exception thrown in the app's event subscribers is caught and reported by EventBus
        // as an event. Registering here lets 153 fail the test on it.
        EventBus.getDefault().register(failures);
        // Makes the next Alipay call report success, and is undone in the finally block even when
        // an assertion fails.
        setAlipayPaid(true);
        try {
            pay.dialog.findViewById(R.id.btn_sure_pay).performClick();
            Intent result = startedIntent(PaySuccessActivity.class);
            // The server records the payment only after the app has started the success screen, so
            // that screen reads a paid order when it is built.
            assertTrue(server.markOrderPaid(sn));
            PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, result).setup().visible().get();
            waitFor("pay result", () -> shows(success, "77.80"));
            assertTrue(shows(success, str(R.string.order_success)) && shows(success, str(R.string.alipay)));
            assertEquals("WAIT_SEND", server.store().order(sn).optString("orderStatus"));
            // A one-item order takes three rows (header, item, foot), so once the paid order
            // leaves the to-pay list the count drops by exactly 3.
            waitFor("paid order off the list", () -> rows(orders) == rows - 3);
            assertEquals("[]", failures.seen.toString());
            tap(success, R.id.btn_look_order);
            ProductOrderDetailActivity paid = open(ProductOrderDetailActivity.class);
            waitFor("paid order", () -> shows(paid, str(R.string.wait_send)));
        } finally {
            setAlipayPaid(false);
        }
    }

    /**
     * Picks, adds, edits and deletes delivery addresses starting from the settle screen. It covers
     * the three-level district picker and the refused identity number, and ends by checking that
     * submitting without an address places no order.
     */
    @Test
    public void addressesListChooseAddEditDeleteWithDistrictPicker() {
        MainActivity main = loggedIn("13800000000", "123456");
        int orders = ordersOf("M10001").size();
        ProductDetailActivity detail = openProduct(main, "澳门手信", "手工蛋卷");
        // Delivery is kept (no pickup), so the settle screen shows an address row that opens the
        // list.
        ProductSettleActivity settle = buyNow(detail, false);
        tap(settle, R.id.tv_address);
        AddressActivity list = open(AddressActivity.class);
        waitFor("address list", () -> shows(list, "张三"));

        tap(list, R.id.btn_add_address);
        EditExpressInfoAcitivity add = open(EditExpressInfoAcitivity.class);
        // Closing the top title bar must leave the form fields visible.
        tap(add, R.id.iv_close);
        assertTrue(!view(add, R.id.linear_title).isShown() && view(add, R.id.et_name).isShown());
        // Runs pending main-looper tasks so the following taps are not swallowed by the
        // once-per-frame click guard.
        ShadowLooper.idleMainLooper();
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_phone, "13912345678");
        tap(add, R.id.linear_distance);
        SelectAddressDialog picker = dialog(add, SelectAddressDialog.class);
        // Each level's options load only after the previous level is tapped, so each one is
        // awaited before it is tapped.
        for (String level : new String[]{"澳门特别行政区", "离岛", "嘉模堂区"}) {
            waitFor(level, () -> picker.dialog != null && find(picker.dialog.getWindow().getDecorView(), level) != null);
            tapText(picker.dialog.getWindow().getDecorView(), level);
        }
        waitFor("district", () -> text(add, R.id.tv_distance).contains("嘉模堂区"));
        type(add, R.id.et_distance_detail, "官也街8号");
        // The first identity number is expected to be refused with a toast, and nothing is saved.
        type(add, R.id.et_meber_info, "110105194912310021");
        tap(add, R.id.btn_sava);
        waitForToast(str(R.string.message_please_check_ic_number));
        // Differs from the refused value only in its last character, and must be saved exactly as
        // typed (checked at 195).
        type(add, R.id.et_meber_info, "11010519491231002X");
        tap(add, R.id.btn_sava);
        waitFor("address added", () -> addressOf("M10001", "李四") != null);
        JSONObject added = addressOf("M10001", "李四");
        // The county id comes from the third picker level, so this fails if the picker result does
        // not reach the saved address.
        assertEquals(820201, added.optInt("countyId"));
        assertEquals("11010519491231002X", added.optString("idCardNo"));
        waitFor("list reload", () -> shows(list, "李四"));

        // Rows show name and phone separated by two spaces, and the edit text is searched only
        // inside that row.
        tapText(rowOf(list, "李四  13912345678"), str(R.string.edit));
        EditExpressInfoAcitivity edit = open(EditExpressInfoAcitivity.class);
        assertEquals("13912345678", text(edit, R.id.et_phone));
        type(edit, R.id.et_distance_detail, "官也街9号");
        tap(edit, R.id.btn_sava);
        waitFor("address edited", () -> "官也街9号".equals(addressOf("M10001", "李四").optString("detailAddress")));
        waitFor("list reload", () -> shows(list, "官也街9号"));

        // In the list opened from settle, tapping a row chooses it. The list finishes and the
        // settle screen shows that address.
        tapText(list, "李四  13912345678");
        assertTrue(list.isFinishing());
        assertTrue(shows(settle, "官也街9号"));

        tap(settle, R.id.tv_address);
        AddressActivity again = open(AddressActivity.class);
        waitFor("address list", () -> shows(again, "李四"));
        tapText(rowOf(again, "李四  13912345678"), str(R.string.edit));
        EditExpressInfoAcitivity delete = open(EditExpressInfoAcitivity.class);
        // Delete is a menu action on the edit screen and asks for confirmation.
        delete.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        confirm();
        waitFor("address deleted", () -> addressOf("M10001", "李四") == null);
        // When the chosen address is deleted, the settle screen goes back to its choose-address
        // prompt.
        waitFor("no address chosen", () -> shows(settle, str(R.string.settle_choose_address)));
        tap(settle, R.id.btn_submit);
        waitForToast(str(R.string.settle_choose_address));
        // Submitting with no address must be refused without creating an order.
        assertEquals(orders, ordersOf("M10001").size());
    }

    /**
     * Checks the status tabs and the detail buttons for each status: cancel and then delete an
     * unpaid order, and for a shipped order show the pickup code, dial the phone, open the map,
     * confirm receipt and buy again.
     */
    @Test
    public void myOrdersByStatusAndOrderDetailActions() {
        MainActivity main = loggedIn("13900000000", "654321");
        ProductDetailActivity detail = openProduct(main, "澳门手信", "手工蛋卷");
        int stock = server.store().sku(201).optInt("inventory");
        // Both orders are for pickup, which makes the detail show the pickup code and shop phone
        // used below.
        String unpaid = placeOrder(detail, "M10002", true);
        String sent = placeOrder(detail, "M10002", true);
        // Marking paid and then sent moves that order to the to-receive state.
        assertTrue(server.markOrderPaid(sent) && server.markOrderSent(sent));
        ProductOrderActivity orders = myOrders(main);
        waitFor("all orders", () -> listShows(orders, str(R.string.wait_receive)));
        tab(orders, 3);
        // Tab 3 holds only orders to receive, so the unpaid one must not appear there.
        waitFor("to receive tab", () -> listShows(orders, str(R.string.wait_receive))
                && !listShows(orders, str(R.string.wait_pay)));

        tab(orders, 1);
        waitFor("to pay tab", () -> listShows(orders, str(R.string.go_pay)));
        ProductOrderDetailActivity order = openOrder(orders, R.string.wait_pay, unpaid);
        // On an unpaid order this button cancels after a confirm. On a canceled order the same
        // button deletes (246).
        tap(order, R.id.btn_look_or_undo);
        confirm();
        waitFor("cancelled", () -> "CANCELED".equals(server.store().order(unpaid).optString("orderStatus")));
        // Two single-unit orders took 2 units and the cancel gives one back: stock 50 becomes 48
        // and then 49, which is stock - 1.
        assertEquals(stock - 1, server.store().sku(201).optInt("inventory"));
        waitFor("detail reload", () -> shows(order, str(R.string.canceled)));
        tap(order, R.id.btn_look_or_undo);
        confirm();
        waitFor("deleted", order::isFinishing);
        // The store keeps a deleted order and only flags it.
        assertTrue(server.store().order(unpaid).optBoolean("_deleted"));
        // The detail finished, but Robolectric does not resume the list under it. Pausing and
        // resuming runs the list's resume work before 253 reads it.
        backTo(orders);

        tab(orders, 0);
        waitFor("order gone", () -> !listShows(orders, str(R.string.wait_pay)));
        ProductOrderDetailActivity received = openOrder(orders, R.string.wait_receive, sent);
        tap(received, R.id.btn_look_or_undo);
        // On an order to receive, the same button opens the pickup QR code.
        QRCodeActivity code = open(QRCodeActivity.class);
        assertNotNull(((ImageView) view(code, R.id.imageView_code)).getDrawable());
        tap(received, R.id.tv_phone);
        confirm();
        // The dial intent has no component, so the null class is passed.
        Intent dial = startedIntent(null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+853 2800 0000", dial.getData().toString());
        tap(received, R.id.tv_address);
        startedIntent(MapActivity.class);
        // On an order to receive, the pay-or-evaluate button confirms receipt after a dialog.
        tap(received, R.id.btn_pay_or_evaluate);
        confirm();
        waitFor("received", () -> "WAIT_EVALUATE".equals(server.store().order(sent).optString("orderStatus")));
        // The order list, still open under the detail, must show the new status.
        waitFor("list status", () -> listShows(orders, str(R.string.wait_evaluate)));
        tap(received, R.id.btn_buy_again);
        ProductSettleActivity again = open(ProductSettleActivity.class);
        assertTrue(shows(again, "手工蛋卷"));
    }

    /**
     * Opens the logistics screen of a shipped express order and checks the carrier, tracking
     * number and trace lines.
     */
    @Test
    public void trackShipmentOfAnExpressOrder() {
        MainActivity main = loggedIn("13800000000", "123456");
        ProductDetailActivity detail = openProduct(main, "澳门手信", "手工蛋卷");
        String sn = placeOrder(detail, "M10001", false);
        assertTrue(server.markOrderPaid(sn) && server.markOrderSent(sn));
        // The tracking number is read from the store after marking sent, so the check at 288 uses
        // what the server assigned.
        String no = server.store().order(sn).optString("logisticsNo");
        ProductOrderActivity orders = myOrders(main);
        tab(orders, 3);
        waitFor("to receive tab", () -> listShows(orders, str(R.string.wait_receive)));
        ProductOrderDetailActivity order = openOrder(orders, R.string.wait_receive, sn);
        tap(order, R.id.btn_express_info);
        ExpressDetailActivity express = open(ExpressDetailActivity.class);
        waitFor("logistics", () -> shows(express, "快件运输中"));
        assertTrue(shows(express, "澳门速递") && shows(express, no) && shows(express, "商家已发货，快递员已揽收"));
    }

    /**
     * Confirms receipt, then reviews the item with a rating, text and one album photo. It checks
     * the saved review, the finished status, and that the review appears on the order's review
     * screen and on the product's review list.
     */
    @Test
    public void reviewBoughtItemsWithStarsTextAndPhoto() throws Exception {
        // Granted up front so the album choice does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = loggedIn("13900000000", "654321");
        ProductDetailActivity detail = openProduct(main, "澳门手信", "手工蛋卷");
        String sn = placeOrder(detail, "M10002", true);
        assertTrue(server.markOrderPaid(sn) && server.markOrderSent(sn));
        ProductOrderActivity orders = myOrders(main);
        waitFor("all orders", () -> listShows(orders, str(R.string.wait_receive)));
        ProductOrderDetailActivity order = openOrder(orders, R.string.wait_receive, sn);
        tap(order, R.id.btn_pay_or_evaluate);
        confirm();
        // After receipt the same button turns into the evaluate action.
        waitFor("evaluate", () -> shows(order, str(R.string.go_evaluate)));
        tap(order, R.id.btn_pay_or_evaluate);
        ProductReviewAddActivity review = open(ProductReviewAddActivity.class);
        waitFor("items to review", () -> shows(review, "手工蛋卷"));
        review.onOptionsItemSelected(new RoboMenuItem(R.id.action_review));
        // Submitting before rating and writing is refused with a hint toast.
        waitForToast(str(R.string.resource_review_hint));

        ((RatingBar) view(review, R.id.ratingBar)).setRating(4);
        type(review, R.id.et_review_content, "蛋卷很香脆");
        GridView photos = view(review, R.id.gridview);
        // Grid cell 0 opens the picture source dialog.
        photos.performItemClick(null, 0, 0);
        dialog(review, PictureDialog.class).dialog.findViewById(R.id.tv_album).performClick();
        GalleryPickActivity picker = open(GalleryPickActivity.class);
        // The gallery screen starts its own activity for result, and the test answers that request
        // with a file URI.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "review.png");
        // A real 8×8 PNG in the cache directory, so the picked file can be decoded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The grid grows from one cell to two while only one photo is saved (328), so one cell is
        // not a photo.
        waitFor("photo added", () -> photos.getAdapter().getCount() == 2);
        review.onOptionsItemSelected(new RoboMenuItem(R.id.action_review));
        waitForToast(str(R.string.review_submit_success));
        assertEquals("FINISHED", server.store().order(sn).optString("orderStatus"));
        // The newest review is at the end of the store's list.
        JSONObject saved = server.store().productReviews.get(server.store().productReviews.size() - 1);
        assertEquals("蛋卷很香脆", saved.optString("content"));
        // The star rating set at 311 is stored as skuScope.
        assertEquals(4, saved.optInt("skuScope"));
        assertEquals(1, saved.optJSONArray("photos").length());
        waitFor("list status", () -> listShows(orders, str(R.string.finished)));

        waitFor("look review", () -> view(order, R.id.btn_look_review).getVisibility() == View.VISIBLE);
        tap(order, R.id.btn_look_review);
        ProductOrderReviewLookActivity look = open(ProductOrderReviewLookActivity.class);
        waitFor("order reviews", () -> shows(look, "蛋卷很香脆"));
        // The product page opened at the start is still alive and leads to the full review list.
        detail.findViewById(R.id.product_comment_layout).performClick();
        ProductReviewListActivity all = open(ProductReviewListActivity.class);
        waitFor("product reviews", () -> shows(all, "蛋卷很香脆"));
    }

    /**
     * Makes the server refuse submission twice: stock set to zero after buy-now, then a two-unit
     * cart order with only one unit left. Neither attempt may create an order or change stock.
     */
    @Test
    public void orderSubmitRefusesSoldOutAndShortStock() {
        MainActivity main = loggedIn("13900000000", "654321");
        int orders = ordersOf("M10002").size(), stock = server.store().sku(201).optInt("inventory");
        ProductDetailActivity detail = openProduct(main, "澳门手信", "手工蛋卷");
        try {
            ProductSettleActivity settle = buyNow(detail, true);
            // Stock is changed after the settle screen opened, so only the server's check at
            // submit can catch it.
            setStock(201, 0);
            tap(settle, R.id.btn_submit);
            payInDialog(settle, R.string.message_product_soldout);
            // After a sold-out answer the settle screen closes itself.
            waitFor("settle closed", settle::isFinishing);

            setStock(201, 5);
            for (int n = 1; n <= 2; n++) {
                // Copied into an effectively final local so the lambda can read it. The two taps
                // give cart volumes 1 and then 2.
                int volume = n;
                tap(detail, R.id.btn_join_cart);
                waitFor("cart add", () -> cartVolume("M10002", 201) == volume);
            }
            ProductSettleActivity two = settleCart(detail, "手工蛋卷");
            tap(view(two, R.id.rb_to_shop));
            // One unit left against a cart volume of 2.
            setStock(201, 1);
            tap(two, R.id.btn_submit);
            payInDialog(two, R.string.message_inventory_not_enough);
            assertEquals(orders, ordersOf("M10002").size());
            // A refused order must leave the stock as it was set.
            assertEquals(1, server.store().sku(201).optInt("inventory"));
        } finally {
            // Restores the stock read at the start and clears this account's cart lines, even
            // after a failure, so other tests see the usual data.
            setStock(201, stock);
            synchronized (server.store()) {
                server.store().carts.removeIf(c -> c.optString("_uid").equals("M10002"));
            }
        }
    }

    // ---- helpers ----

    /** Collects what the app's event subscribers threw (EventBus catches and reports it). */
    public static class Failures {
        /**
         * Filled on whatever thread EventBus posts the event on, and read by the test after its
         * waits.
         */
        final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    /** The app's start, then the member tab's login with the given account. */
    private static MainActivity loggedIn(String mobile, String password) {
        MainActivity main = meTab();
        tap(main, R.id.btn_login);
        submitLogin(open(LoginActivity.class), mobile, password);
        return main;
    }

    /** Shop tab → a category tab → the product's row. */
    private static ProductDetailActivity openProduct(MainActivity main, String category, String product) {
        // The shop entry of the bottom bar. The category and product are then tapped by their
        // visible text.
        main.mBottomBar.findViewById(R.id.menu_showpping).performClick();
        waitFor("category " + category, () -> shows(main, category));
        tapText(main, category);
        waitFor("product " + product, () -> shows(main, product));
        tapText(main, product);
        ProductDetailActivity detail = open(ProductDetailActivity.class);
        waitFor("product detail", () -> shows(detail, product));
        return detail;
    }

    /** Buy now → settle (pickup or the default address) → submit; Alipay answers unpaid; the dialog is closed. */
    private static String placeOrder(ProductDetailActivity detail, String uid, boolean pickup) {
        int n = ordersOf(uid).size();
        ProductSettleActivity settle = buyNow(detail, pickup);
        tap(settle, R.id.btn_submit);
        // After the failure toast the pay dialog is closed, so the next flow starts without it.
        payInDialog(settle, R.string.message_pay_fail).dialog.findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper();
        // The newest order for the account gives the number that later steps look up in the store.
        return waitForOrder(uid, n + 1).optString("orderSn");
    }

    /** Buy now → the settle screen, with pickup at the shop chosen or not. */
    private static ProductSettleActivity buyNow(ProductDetailActivity detail, boolean pickup) {
        tap(detail, R.id.btn_buy);
        ProductSettleActivity settle = open(ProductSettleActivity.class);
        if (pickup) {
            // Pickup is a radio button. Without it the settle screen keeps delivery to the default
            // address.
            tap(view(settle, R.id.rb_to_shop));
        }
        return settle;
    }

    /** The product page's cart → all its lines → settle. */
    private static ProductSettleActivity settleCart(ProductDetailActivity detail, String product) {
        // The cart button is a field of the detail activity, not looked up by id.
        detail.cartButton.performClick();
        ProductCartActivity cart = open(ProductCartActivity.class);
        waitFor("cart rows", () -> shows(cart, product));
        tap(cart, R.id.cb_all_select);
        tap(cart, R.id.btn_pay);
        return open(ProductSettleActivity.class);
    }

    /** The shop tab's menu → "my orders". */
    private static ProductOrderActivity myOrders(MainActivity main) {
        main.mBottomBar.findViewById(R.id.menu_showpping).performClick();
        settle(200);
        // The more button opens a dialog whose first list item is my orders.
        main.findViewById(R.id.btn_more).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        return open(ProductOrderActivity.class);
    }

    /** The order list of the tab being shown. */
    private static View shownList(ProductOrderActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Several order fragments can exist at once. The one whose visible hint is set and
            // whose view exists is the tab on screen.
            if (f instanceof ProductOrderFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        // Fails the test when no order tab has been built yet.
        throw new AssertionError("no order tab shown");
    }

    private static boolean listShows(ProductOrderActivity a, String text) {
        // Substring match over every text in the shown tab, so a status text also matches longer
        // text that contains it.
        return texts(shownList(a)).stream().anyMatch(t -> t.contains(text));
    }

    /** Rows of the shown order list: a header, one per item and a foot for each order. */
    private static int rows(ProductOrderActivity a) {
        // The adapter count includes header and foot rows, not just orders.
        return ((CustomRecyclerView) shownList(a).findViewById(R.id.recycler_view)).getRecyclerView().getAdapter().getItemCount();
    }

    /**
     * Index 0 is all orders, 1 to pay and 3 to receive in these tests.
     */
    private static void tab(ProductOrderActivity a, int index) {
        ((SmartTabLayout) view(a, R.id.tabs)).getTabAt(index).performClick();
    }

    /** The order with that number, opened from its row in the shown list (by the row's status text). */
    private static ProductOrderDetailActivity openOrder(ProductOrderActivity orders, int status, String orderSn) {
        // Taps a row by its status text. Which order that is gets checked by waiting for the order
        // number on the detail screen.
        tapText(shownList(orders), str(status));
        ProductOrderDetailActivity order = open(ProductOrderDetailActivity.class);
        waitFor("order detail", () -> shows(order, orderSn));
        return order;
    }

    /**
     * Locks the store so the change is not mixed with a request the app is serving.
     */
    private static void setStock(long skuId, int inventory) {
        synchronized (server.store()) {
            try {
                server.store().sku(skuId).put("inventory", inventory);
            } catch (JSONException e) {
                // put declares a checked JSONException, which is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** The WeChat app answering a payment: a PayResp to the app's WXPayEntryActivity. */
    private static void wechatAnswersPayment(int errCode) {
        // Only the error code is set before the reply is delivered.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wechatAnswers(resp, WXPayEntryActivity.class);
    }

    /** The Alipay stand-in answers paid only when a test sets it so. */
    private static void setAlipayPaid(boolean paid) throws Exception {
        // The class is looked up by name and its static field set by reflection. Static state
        // lasts across tests, hence the reset in the caller's finally.
        Field f = Class.forName("com.alipay.sdk.app.PayTask").getDeclaredField("paid");
        f.setAccessible(true);
        f.set(null, paid);
    }

    /**
     * First address of that account with that receiver, or null. That null is what the deletion
     * wait checks for.
     */
    private static JSONObject addressOf(String uid, String receiver) {
        synchronized (server.store()) {
            return server.store().addresses.stream().filter(a -> a.optString("_uid").equals(uid)
                    && a.optString("receiver").equals(receiver)).findFirst().orElse(null);
        }
    }

    /** Like next(); also keeps the controller for backTo. */
    private static <T extends Activity> T open(Class<T> expected) {
        // startedIntent checks the intent's class, so open fails when the app started some other
        // screen.
        ActivityController<T> controller = Robolectric.buildActivity(expected, startedIntent(expected)).setup().visible();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to an activity that a finished one covered. */
    private static void backTo(Activity a) {
        // Only activities built by open() are in the map, so the argument must come from open().
        CONTROLLERS.get(a).pause().resume();
    }

    /** The next intent the app starts (null class: one with no component), skipping permission requests. */
    private static Intent startedIntent(Class<? extends Activity> expected) {
        // A one-slot array, because the lambda can only change state it does not reassign.
        Intent[] started = new Intent[1];
        waitFor("start of " + (expected == null ? "an app" : expected.getSimpleName()), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Permission requests have no component and an action ending in REQUEST_PERMISSIONS.
            // They are skipped so the dial intent, which also has no component, is not confused
            // with them.
            boolean permission = i != null && i.getComponent() == null && i.getAction().endsWith("REQUEST_PERMISSIONS");
            // The first non-permission intent is kept, and the wait ends on that same pass.
            started[0] = i != null && !permission ? i : started[0];
            return started[0] != null;
        });
        // With a null class the intent must have no component. Otherwise the component's class
        // name must match.
        assertEquals(expected == null ? null : expected.getName(), started[0].getComponent() == null ? null
                : started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the toast and takes it; then lets the frame end (ButterKnife takes one click per frame). */
    private static void waitForToast(String text) {
        waitFor("toast " + text, () -> toast() != null && toast().contains(text));
        // Clears the toasts so the next wait cannot match an old one.
        ShadowToast.reset();
        ShadowLooper.idleMainLooper();
    }

    /** Confirms Alipay in the pay dialog and waits for the toast of its outcome (unpaid: the Alipay SDK could not pay). */
    private static ProductPayDialog payInDialog(AppCompatActivity a, int toast) {
        // Takes the pay dialog shown over the given activity and presses pay with the default
        // Alipay choice.
        ProductPayDialog pay = dialog(a, ProductPayDialog.class);
        pay.dialog.findViewById(R.id.btn_sure_pay).performClick();
        waitForToast(str(toast));
        return pay;
    }

    private static JSONObject waitForOrder(String uid, int count) {
        // At least, not exactly, so orders created while waiting do not hang the wait.
        waitFor(count + " orders", () -> ordersOf(uid).size() >= count);
        List<JSONObject> l = ordersOf(uid);
        // The count-th order of the account in store order: with 3 orders before, count 4 returns
        // index 3, the newest if the store appends.
        return l.get(count - 1);
    }

    private static List<JSONObject> ordersOf(String uid) {
        synchronized (server.store()) {
            // The filtered list is built while the lock is held, so later store changes do not
            // affect it.
            return server.store().orders.stream().filter(o -> o.optString("_uid").equals(uid)).toList();
        }
    }

    private static int cartVolume(String uid, long skuId) {
        synchronized (server.store()) {
            // Sums all cart lines of that account and sku, and gives 0 when there is none.
            return server.store().carts.stream().filter(c -> c.optString("_uid").equals(uid) && c.optLong("skuId") == skuId)
                    .mapToInt(c -> c.optInt("volume")).sum();
        }
    }
}
