package com.prirovik.welltracker;

import static com.prirovik.welltracker.TestSupport.choices;
import static com.prirovik.welltracker.TestSupport.choose;
import static com.prirovik.welltracker.TestSupport.dashboard;
import static com.prirovik.welltracker.TestSupport.grantLocation;
import static com.prirovik.welltracker.TestSupport.moveTo;
import static com.prirovik.welltracker.TestSupport.photo;
import static com.prirovik.welltracker.TestSupport.prefs;
import static com.prirovik.welltracker.TestSupport.storeUser;
import static com.prirovik.welltracker.TestSupport.takePhoto;
import static com.prirovik.welltracker.TestSupport.text;
import static com.prirovik.welltracker.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.prirovik.welltracker.Pojos.AppUser;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WellDataFormTest {

    @Before
    public void setUp() {
        storeUser();
    }

    @Test
    public void dashboardShowsTheWellDataFormAndTheSettingsPage() {
        DashboardActivity activity = dashboard().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Well Data", tabs.getTabAt(0).getText());
        assertEquals("Settings", tabs.getTabAt(1).getText());
        List<Class<?>> pages = activity.getSupportFragmentManager().getFragments().stream()
                .map(Fragment::getClass).collect(Collectors.toList());
        assertEquals(Arrays.asList(GetWellDataFragment.class, SettingsFragment.class), pages);
        assertEquals("Pune Irrigation Division", text(activity, R.id.divisionName));
    }

    @Test
    public void firstLoadFetchesCachesAndShowsTheSubDivisionsLists() {
        DashboardActivity activity = dashboard().get();
        assertEquals(Arrays.asList("Nira Left Bank Canal", "Khadakwasla Right Bank Canal"), choices(activity, R.id.canalName));
        assertEquals(Arrays.asList("Sugarcane", "Wheat", "Jowar"), choices(activity, R.id.cropName));
        assertTrue(prefs().getBoolean("areDetailsPresent", false));
        assertTrue(prefs().getString("villageList", "").contains("Kedgaon"));
    }

    @Test
    public void aSubDivisionWithoutDataGetsNoLists() {
        AppUser user = new Gson().fromJson(prefs().getString("loggedInUser", ""), AppUser.class);
        user.setSdiId(2);
        prefs().edit().putString("loggedInUser", new Gson().toJson(user)).commit();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitForToast("No data found.");
        assertEquals(Collections.emptyList(), choices(activity, R.id.canalName));
        assertFalse(prefs().getBoolean("areDetailsPresent", false));
    }

    @Test
    public void aChoiceListsOnlyWhatLiesUnderIt() {
        DashboardActivity activity = dashboard().get();
        assertEquals(Collections.emptyList(), choices(activity, R.id.districtName));
        choose(activity, R.id.canalName, "Nira Left Bank Canal");
        assertEquals(Arrays.asList("Pune", "Satara"), choices(activity, R.id.districtName));
        choose(activity, R.id.districtName, "Pune");
        assertEquals(Arrays.asList("Baramati", "Indapur"), choices(activity, R.id.subDistrictName));
        choose(activity, R.id.subDistrictName, "Indapur");
        assertEquals(Collections.singletonList("Bhigwan"), choices(activity, R.id.villageName));

        choose(activity, R.id.canalName, "Khadakwasla Right Bank Canal");
        assertEquals(Collections.singletonList("Pune"), choices(activity, R.id.districtName));
        choose(activity, R.id.districtName, "Pune");
        assertEquals(Collections.singletonList("Daund"), choices(activity, R.id.subDistrictName));
    }

    @Test
    public void theLastSavedChoiceIsRestored() {
        prefs().edit().putInt("canalSelectedPosition", 0).putInt("districtSelectedPosition", 1)
                .putInt("subDistrictSelectedPosition", 0).putInt("villageSelectedPosition", 0).commit();
        DashboardActivity activity = dashboard().get();
        assertEquals("Nira Left Bank Canal", shown(activity, R.id.canalName));
        assertEquals("Satara", shown(activity, R.id.districtName));
        assertEquals("Phaltan", shown(activity, R.id.subDistrictName));
        assertEquals("Wathar", shown(activity, R.id.villageName));
    }

    @Test
    public void theFormShowsTheDevicesPosition() {
        grantLocation();
        DashboardActivity activity = dashboard().get();
        assertEquals("Location not found yet.", text(activity, R.id.latLng));
        moveTo(18.1516, 74.5815);
        assertEquals("18.1516 | 74.5815", text(activity, R.id.latLng));
    }

    @Test
    public void aPhotoFromTheCameraShowsInItsImageArea() throws Exception {
        DashboardActivity activity = dashboard().get();
        File photo = photo("IMG_0002.jpg");
        assertNull(((ImageView) activity.findViewById(R.id.image2)).getDrawable());
        takePhoto(activity, R.id.image2Layout, photo);
        assertEquals("IMG_0002.jpg", text(activity, R.id.image2Name));
        assertEquals(photo.getPath(), text(activity, R.id.image2Path));
        assertNotNull(((ImageView) activity.findViewById(R.id.image2)).getDrawable());
        assertEquals("Image 1", text(activity, R.id.image1Name));
    }

    private static String shown(DashboardActivity activity, int spinnerId) {
        ViewGroup spinner = activity.findViewById(spinnerId);
        return ((TextView) spinner.getChildAt(0)).getText().toString();
    }
}
