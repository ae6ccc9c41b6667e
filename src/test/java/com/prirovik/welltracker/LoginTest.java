/*
 * Drives the login screen under Robolectric. Each test fills the username and password, taps
 * login, and then checks the toast, the next started activity and what was written to the shared
 * preferences. Network answers arrive later, so those cases wait through TestSupport helpers,
 * while input checks are read straight after the tap.
 */
package com.prirovik.welltracker;

import static com.prirovik.welltracker.TestSupport.offline;
import static com.prirovik.welltracker.TestSupport.prefs;
import static com.prirovik.welltracker.TestSupport.storeUser;
import static com.prirovik.welltracker.TestSupport.waitFor;
import static com.prirovik.welltracker.TestSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.prirovik.welltracker.Pojos.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Builds a fresh, fully started activity on every call, so earlier input never carries over.
     */
    private MainActivity loginWith(String username, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    @Test
    public void groupFourUserIsStoredWithS3KeysAndReachesTheDashboard() {
        // Surrounding spaces and mixed case in the username still log in.
        MainActivity activity = loginWith(" FieldStaff ", "Well@123");
        // Login finishes the activity once the dashboard has been started; waitFor polls for that.
        waitFor("the dashboard", activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The user is stored as Gson JSON under loggedInUser, together with the S3 key pair
        // checked below.
        AppUser user = new Gson().fromJson(prefs().getString("loggedInUser", ""), AppUser.class);
        assertEquals(Integer.valueOf(1), user.getUsrId());
        assertEquals("Pune Irrigation Division", user.getDivName());
        assertEquals("Baramati Sub Division", user.getSdiName());
        assertEquals("AKIAWELLTRACKERSTANDIN", prefs().getString("accessKey", null));
        assertEquals("standInSecretKeyForWellTrackerS3Uploads0", prefs().getString("secretKey", null));
    }

    @Test
    public void otherGroupIsRefusedAndNothingIsStored() {
        MainActivity activity = loginWith("officer", "Office@123");
        // A known account whose group is not allowed is refused, and the activity stays open.
        waitForToast("You do not have access privilege to use this app!");
        assertFalse(activity.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() {
        // The password differs only in case from the working one, so the password check is
        // case-sensitive.
        loginWith("fieldstaff", "well@123");
        waitForToast("Invalid login details!");
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void inputIsCheckedInOrderBeforeAnyCall() {
        loginWith("", "");
        // Each toast is read right after the tap with no wait, so these checks run on the click
        // itself, before any request.
        assertEquals("Please enter username!", ShadowToast.getTextOfLatestToast());
        loginWith("fieldstaff", " ");
        assertEquals("Please enter password!", ShadowToast.getTextOfLatestToast());
        loginWith("field staff", "Well@123");
        assertEquals("Username should not contain any white space.", ShadowToast.getTextOfLatestToast());
        // Even with both fields empty, the offline case reports the missing connection, so the
        // connection check runs ahead of the field checks. The order is: connection, empty
        // username, blank password (a single space counts), then a space inside the username.
        offline();
        loginWith("", "");
        assertEquals("No internet connection available!", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("loggedInUser", null));
    }

    @Test
    public void storedUserGoesStraightToTheDashboard() {
        // With a user already stored, the activity finishes during setup and opens the dashboard
        // without showing the form.
        storeUser();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneStateStorageAndLocationPermissionsAreAskedAtStart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The four permissions are asked for in one request and in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
