/*
 * Drives map jobs through the app's screens. The place and trip maps are checked for their
 * markers, info windows and per-day route filter. Navigation either starts from the device's last
 * GPS fix or hands off to an installed external map app through an androidamap URI, and the
 * no-position and GPS-off paths are checked too. Places are sorted by distance once location
 * permission is answered, and the ask-the-way screen is covered. Static helpers open screens in
 * app order, find markers and views, set a fake device position and answer pending permission
 * requests.
 */
package com.lannoro.macauwalk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.lannoro.macauwalk.activity.AskWayActivity;
import com.lannoro.macauwalk.activity.AttractionDetailActivity;
import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.activity.RecommendResourceListActivity;
import com.lannoro.macauwalk.activity.ResourceListActivity;
import com.lannoro.macauwalk.activity.TripTemplateDetailActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.amap.MapActivity;
import com.lannoro.macauwalk.amap.PolylineActivity;
import com.lannoro.macauwalk.amap.ShowSearchActivity;
import com.lannoro.macauwalk.amap.navi.NaviMapActivity;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Location;
import com.lannoro.macauwalk.model.LocationPoint;
import com.lannoro.view.recyclerview.CustomRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map jobs: maps through the AMap stand-in, navigation, the device's position, ask the way. */
public class MapJobsTest extends AppTestBase {

    /**
     * The action of the intent the platform starts to show a permission prompt; answer() drops
     * pending intents with it before dispatching the result.
     */
    static final String QUESTION = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The navigation engine is a process-wide singleton that outlives a test's screens. */
    @After
    public void dropNavigation() {
        // Destroying it after each test keeps one test's navigation state out of the next test's
        // getInstance.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    @Test
    public void placeMapSearchMarkersAndTripRouteByDay() {
        MainActivity main = startApp();
        AMap small = map(openPlace(main));
        // Both the place's marker and a second marker titled "大三巴牌坊站" must appear before the
        // camera is checked.
        waitFor("small map", () -> marker(small, "大三巴牌坊") != null && marker(small, "大三巴牌坊站") != null);
        assertEquals(22.19744, small.getCameraPosition().target.latitude, 1e-6);
        // A tap anywhere on the small map opens the full MapActivity, so any coordinates do.
        small.getOnMapClickListener().onMapClick(new LatLng(0, 0));
        AMap big = map(next(MapActivity.class));
        // The full map is expected to hold exactly two markers: the place and its "站" counterpart.
        waitFor("full map", () -> big.getMapScreenMarkers().size() == 2 && marker(big, "大三巴牌坊站") != null);
        View window = info(marker(big, "大三巴牌坊"));
        assertEquals("大三巴牌坊", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
        // Go-here on the info window starts NaviMapActivity with the place's location;
        // naviTarget() reads it back from the started intent.
        window.findViewById(R.id.btn_go_here).performClick();
        assertEquals(22.19744, naviTarget().latitude, 1e-6);

        // the place list's browse mode, whose map action shows the results (no screen opens this mode)
        IntentBuilder.startResourceListActivity(main, "ATTR", false);
        ResourceListActivity list = next(ResourceListActivity.class);
        RecyclerView rows = ((CustomRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        // Waits until the adapter exists and holds at least six places before asking for the map.
        waitFor("places", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 6);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        ShowSearchActivity results = next(ShowSearchActivity.class);
        // The results screen receives the list as a serializable extra, and its markers are
        // checked against it one for one.
        List<Location> places = (List<Location>) results.getIntent().getSerializableExtra("com.lannoro.macauwalk.Resource");
        List<Marker> markers = map(results).getMapScreenMarkers();
        assertEquals(places.size(), markers.size());
        // The marker at position 2 carries 2 as its object, which is its index in the place list.
        assertEquals(2, markers.get(2).getObject());
        assertEquals(places.get(2).latitude, markers.get(2).getPosition().latitude, 1e-9);
        info(markers.get(2)).findViewById(R.id.btn_go_here).performClick();
        assertEquals(places.get(2).latitude, naviTarget().latitude, 1e-9);

        // Back on the home screen, the trip-template row is found by its title and tapped.
        row(((CustomRecyclerView) main.findViewById(R.id.recycler_view)).getRecyclerView(), "氹仔路环两日游").performClick();
        TripTemplateDetailActivity template = next(TripTemplateDetailActivity.class);
        waitFor("template", () -> shows(template, "龙环葡韵"));
        template.findViewById(R.id.nav_map).performClick();
        PolylineActivity route = next(PolylineActivity.class);
        // The route screen gets its points as a serializable extra. With "全部" selected, all five
        // points are markers and one polyline joins all five.
        List<LocationPoint> points = (List<LocationPoint>) route.getIntent().getSerializableExtra("com.lannoro.macauwalk.LocationPoints");
        AMap line = map(route);
        waitFor("route", () -> line.getMapScreenMarkers().size() == 5);
        assertEquals(5, line.getPolylines().get(0).getPoints().size());
        // The day strip offers "全部" first and then one entry per trip day.
        assertEquals(List.of("全部", "第1天", "第2天"), texts(route.findViewById(R.id.scrollView)));
        // Choosing "第2天" leaves only that day's two points. Each remaining marker's object indexes
        // into the full points list, and its title must match both that point and its own info
        // window.
        findClickable(route.findViewById(R.id.scrollView), "第2天").performClick();
        List<String> titles = new ArrayList<>();
        for (Marker m : line.getMapScreenMarkers()) {
            titles.add(m.getTitle());
            assertEquals(m.getTitle(), points.get((Integer) m.getObject()).title);
            assertEquals(m.getTitle(), ((TextView) info(m).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(List.of("路环圣方济各堂", "路环蛋挞小店"), titles);
        // The polyline shrinks to the same two points, and choosing "全部" again brings back all
        // five markers.
        assertEquals(2, line.getPolylines().get(0).getPoints().size());
        findClickable(route.findViewById(R.id.scrollView), "全部").performClick();
        assertEquals(5, line.getMapScreenMarkers().size());
    }

    @Test
    public void naviPlansFromTheDeviceOrHandsOnToTheAmapApp() {
        // A GPS fix, with location services and the GPS provider switched on, gives the navigation
        // screen a start point and no reason to ask about GPS.
        here(22.2, 113.55);
        shadowOf(locations()).setLocationEnabled(true);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapActivity map = openFullMap();
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_get));
        NaviMapActivity navi = next(NaviMapActivity.class);
        AMapNavi engine = AMapNavi.getInstance(navi);
        waitFor("navigation", () -> engine.getNaviType() == 1);
        // Once the engine reports navi type 1, a short settle lets any late toast or dialog appear
        // before the checks.
        settle(100);
        assertFalse(navi.isFinishing());
        assertNull(toast());
        // A dialog from earlier steps may still exist, so only the GPS question text is ruled out.
        assertTrue(ShadowDialog.getLatestDialog() == null || !dialogText().contains("请打开GPS定位"));

        // With a package named com.autonavi.minimap installed, the same menu action starts an
        // external ACTION_VIEW intent instead of NaviMapActivity.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(map.getPackageManager()).installPackage(amap);
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_get));
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The URI carries this app's package, the place's address as poiname and its coordinates.
        // Only the prefix is compared, so more parameters may follow.
        assertTrue(started.getDataString().startsWith(
                "androidamap://navi?sourceApplication=com.lannoro.macauwalk&poiname=澳门半岛大三巴街&lat=22.19744&lon=113.54092"));
    }

    @Test
    public void naviWithoutPositionFailsAndWithGpsOffAsksToTurnItOn() {
        // No last known location has been set here, so navigation has no start point.
        MapActivity map = openFullMap();
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_get));
        NaviMapActivity lost = next(NaviMapActivity.class);
        // Without a position, the navigation screen finishes itself and toasts the start-point
        // error.
        waitFor("no route", lost::isFinishing);
        assertEquals("起点错误，无法获取当前位置", toast());

        here(22.2, 113.55);
        // With a fix but the GPS provider off, the screen asks to turn GPS on instead of failing.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_get));
        NaviMapActivity navi = next(NaviMapActivity.class);
        waitFor("gps question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText().contains("请打开GPS定位"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(navi).getNextStartedActivity().getAction());
    }

    @Test
    public void deviceFixAfterLocationPermissionSortsPlacesByDistance() {
        // The fix is set before the app starts, and the later distance sort measures from it.
        here(22.1167, 113.557);
        MainActivity main = startApp();
        // The first answer covers the startup permission question. After six idle seconds the app
        // is expected to ask again with request code 1003, and no location is stored until that
        // question is answered.
        answer(main, true);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1003, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(AppSetting.getInstance().getLocation());
        answer(main, true);
        // Granting that second request is what lets the fix reach AppSetting.
        waitFor("fix", () -> AppSetting.getInstance().getLocation() != null);
        assertEquals(22.1167, AppSetting.getInstance().getLocation().latitude, 1e-9);
        assertEquals(113.557, AppSetting.getInstance().getLocation().longitude, 1e-9);

        waitFor("home feed", () -> shows(main, "澳门半岛一日漫步"));
        findClickable(main.findViewById(R.id.resource_layout), "景点").performClick();
        RecommendResourceListActivity list = next(RecommendResourceListActivity.class);
        RecyclerView rows = ((CustomRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        waitFor("places", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6);
        ViewGroup menu = list.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();
        for (View v : all(menu)) {
            if (v instanceof ListView && ((ListView) v).getCount() == 3) {
                ((ListView) v).performItemClick(null, 2, 2);
            }
        }
        // Nearest-first order must put these two places in rows 0 and 1.
        waitFor("nearest first", () -> texts(row(rows, 0)).contains("路环圣方济各堂") && texts(row(rows, 1)).contains("龙环葡韵"));
    }

    @Test
    public void askTheWayShowsTraditionalChineseAndItsMap() {
        AttractionDetailActivity detail = openPlace(startApp());
        waitFor("address", () -> shows(detail, "澳门半岛大三巴街"));
        detail.findViewById(R.id.nav_askway).performClick();
        AskWayActivity ask = next(AskWayActivity.class);
        assertEquals("大三巴牌坊", ((TextView) ask.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("澳門半島大三巴街", ((TextView) ask.findViewById(R.id.tv_address)).getText().toString());
        AMap map = map(ask);
        waitFor("marker", () -> marker(map, "大三巴牌坊") != null);
        assertEquals(113.54092, map.getCameraPosition().target.longitude, 1e-6);
        map.getOnMapClickListener().onMapClick(new LatLng(0, 0));
        assertEquals("大三巴牌坊", next(MapActivity.class).getIntent().getStringExtra("com.lannoro.macauwalk.Title"));
        ask.findViewById(R.id.btn_close).performClick();
        assertTrue(ask.isFinishing());
    }

    // ---- helpers (DeviceJobsTest uses them too) ----

    /** Home banner 0 is the attraction 大三巴牌坊. */
    static AttractionDetailActivity openPlace(MainActivity main) {
        // The startup permission question is answered before waiting for the home feed.
        answer(main, true);
        waitFor("home feed", () -> shows(main, "澳门半岛一日漫步"));
        banner(main.findViewById(R.id.slide_view), 0);
        AttractionDetailActivity detail = next(AttractionDetailActivity.class);
        waitFor("place", () -> shows(detail, "大三巴牌坊"));
        return detail;
    }

    /**
     * Goes from app start to the place, taps the small map and returns the full MapActivity for
     * 大三巴牌坊, the way a user would.
     */
    static MapActivity openFullMap() {
        AMap small = map(openPlace(startApp()));
        waitFor("small map", () -> marker(small, "大三巴牌坊") != null);
        small.getOnMapClickListener().onMapClick(new LatLng(0, 0));
        return next(MapActivity.class);
    }

    /** Taps the banner page the slide show makes for that index. */
    static void banner(View slide, int index) {
        // The slide view's first child is its ViewPager. instantiateItem builds the page for the
        // index into a throwaway FrameLayout, so the tap works even if that page was never laid
        // out.
        ViewPager pager = (ViewPager) ((ViewGroup) slide).getChildAt(0);
        ((View) pager.getAdapter().instantiateItem(new FrameLayout(slide.getContext()), index)).performClick();
    }

    static AMap map(Activity a) {
        View v = a.findViewById(R.id.map);
        // Navigation screens host an AMapNaviView under R.id.map and the others a plain MapView;
        // both yield an AMap.
        return v instanceof AMapNaviView ? ((AMapNaviView) v).getMap() : ((MapView) v).getMap();
    }

    /**
     * Returns the first marker whose title equals the given one, or null if none does. The waitFor
     * lambdas read null as "not yet".
     */
    static Marker marker(AMap map, String title) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    /** Shows the marker's info window as a tap on it does. */
    static View info(Marker m) {
        m.showInfoWindow();
        return m.getInfoWindow();
    }

    /**
     * Consumes the next started activity from the application shadow, so it must run right after
     * the tap that started navigation. It also asserts that the intent targets NaviMapActivity.
     */
    static Location naviTarget() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NaviMapActivity.class.getName(), started.getComponent().getClassName());
        return (Location) started.getSerializableExtra("com.lannoro.macauwalk.Location");
    }

    /**
     * Builds a depth-first, pre-order list of the view and all its descendants; a view that is not
     * a ViewGroup gives a one-element list.
     */
    static List<View> all(View v) {
        List<View> out = new ArrayList<>(List.of(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The clickable view showing the text (grids and lists make their items on demand). */
    static View findClickable(View root, String text) {
        // Adapter views build their items on demand, so each item is made with getView, and the
        // btn_menu view of the first item whose texts contain the string is returned. Otherwise
        // the whole tree is searched for a TextView whose text equals the string exactly.
        if (root instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View item = ((android.widget.Adapter) list.getAdapter()).getView(i, null, list);
                if (texts(item).contains(text)) {
                    return item.findViewById(R.id.btn_menu);
                }
            }
        }
        for (View v : all(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Scans rows by index with row(rv, i) and returns the first row whose texts contain the
     * string; fails the test if none does.
     */
    static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (texts(row(rv, i)).contains(text)) {
                return row(rv, i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The user answers the screen's pending permission question; the system hands the answer back. */
    static void answer(Activity a, boolean allow) {
        // Answers the most recent request. Every requested permission gets 0 (PERMISSION_GRANTED)
        // when allowed and -1 (PERMISSION_DENIED) when not.
        ShadowActivity.PermissionsRequest q = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[q.requestedPermissions.length];
        Arrays.fill(results, allow ? 0 : -1);
        // Granting at the application level as well lets later permission checks see the grant.
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(q.requestedPermissions);
        }
        // Pending prompt intents are drained from both started-activity queues, so a later next()
        // sees the screen the app starts and not the prompt.
        while (shadowOf(a).peekNextStartedActivityForResult() != null
                && QUESTION.equals(shadowOf(a).peekNextStartedActivityForResult().intent.getAction())) {
            shadowOf(a).getNextStartedActivityForResult();
        }
        while (shadowOf(a).peekNextStartedActivity() != null && QUESTION.equals(shadowOf(a).peekNextStartedActivity().getAction())) {
            shadowOf(a).getNextStartedActivity();
        }
        // Delivers the answer the way the platform does, as an activity result under the
        // requestPermissions who, which Activity routes to onRequestPermissionsResult.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", q.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", q.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // The settle lets the app's reaction to the answer run before the caller goes on.
        settle(50);
    }

    static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device's position as its GPS last knew it. */
    static void here(double lat, double lng) {
        // Fine location is granted so the fix can be read, and the fix is stamped with the current
        // time so it counts as recent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Returns every text shown in the latest dialog's window. Callers make sure a dialog exists
     * first, since a null latest dialog would throw a NullPointerException here.
     */
    static List<String> dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
