/*
 * Tests the app's start. A full launch must fill the GreenDao result table and show the home feed,
 * and each bottom-bar tab must then show its fragment. With the server down, the start screen must
 * offer a retry dialog that leads on to MainActivity once the server runs again.
 */
package com.lannoro.macauwalk;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.fragment.HomeFragment;
import com.lannoro.macauwalk.fragment.MemberFragment;
import com.lannoro.macauwalk.fragment.ProductFragment;
import com.lannoro.macauwalk.fragment.TripListFragment;
import com.lannoro.macauwalk.greendao.GreenDaoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

/** The start job: launcher → base data stored → MainActivity with the home feed; each tab opens. */
public class StartJobTest extends AppTestBase {

    @Test
    public void startShowsHomeFeedAndEachTabOpensItsFragment() {
        MainActivity main = startApp();
        assertTrue(GreenDaoManager.getInstance().getSession().getResultDataDao().count() > 0);
        waitFor("home feed", () -> shows(main, "澳门半岛一日漫步"));
        assertTrue(shown(main) instanceof HomeFragment);

        // These are parallel arrays: clicking tabs[i] must leave fragments[i] visible. Home comes
        // last, so the loop also checks the way back to the first tab.
        int[] tabs = {R.id.menu_trip, R.id.menu_showpping, R.id.menu_me, R.id.menu_home};
        Class<?>[] fragments = {TripListFragment.class, ProductFragment.class, MemberFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.mBottomBar.findViewById(tabs[i]).performClick();
            settle(300);
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shown(main)));
        }
    }

    @Test
    public void withTheServerDownTheStartOffersRetryThatMovesOnOnceItIsBack() {
        int port = URI.create(server.url()).getPort();
        server.stop();
        try {
            Robolectric.buildActivity(com.lannoro.macauwalk.activity.AppStartActivity.class).setup();
            waitFor("the retry dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The server is restarted on the same port in finally, so later tests have a server
            // even if the wait fails, and the retry tapped below can reach it.
            server = BackendServer.start(port);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length() > 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(MainActivity.class);
    }

    /**
     * Returns the fragment that is in the content container and visible, or null when no fragment
     * is.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.id_content && f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
