/*
 * Tests the list of stored observations that Settings opens. It shows only the current user's
 * rows, syncs one row at a time, and reports each kind of failure in its own dialog. Rows are
 * written straight into Room through the DAO, and the list activity is built from the intent the
 * Settings card starts, so it shows the table as it is at that moment. A sync uploads local photos
 * to S3 unless the row's flag says that is done, then sends the record to the server and deletes
 * the row on success.
 */
package com.prirovik.welltracker;

import static com.prirovik.welltracker.TestSupport.bytes;
import static com.prirovik.welltracker.TestSupport.clickDialogButton;
import static com.prirovik.welltracker.TestSupport.dashboard;
import static com.prirovik.welltracker.TestSupport.offline;
import static com.prirovik.welltracker.TestSupport.photo;
import static com.prirovik.welltracker.TestSupport.s3Object;
import static com.prirovik.welltracker.TestSupport.serverRecord;
import static com.prirovik.welltracker.TestSupport.storeUser;
import static com.prirovik.welltracker.TestSupport.unique;
import static com.prirovik.welltracker.TestSupport.waitFor;
import static com.prirovik.welltracker.TestSupport.waitForDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.CacheDispatcher;
import com.prirovik.welltracker.Adapters.WellTrackerDataRecyAdapter;
import com.prirovik.welltracker.Database.WellTrackerDao;
import com.prirovik.welltracker.Database.WellTrackerTable;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredRowsTest {

    private static WellTrackerDao dao() {
        return DashboardActivity.wellTrackerDatabase.wellTrackerDao();
    }

    /**
     * Builds a complete row. The id stays 0 so Room assigns one, and the unused image slots hold
     * empty strings, as the form stores them.
     */
    private static WellTrackerTable row(int usrId, String gatNo, String image1Path, boolean areImagesSentToServer) {
        WellTrackerTable row = new WellTrackerTable();
        row.setUsrId(usrId);
        row.setCanalId(1);
        row.setDistrictId(2);
        row.setSubDistrictId(3);
        row.setVillageId(4);
        row.setCanalName("Nira Left Bank Canal");
        row.setDistrictName("Satara");
        row.setSubDistrictName("Phaltan");
        row.setVillageName("Wathar");
        row.setCropName("Jowar");
        row.setGatNo(gatNo);
        row.setWaterLevel("7");
        row.setDateOfObservation("2026-12-17 10:00:00");
        row.setLat(17.99);
        row.setLng(74.43);
        row.setImage1Path(image1Path);
        row.setImage2Path("");
        row.setImage3Path("");
        row.setAreImagesSentToServer(areImagesSentToServer);
        return row;
    }

    /** Settings' "Sync offline data" card, and the list it opens. */
    private static LocalWellTrackerDataActivity openStoredRows(DashboardActivity dashboard) {
        ((ViewPager) dashboard.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Lets the Settings page be created before its card is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.syncOfflineData).performClick();
        // Under Robolectric the click only records the intent; the list activity is then built
        // from that intent by hand.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LocalWellTrackerDataActivity.class.getName(), intent.getComponent().getClassName());
        LocalWellTrackerDataActivity list = Robolectric.buildActivity(LocalWellTrackerDataActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View row(LocalWellTrackerDataActivity list, int position) {
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void settingsListsOnlyThisUsersRowsOrTheEmptyView() {
        storeUser();
        DashboardActivity dashboard = dashboard().get();
        LocalWellTrackerDataActivity empty = openStoredRows(dashboard);
        // With no rows, the list is hidden and the empty view is shown.
        assertEquals(View.GONE, empty.findViewById(R.id.layParent).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layNoRecord).getVisibility());

        dao().addData(row(1, "GAT-A", "/sdcard/a.jpg", false));
        // User 2's row sits between user 1's rows and must not be listed, so GAT-B moves up to
        // position 1.
        dao().addData(row(2, "GAT-OTHER", "/sdcard/b.jpg", false));
        dao().addData(row(1, "GAT-B", "/sdcard/c.jpg", false));
        LocalWellTrackerDataActivity list = openStoredRows(dashboard);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layParent).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.layNoRecord).getVisibility());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Row labels count from 1, so position 1 reads "Survey 2".
        assertEquals("Survey 2", ((TextView) row(list, 1).findViewById(R.id.surveyNo)).getText().toString());
        assertEquals("GAT no - GAT-B", ((TextView) row(list, 1).findViewById(R.id.gatNo)).getText().toString());

        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void syncSendsPhotosToS3AndTheRecordToTheServerThenDeletesTheRow() throws Exception {
        storeUser();
        DashboardActivity dashboard = dashboard().get();
        File photo = photo("stored.jpg"), photo3 = photo("stored_3.jpg");
        String gatNo = unique("GAT-");
        // Photos sit in slots 1 and 3, with slot 2 empty and the flag false, so the sync must
        // upload both before sending the record.
        WellTrackerTable stored = row(1, gatNo, photo.getPath(), false);
        stored.setImage3Path(photo3.getPath());
        dao().addData(stored);
        LocalWellTrackerDataActivity list = openStoredRows(dashboard);
        row(list, 0).findViewById(R.id.syncOfflineData).performClick();
        waitForDialog("Data uploaded successfully to server.");

        Map<String, String> record = serverRecord(gatNo);
        assertNotNull(record);
        // The record carries the row's own ids: village 4 and taluka 3.
        assertEquals("4", record.get("vilId"));
        assertEquals("3", record.get("sudId"));
        // Links made by sync use https, while the form's save in SaveObservationTest produces http
        // ones.
        assertTrue(record.get("wetImagePath1").startsWith("https://s3.ap-south-1.amazonaws.com/welltracker/WT_1_1_"));
        assertArrayEquals(bytes(photo), s3Object(record.get("wetImagePath1")));
        assertArrayEquals(bytes(photo3), s3Object(record.get("wetImagePath2")));
        // As on save, the links are packed: the slot 3 photo becomes wetImagePath2 and the third
        // link is empty.
        assertEquals("", record.get("wetImagePath3"));
        assertTrue(dao().getData(1).isEmpty());
        // Confirming the success dialog finishes the list and starts it again, so it is shown
        // anew.
        clickDialogButton(android.R.id.button1);
        assertTrue(list.isFinishing());
        assertEquals(LocalWellTrackerDataActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSyncsShowTheirDialogsAndKeepTheRow() throws Exception {
        // With the wrong secret key, every S3 upload fails for user 77, and user 77's record
        // uploads fail as well.
        storeUser(77, "not-the-secret-key");
        DashboardActivity dashboard = dashboard().get();
        // GAT-SENT already has its link and the flag set, so its sync skips S3 and fails at the
        // server. GAT-LOCAL still has a local photo, so its sync fails at S3 with a different
        // message.
        dao().addData(row(77, "GAT-SENT", "http://s3.ap-south-1.amazonaws.com/welltracker/x.jpg", true));
        dao().addData(row(77, "GAT-LOCAL", photo("local.jpg").getPath(), false));
        LocalWellTrackerDataActivity list = openStoredRows(dashboard);

        row(list, 0).findViewById(R.id.syncOfflineData).performClick();
        waitForDialog("Failed to upload data to server. Please sync after sometime.");
        clickDialogButton(android.R.id.button1);
        row(list, 1).findViewById(R.id.syncOfflineData).performClick();
        waitForDialog("There was a problem in uploading data to server.\nThis may be a network issue. Try again in some time.");
        clickDialogButton(android.R.id.button1);
        // Offline, the tap stops at the connection check and shows a third message.
        offline();
        row(list, 0).findViewById(R.id.syncOfflineData).performClick();
        waitForDialog("You don't have an internet connection.");

        // No failure removes a row, and the flagged row never reached the server.
        assertEquals(2, dao().getData(77).size());
        assertNull(serverRecord("GAT-SENT"));
    }

    /**
     * Each started Volley RequestQueue runs one CacheDispatcher thread, so counting those threads
     * counts the live queues.
     */
    private static long volleyQueues() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    @Test
    public void aRowWhosePhotosReachedS3IsSentAgainWithItsLinksThroughTheSameQueue() throws Exception {
        // With the working key, user 77's first sync uploads the photo to S3 and then fails at the
        // server.
        storeUser(77, "standInSecretKeyForWellTrackerS3Uploads0");
        DashboardActivity dashboard = dashboard().get();
        dao().addData(row(77, "GAT-RETRY", photo("retry.jpg").getPath(), false));
        LocalWellTrackerDataActivity list = openStoredRows(dashboard);

        row(list, 0).findViewById(R.id.syncOfflineData).performClick();
        waitForDialog("Failed to upload data to server. Please sync after sometime.");
        clickDialogButton(android.R.id.button1);
        // The second tap must reuse the existing queue: the number of dispatcher threads stays the
        // same.
        long queues = volleyQueues();
        row(list, 0).findViewById(R.id.syncOfflineData).performClick();
        waitForDialog("Failed to upload data to server. Please sync after sometime.");
        assertEquals(queues, volleyQueues());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnPhotos() throws Exception {
        storeUser();
        DashboardActivity dashboard = dashboard().get();
        // Row 0 has photos in all three slots; row 1 has one only in slot 1.
        WellTrackerTable withPhotos = row(1, "GAT-PHOTOS", photo("first.jpg").getPath(), false);
        withPhotos.setImage2Path(photo("second.jpg").getPath());
        withPhotos.setImage3Path(photo("third.jpg").getPath());
        dao().addData(withPhotos);
        dao().addData(row(1, "GAT-ONE", photo("only.jpg").getPath(), false));
        LocalWellTrackerDataActivity list = openStoredRows(dashboard);
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        ImageView image2 = holder.itemView.findViewById(R.id.image2), image3 = holder.itemView.findViewById(R.id.image3);
        // Photos load in the background, so the test waits until row 0's second and third images
        // are shown.
        waitFor("the photos", () -> image2.getDrawable() != null && image3.getDrawable() != null);

        ((WellTrackerDataRecyAdapter) recyclerView.getAdapter()).onBindViewHolder((WellTrackerDataRecyAdapter.MyViewHolder) holder, 1);
        // Runs any load still pending on the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(image2.getDrawable());
        assertNull(image3.getDrawable());
    }
}
