/*
 * Exercises the dashboard's Settings tab: reloading the lists from the server, and logging out.
 * Both tests switch pages through the ViewPager, then run the main looper so the page is created
 * before its views are tapped.
 */
package com.prirovik.welltracker;

import static com.prirovik.welltracker.TestSupport.choices;
import static com.prirovik.welltracker.TestSupport.choose;
import static com.prirovik.welltracker.TestSupport.clickDialogButton;
import static com.prirovik.welltracker.TestSupport.dashboard;
import static com.prirovik.welltracker.TestSupport.prefs;
import static com.prirovik.welltracker.TestSupport.storeUser;
import static com.prirovik.welltracker.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void showPage(DashboardActivity dashboard, int page) {
        ((ViewPager) dashboard.findViewById(R.id.viewPager)).setCurrentItem(page);
        // Idling the main looper runs the pending page change and the fragment lifecycle calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reloadDataRefreshesTheFormsLists() {
        storeUser();
        DashboardActivity dashboard = dashboard().get();
        choose(dashboard, R.id.canalName, "Nira Left Bank Canal");
        // A stale canal list is written over the stored one, so the test can see the reload
        // replace it.
        prefs().edit().putString("canalList", "[{\"divId\":1,\"sdiId\":1,\"canId\":9,\"canName\":\"Old Canal\"}]").commit();
        showPage(dashboard, 1);
        dashboard.findViewById(R.id.reloadData).performClick();
        waitForToast("Data reloaded successfully.");
        assertTrue(prefs().getBoolean("areDetailsSyncedRecently", false));

        // Showing the form again resumes it, and the resume reloads its lists. The canal choices
        // are now the two from the server rather than the stale one, and the district choices are
        // empty again.
        showPage(dashboard, 0);
        assertEquals(Arrays.asList("Nira Left Bank Canal", "Khadakwasla Right Bank Canal"), choices(dashboard, R.id.canalName));
        assertEquals(Collections.emptyList(), choices(dashboard, R.id.districtName));
    }

    @Test
    public void logoutAfterConfirmingClearsTheUserAndShowsTheLogin() {
        storeUser();
        DashboardActivity dashboard = dashboard().get();
        showPage(dashboard, 1);
        dashboard.findViewById(R.id.logout).performClick();
        assertEquals("Are you sure you want to logout?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // button1 is the dialog's positive button.
        clickDialogButton(android.R.id.button1);

        // Logout clears every preference, the stored S3 keys included, then finishes the dashboard
        // and opens the login screen.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(dashboard.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
