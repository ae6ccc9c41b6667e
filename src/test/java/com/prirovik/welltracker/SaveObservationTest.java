/*
 * Fills the dashboard's well-data form under Robolectric and taps save, then checks where the
 * observation ended up: in the server's records, as objects in S3, or as a row in the local Room
 * table. The four save outcomes differ only in what fails (nothing, the record upload, the S3
 * upload or the connection), and each leaves a different row behind. TestSupport supplies the
 * spinner choices, the photo results, the position fix and the reads from S3 and the server.
 */
package com.prirovik.welltracker;

import static com.prirovik.welltracker.TestSupport.bytes;
import static com.prirovik.welltracker.TestSupport.choose;
import static com.prirovik.welltracker.TestSupport.dashboard;
import static com.prirovik.welltracker.TestSupport.grantLocation;
import static com.prirovik.welltracker.TestSupport.moveTo;
import static com.prirovik.welltracker.TestSupport.offline;
import static com.prirovik.welltracker.TestSupport.photo;
import static com.prirovik.welltracker.TestSupport.s3Object;
import static com.prirovik.welltracker.TestSupport.serverRecord;
import static com.prirovik.welltracker.TestSupport.storeUser;
import static com.prirovik.welltracker.TestSupport.takePhoto;
import static com.prirovik.welltracker.TestSupport.unique;
import static com.prirovik.welltracker.TestSupport.waitForDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.prirovik.welltracker.Database.WellTrackerTable;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveObservationTest {
    /**
     * Set by filledForm so the tests can compare uploaded or stored photos with the files that
     * were taken.
     */
    private File photo1, photo3;

    /** The form filled in full: Baramati / Malegaon, Wheat, two photos, at a known position. */
    private DashboardActivity filledForm(String gatNo) throws Exception {
        // The location permission is granted before the dashboard is built; moveTo below then
        // supplies the fix.
        grantLocation();
        DashboardActivity activity = dashboard().get();
        choose(activity, R.id.canalName, "Nira Left Bank Canal");
        choose(activity, R.id.districtName, "Pune");
        choose(activity, R.id.subDistrictName, "Baramati");
        choose(activity, R.id.villageName, "Malegaon");
        choose(activity, R.id.cropName, "Wheat");
        ((EditText) activity.findViewById(R.id.gatNo)).setText(gatNo);
        ((EditText) activity.findViewById(R.id.waterLevel)).setText("12.5");
        // Photos go into slots 1 and 3 with slot 2 left empty, so the tests see how the gap is
        // handled: packed when uploaded, kept in place when stored with local paths.
        photo1 = photo("well_1.jpg");
        photo3 = photo("well_3.jpg");
        takePhoto(activity, R.id.image1Layout, photo1);
        takePhoto(activity, R.id.image3Layout, photo3);
        // The position comes last, after every field is filled; these numbers reappear as wetLat
        // and wetLng.
        moveTo(18.1516, 74.5815);
        return activity;
    }

    private static List<WellTrackerTable> storedRows(int usrId) {
        return DashboardActivity.wellTrackerDatabase.wellTrackerDao().getData(usrId);
    }

    @Test
    public void onlinePhotosGoToS3AndTheRecordToTheServer() throws Exception {
        storeUser();
        // A unique GAT number lets serverRecord pick this test's record out of everything the
        // server holds.
        String gatNo = unique("GAT-");
        DashboardActivity activity = filledForm(gatNo);
        activity.findViewById(R.id.saveDetailsButton).performClick();
        // The upload runs in the background, so the test waits for the result dialog.
        waitForDialog("Data uploaded successfully to server.");

        Map<String, String> record = serverRecord(gatNo);
        assertNotNull(record);
        // The chosen canal, district, taluka and village all send id 1, under user 1.
        assertEquals("1", record.get("usrId"));
        assertEquals("1", record.get("canId"));
        assertEquals("1", record.get("disId"));
        assertEquals("1", record.get("sudId"));
        assertEquals("1", record.get("vilId"));
        assertEquals("Malegaon", record.get("vilName"));
        assertEquals("Wheat", record.get("wetCropName"));
        assertEquals("12.5", record.get("wetWaterLevel"));
        assertEquals("18.1516", record.get("wetLat"));
        assertEquals("74.5815", record.get("wetLng"));
        // The saved photo's name starts with WT_1_1_ under the welltracker bucket path, reached
        // over http here.
        assertTrue(record.get("wetImagePath1").startsWith("http://s3.ap-south-1.amazonaws.com/welltracker/WT_1_1_"));
        assertArrayEquals(bytes(photo1), s3Object(record.get("wetImagePath1")));
        // The photo from slot 3 arrives as wetImagePath2 and wetImagePath3 is empty, because the
        // uploaded links are packed in order.
        assertArrayEquals(bytes(photo3), s3Object(record.get("wetImagePath2")));
        assertEquals("", record.get("wetImagePath3"));
        // After a full success, no row is kept for user 1.
        assertTrue(storedRows(1).isEmpty());
    }

    @Test
    public void aServerFailureKeepsTheRowWithItsS3Links() throws Exception {
        // User 77 with the working secret key: the photos reach S3, but the record upload fails.
        storeUser(77, "standInSecretKeyForWellTrackerS3Uploads0");
        String gatNo = unique("GAT-");
        filledForm(gatNo).findViewById(R.id.saveDetailsButton).performClick();
        waitForDialog("Failed to upload data to server. Data has been saved locally.\nPlease sync after sometime.");

        assertNull(serverRecord(gatNo));
        WellTrackerTable row = storedRows(77).get(0);
        // The flag is set and the row holds the S3 links, packed as on the server, so a later sync
        // only has to send the record.
        assertTrue(row.isAreImagesSentToServer());
        assertEquals(gatNo, row.getGatNo());
        assertArrayEquals(bytes(photo1), s3Object(row.getImage1Path()));
        assertArrayEquals(bytes(photo3), s3Object(row.getImage2Path()));
    }

    @Test
    public void anS3FailureKeepsTheRowWithItsLocalPhotos() throws Exception {
        // A wrong secret key makes the S3 upload fail, so nothing is sent to the server.
        storeUser(1, "not-the-secret-key");
        String gatNo = unique("GAT-");
        filledForm(gatNo).findViewById(R.id.saveDetailsButton).performClick();
        waitForDialog("There was a problem in uploading document(s) to server.\nThis may be a network issue. Try again in some time.");

        assertNull(serverRecord(gatNo));
        WellTrackerTable row = storedRows(1).get(0);
        // The row keeps the local file paths in the slots they were taken in, with slot 2 still
        // empty.
        assertFalse(row.isAreImagesSentToServer());
        assertEquals(photo1.getPath(), row.getImage1Path());
        assertEquals("", row.getImage2Path());
        assertEquals(photo3.getPath(), row.getImage3Path());
    }

    @Test
    public void withoutConnectionTheRowIsKeptLocally() throws Exception {
        storeUser();
        DashboardActivity activity = filledForm("GAT-7");
        // The connection is dropped only after the form is filled, so the fix and the photos are
        // already in place when save is tapped.
        offline();
        activity.findViewById(R.id.saveDetailsButton).performClick();
        waitForDialog("Data saved locally as no internet connection available.");

        WellTrackerTable row = storedRows(1).get(0);
        assertEquals("Nira Left Bank Canal", row.getCanalName());
        assertEquals("Pune", row.getDistrictName());
        assertEquals("Baramati", row.getSubDistrictName());
        assertEquals(1, row.getVillageId());
        assertEquals(18.1516, row.getLat(), 0);
        assertEquals(photo1.getPath(), row.getImage1Path());
        assertFalse(row.isAreImagesSentToServer());
    }

    /**
     * Fields are checked top to bottom: canal, district, taluka, village, crop, GAT no, water
     * level and image 1, and only then the position. Images 2 and 3 are never asked for. No fix is
     * supplied here, so the last tap fails on location.
     */
    @Test
    public void missingFieldsAreRefusedInOrder() throws Exception {
        storeUser();
        grantLocation();
        DashboardActivity activity = dashboard().get();
        assertSaveRefused(activity, "Please select canal name.");
        choose(activity, R.id.canalName, "Nira Left Bank Canal");
        assertSaveRefused(activity, "Please select district name.");
        choose(activity, R.id.districtName, "Satara");
        assertSaveRefused(activity, "Please select taluka name.");
        choose(activity, R.id.subDistrictName, "Phaltan");
        assertSaveRefused(activity, "Please select village name.");
        choose(activity, R.id.villageName, "Wathar");
        assertSaveRefused(activity, "Please enter crop name.");
        choose(activity, R.id.cropName, "Jowar");
        assertSaveRefused(activity, "Please enter GAT no.");
        ((EditText) activity.findViewById(R.id.gatNo)).setText("GAT-9");
        assertSaveRefused(activity, "Please enter water level.");
        ((EditText) activity.findViewById(R.id.waterLevel)).setText("3");
        assertSaveRefused(activity, "Please select image 1.");
        takePhoto(activity, R.id.image1Layout, photo("only.jpg"));
        assertSaveRefused(activity, "Location not available. Please try again later!");
        // No refused tap stores a row.
        assertTrue(storedRows(1).isEmpty());
    }

    /**
     * The toast is read right after the tap, so the checks run on the click itself.
     */
    private static void assertSaveRefused(DashboardActivity activity, String toast) {
        activity.findViewById(R.id.saveDetailsButton).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
