/*
 * Exercises the discovery side of the app under Robolectric: the home feed and its disk cache, the
 * banner targets, attraction lists with filters, sorting and paging, search with hot words,
 * suggestions and history, and the travel guide. Data comes from a local fake server, and tests
 * that add records to its store remove them in `finally` while holding the store's lock. Results
 * are read back from the screen through the helpers, which reach into the custom drop-down, row
 * and grid widgets by child position. Those helpers therefore depend on the exact child layout of
 * those widgets. Most checks poll with `waitFor`, because loading runs asynchronously.
 */
package com.lannoro.macauwalk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoro.macauwalk.activity.AppStartActivity;
import com.lannoro.macauwalk.activity.AttractionDetailActivity;
import com.lannoro.macauwalk.activity.GuideKnowActivity;
import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.activity.ProductDetailActivity;
import com.lannoro.macauwalk.activity.RecommendResourceListActivity;
import com.lannoro.macauwalk.activity.ReferralDetailActivity;
import com.lannoro.macauwalk.activity.ResourceSearchListActivity;
import com.lannoro.macauwalk.activity.SearchRecordActivity;
import com.lannoro.macauwalk.activity.TripTemplateDetailActivity;
import com.lannoro.macauwalk.activity.WebViewActivity;
import com.lannoro.macauwalk.cache.DiskCacheHelper;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.view.custom.RowLayout;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.slide.AbstractPagerAdapter;
import com.lannoro.view.slide.SlideShowView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discover jobs: home feed, browsing, search and the travel guide. */
public class DiscoverJobsTest extends AppTestBase {

    @Test
    public void homeFeedIsCachedForOfflineStartAndEachBannerOpensItsScreen() throws Exception {
        // This start has no `answer` call, so the feed is checked without a permission prompt
        // being answered.
        MainActivity main = startApp();
        CustomRecyclerView feed = main.findViewById(R.id.recycler_view);
        waitFor("home feed", () -> shows(main, "澳门半岛一日漫步") && adapterCount(feed) == 4);
        JSONObject[] cached = new JSONObject[1];
        // Reads the `Home` entry back from the disk cache. The one-element array lets the callback
        // hand its value out to the waiting test.
        DiskCacheHelper.getJSONObject(main, "Home", new RxSubscriber<JSONObject>() {
            @Override
            public void onValue(JSONObject o) {
                cached[0] = o;
            }
        });
        waitFor("cached feed", () -> cached[0] != null);
        // The cached copy must hold as many referrals as the server has.
        assertEquals(server.store().referrals.size(), cached[0].getJSONArray("referrals").length());

        SlideShowView slide = main.findViewById(R.id.slide_view);
        ViewPager pager = (ViewPager) slide.getChildAt(0);
        AbstractPagerAdapter<?> banners = (AbstractPagerAdapter<?>) pager.getAdapter();
        // Seven banners, one for each kind of target checked below.
        assertEquals(7, banners.getRealCount());
        // Each row holds the screen, the extra key and the expected extra value. A null value
        // means that the `WebContent` extra is checked for the 出行须知 text instead.
        Object[][] expected = {
                {AttractionDetailActivity.class, "com.lannoro.macauwalk.ResourceId", 1L},
                {ReferralDetailActivity.class, "com.lannoro.macauwalk.ReferralAlias", "macau-one-day"},
                {ProductDetailActivity.class, "com.lannoro.macauwalk.product_id", 1L},
                {TripTemplateDetailActivity.class, "com.lannoro.macauwalk.TripTemplateId", 1L},
                {WebViewActivity.class, "com.lannoro.macauwalk.extra.WebUrl", server.url() + "/img/web-1.png"},
                {WebViewActivity.class, "com.lannoro.macauwalk.extra.WebContent", null},
                {GuideKnowActivity.class, "com.lannoro.macauwalk.extra.selectId", 2},
        };
        for (int i = 0; i < expected.length; i++) {
            // Each page is built directly from the adapter rather than by swiping. It is destroyed
            // again afterwards so that the pager does not collect pages.
            View page = (View) banners.instantiateItem(pager, i);
            page.performClick();
            // `awaitStarted` polls the application-wide queue, because the click may start the
            // screen asynchronously.
            Intent started = awaitStarted();
            assertEquals(((Class<?>) expected[i][0]).getName(), started.getComponent().getClassName());
            Object extra = started.getExtras().get((String) expected[i][1]);
            if (expected[i][2] == null) {
                assertTrue(String.valueOf(extra).contains("出行须知"));
            } else {
                assertEquals(expected[i][2], extra);
            }
            banners.destroyItem(pager, i, page);
            if (i == expected.length - 1) {
                // The last banner's intent is launched for real, to check that `selectId` 2 opens
                // the chapter with 公交巴士 and not the first one.
                GuideKnowActivity guide = Robolectric.buildActivity(GuideKnowActivity.class, started).setup().visible().get();
                ListView chapter = guide.findViewById(R.id.listView);
                waitFor("chapter of the banner", () -> chapterShows(chapter, "公交巴士") && !chapterShows(chapter, "通关证件"));
            }
        }

        // offline: the next start shows the feed from the cache
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, a fresh start must take the feed from the cache. Idling one
        // second lets the start screen hand over to `MainActivity`.
        Robolectric.buildActivity(AppStartActivity.class).setup();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity offline = next(MainActivity.class);
        CustomRecyclerView offlineFeed = offline.findViewById(R.id.recycler_view);
        waitFor("cached home feed", () -> shows(offline, "氹仔美食地图") && adapterCount(offlineFeed) == 4);
        assertTrue(texts(row(offlineFeed, 1)).contains("半岛经典一日游"));
        // The cached feed shows its rows and leaves no refresh spinner running.
        assertFalse(offlineFeed.isRefreshing());
    }

    @Test
    public void browseAttractionsWithFiltersSortsAndPaging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting location and seeding a last-known fix lets the app find a location without a
        // prompt. The coordinates determine the distance order checked later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.1531);
        here.setLongitude(113.557);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        MainActivity main = startApp();
        waitFor("home feed", () -> shows(main, "澳门半岛一日漫步"));
        // Advancing six seconds lets the location request run before the lists are opened.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("location fix", () -> AppSetting.getInstance().getLocation() != null);
        // Home button 2 opens the hotel list and button 0 opens the attraction list.
        homeButton(main, 2).performClick();
        RecommendResourceListActivity hotels = next(RecommendResourceListActivity.class);
        CustomRecyclerView hotelList = hotels.findViewById(R.id.recycler_view);
        waitFor("hotels", () -> names(hotelList).size() == 4);
        assertTrue(names(hotelList).contains("濠江大酒店"));

        homeButton(main, 0).performClick();
        RecommendResourceListActivity list = next(RecommendResourceListActivity.class);
        CustomRecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor("attractions", () -> names(rows).size() == 6);

        tab(list, 0).performClick();
        tagView(list, R.id.district_rowlayout, "氹仔").performClick();
        list.findViewById(R.id.btn_filter_confirm).performClick();
        // The district tag narrows the list to the one attraction in that district.
        waitFor("district filter", () -> names(rows).equals(List.of("龙环葡韵")));

        tab(list, 0).performClick();
        list.findViewById(R.id.btn_filter_reset).performClick();
        tagView(list, R.id.tag_rowlayout, "宗教建筑").performClick();
        list.findViewById(R.id.btn_filter_confirm).performClick();
        // Reset clears the district before the tag is chosen, so only the tag filter applies here.
        waitFor("tag filter", () -> names(rows).size() == 3);
        assertTrue(names(rows).containsAll(List.of("大三巴牌坊", "妈阁庙", "路环圣方济各堂")));

        tab(list, 0).performClick();
        list.findViewById(R.id.btn_filter_reset).performClick();
        list.findViewById(R.id.btn_filter_confirm).performClick();
        waitFor("no filter", () -> names(rows).size() == 6);
        // Sort option 1 orders by score. The expected order is built from the store's `ATTR`
        // records, sorted with the highest score first.
        sortBy(list, 1);
        List<JSONObject> attractions = new ArrayList<>();
        server.store().resources.values().stream().filter(r -> r.optString("type").equals("ATTR")).forEach(attractions::add);
        attractions.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
        List<String> byScore = new ArrayList<>();
        attractions.forEach(r -> byScore.add(r.optString("name")));
        waitFor("by score", () -> names(rows).equals(byScore));
        sortBy(list, 2);
        // Sort option 2 orders by distance from the seeded fix. The expected order is written out
        // in full.
        waitFor("by distance", () -> names(rows).equals(List.of("龙环葡韵", "澳门观光塔", "路环圣方济各堂", "妈阁庙", "议事亭前地", "大三巴牌坊")));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.distance).getVisibility());

        // Adds 20 copies of resource 6 with ids 900–919 and no sub-categories. With the 6 existing
        // attractions that makes 26, so a 20-row first page leaves 6 rows to load by scrolling.
        List<Long> added = new ArrayList<>();
        synchronized (server.store()) {
            for (int i = 0; i < 20; i++) {
                JSONObject copy = new JSONObject(server.store().resource(6).toString());
                long id = 900 + i;
                copy.put("id", id).put("name", "澳门步道" + i).put("subCategories", new JSONArray());
                server.store().resources.put(id, copy);
                added.add(id);
            }
        }
        try {
            sortBy(list, 0);
            waitFor("first page", () -> adapterCount(rows) == 20);
            RecyclerView rv = rows.getRecyclerView();
            // Lays the list out before scrolling, so that the scroll reaches the end and triggers
            // the next page.
            rv.requestLayout();
            ShadowLooper.idleMainLooper();
            rv.scrollBy(0, 100000);
            waitFor("second page", () -> adapterCount(rows) == 26);
        } finally {
            synchronized (server.store()) {
                // Removes exactly the ids that were added, even if the paging checks failed.
                added.forEach(server.store().resources::remove);
            }
        }
    }

    @Test
    public void searchPlacesWithHotWordsSuggestionsHistoryAndResults() {
        MainActivity main = startApp();
        waitFor("home feed", () -> shows(main, "澳门半岛一日漫步"));
        main.findViewById(R.id.tv_search).performClick();
        SearchRecordActivity search = next(SearchRecordActivity.class);
        RowLayout hot = search.findViewById(R.id.rowlayout_hot);
        waitFor("hot words", () -> hot.getChildCount() == 4);
        assertEquals(View.GONE, search.findViewById(R.id.history_content).getVisibility());

        // A blank keyword shows the input prompt toast and keeps the search screen open.
        search.mSearchEdittext.setText("  ");
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(search.getString(R.string.message_input_keyword), toast());
        assertFalse(search.isFinishing());

        search.mSearchEdittext.setText("酒店");
        // Advancing 600 ms lets the delayed suggestion lookup for the typed text run.
        shadowOf(search.getMainLooper()).idleFor(Duration.ofMillis(600));
        CustomRecyclerView suggest = search.findViewById(R.id.recyclerView_suggust);
        waitFor("suggestions", () -> suggest.getVisibility() == View.VISIBLE && adapterCount(suggest) == 4);
        // Picking suggestion 0 opens a result list with a single entry, whose name ends in 酒店.
        row(suggest, 0).performClick();
        ResourceSearchListActivity results = next(ResourceSearchListActivity.class);
        CustomRecyclerView rows = results.findViewById(R.id.recycler_view);
        waitFor("results", () -> names(rows).size() == 1);
        String first = names(rows).get(0);
        assertTrue(first.endsWith("酒店"));

        main.findViewById(R.id.tv_search).performClick();
        SearchRecordActivity again = next(SearchRecordActivity.class);
        RowLayout history = again.findViewById(R.id.rowlayout_history);
        waitFor("history", () -> history.getChildCount() == 1);
        // The history chip's tag holds the searched word, which here equals the single result's
        // name.
        assertEquals(first, history.getChildAt(0).getTag());
        waitFor("hot words", () -> ((RowLayout) again.findViewById(R.id.rowlayout_hot)).getChildCount() == 4);
        tagView(again, R.id.rowlayout_hot, "葡国菜").performClick();
        ResourceSearchListActivity food = next(ResourceSearchListActivity.class);
        CustomRecyclerView foodRows = food.findViewById(R.id.recycler_view);
        waitFor("hot word results", () -> names(foodRows).equals(List.of("海湾葡国餐厅")));

        main.findViewById(R.id.tv_search).performClick();
        SearchRecordActivity third = next(SearchRecordActivity.class);
        // The history grows by one with each search, and a search with no results is recorded too.
        waitFor("history of two", () -> ((RowLayout) third.findViewById(R.id.rowlayout_history)).getChildCount() == 2);
        third.mSearchEdittext.setText("不存在的地方");
        third.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ResourceSearchListActivity none = next(ResourceSearchListActivity.class);
        CustomRecyclerView noneRows = none.findViewById(R.id.recycler_view);
        waitFor("empty result", () -> shows(none, none.getString(R.string.no_resource)));
        assertEquals(0, adapterCount(noneRows));

        main.findViewById(R.id.tv_search).performClick();
        SearchRecordActivity fourth = next(SearchRecordActivity.class);
        waitFor("history of three", () -> ((RowLayout) fourth.findViewById(R.id.rowlayout_history)).getChildCount() == 3);
        // The remove icon asks for confirmation. Once confirmed, the history section hides now and
        // stays hidden on the next open.
        fourth.findViewById(R.id.iv_remove).performClick();
        confirm();
        assertEquals(View.GONE, fourth.findViewById(R.id.history_content).getVisibility());
        main.findViewById(R.id.tv_search).performClick();
        SearchRecordActivity fifth = next(SearchRecordActivity.class);
        waitFor("hot words", () -> ((RowLayout) fifth.findViewById(R.id.rowlayout_hot)).getChildCount() == 4);
        waitFor("no history", () -> fifth.findViewById(R.id.history_content).getVisibility() == View.GONE);
    }

    @Test
    public void travelGuideShowsChaptersAndJumpsFromTheContents() {
        MainActivity main = startApp();
        waitFor("home feed", () -> shows(main, "澳门半岛一日漫步"));
        // Home button 3 opens the travel guide.
        homeButton(main, 3).performClick();
        GuideKnowActivity guide = next(GuideKnowActivity.class);
        ListView chapter = guide.findViewById(R.id.listView);
        waitFor("first chapter", () -> chapterShows(chapter, "通关证件") && chapterShows(chapter, "货币与支付"));
        guide.findViewById(R.id.nav_open).performClick();
        RecyclerView contents = guide.findViewById(R.id.recyclerview);
        // Lays out the contents list so that its view holders exist before they are read or
        // clicked.
        layout(contents);
        assertTrue(texts(contents).contains("交通出行"));
        // Clicking contents entry 1 lists its sections. The row whose text ends in " 酒店穿梭巴士" is
        // found among the laid-out children and clicked.
        contents.findViewHolderForAdapterPosition(1).itemView.performClick();
        layout(contents);
        View child = null;
        for (int i = 0; i < contents.getChildCount(); i++) {
            if (texts(contents.getChildAt(i)).stream().anyMatch(t -> t.endsWith(" 酒店穿梭巴士"))) {
                child = contents.getChildAt(i);
            }
        }
        child.performClick();
        waitFor("second chapter", () -> chapterShows(chapter, "公交巴士") && chapterShows(chapter, "酒店穿梭巴士")
                && !chapterShows(chapter, "通关证件"));
        // Jumping to a section also closes the contents drawer.
        assertFalse(((DrawerLayout) guide.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    // ---- helpers ----

    static boolean chapterShows(ListView chapter, String text) {
        // Matches a substring anywhere in the list's texts, not the whole text of a row.
        return texts(chapter).stream().anyMatch(t -> t.contains(text));
    }

    static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent that was polled. Intents without a
        // component are skipped, so the wait continues until an explicit screen has started.
        waitFor("a started screen", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && started[0].getComponent() != null);
        return started[0];
    }

    static View homeButton(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.resource_layout);
        // Builds a fresh cell from the adapter, not the one on screen. The click still reaches the
        // listener that `getView` attaches to the button.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_menu);
    }

    static View tab(RecommendResourceListActivity list, int index) {
        ViewGroup menu = list.findViewById(R.id.dropDownMenu);
        // Child 0 of the drop-down menu is its tab bar. Tab 0 holds the filters and tab 1 holds
        // the sort options.
        return ((ViewGroup) menu.getChildAt(0)).getChildAt(index);
    }

    static void sortBy(RecommendResourceListActivity list, int position) {
        tab(list, 1).performClick();
        ListView sorts = null;
        // Child 2 of the drop-down menu, and then its child 2, holds the popup panels. The last
        // `ListView` among them is the sort list, and the option is clicked by its position.
        ViewGroup popups = (ViewGroup) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.dropDownMenu)).getChildAt(2)).getChildAt(2);
        for (int i = 0; i < popups.getChildCount(); i++) {
            if (popups.getChildAt(i) instanceof ListView) {
                sorts = (ListView) popups.getChildAt(i);
            }
        }
        sorts.performItemClick(null, position, position);
    }

    static View tagView(Activity activity, int rowLayout, String text) {
        ViewGroup row = activity.findViewById(rowLayout);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (texts(row.getChildAt(i)).contains(text)) {
                return row.getChildAt(i);
            }
        }
        // Lists every text in the row, so a missing tag is easy to spot in the failure message.
        throw new AssertionError("no " + text + " in " + texts(row));
    }

    static int adapterCount(CustomRecyclerView list) {
        RecyclerView.Adapter<?> a = list.getRecyclerView().getAdapter();
        // Returns 0 until an adapter has been set, so polling before the first load is harmless.
        return a == null ? 0 : a.getItemCount();
    }

    /** The name shown on each row of a place list. */
    static List<String> names(CustomRecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapterCount(list); i++) {
            // Reads each row's `tv_name` in adapter order, so lists can be compared for ordering
            // as well as content.
            out.add(String.valueOf(((TextView) row(list, i).findViewById(R.id.tv_name)).getText()));
        }
        return out;
    }
}
