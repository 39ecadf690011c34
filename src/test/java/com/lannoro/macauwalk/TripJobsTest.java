/*
 * Tests for the trip screens run on a 360×4000 dp screen and drive each flow the way a user would.
 * Activities are built from the intents the app records, each through open(). open() keeps every
 * controller in opened, so that reap(), run after each click, can destroy finished screens. Every
 * test reaches the trips tab through tripsTab(), directly or through loggedInCopyOf. Results are
 * checked on screen, in local storage through TripService and GreenDao, and for sync in the stub
 * server's Store.
 */
package com.lannoro.macauwalk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.lannoro.macauwalk.activity.AppStartActivity;
import com.lannoro.macauwalk.activity.CalendarActivity;
import com.lannoro.macauwalk.activity.LoginActivity;
import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.activity.NewTripActivity;
import com.lannoro.macauwalk.activity.ResourceListActivity;
import com.lannoro.macauwalk.activity.SuggestTripActivity;
import com.lannoro.macauwalk.activity.SuggestTripDetailActivity;
import com.lannoro.macauwalk.activity.TripDetailActivity;
import com.lannoro.macauwalk.activity.TripEditActivity;
import com.lannoro.macauwalk.activity.TripPreviewActivity;
import com.lannoro.macauwalk.activity.TripSettingActivity;
import com.lannoro.macauwalk.activity.TripTemplateDetailActivity;
import com.lannoro.macauwalk.adapter.TripAdapter;
import com.lannoro.macauwalk.amap.PolylineActivity;
import com.lannoro.macauwalk.amap.ShowSearchActivity;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.greendao.GreenDaoManager;
import com.lannoro.macauwalk.greendao.model.TripData;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripItem;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.sync.TripSyncService;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip jobs: trips tab, new trip, suggestions, planning, preview, detail, edit, templates, sync. */
@Config(qualifiers = "w360dp-h4000dp")
public class TripJobsTest extends AppTestBase {

    /**
     * A trip stored straight into TripService, with one attraction on day 1, must appear beside
     * the pinned template while the unpinned template stays hidden. Deleting it through its
     * settings row and the confirm dialog removes it locally and leaves the templates listed.
     */
    @Test
    public void tripsTabListsMyTripsAndPinnedTemplatesAndDeletesATrip() {
        Trip saved = new Trip(day(1), day(2), 2, 1, "GONG_BEI");
        saved.title = "我的澳门行";
        TripItem first = new TripItem();
        first.day = 1;
        first.resourceId = 1;
        first.resourceType = "ATTR";
        saved.items = new ArrayList<>(Collections.singletonList(first));
        long id = TripService.getInstance().storeTrip(saved).getId();

        MainActivity main = tripsTab();
        waitFor("my trip", () -> shows(main, "我的澳门行"));
        assertTrue(shows(main, "氹仔路环两日游"));
        assertFalse("unpinned template", shows(main, "美食一日游"));

        tap(main, "我的澳门行", R.id.trip_setting);
        tap(main, "我的澳门行", R.id.btn_delete);
        click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("trip gone", () -> !shows(main, "我的澳门行"));
        assertEquals("行程已删除", toast());
        assertEquals(null, TripService.getInstance().findByTripId(id));
        assertTrue(shows(main, "半岛经典一日游"));
    }

    @Test
    public void newTripAsksLoginDatesPeopleAndEntryPoint() {
        MainActivity main = tripsTab();
        click(main.findViewById(R.id.btn_create));
        NewTripActivity form = open(NewTripActivity.class);
        // The confirm button checks login, then dates, then person count, each with its own toast.
        click(form.findViewById(R.id.btn_confirm));
        assertEquals("请先登录", toast());
        submitLogin(open(LoginActivity.class), "13800000000", "123456");

        click(form.findViewById(R.id.btn_confirm));
        assertEquals("请选择出行日期", toast());
        pickDates(form, R.id.tv_date, day(3), day(5));
        assertEquals(Trip.formatTripTime(day(3), day(5)), text(form, R.id.tv_date));
        click(form.findViewById(R.id.btn_confirm));
        assertEquals("请输入出行人数", toast());

        // The entry point is chosen by its label in the list dialog, and the trip carries
        // OUTER_HARBOUR for it. The expected 3 days come from day(3) to day(5), counting both
        // ends.
        click(form.findViewById(R.id.tv_pass_address));
        choose("外港客运码头");
        assertEquals("外港客运码头", text(form, R.id.tv_pass_address));
        type(form, R.id.et_person, "3");
        type(form, R.id.et_room, "2");
        click(form.findViewById(R.id.btn_confirm));
        TripSettingActivity setting = open(TripSettingActivity.class);
        Trip trip = (Trip) setting.getIntent().getSerializableExtra("com.lannoro.macauwalk.Trip");
        assertEquals(join(day(3), 3, 3, 2, "OUTER_HARBOUR"),
                join(trip.startTime, trip.days, trip.persons, trip.rooms, trip.entrySite));
    }

    @Test
    public void preferencesGiveSmartSuggestionsAndOneIsAdopted() {
        MainActivity main = tripsTab();
        login(main, "13800000000", "123456");
        TripSettingActivity setting = newTrip(main, 2);
        // Preferences are chosen by tag inside their rows, for example theme HISTORY, restaurant
        // SNACK, hotel RESORT and visit heat 4.
        click(setting.findViewById(R.id.row_layout).findViewWithTag("HISTORY"));
        click(setting.findViewById(R.id.time_compact_layout));
        click(setting.findViewById(R.id.rest_have_dinner_layout));
        click(setting.findViewById(R.id.textview_budget));
        choose(GlobalConsts.Trip.REST_COST_PER_MAP.get(2));
        click(setting.findViewById(R.id.rest_have_dinner_layout));
        click(setting.findViewById(R.id.rest_have_dinner_layout));
        click(setting.findViewById(R.id.row_restaurant).findViewWithTag("SNACK"));
        click(setting.findViewById(R.id.hotel_type2_layout));
        click(setting.findViewById(R.id.row_hotel).findViewWithTag("RESORT"));
        click(setting.findViewById(R.id.row_layout_visit).findViewWithTag(4));
        click(setting.findViewById(R.id.btn_smart));

        SuggestTripActivity suggest = open(SuggestTripActivity.class);
        waitFor("suggestions", () -> shows(suggest, "澳门2日游·主题精选"));
        click(suggest.findViewById(R.id.btn_select));
        assertEquals("请先选择行程", toast());

        tap(suggest, "澳门2日游·主题精选", 0);
        SuggestTripDetailActivity detail = open(SuggestTripDetailActivity.class);
        assertTrue(shows(detail, "第2天"));
        click(detail.findViewById(R.id.btn_select));
        TripDetailActivity tripDetail = open(TripDetailActivity.class);
        assertTrue(shows(tripDetail, "第2天"));

        // Adopting the suggestion stores exactly one trip. The expected string follows the join's
        // fields: title 2天游, compact 3, restLevel 2 (the key of the budget label chosen), SNACK,
        // hotelType 2, RESORT, attrHeat 4 and theme [HISTORY].
        List<Trip> trips = TripService.getInstance().findTrips();
        assertEquals(1, trips.size());
        Trip t = trips.get(0);
        assertEquals("2天游 3 2 SNACK 2 RESORT 4 [HISTORY]",
                join(t.title, t.compact, t.restLevel, t.restChoice, t.hotelType, t.hotelChoice, t.attrHeat, t.theme));
        List<Long> ids = ids(t.items);
        // Either resource 13 or 14 is accepted, together with all of resources 1 to 6.
        assertTrue(ids.toString(), ids.contains(13L) || ids.contains(14L));
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L)));
        assertTrue("expenses kept", t.getTripExpenses() > 0);
    }

    @Test
    public void planByHandWithTimeRingPlayTimeWarningAndMap() throws Exception {
        MainActivity main = tripsTab();
        login(main, "13800000000", "123456");
        TripSettingActivity setting = newTrip(main, 1);
        ((com.appyvet.rangebar.RangeBar) setting.findViewById(R.id.time_rangebar)).setRangePinsByValue(8f, 10f);
        // Smart planning runs after the range bar's pins are set to 8 and 10. The manual plan
        // button then leads through the attraction, restaurant and hotel lists.
        click(setting.findViewById(R.id.btn_smart));
        SuggestTripActivity suggest = open(SuggestTripActivity.class);
        click(suggest.findViewById(R.id.btn_plan));

        ResourceListActivity attrs = open(ResourceListActivity.class);
        waitFor("attractions", () -> shows(attrs, "妈阁庙"));
        // Once the attraction list opens, the trip held in AppSetting gets a cover from the
        // server's /img/cover- pictures.
        waitFor("cover", () -> AppSetting.getInstance().getTrip().logo.startsWith(server.url() + "/img/cover-"));
        tap(attrs, "大三巴牌坊", R.id.select_frame);
        tap(attrs, "议事亭前地", R.id.select_frame);
        assertEquals("2", text(attrs, R.id.tv_resource_count));
        assertEquals("紧凑：每天约10小时", text(attrs, R.id.tv_time));
        // A third attraction exceeds the planned time. The negative button keeps the count at 2,
        // while tapping again and accepting adds it anyway, and the ring then reads 100%.
        tap(attrs, "妈阁庙", R.id.select_frame);
        AlertDialog warning = alert();
        assertTrue(shows(warning, "已超出计划游玩时间"));
        click(warning.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("2", text(attrs, R.id.tv_resource_count));
        tap(attrs, "妈阁庙", R.id.select_frame);
        click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("3", text(attrs, R.id.tv_resource_count));
        assertEquals("100%", ringText(attrs.findViewById(R.id.time_progress)));

        attrs.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        Intent map = started(ShowSearchActivity.class);
        assertEquals(6, ((List<?>) map.getSerializableExtra("com.lannoro.macauwalk.Resource")).size());

        click(attrs.findViewById(R.id.btn_submit));
        ResourceListActivity rests = open(ResourceListActivity.class);
        waitFor("restaurants", () -> shows(rests, "官也街猪扒包"));
        tap(rests, "官也街猪扒包", R.id.select_frame);
        click(rests.findViewById(R.id.btn_submit));
        ResourceListActivity hotels = open(ResourceListActivity.class);
        waitFor("hotels", () -> shows(hotels, "氹仔花园酒店"));
        // Hotels take a single choice: tapping a second hotel replaces the first. The count stays
        // at 1, and only the second hotel appears in the preview.
        tap(hotels, "濠江大酒店", R.id.select_frame);
        tap(hotels, "氹仔花园酒店", R.id.select_frame);
        assertEquals("1", text(hotels, R.id.tv_resource_count));
        click(hotels.findViewById(R.id.btn_submit));

        TripPreviewActivity preview = open(TripPreviewActivity.class);
        for (String name : new String[]{"大三巴牌坊", "议事亭前地", "妈阁庙", "官也街猪扒包", "氹仔花园酒店"}) {
            assertTrue(name, shows(preview, name));
        }
        assertFalse(shows(preview, "濠江大酒店"));
    }

    @Test
    public void previewReordersDeletesOptimisesAndSaves() throws Exception {
        MainActivity main = tripsTab();
        login(main, "13800000000", "123456");
        TripPreviewActivity plan = planByHand(newTrip(main, 1),
                new String[]{"大三巴牌坊", "议事亭前地", "妈阁庙", "澳门观光塔"}, "新马路茶餐厅", "濠江大酒店");
        // Simulates dragging child 0 of group 1 to child 3, then deletes 妈阁庙. The resulting order
        // is read through the activity's private mTrip.
        move(plan, 1, 0, 1, 3);
        tap(plan, "妈阁庙", R.id.btn_delete);
        click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
        List<Long> planned = Arrays.asList(2L, 4L, 1L, 23L, 11L);
        assertEquals(planned, ids(this.<Trip>field(plan, "mTrip").items));

        // Optimising opens a second preview that shows an adopt button instead of save, and its
        // order differs. Finishing it without adopting leaves the first plan unchanged, and save
        // then stores that plan with the title 1天游.
        click(plan.findViewById(R.id.btn_optimize));
        TripPreviewActivity optimised = open(TripPreviewActivity.class);
        assertEquals(View.VISIBLE, optimised.findViewById(R.id.adoptBtn).getVisibility());
        assertEquals(View.GONE, optimised.findViewById(R.id.btn_save).getVisibility());
        assertEquals(Arrays.asList(2L, 23L, 11L, 1L, 4L), ids(this.<Trip>field(optimised, "mTrip").items));
        optimised.finish();

        click(plan.findViewById(R.id.btn_save));
        TripDetailActivity detail = open(TripDetailActivity.class);
        assertTrue(shows(detail, "澳门观光塔"));
        List<Trip> trips = TripService.getInstance().findTrips();
        assertEquals(1, trips.size());
        assertEquals(planned, ids(trips.get(0).items));
        assertEquals("1天游", trips.get(0).title);
    }

    @Test
    public void tripDetailReordersMovesDeletesAddsOptimisesAndDeletes() throws Exception {
        TripDetailActivity detail = loggedInCopyOf("氹仔路环两日游", day(1), "2");
        long id = this.<Trip>field(detail, "mTrip").id;
        // A copy of this template starts as 5, 22, 12 on day 1 and 6, 24 on day 2. Moving
        // (1,0)→(1,2) gives 22, 12, 5, and moving (1,2)→(2,0) puts 5 at the head of day 2.
        // Deleting 官也街猪扒包 (22) then leaves 12 | 5, 6, 24, with days 1, 2, 2, 2.
        move(detail, 1, 0, 1, 2);
        move(detail, 1, 2, 2, 0);
        tap(detail, "官也街猪扒包", R.id.btn_delete);
        click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList(12L, 5L, 6L, 24L), ids(stored(id).items));
        assertEquals(Arrays.asList(1, 2, 2, 2), days(stored(id).items));

        // The map receives one location point per remaining item, which is 4 here.
        click(detail.findViewById(R.id.nav_map));
        assertEquals(4, ((List<?>) started(PolylineActivity.class).getSerializableExtra("com.lannoro.macauwalk.LocationPoints")).size());

        // The add entry leads through the attraction list and a preview whose save returns to the
        // detail. 大三巴牌坊 (1) lands after 12 on day 1.
        click(detail.findViewById(R.id.nav_add));
        pick(0);
        ResourceListActivity add = open(ResourceListActivity.class);
        waitFor("attractions", () -> shows(add, "大三巴牌坊"));
        tap(add, "大三巴牌坊", R.id.select_frame);
        click(add.findViewById(R.id.btn_submit));
        click(open(TripPreviewActivity.class).findViewById(R.id.btn_save));
        waitFor("added place", () -> shows(detail, "大三巴牌坊"));
        assertEquals(Arrays.asList(12L, 1L, 5L, 6L, 24L), ids(stored(id).items));

        // Menu entry 1 optimises, and adopting the result stores day 2 in the order 5, 24, 6.
        click(detail.findViewById(R.id.nav_more));
        pick(1);
        click(open(TripPreviewActivity.class).findViewById(R.id.adoptBtn));
        waitFor("optimised", () -> ids(stored(id).items).equals(Arrays.asList(12L, 1L, 5L, 24L, 6L)));

        // Entry 3 deletes the whole trip. The detail finishes, no trip remains, and the deletion
        // list holds 0 for this copy.
        click(detail.findViewById(R.id.nav_more));
        pick(3);
        click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(detail.isFinishing());
        assertTrue(TripService.getInstance().findTrips().isEmpty());
        assertEquals(Collections.singletonList(0L), TripService.getInstance().findDeleteIds());
    }

    @Test
    public void editTripChangesTitleDatesPeopleCoverAndPreferences() throws Exception {
        TripDetailActivity detail = loggedInCopyOf("半岛经典一日游", day(1), "1");
        long id = this.<Trip>field(detail, "mTrip").id;
        click(detail.findViewById(R.id.nav_more));
        pick(0);
        TripEditActivity edit = open(TripEditActivity.class);
        assertEquals("半岛经典一日游", text(edit, R.id.et_trip_title));

        type(edit, R.id.et_trip_title, "半岛慢游");
        pickDates(edit, R.id.et_trip_date, day(10), day(11));
        type(edit, R.id.et_trip_person, "4");
        type(edit, R.id.et_trip_room, "2");

        // An 8×8 PNG in the cache directory is the photo handed back from the gallery. Storage
        // permissions are granted before the cover is tapped.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff0000);
        ImageIO.write(image, "png", photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit.findViewById(R.id.cover));
        ShadowLooper.idleMainLooper();
        click(dialogWith(R.id.tv_album).findViewById(R.id.tv_album));
        Activity picker = open(cn.finalteam.galleryfinal.GalleryPickActivity.class);
        // The gallery screen's own request for a result is answered with RESULT_OK and the file's
        // Uri. After the upload, the trip's logo points under /files/ and serves exactly the
        // file's bytes.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("cover uploaded", () -> stored(id).logo.startsWith(server.url() + "/files/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(stored(id).logo));

        click(edit.findViewById(R.id.preference_layout));
        TripSettingActivity prefs = open(TripSettingActivity.class);
        // Loose time and hotel type 3 come back as compact 1 and hotelType 3 once action_done
        // finishes the screen.
        click(prefs.findViewById(R.id.time_loose_layout));
        click(prefs.findViewById(R.id.hotel_type3_layout));
        prefs.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(prefs.isFinishing());

        click(edit.findViewById(R.id.btn_confirm));
        assertEquals("保存成功", toast());
        assertTrue(edit.isFinishing());
        Trip t = stored(id);
        // day(10) to day(11) makes 2 days, with 4 persons and 2 rooms.
        assertEquals(join("半岛慢游", day(10), 2, 4, 2, 1, 3),
                join(t.title, t.startTime, t.days, t.persons, t.rooms, t.compact, t.hotelType));
        waitFor("detail reloaded", () -> shows(detail, "第2天"));
    }

    @Test
    public void templateDetailIsCopiedIntoMyTrips() {
        TripDetailActivity detail = loggedInCopyOf("氹仔路环两日游", day(7), "2");
        assertTrue(shows(detail, "第2天"));
        List<Trip> trips = TripService.getInstance().findTrips();
        assertEquals(1, trips.size());
        Trip t = trips.get(0);
        assertEquals(join("氹仔路环两日游", 2, day(7), 2), join(t.title, t.days, t.startTime, t.persons));
        // The items and days mirror the template, with three stops on day 1 and two on day 2. The
        // GreenDao row belongs to M10001.
        assertEquals(Arrays.asList(5L, 22L, 12L, 6L, 24L), ids(t.items));
        assertEquals(Arrays.asList(1, 1, 1, 2, 2), days(t.items));
        assertEquals("M10001", GreenDaoManager.getInstance().getSession().getTripDataDao().loadAll().get(0).getUid());
    }

    @Test
    public void syncAfterLoginSendsTripsAndDeletionsAndKeepsTheServerList() throws Exception {
        Store store = server.store();
        // The second member's server trips are cleared, and trip 9001 with item 9002 is planted as
        // one saved from another device.
        store.trips.removeIf(t -> t.optString("uid").equals("M10002"));
        store.trips.add(tripMadeElsewhere(9001, "另一台设备的行程"));

        MainActivity main = tripsTab();
        login(main, "13900000000", "654321");
        // The first sync pulls that server trip into the list.
        runSync();
        waitFor("server trip", () -> shows(main, "另一台设备的行程"));

        copyTemplate(main, "半岛经典一日游", day(2), "1");
        copyTemplate(main, "氹仔路环两日游", day(4), "2");
        tap(main, "另一台设备的行程", R.id.trip_setting);
        tap(main, "另一台设备的行程", R.id.btn_delete);
        click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting the synced trip records its server id, 9001, in the deletion list.
        assertEquals(Collections.singletonList(9001L), TripService.getInstance().findDeleteIds());

        // opened.get(0) is this test's MainActivity, and pausing then resuming it mimics leaving
        // and returning before the second sync runs.
        opened.get(0).pause().resume();
        runSync();

        // After the second sync the server holds only the two copies for M10002, each with items.
        // The two local rows carry server ids and no deleted mark.
        List<String> titles = new ArrayList<>();
        for (JSONObject t : store.tripsOf("M10002")) {
            titles.add(t.optString("title"));
            assertTrue(t.optJSONArray("tripItems").length() > 0);
        }
        Collections.sort(titles);
        assertEquals(Arrays.asList("半岛经典一日游", "氹仔路环两日游"), titles);
        List<TripData> rows = GreenDaoManager.getInstance().getSession().getTripDataDao().loadAll();
        assertEquals(2, rows.size());
        for (TripData row : rows) {
            assertTrue(row.getServerId() > 0);
            assertFalse(row.getIsDeleted());
        }
        // Exactly two texts must equal 氹仔路环两日游, and trip 9001 must be gone from the screen.
        waitFor("list after sync", () -> count(main, "氹仔路环两日游") == 2 && !shows(main, "另一台设备的行程"));
        // The first member's server trips gain nothing from this sync.
        assertTrue(store.tripsOf("M10001").stream().noneMatch(t -> t.optString("title").equals("另一台设备的行程")));

        // Clearing the recorded service starts lets runSync find only the sync started after the
        // restart.
        store.trips.add(tripMadeElsewhere(9003, "重启后的行程"));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        restart();
        MainActivity again = tripsTab();
        runSync();
        waitFor("trip made elsewhere, after a restart", () -> shows(again, "重启后的行程"));
    }

    @Test
    public void shortTripIsNotOptimisedAndTemplateOpensOfflineFromCache() {
        MainActivity main = tripsTab();
        login(main, "13800000000", "123456");
        TripDetailActivity detail = copyTemplate(main, "半岛经典一日游", day(1), "1");
        for (String name : new String[]{"大三巴牌坊", "议事亭前地", "新马路茶餐厅"}) {
            tap(detail, name, R.id.btn_delete);
            click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // Deleting three stops leaves too few to optimise, so entry 1 only shows a toast and
        // starts no activity.
        click(detail.findViewById(R.id.nav_more));
        pick(1);
        settle(300);
        assertEquals("地点太少，无需优化", toast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The template detail must still show
        // 新马路茶餐厅 and its add button from what was cached earlier.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(main, "半岛经典一日游", 0);
        TripTemplateDetailActivity offline = open(TripTemplateDetailActivity.class);
        waitFor("cached template", () -> shows(offline, "新马路茶餐厅"));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.btn_add).getVisibility());
    }

    // ---- steps a user takes ----

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Like next(), but keeps the activity's controller so that finished screens get destroyed as on a device. */
    private <T extends Activity> T open(Class<T> type) {
        // A one-slot array is used because the lambda cannot assign a local variable. Each poll
        // pops the next started intent until one appears.
        Intent[] started = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The intent must name the expected class. The activity is then built from that intent,
        // taken through setup(), made visible, and its controller is kept for reap().
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, started[0]).setup().visible();
        opened.add(c);
        return c.get();
    }

    private void reap() {
        // Iterates over a copy because finished controllers are removed from opened inside the
        // loop. Each one is paused, stopped and destroyed in lifecycle order.
        for (ActivityController<?> c : new ArrayList<>(opened)) {
            if (c.get().isFinishing()) {
                opened.remove(c);
                c.pause().stop().destroy();
            }
        }
    }

    private MainActivity tripsTab() {
        // Grants phone-state and coarse-location permissions, runs the start screen, and advances
        // the looper 1100 ms before expecting MainActivity to have been started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(AppStartActivity.class).setup();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        MainActivity main = open(MainActivity.class);
        click(main.mBottomBar.findViewById(R.id.menu_trip));
        // Each poll advances the looper another 200 ms until the template list shows.
        waitFor("templates", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shows(main, "半岛经典一日游");
        });
        return main;
    }

    /**
     * Logs in through the member tab's login button and returns to the trips tab, giving 200 ms of
     * looper time after each tab switch.
     */
    private void login(MainActivity main, String mobile, String password) {
        click(main.mBottomBar.findViewById(R.id.menu_me));
        settle(200);
        click(main.findViewById(R.id.btn_login));
        submitLogin(open(LoginActivity.class), mobile, password);
        click(main.mBottomBar.findViewById(R.id.menu_trip));
        settle(200);
    }

    /** Logged in as the default member on the trips tab, a copy of the template made. */
    private TripDetailActivity loggedInCopyOf(String title, Date start, String persons) {
        MainActivity main = tripsTab();
        login(main, "13800000000", "123456");
        return copyTemplate(main, title, start, persons);
    }

    /** Opens the calendar from the view, picks the range (or a single day) and hands the result back. */
    private void pickDates(Activity host, int viewId, Date start, Date end) {
        click(host.findViewById(viewId));
        CalendarActivity calendar = open(CalendarActivity.class);
        CalendarPickerView view = calendar.findViewById(R.id.calendar_view);
        view.selectDate(start);
        // A null end selects a single day, as copyTemplate does.
        if (end != null) {
            view.selectDate(end);
        }
        calendar.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // The calendar was built apart from its host, so its result code and intent are delivered
        // to the host's onActivityResult by hand.
        shadowOf(host).receiveResult(calendar.getIntent(), shadowOf(calendar).getResultCode(),
                shadowOf(calendar).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * The dates run from day(1) to day(days), so days = 1 makes a one-day trip. The person count
     * is fixed at 2.
     */
    private TripSettingActivity newTrip(MainActivity main, int days) {
        click(main.findViewById(R.id.btn_create));
        NewTripActivity form = open(NewTripActivity.class);
        pickDates(form, R.id.tv_date, day(1), day(days));
        type(form, R.id.et_person, "2");
        click(form.findViewById(R.id.btn_confirm));
        return open(TripSettingActivity.class);
    }

    private TripDetailActivity copyTemplate(MainActivity main, String title, Date start, String persons) {
        tap(main, title, 0);
        TripTemplateDetailActivity template = open(TripTemplateDetailActivity.class);
        // The add button appears only once the template detail has loaded.
        waitFor("template detail", () -> template.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
        click(template.findViewById(R.id.btn_add));
        NewTripActivity form = open(NewTripActivity.class);
        pickDates(form, R.id.tv_date, start, null);
        type(form, R.id.et_person, persons);
        click(form.findViewById(R.id.btn_confirm));
        return open(TripDetailActivity.class);
    }

    private TripPreviewActivity planByHand(TripSettingActivity setting, String[] attrs, String rest, String hotel) {
        click(setting.findViewById(R.id.btn_smart));
        click(open(SuggestTripActivity.class).findViewById(R.id.btn_plan));
        // There are three steps, each on a fresh ResourceListActivity: the attractions, then one
        // restaurant, then one hotel. Each list counts as ready once its first name shows.
        String[][] steps = {attrs, {rest}, {hotel}};
        for (String[] names : steps) {
            ResourceListActivity list = open(ResourceListActivity.class);
            waitFor("list", () -> shows(list, names[0]));
            for (String name : names) {
                tap(list, name, R.id.select_frame);
            }
            click(list.findViewById(R.id.btn_submit));
        }
        return open(TripPreviewActivity.class);
    }

    private static void runSync() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Pops started services until it reaches the sync service's intent, and assertNotNull
        // fails if the queue runs out first. The service is created from that intent, and the wait
        // lasts until it stops itself.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("sync started", intent);
        } while (!intent.getComponent().getClassName().equals(TripSyncService.class.getName()));
        TripSyncService service = Robolectric.buildService(TripSyncService.class, intent).create().get();
        waitFor("sync done", () -> shadowOf(service).isStoppedBySelf());
    }

    /** A drag dropped: the adapter's own move method, as the drag manager calls it, then the redraw. */
    private void move(Activity a, int fromGroup, int fromChild, int toGroup, int toChild) throws Exception {
        // mAdapter is read by reflection from the activity's own class.
        TripAdapter adapter = field(a, "mAdapter");
        adapter.onMoveChildItem(fromGroup, fromChild, toGroup, toChild);
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
    }

    // ---- small helpers ----

    /** A one-day trip of M10002 that another device saved on the server (its one stop is item id + 1). */
    private static JSONObject tripMadeElsewhere(long id, String title) throws Exception {
        // The trip has status NO_START, updateTime 1 and a start 20 days ahead. The stop's id is
        // id + 1, for example 9002 for trip 9001.
        return new JSONObject().put("id", id).put("uid", "M10002").put("title", title)
                .put("status", "NO_START").put("updateTime", 1).put("startTime", day(20).getTime()).put("days", 1)
                .put("persons", 1).put("tripItems", new JSONArray().put(new JSONObject().put("id", id + 1)
                        .put("day", 1).put("index", 0).put("resourceId", 4).put("resourceType", "ATTR")));
    }

    private static Date day(int fromToday) {
        // Returns midnight at the start of the day fromToday days away, in the system zone, so
        // day(0) is today at 00:00.
        return Date.from(LocalDate.now().plusDays(fromToday).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static String join(Object... parts) {
        // Joins String.valueOf of each part with spaces, so a Date prints through toString and
        // null prints as null. Both sides of each assert use it, so their formats match.
        return Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(" "));
    }

    private static Trip stored(long id) {
        return TripService.getInstance().findByTripId(id);
    }

    /**
     * Returns the items' resource ids in list order, and days() below returns their day numbers
     * the same way.
     */
    private static List<Long> ids(List<TripItem> items) {
        return items.stream().map(i -> i.resourceId).collect(Collectors.toList());
    }

    private static List<Integer> days(List<TripItem> items) {
        return items.stream().map(i -> i.day).collect(Collectors.toList());
    }

    /**
     * Draws the ring on a bare Canvas and reads the last text the shadow canvas recorded, or null
     * when no text was drawn.
     */
    @SuppressWarnings("unchecked")
    /** The percentage the time ring draws in its centre. */
    private static String ringText(View ring) {
        Canvas canvas = new Canvas();
        ring.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        return drawn.getTextHistoryCount() == 0 ? null : drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text;
    }

    private <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so an inherited field is not
        // found. setAccessible opens private fields for reading.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static boolean shows(Dialog d, String text) {
        // Matches any text in the dialog's window that contains the string as a substring, whereas
        // count() below needs exact equality.
        return texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    private static int count(Activity a, String text) {
        return (int) texts(a.getWindow().getDecorView()).stream().filter(text::equals).count();
    }

    /** Clicks and lets the main thread run (ButterKnife's debouncing re-enables clicks on it). */
    private void click(View v) {
        tap(v);
        reap();
    }

    private static Dialog dialogWith(int id) {
        // Idles the looper so pending dialogs show, then searches the shown dialogs newest first
        // for one that is showing and holds the view.
        ShadowLooper.idleMainLooper();
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog d : shown) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        throw new AssertionError("no dialog with view " + id);
    }

    private void pick(int position) {
        // Clicks the row at that position in the newest dialog that holds the list view.
        ListView list = dialogWith(R.id.listView).findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private void choose(String label) {
        Dialog d = dialogWith(R.id.listView);
        ListView list = d.findViewById(R.id.listView);
        // Clicks every entry equal to the label, then the dialog's confirm button, which is
        // clicked even when no entry matched.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        click(d.findViewById(R.id.btn_confirm));
    }

    /** Clicks the view (0: the row itself) in the list row that shows the text. */
    private void tap(Activity a, String rowText, int id) {
        View row = rowOf(a, rowText);
        click(id == 0 ? row : row.findViewById(id));
    }

    private static Intent started(Class<?> type) {
        // Pops the next started activity's intent without building the activity, and the class it
        // names must match.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }
}
