/*
 * Drives the app under Robolectric through device-facing flows: QR scanning, WeChat sharing, web
 * pages, camera photos for reviews, and the upgrade check and download. Each test starts the app,
 * answers the start-up permission prompt, then walks the screens while a local fake server
 * supplies the data. Permission prompts are answered one at a time in the order they are raised,
 * so each `answer` call settles the request made just before it. Tests that change the server's
 * seed data do so while holding the store's lock and put the data back in a `finally` block, so
 * later tests see the usual data. The static helpers turn camera, web-view, FileProvider, dialog
 * and WeChat plumbing into single calls.
 */
package com.lannoro.macauwalk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.lannoro.macauwalk.activity.AttractionDetailActivity;
import com.lannoro.macauwalk.activity.CaptureActivity;
import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.activity.ProductDetailActivity;
import com.lannoro.macauwalk.activity.ResourceReviewActivity;
import com.lannoro.macauwalk.activity.WebViewActivity;
import com.lannoro.macauwalk.dialog.PictureDialog;
import com.lannoro.macauwalk.dialog.ShareDialog;
import com.lannoro.macauwalk.fragment.ProductRecommendFragment;
import com.lannoro.macauwalk.service.AppDownloadService;
import com.lannoro.macauwalk.wxapi.WXEntryActivity;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.lannoro.macauwalk.MapJobsTest.answer;
import static com.lannoro.macauwalk.MapJobsTest.banner;
import static com.lannoro.macauwalk.MapJobsTest.openPlace;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device jobs: QR scanning, WeChat sharing, web pages, camera pictures, app upgrade, permission answers. */
public class DeviceJobsTest extends AppTestBase {

    @Test
    public void scanQrCodeAfterCameraPermissionOpensTheScannedPage() {
        MainActivity main = startApp();
        // Answers the start-up prompt, so the next `answer` settles the camera request that the QR
        // button raises.
        answer(main, true);
        main.findViewById(R.id.btn_qrcode).performClick();
        answer(main, true);
        // The scanner only opens after the camera permission is granted; `next` picks up the
        // screen that started.
        CaptureActivity scan = next(CaptureActivity.class);
        String page = server.url() + "/travel-api/article/detail";
        // The code holds a URL on the fake server, so the scanner opens it in `WebViewActivity`
        // with the 扫一扫 title and then finishes itself.
        shoot(scan, CodeUtils.createImage(page, 400, 400, null));
        Intent web = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("com.lannoro.macauwalk.extra.WebUrl"));
        assertEquals("扫一扫", web.getStringExtra("com.lannoro.macauwalk.extra.WebTitle"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scannerRefusedOpensNothingAndShowsTextOrNoCode() {
        MainActivity main = startApp();
        answer(main, true);
        main.findViewById(R.id.btn_qrcode).performClick();
        // 1004 is the request code the QR button uses for the camera. Refusing it must start no
        // screen at all.
        assertEquals(1004, shadowOf(main).getLastRequestedPermission().requestCode);
        answer(main, false);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A second click asks again; this time the request is granted and the scanner opens.
        main.findViewById(R.id.btn_qrcode).performClick();
        answer(main, true);
        CaptureActivity scan = next(CaptureActivity.class);
        // Text that is not a link is shown in `tv_result` and opens nothing.
        shoot(scan, CodeUtils.createImage("MW-20240001 取货", 400, 400, null));
        assertEquals("MW-20240001 取货", ((TextView) scan.findViewById(R.id.tv_result)).getText().toString());
        // `btn_scan` asks the camera again, so `shoot` has a fresh capture request to answer. The
        // blank bitmap contains no code.
        scan.findViewById(R.id.btn_scan).performClick();
        shoot(scan, Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        assertEquals("未识别到二维码", ((TextView) scan.findViewById(R.id.tv_result)).getText().toString());
        // The scanner stays open after a text result or a failed read. It only finishes for a
        // link.
        assertFalse(scan.isFinishing());
    }

    @Test
    public void shareProductWithoutWechatSaysSoAndWechatsAnswerIsShown() {
        MainActivity main = startApp();
        answer(main, true);
        waitFor("home feed", () -> shows(main, "澳门半岛一日漫步"));
        // Banner 2 of the home slide show links to the product.
        banner(main.findViewById(R.id.slide_view), 2);
        ProductDetailActivity product = next(ProductDetailActivity.class);
        waitFor("product", () -> shows(product, "杏仁饼礼盒"));
        product.findViewById(R.id.nav_share).performClick();
        // Flushes the fragment transaction so the `ShareDialog` is attached before it is looked
        // up.
        product.getSupportFragmentManager().executePendingTransactions();
        ShareDialog share = (ShareDialog) fragment(product, ShareDialog.class);
        // The share info is checked through its `toString`, which must carry the product's share
        // URL on the fake server.
        assertTrue(share.getArguments().getSerializable("com.lannoro.macauwalk.share_info_key").toString()
                .contains("shareUrl='" + server.url() + "/share/product/1'"));
        GridView targets = share.getDialog().findViewById(R.id.gridview);
        assertEquals("微信好友", ((TextView) targets.getAdapter().getView(0, null, targets).findViewById(R.id.btn_share)).getText().toString());
        // Target 1 is tapped. No WeChat app is installed in the test device, so the app shows a
        // toast and keeps the dialog open.
        targets.performItemClick(null, 1, 1);
        assertEquals("您还没有安装微信", toast());
        assertTrue(share.isAdded());

        // WeChat's reply arrives through `WXEntryActivity`. `ERR_OK` finishes that screen and
        // shows the success toast, and a user cancel shows the cancelled toast.
        assertTrue(wechatAnswers(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertEquals("分享成功", toast());
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("分享已取消", toast());
    }

    @Test
    public void webPagesFromAShopBannerAndTheAboutPage() throws Exception {
        // Adds a banner-group recommend whose target is an article with its own HTML detail, so
        // the banner should open a web page that shows that detail.
        JSONArray recommends = server.store().seed.getJSONArray("recommends");
        // Writes are made while holding the store's lock, so they do not interleave with other
        // code that locks the same store.
        synchronized (server.store()) {
            recommends.put(new JSONObject().put("id", 90).put("_group", "banners").put("name", "手信节攻略")
                    .put("ad", "满200包邮").put("detail", "<p>攻略正文</p>").put("targetType", "ARTICLE")
                    .put("pictures", new JSONArray().put(server.url() + "/img/rec-90.png")).put("_productIds", new JSONArray()));
        }
        try {
            MainActivity main = startApp();
            answer(main, true);
            main.mBottomBar.findViewById(R.id.menu_showpping).performClick();
            waitFor("shop home", () -> shows(main, "门店自提"));
            RecyclerView rows = ((CustomRecyclerView) fragment(main, ProductRecommendFragment.class).getView()
                    .findViewById(R.id.recycler_view)).getRecyclerView();
            // The shop list fills asynchronously. The wait lasts until row 0 has been bound with
            // its slide view.
            waitFor("shop banners", () -> rows.getAdapter().getItemCount() > 1 && row(rows, 0).findViewById(R.id.slide_view) != null);
            banner(row(rows, 0).findViewById(R.id.slide_view), 1);
            WebViewActivity page = next(WebViewActivity.class);
            assertTrue(shows(page, "手信节攻略"));
            assertTrue(html(page).contains("攻略正文"));

            main.mBottomBar.findViewById(R.id.menu_me).performClick();
            // Gives the tab switch time to show the profile page before `about_layout` is clicked.
            settle(300);
            main.findViewById(R.id.about_layout).performClick();
            WebViewActivity about = next(WebViewActivity.class);
            assertTrue(shows(about, "关于我们"));
            // The about page renders the seed's `articles.about` text as HTML.
            assertTrue(html(about).contains(server.store().seed.getJSONObject("articles").getString("about")));
        } finally {
            synchronized (server.store()) {
                // Removes the last entry, which is the one appended above, so the seed is back to
                // its usual contents.
                recommends.remove(recommends.length() - 1);
            }
        }
    }

    @Test
    public void reviewPhotoFromTheCameraIsUploadedCompressed() throws Exception {
        // External storage must be mounted for the app to create the file that the camera writes
        // into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Registers a camera activity that answers `ACTION_IMAGE_CAPTURE`, so the package manager
        // can resolve the capture intent.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        IntentFilter shoots = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoots.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, shoots);
        AttractionDetailActivity place = openPlace(startApp());
        place.findViewById(R.id.btn_add_review).performClick();
        // The first tap on add-review asks for a login. After logging in, the second tap opens the
        // review screen.
        submitLogin("13800000000", "123456");
        place.findViewById(R.id.btn_add_review).performClick();
        ResourceReviewActivity review = next(ResourceReviewActivity.class);

        GridView grid = review.findViewById(R.id.gridview);
        // Tile 0 of the photo grid opens the `PictureDialog`, whose camera entry asks for
        // permission with code 1002.
        grid.performItemClick(null, 0, 0);
        review.getSupportFragmentManager().executePendingTransactions();
        ((PictureDialog) fragment(review, PictureDialog.class)).getDialog().findViewById(R.id.tv_camera).performClick();
        assertEquals(1002, shadowOf(review).getLastRequestedPermission().requestCode);
        answer(review, true);
        ShadowActivity.IntentForResult shot = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Random pixels from the fixed seed 11 give a 1600×1200 picture that compresses poorly and
        // is the same on every run. `nextInt(0x1000000)` yields any 24-bit RGB value.
        BufferedImage photo = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(11);
        for (int i = 0; i < 1600 * 1200; i++) {
            photo.setRGB(i % 1600, i / 1600, noise.nextInt(0x1000000));
        }
        // Stands in for the camera app by writing a PNG into the file behind the `EXTRA_OUTPUT`
        // URI that the app handed over.
        ImageIO.write(photo, "png", providedFile(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(review).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The grid grows from one tile to two once the photo has been taken in.
        waitFor("photo in the grid", () -> grid.getAdapter().getCount() == 2);

        type(review, R.id.et_review_content, "拍照留念");
        // The new review is appended, so it will sit at index `before`.
        int before = server.store().resourceReviews.size();
        review.onOptionsItemSelected(new RoboMenuItem(R.id.action_review));
        waitFor("review sent", review::isFinishing);
        JSONObject mine = server.store().resourceReviews.get(before);
        assertEquals("拍照留念", mine.getString("content"));
        byte[] sent = fetch(mine.getJSONArray("photos").getString(0));
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(sent));
        // The first two bytes, 0xFFD8, are the JPEG start-of-image marker. The PNG was re-encoded
        // as JPEG and halved from 1600×1200 to 800×600 before upload.
        assertEquals(0xFFD8, ((sent[0] & 0xFF) << 8) | (sent[1] & 0xFF));
        assertEquals(800, uploaded.getWidth());
        assertEquals(600, uploaded.getHeight());
    }

    @Test
    public void upgradeDownloadsTheNewApkWithProgressAfterStoragePermission() throws Exception {
        // Mounted storage lets the download land under `Download/`.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startApp();
        answer(main, true);
        meTab(main);
        main.findViewById(R.id.version_layout).performClick();
        // Accepting the upgrade first asks for storage permission. No service may start until that
        // prompt is answered.
        upgradeQuestion("发现新版本，是否立即更新？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
        answer(main, true);
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(AppDownloadService.class.getName(), start.getComponent().getClassName());

        // Robolectric does not run started services by itself, so the service is built and started
        // here with the captured intent.
        Robolectric.buildService(AppDownloadService.class, start).create().startCommand(0, 1);
        NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download runs asynchronously. The test polls until the notification title reports
        // completion, and then checks that the progress is 100.
        waitFor("download finished", () -> shadowOf(notes).getNotification(AppDownloadService.notificationId) != null
                && "下载完成，点击安装".equals(shadowOf(notes).getNotification(AppDownloadService.notificationId)
                .extras.getString(Notification.EXTRA_TITLE)));
        assertEquals(100, shadowOf(notes).getNotification(AppDownloadService.notificationId).extras.getInt(Notification.EXTRA_PROGRESS));
        // The saved file must match byte for byte the APK served at the seed's `apkUrl`.
        assertArrayEquals(fetch(server.store().seed.getJSONObject("upgrade").getString("apkUrl")),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/1.1.apk").toPath()));
    }

    @Test
    public void upgradeSaysLatestOrExitsWhenAForcedOneIsRefused() throws Exception {
        JSONObject upgrade = server.store().seed.getJSONObject("upgrade");
        try {
            synchronized (server.store()) {
                // A `versionCode` of 1 offers nothing newer, so the check only toasts that the app
                // is current.
                upgrade.put("versionCode", 1);
            }
            MainActivity main = startApp();
            answer(main, true);
            meTab(main);
            main.findViewById(R.id.version_layout).performClick();
            waitFor("latest", () -> "当前已是最新版本".equals(toast()));

            synchronized (server.store()) {
                // With `versionCode` 2 and `forcedUpgradeVersion` 1, the upgrade is forced. The
                // dialog's negative button reads 退出, and tapping it finishes the main screen.
                upgrade.put("versionCode", 2).put("forcedUpgradeVersion", 1);
            }
            main.findViewById(R.id.version_layout).performClick();
            AlertDialog ask = upgradeQuestion("发现新版本，需要更新后才能继续使用");
            assertEquals("退出", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            settle(50);
            assertTrue(main.isFinishing());
        } finally {
            synchronized (server.store()) {
                // Restores the seed values that the other upgrade test expects.
                upgrade.put("versionCode", 2).put("forcedUpgradeVersion", 0);
            }
        }
    }

    // ---- helpers ----

    /** The camera app hands back its picture as the "data" bitmap. */
    static void shoot(CaptureActivity scan, Bitmap picture) {
        // Each call uses up one pending capture request. The returned picture travels as the
        // `data` extra, the way a camera returns a picture when no output file is given.
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bundle extras = new Bundle();
        extras.putParcelable("data", picture);
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
    }

    /** The HTML the page's web view was given. */
    static String html(WebViewActivity a) {
        // Reads only what was passed to `loadDataWithBaseURL`. A page loaded by URL would not show
        // up here.
        return shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /** The file behind the app's FileProvider address, which the camera app writes. */
    static File providedFile(Uri uri) throws Exception {
        // Calls FileProvider's private `getPathStrategy` and `getFileForUri` by reflection,
        // resolving the URI to a `File` with the app's own provider configuration.
        Method paths = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
        paths.setAccessible(true);
        Object strategy = paths.invoke(null, RuntimeEnvironment.getApplication(), uri.getAuthority());
        Method file = strategy.getClass().getDeclaredMethod("getFileForUri", Uri.class);
        file.setAccessible(true);
        return (File) file.invoke(strategy, uri);
    }

    static AlertDialog upgradeQuestion(String message) {
        // Polls until the newest dialog is an `AlertDialog` that is showing and carries the
        // message, so an earlier dialog is never returned by mistake.
        waitFor("upgrade question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && MapJobsTest.dialogText().contains(message));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** WeChat answers the share through the app's WXEntryActivity. */
    static Activity wechatAnswers(int errCode) {
        // Wraps the error code in a share response and hands it to the two-argument
        // `wechatAnswers`, with `WXEntryActivity` as the receiver.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return wechatAnswers(resp, WXEntryActivity.class);
    }
}
