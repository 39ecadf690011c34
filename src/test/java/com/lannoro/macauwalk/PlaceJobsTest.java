/*
 * Robolectric tests that drive the app's place screens (detail pages, nearby grids, sharing, photo
 * albums, favourites, place reviews and referral articles) against the test server, asserting both
 * on what the views show and on the collections in `server.store()`. Each test starts the app,
 * opens a list from a home button and clicks through to detail screens, logging in partway when an
 * action first answers with the login prompt. Any change a test makes to the store is undone:
 * referral 2's likes and comments after every test, edited places and added reviews in `finally`
 * blocks. Iteration and edits of store lists are done while holding the store object's monitor.
 */
package com.lannoro.macauwalk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lannoro.macauwalk.activity.AttractionDetailActivity;
import com.lannoro.macauwalk.activity.FavoriteListActivity;
import com.lannoro.macauwalk.activity.HotelDetailActivity;
import com.lannoro.macauwalk.activity.ImagePagerActivity;
import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.activity.PhotoAlbumActivity;
import com.lannoro.macauwalk.activity.RecommendResourceListActivity;
import com.lannoro.macauwalk.activity.ReferralDetailActivity;
import com.lannoro.macauwalk.activity.ReferralReviewListActivity;
import com.lannoro.macauwalk.activity.ResourceReviewActivity;
import com.lannoro.macauwalk.activity.ResourceReviewListActivity;
import com.lannoro.macauwalk.activity.RestaurantDetailActivity;
import com.lannoro.macauwalk.dialog.PictureDialog;
import com.lannoro.macauwalk.dialog.ShareDialog;
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.view.custom.GalleryScrollView;
import com.lannoro.view.recyclerview.CustomRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.GalleryPickActivity;

import static com.lannoro.macauwalk.DiscoverJobsTest.adapterCount;
import static com.lannoro.macauwalk.DiscoverJobsTest.homeButton;
import static com.lannoro.macauwalk.DiscoverJobsTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Place jobs: detail pages, favourites, reviews with photos, referral articles. */
public class PlaceJobsTest extends AppTestBase {

    /** The referral test's like and comment on taipa-food (which the seed leaves without any) go again. */
    @After
    public void dropReferralActivity() {
        // Takes the store's monitor, as every other store edit in this class does, so the removals
        // don't interleave with other access that locks the store.
        synchronized (server.store()) {
            // `optLong` yields 0 for entries without a `referralId`, so only records tied to
            // referral 2 are dropped; those never leave the store on their own, and the like-count
            // assertions in the referral test rely on the count starting at 8.
            server.store().referralLikes.removeIf(l -> l.optLong("referralId") == 2);
            server.store().referralReviews.removeIf(v -> v.optLong("referralId") == 2);
        }
    }

    @Test
    public void placeDetailShowsPhotosReviewsNearbyPlacesAndSharesWithItsName() {
        // Home button 0 opens a list that must reach exactly six places before the first row is
        // clicked.
        CustomRecyclerView rows = placeList(startApp(), 0, 6);
        row(rows, 0).performClick();
        AttractionDetailActivity attr = next(AttractionDetailActivity.class);
        // "1/2" is the slide indicator for a place with two photos, matching the two photos the
        // album shows later.
        waitFor("detail", () -> shows(attr, "大三巴牌坊") && shows(attr, "1/2") && shows(attr, "澳门半岛大三巴街"));
        waitFor("reviews", () -> texts(attr.findViewById(R.id.review_layout)).contains("建议早上来，光线好。"));
        // Two entries means two nearby grids were found, keyed by their headings.
        waitFor("nearby", () -> nearby(attr).size() == 2);
        assertTrue(nearby(attr).get("附近景点").contains("议事亭前地"));
        // A place must not list itself among its own nearby places.
        assertFalse(nearby(attr).get("附近景点").contains("大三巴牌坊"));
        assertEquals("新马路茶餐厅", nearby(attr).get("附近餐厅").get(0));

        attr.findViewById(R.id.nav_share).performClick();
        // Runs the pending fragment transaction so the share dialog is attached before `shareInfo`
        // looks it up by class.
        attr.getSupportFragmentManager().executePendingTransactions();
        String share = shareInfo(attr);
        // The share info is compared through its string form; the string is also the failure
        // message, so a mismatch shows what was shared.
        assertTrue(share, share.contains("shareTitle='大三巴牌坊'") && share.contains("shareDescription='圣保禄教堂遗址"));

        // The slide view's first child is the pager, and the image on its first page opens the
        // album.
        ViewPager slide = (ViewPager) ((ViewGroup) attr.findViewById(R.id.slide_view)).getChildAt(0);
        slide.getChildAt(0).findViewById(R.id.image).performClick();
        PhotoAlbumActivity album = next(PhotoAlbumActivity.class);
        CustomRecyclerView photos = album.findViewById(R.id.recycler_view);
        assertEquals(2, adapterCount(photos));
        row(photos, 1).performClick();
        ImagePagerActivity pager = next(ImagePagerActivity.class);
        // Spaces are stripped so "2 / 2" and "2/2" both match; opening album row 1 must show the
        // second of two photos.
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString().replace(" ", ""));

        // `nearGrid` also lays the grid out, which is what gives it a child view at index 0 to
        // click.
        GridView near = nearGrid(attr, "附近餐厅");
        near.performItemClick(near.getChildAt(0), 0, 0);
        RestaurantDetailActivity rest = next(RestaurantDetailActivity.class);
        waitFor("restaurant", () -> shows(rest, "新马路茶餐厅") && nearby(rest).size() == 2);
        // The same rules hold from the restaurant side: it leaves itself out and lists the
        // attraction as nearby.
        assertFalse(nearby(rest).get("附近餐厅").contains("新马路茶餐厅"));
        assertTrue(nearby(rest).get("附近景点").contains("大三巴牌坊"));
    }

    @Test
    public void placeWithoutLocationStillShowsItsDetailAndReviews() throws Exception {
        // The stored place object is edited in place, so the app is served this place without its
        // location until the `finally` puts it back.
        JSONObject place = server.store().resource(1);
        Object location = place.remove("location");
        try {
            rowOf(placeList(startApp(), 0, 6), "大三巴牌坊").performClick();
            AttractionDetailActivity attr = next(AttractionDetailActivity.class);
            waitFor("reviews", () -> texts(attr.findViewById(R.id.review_layout)).contains("建议早上来，光线好。"));
            assertTrue(shows(attr, "大三巴牌坊"));
            // Without a location the ask-the-way button is hidden while the rest of the page still
            // loads.
            assertEquals(View.GONE, attr.findViewById(R.id.nav_askway).getVisibility());
        } finally {
            place.put("location", location);
        }
    }

    @Test
    public void favouriteAndUnfavouritePlacesAndListThemByType() {
        MainActivity main = startApp();
        // Home button 2 opens the hotel list, which must hold four places.
        CustomRecyclerView rows = placeList(main, 2, 4);
        row(rows, 0).performClick();
        HotelDetailActivity hotel = next(HotelDetailActivity.class);
        waitFor("hotel", () -> shows(hotel, "濠江大酒店") && nearby(hotel).size() == 2);
        assertTrue(nearby(hotel).get("附近酒店").contains("氹仔花园酒店"));
        assertTrue(nearby(hotel).get("附近景点").contains("议事亭前地"));
        // No nearby grid on a hotel page may list that same hotel.
        assertTrue(nearby(hotel).values().stream().noneMatch(l -> l.contains("濠江大酒店")));

        // Logged out, the favourite button only shows the login prompt; after logging in, the same
        // click stores the favourite.
        hotel.findViewById(R.id.nav_saveitems).performClick();
        assertEquals(hotel.getString(R.string.message_please_login), toast());
        submitLogin("13800000000", "123456");
        hotel.findViewById(R.id.nav_saveitems).performClick();
        // The favourite is expected under uid M10001 with resource id 11, the account the login
        // above signs into.
        waitFor("favourited", () -> favorite("M10001", 11) != null);
        waitFor("toast", () -> hotel.getString(R.string.message_favorite_success).equals(toast()));

        // The heart on a list row toggles the favourite too; the wait also requires the row's
        // filled icon to become visible.
        row(rows, 1).findViewById(R.id.wish_frame).performClick();
        waitFor("second favourite", () -> favorite("M10001", 12) != null
                && row(rows, 1).findViewById(R.id.wish_image).getVisibility() == View.VISIBLE);
        row(rows, 1).findViewById(R.id.wish_frame).performClick();
        waitFor("removed from list", () -> favorite("M10001", 12) == null);

        // Favourites are reached from the Me tab's collection entry.
        meTab(main);
        main.findViewById(R.id.collection_layout).performClick();
        FavoriteListActivity favs = next(FavoriteListActivity.class);
        ViewPager tabs = favs.findViewById(R.id.pager);
        // The page is selected before `tabList` so its fragment exists; tab 2 holds hotels and tab
        // 1 restaurants.
        tabs.setCurrentItem(2);
        CustomRecyclerView hotelTab = tabList(favs, 2);
        waitFor("hotel favourites", () -> names(hotelTab).equals(List.of("濠江大酒店")));
        tabs.setCurrentItem(1);
        CustomRecyclerView restTab = tabList(favs, 1);
        // An empty type shows the no-favourite text while its adapter holds zero rows.
        waitFor("no restaurant favourites", () -> texts(restTab).contains(favs.getString(R.string.no_favorite)));
        assertEquals(0, adapterCount(restTab));

        tabs.setCurrentItem(2);
        row(hotelTab, 0).performClick();
        HotelDetailActivity again = next(HotelDetailActivity.class);
        // A reopened detail page must restore the favourited icon from the server before the click
        // that removes it.
        waitFor("favourite state", () -> isFavorited(again));
        again.findViewById(R.id.nav_saveitems).performClick();
        waitFor("unfavourited", () -> favorite("M10001", 11) == null);
    }

    @Test
    public void readAllReviewsAndWriteOneWithStarsTextAndPhoto() throws Exception {
        List<JSONObject> extra = new ArrayList<>();
        // The place's score is saved because posting a review may change it, and the `finally`
        // restores it.
        double score = server.store().resource(2).getDouble("score");
        synchronized (server.store()) {
            // Six reviews (ids 800–805) by another user on resource 2, with review times one
            // millisecond apart.
            for (int i = 0; i < 6; i++) {
                JSONObject v = new JSONObject().put("id", 800 + i).put("uid", "M10002").put("userName", "13900000000")
                        .put("content", "好地方" + i).put("reviewTime", 1700000000000L + i).put("resourceType", "ATTR")
                        .put("resourceId", 2).put("score", 4.0).put("photos", new JSONArray());
                extra.add(v);
                server.store().resourceReviews.add(v);
            }
        }
        try {
            CustomRecyclerView rows = placeList(startApp(), 0, 6);
            row(rows, 1).performClick();
            AttractionDetailActivity attr = next(AttractionDetailActivity.class);
            // The detail panel shows only five of the six reviews and exposes the more-reviews
            // button.
            waitFor("review panel", () -> ((ViewGroup) attr.findViewById(R.id.review_layout)).getChildCount() == 5
                    && attr.findViewById(R.id.btn_morereview).getVisibility() == View.VISIBLE);
            attr.findViewById(R.id.btn_morereview).performClick();
            ResourceReviewListActivity all = next(ResourceReviewListActivity.class);
            CustomRecyclerView reviews = all.findViewById(R.id.recycler_view);
            waitFor("all reviews", () -> adapterCount(reviews) == 6);

            // The first new-review action asks for login; after logging in, the second opens the
            // writer.
            all.onOptionsItemSelected(new RoboMenuItem(R.id.action_new));
            submitLogin("13800000000", "123456");
            all.onOptionsItemSelected(new RoboMenuItem(R.id.action_new));
            ResourceReviewActivity write = next(ResourceReviewActivity.class);
            int before = server.store().resourceReviews.size();
            // Sending with no stars or text shows the hint toast and leaves the writer open.
            write.onOptionsItemSelected(new RoboMenuItem(R.id.action_review));
            assertEquals(write.getString(R.string.resource_review_hint), toast());
            assertFalse(write.isFinishing());

            ((RatingBar) write.findViewById(R.id.ratingBar)).setRating(3);
            type(write, R.id.et_review_content, "石板路很有味道");
            // Storage permissions are granted so choosing the album proceeds to the gallery
            // picker.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            GridView grid = write.findViewById(R.id.gridview);
            // Clicking grid cell 0 with no view opens the picture dialog, whose album entry starts
            // the gallery picker.
            grid.performItemClick(null, 0, 0);
            write.getSupportFragmentManager().executePendingTransactions();
            PictureDialog dialog = (PictureDialog) fragment(write, PictureDialog.class);
            dialog.getDialog().findViewById(R.id.tv_album).performClick();
            GalleryPickActivity pick = next(GalleryPickActivity.class);
            // The picker asks the system for content; the test answers with an 8×8 PNG written to
            // a temp file.
            ShadowActivity.IntentForResult picker = shadowOf(pick).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            File png = File.createTempFile("review", ".png");
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            shadowOf(pick).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            // Picking one photo leaves the grid with two items.
            assertEquals(2, grid.getAdapter().getCount());

            write.onOptionsItemSelected(new RoboMenuItem(R.id.action_review));
            waitFor("review sent", write::isFinishing);
            assertEquals(before + 1, server.store().resourceReviews.size());
            // The new review is appended, so it sits at the old list size, and is added to `extra`
            // so the `finally` removes it.
            JSONObject mine = server.store().resourceReviews.get(before);
            extra.add(mine);
            assertEquals("石板路很有味道", mine.getString("content"));
            assertEquals(3.0, mine.getDouble("score"), 0.01);
            // Three stars are stored as score 3.0 along with exactly one uploaded photo.
            assertEquals(1, mine.getJSONArray("photos").length());

            // After a pull refresh the list holds seven reviews with the new one at the top.
            pull(reviews);
            waitFor("my review listed", () -> adapterCount(reviews) == 7 && texts(row(reviews, 0)).contains("石板路很有味道"));
        } finally {
            // Restores the store even when an assertion fails: all added reviews leave and the
            // saved score returns.
            synchronized (server.store()) {
                server.store().resourceReviews.removeAll(extra);
                server.store().resource(2).put("score", score);
            }
        }
    }

    @Test
    public void readReferralLikeItCommentAndListComments() {
        MainActivity main = startApp();
        // The home feed carries the referral title before the gallery is used.
        waitFor("home feed", () -> shows(main, "氹仔美食地图"));
        GalleryScrollView gallery = main.findViewById(R.id.scrollView);
        ((ViewGroup) gallery.getChildAt(0)).getChildAt(1).performClick();
        ReferralDetailActivity ref = next(ReferralDetailActivity.class);
        TextView like = ref.findViewById(R.id.like_textview), count = ref.findViewById(R.id.review_textview);
        // The article starts with 8 likes and 0 comments.
        waitFor("article", () -> "8".contentEquals(like.getText()) && "0".contentEquals(count.getText()));

        count.performClick();
        ReferralReviewListActivity none = next(ReferralReviewListActivity.class);
        // An empty comment list announces itself with the no-reviews toast.
        waitFor("no comments", () -> none.getString(R.string.no_reviews).equals(toast()));

        // As with favourites, the first like asks for login and the second one counts, moving 8 to
        // 9.
        like.performClick();
        submitLogin("13800000000", "123456");
        like.performClick();
        waitFor("liked", () -> "9".contentEquals(like.getText()));
        // The like is stored for referral 2 under uid M10001.
        assertTrue(server.store().referralLikes.stream().anyMatch(l -> l.optLong("referralId") == 2 && l.optString("_uid").equals("M10001")));

        EditText box = ref.findViewById(R.id.review_edittext);
        int before = server.store().referralReviews.size();
        // A comment of only spaces is refused with the hint toast.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(ref.getString(R.string.referral_review_hint), toast());
        box.setText("猪扒包必吃");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The box is cleared once the comment has been sent.
        waitFor("comment sent", () -> box.getText().length() == 0);
        assertEquals(before + 1, server.store().referralReviews.size());

        count.performClick();
        ReferralReviewListActivity comments = next(ReferralReviewListActivity.class);
        CustomRecyclerView rows = comments.findViewById(R.id.recycler_view);
        waitFor("comment listed", () -> adapterCount(rows) == 1 && texts(row(rows, 0)).contains("猪扒包必吃"));
    }

    // ---- helpers ----

    /** The list a home button opens, once it holds that many places. */
    private static CustomRecyclerView placeList(MainActivity main, int homeButton, int count) {
        // Waits for the home feed title so the home buttons are in place before one is clicked.
        waitFor("home feed", () -> shows(main, "澳门半岛一日漫步"));
        homeButton(main, homeButton).performClick();
        CustomRecyclerView rows = next(RecommendResourceListActivity.class).findViewById(R.id.recycler_view);
        // The count must match exactly; a list that holds more places never satisfies the wait.
        waitFor(count + " places", () -> adapterCount(rows) == count);
        return rows;
    }

    /**
     * Scans the favourites while holding the store's lock and returns the first record matching
     * both uid and resource id, or null; a missing `_uid` reads as an empty string and never
     * matches.
     */
    private static JSONObject favorite(String uid, long resourceId) {
        synchronized (server.store()) {
            for (JSONObject f : server.store().resourceFavorites) {
                if (f.optString("_uid").equals(uid) && f.optLong("resourceId") == resourceId) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The favourite button shows its filled icon. */
    private static boolean isFavorited(HotelDetailActivity detail) {
        // Only the first `ImageView` child decides: it counts as favourited when its colour equals
        // either filled variant, and a button with no image child gives false.
        ViewGroup button = detail.findViewById(R.id.nav_saveitems);
        for (int i = 0; i < button.getChildCount(); i++) {
            if (button.getChildAt(i) instanceof ImageView) {
                Drawable icon = ((ImageView) button.getChildAt(i)).getDrawable();
                return icon != null && (colour(icon) == colour(detail.getDrawable(R.drawable.nav_saveditems_pre))
                        || colour(icon) == colour(detail.getDrawable(R.drawable.nav_saveditems_pre2)));
            }
        }
        return false;
    }

    private static int colour(Drawable shape) {
        // Compares drawables by their default fill colour; a drawable that isn't a
        // `GradientDrawable` throws `ClassCastException`.
        return ((GradientDrawable) shape).getColor().getDefaultColor();
    }

    private static String shareInfo(AppCompatActivity activity) {
        // Reads the share dialog's serializable argument and returns its string form, or "null"
        // when it is absent.
        return String.valueOf(fragment(activity, ShareDialog.class).getArguments().getSerializable("com.lannoro.macauwalk.share_info_key"));
    }

    private static CustomRecyclerView tabList(FavoriteListActivity favs, int tab) {
        // The tag follows `FragmentPagerAdapter`'s "android:switcher:<pager id>:<position>" form,
        // so the page's fragment must already have been created.
        Fragment f = favs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        return f.getView().findViewById(R.id.recycler_view);
    }

    /** The nearby grids of a detail page: their heading → the names they show. */
    private static Map<String, List<String>> nearby(Activity detail) {
        // A `LinkedHashMap` keeps the grids in view-tree order; a repeated heading is stored as
        // "heading 2", e.g. two "附近景点" grids give keys "附近景点" and "附近景点 2", while a third would
        // overwrite the second.
        Map<String, List<String>> out = new LinkedHashMap<>();
        List<View> labels = new ArrayList<>();
        collect(detail.getWindow().getDecorView(), labels);
        for (View label : labels) {
            // Each heading label sits beside its grid, so the grid is looked up under the label's
            // parent.
            GridView grid = ((View) label.getParent()).findViewById(R.id.gridview);
            List<String> names = new ArrayList<>();
            // A grid without an adapter yields an empty name list instead of failing.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                names.add(((Resource) grid.getAdapter().getItem(i)).name);
            }
            String heading = ((TextView) label).getText().toString();
            out.put(out.containsKey(heading) ? heading + " 2" : heading, names);
        }
        return out;
    }

    private static GridView nearGrid(Activity detail, String heading) {
        List<View> labels = new ArrayList<>();
        collect(detail.getWindow().getDecorView(), labels);
        for (View label : labels) {
            // Takes the first heading whose text matches, lays out its grid so child views exist,
            // and fails the test when no heading matches.
            if (heading.contentEquals(((TextView) label).getText())) {
                GridView grid = ((View) label.getParent()).findViewById(R.id.gridview);
                layout(grid);
                return grid;
            }
        }
        throw new AssertionError("no " + heading);
    }

    private static void collect(View v, List<View> labels) {
        // Walks the view tree depth-first, collecting every nearby heading label in layout order.
        if (v.getId() == R.id.near_textview) {
            labels.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), labels);
            }
        }
    }
}
