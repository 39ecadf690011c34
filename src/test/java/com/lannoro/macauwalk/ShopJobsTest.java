/*
 * Robolectric tests run the shop screens against a stub backend and read or change its Store
 * directly to set up and check data. Each test reaches its screen through shop() or product(),
 * taps views found by their text, and polls with waitFor until asynchronous loads show. Member
 * actions are wrapped in tapBeforeAndAfterLogin, so the member signs in partway through a flow.
 * Results are checked on screen and also in the Store through cartVolume and favourite, both keyed
 * to member M10001. cleanShop and dropAdded reset the shared data around every test.
 */
package com.lannoro.macauwalk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.activity.FavoriteListActivity;
import com.lannoro.macauwalk.activity.LoginActivity;
import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.activity.ProductCartActivity;
import com.lannoro.macauwalk.activity.ProductDetailActivity;
import com.lannoro.macauwalk.activity.ProductParamsActivity;
import com.lannoro.macauwalk.activity.ProductRecommendActivity;
import com.lannoro.macauwalk.activity.ProductReviewListActivity;
import com.lannoro.macauwalk.activity.ProductSearchListActivity;
import com.lannoro.macauwalk.activity.ProductSettleActivity;
import com.lannoro.macauwalk.activity.SearchRecordActivity;
import com.lannoro.macauwalk.dialog.ProductSkuSelectDialog;
import com.lannoro.macauwalk.dialog.TaxInfoDialog;
import com.lannoro.macauwalk.fragment.ProductFragment;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.view.recyclerview.CustomRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop jobs, part 1: shop home, recommended lists, search, product page, SKU and cart, favourites, QQ. */
public class ShopJobsTest extends AppTestBase {

    /**
     * Ids of products a test puts into the Store, so that dropAdded can take them out again after
     * that test.
     */
    private final List<Long> added = new ArrayList<>();

    /** The server's state outlives a test: the member's cart, favourites and the stock start anew. */
    @Before
    public void cleanShop() throws Exception {
        Store st = server.store();
        // Only lines tagged with member M10001's uid are dropped, so other members' data stays as
        // it is.
        st.carts.removeIf(l -> l.optString("_uid").equals("M10001"));
        st.productFavorites.removeIf(f -> f.optString("_uid").equals("M10001"));
        // Each pair is {SKU id, inventory}. SKU 301 starts with 3 units, which the refusal test
        // uses up, and SKU 501 with 0, which the cart shows as sold out.
        int[][] stock = {{101, 100}, {102, 50}, {201, 80}, {301, 3}, {501, 0}};
        for (int[] s : stock) {
            st.sku(s[0]).put("inventory", s[1]);
        }
    }

    /**
     * JUnit runs this after every test, even a failed one, so the copies added by the home test
     * never reach the next test's lists.
     */
    @After
    public void dropAdded() {
        for (long id : added) {
            server.store().products.remove(id);
        }
    }

    @Test
    public void shopHomeShowsRecommendAndCategoryTabsPagesAndCartBadge() throws Exception {
        // Twenty-one copies of product 5 go into category 22, so the category tab has more than
        // one page to load.
        for (long i = 0; i < 21; i++) {
            // Parsing the string form gives an independent JSONObject, so the put calls change
            // only the copy and never product 5. Each copy gets id and code 9000 + i and a
            // numbered name.
            JSONObject p = new JSONObject(server.store().product(5).toString());
            server.store().products.put(9000 + i, p.put("id", 9000 + i).put("code", String.valueOf(9000 + i))
                    .put("productName", "插头" + i).put("productCategoryId", 22));
            added.add(9000 + i);
        }
        MainActivity main = shop();
        assertTrue(shows(main, "快递到家") && shows(main, "大三巴冰箱贴"));
        for (String tab : new String[]{"推荐", "澳门手信", "旅行好物"}) {
            assertTrue(tab, find(shopView(R.id.tabs), tab) != null);
        }

        // The pager's child 2 is taken as the category tab's page, and its list must fill before
        // the first page is counted.
        ViewPager pager = shopView(R.id.pager);
        pager.setCurrentItem(2);
        CustomRecyclerView list = (CustomRecyclerView) ((ViewGroup) pager.getChildAt(2)).findViewById(R.id.recycler_view);
        waitFor("category tab", () -> list.getRecyclerView().getAdapter().getItemCount() > 0);
        int firstPage = list.getRecyclerView().getAdapter().getItemCount();
        // Scrolling far past the end loads the next page, and the wait passes only once the count
        // exceeds the first page's.
        list.getRecyclerView().scrollBy(0, 100000);
        waitFor("second page", () -> list.getRecyclerView().getAdapter().getItemCount() > firstPage);
        assertEquals(2 + 24, list.getRecyclerView().getAdapter().getItemCount());

        pager.setCurrentItem(1);
        waitFor("sweets tab", () -> find(pager.getChildAt(1), "手工蛋卷") != null);
        // Taps the cart button in the 手工蛋卷 row. The first tap leads to login and the second adds
        // one unit of SKU 201.
        tapBeforeAndAfterLogin(() -> tapIn(pager.getChildAt(1), "手工蛋卷", R.id.btn_shopping_cart));
        // The badge, the toast and the Store must all agree on that single unit.
        TextView badge = shopView(R.id.tv_cart_badge);
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("已加入购物车", toast());
        assertEquals(1, cartVolume(201));
    }

    /**
     * The recommended slot lists three products and leaves out 花生牛轧糖. Tapping one of them opens
     * its product page.
     */
    @Test
    public void recommendedListShowsTheSlotsProducts() throws Exception {
        MainActivity main = shop();
        tapText(main, "门店自提");
        ProductRecommendActivity list = next(ProductRecommendActivity.class);
        waitFor("recommended items", () -> shows(list, "葡式花砖杯垫"));
        assertTrue(shows(list, "门店自提") && shows(list, "杏仁饼礼盒") && shows(list, "手工蛋卷"));
        assertFalse(shows(list, "花生牛轧糖"));
        tapText(list, "手工蛋卷");
        ProductDetailActivity d = next(ProductDetailActivity.class);
        waitFor("product page", () -> shows(d, "鸡蛋香浓"));
    }

    @Test
    public void productSearchUsesHotWordsSuggestionsResultsAndHistory() throws Exception {
        MainActivity main = shop();
        tap(shopView(R.id.tv_search));
        SearchRecordActivity search = next(SearchRecordActivity.class);
        waitFor("hot words", () -> shows(search, "冰箱贴"));
        // Before any search has run, the history row is hidden.
        assertFalse(view(search, R.id.rowlayout_history).isShown());

        search.mSearchEdittext.setText("蛋");
        // Advances the main looper 600 ms so that work posted with a delay after the text change
        // runs before the suggestions are awaited.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor("suggestion", () -> find(view(search, R.id.recyclerView_suggust), "手工蛋卷") != null);
        tapText(search, "手工蛋卷");
        ProductSearchListActivity results = next(ProductSearchListActivity.class);
        // The price 58.00 marks the result row as loaded. Only the product matching 蛋 is listed.
        waitFor("results", () -> shows(results, "58.00"));
        assertTrue(shows(results, "手工蛋卷") && !shows(results, "杏仁饼礼盒"));

        // Tapping the results screen's search field opens a new search screen, which must now list
        // the earlier term in its history.
        tap(results.mSearchEdittext);
        SearchRecordActivity again = next(SearchRecordActivity.class);
        waitFor("history", () -> find(view(again, R.id.rowlayout_history), "手工蛋卷") != null);
        again.mSearchEdittext.setText("不存在的商品");
        // A RoboMenuItem with the search action id goes through the same onOptionsItemSelected
        // path as the toolbar item. An unknown term yields the empty-result text.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ProductSearchListActivity none = next(ProductSearchListActivity.class);
        waitFor("empty result", () -> shows(none, "暂无商品"));
    }

    @Test
    public void productPageShowsPricesTaxNoteParametersAndReviews() throws Exception {
        ProductDetailActivity d = product("杏仁饼礼盒");
        assertTrue(shows(d, "到店价：¥58.00") && shows(d, "68.00") && shows(d, "传统炭烧，香脆可口"));
        assertTrue(shows(d, "税费：¥5.80") && shows(d, "全部评价（1）") && shows(d, "很香，家人都喜欢。"));
        // Tapping the slide image starts a viewer whose string-array extra holds both product
        // pictures, the second being product-1b.png.
        tap(((View) view(d, R.id.slide_view)).findViewById(R.id.image));
        String[] pictures = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringArrayExtra("com.lannoro.macauwalk.Images");
        assertTrue(pictures.length == 2 && pictures[1].endsWith("/img/product-1b.png"));

        // The tax note loads after the dialog opens, so the test waits for non-empty text before
        // comparing it.
        tap(view(d, R.id.product_tax_layout));
        TaxInfoDialog tax = dialog(d, TaxInfoDialog.class);
        TextView note = tax.getDialog().findViewById(R.id.tv_tax_note);
        waitFor("tax note", () -> note.getText().length() > 0);
        assertEquals("跨境商品按商品税率计税", note.getText().toString());

        // The parameter screen puts its HTML into the WebView as loaded data, and the shadow keeps
        // that data for the check.
        tap(view(d, R.id.product_param_layout));
        ProductParamsActivity params = next(ProductParamsActivity.class);
        WebView web = view(params, R.id.webView);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("保质期：60天"));

        tap(view(d, R.id.product_comment_layout));
        ProductReviewListActivity reviews = next(ProductReviewListActivity.class);
        waitFor("reviews", () -> shows(reviews, "很香，家人都喜欢。"));
    }

    @Test
    public void skuChoiceAddsToCartWithinInventory() throws Exception {
        // Only 2 units of SKU 102 are left for this test, and cleanShop sets 50 again before the
        // next one.
        server.store().sku(102).put("inventory", 2);
        ProductDetailActivity d = product("杏仁饼礼盒");
        tapBeforeAndAfterLogin(() -> tap(view(d, R.id.btn_join_cart)));
        ProductSkuSelectDialog sku = dialog(d, ProductSkuSelectDialog.class);
        View root = sku.getDialog().getWindow().getDecorView();
        // The dialog's button reads 请选择规格 until both options are tapped, and 确定加入 after that.
        TextView button = find(root, "请选择规格");
        tap(find(root, "原味"));
        tap(find(root, "500g"));
        assertEquals("确定加入", button.getText().toString());
        // After two taps on + the amount stays at the stock of 2, and a 库存不足 toast appears.
        tap(find(root, "+"));
        tap(find(root, "+"));
        assertEquals("库存不足", toast());
        assertTrue(find(root, "2") instanceof EditText);
        tap(sku.getDialog().findViewById(R.id.btn_join_cart));
        waitFor("added", () -> "已加入购物车".equals(toast()));
        assertEquals(2, cartVolume(102));
        TextView badge = view(d, R.id.tv_cart_badge);
        waitFor("badge", () -> "2".equals(badge.getText().toString()));
    }

    @Test
    public void addToCartIsRefusedPastInventoryAndForSoldOut() throws Exception {
        // The first tap only asks for login and adds nothing, which is why the loop counts
        // successful adds from 1.
        ProductDetailActivity d = product("花生牛轧糖");
        tap(view(d, R.id.btn_join_cart));
        submitLogin("13800000000", "123456");
        for (int i = 1; i <= 3; i++) {
            tap(view(d, R.id.btn_join_cart));
            // A copy of i is needed because the lambda may only capture an effectively final
            // variable.
            int n = i;
            waitFor("add " + i, () -> cartVolume(301) == n);
        }
        // Clearing the recorded toasts makes the wait react only to a toast raised by the next
        // tap.
        ShadowToast.reset();
        // A fourth unit would exceed the 3 in stock, so the add is refused with 加入购物车失败 and the
        // Store keeps 3.
        tap(view(d, R.id.btn_join_cart));
        waitFor("refused", () -> "加入购物车失败".equals(toast()));
        assertEquals(3, cartVolume(301));

        // With stock at 0 the refusal text changes to 库存不足, and the volume still stays at 3.
        server.store().sku(301).put("inventory", 0);
        ShadowToast.reset();
        tap(view(d, R.id.btn_join_cart));
        waitFor("sold out", () -> "库存不足".equals(toast()));
        assertEquals(3, cartVolume(301));
    }

    @Test
    public void cartChangesAmountsSelectsDeletesAndChecksOut() throws Exception {
        Store st = server.store();
        // Three lines for M10001, with ids 7000 + SKU: SKU 101 ×1, SKU 201 ×2 and the sold-out SKU
        // 501 ×1.
        long[][] lines = {{101, 1}, {201, 2}, {501, 1}};
        for (long[] l : lines) {
            st.carts.add(new JSONObject().put("id", 7000 + l[0]).put("_uid", "M10001").put("skuId", l[0]).put("volume", l[1]));
        }
        MainActivity main = shop();
        tapBeforeAndAfterLogin(() -> tap(shopView(R.id.btn_cart)));
        ProductCartActivity cart = next(ProductCartActivity.class);
        waitFor("cart", () -> shows(cart, "旅行转换插头"));
        assertTrue(shows(cart, "杏仁饼礼盒") && shows(cart, "手工蛋卷") && shows(cart, "商品已售罄"));

        // Selecting all gives 合计 184.00 over 3 units, leaving out the sold-out line. The figures
        // fit 68.00 for SKU 101 plus 2 × 58.00 for SKU 201.
        tap(view(cart, R.id.cb_all_select));
        assertTrue(shows(cart, "合计：￥184.00") && shows(cart, "结算（3）"));
        RecyclerView list = ((CustomRecyclerView) view(cart, R.id.recycler_view)).getRecyclerView();
        // Binds the 杏仁饼礼盒 row's holder to the sold-out line, as recycling would, and then rebinds
        // every row. The row must then show its own line's checkbox state again.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(rowOf(list, "杏仁饼礼盒")),
                list.getChildAdapterPosition(rowOf(list, "商品已售罄")));
        list.getAdapter().notifyDataSetChanged();
        settle(100);
        assertTrue("a recycled row keeps its line selected",
                ((CheckBox) rowOf(list, "杏仁饼礼盒").findViewById(R.id.cb_product_select)).isChecked());
        // Id 0 taps the row's + button. Once looper time has passed, SKU 101's Store volume
        // becomes 2 and the totals grow by one 68.00 unit: 184 + 68 = 252 over 4 units.
        tapIn(view(cart, R.id.recycler_view), "杏仁饼礼盒", 0);
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        waitFor("amount on server", () -> cartVolume(101) == 2);
        waitFor("total after the change", () -> shows(cart, "合计：￥252.00") && shows(cart, "结算（4）"));

        // In edit mode, with 手工蛋卷's checkbox tapped, the pay button followed by confirm() removes
        // that line from both the screen and the Store.
        cart.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        settle(100);
        View row = rowOf(view(cart, R.id.recycler_view), "手工蛋卷");
        tap(row.findViewById(R.id.cb_product_select));
        tap(view(cart, R.id.btn_pay));
        settle(100);
        confirm();
        waitFor("deleted", () -> !shows(cart, "手工蛋卷"));
        assertEquals(0, cartVolume(201));
        assertTrue(shows(cart, "已选0件"));

        // After leaving edit mode, the same pay button opens the settle screen.
        cart.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        tap(view(cart, R.id.btn_pay));
        next(ProductSettleActivity.class);
        // The cart is finished and destroyed through the instrumentation before the shop badge is
        // read. The expected 3 matches the remaining volumes, 2 of SKU 101 and 1 of SKU 501.
        cart.finish();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(cart);
        TextView badge = shopView(R.id.tv_cart_badge);
        waitFor("badge", () -> "3".equals(badge.getText().toString()));
    }

    @Test
    public void aCartRefreshStillLoadingShowsNoRowsOfTheOldList() throws Exception {
        server.store().carts.add(new JSONObject().put("id", 7101).put("_uid", "M10001").put("skuId", 101).put("volume", 1));
        shop();
        tapBeforeAndAfterLogin(() -> tap(shopView(R.id.btn_cart)));
        ProductCartActivity cart = next(ProductCartActivity.class);
        waitFor("cart", () -> shows(cart, "杏仁饼礼盒"));
        // The port is read before stop(), because both the silent socket and the restarted server
        // reuse it.
        int port = URI.create(server.url()).getPort();
        server.stop();
        // A ServerSocket that never calls accept() still queues connections in its backlog, so the
        // refresh request hangs unanswered rather than failing. The old rows must already be gone
        // while it waits.
        try (ServerSocket silent = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            pull(view(cart, R.id.recycler_view));
            settle(100);
            assertFalse(shows(cart, "杏仁饼礼盒"));
        } finally {
            // try-with-resources closes the silent socket before this finally block runs, so the
            // port is free for the restarted server.
            server = BackendServer.start(port);
        }
    }

    @Test
    public void favouriteAndUnfavouriteAProductAndListFavourites() throws Exception {
        ProductDetailActivity d = product("杏仁饼礼盒");
        tapBeforeAndAfterLogin(() -> tap(view(d, R.id.btn_favorite)));
        waitFor("favourite", () -> "收藏成功".equals(toast()));
        // favourite(1) looks in the Store for product id 1, the product this page shows.
        assertTrue(favourite(1));

        // Opening the parameter page leaves the favourite in place.
        tap(view(d, R.id.product_param_layout));
        next(ProductParamsActivity.class);
        assertTrue(favourite(1));

        // The more button shows a dialog list whose item 1 opens the favourites screen. That
        // screen has four pages, and the fourth holds products.
        tap(shopView(R.id.btn_more));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        FavoriteListActivity favs = next(FavoriteListActivity.class);
        ViewPager pager = view(favs, R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("商品", String.valueOf(pager.getAdapter().getPageTitle(3)));
        pager.setCurrentItem(3);
        waitFor("favourite products", () -> shows(favs, "杏仁饼礼盒"));

        // The product page is still alive under the favourites screen, so its button can toggle
        // the favourite off.
        tap(view(d, R.id.btn_favorite));
        waitFor("unfavourite", () -> "已取消收藏".equals(toast()));
        assertFalse(favourite(1));
    }

    @Test
    public void favouriteProductsAskForLoginAgainWhenTheSessionIsGone() throws Exception {
        MainActivity main = shop();
        tap(shopView(R.id.btn_more));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        submitLogin("13800000000", "123456");
        // Clearing the HTTP client's cookies loses the server session. Both the favourites screen
        // and its product page then open login, and the app ends up logged out.
        OkHttpUtils.getInstance().clearCookie();
        tap(shopView(R.id.btn_more));
        menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        FavoriteListActivity favs = next(FavoriteListActivity.class);
        next(LoginActivity.class);
        ((ViewPager) view(favs, R.id.pager)).setCurrentItem(3);
        next(LoginActivity.class);
        assertFalse(AppSetting.getInstance().isLogined());
    }

    @Test
    public void askingTheShopThroughQqNeedsQq() throws Exception {
        ProductDetailActivity d = product("杏仁饼礼盒");
        // After login, the second tap with no QQ package installed shows 请先安装QQ and starts no
        // activity.
        tapBeforeAndAfterLogin(() -> tap(view(d, R.id.btn_guide_shopping)));
        assertEquals("请先安装QQ", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Registering a package under QQ's package name in the shadow package manager is enough
        // for the mqqwpa chat intent to be started.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        tap(view(d, R.id.btn_guide_shopping));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("mqqwpa://im/chat"));
    }

    // ---- helpers ----

    private MainActivity main;

    /**
     * Starts the app, empties the started-activity queue, opens the shop tab and waits for its
     * home. It also sets the main field that shopView reads.
     */
    private MainActivity shop() {
        main = startApp();
        // Each call pops one intent, so the loop ends only when the queue is empty, and later
        // checks see just the activities the test itself starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the permission request of the start
        }
        main.mBottomBar.findViewById(R.id.menu_showpping).performClick();
        waitFor("shop home", () -> shows(main, "门店自提"));
        return main;
    }

    /**
     * Opens a product page by tapping its name on shop home, and counts it as loaded once 到店价
     * shows. The local main hides the field, but shop() has already set the field.
     */
    private ProductDetailActivity product(String name) {
        MainActivity main = shop();
        tapText(main, name);
        ProductDetailActivity d = next(ProductDetailActivity.class);
        waitFor("product page", () -> shows(d, "到店价"));
        return d;
    }

    /** The tap asks for a login: the member logs in and taps again. */
    private static void tapBeforeAndAfterLogin(Runnable tap) {
        tap.run();
        submitLogin("13800000000", "123456");
        tap.run();
    }

    /**
     * Searches the fragments of the last activity shop() opened for the shop fragment, then looks
     * up the view inside it. Without that fragment the test fails with AssertionError.
     */
    private <T extends View> T shopView(int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no shop tab");
    }

    /**
     * Returns the volume of the first cart line M10001 has for the SKU, or 0 when there is none,
     * as after a delete.
     */
    private int cartVolume(long skuId) {
        for (JSONObject l : server.store().carts) {
            if (l.optString("_uid").equals("M10001") && l.optLong("skuId") == skuId) {
                return l.optInt("volume");
            }
        }
        return 0;
    }

    /**
     * True when any of M10001's favourite records in the Store names the product.
     */
    private boolean favourite(long productId) {
        return server.store().productFavorites.stream()
                .anyMatch(f -> f.optString("_uid").equals("M10001") && f.optLong("productId") == productId);
    }

    /** Taps the view with the id in the list row holding the text; id 0 = the row's "+" button. */
    private static void tapIn(View list, String text, int id) {
        View row = rowOf(list, text);
        tap(id == 0 ? find(row, "+") : row.findViewById(id));
    }
}
